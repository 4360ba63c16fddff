/*
 * Adapter for rows of shelves. Each ShelfItem2 entry is bound to a ShelfViewHolder together with
 * the click, label, key and focus handlers and the current ShelfMoveState. Payloads let callers
 * refresh a row's items or its move-mode state without a full rebind, and setSelection always
 * sends the move-mode payload to every row.
 */
package app.browser;

import app.idling.IdlingListAdapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class ShelfRowAdapter extends IdlingListAdapter {
    private final Consumer clickHandler;
    private final Function labelProvider;
    private final View.OnKeyListener keyListener;
    private final Consumer focusHandler;

    private ShelfMoveState selection;

    public ShelfRowAdapter(Consumer clickHandler, Function labelProvider, View.OnKeyListener keyListener, Consumer focusHandler, ShelfMoveState selection) {
        super(new ShelfDiffCallback());
        this.clickHandler = clickHandler;
        this.labelProvider = labelProvider;
        this.keyListener = keyListener;
        this.focusHandler = focusHandler;
        this.selection = selection;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ShelfViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        partialBind((ShelfViewHolder) holder, position, payloads);
    }

    public void bindItem(ShelfViewHolder viewHolder, int position) {
        viewHolder.bind(
                (ShelfItem2) getItem(position),
                this.clickHandler,
                this.labelProvider,
                this.keyListener,
                this.focusHandler,
                this.selection
        );
    }

    /**
     * Empty payloads defer to the superclass's payload bind, which in RecyclerView's base adapter
     * means a full bindItem.
     */
    public void partialBind(ShelfViewHolder viewHolder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        } else {
            for (Object payload : payloads) {
                ShelfChange change = (ShelfChange) payload;
                // Change types without a case here are skipped without error. The data in an
                // item-update payload must be a List, and it is handed to the holder unchanged.
                switch (change.getType()) {
                    case UPDATE_SHELF_ITEMS:
                        viewHolder.updateItems((List) change.getData());
                        break;
                    case UPDATE_MOVE_MODE_STATE:
                        // Uses the adapter's current selection rather than anything carried in the
                        // payload, so queued payloads all apply the latest state.
                        viewHolder.updateState(this.selection);
                        break;
                }
            }
        }
    }

    @Override
    public ShelfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ShelfViewHolder.create(parent);
    }

    public void setSelection(ShelfMoveState selection) {
        this.selection = selection;

        notifyItemRangeChanged(0, getItemCount(), new ShelfChange(ShelfChange.ChangeType.UPDATE_MOVE_MODE_STATE));
    }
}
