package com.norsavex.core.sdk;

import android.view.SurfaceHolder;

/**
 * Media client registered to the core.
 */
public interface MediaClient {
    /**
     * Called when playback opportunity (of a session with the specified identifier) is given.
     * @param sessionId session id of the playback opportunity
     */
    void onPlaybackActivated(long sessionId);

    /**
     * Called when playback opportunity is withdrawn.
     * @param sessionId session id of the previous playback opportunity
     */
    void onPlaybackDeactivated(long sessionId);

    /**
     * Registers a client callback for volume changes.
     * @param callback callback
     */
    void registerVolumeCallback(VolumeCallback callback);

    /**
     * Unregisters previously registered volume callback.
     * @param callback callback
     */
    void unregisterVolumeCallback(VolumeCallback callback);

    /*
     * Video surface API.
     *
     */

    /**
     * Creates a video surface. Client must call {@link #setVideoSurfacePosition}
     * to reposition this surface to the rectangle selected for the video.
     * @return new video surface instance
     */
    SurfaceHolder createVideoSurface();

    /**
     * Creates a secure video surface. Client must call {@link #setVideoSurfacePosition}
     * to reposition this surface to the rectangle selected for the video.
     *
     * By default this falls back to the regular createVideoSurface.
     *
     * @return new secure video surface instance
     */
    default SurfaceHolder createSecureVideoSurface() {
        // Unless overridden, the secure surface is the same kind of surface as the regular one.
        // The same positioning rule applies.
        return createVideoSurface();
    }

    /**
     * Remove and destroy previously created surface.
     * @param surface
     */
    void removeVideoSurface(final SurfaceHolder surface);

    /**
     * Move and resize previously created surface.
     * @param surface
     * @param x
     * @param y
     * @param width
     * @param height
     */
    void setVideoSurfacePosition(SurfaceHolder surface, int x, int y, int width, int height);
}
