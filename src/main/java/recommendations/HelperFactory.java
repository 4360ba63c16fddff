package recommendations;

import Y1.b_2;

import Y1.d_2;

import app.thumbnail.OgImageHelper;

public final class HelperFactory implements b_2<OgImageHelper> {

  private final ComponentFactory module;

  public HelperFactory(ComponentFactory module) {
    this.module = module;
  }

  @Override
  public OgImageHelper get() {
    return provideHelper(module);
  }

  public static HelperFactory create(ComponentFactory module) {
    return new HelperFactory(module);
  }

  /**
   * Asks the module for a new helper on each call and passes it through d_2.f.
   */
  public static OgImageHelper provideHelper(ComponentFactory instance) {
    return d_2.f(instance.createRequestHelper());
  }
}
