package recommendations;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import app.thumbnail.OgImageHelper;

public final class HelperFactory implements Factory<OgImageHelper> {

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
   * Asks the module for a new helper on each call and passes it through checkNotNullFromProvides.
   */
  public static OgImageHelper provideHelper(ComponentFactory instance) {
    return Preconditions.checkNotNullFromProvides(instance.createRequestHelper());
  }
}
