package com.norsavex.core.browser.ui.tab;

import quarenex.client.FocusCenteringClient;

import app.idling.IdlingResourceManager;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.util.NotificationController;
import com.norsavex.core.sdk.JsPromptResult;
import com.norsavex.core.sdk.JsResult;
import com.norsavex.core.sdk.PermissionRequest;
import com.norsavex.core.sdk.ViewBase;
import com.norsavex.core.shared.WebContext;

import java.util.function.Consumer;

/**
 * Chrome client for a tab's WebView.
 * <p>
 * Handles JavaScript dialogs (alert/confirm/prompt), new-window creation (delegated to the
 * tab's listener), fullscreen transitions, permission requests and favicon updates from the page.
 */
class TabChromeClient extends FocusCenteringClient {
    final BrowserTab tab;
    /**
     * One flag per client, shared by every JS dialog; the removal listener resets it.
     */
    private boolean dialogConfirmed;

    TabChromeClient(BrowserTab tab) {
        this.tab = tab;
    }

    boolean isDialogConfirmed() {
        return dialogConfirmed;
    }

    void setDialogConfirmed(boolean dialogConfirmed) {
        this.dialogConfirmed = dialogConfirmed;
    }

    /**
     * Shows a JS dialog with the given message over the content layout and attaches a listener
     * that calls {@code onCancel} if the dialog is removed without confirmation.
     */
    private void showJsDialog(int resId, String message, Consumer<View> onConfirm, Runnable onCancel) {
        View dialogView = LayoutInflater.from(tab.getContext()).inflate(resId, tab.getContentLayout(), false);
        // Tracked so that navigation removes it through removeDialogViews.
        tab.getDialogViews().add(dialogView);
        ((TextView) dialogView.findViewById(R.id.js_dialog_message)).setText(message);
        Button cancel = dialogView.findViewById(R.id.js_dialog_button_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(view -> removeDialog(dialogView, view));
        }

        Button ok = dialogView.findViewById(R.id.js_dialog_button_ok);
        if (ok != null) {
            ok.setOnClickListener(view -> confirmDialog(onConfirm, dialogView, view));
        }

        if (tab.hasContentFocus()) {
            dialogView.restoreDefaultFocus();
        }
        tab.getContentLayout().addView(dialogView);
        // A ViewGroup holds one hierarchy listener, so this replaces any earlier one, including an
        // auth dialog's.
        tab.getContentLayout().setOnHierarchyChangeListener(new JsDialogRemovalListener(this, dialogView, onCancel));
    }

    /**
     * Captures the JS result, marks the dialog as confirmed (suppressing the cancel callback
     * on removal) and removes the dialog view from the content layout.
     */
    private void confirmDialog(Consumer<View> onConfirm, View dialogView, View view) {
        onConfirm.accept(dialogView);
        // Set before removeView, because the removal callback runs inside removeView and skips the
        // cancel only if this is true.
        dialogConfirmed = true;
        tab.getContentLayout().removeView(dialogView);
    }

    private static void cancelAlert(JsResult jsResult) {
        jsResult.cancel();
    }

    private static void confirmConfirm(JsResult jsResult, View view) {
        jsResult.confirm();
    }

    /**
     * {@inheritDoc} Shows a JS alert dialog.
     */
    @Override
    public boolean onJsAlert(ViewBase view, String url, String message, JsResult result) {
        // Returning true marks the dialog as handled here; the result is settled by OK or by the
        // dialog's removal.
        showJsDialog(
                R.layout.js_dialog_alert,
                message,
                v -> confirmAlert(result, v),
                () -> cancelAlert(result));
        IdlingResourceManager.markIdle("JavascriptDialogAppearance");
        return true;
    }

    private static void confirmAlert(JsResult jsResult, View v) {
        jsResult.confirm();
    }

