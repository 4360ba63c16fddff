/*
 * Generated injector that copies an image helper from a provider into a ThumbnailFetcher's
 * package-private field.
 */
package app.browser;

import javax.inject.Provider;

import app.thumbnail.OgImageHelper;

import dagger.MembersInjector;

public final class ThumbnailFetcher_MembersInjector
        implements MembersInjector {
    private final Provider ogImageHelperProvider;

    public ThumbnailFetcher_MembersInjector(
            Provider ogImageHelperProvider) {
        this.ogImageHelperProvider = ogImageHelperProvider;
    }

    public static MembersInjector create(
            Provider ogImageHelperProvider) {
        return new ThumbnailFetcher_MembersInjector(ogImageHelperProvider);
    }

    public void injectMembers(ThumbnailFetcher instance) {
        // Calls get() once per injection, so each injected instance gets whatever the provider
        // returns at that moment.
        injectOgImageHelper(instance, (OgImageHelper) ogImageHelperProvider.get());
    }

    public static void injectOgImageHelper(ThumbnailFetcher instance, OgImageHelper ogImageHelper) {
        instance.ogImageHelper = ogImageHelper;
    }

    /**
     * Raw-typed bridge for the untyped MembersInjector interface; any object that is not a
     * ThumbnailFetcher fails the cast.
     */
    @Override
    public void injectMembers(Object instance) {
        injectMembers((ThumbnailFetcher) instance);
    }
}
