package eula;

import android.content.Context;
import android.preference.PreferenceManager;

import app.analytics.EventTracker;
import app.analytics.InstallResult;

/**
 * An answer given through the EULA launch extra stands for both first-run screens: the terms are
 * taken as accepted, setup as completed, and tracking follows the usage-data answer.
 */
public class FirstRunEulaCallback implements EulaCallback {
    private final Context context;
    private final EulaPrefs prefs;
    private final EventTracker tracker;

    public FirstRunEulaCallback(Context context, EulaPrefs prefs, EventTracker tracker) {
        this.context = context;
        this.prefs = prefs;
        this.tracker = tracker;
    }

    private void completeFirstRun() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("accepted_tos_version", 3).apply();
        prefs.setSetupCompleted(true);
    }

    @Override
    public void onAccepted() {
        completeFirstRun();
        tracker.setEnabled(true);
        tracker.logBrowserInstall(InstallResult.TOS_AND_SHARING_ACCEPTED);
    }

    @Override
    public void onDeclined() {
        completeFirstRun();
        tracker.logBrowserInstall(InstallResult.TOS_ACCEPTED);
        tracker.setEnabled(false);
    }
}
