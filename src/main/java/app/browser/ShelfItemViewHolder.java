/*
 * Wraps one ShelfItemView for the shelf list. create installs a plain click forwarder and the key
 * listener. bind replaces the forwarder with a listener that first logs the tile selection through
 * eventTracker, which the app component fills in during construction.
 */
package app.browser;

import app.analytics.EventTracker;
import app.analytics.MediaType;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavex.core.browser.BaseApp;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class ShelfItemViewHolder extends RecyclerView.ViewHolder {
    private final ShelfItemView itemView;

    public EventTracker eventTracker;

    private ShelfItemViewHolder(ShelfItemView itemView) {
        super(itemView);

        BaseApp.getAppComponent(itemView.getContext()).injectShelfItemViewHolder(this);

        this.itemView = itemView;
    }

    public static ShelfItemViewHolder create(ViewGroup parent, Consumer clickHandler, View.OnKeyListener onKeyListener) {
        ShelfItemView itemView = new ShelfItemView(parent.getContext());

        itemView.setOnClickListener(viewItem -> dispatchClick(clickHandler, viewItem));
        itemView.setOnKeyListener(onKeyListener);

        return new ShelfItemViewHolder(itemView);
    }

    private static void dispatchClick(Consumer clickHandler, View viewItem) {
        clickHandler.accept(viewItem);
    }

    private void handleClick(ShelfItem item, String selectedKey, Supplier indexProvider, Consumer clickHandler, View viewItem) {
        // The position is read when the click happens, so it reflects moves since the last bind;
        // it is RecyclerView.NO_POSITION (-1) while the row is detached. The index supplier must
        // return an Integer or the cast fails.
        int position = getBindingAdapterPosition();
        eventTracker.logTileSelected(item.getUrl(), selectedKey, position, (Integer) indexProvider.get(), MediaType.WEBPAGE);

        clickHandler.accept(viewItem);
    }

    public void bind(ShelfItem item, String shelfType, View.OnLongClickListener longClickListener, Consumer focusHandler, boolean isSelected, String selectedKey, Consumer clickHandler, Supplier indexProvider) {
        itemView.setTitle(item.getTitle());

        String url = item.getUrl();
        // Only a changed URL resets the thumbnail to loading, so rebinding the same item keeps its
        // image. The first bind always counts as a change because the view's URL starts as null.
        if (!url.equals(itemView.getUrl())) {
            itemView.setUrl(url);
            itemView.showLoading();
        }

        itemView.setImageUrl(item.getImageUrl());
        itemView.setShelfType(shelfType);
        itemView.setShelfItemId(item.getShelfItemId());

        itemView.setOnClickListener(viewItem -> handleClick(item, selectedKey, indexProvider, clickHandler, viewItem));
        itemView.setOnLongClickListener(longClickListener);

        // Runs on every bind, so recycled views reach the focus handler again with their new
        // content.
        focusHandler.accept(itemView);

        setItemEnabled(isSelected);
    }

    public void setItemEnabled(boolean isEnabled) {
        itemView.setEnabled(isEnabled);
    }
}
