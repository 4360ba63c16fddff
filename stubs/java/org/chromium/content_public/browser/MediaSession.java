// Stand-in for Chromium's org.chromium.content_public.browser.MediaSession (engine Java API, not
// served by a registry). a(int) = didReceiveAction, a() = requestSystemAudioFocus, b() = resume,
// a(long) = seek, b(long) = seekTo, c() = stop, d() = suspend.
package org.chromium.content_public.browser;

public abstract class MediaSession {
    public abstract void a(int action);

    public abstract void a();

    public abstract void b();

    public abstract void a(long millis);

    public abstract void b(long millis);

    public abstract void c();

    public abstract void d();
}
