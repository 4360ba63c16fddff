/*
 * Array adapter for the select popup that maps an int state per item to its behaviour: only state
 * 2 is selectable, state 1 is drawn disabled, and state 0 loses its check mark. itemStates must be
 * at least as long as strings, since both are indexed by the same position.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

class ViewBaseSelectPopupAdapter extends ArrayAdapter<String> {
    private final String[] strings;
    private final int[] itemStates;
    /**
     * When true, the list can skip per-position isEnabled checks; an empty itemStates leaves it
     * true.
     */
    private boolean allItemsEnabled;

    public ViewBaseSelectPopupAdapter(Context context, int item, String[] strings, int[] itemStates) {
        super(context, item, strings);
        this.strings = strings;
        this.itemStates = itemStates;

        // item state 2 is the only enabled state
        allItemsEnabled = true;
        for (int state : itemStates) {
            if (state != 2) {
                allItemsEnabled = false;
                break;
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return allItemsEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Views may be recycled from other positions, so the check mark and enabled flag are set
        // again on every call.
        if (view != null) {
            ((TextView)view).setText(strings[position]);
            if (view instanceof CheckedTextView) {
                CheckedTextView checkedTextView = (CheckedTextView)view;
                // items in state 0 show no check mark; the drawable is kept in the tag
                if (itemStates[position] == 0) {
                    if (checkedTextView.getCheckMarkDrawable() != null) {
                        // The removed drawable is kept in the view's tag so a recycled view can
                        // get it back later.
                        checkedTextView.setTag(checkedTextView.getCheckMarkDrawable());
                        checkedTextView.setCheckMarkDrawable(null);
                    }
                } else {
                    if (checkedTextView.getCheckMarkDrawable() == null) {
                        // Puts back the drawable that was stashed when this view last showed a
                        // state 0 item.
                        checkedTextView.setCheckMarkDrawable((Drawable)checkedTextView.getTag());
                    }
                }
            }
            // A state 0 item stays visually enabled, but isEnabled still keeps it from being
            // selected.
            view.setEnabled(itemStates[position] != 1);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return itemStates[position] == 2;
    }
}
