/*
 * Dagger members injector that fills ThumbnailGenerator's package-private resolver and
 * openGraphRepository fields from two providers; it can assign them directly because both classes
 * share a package.
 */
package app.browser;

import app.db.favorites.OpenGraphRepository;

import recommendations.IconResolver;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ThumbnailGeneratorInjector implements MembersInjector {
    private final Provider resolverProvider;
    private final Provider openGraphRepositoryProvider;

    public ThumbnailGeneratorInjector(Provider resolverProvider, Provider openGraphRepositoryProvider) {
        this.resolverProvider = resolverProvider;
        this.openGraphRepositoryProvider = openGraphRepositoryProvider;
    }

    /**
     * Static factory matching the constructor; it takes the providers in resolver, then
     * repository, order.
     */
    public static MembersInjector create(Provider resolverProvider, Provider openGraphRepositoryProvider) {
        return new ThumbnailGeneratorInjector(resolverProvider, openGraphRepositoryProvider);
    }

    public static void setOpenGraphRepository(ThumbnailGenerator instance, OpenGraphRepository openGraphRepository) {
        instance.openGraphRepository = openGraphRepository;
    }

    public static void setResolver(ThumbnailGenerator instance, IconResolver resolver) {
        instance.resolver = resolver;
    }

    /**
     * ThumbnailGenerator.start calls inject before creating the executor, so both are set before
     * any lookup.
     */
    public void injectMembers(ThumbnailGenerator instance) {
        // Each injection calls get() on both providers; whether the same instances come back
        // depends on how those providers are scoped.
        setResolver(instance, (IconResolver) resolverProvider.get());
        setOpenGraphRepository(instance, (OpenGraphRepository) openGraphRepositoryProvider.get());
    }

    /**
     * Raw-type bridge for MembersInjector; an argument that is not a ThumbnailGenerator fails the
     * cast.
     */
    public void injectMembers(Object instance) {
        injectMembers((ThumbnailGenerator) instance);
    }
}
