/*
 * Adapts AnalyticsModule.createShareConditions to a Dagger Factory. The ShareConditionList it
 * returns is the type that ViewFactory.provideView casts its window to.
 */
package app.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import com.norsavex.core.browser.util.DebugUtil;

/**
 * Supplies an AnalyticsModule.ShareConditionList built from a DebugUtil and a Context. Both providers are queried
 * again on every get().
 */
public final class WindowFactory implements Factory {
    private final AnalyticsModule module;
    private final Provider debugUtilProvider;
    private final Provider contextProvider;

    public WindowFactory(AnalyticsModule localModule, Provider debugUtilProvider, Provider contextProvider) {
        module = localModule;
        this.debugUtilProvider = debugUtilProvider;
        this.contextProvider = contextProvider;
    }

    public static WindowFactory create(AnalyticsModule localModule, Provider debugUtilProvider,
            Provider contextProvider) {
        return new WindowFactory(localModule, debugUtilProvider, contextProvider);
    }

    /**
     * Static form used by get(). Preconditions.checkNotNullFromProvides throws
     * NullPointerException if createShareConditions returns null, so no caller receives null.
     */
    public static AnalyticsModule.ShareConditionList provideWindow(AnalyticsModule localModule, DebugUtil util, Context context) {
        return Preconditions.checkNotNullFromProvides(localModule.createShareConditions(util, context));
    }

    @Override
    public AnalyticsModule.ShareConditionList get() {
        // A provider that returns something other than a DebugUtil or a Context fails here with
        // ClassCastException before the module is called.
        return provideWindow(module, (DebugUtil) debugUtilProvider.get(), (Context) contextProvider.get());
    }
}
