/*
 * Builds a ParamsStore on demand through ConfigurationModule, in Dagger factory style. get asks
 * the Context provider and passes the context to the module each time, so nothing is cached here.
 * checkNotNullFromProvides throws NullPointerException if the module returns null.
 */
package com.norsavex.core.browser.configuration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import unnamed.ParamsStore;

public final class ProvideParamsFactory implements Factory {
  private final ConfigurationModule module;

  private final Provider contextProvider;

  public ProvideParamsFactory(ConfigurationModule module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ParamsStore get() {
    return provideParams(module, (Context) contextProvider.get());
  }

  public static ProvideParamsFactory create(ConfigurationModule module,
      Provider contextProvider) {
    return new ProvideParamsFactory(module, contextProvider);
  }

  public static ParamsStore provideParams(ConfigurationModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideParamsStore(context));
  }
}
