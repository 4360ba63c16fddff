// Stand-in for the engine's native side of WebNotificationDispatcherHost (libomi's notification
// display). It hands out a handle and keeps which notification events reached it. A test shows and
// closes a notification as a page would (show, close): the stand-in calls displayNotification and
// closeNotification as the engine does.
package com.norsavex.core.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.norsavex.core.sdk.WebNotificationDispatcherHost", isInAndroidSdk = false)
public class ShadowWebNotificationDispatcherHost extends ShadowBinder {
    @RealObject
    private WebNotificationDispatcherHost realObject;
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

    /** A page shows a notification; actions are {name, title} pairs. */
    public void show(String id, String origin, String title, String body, String[][] actions) {
        Object actionInfos = ReflectionHelpers.callStaticMethod(NotificationActionInfo.class,
                "createNotificationActionInfoArray", ClassParameter.from(String[][].class, actions));
        ReflectionHelpers.callInstanceMethod(realObject, "displayNotification",
                ClassParameter.from(String.class, id), ClassParameter.from(String.class, origin),
                ClassParameter.from(String.class, title), ClassParameter.from(String.class, body),
                ClassParameter.from(Bitmap.class, null), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(NotificationActionInfo[].class, actionInfos));
    }

    /** A page closes a notification it showed. */
    public void close(String id) {
        ReflectionHelpers.callInstanceMethod(realObject, "closeNotification",
                ClassParameter.from(String.class, id));
    }

    public boolean isDisplaySet() {
        return displaySet;
    }

    public List<String> getEvents() {
        return events;
    }
}
