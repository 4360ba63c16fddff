// Stand-in for Chromium's org.chromium.content.browser.MediaSessionImpl (engine Java API, not
// served by a registry): the media session of one WebContents. Without the engine's media there
// is no active session; the actions reach no player. a(WebContents) = fromWebContents,
// e() = isActive, d() = suspend, b() = resume, c() = stop, a(long) = seek, a(int) = didReceiveAction.
package org.chromium.content.browser;

import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.MediaSession;
import org.chromium.content_public.browser.WebContents;

import java.util.ArrayList;
import java.util.List;

import unnamed.WebMediaSessionObserver;

public class MediaSessionImpl extends MediaSession {
    private final List<WebMediaSessionObserver> mObservers = new ArrayList<>();
    private boolean mIsActive;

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

    public boolean e() {
        return mIsActive;
    }

    @Override
    public void a(int action) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void a(long millis) {
    }

    @Override
    public void b(long millis) {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }
}
