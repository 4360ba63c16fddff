package recommendations;

import app.db.favorites.OpenGraphDao;
import app.thumbnail.OgImageHelper;

import unnamed.r2$b;

import Z1.a_2;

/**
 * Each setter writes a separate package-private field, so the injection order does not matter. The
 * providers are read on every injectMembers call, and IconCache must stay in this package for the
 * direct writes to compile.
 */
public final class IconCacheInjector implements r2$b<IconCache> {

  private final a_2<OgImageHelper> urlResolverProvider;

  private final a_2<IconResolver> iconResolverProvider;

  private final a_2<OpenGraphDao> fallbackSourceProvider;

  public IconCacheInjector(
      a_2<OgImageHelper> urlResolverProvider,
      a_2<IconResolver> iconResolverProvider,
      a_2<OpenGraphDao> fallbackSourceProvider) {
    this.urlResolverProvider = urlResolverProvider;
    this.iconResolverProvider = iconResolverProvider;
    this.fallbackSourceProvider = fallbackSourceProvider;
  }

  @Override
  public void injectMembers(IconCache instance) {
    injectUrlResolver(instance, urlResolverProvider.get());
    injectIconResolver(instance, iconResolverProvider.get());
    injectFallbackSource(instance, fallbackSourceProvider.get());
  }

  public static r2$b<IconCache> create(
      a_2<OgImageHelper> urlResolverProvider,
      a_2<IconResolver> iconResolverProvider,
      a_2<OpenGraphDao> fallbackSourceProvider) {
    return new IconCacheInjector(
        urlResolverProvider, iconResolverProvider, fallbackSourceProvider);
  }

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
