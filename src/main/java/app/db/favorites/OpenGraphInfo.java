/*
 * Holds one page's Open Graph image data. url is fixed at construction, while imageUrl,
 * cachedImagePath and lastFetchAttempt can change afterwards.
 */
package app.db.favorites;

import java.time.Instant;

public class OpenGraphInfo {
    public final String url;

    public String imageUrl;

    /**
     * Holds seconds since the epoch, not milliseconds.
     */
    public long lastFetchAttempt;

    public String cachedImagePath;

    public OpenGraphInfo(String url, String imageUrl, String cachedImagePath) {
        this.url = url;
        this.imageUrl = imageUrl;
        this.cachedImagePath = cachedImagePath;

        // when OpenGraphInfo is created, a fetch attempt is assumed
        lastFetchAttempt = Instant.now().getEpochSecond();
    }
}
