/*
 * Tells the RecyclerView diff which shelves match: equal key and title mean the same shelf. Its
 * contents count as unchanged only while it holds the very same item list object, and a changed
 * shelf gets a ShelfChange payload carrying its new items.
 */
package app.browser;

import androidx.recyclerview.widget.DiffUtil;

public class ShelfDiffCallback extends DiffUtil.ItemCallback {

    public boolean sameItemsInstance(ShelfItem2 oldItem, ShelfItem2 newItem) {
        // Reference comparison: two lists with equal elements but different instances still count
        // as changed.
        return oldItem.getItems() == newItem.getItems();
    }

    public boolean sameKeyAndTitle(ShelfItem2 oldItem, ShelfItem2 newItem) {
        return (oldItem.getKey().equals(newItem.getKey())) && (oldItem.getTitle().equals(newItem.getTitle()));
    }

    public Object createPayload(ShelfItem2 oldItem, ShelfItem2 newItem) {
        return new ShelfChange(ShelfChange.ChangeType.UPDATE_SHELF_ITEMS, newItem.getItems());
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return sameItemsInstance((ShelfItem2) oldItem, (ShelfItem2) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return sameKeyAndTitle((ShelfItem2) oldItem, (ShelfItem2) newItem);
    }

    @Override
    public Object getChangePayload(Object oldItem, Object newItem) {
        return createPayload((ShelfItem2) oldItem, (ShelfItem2) newItem);
    }
}
