// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.internal.Logger
// (firebase-crashlytics is not served by a registry reachable here), under the name the code
// writes: messages go to logcat.
package crashreporting;

import android.util.Log;

public class CrashlyticsLog {
    private static final String TAG = "FirebaseCrashlytics";
    private static final CrashlyticsLog sInstance = new CrashlyticsLog();

    public static CrashlyticsLog getInstance() {
        return sInstance;
    }

    public void debug(String text) {
        Log.d(TAG, text);
    }

    public void info(String text) {
        Log.i(TAG, text);
    }

    public void warn(String text) {
        Log.w(TAG, text);
    }
}
