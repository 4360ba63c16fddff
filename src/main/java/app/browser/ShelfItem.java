/*
 * Value holder for one shelf entry: an id, title, page URL and optional image URL. The adapters,
 * the diff callback and the view holder read it, and nothing can change it after construction.
 */
package app.browser;

public class ShelfItem {
    private long shelfItemId;
    private String imageUrl;
    private String title;
    private String url;

    public ShelfItem(long shelfItemId, String title, String url, String imageUrl) {
        this(shelfItemId, title, url);
        this.imageUrl = imageUrl;
    }

    /**
     * Leaves imageUrl null. The four-argument constructor delegates here and only then sets it.
     */
    public ShelfItem(long shelfItemId, String title, String url) {
        this.shelfItemId = shelfItemId;
        this.title = title;
        this.url = url;
    }

    public long getShelfItemId() {
        return shelfItemId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
