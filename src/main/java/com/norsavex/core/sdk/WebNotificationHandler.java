package com.norsavex.core.sdk;

/**
 * Application need to implement this class in order to display
 * notification properly.
 */
public interface WebNotificationHandler {
    void displayNotification(WebNotification notification);
    void closeNotification(String notificationId);
    /**
     * Also called with false when replaced by another handler.
     */
    void onConnectionToBrowserServiceChanged(boolean connected);
}
