/*
 * Logs page-load timing. onPageStarted saves a start time in the default shared preferences
 * whenever the URL differs from the last one saved, and onPageFinished reads it back to log the
 * elapsed seconds. Each log line tags the tab with the context's identity hash code. Because these
 * preferences are app-wide, all tabs share one start time and one previous URL.
 */
package quarenex.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PerfLogger implements PerfListener {
    @Override
    public void onPageFinished(Context context, String url) {
        Log.d("quarenex_[perf-test]", "Finish Page URL=" + url + " Tab_HASH_ID=" + System.identityHashCode(context));
        Log.d("quarenex_[perf-test]", "Finish Tab_HASH_ID=" + System.identityHashCode(context));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long now = System.currentTimeMillis();
        // With no saved start time the default is now, so the elapsed time is 0.0. For example, a
        // start of 1000 ms and a now of 3500 ms give 2.5 seconds.
        long startTimestamp = prefs.getLong("log_start_timestamp", now);
        double seconds = (now - startTimestamp) / 1000.0;
        // log_url_id is read with a default of 0, and this class never writes it.
        int id = prefs.getInt("log_url_id", 0);
        Log.d("quarenex_[perf-test]", "ID=" + id + ",Time=" + seconds + " Tab_HASH_ID=" + System.identityHashCode(context));
        Log.d("quarenex_[perf-test]", "------------------------");
    }

    @Override
    public void onUrlChanged() {
        Log.d("quarenex_[perf-test]", "onUrlChanged");
    }

    @Override
    public void onSpinnerEnd(Context context) {
        Log.d("quarenex_[perf-test]", "End spinner loading Tab_HASH_ID=" + System.identityHashCode(context));
    }

    @Override
    public void onSpinnerStart(Context context) {
        Log.d("quarenex_[perf-test]", "Start spinner loading Tab_HASH_ID=" + System.identityHashCode(context));
    }

    @Override
    public void onPageStarted(Context context, String url) {
        Log.d("quarenex_[perf-test]", "Start Page URL=" + url + " Tab_HASH_ID=" + System.identityHashCode(context));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        String previousUrl = prefs.getString("log_previous_url", "");

        // A reload of the same URL keeps the first start time, so the finish time counts from the
        // first load.
        if (!url.equals(previousUrl)) {
            long now = System.currentTimeMillis();
            editor.putLong("log_start_timestamp", now);
            Log.d("quarenex_[perf-test]", "NewRequest");
        }

        editor.putString("log_previous_url", url);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following onPageFinished sees the new values.
        editor.apply();
    }

    @Override
    public void onTabActive(Context context) {
        Log.d("quarenex_[perf-test]", "On Tab_HASH_ID=" + System.identityHashCode(context));
    }
}
