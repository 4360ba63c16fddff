package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Flags for identifying the reason of video being unavailable during tuning transitions.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TunerDelegateVideoUnavailableReason {
    /**
     * Reason unknown
     */
    int UNKNOWN = 0;
    /**
     * The video is not available because the TV is tuning to a channel.
     */
    int TUNING = 1;
    /**
     * The video is not available due to a weak signal.
     */
    int WEAK_SIGNAL = 2;
    /**
     * The video is not available because the channel is buffering.
     */
    int BUFFERING = 3;
    /**
     * The video is not available because the tuner only supports audio.
     */
    int AUDIO_ONLY = 4;
    /**
     * The video is not available because there are no remaining tuner resources.
     */
    int NO_RESOURCES = 5;
    /**
     * The video is not available because it is blocked by parental rating lock.
     */
    int PARENTAL_RATING_LOCK = 6;
    /**
     * The video is not available because it is encrypted.
     */
    int ENCRYPTED_CHANNEL = 7;
}
