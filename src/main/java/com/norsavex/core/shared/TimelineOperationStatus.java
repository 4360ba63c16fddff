package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only. Values are plain ints that only static checks compare against this annotation.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TimelineOperationStatus {
    /**
     * Operation completed successfully.
     */
    public static final int OK = 0;
    /**
     * Operation failed. Provide suitable error if possible.
     */
    public static final int ERROR = 1;
}
