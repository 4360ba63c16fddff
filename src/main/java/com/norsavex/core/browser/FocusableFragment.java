package com.norsavex.core.browser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A drawer menu page: inflates its layout, hands the view to the callbacks, links the focus chain
 * of its rows and focuses the first one.
 */
public class FocusableFragment extends Fragment {
    private ViewCallbacks viewCallbacks;

    public FocusableFragment() {
    }

    public FocusableFragment(int layoutRes, ViewCallbacks viewCallbacks) {
        super(layoutRes);
        this.viewCallbacks = viewCallbacks;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (viewCallbacks != null) {
            viewCallbacks.onViewReady(view);
        }
        if (view instanceof ViewGroup) {
            // The chain's rows are often focusable groups (PreferenceButton), which
            // FocusChain.findFirstFocusable skips; the chain's head is the first row.
            View[] firstRow = new View[1];
            FocusChain.linkChildrenFocusChain((ViewGroup) view, (target, prev, next) -> {
                FocusChain.defaultFocusLinker().link(target, prev, next);
                if (prev == null) {
                    firstRow[0] = target;
                }
            });
            if (firstRow[0] != null) {
                firstRow[0].requestFocus();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCallbacks != null) {
            viewCallbacks.onDestroyView();
        }
    }

    public interface ViewCallbacks {
        void onViewReady(View view);

        default void onDestroyView() {
        }
    }
}
