/*
 * Decoder driven one step at a time: processInputBuffer and processOutputBuffers each report a
 * SchedulingStatus, and transitToErrorState passes on an exception.
 */
package com.norsavex.core.sdk.uva.media;

import androidx.annotation.NonNull;

interface SchedulableDecoder
{
    enum SchedulingStatus
    {
        DROPPED,
        ABSTAIN,
        CONSUMED,
        BREAK
    }

    SchedulingStatus processInputBuffer() throws MediaCodecException;

    SchedulingStatus processOutputBuffers() throws MediaCodecException;

    void transitToErrorState(@NonNull final Exception exception);

    long getSampleDurationUs();

    boolean isRunning();

    boolean isQueuedUntilMinPosition();
}
