package app.analytics;

import android.content.Context;

import com.norsavex.core.browser.util.DebugUtil;

/**
 * Supplies a BrowserModule.Window built from a DebugUtil and a Context. Both providers are queried
 * again on every get().
 */
public final class WindowFactory implements Y1.b_2 {
    private final BrowserModule module;
    private final Z1.a_2 debugUtilProvider;
    private final Z1.a_2 contextProvider;

    public WindowFactory(BrowserModule localModule, Z1.a_2 debugUtilProvider, Z1.a_2 contextProvider) {
        module = localModule;
        this.debugUtilProvider = debugUtilProvider;
        this.contextProvider = contextProvider;
    }

    public static WindowFactory create(BrowserModule localModule, Z1.a_2 debugUtilProvider,
            Z1.a_2 contextProvider) {
        return new WindowFactory(localModule, debugUtilProvider, contextProvider);
    }

    public static BrowserModule.Window provideWindow(BrowserModule localModule, DebugUtil util, Context context) {
        return Y1.d_2.f(localModule.provideWindow(util, context));
    }

    @Override
    public BrowserModule.Window get() {
        // The argument order must match provideWindow: debug utility first, then context. A
        // wrongly typed provider fails with ClassCastException.
        return provideWindow(module, (DebugUtil) debugUtilProvider.get(), (Context) contextProvider.get());
    }
}
