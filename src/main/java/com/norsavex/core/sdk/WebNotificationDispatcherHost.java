/*
 * Accepts one remote notification dispatcher at a time over binder and bridges it to native code
 * through nativePointer. Binder calls that arrive (registration, unregistration, click, close,
 * show) are posted through taskDispatcher to the UI thread before they touch state or native code.
 * connectDispatcher sets dispatcher, deathRecipient and displayActive together, and
 * resetDispatcher clears them together. That reset happens when the dispatcher unregisters or its
 * process dies. displayNotification and closeNotification forward to the registered dispatcher and
 * report a close to native when the binder call fails. The object is created and disposed on the
 * UI thread; the constructor obtains the native handle.
 */
package com.norsavex.core.sdk;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.norsavex.core.shared.IWebNotificationDispatcher;
import com.norsavex.core.shared.IWebNotificationDispatcherHost;
import com.norsavex.core.shared.NotificationActionData;
import com.norsavex.core.shared.WebNotificationData;

import org.jni_zero.JNINamespace;

/**
 * This allows application in multiprocess environment to advertise
 * its way of displaying notifications.
 */
@JNINamespace("omi::android")
class WebNotificationDispatcherHost extends IWebNotificationDispatcherHost.Stub {
    private static final String TAG = "quarenex_WebNotificationDispatcherHost";

    /**
     * Handle returned by nativeInit and passed to every native call; dispose does not reset it.
     */
    private long nativePointer;
    private IWebNotificationDispatcher dispatcher;
    private IBinder.DeathRecipient deathRecipient;
    /**
     * True between nativeSetDisplay and nativeUnsetDisplay, so resetDispatcher unsets the display
     * once per set.
     */
    private boolean displayActive = false;
    private final DisposableTaskDispatcher taskDispatcher = new DisposableTaskDispatcher();

    /**
     * A caller refused in connectDispatcher has a different binder, so its later unsetDispatcher
     * leaves the registered dispatcher in place.
     */
    private void clearDispatcher(IWebNotificationDispatcher dispatcher) {
        // Compared by binder: each remote call brings its own proxy for the same dispatcher.
        if (this.dispatcher == null || dispatcher.asBinder() != this.dispatcher.asBinder()) {
            // A different dispatcher is registered - ignore.
            return;
        }

        resetDispatcher();
    }

    /**
     * Copies each field into the parcelable and converts every action with toActionData. An empty
     * actions array gives empty actions; a null array throws NullPointerException at
     * actions.length.
     */
    private WebNotificationData buildNotificationData(String id, String origin, String title,
            String body, Bitmap icon, boolean requireInteraction, boolean isPersistent,
            NotificationActionInfo[] actions) {
        WebNotificationData data = new WebNotificationData();
        data.id = id;
        data.origin = origin;
        data.title = title;
        data.body = body;
        data.icon = icon;
        data.requireInteraction = requireInteraction;
        data.isPersistent = isPersistent;

        data.actions = new NotificationActionData[actions.length];
        for (int i = 0; i < actions.length; ++i) {
            data.actions[i] = actions[i].toActionData();
        }
        return data;
    }

    /**
     * Does nothing without a dispatcher; a failed binder call is reported to native as a close of
     * that id.
     */
    private void closeNotification(String id) {
        try {
            if (dispatcher != null)
                dispatcher.closeNotification(id);
        } catch (android.os.RemoteException e) {
            nativeOnNotificationClosed(nativePointer, id);
        }
    }

    /**
     * Disposes native state first and taskDispatcher last. Unlike resetDispatcher, it only drops
     * the dispatcher reference, without unlinking or unsetting the display.
     */
    public void dispose() {
        taskDispatcher.checkUiThread();
        nativeDispose(nativePointer);
        dispatcher = null;
        taskDispatcher.dispose();
    }

    private void displayNotification(String id, String origin, String title, String body,
            Bitmap icon, boolean requireInteraction, boolean isPersistent,
            NotificationActionInfo[] actions) {
        // Same failure rule as closeNotification: a RemoteException makes native see the
        // notification as closed.
        try {
            if (dispatcher != null) {
                dispatcher.displayNotification(buildNotificationData(
                        id, origin, title, body, icon, requireInteraction, isPersistent, actions));
            }
        } catch (android.os.RemoteException e) {
            nativeOnNotificationClosed(nativePointer, id);
        }
    }

