package com.norsavex.core.browser.configuration;

public final class ProvideCloudParamsHelperFactory implements Y1.b_2 {
  private final ConfigurationModule module;

  public ProvideCloudParamsHelperFactory(ConfigurationModule module) {
    this.module = module;
  }

  /**
   * Each get() call asks the module again, which creates a new helper every time.
   */
  @Override
  public CloudParamsHelper get() {
    return provideCloudParamsHelper(module);
  }

  public static ProvideCloudParamsHelperFactory create(ConfigurationModule module) {
    return new ProvideCloudParamsHelperFactory(module);
  }

  public static CloudParamsHelper provideCloudParamsHelper(ConfigurationModule instance) {
    return Y1.d_2.f(instance.provideCloudParamsHelper());
  }
}
