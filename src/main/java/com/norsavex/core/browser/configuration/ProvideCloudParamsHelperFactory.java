/*
 * Produces a CloudParamsHelper through ConfigurationModule, in Dagger factory style. Every get
 * call returns a new helper with empty redirect tables. A null from the module throws
 * NullPointerException.
 */
package com.norsavex.core.browser.configuration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideCloudParamsHelperFactory implements Factory {
  private final ConfigurationModule module;

  public ProvideCloudParamsHelperFactory(ConfigurationModule module) {
    this.module = module;
  }

  @Override
  public CloudParamsHelper get() {
    return provideCloudParamsHelper(module);
  }

  public static ProvideCloudParamsHelperFactory create(ConfigurationModule module) {
    return new ProvideCloudParamsHelperFactory(module);
  }

  public static CloudParamsHelper provideCloudParamsHelper(ConfigurationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCloudParamsHelper());
  }
}
