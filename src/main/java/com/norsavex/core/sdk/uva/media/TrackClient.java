package com.norsavex.core.sdk.uva.media;

/**
 * Receives the notice that track client initialization completed.
 */
public interface TrackClient {
    /**
     * Callback informing that track client initialization completed
     */
    void onInitialized();
}
