package app.browser;

import app.db.favorites.OpenGraphRepository;

import recommendations.IconResolver;

import Z1.a_2;

import unnamed.r2$b;

public final class ThumbnailGeneratorInjector implements r2$b {
    private final a_2 fetcherProvider;
    private final a_2 cacheProvider;

    public ThumbnailGeneratorInjector(a_2 fetcherProvider, a_2 cacheProvider) {
        this.fetcherProvider = fetcherProvider;
        this.cacheProvider = cacheProvider;
    }

    public static r2$b create(a_2 fetcherProvider, a_2 cacheProvider) {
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
    public void e(Object instance) {
        injectMembers((ThumbnailGenerator) instance);
    }
}