    @Override
    public void onClickWithAction(final String id, final int actionNum) {
        taskDispatcher.runOnUiThread(() -> notifyActionClicked(id, actionNum));
    }

    @Override
    public void onClick(final String id) {
        taskDispatcher.runOnUiThread(() -> notifyClicked(id));
    }

    @Override
    public void onClose(final String id) {
        taskDispatcher.runOnUiThread(() -> notifyClosed(id));
    }

    @Override
    public void onShow(final String id) {
        taskDispatcher.runOnUiThread(() -> notifyShown(id));
    }

    public void resetDispatcher() {
        // Unlinking stops a later death of the old process from running cleanup again;
        // nativeUnsetDisplay runs only when a display was set.
        taskDispatcher.checkUiThread();

        if (dispatcher != null && deathRecipient != null) {
            dispatcher.asBinder().unlinkToDeath(deathRecipient, 0);
        }
        deathRecipient = null;
        dispatcher = null;
        if (displayActive) {
            nativeUnsetDisplay(nativePointer);
            displayActive = false;
        }
    }

    @Override
    public void setDispatcher(final IWebNotificationDispatcher dispatcher) {
        // Posted like the other binder entry points, so registration is ordered with them on the
        // UI thread.
        taskDispatcher.runOnUiThread(() -> connectDispatcher(dispatcher));
    }

    @Override
    public void unsetDispatcher(final IWebNotificationDispatcher dispatcher) {
        taskDispatcher.runOnUiThread(() -> clearDispatcher(dispatcher));
    }

    public WebNotificationDispatcherHost() {
        taskDispatcher.checkUiThread();
        nativePointer = nativeInit(this);
    }

    private void connectDispatcher(IWebNotificationDispatcher dispatcher) {
        // First come wins: with no dispatcher, link to death, store it, tell native a display
        // exists, then confirm with onConnected(true); otherwise the newcomer gets
        // onConnected(false). If linkToDeath throws, nothing is stored; if onConnected(true)
        // throws, registration stays.
        try {
            if (this.dispatcher == null) {
                // The recipient captures this exact dispatcher object so onDispatcherDied can tell
                // whether it is still the current one.
                IBinder.DeathRecipient recipient = () -> onDispatcherBinderDied(dispatcher);
                dispatcher.asBinder().linkToDeath(recipient, 0);
                this.dispatcher = dispatcher;
                deathRecipient = recipient;
                nativeSetDisplay(nativePointer);
                displayActive = true;
                this.dispatcher.onConnected(true);
            } else {
                dispatcher.onConnected(false);
            }
        } catch (RemoteException e) {
        }
    }

    private void notifyActionClicked(String id, int actionIndex) {
        nativeOnNotificationClicked(nativePointer, id, actionIndex);
    }
    private void notifyClicked(String id) {
        // -1 is the action index for a click with no action button.
        nativeOnNotificationClicked(nativePointer, id, -1);
    }
    private void notifyClosed(String id) {
        nativeOnNotificationClosed(nativePointer, id);
    }

    private void onDispatcherBinderDied(final IWebNotificationDispatcher dispatcher) {
        // Death notices come on a binder thread, so cleanup is posted to the UI thread like other
        // state changes.
        taskDispatcher.runOnUiThread(() -> onDispatcherDied(dispatcher));
    }

    private void onDispatcherDied(IWebNotificationDispatcher dispatcher) {
        if (this.dispatcher == null) {
            // Outdated death notification.
            return;
        }

        Log.i(TAG, "Dispatcher process died. Cleanup.");

        // Reference comparison works because the recipient captured the same object stored in
        // connectDispatcher.
        if (this.dispatcher == dispatcher) {
            resetDispatcher();
        }
    }

    private void notifyShown(String id) {
        nativeOnNotificationShown(nativePointer, id);
    }
    private native void nativeDispose(long nativePointer);
    private static native long nativeInit(WebNotificationDispatcherHost instance);
    private native void nativeOnNotificationClicked(long nativePointer,
            String notificationID, int actionIndex);
    private native void nativeOnNotificationClosed(long nativePointer, String notificationID);
    private native void nativeOnNotificationShown(long nativePointer, String notificationID);
    private native void nativeUnsetDisplay(long nativePointer);
    private native void nativeSetDisplay(long nativePointer);
}
