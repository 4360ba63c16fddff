/*
 * Value object pairing a URL string, which may be null, with a visit time held as a long.
 */
package app.db.favorites;

import java.util.Objects;

public class UrlVisit {
    private String url;

    private long lastVisitedTime;

    public UrlVisit(String urlStr, long lastVisitedTimeMillis) {
        this.url = urlStr;
        this.lastVisitedTime = lastVisitedTimeMillis;
    }

    public long getLastVisitedTime() {
        return lastVisitedTime;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof UrlVisit)) return false;
        UrlVisit urlVisit = (UrlVisit) o;
        // Equal only when both URL and time match, with null equal to null, so the same URL at two
        // times gives distinct values.
        return Objects.equals(url, urlVisit.url) && lastVisitedTime == urlVisit.lastVisitedTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, lastVisitedTime);
    }

}
