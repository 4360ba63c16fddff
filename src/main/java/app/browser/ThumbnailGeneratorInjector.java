package app.browser;

import app.db.favorites.OpenGraphRepository;

import recommendations.IconResolver;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ThumbnailGeneratorInjector implements MembersInjector {
    private final Provider fetcherProvider;
    private final Provider cacheProvider;

    public ThumbnailGeneratorInjector(Provider fetcherProvider, Provider cacheProvider) {
        this.fetcherProvider = fetcherProvider;
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector create(Provider fetcherProvider, Provider cacheProvider) {
        return new ThumbnailGeneratorInjector(fetcherProvider, cacheProvider);
    }

    public static void setCache(ThumbnailGenerator instance, OpenGraphRepository cache) {
        instance.openGraphRepository = cache;
    }

    public static void setFetcher(ThumbnailGenerator instance, IconResolver fetcher) {
        instance.resolver = fetcher;
    }

    /**
     * fetcherProvider supplies the IconResolver stored in resolver, and cacheProvider supplies the
     * OpenGraphRepository. ThumbnailGenerator.start calls inject before creating the executor, so
     * both are set before any lookup.
     */
    public void injectMembers(ThumbnailGenerator instance) {
        setFetcher(instance, (IconResolver) fetcherProvider.get());
        setCache(instance, (OpenGraphRepository) cacheProvider.get());
    }

    /**
     * Delegates to injectMembers; any other type throws ClassCastException.
     */
    public void injectMembers(Object instance) {
        injectMembers((ThumbnailGenerator) instance);
    }
}
