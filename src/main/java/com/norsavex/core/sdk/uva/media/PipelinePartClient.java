/*
 * Callbacks through which a pipeline part reports creation, errors, initialization with a
 * duration, buffering, underruns, flushes and output format changes.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaFormat;

interface PipelinePartClient {
    void onCreated();
    void onError(Exception e);
    void onInitialized(Long duration);
    void onBuffered();
    void onUnderrun();
    default void onFlushed() {}
    default boolean onOutputFormatChanged(MediaFormat mediaFormat) {
        return true;
    }
}
