/*
 * Row view holder for one shelf. create() inflates the shelf layout, and bind() builds a fresh
 * ShelfItemAdapter for the shelf's inner RecyclerView and fills it. updateState and updateItems
 * later adjust that adapter without rebinding. Both update methods need bind() to have run first,
 * since adapter is only set there.
 */
package app.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavex.core.browser.R;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public class ShelfViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final RecyclerView contentsView;
    private ShelfItemAdapter adapter;

    private ShelfViewHolder(LinearLayout view) {
        super(view);
        titleView = view.findViewById(R.id.home_screen_shelf_title);
        contentsView = view.findViewById(R.id.home_screen_shelf_contents);
    }

    public static ShelfViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.browser_home_screen_shelf, parent, false);
        return new ShelfViewHolder(view);
    }

    /**
     * listener, keyListener and onFocusListener go to the item adapter unchanged;
     * longClickListenerProvider is applied to the shelf key to obtain that shelf's long-click
     * listener.
     */
    public void bind(ShelfItem2 data, Consumer listener, Function longClickListenerProvider, View.OnKeyListener keyListener, Consumer onFocusListener, ShelfMoveState moveState) {
        titleView.setText(data.getTitle());

        // The title is disabled while move mode is active, and updateState enables it again once
        // move mode ends.
        titleView.setEnabled(!moveState.isActive());

        contentsView.setContentDescription(data.getTitle());

        adapter = new ShelfItemAdapter(listener, keyListener, onFocusListener);
        adapter.setSelectedKey(data.getKey());
        adapter.setShelfType(data.getSubtitle());
        // Passed as a method reference, so the adapter reads the row's position when it needs it
        // rather than the position at bind time.
        adapter.setIndexSupplier(this::getBindingAdapterPosition);
        adapter.setLongClickListener((View.OnLongClickListener) longClickListenerProvider.apply(data.getKey()));
        adapter.setSelection(moveState, false);

        contentsView.setAdapter(adapter);
        adapter.submitList(data.getItems());
    }

    public void updateState(ShelfMoveState moveState) {
        titleView.setEnabled(!moveState.isActive());
        adapter.setSelection(moveState, true);
    }

    public void updateItems(List items) {
        adapter.submitList(items);
    }
}
