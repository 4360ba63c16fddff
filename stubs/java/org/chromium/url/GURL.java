// Stand-in for Chromium's org.chromium.url.GURL (engine Java API, not served by a registry).
// The code reads the spec under two shortened names, c() and d().
package org.chromium.url;

public class GURL {
    private final String mSpec;

    public GURL(String uri) {
        mSpec = uri == null ? "" : uri;
    }

    public String c() {
        return mSpec;
    }

    public String d() {
        return mSpec;
    }
}
