package com.norsavex.core.browser.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavex.core.browser.R;

import java.util.HashSet;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * Displays notification popupwindows.
 */
public class NotificationController {
    /**
     * Singleton that shows one notification popup at a time and remembers which messages each
     * Context has shown.
     */
    private static final String TAG = "quarenex_NotificationController";

    private static NotificationController instance = null;
    /**
     * Weak Context keys let a destroyed Context's message set be collected.
     */
    private final WeakHashMap shownMessages = new WeakHashMap<>();
    private NotificationPopup popup;
    private Consumer listener;
    private boolean enabled = true;

    /**
     * Disabling the notification controller disables auto-dismissing popups.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Auto-dismisses after its duration only if the controller was enabled when it was shown.
     */
    public class NotificationPopup extends PopupWindow {
        private Handler handler;
        private Runnable onDismiss;
        private int offsetY;
        private long duration;

        public NotificationPopup(Context context, String message, long durationInMs) {
            super(LayoutInflater.from(context).inflate(R.layout.notification, null),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            ((TextView) getContentView().findViewById(R.id.notification_message))
                    .setText(message);
            this.handler = new Handler(Looper.getMainLooper());
            this.duration = durationInMs;
            // Lifts the popup by 5% of screen height, so a 1080 px display gives 54 px.
            offsetY = (int)(context.getResources().getDisplayMetrics().heightPixels * 0.05);
        }

        public void showAt(View anchor, Runnable onDismiss) {
            // A second call on a visible popup neither adds another timer nor replaces onDismiss.
            if (isShowing()) {
                return;
            }
            if (NotificationController.this.enabled) {
                // The timer is posted before showing. If showing then fails, the timer hits a
                // popup that is not showing, and dismiss() ignores it.
                this.handler.postDelayed(this::dismiss, this.duration);
            }
            this.onDismiss = onDismiss;
            // In case the anchor view doesn't have a valid window token, showing the popup would
            // throw a WindowManager.BadTokenException.
            try {
                showAtLocation(anchor, Gravity.BOTTOM, 0, offsetY);
            } catch(WindowManager.BadTokenException exception) {
                Log.e(TAG, "Window token of anchor view is null, the message is not shown");
            }
        }

        @Override
        public void dismiss() {
            // This guard runs onDismiss once per showing, so a timer firing after a manual dismiss
            // does nothing.
            if (!isShowing()) {
                return;
            }
            super.dismiss();
            onDismiss.run();
        }
    }

    private void clearPopup() {
        this.popup = null;
    }

    /**
     * Requires a current popup. The field is null before the first show and after the current
     * popup is dismissed.
     */
    public void dismissPopup() {
        popup.dismiss();
    }

    private NotificationController(){}

    /**
     * Gets instance of NotificationController.
     *
     * @return {@code NotificationController}
     */
    public static NotificationController getInstance() {
        // Lazy creation without locking.
        if (instance == null) {
            instance = new NotificationController();
        }

        return instance;
    }

    /**
     * Resets the popup controller killing all rendered popups.
     */
    public void reset() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        listener = null;
        enabled = true;
        shownMessages.clear();
        // The next getInstance() builds a fresh controller. Existing references to this one stay
        // usable but detached.
        instance = null;
    }

    /**
     * Show this popup window with default duration.
     *
     * @param view The view to use to get the root window, as well as for locating the anchor view.
     * @param message The message to show.
     */
    public void show(View view, String message) {
        show(view, message, 3000L);
    }

    /**
     * Show this popup window for the given duration.
     *
     * @param view The view to use to get the root window, as well as for locating the anchor view.
     * @param message The message to show.
     * @param duration popup duration.
     */
    public void show(View view, String message, long duration) {
        Context ctx = view.getContext();

        if (popup != null) {
            // The old popup's onDismiss clears the field before the new popup is assigned below.
            popup.dismiss();
        }

        popup = new NotificationPopup(ctx,
                message,
                duration);
        popup.showAt(view, this::clearPopup);

        // The message is recorded even if the popup failed to show on a bad window token.
        HashSet messageSet = (HashSet) shownMessages.get(ctx);
        if (messageSet == null) {
            messageSet = new HashSet();
            shownMessages.put(ctx, messageSet);
        }
        messageSet.add(message);

        if (listener != null) {
            listener.accept(popup);
        }
    }

    public void setListener(Consumer<NotificationPopup> listener) {
        this.listener = listener;
    }

    /**
     * Shows message only once.
     *
     * @param view The view to use to get the root window, as well as for locating the anchor view.
     * @param message The message to show.
     */
    public boolean showOnce(View view, String message) {
        Context ctx = view.getContext();

        HashSet messageSet = (HashSet) shownMessages.get(ctx);
        // Deduplication is per Context, so the same message shows again under another Context.
        if (messageSet != null && messageSet.contains(message)) {
            return false;
        }
        show(view, message);
        return true;
    }
}
