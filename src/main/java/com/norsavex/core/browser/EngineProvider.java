/*
 * Dagger factory that builds an Engine by taking a Browser from the given Provider and passing it
 * to BrowserModule.provideEngine. A null result from the module throws instead of being returned.
 * Each get call creates a new BrowserEngine through the module.
 */
package com.norsavex.core.browser;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.norsavex.core.sdk.Browser;
import com.norsavex.core.sdk.Engine;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EngineProvider implements Factory {
  private final BrowserModule module;

  private final Provider browserProvider;

  public EngineProvider(BrowserModule module, Provider browserProvider) {
    this.module = module;
    this.browserProvider = browserProvider;
  }

  @Override
  public Engine get() {
    // The Provider is untyped, so the cast assumes it yields a Browser.
    return provideEngine(module, (Browser) browserProvider.get());
  }

  public static EngineProvider create(BrowserModule module, Provider browserProvider) {
    return new EngineProvider(module, browserProvider);
  }

  public static Engine provideEngine(BrowserModule module, Browser browser) {
    return Preconditions.checkNotNullFromProvides(module.provideEngine(browser));
  }
}
