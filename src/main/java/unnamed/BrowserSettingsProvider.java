package unnamed;

import android.content.Context;

/**
 * Each get() fetches the context from contextProvider and asks the module for a new
 * BrowserSettings. The provider keeps no instance.
 */
public final class BrowserSettingsProvider implements Y1.b_2 {
    private final ProviderModule module;

    private final Z1.a_2 contextProvider;

    public BrowserSettingsProvider(ProviderModule module, Z1.a_2 contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public BrowserSettings get() {
        return provideBrowserSettings(module, (Context) contextProvider.get());
    }

    public static BrowserSettingsProvider create(ProviderModule module,
            Z1.a_2 contextProvider) {
        return new BrowserSettingsProvider(module, contextProvider);
    }

    public static BrowserSettings provideBrowserSettings(
            ProviderModule instance, Context context) {
        // The module's result passes through Y1.d_2.f before being returned.
        return Y1.d_2.f(instance.createBrowserSettings(context));
    }
}
