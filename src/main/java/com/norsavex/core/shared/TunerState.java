package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only. UNKNOWN is 0, so an int field never assigned reads as unknown.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TunerState {
    /** state could not be determined */
    public static final int UNKNOWN = 0;

    /** not prepared for tuning &mdash; illegal state */
    public static final int TUNED = 1;

    /** tune() succeeded */
    public static final int LOCKED = 2;

    /** tune() failed */
    public static final int UNLOCKED = 3;

    /** error in tuner &mdash; illegal state */
    public static final int ERROR = 4;

    /** foreground application is not owner of tuner */
    public static final int NOT_OWNED = 5;
}
