// Stand-in for Chromium's org.chromium.services.media_session.MediaImage (engine Java API, not
// served by a registry). a() = getSizes, b() = getSrc, c() = getType.
package org.chromium.services.media_session;

import android.graphics.Rect;

import org.chromium.url.GURL;

import java.util.List;

public final class MediaImage {
    private final GURL mSrc;
    private final String mType;
    private final List<Rect> mSizes;

    public MediaImage(GURL src, String type, List<Rect> sizes) {
        mSrc = src;
        mType = type;
        mSizes = sizes;
    }

    public List<Rect> a() {
        return mSizes;
    }

    public GURL b() {
        return mSrc;
    }

    public String c() {
        return mType;
    }
}
