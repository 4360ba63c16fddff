package com.norsavex.core.browser.ui.tab;

import android.view.View;
import android.view.ViewGroup;

/**
 * {@link ViewGroup.OnHierarchyChangeListener} that detects when a JavaScript dialog
 * overlay is removed from the content layout. If the dialog was not confirmed, runs the
 * cancel callback.
 */
class JsDialogRemovalListener implements ViewGroup.OnHierarchyChangeListener {
    final View dialogView;
    final Runnable onDismiss;
    final TabChromeClient client;

    JsDialogRemovalListener(TabChromeClient client, View dialogView, Runnable onDismiss) {
        this.client = client;
        this.dialogView = dialogView;
        this.onDismiss = onDismiss;
    }

    /** {@inheritDoc} */
    @Override
    public void onChildViewAdded(View parent, View child) {}

    /**
     * {@inheritDoc} Runs the cancel callback if the removed child is the dialog and it was
     * not confirmed, then resets the state and unregisters this listener.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child != dialogView) {
            return;
        }
        // Removal without OK, by the cancel button or by navigation, settles the result as
        // cancelled.
        if (!client.isDialogConfirmed()) {
            onDismiss.run();
        }
        // Reset so the next dialog starts unconfirmed.
        client.setDialogConfirmed(false);
        client.tab.getDialogViews().remove(dialogView);
        // Also clears any listener set after this one.
        client.tab.getContentLayout().setOnHierarchyChangeListener(null);
    }
}
