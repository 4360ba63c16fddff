/*
 * Dagger factory that returns an IconResolver from ComponentFactory.createIconResolver and rejects
 * a null result. create and the static provideResolver give generated code an instance entry point
 * and a static one.
 */
package recommendations;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class ResolverFactory implements Factory<IconResolver> {

  private final ComponentFactory module;

  public ResolverFactory(ComponentFactory module) {
    this.module = module;
  }

  @Override
  public IconResolver get() {
    return provideResolver(module);
  }

  public static ResolverFactory create(ComponentFactory module) {
    return new ResolverFactory(module);
  }

  /**
   * Asks the module for a new resolver each time through checkNotNullFromProvides.
   */
  public static IconResolver provideResolver(ComponentFactory instance) {
    return Preconditions.checkNotNullFromProvides(instance.createIconResolver());
  }
}
