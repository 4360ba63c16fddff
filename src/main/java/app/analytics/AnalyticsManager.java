/*
 * Keeps the event tracker and share-consent preferences, injected through the app component during
 * construction, and applies the opt-out choice to the tracker; it also stores entry and exit
 * points, which stay null until set.
 */
package app.analytics;

import android.content.Context;

import com.norsavex.core.browser.BaseApp;
import eula.EulaPrefs;

public class AnalyticsManager {

    public EventTracker tracker;
    public EulaPrefs shareConsent;

    private EntryPoint entryPoint;
    private ExitPoint exitEntryPoint;

    public AnalyticsManager(Context context) {
        BaseApp.getAppComponent(context).injectAnalyticsManager(this);
    }

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public ExitPoint getExitEntryPoint() {
        return exitEntryPoint;
    }

    /**
     * Opting out always disables tracking; opting back in re-enables it only when sharing consent
     * was accepted.
     */
    public void applyOptOut(boolean optOut) {
        if (optOut) {
            tracker.setEnabled(false);
        } else {
            tracker.setEnabled(shareConsent.isShareDataAccepted());
        }
    }

    public void setEntryPoint(EntryPoint entryPoint) {
        this.entryPoint = entryPoint;
    }

    public void setExitEntryPoint(ExitPoint exitEntryPoint) {
        this.exitEntryPoint = exitEntryPoint;
    }
}
