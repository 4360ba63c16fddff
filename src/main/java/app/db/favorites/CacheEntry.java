/*
 * Holds one cached tab's state in memory and is matched to its stored row through createdTime.
 * createdTime and privateTab are fixed at construction because neither has a setter; every other
 * field can change afterwards.
 */
package app.db.favorites;

/**
 * The constructor sets only createdTime and privateTab. url, title, favicon and
 * serializedWebContents start null, uid and lastVisitedTime start at 0, and bhs starts false.
 */
public class CacheEntry {
    private String url;
    private int uid;
    /**
     * This is the key that each CacheDao update and deleteByCreatedTime use to find the row, so
     * once the entry exists the key cannot drift away from the stored row.
     */
    private long createdTime;
    private String title;
    private byte[] favicon;
    private long lastVisitedTime;
    private boolean bhs;
    private boolean privateTab;
    private byte[] serializedWebContents;

    public CacheEntry(long createdTime, boolean privateTab) {
        this.createdTime = createdTime;
        this.privateTab = privateTab;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it show up in this
     * entry too; the same holds for getSerializedWebContents and both byte-array setters.
     */
    public byte[] getFavicon() {
        return favicon;
    }

    public long getLastVisitedTime() {
        return lastVisitedTime;
    }

    public byte[] getSerializedWebContents() {
        return serializedWebContents;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBhs() {
        return bhs;
    }

    public boolean isPrivateTab() {
        return privateTab;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public void setBhs(boolean bhs) {
        this.bhs = bhs;
    }

    public void setLastVisitedTime(long lastVisitedTime) {
        this.lastVisitedTime = lastVisitedTime;
    }

    public void setSerializedWebContents(byte[] serializedWebContents) {
        this.serializedWebContents = serializedWebContents;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
