package recommendations;

import Y1.b_2;

import Y1.d_2;

import Z1.a_2;

import android.content.Context;

/**
 * The context provider is read on every get(). IconCache injects itself through BaseApp's
 * component in its constructor.
 */
public final class IconCacheFactory implements b_2<IconCache> {

  private final ComponentFactory module;

  private final a_2<Context> contextProvider;

  public IconCacheFactory(
      ComponentFactory module,
      a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IconCache get() {
    return provideIconCache(module, contextProvider.get());
  }

  public static IconCacheFactory create(
      ComponentFactory module,
      a_2<Context> contextProvider) {
    return new IconCacheFactory(module, contextProvider);
  }

  public static IconCache provideIconCache(ComponentFactory instance, Context context) {
    return d_2.f(instance.createIconCache(context));
  }
}
