/*
 * Members injector for the three IconCache dependency fields. injectMembers draws one object from
 * each provider and assigns the URL resolver first, then the icon resolver, then the fallback
 * source. The static inject methods let a component set any single field directly.
 */
package recommendations;

import app.db.favorites.OpenGraphDao;
import app.thumbnail.OgImageHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IconCacheInjector implements MembersInjector<IconCache> {

  private final Provider<OgImageHelper> urlResolverProvider;

  private final Provider<IconResolver> iconResolverProvider;

  private final Provider<OpenGraphDao> fallbackSourceProvider;

  public IconCacheInjector(
      Provider<OgImageHelper> urlResolverProvider,
      Provider<IconResolver> iconResolverProvider,
      Provider<OpenGraphDao> fallbackSourceProvider) {
    this.urlResolverProvider = urlResolverProvider;
    this.iconResolverProvider = iconResolverProvider;
    this.fallbackSourceProvider = fallbackSourceProvider;
  }

  @Override
  public void injectMembers(IconCache instance) {
    // All three fields must be set before IconCache.resolveUri runs. That method uses the icon
    // resolver, then the fallback source, then the URL resolver.
    injectUrlResolver(instance, urlResolverProvider.get());
    injectIconResolver(instance, iconResolverProvider.get());
    injectFallbackSource(instance, fallbackSourceProvider.get());
  }

  public static MembersInjector<IconCache> create(
      Provider<OgImageHelper> urlResolverProvider,
      Provider<IconResolver> iconResolverProvider,
      Provider<OpenGraphDao> fallbackSourceProvider) {
    return new IconCacheInjector(
        urlResolverProvider, iconResolverProvider, fallbackSourceProvider);
  }

  /**
   * Each static setter writes the package-visible field directly and does no null check.
   */
  public static void injectUrlResolver(IconCache instance, OgImageHelper urlResolver) {
    instance.urlResolver = urlResolver;
  }

  public static void injectFallbackSource(IconCache instance, OpenGraphDao fallbackSource) {
    instance.fallbackSource = fallbackSource;
  }

  public static void injectIconResolver(IconCache instance, IconResolver iconResolver) {
    instance.iconResolver = iconResolver;
  }
}
