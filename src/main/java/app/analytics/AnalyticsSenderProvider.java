/*
 * Factory that produces the analytics sender: get() resolves a Context and the two condition
 * values from their providers and passes them to the module's createSender. The conditions arrive
 * as Object because the providers are untyped; provideSender casts them to AndCondition and
 * OrCondition, so a provider yielding any other type fails with ClassCastException.
 */
package app.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

public final class AnalyticsSenderProvider implements Factory {
    private final AnalyticsModule module;
    private final Provider contextProvider;
    private final Provider andConditionProvider;
    private final Provider orConditionProvider;

    public AnalyticsSenderProvider(AnalyticsModule module, Provider contextProvider, Provider andConditionProvider, Provider orConditionProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.andConditionProvider = andConditionProvider;
        this.orConditionProvider = orConditionProvider;
    }

    public static AnalyticsSenderProvider create(AnalyticsModule module, Provider contextProvider, Provider andConditionProvider, Provider orConditionProvider) {
        return new AnalyticsSenderProvider(module, contextProvider, andConditionProvider, orConditionProvider);
    }

    @Override
    public BrowserListener get() {
        return provideSender(module, (Context) contextProvider.get(), andConditionProvider.get(), orConditionProvider.get());
    }

    public static BrowserListener provideSender(AnalyticsModule instance, Context context, Object useLoggerAnalyticsSenderCondition, Object useDummyAnalyticsSenderCondition) {
        // A null result from createSender makes checkNotNullFromProvides throw instead of
        // returning null.
        return (BrowserListener) Preconditions.checkNotNullFromProvides(instance.createSender(context, (AnalyticsModule.AndCondition) useLoggerAnalyticsSenderCondition, (AnalyticsModule.OrCondition) useDummyAnalyticsSenderCondition));
    }
}
