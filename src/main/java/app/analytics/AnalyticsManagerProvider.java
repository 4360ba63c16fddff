/*
 * Factory that builds an AnalyticsManager: get() pulls a Context from its provider and delegates
 * to the module's createAnalyticsManager, which constructs a new manager on each call.
 */
package app.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

public final class AnalyticsManagerProvider implements Factory {
    private final AnalyticsModule module;
    private final Provider contextProvider;

    public AnalyticsManagerProvider(AnalyticsModule module, Provider contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsManagerProvider create(AnalyticsModule module, Provider contextProvider) {
        return new AnalyticsManagerProvider(module, contextProvider);
    }

    @Override
    public AnalyticsManager get() {
        return provideManager(module, (Context) contextProvider.get());
    }

    /**
     * checkNotNullFromProvides throws if the module returns null, so this method never hands back
     * a null manager.
     */
    public static AnalyticsManager provideManager(AnalyticsModule instance, Context context) {
        return (AnalyticsManager) Preconditions.checkNotNullFromProvides(
                instance.createAnalyticsManager(context)
        );
    }
}
