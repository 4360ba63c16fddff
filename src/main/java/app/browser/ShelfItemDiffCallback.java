/*
 * Tells the list diff whether two ShelfItem values are the same entry and whether its shown
 * content changed. Both casts assume the list holds only ShelfItem values.
 */
package app.browser;

import androidx.recyclerview.widget.DiffUtil;

public class ShelfItemDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return isSameContent((ShelfItem) oldItem, (ShelfItem) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return isSameItem((ShelfItem) oldItem, (ShelfItem) newItem);
    }

    /**
     * Only title and URL are compared, and the old item's values must be non-null.
     */
    public boolean isSameContent(ShelfItem oldItem, ShelfItem newItem) {
        return oldItem.getTitle().equals(newItem.getTitle()) &&
                oldItem.getUrl().equals(newItem.getUrl());
    }

    public boolean isSameItem(ShelfItem oldItem, ShelfItem newItem) {
        // When both ids are -1, URL equality decides. Otherwise ids decide, so ids -1 and 5 are
        // different items.
        if (oldItem.getShelfItemId() == -1 && newItem.getShelfItemId() == -1) {
            return oldItem.getUrl().equals(newItem.getUrl());
        }

        return oldItem.getShelfItemId() == newItem.getShelfItemId();
    }
}
