/*
 * Holds one tab record: title, URL, position, a numeric uid, and creation and update times in
 * epoch seconds. It has getters for every field and setters for all fields except title and URL.
 */
package app.db.favorites;

import java.time.Instant;

public class TabInfo {
    private String url;

    private long createdAt;

    private long updatedAt;

    private String title;

    /**
     * Stored exactly as given; nothing here checks its range or uniqueness.
     */
    private int position;

    private int uid;

    public TabInfo(String title, String url, int position) {
        this.title = title;
        this.url = url;
        this.position = position;

        // Both timestamps come from the same instant, so a new tab has createdAt equal to
        // updatedAt. uid stays 0 until it is set.
        this.createdAt = this.updatedAt = Instant.now().getEpochSecond();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The setters accept any value, so createdAt can later differ from the constructor's timestamp
     * and need not be in seconds.
     */
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
