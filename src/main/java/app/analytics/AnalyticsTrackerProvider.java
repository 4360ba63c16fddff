package app.analytics;

import android.content.Context;

/**
 * Each get() calls createEventTracker, which reads the share preference at that moment.
 */
public final class AnalyticsTrackerProvider implements Y1.b_2 {
    private final AnalyticsModule module;
    private final Z1.a_2 senderProvider;
    private final Z1.a_2 contextProvider;

    public AnalyticsTrackerProvider(AnalyticsModule module, Z1.a_2 senderProvider, Z1.a_2 contextProvider) {
        this.module = module;
        this.senderProvider = senderProvider;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsTrackerProvider create(AnalyticsModule module, Z1.a_2 senderProvider, Z1.a_2 contextProvider) {
        return new AnalyticsTrackerProvider(module, senderProvider, contextProvider);
    }

    @Override
    public EventTracker get() {
        // Both provider results are cast, so a provider of the wrong type fails with
        // ClassCastException.
        return provideEventTracker(module, (BrowserListener) senderProvider.get(), (Context) contextProvider.get());
    }

    public static EventTracker provideEventTracker(AnalyticsModule instance, BrowserListener sender, Context context) {
        return (EventTracker) Y1.d_2.f(instance.createEventTracker(sender, context));
    }
}
