// Stand-in for the native side of AndroidPipelineClient (the UVA media engine's player): it records
// each event the Java pipeline sends up, in order, under the client's handle (see EngineMedia.events).
package com.norsavex.core.sdk.uva.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(className = "com.norsavex.core.sdk.uva.media.AndroidPipelineClient", isInAndroidSdk = false)
public class ShadowAndroidPipelineClient {
    @Resetter
    public static void reset() {
        EngineMedia.reset();
    }

    @Implementation
    protected void nativeOnBuffered(long clientHandle) {
        EngineMedia.record(clientHandle, "buffered");
    }

    @Implementation
    protected void nativeOnEndOfStream(long clientHandle) {
        EngineMedia.record(clientHandle, "endOfStream");
    }

    @Implementation
    protected void nativeOnError(long clientHandle) {
        EngineMedia.record(clientHandle, "error");
    }

    @Implementation
    protected void nativeOnPipelineFlushed(long clientHandle) {
        EngineMedia.record(clientHandle, "flushed");
    }

    @Implementation
    protected void nativeOnPipelineInitialized(long clientHandle) {
        EngineMedia.record(clientHandle, "initialized");
    }

    @Implementation
    protected void nativeOnPositionChanged(long clientHandle, long time, long bufPosition, long length) {
        EngineMedia.record(clientHandle, "position " + time + " " + bufPosition + " " + length);
    }

    @Implementation
    protected void nativeOnResourcesRevoked(long clientHandle) {
        EngineMedia.record(clientHandle, "resourcesRevoked");
    }

    @Implementation
    protected void nativeOnStarted(long clientHandle) {
        EngineMedia.record(clientHandle, "started");
    }

    @Implementation
    protected void nativeOnStopped(long clientHandle) {
        EngineMedia.record(clientHandle, "stopped");
    }

    @Implementation
    protected void nativeOnUnderrun(long clientHandle) {
        EngineMedia.record(clientHandle, "underrun");
    }

    @Implementation
    protected void nativeOnVideoSizeChanged(long clientHandle, int width, int height, int parWidth, int parHeight) {
        EngineMedia.record(clientHandle, "videoSize " + width + "x" + height + " " + parWidth + ":" + parHeight);
    }
}
