/*
 * Polls a Timeline every 10 ms on a Handler while started and forwards each position change to its
 * Client. start marks it running and posts the first update. Each update reads the position,
 * dispatches it and reposts itself, and stop cancels any pending post. A position equal to the
 * timeline's end position goes to onEndPositionReached instead of onPositionChanged, and an
 * unchanged position is not reported. The Handler comes from the no-argument constructor, so it
 * runs on the Looper of the constructing thread.
 */
package com.norsavex.core.sdk.uva.media;

import android.os.Handler;

import androidx.annotation.NonNull;

class PositionChangePublisher
{
    public interface Client
    {
        void onPositionChanged(long positionUs);

        void onEndPositionReached(long positionUs);
    }

    private final Handler    handler;
    private       long       lastPositionUs;
    private       boolean    started;
    private final String     tag;
    private       Timeline   timeline;
    private       Client     client;
    /**
     * Stops a second update from being posted while one is pending, so repeated start calls keep a
     * single 10 ms loop.
     */
    private       boolean    callbackScheduled;

    private void scheduleUpdate()
    {
        if (started && !callbackScheduled)
        {
            PositionChangePublisher self = this;

            handler.postDelayed(() -> self.onScheduledUpdate(),
                                10);
            callbackScheduled = true;
        }
    }

    private void dispatchPosition(long positionUs)
    {
        if (lastPositionUs == positionUs)
        {
            return;
        }

        lastPositionUs = positionUs;

        if (lastPositionUs == timeline.getEndPosition())
        {
            client.onEndPositionReached(lastPositionUs);
        }
        else
        {
            client.onPositionChanged(lastPositionUs);
        }
    }

    PositionChangePublisher(@NonNull final Timeline timeline,
                            @NonNull final Client client,
                            @NonNull final String tag)
    {
        this.client = client;
        this.timeline = timeline;
        // Because this starts at the start position, nothing is reported until the position first
        // moves away from it.
        this.lastPositionUs = timeline.getStartPosition();
        this.tag = tag;

        callbackScheduled = false;
        handler = new Handler();
    }

    private void onScheduledUpdate()
    {
        callbackScheduled = false;

        dispatchPosition(timeline.getPositionUs());

        scheduleUpdate();
    }

    public boolean isRunning()
    {
        return started;
    }

    public void publish()
    {
        dispatchPosition(timeline.getPositionUs());
    }

    public void start()
    {
        started = true;
        scheduleUpdate();
    }

    public void stop()
    {
        // Removes every pending callback on this Handler, then clears both flags so that a later
        // start posts afresh.
        handler.removeCallbacksAndMessages(null);

        callbackScheduled = false;
        started = false;
    }
}
