/*
 * Binds ShelfItem entries into ShelfItemView cells through ShelfItemViewHolder and hands
 * ShelfItemDiffCallback to the superclass for list diffing. The setters hold state that is read on
 * every full bind, so set them before items are bound. A ShelfMoveState selection decides which
 * cells are enabled. With animate, setSelection posts an UPDATE_MOVE_MODE_STATE payload to every
 * row, so only the enabled flag is refreshed rather than the whole cell.
 */
package app.browser;

import app.idling.IdlingListAdapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class ShelfItemAdapter extends IdlingListAdapter {
    private final Consumer focusHandler;
    private final Consumer clickHandler;
    private final View.OnKeyListener keyListener;
    private String shelfType;
    private String selectedKey;
    private View.OnLongClickListener longClickListener;
    private Supplier indexSupplier;

    private ShelfMoveState selection;

    public ShelfItemAdapter(Consumer clickHandler, View.OnKeyListener keyListener, Consumer focusHandler) {
        super(new ShelfItemDiffCallback());
        this.clickHandler = clickHandler;
        this.keyListener = keyListener;
        this.focusHandler = focusHandler;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ShelfItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        partialBind((ShelfItemViewHolder) holder, position, payloads);
    }

    /**
     * Arguments reach ShelfItemViewHolder.bind by position, so their order must match that
     * method's parameter list.
     */
    public void bindItem(ShelfItemViewHolder viewHolder, int position) {
        viewHolder.bind(
                (ShelfItem) getItem(position),
                this.selectedKey,
                this.longClickListener,
                this.focusHandler,
                this.isSelected(position),
                this.shelfType,
                this.clickHandler,
                this.indexSupplier
        );
    }

    public void partialBind(ShelfItemViewHolder viewHolder, int position, List<Object> payloads) {
        // With no payloads this defers to the superclass's payload bind, which in RecyclerView's
        // base adapter calls the two-argument override and so runs a full bindItem.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        } else {
            for (Object payload : payloads) {
                ShelfChange change = (ShelfChange) payload;
                // Only move-mode updates are handled; any other change type throws, so a new
                // payload type needs a case here before it is posted to this adapter.
                switch (change.getType()) {
                    case UPDATE_MOVE_MODE_STATE:
                        ShelfItem item = (ShelfItem) getItem(position);
                        viewHolder.setItemEnabled(isSelected(position));
                        break;
                    default:
                        throw new RuntimeException(String.format("Unexpected partial update action: \"%s\"", change.getType()));
                }
            }
        }
    }

    @Override
    public ShelfItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ShelfItemViewHolder.create(parent, this.clickHandler, this.keyListener);
    }

    /**
     * Reads as a || b || (c && d). With no selection, or an inactive one, every cell counts as
     * selected. In active move mode only the cell whose selection shelf type equals selectedKey
     * and whose id matches does, e.g. an active selection for id 7 enables the row with id 7 and
     * disables the row with id 8.
     */
    private boolean isSelected(int position) {
        return this.selection == null ||
                !this.selection.isActive() ||
                this.selection.getShelfType().equals(selectedKey) && this.selection.getItemId() == ((ShelfItem) getItem(position)).getShelfItemId();
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setShelfType(String shelfType) {
        this.shelfType = shelfType;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public void setIndexSupplier(Supplier indexSupplier) {
        this.indexSupplier = indexSupplier;
    }

    /**
     * Without animate the selection is only stored and shows on each row's next bind.
     */
    public void setSelection(ShelfMoveState selection, boolean animate) {
        this.selection = selection;

        if (animate) {
            notifyItemRangeChanged(0, getItemCount(), new ShelfChange(ShelfChange.ChangeType.UPDATE_MOVE_MODE_STATE));
        }
    }
}
