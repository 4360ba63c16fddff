package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines constants for channel video definition within TunerDelegate
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoDefinition {
    /**
     * 0 is the default int, so a definition never assigned reads as UNKNOWN.
     */
    int UNKNOWN = 0;
    /** Standard Definition = SD */
    int SD = 1;
    /** High Definition = HD */
    int HD = 2;
    /** Ultra High Definition = UHD */
    int UHD = 3;
}
