package com.norsavex.core.shared;

import com.norsavex.core.shared.WebNotificationData;

interface IWebNotificationDispatcher {
    void displayNotification(in WebNotificationData data);
    void closeNotification(String notificationId);
    void onConnected(boolean isConnected);
}
