/*
 * Counts displayed and dropped video frames. Callers report each frame event through the on-
 * methods and read the totals through the getters, which start at zero.
 */
package com.norsavex.core.sdk.uva.media;

public class PipelineStatistics {

    private long videoFramesDisplayed;
    private long videoFramesDropped;

    public long getVideoFramesDisplayed() {
        return videoFramesDisplayed;
    }

    public long getVideoFramesDropped() {
        return videoFramesDropped;
    }

    public void onVideoFrameDisplayed() {
        ++videoFramesDisplayed;
    }

    public void onVideoFrameDropped() {
        ++videoFramesDropped;
    }
}