    /**
     * Shows a JS confirm dialog.
     */
    @Override
    public boolean onJsConfirm(ViewBase view, String url, String message, JsResult result) {
        showJsDialog(
                R.layout.js_dialog_confirm,
                message,
                v -> confirmConfirm(result, v),
                () -> cancelConfirm(result));
        IdlingResourceManager.markIdle("JavascriptDialogAppearance");
        return true;
    }

    private static void cancelConfirm(JsResult jsResult) {
        jsResult.cancel();
    }

    /** {@inheritDoc}  Shows a JS prompt dialog; the entered text is passed to the result on confirm. */
    @Override
    public boolean onJsPrompt(ViewBase view, String url, String message, String defaultValue, JsPromptResult result) {
        showJsDialog(
                R.layout.js_dialog_prompt,
                message,
                v -> confirmPrompt(result, v),
                () -> cancelPrompt(result));
        View promptView = tab.getContentLayout().getChildAt(tab.getContentLayout().getChildCount() - 1);
        ((TextView) promptView.findViewById(R.id.js_dialog_input)).setText(defaultValue);
        IdlingResourceManager.markIdle("JavascriptDialogAppearance");
        return true;
    }

    private static void confirmPrompt(JsPromptResult jsResult, View v) {
        jsResult.confirm(((TextView) v.findViewById(R.id.js_dialog_input)).getText().toString());
    }

    private static void cancelPrompt(JsPromptResult jsResult) {
        jsResult.cancel();
    }

    /**
     * {@inheritDoc}  Passes the window request to the tab's listener and returns its result.
     */
    @Override
    public boolean onCreateWindow(ViewBase view, boolean isDialog, boolean isUserGesture, WebContext request) {
        // A null request is reported as not handled.
        if (request == null) {
            return false;
        }

        // The new window opens in the same private mode as this tab.
        boolean handled = tab.getTabListener().onWindowRequested(request, tab.isPrivateTab());
        IdlingResourceManager.markIdle("WindowCreation");
        IdlingResourceManager.markBusy("PageLoading");
        return handled;
    }

    /**
     * {@inheritDoc}  Enables cursor auto-hide and logs the event.
     */
    @Override
    public void enterFullscreenMode(ViewBase ignoredView) {
        tab.setFullscreen(true);
        // Auto-hide stays on until exitFullscreenMode.
        tab.getWebView().setVirtualCursorAutoHide(true);
        tab.usageTracker.logMediaFullScreen();
    }

    /** {@inheritDoc}  Notifies the listener to close this tab. */
    @Override
    public void onCloseWindow(ViewBase ignoredView) {
        tab.getTabListener().onTabClosed(tab);
        IdlingResourceManager.markIdle("WindowClosure");
    }

    /** {@inheritDoc}  Disables cursor auto-hide. */
    @Override
    public void exitFullscreenMode(ViewBase ignoredView) {
        tab.setFullscreen(false);
        tab.getWebView().setVirtualCursorAutoHide(false);
    }

    /**
     * {@inheritDoc}  Stores the favicon, marks it as received, stops the loading spinner,
     * cancels the pending favicon reset and refreshes the tab icon.
     */
    @Override
    public void onReceivedIcon(ViewBase view, Bitmap favicon) {
        tab.setFavicon(favicon);
        // Keeps faviconResetTask from being posted when loading ends.
        tab.setFaviconPending(true);
        tab.getLoadingIndicator().stop();
        // Drops a reset already scheduled so the default icon does not replace this favicon.
        tab.getMainHandler().removeCallbacks(tab.getFaviconResetTask());
        tab.refreshFavicon();
    }

    /** {@inheritDoc}  Denies the request and shows a notification. */
    @Override
    public void onPermissionRequest(ViewBase view, PermissionRequest request) {
        // Every permission request is denied.
        request.deny();
        NotificationController.getInstance().show(tab.getWebView(), tab.getContext().getString(R.string.microphone_unavailable));
    }

    /** Removes the overlaid dialog view from the content layout. */
    private void removeDialog(View dialogView, View v) {
        tab.getContentLayout().removeView(dialogView);
    }
}
