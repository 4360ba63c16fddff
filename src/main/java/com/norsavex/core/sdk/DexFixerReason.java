/*
 * Source-only annotation whose int constants enumerate result codes; COUNT is one past the highest
 * code, 8, so it can bound an array or histogram.
 */
package com.norsavex.core.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DexFixerReason {
    final int STAT_FAILED = 0;
    final int FAILED_TO_RUN = 1;
    final int NOT_NEEDED = 2;

    final int O_MR1_AFTER_UPDATE = 5;
    final int O_MR1_CORRUPTED = 6;
    final int O_MR1_IO_EXCEPTION = 7;

    final int NOT_READABLE = 8;
    final int COUNT = 9;
}
