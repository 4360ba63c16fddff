package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only. NO_ERROR is 0, so an int field never assigned reads as no error.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TunerError {
    /** Tuner operates properly */
    public static final int NO_ERROR = 0;

    /**
     * Unknown error occurred.
     * Used if none of the other errors has been detected as cause of failure.
     */
    public static final int UNKNOWN_ERROR = 1;

    /**
     * Overcurrent has been detected on Tuner.
     * Failure reason is one of the following:
     * <ul>
     * <li>cable too long</li>
     * <li>short circuit in cable</li>
     * <li>missing terminal resistor</li>
     * </ul>
     */
    public static final int TUNER_OVERCURRENT = 2;
};
