package com.norsavex.core.shared;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Codes 0 to 12 are contiguous but UNIDENTIFIED is 100. The values are therefore neither a valid
 * array index nor a count, and a new code must take an unused number. CANNOT_TUNE_TO_STREAM and
 * INSUFFICIENT_RESOURCES differ in where resources ran short.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TunerDelegateChannelErrorState {
    /** The channel is not supported by TV (but other TVs may support it) */
    int CHANNEL_NOT_SUPPORTED = 0;
    /** The channel tuning request was unsuccessful because insufficient resources were available
     *  to the IRD. */
    int CANNOT_TUNE_TO_STREAM = 1;
    /** The tune request was rejected because the Channel object is owned by another object. */
    int LOCKED_BY_OTHER_OBJECT = 2;
    /** The tune request was rejected because of a user parental lock. */
    int PARENTAL_LOCK_ON_CHANNEL = 3;
    /** The tune request was rejected because of an unknown encryption mechanism. */
    int ENCRYPTED_CHANNEL = 4;
    /** The tune request was rejected because of an unknown channel. */
    int UNKNOWN_CHANNEL = 5;
    /** Channel switching was interrupted by a Video Layer. */
    int CHANNEL_SWITCH_INTERRUPTED = 6;
    /** The tuning request was unsuccessful because a recording session made it impossible
     * to change to a different broadcast stream. */
    int CANNOT_CHANGE_BECAUSE_OF_RECORDING = 7;
    /** The tuning request was unsuccessful because the URI could not be resolved. */
    int CANNOT_RESOLVE_URI = 8;
    /** The tuning request was unsuccessful because insufficient bandwidth was available
     *  to the IRD. */
    int INSUFFICIENT_BANDWIDTH = 9;
    /** The next() and/or prev() call could not find an appropriate next or previous channel */
    int CANNOT_NEXT_OR_PREV = 10;
    /** The tuning request was unsuccessful because insufficient resources were available
     *  on the system. */
    int INSUFFICIENT_RESOURCES = 11;
    /** The tuning request was unsuccessful because channel was not found
     *  in scan list. */
    int CHANNEL_NOT_FOUND = 12;
    /** The tune request was rejected because of an unidentified reason. */
    int UNIDENTIFIED = 100;
}
