package app.analytics;

import android.content.Context;

/**
 * The AnalyticsManager constructor injects itself through the app component.
 */
public final class AnalyticsManagerProvider implements Y1.b_2 {
    private final AnalyticsModule module;
    private final Z1.a_2 contextProvider;

    public AnalyticsManagerProvider(AnalyticsModule module, Z1.a_2 contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsManagerProvider create(AnalyticsModule module, Z1.a_2 contextProvider) {
        return new AnalyticsManagerProvider(module, contextProvider);
    }

    @Override
    public AnalyticsManager get() {
        return provideManager(module, (Context) contextProvider.get());
    }

    /**
     * The context passed here must reach an app component that can inject AnalyticsManager.
     */
    public static AnalyticsManager provideManager(AnalyticsModule instance, Context context) {
        return (AnalyticsManager) Y1.d_2.f(
                instance.createAnalyticsManager(context)
        );
    }
}
