/*
 * Holds one row of the recent-sites query: a URL with its title, uid and newest visit time, filled
 * through the setters by HistoryDaoImpl.getRecent.
 */
package app.db.favorites;

public class HistorySite {
    private int uid;
    private String url;
    private String title;
    private long visitedTime;

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisitedTime(long visited) {
        visitedTime = visited;
    }
}
