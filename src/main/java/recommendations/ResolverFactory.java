package recommendations;

import Y1.b_2;

import Y1.d_2;

public final class ResolverFactory implements b_2<IconResolver> {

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
   * Asks the module for a new resolver each time through d_2.f.
   */
  public static IconResolver provideResolver(ComponentFactory instance) {
    return d_2.f(instance.createIconResolver());
  }
}
