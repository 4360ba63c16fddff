package com.norsavex.core.browser.ui.tab;

import app.idling.IdlingResourceManager;

import android.view.View;
import android.view.ViewGroup;

import com.norsavex.core.sdk.HttpAuthHandler;

/**
 * {@link ViewGroup.OnHierarchyChangeListener} that detects when the HTTP auth dialog
 * overlay is removed. If no credentials were submitted, marks the "PageLoading" resource
 * as busy and cancels the auth request.
 * <p>
 * The hierarchy listener is unregistered afterwards.
 */
class AuthDialogRemovalListener implements ViewGroup.OnHierarchyChangeListener {
    final View dialogView;
    final HttpAuthHandler handler;
    final TabViewClient client;

    AuthDialogRemovalListener(TabViewClient client, View dialogView, HttpAuthHandler handler) {
        this.client = client;
        this.dialogView = dialogView;
        this.handler = handler;
    }

    /** {@inheritDoc} */
    @Override
    public void onChildViewAdded(View parent, View child) {}

    /**
     * {@inheritDoc} If the removed child is the auth dialog and credentials were not
     * submitted, marks page loading as busy and cancels the auth request.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child != dialogView) {
            return;
        }
        // Removal without submit, by the cancel button or by navigation, cancels the request and
        // marks loading busy.
        if (!client.isAuthSubmitted()) {
            IdlingResourceManager.markBusy("PageLoading");
            handler.cancel();
        }
        // Reset so the next auth dialog starts unsubmitted.
        client.setAuthSubmitted(false);
        client.tab.getDialogViews().remove(dialogView);
        // Also clears any listener that a later dialog set.
        client.tab.getContentLayout().setOnHierarchyChangeListener(null);
    }
}
