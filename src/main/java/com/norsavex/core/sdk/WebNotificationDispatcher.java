/*
 * Receives notification display and close requests from the host over binder and hands them to an
 * application-supplied WebNotificationHandler, then reports user clicks, shows and closes back to
 * the host by notification id. setHost must be called before setHandlerAndConnect, which registers
 * this dispatcher with the host once. The host's onConnected answer sets the connection status and
 * is passed on to the current handler. Binder entry points post their work to the UI thread, so
 * host, handler and status are only read and changed there. While no handler is set, incoming
 * notifications are reported to the host as closed.
 */
package com.norsavex.core.sdk;

import android.os.RemoteException;

import com.norsavex.core.shared.IWebNotificationDispatcher;
import com.norsavex.core.shared.IWebNotificationDispatcherHost;
import com.norsavex.core.shared.WebNotificationData;
import org.chromium.base.ThreadUtils;

/**
 * This class handle connection to browser service and display/hide notification in response to
 * server requests.
 */
class WebNotificationDispatcher extends IWebNotificationDispatcher.Stub {

    /**
     * NOT_CONNECTED until host.setDispatcher is called, CONNECTING until the host answers through
     * onConnected, then CONNECTED or back to NOT_CONNECTED depending on that answer.
     */
    private enum ConnectionStatus {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED;
    }

    private IWebNotificationDispatcherHost host;
    private WebNotificationHandler handler;
    private ConnectionStatus status = ConnectionStatus.NOT_CONNECTED;

    /**
     * Swaps the handler and starts registration only when not yet registered. Example: CONNECTED
     * with handler A, called with B: B gets onConnectionToBrowserServiceChanged(true), then A gets
     * false, and B becomes current. Passing the current handler again changes nothing, and passing
     * null only tells the old handler false.
     */
    public void setHandlerAndConnect(WebNotificationHandler handler) throws RemoteException {
        ThreadUtils.checkUiThread();
        assert host != null;

        switch (status) {
        case CONNECTED:
            if (handler != null && handler != this.handler) {
                handler.onConnectionToBrowserServiceChanged(true);
            }
            break;

        case CONNECTING:
            break;

        // Status stays CONNECTING until the host replies, so a second call in that window does not
        // register again.
        case NOT_CONNECTED:
            host.setDispatcher(this);
            status = ConnectionStatus.CONNECTING;
            break;

        default:
            throw new IllegalStateException("Unknown state: " + status);
        }

        if (this.handler != null && handler != this.handler) {
            this.handler.onConnectionToBrowserServiceChanged(false);
        }
        this.handler = handler;
    }

    public void setHost(IWebNotificationDispatcherHost host) {
        ThreadUtils.checkUiThread();
        this.host = host;
    }

    @Override
    public void closeNotification(final String notificationId) {
        // Binder calls arrive off the UI thread; posting keeps handler and host access on the
        // thread the other methods check for.
        ThreadUtils.runOnUiThread(() -> dismissNotification(notificationId));
    }

    public void dispose() {
        ThreadUtils.checkUiThread();

        try {
            // A RemoteException here is ignored, and status and handler are left as they are.
            host.unsetDispatcher(this);
        } catch (RemoteException e) {
        }
    }

    @Override
    public void displayNotification(final WebNotificationData data) {
        ThreadUtils.runOnUiThread(() -> showNotification(data));
    }

    private void dismissNotification(String id) {
        if (handler == null) {
            // No handler: report the notification as closed to the host.
            try {
                host.onClose(id);
            } catch (RemoteException ex) {
            }

            return;
        }
        handler.closeNotification(id);
    }

    public void onClick(WebNotification notification) {
        ThreadUtils.checkUiThread();

        try {
            host.onClick(notification.getId());
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }
    }

    /**
     * actionNum is passed through unchanged; plain clicks go through the other overload.
     */
    public void onClick(WebNotification notification, int actionNum) {
        ThreadUtils.checkUiThread();

        try {
            host.onClickWithAction(notification.getId(), actionNum);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }
    }

    public void onClose(WebNotification notification) {
        ThreadUtils.checkUiThread();

        try {
            host.onClose(notification.getId());
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }
    }

    @Override
    public void onConnected(boolean isConnected) {
        ThreadUtils.runOnUiThread(() -> onConnectionChanged(isConnected));
    }

    private void onConnectionChanged(boolean isConnected) {
        // Status is updated even without a handler, so a handler set later while CONNECTED is told
        // true at once.
        status = isConnected ? ConnectionStatus.CONNECTED : ConnectionStatus.NOT_CONNECTED;

        if (handler == null) {
            return;
        }
        handler.onConnectionToBrowserServiceChanged(isConnected);
    }

    public void onShow(WebNotification notification) {
        ThreadUtils.checkUiThread();

        try {
            host.onShow(notification.getId());
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteException(e);
        }
    }

    private void showNotification(final WebNotificationData data) {
        if (handler == null) {
            // No handler: report the notification as closed to the host.
            try {
                host.onClose(data.id);
            } catch (RemoteException ex) {
            }

            return;
        }

        // The WebNotification is built with this dispatcher along with the received data.
        WebNotification notification = new WebNotification(this, data);
        handler.displayNotification(notification);
    }
}
