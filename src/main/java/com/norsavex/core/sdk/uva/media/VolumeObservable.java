/*
 * Forwards volume changes from the media client to one consumer on the pipeline thread, clamped to
 * the range 0 to 1. Registration is posted to the main thread and confirmed back on the pipeline
 * thread. activeObserverId names the latest requested registration, so a confirmation for an older
 * or withdrawn request is undone by unregistering that callback at once. callback holds only a
 * registration that has been confirmed.
 */
package com.norsavex.core.sdk.uva.media;

import com.norsavex.core.sdk.MediaClient;
import com.norsavex.core.sdk.VolumeCallback;
import com.norsavex.core.sdk.uva.util.ThreadUtils;

import java.util.function.Consumer;

class VolumeObservable {
    public static final float MAX_VOLUME = 1;
    public static final float MIN_VOLUME = 0;

    private MediaClient mediaClient;
    private VolumeCallback callback;
    private long nextObserverId;
    /**
     * Set to -1 when no registration is waiting; ids count up from 0.
     */
    private long activeObserverId;
    private final Logger logger;

    public VolumeObservable(MediaClient mediaClient, String pipelineId) {
        this.mediaClient = mediaClient;
        logger = Logger.make(this.getClass().getSimpleName(), pipelineId);
        nextObserverId = 0;
        clearActiveObserver();
    }

    public void registerObserver(Consumer<Float> observer) {
        if (callback != null) {
            unregisterObserverInMediaClient();
        }

        registerObserverInMediaClient(observer);
    }

    /**
     * If the registration is not yet confirmed, clearing the id makes its later confirmation
     * unregister it.
     */
    public void unregisterObserver() {
        if (callback != null) {
            unregisterObserverInMediaClient();
        } else if (hasActiveObserver()) {
            clearActiveObserver();
        }
    }

    public void registerObserverInMediaClient(Consumer<Float> observer) {
        final VolumeCallback volumeCallback = createVolumeCallback(observer);
        // Each request gets a fresh id and becomes the current one, replacing any request still in
        // flight.
        final long observerId = nextObserverId++;
        activeObserverId = observerId;
        ThreadUtils.postToMainThread(() -> registerCallback(volumeCallback, observerId));
    }

    public void unregisterObserverInMediaClient() {
        // callback is cleared on the pipeline thread immediately, while the media client call
        // follows later on the main thread.
        final VolumeCallback oldCallback = callback;
        callback = null;
        ThreadUtils.postToMainThread(() -> unregisterCallback(oldCallback));
    }

    private void registerCallback(VolumeCallback newCallback, long registeredId) {
        mediaClient.registerVolumeCallback(newCallback);
        ThreadUtils.postToPipelineThread(() -> applyRegistration(registeredId, newCallback));
    }

    private void applyRegistration(long registeredId, VolumeCallback newCallback) {
        setActiveObserver(registeredId, newCallback);
    }

    private void unregisterCallback(VolumeCallback oldCallback) {
        mediaClient.unregisterVolumeCallback(oldCallback);
    }

    private VolumeCallback createVolumeCallback(Consumer<Float> observer) {
        return new VolumeCallback() {
            @Override
            public void onSetVolume(float volume) {
                ThreadUtils.postToPipelineThread(() -> notifyConsumer(observer, volume));
            }

            private void notifyConsumer(Consumer<Float> observer, float volume) {
                notifyVolume(observer, volume);
            }
        };
    }

    /**
     * The confirmed callback is stored in either case; if its id is no longer the active one, it
     * is unregistered again at once.
     */
    private void setActiveObserver(long registeredId, VolumeCallback newCallback) {
        callback = newCallback;

        if (registeredId == activeObserverId) {
            clearActiveObserver();
        } else {
            unregisterObserverInMediaClient();
        }
    }

    private boolean hasActiveObserver() {
        return activeObserverId != -1;
    }

    private void clearActiveObserver() {
        activeObserverId = -1;
    }

    private float clampVolume(float origVolume) {
        // Example: 1.5 becomes 1 and -0.2 becomes 0, each with a warning.
        final float clampedVolume = Math.max(MIN_VOLUME, Math.min(MAX_VOLUME, origVolume));

        if (clampedVolume != origVolume) {
            logger.w("clamp(%s) to [%s, %s]", origVolume, MIN_VOLUME, MAX_VOLUME);
        }

        return clampedVolume;
    }

    private void notifyVolume(Consumer<Float> observer, float volume) {
        logger.d("notifyVolumeChanged(%s)", volume);
        observer.accept(clampVolume(volume));
    }
}
