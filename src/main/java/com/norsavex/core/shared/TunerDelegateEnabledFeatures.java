package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants which indicate enabled features.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TunerDelegateEnabledFeatures {
    /** No features are enabled */
    public static final int NONE = 0;
    /** Only broadcast rectangle support is enabled */
    public static final int BROADCAST_RECT_ONLY = 1;
    /**
     * Same as BROADCAST_RECT_ONLY but without support for tuner control methods
     * (such as, for example, Channel.setChannel).
     */
    public static final int BROADCAST_RECT_ONLY_WITHOUT_TUNER_CONTROL = 2;
    /** All methods are enabled */
    public static final int ALL = BROADCAST_RECT_ONLY | (1 << 1);
}
