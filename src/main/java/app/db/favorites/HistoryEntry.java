/*
 * Holds one visit row. URL, title and visit time come from the constructor. uid stays 0 until it
 * is set from a stored row, and hideFromFrequent starts false, so every new visit counts toward
 * frequent sites.
 */
package app.db.favorites;

public class HistoryEntry {
    /**
     * 0 means the entry is not yet stored; the insert statement turns 0 into NULL.
     */
    private int uid;

    private String url;
    private String title;
    private long visitedTime;
    private boolean hideFromFrequent;

    public HistoryEntry(String url, String title, long visitedTime) {
        this.url = url;
        this.title = title;
        this.visitedTime = visitedTime;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getVisitedTime() {
        return visitedTime;
    }

    public boolean isHideFromFrequent() {
        return hideFromFrequent;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setHideFromFrequent(boolean hideFromFrequent) {
        this.hideFromFrequent = hideFromFrequent;
    }
}
