/*
 * One shelf row: a title, a key that ShelfController maps to a data source, a subtitle that
 * ShelfViewHolder passes on as the shelf type, and a replaceable item list.
 */
package app.browser;

import java.util.List;

public class ShelfItem2 {
    private List items;
    private String subtitle;
    private String key;

    public ShelfItem2(String title, String key, List items, String subtitle) {
        this.title = title;
        this.key = key;
        this.items = items;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public List getItems() {
        return items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Mutates in place; ShelfController does this only on shelves passed to update(), before
     * publishing them.
     */
    public void setItems(List items) {
        this.items = items;
    }

    private String title;
}
