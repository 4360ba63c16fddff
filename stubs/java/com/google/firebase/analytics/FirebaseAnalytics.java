// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics (not served by a
// registry reachable here). Events and user properties go to logcat; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private boolean mCollectionEnabled = true;

    /**
     * The context is ignored here, and the collection flag lives only in memory, unlike Firebase,
     * which keeps it across restarts.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.i(TAG, "Analytics collection enabled: " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        if (!mCollectionEnabled) return;
        Log.i(TAG, "Event: " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        if (!mCollectionEnabled) return;
        Log.i(TAG, "User property: " + name + "=" + value);
    }
}
