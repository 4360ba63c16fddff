/*
 * Factory for the EventTracker: get() takes a sender and a Context from its providers and hands
 * them to the module's createEventTracker, which reads the stored sharing preference to set the
 * tracker's initial enabled state. The sender provider is asked on every get(), so each tracker
 * receives whatever sender that provider returns at that moment.
 */
package app.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

public final class AnalyticsTrackerProvider implements Factory {
    private final AnalyticsModule module;
    private final Provider senderProvider;
    private final Provider contextProvider;

    public AnalyticsTrackerProvider(AnalyticsModule module, Provider senderProvider, Provider contextProvider) {
        this.module = module;
        this.senderProvider = senderProvider;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsTrackerProvider create(AnalyticsModule module, Provider senderProvider, Provider contextProvider) {
        return new AnalyticsTrackerProvider(module, senderProvider, contextProvider);
    }

    @Override
    public EventTracker get() {
        return provideEventTracker(module, (BrowserListener) senderProvider.get(), (Context) contextProvider.get());
    }

    public static EventTracker provideEventTracker(AnalyticsModule instance, BrowserListener sender, Context context) {
        return (EventTracker) Preconditions.checkNotNullFromProvides(instance.createEventTracker(sender, context));
    }
}
