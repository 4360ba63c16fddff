package app.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an AnalyticsModule.OrCondition for the session returned by sessionProvider. The provider is
 * queried on every get().
 */
public final class TabFactory implements Factory {
    private final AnalyticsModule module;
    private final Provider sessionProvider;

    public TabFactory(AnalyticsModule localModule, Provider sessionProvider) {
        module = localModule;
        this.sessionProvider = sessionProvider;
    }

    public static TabFactory create(AnalyticsModule localModule, Provider sessionProvider) {
        return new TabFactory(localModule, sessionProvider);
    }

    /**
     * A session that is not an AnalyticsModule.SenderConditionList throws ClassCastException.
     */
    public static AnalyticsModule.OrCondition provideTab(AnalyticsModule localModule, Object session) {
        return Preconditions.checkNotNullFromProvides(localModule.createOrCondition((AnalyticsModule.SenderConditionList) session));
    }

    @Override
    public AnalyticsModule.OrCondition get() {
        return provideTab(module, sessionProvider.get());
    }
}
