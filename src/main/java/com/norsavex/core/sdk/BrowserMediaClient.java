/*
 * Connects video playback for one view to the host through IViewBaseHostClient. Created surface
 * holders are kept locally and named to the host by their id, and setSurface later attaches the
 * Surface supplied for that id. Active playback ids are tracked so that keep-screen-on is
 * requested on the first activation and released after the last, and a volume value is pushed to
 * the registered callbacks. RemoteExceptions from the host are never thrown; each is passed to the
 * Client's onError.
 */
package com.norsavex.core.sdk;

import android.os.RemoteException;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norsavex.core.shared.IViewBaseHostClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * BrowserMediaClient.
 *
 * It is used to obtain a video surface and to listen for playback states:
 * {@link #onPlaybackActivated(long)} and {@link #onPlaybackDeactivated(long)}.
 */
class BrowserMediaClient implements MediaClient {
    public interface Client {
        void onError(Exception e);
    }

    /**
     * Matched by identity in findHolder and by id in findHolderById; removeVideoSurface drops a
     * holder before telling the host.
     */
    private final ArrayList<MediaSurfaceHolder> holders = new ArrayList<>();
    private final ArrayList<VolumeCallback> volumeCallbacks = new ArrayList<>();
    /**
     * A set, so a repeated id counts once: with ids 1 and 2 active, deactivating 1 keeps the
     * screen on and deactivating 2 turns it off.
     */
    private final Set<Long> playbackIds = new HashSet<>();
    private final IViewBaseHostClient viewHost;
    private final Client client;
    private float volume;

    /**
     * The holder is added and returned even if the host call fails, after the error has been
     * reported.
     */
    private SurfaceHolder createSurface(final boolean isSecure) {
        MediaSurfaceHolder holder = new MediaSurfaceHolder();
        holders.add(holder);
        try {
            viewHost.createVideoSurface(holder.getId(), isSecure);
        } catch (RemoteException e) {
            client.onError(e);
        }
        return holder;
    }

    private MediaSurfaceHolder findHolder(SurfaceHolder externalHolder) {
        for (MediaSurfaceHolder holder : holders) {
            // Compared with ==, so only the exact holder returned by createSurface matches.
            if (holder == externalHolder)
                return holder;
        }
        return null;
    }

    private MediaSurfaceHolder findHolderById(long id) {
        for (MediaSurfaceHolder holder : holders) {
            if (holder.getId() == id)
                return holder;
        }
        return null;
    }

    public BrowserMediaClient(IViewBaseHostClient viewHost, Client client) {
        this.viewHost = viewHost;
        this.client = client;
        // Default volume, which the first registerVolumeCallback receives until setVolume changes
        // it.
        volume = 1;
    }

    @Override
    public SurfaceHolder createSecureVideoSurface() {
        return createSurface(true);
    }

    @Override
    public SurfaceHolder createVideoSurface() {
        return createSurface(false);
    }

    /**
     * Only detaches the surfaces; holders stay in the list and nothing is sent to the host.
     */
    public void dispose() {
        // Disconnect native Android surfaces
        for (MediaSurfaceHolder holder : holders) {
            holder.setSurface(null);
        }
    }

    /**
     * Called when a new playback is activated.
     *
     * @param id Playback ID.
     */
    @Override
    public void onPlaybackActivated(final long id) {
        // Checked before the add, so only the first active playback turns keep-screen-on on.
        if (playbackIds.isEmpty()) {
            try {
                viewHost.setKeepScreenOn(true);
            } catch (RemoteException e) {
                client.onError(e);
            }
        }
        playbackIds.add(id);
    }

    /**
     * Called when an active playback has stopped.
     */
    @Override
    public void onPlaybackDeactivated(final long id) {
        // remove returns false for an unknown id, so deactivating an id that was never activated
        // leaves keep-screen-on unchanged.
        if (playbackIds.remove(id) && playbackIds.isEmpty()) {
            try {
                viewHost.setKeepScreenOn(false);
            } catch (RemoteException e) {
                client.onError(e);
            }
        }
    }

    @Override
    public void registerVolumeCallback(VolumeCallback callback) {
        volumeCallbacks.add(callback);
        // A new callback gets the current volume at once instead of waiting for the next
        // setVolume.
        callback.onSetVolume(volume);
    }

    @Override
    public void removeVideoSurface(SurfaceHolder externalHolder) {
        MediaSurfaceHolder holder = findHolder(externalHolder);
        if (holder == null)
            return;
        holders.remove(holder);
        try {
            viewHost.removeVideoSurface(holder.getId());
        } catch (RemoteException e) {
            client.onError(e);
        }
    }

    public void setSurface(long id, Surface surface) {
        MediaSurfaceHolder holder = findHolderById(id);
        if (holder == null)
            return;
        holder.setSurface(surface);
    }

    /**
     * Changes the video surface position.
     *
     * @param left The left position of the video surface.
     * @param top The top position of the video surface.
     * @param right The right position of the video surface.
     * @param bottom The bottom position of the video surface.
     * @param externalHolder The surface holder.
     */
    @Override
    public void setVideoSurfacePosition(SurfaceHolder externalHolder, int left,
                                        int top, int right, int bottom) {
        MediaSurfaceHolder holder = findHolder(externalHolder);
        if (holder == null)
            return;
        try {
            viewHost.setVideoSurfacePosition(holder.getId(), left, top, right, bottom);
        } catch (RemoteException e) {
            client.onError(e);
        }
    }

    public void setVolume(float volume) {
        // Stored for callbacks registered later; the value is forwarded to current callbacks
        // without a range check.
        this.volume = volume;
        for (VolumeCallback v : volumeCallbacks) {
            v.onSetVolume(volume);
        }
    }

    @Override
    public void unregisterVolumeCallback(VolumeCallback callback) {
        volumeCallbacks.remove(callback);
    }
}
