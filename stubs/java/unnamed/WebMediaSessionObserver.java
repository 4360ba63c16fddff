// Stand-in for Chromium's org.chromium.content_public.browser.MediaSessionObserver (engine Java
// API, not served by a registry), under the name the code writes. It registers with the media
// session it observes; the engine calls the overridden methods.
package unnamed;

import org.chromium.content.browser.MediaSessionImpl;
import org.chromium.services.media_session.MediaImage;
import org.chromium.services.media_session.MediaMetadata;

import java.util.List;
import java.util.Set;

public abstract class WebMediaSessionObserver {
    private MediaSessionImpl mMediaSession;

    protected WebMediaSessionObserver(MediaSessionImpl mediaSession) {
        mMediaSession = mediaSession;
        if (mediaSession != null) mediaSession.addObserver(this);
    }

    public void mediaSessionStateChanged(boolean isControllable, boolean isSuspended) {
    }

    public void mediaSessionMetadataChanged(MediaMetadata metadata) {
    }

    public void mediaSessionActionsChanged(Set<Integer> actions) {
    }

    public void mediaSessionArtworkChanged(List<MediaImage> images) {
    }

    public void stopObserving() {
        if (mMediaSession == null) return;
        mMediaSession.removeObserver(this);
        mMediaSession = null;
    }
}
