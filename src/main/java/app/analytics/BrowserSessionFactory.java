package app.analytics;

import android.content.Context;

import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.DeviceProfile;

/**
 * Each get() asks all three providers again and hands their results to the module, so nothing is
 * cached by this class.
 */
public final class BrowserSessionFactory implements Y1.b_2 {
    private final BrowserModule module;
    private final Z1.a_2 debugUtilProvider;
    private final Z1.a_2 deviceProfileProvider;
    private final Z1.a_2 contextProvider;

    public BrowserSessionFactory(BrowserModule localModule, Z1.a_2 debugUtilProvider,
            Z1.a_2 deviceProfileProvider, Z1.a_2 contextProvider) {
        module = localModule;
        this.debugUtilProvider = debugUtilProvider;
        this.deviceProfileProvider = deviceProfileProvider;
        this.contextProvider = contextProvider;
    }

    public static BrowserSessionFactory create(BrowserModule localModule, Z1.a_2 debugUtilProvider,
            Z1.a_2 deviceProfileProvider, Z1.a_2 contextProvider) {
        return new BrowserSessionFactory(localModule, debugUtilProvider, deviceProfileProvider, contextProvider);
    }

    /**
     * Static entry point also used by get(). The module's session passes through Y1.d_2.f before
     * it is returned.
     */
    public static BrowserModule.BrowserSession provideBrowserSession(BrowserModule localModule, DebugUtil util,
            DeviceProfile settings, Context context) {
        return Y1.d_2.f(localModule.provideBrowserSession(util, settings, context));
    }

    @Override
    public BrowserModule.BrowserSession get() {
        // The casts expect DebugUtil, DeviceProfile and Context, in that order. A provider of
        // another type throws ClassCastException here.
        return provideBrowserSession(module, (DebugUtil) debugUtilProvider.get(),
                (DeviceProfile) deviceProfileProvider.get(), (Context) contextProvider.get());
    }
}
