/*
 * Adapts AnalyticsModule.createSenderConditions to a Dagger Factory. get() pulls a DebugUtil, a
 * DeviceProfile and a Context from its providers and hands them, with the module, to
 * provideBrowserSession. The SenderConditionList it yields is the type that TabFactory.provideTab
 * casts its session to, so this factory's output fits that input.
 */
package app.analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.DeviceProfile;

public final class BrowserSessionFactory implements Factory {
    private final AnalyticsModule module;
    private final Provider debugUtilProvider;
    private final Provider deviceProfileProvider;
    private final Provider contextProvider;

    public BrowserSessionFactory(AnalyticsModule localModule, Provider debugUtilProvider,
            Provider deviceProfileProvider, Provider contextProvider) {
        module = localModule;
        this.debugUtilProvider = debugUtilProvider;
        this.deviceProfileProvider = deviceProfileProvider;
        this.contextProvider = contextProvider;
    }

    public static BrowserSessionFactory create(AnalyticsModule localModule, Provider debugUtilProvider,
            Provider deviceProfileProvider, Provider contextProvider) {
        return new BrowserSessionFactory(localModule, debugUtilProvider, deviceProfileProvider, contextProvider);
    }

    /**
     * Static entry point also used by get(). The module's session passes through Preconditions.checkNotNullFromProvides before
     * it is returned.
     */
    public static AnalyticsModule.SenderConditionList provideBrowserSession(AnalyticsModule localModule, DebugUtil util,
            DeviceProfile settings, Context context) {
        return Preconditions.checkNotNullFromProvides(localModule.createSenderConditions(util, settings, context));
    }

    @Override
    public AnalyticsModule.SenderConditionList get() {
        // Nothing is cached here. The three providers are asked again on each call, in argument
        // order with debugUtil first, and an object of the wrong type fails its cast with
        // ClassCastException before the module runs.
        return provideBrowserSession(module, (DebugUtil) debugUtilProvider.get(),
                (DeviceProfile) deviceProfileProvider.get(), (Context) contextProvider.get());
    }
}
