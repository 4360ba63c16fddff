package app.browser;

import javax.inject.Provider;

import app.thumbnail.OgImageHelper;

import dagger.MembersInjector;

/**
 * Sets ThumbnailFetcher.ogImageHelper from the provider.
 */
public final class ThumbnailFetcher_MembersInjector
        implements MembersInjector {
    private final Provider thumbnailUrlExtractorProvider;

    public ThumbnailFetcher_MembersInjector(
            Provider thumbnailUrlExtractorProvider) {
        this.thumbnailUrlExtractorProvider = thumbnailUrlExtractorProvider;
    }

    public static MembersInjector create(
            Provider thumbnailUrlExtractorProvider) {
        return new ThumbnailFetcher_MembersInjector(thumbnailUrlExtractorProvider);
    }

    public void injectMembers(ThumbnailFetcher instance) {
        // The provider's value is fetched and cast for each instance injected.
        injectBrowser(instance, (OgImageHelper) thumbnailUrlExtractorProvider.get());
    }

    public static void injectBrowser(ThumbnailFetcher instance, OgImageHelper ogImageHelper) {
        instance.ogImageHelper = ogImageHelper;
    }

    @Override
    public void injectMembers(Object instance) {
        // A non-ThumbnailFetcher argument throws ClassCastException.
        injectMembers((ThumbnailFetcher) instance);
    }
}
