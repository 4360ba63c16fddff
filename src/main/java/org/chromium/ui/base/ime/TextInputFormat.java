/*
 * Source-retained int constants for text input formats; MAX equals NUMERIC, the highest value.
 */
package org.chromium.ui.base.ime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TextInputFormat {
    int NONE = 0;
    int ALPHANUMERIC = 1;
    int NUMERIC = 2;
    int MAX = NUMERIC;
}
