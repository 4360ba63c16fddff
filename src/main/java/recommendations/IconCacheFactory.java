/*
 * Dagger factory that builds an IconCache on every get call. It passes the Context from the
 * provider to ComponentFactory.createIconCache and rejects a null result. The IconCache
 * constructor then runs its own member injection.
 */
package recommendations;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.content.Context;

public final class IconCacheFactory implements Factory<IconCache> {

  private final ComponentFactory module;

  private final Provider<Context> contextProvider;

  public IconCacheFactory(
      ComponentFactory module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IconCache get() {
    return provideIconCache(module, contextProvider.get());
  }

  public static IconCacheFactory create(
      ComponentFactory module,
      Provider<Context> contextProvider) {
    return new IconCacheFactory(module, contextProvider);
  }

  /**
   * Static so a component can build the cache without holding a factory instance.
   */
  public static IconCache provideIconCache(ComponentFactory instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.createIconCache(context));
  }
}
