/*
 * Holds one row of the frequent-sites query: a URL with its title and uid, the newest visit time
 * inside the window and the number of visits counted. HistoryDaoImpl.getFrequent fills it through
 * the setters.
 */
package app.db.favorites;

public class FrequentEntry {
    private int uid;
    private String url;
    private String title;
    private long visitedTime;
    private int count;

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

    public void setCount(int count) {
        this.count = count;
    }
}
