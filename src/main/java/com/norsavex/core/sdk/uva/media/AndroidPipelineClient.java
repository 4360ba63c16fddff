/*
 * Forwards media pipeline events to native code. Each public on* method passes the handle given at
 * construction, plus any event arguments unchanged, to the native method for the same event.
 * Nothing is checked, stored or converted on the Java side, so calls reach native code in the
 * order they are made.
 */
package com.norsavex.core.sdk.uva.media;

import org.jni_zero.JNINamespace;

@JNINamespace("uvabackend::media")
public class AndroidPipelineClient {
    /**
     * Fixed for the object's life; the class never validates or clears it.
     */
    private final long nativeClientHandle;

    public AndroidPipelineClient(long clientHandle) {
        this.nativeClientHandle = clientHandle;
    }

    public void onBuffered() {
        nativeOnBuffered(nativeClientHandle);
    }

    public void onEndOfStream() {
        nativeOnEndOfStream(nativeClientHandle);
    }

    public void onError() {
        nativeOnError(nativeClientHandle);
    }

    public void onPipelineFlushed() {
        nativeOnPipelineFlushed(nativeClientHandle);
    }

    public void onPipelineInitialized() {
        nativeOnPipelineInitialized(nativeClientHandle);
    }

    /**
     * The three long values are passed through as given, with no range or ordering check.
     */
    public void onPositionChanged(long time, long bufPosition, long length) {
        nativeOnPositionChanged(nativeClientHandle, time, bufPosition, length);
    }

    public void onResourcesRevoked() {
        nativeOnResourcesRevoked(nativeClientHandle);
    }

    public void onStarted() {
        nativeOnStarted(nativeClientHandle);
    }

    public void onStopped() {
        nativeOnStopped(nativeClientHandle);
    }

    public void onUnderrun() {
        nativeOnUnderrun(nativeClientHandle);
    }

    /**
     * Pixel size and aspect-ratio parts are forwarded as given; zero or negative values are not
     * rejected here.
     */
    public void onVideoSizeChanged(int width, int height, int parWidth, int parHeight) {
        nativeOnVideoSizeChanged(nativeClientHandle, width, height, parWidth, parHeight);
    }

    private native void nativeOnBuffered(long clientHandle);
    private native void nativeOnEndOfStream(long clientHandle);
    private native void nativeOnError(long clientHandle);
    private native void nativeOnPipelineFlushed(long clientHandle);
    private native void nativeOnPipelineInitialized(long clientHandle);
    private native void nativeOnPositionChanged(long clientHandle, long time,
                                                long bufPosition, long length);
    private native void nativeOnResourcesRevoked(long clientHandle);
    private native void nativeOnStarted(long clientHandle);
    private native void nativeOnStopped(long clientHandle);
    private native void nativeOnUnderrun(long clientHandle);
    private native void nativeOnVideoSizeChanged(long clientHandle, int width, int height,
                                                 int par_width, int par_height);

}
