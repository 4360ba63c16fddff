package com.norsavex.core.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.norsavex.core.shared.WebContext;

/**
 * Implementor of this interface can be attached to a @ViewBase object to
 * override its default behaviour. Without setting a chrome client with
 * @ViewBase#setChromeClient, @ViewBase will use the default
 * implementation of this interface.
 */
public interface ChromeClient {
    /**
     * Implementor of this interface can override default permission
     * grant. The default implementation denies the right to access
     * the device resources asked for.
     */
    public default void onPermissionRequest(final ViewBase view, PermissionRequest r) {
        r.deny();
    }

    /**
     * Implementor of this interface can override the default behaviour of creating a new window
     * @param view        object which wants to create the new window.
     * @param isDialog    boolean indicating whether this new window needs to be created as a dialog.
     * @param userGesture if the intent to create a new window was invoked from user's action
                          (e.g. user click).
     * @param context     an execution state to be included in the ViewBase.
                          This can be obtained from an existing ViewBase or OBC internal pool.
     * @return            true if a new window was created, false otherwise.
     */
     public default boolean onCreateWindow(final ViewBase view, boolean isDialog,
        boolean userGesture, WebContext context) {
        return false;
    }

    /**
     * Implementor of this interface can override the default behaviour of creating a new window
     * @param originalWebView  object which wants to create the new window.
     * @param isDialog    boolean indicating whether this new window needs to be created as a dialog.
     * @param userGesture if the intent to create a new window was invoked from user's action
                          (e.g. user click).
     * @param context     an execution state to be included in the ViewBase.
                          This can be obtained from an existing ViewBase or OBC internal pool.
     * @param url         URL to be loaded
     * @return            true if a new window was created, false otherwise.
     */
     public default boolean onCreateWindow(final ViewBase originalWebView, boolean isDialog,
        boolean userGesture, WebContext context, String url) {
        return onCreateWindow(originalWebView, isDialog, userGesture, context);
    }

    /**
     * Implementor of this interface can override the default behaviour when current ViewBase
     * wants to release its WebContext.
     * @param view        object that wants to release its WebContext.
     */
    public default void onCloseWindow(final ViewBase view) { }

    /**
     * Implementor of this interface can override default default top bar visibility
     * change during the entering fullscreen mode
     * @param view where the html5 video player was triggered
     */
    public default void enterFullscreenMode(final ViewBase view) { }

    /**
     * Implementor of this interface can override default default top bar visibility
     * change during the exiting fullscreen mode
     * @param view where the html5 video player was triggered
     */
    public default void exitFullscreenMode(final ViewBase view) { }

    /**
     * implement to be notified of console  messages coming from a JS application
     * executing inside a {@link ViewBase}
     * <p>
     * The default implementation does nothing.
     */
    public default void onConsoleMessage(android.webkit.ConsoleMessage cm) { }

    /**
     * implement to be notified when the page requests a dialog to show an "alert"
     * message to the user.
     * @return returns true if this method honored the request (i.e. the user
     *         decided against a dialog) and false otherwise.
     */
    public default boolean onJsAlert(final ViewBase view, String url,
            String message, final JsResult result) {
        return false;
    }

    /**
     * implement to be notified when the page requests user confirmation of
     * something (i.e. by calling window.confirm)
     * @return if this method returns true the generated dialog will suppressed
     *         and this method can access jsResult to provide the response to
     *         the page.
     */
    public default boolean onJsConfirm(final ViewBase view, String url,
            String message, final JsResult result) {
        return false;
    }

    /**
     * implement to be notified when the page requests user input (i.e. by calling window.prompt).
     */
    public default boolean onJsPrompt(final ViewBase view, String url,
            String message, String defaultValue, final JsPromptResult result) {
        return false;
    }

    /**
     * implement to be notified when an icon is received for the page
     * @param view  handle to ViewBase
     * @param icon  icon of the currently selected loaded web-page
     */
    public default void onReceivedIcon(final ViewBase view, Bitmap icon){ }

    /**
     * Notify to the client that the visual view with focus sent
     * a request to change the field of view from @param oldBounds
     * to @param newBounds. This information can be used by client to
     * change the screen layout when the focussed related visual aspect
     * changes.
     * @param view handle to the ViewBase
     * @param oldbounds old bounds that identify the focussed visual area
     * @param newbounds new bounds that identify the focussed visual area
     */
    public default void onFocusedAreaVisibilityChanged(final ViewBase view, Rect oldbounds, Rect newbounds){ }

    /**
     * A wrapper reporting true when the soft input gets displayed on the screen
     * and false when the soft input gets removed.
     * @param ishow indicates whether the soft input will be drawn out or removed
     */
    public default void softInputVisibilityChangeRequested(boolean ishow) { }

    /**
     * Request focus on the client-specific view, implementor of this interface
     * can override this event to set custom focus logic for rendered web-page.
     * @param view  handle to ViewBase
     */
    public default void onRequestFocus(final ViewBase view) { }

    /**
     * implement this method if you want to create a custom InputConnection.
     *
     * @param info editor attributes for the requested InputConnection
     * @return the custom InputConnection, or null to use the default one
     */
    public default InputConnection onCreateInputConnection(EditorInfo info) {
        return null;
    }

    /**
     * In case the SoftInput should not be drawn out for a particular form-element
     * it is possible to communicate to the components that are visualizing the
     * SoftInput by means of this method.
     */
    public default boolean shouldSuppressOnScreenKeyboard(final ViewBase view) {
        return false;
    }

    /**
     * implement to get notified when the video surface belonging to {@link ViewBase}
     * is lost.
     */
    public default void onVideoSurfaceLost(final ViewBase view) {};

    /**
     *
     * @param view ViewBase to be closed
     * @return true if the ViewBase needs to be closed, false otherwise
     */
    default boolean shouldCloseWindow(final ViewBase view) {
      return true;
    }
}
