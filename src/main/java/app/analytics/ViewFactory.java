package app.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies an AnalyticsModule.AndCondition for the window returned by windowProvider. The provider is queried
 * on every get().
 */
public final class ViewFactory implements Factory {
    private final AnalyticsModule module;
    private final Provider windowProvider;

    public ViewFactory(AnalyticsModule localModule, Provider windowProvider) {
        module = localModule;
        this.windowProvider = windowProvider;
    }

    public static ViewFactory create(AnalyticsModule localModule, Provider windowProvider) {
        return new ViewFactory(localModule, windowProvider);
    }

    /**
     * A window that is not an AnalyticsModule.ShareConditionList throws ClassCastException.
     */
    public static AnalyticsModule.AndCondition provideView(AnalyticsModule localModule, Object window) {
        return Preconditions.checkNotNullFromProvides(localModule.createAndCondition((AnalyticsModule.ShareConditionList) window));
    }

    @Override
    public AnalyticsModule.AndCondition get() {
        return provideView(module, windowProvider.get());
    }
}
