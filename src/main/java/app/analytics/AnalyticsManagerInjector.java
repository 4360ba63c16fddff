/*
 * Fills an AnalyticsManager's public tracker and shareConsent fields from two untyped providers.
 * The Object overload of injectMembers casts its argument and forwards to the typed one, which
 * fetches a value from each provider on every call; passing anything other than an
 * AnalyticsManager raises ClassCastException. The static inject methods let callers assign either
 * field directly.
 */
package app.analytics;

import javax.inject.Provider;

import eula.EulaPrefs;
import dagger.MembersInjector;

public final class AnalyticsManagerInjector implements MembersInjector {

    private final Provider trackerProvider;
    private final Provider consentProvider;

    public AnalyticsManagerInjector(Provider trackerProvider, Provider consentProvider) {
        this.trackerProvider = trackerProvider;
        this.consentProvider = consentProvider;
    }

    public static MembersInjector create(Provider trackerProvider, Provider consentProvider) {
        return new AnalyticsManagerInjector(trackerProvider, consentProvider);
    }

    public void injectMembers(AnalyticsManager instance) {
        injectTracker(instance, (EventTracker) trackerProvider.get());
        injectConsent(instance, (EulaPrefs) consentProvider.get());
    }

    public void injectMembers(Object instance) {
        injectMembers((AnalyticsManager) instance);
    }

    public static void injectTracker(AnalyticsManager instance, EventTracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectConsent(AnalyticsManager instance, EulaPrefs consent) {
        instance.shareConsent = consent;
    }
}
