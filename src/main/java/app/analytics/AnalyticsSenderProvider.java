package app.analytics;

import android.content.Context;

/**
 * The AND result selects the logger and the OR result selects the dummy. Both arrive untyped.
 */
public final class AnalyticsSenderProvider implements Y1.b_2 {
    private final AnalyticsModule module;
    private final Z1.a_2 contextProvider;
    private final Z1.a_2 andConditionProvider;
    private final Z1.a_2 orConditionProvider;

    public AnalyticsSenderProvider(AnalyticsModule module, Z1.a_2 contextProvider, Z1.a_2 andConditionProvider, Z1.a_2 orConditionProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.andConditionProvider = andConditionProvider;
        this.orConditionProvider = orConditionProvider;
    }

    public static AnalyticsSenderProvider create(AnalyticsModule module, Z1.a_2 contextProvider, Z1.a_2 andConditionProvider, Z1.a_2 orConditionProvider) {
        return new AnalyticsSenderProvider(module, contextProvider, andConditionProvider, orConditionProvider);
    }

    @Override
    public BrowserListener get() {
        // The argument order must stay AND then OR, matching createSender's parameters.
        return provideSender(module, (Context) contextProvider.get(), andConditionProvider.get(), orConditionProvider.get());
    }

    /**
     * Swapping the two conditions throws ClassCastException, because each is cast to its own type.
     */
    public static BrowserListener provideSender(AnalyticsModule instance, Context context, Object useLoggerAnalyticsSenderCondition, Object useDummyAnalyticsSenderCondition) {
        return (BrowserListener) Y1.d_2.f(instance.createSender(context, (AnalyticsModule.AndCondition) useLoggerAnalyticsSenderCondition, (AnalyticsModule.OrCondition) useDummyAnalyticsSenderCondition));
    }
}
