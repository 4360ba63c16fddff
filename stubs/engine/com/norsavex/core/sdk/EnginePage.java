// Stand-in for a web page as the engine holds it (the engine stand-in renders nothing): the links
// a test page has, each a rectangle in view pixels with its target (a download or a page), the
// certificate error its server presents, and what the page starts itself (a media permission
// request). The engine stand-in hit-tests cursor clicks against the links of the page a view shows.
package com.norsavex.core.sdk;

import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class EnginePage {
    static final Map<String, EnginePage> served = new HashMap<>();

    final String url;
    final List<Link> links = new ArrayList<>();
    int certificateError;
    byte[] certificate;

    static class Link {
        final Rect bounds;
        final String url;
        final boolean download;

        Link(Rect bounds, String url, boolean download) {
            this.bounds = bounds;
            this.url = url;
            this.download = download;
        }
    }

    private EnginePage(String url) {
        this.url = url;
    }

    /** The page the engine loads for url from now on. */
    public static EnginePage serve(String url) {
        EnginePage page = new EnginePage(url);
        served.put(url, page);
        return page;
    }

    static EnginePage at(String url) {
        return served.get(url);
    }

    /** A link over left, top, right, bottom; href is resolved against the page's URL. */
    public EnginePage link(int left, int top, int right, int bottom, String href) {
        links.add(new Link(new Rect(left, top, right, bottom), resolve(href), false));
        return this;
    }

    /** A link whose target the server sends as a file to save. */
    public EnginePage download(int left, int top, int right, int bottom, String href) {
        links.add(new Link(new Rect(left, top, right, bottom), resolve(href), true));
        return this;
    }

    /** The server presents this DER certificate with this net error code. */
    public EnginePage certificateError(int netError, byte[] derCertificate) {
        certificateError = netError;
        certificate = derCertificate;
        return this;
    }

    /** The topmost link at x, y, or null. */
    Link linkAt(int x, int y) {
        for (int i = links.size() - 1; i >= 0; i--) {
            if (links.get(i).bounds.contains(x, y))
                return links.get(i);
        }
        return null;
    }

    /**
     * The page asks for the camera and/or the microphone, as getUserMedia does, in each view that
     * shows it; returns the request id (0 when no view shows the page). The answer lands in the
     * window's permissionResponses.
     */
    public long requestMediaAccess(boolean video, boolean audio) {
        long requestId = 0;
        for (EngineWebContents contents : EngineWebContents.live) {
            ShadowOmiWebWindowAndroid.Window window = contents.window();
            if (!contents.getUrl().equals(url) || window == null)
                continue;
            requestId = window.nextRequestId++;
            Uri uri = Uri.parse(url);
            String origin = uri.getScheme() + "://" + uri.getEncodedAuthority();
            ReflectionHelpers.callInstanceMethod(window.javaWindow, "onPermissionRequest",
                    ClassParameter.from(long.class, requestId),
                    ClassParameter.from(String.class, origin),
                    ClassParameter.from(boolean.class, video),
                    ClassParameter.from(boolean.class, audio));
        }
        return requestId;
    }

    private String resolve(String href) {
        return java.net.URI.create(url).resolve(href).toString();
    }
}
