package com.norsavex.core.browser.configuration;

import android.content.Context;

import unnamed.BrowserConfigStore;

public final class ProvideBrowserConfigFactory implements Y1.b_2 {
  private final ConfigurationModule module;

  private final Z1.a_2 contextProvider;

  public ProvideBrowserConfigFactory(ConfigurationModule module,
      Z1.a_2 contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The context is fetched from the provider on every get() call, and a new store is built from it
   * each time.
   */
  @Override
  public BrowserConfigStore get() {
    return provideBrowserConfig(module, (Context) contextProvider.get());
  }

  public static ProvideBrowserConfigFactory create(ConfigurationModule module,
      Z1.a_2 contextProvider) {
    return new ProvideBrowserConfigFactory(module, contextProvider);
  }

  public static BrowserConfigStore provideBrowserConfig(ConfigurationModule instance,
      Context context) {
    return Y1.d_2.f(instance.provideBrowserConfigStore(context));
  }
}
