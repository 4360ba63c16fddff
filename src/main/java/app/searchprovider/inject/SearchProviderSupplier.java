/*
 * Adapts SearchProviderFactory to Dagger's Factory interface: get() pulls a Context from the
 * injected provider, then the static provideSearchProvider asks the factory to build the manager.
 */
package app.searchprovider.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.content.Context;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

public final class SearchProviderSupplier implements Factory<SearchEngineManager> {
    private final SearchProviderFactory factory;
    private final Provider<Context> contextProvider;

    public SearchProviderSupplier(
            final SearchProviderFactory factory, final Provider<Context> contextProvider) {
        this.factory = factory;
        this.contextProvider = contextProvider;
    }

    public static SearchProviderSupplier of(
            final SearchProviderFactory factory, final Provider<Context> contextProvider) {
        return new SearchProviderSupplier(factory, contextProvider);
    }

    public static SearchEngineManager provideSearchProvider(
            final SearchProviderFactory factory, final Context context) {
        // checkNotNullFromProvides throws if createSearchProvider returns null, so get() never
        // hands out null.
        return Preconditions.checkNotNullFromProvides(factory.createSearchProvider(context));
    }

    @Override
    public SearchEngineManager get() {
        // The Context is fetched again on each call and nothing is cached here, so every get()
        // creates a new SearchEngineManager.
        return provideSearchProvider(factory, contextProvider.get());
    }
}
