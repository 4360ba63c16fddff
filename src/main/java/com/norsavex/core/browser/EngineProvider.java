package com.norsavex.core.browser;

import Y1.b_2;

import Z1.a_2;

import com.norsavex.core.sdk.Browser;
import com.norsavex.core.sdk.Engine;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EngineProvider implements b_2 {
  private final BrowserModule module;

  private final a_2 browserProvider;

  public EngineProvider(BrowserModule module, a_2 browserProvider) {
    this.module = module;
    this.browserProvider = browserProvider;
  }

  @Override
  public Engine get() {
    // browserProvider must yield a Browser; any other type fails this cast.
    return provideEngine(module, (Browser) browserProvider.get());
  }

  public static EngineProvider create(BrowserModule module, a_2 browserProvider) {
    return new EngineProvider(module, browserProvider);
  }

  public static Engine provideEngine(BrowserModule module, Browser browser) {
    return Y1.d_2.f(module.provideEngine(browser));
  }
}
