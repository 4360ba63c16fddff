package app.browser;

import Z1.a_2;

import app.thumbnail.OgImageHelper;

import unnamed.r2$b;

/**
 * Sets ThumbnailFetcher.ogImageHelper from the provider.
 */
public final class ThumbnailFetcher_MembersInjector
        implements r2$b {
    private final a_2 thumbnailUrlExtractorProvider;

    public ThumbnailFetcher_MembersInjector(
            a_2 thumbnailUrlExtractorProvider) {
        this.thumbnailUrlExtractorProvider = thumbnailUrlExtractorProvider;
    }

    public static r2$b create(
            a_2 thumbnailUrlExtractorProvider) {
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
    public void d(Object instance) {
        // A non-ThumbnailFetcher argument throws ClassCastException.
        injectMembers((ThumbnailFetcher) instance);
    }
}
