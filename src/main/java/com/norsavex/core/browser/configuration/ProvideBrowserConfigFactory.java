/*
 * Builds a BrowserConfigStore on demand through ConfigurationModule, in Dagger factory style. get
 * asks the Context provider and passes the context to the module each time, so nothing is cached
 * here. checkNotNullFromProvides throws NullPointerException if the module returns null.
 */
package com.norsavex.core.browser.configuration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import unnamed.BrowserConfigStore;

public final class ProvideBrowserConfigFactory implements Factory {
  private final ConfigurationModule module;

  private final Provider contextProvider;

  public ProvideBrowserConfigFactory(ConfigurationModule module,
      Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BrowserConfigStore get() {
    return provideBrowserConfig(module, (Context) contextProvider.get());
  }

  public static ProvideBrowserConfigFactory create(ConfigurationModule module,
      Provider contextProvider) {
    return new ProvideBrowserConfigFactory(module, contextProvider);
  }

  /**
   * Static form, so generated code can provide the store without a factory instance.
   */
  public static BrowserConfigStore provideBrowserConfig(ConfigurationModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBrowserConfigStore(context));
  }
}
