// Stand-in for Chromium's org.chromium.content.browser.MediaSessionImpl (engine Java API, not
// served by a registry): the media session of one WebContents. It keeps the session's state
// (active, suspended, position, metadata, actions), acts on the controller's calls and tells its
// observers. A test starts playback as a page would (play). a(WebContents) = fromWebContents,
// e() = isActive, d() = suspend, b() = resume, c() = stop, a(long) = seek, b(long) = seekTo,
// a(int) = didReceiveAction, a() = requestSystemAudioFocus.
package org.chromium.content.browser;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.MediaSession;
import org.chromium.content_public.browser.WebContents;
import org.chromium.services.media_session.MediaMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.WebMediaSessionObserver;

public class MediaSessionImpl extends MediaSession {
    /** The seek backward/forward actions move by this much. */
    private static final long SEEK_STEP_MILLIS = 5000;

    private final List<WebMediaSessionObserver> mObservers = new ArrayList<>();
    private boolean mIsActive;
    private boolean mIsSuspended = true;
    private long mPositionMillis;

    public static MediaSessionImpl a(WebContents webContents) {
        return ((WebContentsImpl) webContents).getOrSetUserData(MediaSessionImpl.class, contents -> new MediaSessionImpl());
    }

    public void addObserver(WebMediaSessionObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(WebMediaSessionObserver observer) {
        mObservers.remove(observer);
    }

    public List<WebMediaSessionObserver> getObservers() {
        return new ArrayList<>(mObservers);
    }

    /** A page starts playing media with this metadata and handlers for these action codes. */
    public void play(MediaMetadata metadata, Set<Integer> actions) {
        mIsActive = true;
        for (WebMediaSessionObserver observer : getObservers()) {
            observer.mediaSessionMetadataChanged(metadata);
            observer.mediaSessionActionsChanged(actions);
        }
        setSuspended(false);
    }

    public long getPosition() {
        return mPositionMillis;
    }

    private void setSuspended(boolean suspended) {
        mIsSuspended = suspended;
        for (WebMediaSessionObserver observer : getObservers()) {
            observer.mediaSessionStateChanged(mIsActive, mIsSuspended);
        }
    }

    public boolean e() {
        return mIsActive;
    }

    /** Codes as in media_session.mojom's MediaSessionAction; the track actions reach no handler. */
    @Override
    public void a(int action) {
        switch (action) {
            case 0:
                b();
                break;
            case 1:
                d();
                break;
            case 4:
                a(-SEEK_STEP_MILLIS);
                break;
            case 5:
                a(SEEK_STEP_MILLIS);
                break;
            case 7:
                c();
                break;
            default:
                break;
        }
    }

    /** No other player asks for audio focus here, so the session keeps it. */
    @Override
    public void a() {
    }

    @Override
    public void b() {
        if (mIsActive) setSuspended(false);
    }

    @Override
    public void a(long millis) {
        mPositionMillis = Math.max(0, mPositionMillis + millis);
    }

    @Override
    public void b(long millis) {
        mPositionMillis = Math.max(0, millis);
    }

    /** Stopping ends the session: it is no longer controllable. */
    @Override
    public void c() {
        if (!mIsActive) return;
        mIsActive = false;
        setSuspended(true);
    }

    @Override
    public void d() {
        if (mIsActive) setSuspended(true);
    }
}
