package app.searchprovider.inject;

import Y1.b_2;
import Y1.d_2;

import Z1.a_2;

import android.content.Context;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

/**
 * Builds a SearchEngineManager from the factory, asking contextProvider for the Context at each
 * get() call.
 */
public final class SearchProviderSupplier implements b_2<SearchEngineManager> {
    private final SearchProviderFactory factory;
    private final a_2<Context> contextProvider;

    public SearchProviderSupplier(
            final SearchProviderFactory factory, final a_2<Context> contextProvider) {
        this.factory = factory;
        this.contextProvider = contextProvider;
    }

    public static SearchProviderSupplier of(
            final SearchProviderFactory factory, final a_2<Context> contextProvider) {
        return new SearchProviderSupplier(factory, contextProvider);
    }

    public static SearchEngineManager provideSearchProvider(
            final SearchProviderFactory factory, final Context context) {
        return d_2.f(factory.createSearchProvider(context));
    }

    @Override
    public SearchEngineManager get() {
        // Each call builds a new manager through the factory; this class keeps no instance.
        return provideSearchProvider(factory, contextProvider.get());
    }
}
