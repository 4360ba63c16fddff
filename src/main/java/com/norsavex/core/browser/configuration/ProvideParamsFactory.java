package com.norsavex.core.browser.configuration;

import android.content.Context;

import unnamed.ParamsStore;

public final class ProvideParamsFactory implements Y1.b_2 {
  private final ConfigurationModule module;

  private final Z1.a_2 contextProvider;

  public ProvideParamsFactory(ConfigurationModule module, Z1.a_2 contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Reads the context from the provider on each call and builds a new params store each time.
   */
  @Override
  public ParamsStore get() {
    return provideParams(module, (Context) contextProvider.get());
  }

  public static ProvideParamsFactory create(ConfigurationModule module,
      Z1.a_2 contextProvider) {
    return new ProvideParamsFactory(module, contextProvider);
  }

  public static ParamsStore provideParams(ConfigurationModule instance, Context context) {
    return Y1.d_2.f(instance.provideParamsStore(context));
  }
}
