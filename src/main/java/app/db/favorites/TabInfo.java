package app.db.favorites;

import java.time.Instant;

/**
 * Timestamps are in epoch seconds, unlike the millisecond visit times in UrlVisit.
 */
public class TabInfo {
    private String url;

    private long createdAt;

    private long updatedAt;

    private String title;

    private int rank;

    private int position;

    public TabInfo(String title, String url, int rank) {
        this.title = title;
        this.url = url;
        this.rank = rank;

        // Both timestamps come from the same instant, so a new tab has createdAt equal to
        // updatedAt. position stays 0 until it is set.
        this.createdAt = this.updatedAt = Instant.now().getEpochSecond();
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
