/*
 * Keeps the latest media session state and forwards each change to a single observer. Every setter
 * stores its value and then notifies. setObserver replays the stored state to a newly attached
 * observer, and release clears everything before telling the previous observer that the session
 * ended.
 */
package com.norsavex.core.sdk;

import com.norsavex.core.shared.MediaSessionAction;
import com.norsavex.core.shared.MediaSessionImage;
import com.norsavex.core.shared.MediaSessionMetadata;

import java.util.List;
import java.util.Set;

/**
 * Holds the media session data and provides callbacks for the session state changes.
 */
public class MediaSession {

    /**
     * Never null, because assignObserver substitutes a no-op observer, so the setters need no null
     * check.
     */
    private MediaSessionObserver observer;

    /**
     * Null means never set; isControllable and isPaused turn that into false and true
     * respectively.
     */
    private Boolean controllable;
    private Boolean paused;
    private MediaSessionMetadata metadata;
    /**
     * Raw types, which the getters hand out as typed collections without any check.
     */
    private List artwork;
    private Set actions;

    private void reset() {
        assignObserver(null);
        this.controllable = null;
        this.paused = null;
        this.metadata = null;
        this.artwork = null;
        this.actions = null;
    }

    private void assignObserver(MediaSessionObserver observer) {
        // fall back to a no-op observer when none is given
        this.observer = observer != null ? observer : new MediaSessionObserver() {};
    }

    MediaSession() {
        reset();
    }

    public Set<MediaSessionAction> getActions() {
        return this.actions;
    }

    public List<MediaSessionImage> getArtwork() {
        return this.artwork;
    }

    public MediaSessionMetadata getMetadata() {
        return this.metadata;
    }

    public boolean isControllable() {
        return this.controllable != null && this.controllable;
    }

    // paused is true by default
    public boolean isPaused() {
        return paused == null || paused;
    }

    public void release() {
        // Captured first because reset replaces the observer with a no-op one, which would
        // otherwise receive the destroy callback.
        MediaSessionObserver ref = this.observer;
        reset();
        ref.onSessionDestroyed();
    }

    public void setActions(Set<MediaSessionAction> actions) {
        this.actions = actions;
        this.observer.onActionsChanged(actions);
    }

    public void setArtwork(List<MediaSessionImage> artwork) {
        this.artwork = artwork;
        this.observer.onArtworkChanged(artwork);
    }

    public void setMetadata(MediaSessionMetadata metadata) {
        this.metadata = metadata;
        this.observer.onMetadataChanged(metadata);
    }

    public void setObserver(MediaSessionObserver observer) {
        // assign the observer and replay the current state to it
        assignObserver(observer);
        // State is replayed only after setState has run, since that sets both fields together;
        // empty artwork is not replayed.
        if (this.paused != null && this.controllable != null) {
            this.observer.onStateChanged(this.controllable, this.paused);
        }
        if (this.metadata != null) {
            this.observer.onMetadataChanged(this.metadata);
        }
        if (this.artwork != null && this.artwork.size() > 0) {
            this.observer.onArtworkChanged(this.artwork);
        }
        if (this.actions != null) {
            this.observer.onActionsChanged(this.actions);
        }
    }

    public void setState(boolean controllable, boolean paused) {
        this.controllable = controllable;
        this.paused = paused;
        this.observer.onStateChanged(controllable, paused);
    }

}
