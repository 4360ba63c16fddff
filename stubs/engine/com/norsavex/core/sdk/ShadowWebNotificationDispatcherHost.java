// Stand-in for the engine's native side of WebNotificationDispatcherHost (libomi's notification
// display). It hands out a handle and keeps which notification events reached it; no page here
// shows notifications, so it never calls displayNotification.
package com.norsavex.core.sdk;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;

@Implements(className = "com.norsavex.core.sdk.WebNotificationDispatcherHost", isInAndroidSdk = false)
public class ShadowWebNotificationDispatcherHost extends ShadowBinder {
    private boolean displaySet;
    private final List<String> events = new ArrayList<>();

    @Implementation
    protected static long nativeInit(WebNotificationDispatcherHost instance) {
        return 1;
    }

    @Implementation
    protected void nativeDispose(long nativePointer) {
        displaySet = false;
    }

    @Implementation
    protected void nativeSetDisplay(long nativePointer) {
        displaySet = true;
    }

    @Implementation
    protected void nativeUnsetDisplay(long nativePointer) {
        displaySet = false;
    }

    @Implementation
    protected void nativeOnNotificationClicked(long nativePointer, String id, int actionIndex) {
        events.add("click " + id + " " + actionIndex);
    }

    @Implementation
    protected void nativeOnNotificationClosed(long nativePointer, String id) {
        events.add("close " + id);
    }

    @Implementation
    protected void nativeOnNotificationShown(long nativePointer, String id) {
        events.add("show " + id);
    }

    public boolean isDisplaySet() {
        return displaySet;
    }

    public List<String> getEvents() {
        return events;
    }
}
