/*
 * Source-only annotation grouping the int values for a security state: undefined, none, secure,
 * dangerous and warning.
 */
package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SecurityLevel {
    int UNDEFINED = 0;
    int NONE = 1;
    int SECURE = 2;
    int DANGEROUS = 3;
    int WARNING = 4;
}
