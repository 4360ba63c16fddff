package app.analytics;

import prefs.EulaPrefs;
import unnamed.r2$b;

/**
 * The static setters write AnalyticsManager's public fields directly, so those fields must stay
 * public.
 */
public final class AnalyticsManagerInjector implements r2$b {

    private final Z1.a_2 trackerProvider;
    private final Z1.a_2 consentProvider;

    public AnalyticsManagerInjector(Z1.a_2 trackerProvider, Z1.a_2 consentProvider) {
        this.trackerProvider = trackerProvider;
        this.consentProvider = consentProvider;
    }

    public static r2$b create(Z1.a_2 trackerProvider, Z1.a_2 consentProvider) {
        return new AnalyticsManagerInjector(trackerProvider, consentProvider);
    }

    /**
     * The tracker is set before consent. A provider returning the wrong type fails here with
     * ClassCastException.
     */
    public void injectMembers(AnalyticsManager instance) {
        injectTracker(instance, (EventTracker) trackerProvider.get());
        injectConsent(instance, (EulaPrefs) consentProvider.get());
    }

    /**
     * A non-AnalyticsManager argument throws ClassCastException.
     */
    public void injectInstance(Object instance) {
        injectMembers((AnalyticsManager) instance);
    }

    public static void injectTracker(AnalyticsManager instance, EventTracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectConsent(AnalyticsManager instance, EulaPrefs consent) {
        instance.shareConsent = consent;
    }
}
