/*
 * Shows a title and a single-choice list in the list_menu layout, marking the chosen row through
 * CheckListAdapter and reporting picks to ListMenuCallbacks. The constructor only stores its
 * arguments; onViewCreated reads them once to build the adapter, scroll to and focus the selected
 * row, and then tell the callbacks the view is ready, after which each click moves the check mark
 * and reports the new index.
 */
package com.norsavex.core.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A drawer page listing options with a check mark on the selected one.
 */
public class ListMenuFragment extends Fragment {
    private String title;
    private ArrayList<String> options;
    private ListMenuCallbacks callbacks;
    private int selected;

    public ListMenuFragment() {
    }

    public ListMenuFragment(String title, ArrayList<String> options, ListMenuCallbacks callbacks, int selected) {
        super(R.layout.list_menu);
        this.title = title;
        this.options = options;
        this.callbacks = callbacks;
        this.selected = selected;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.list_menu_title)).setText(title);
        // A null option list shows an empty list instead of failing in the adapter.
        CheckListAdapter adapter = new CheckListAdapter(getContext(), R.layout.list_menu_item,
                options != null ? options : new ArrayList<String>());
        adapter.setCheckedPosition(selected);
        ListView list = view.findViewById(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            // The check moves and the list redraws before the callback runs, so the mark already
            // shows the new choice when onItemSelected is called.
            adapter.setCheckedPosition(position);
            adapter.notifyDataSetChanged();
            if (callbacks != null) {
                callbacks.onItemSelected(position);
            }
        });
        // Scrolls to the preselected row before focusing the list, so focus starts on the current
        // choice.
        list.setSelection(selected);
        list.requestFocus();
        if (callbacks != null) {
            callbacks.onViewReady(view);
        }
    }

    public interface ListMenuCallbacks {
        void onViewReady(View contentView);

        void onItemSelected(int index);
    }
}
