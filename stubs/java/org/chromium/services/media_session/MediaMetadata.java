// Stand-in for Chromium's org.chromium.services.media_session.MediaMetadata (engine Java API, not
// served by a registry). a() = getAlbum, b() = getArtist, c() = getTitle.
package org.chromium.services.media_session;

public final class MediaMetadata {
    private final String mTitle;
    private final String mArtist;
    private final String mAlbum;

    public MediaMetadata(String title, String artist, String album) {
        mTitle = title;
        mArtist = artist;
        mAlbum = album;
    }

    public String a() {
        return mAlbum;
    }

    public String b() {
        return mArtist;
    }

    public String c() {
        return mTitle;
    }
}
