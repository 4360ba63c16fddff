/*
 * Tile shelves, sent lowercased as the shelf_type of a tile deletion.
 */
package app.analytics;

import java.util.Locale;

public enum ShelfType {
    FAVORITES,
    RECENTS,
    FREQUENTS;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }
}
