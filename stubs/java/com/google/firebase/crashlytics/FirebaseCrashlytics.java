// Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics (not served by a
// registry reachable here). Keys and log messages go to logcat; no report is kept or sent.
// Shortened names as the code writes them: a() = deleteUnsentReports, d(String) = log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics sInstance;

    private boolean mCollectionEnabled = true;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) sInstance = new FirebaseCrashlytics();
        return sInstance;
    }

    public void a() {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.i(TAG, "Crashlytics collection enabled: " + enabled);
    }

    public void setCustomKey(String key, String value) {
        if (!mCollectionEnabled) return;
        Log.i(TAG, "Custom key: " + key + "=" + value);
    }

    public void d(String message) {
        if (!mCollectionEnabled) return;
        Log.i(TAG, "Log: " + message);
    }
}
