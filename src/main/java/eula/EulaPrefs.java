package eula;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's answers to the first-run agreements. The usage-data agreement is kept under the key
 * that EventTracker's initial state is read from.
 */
public class EulaPrefs {
    private static final String KEY_EULA_ACCEPTED = "share_browser_data";
    private static final String KEY_SETUP_COMPLETED = "setup_completed";

    private final SharedPreferences prefs;

    public EulaPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isAccepted() {
        return prefs.getBoolean(KEY_EULA_ACCEPTED, false);
    }

    public boolean isShareDataAccepted() {
        return isAccepted();
    }

    public void setEulaAccepted(boolean accepted) {
        prefs.edit().putBoolean(KEY_EULA_ACCEPTED, accepted).apply();
    }

    public boolean isSetupCompleted() {
        return prefs.getBoolean(KEY_SETUP_COMPLETED, false);
    }

    public void setSetupCompleted(boolean completed) {
        prefs.edit().putBoolean(KEY_SETUP_COMPLETED, completed).apply();
    }
}
