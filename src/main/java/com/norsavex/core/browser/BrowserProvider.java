package com.norsavex.core.browser;

import Y1.b_2;

import com.norsavex.core.sdk.Browser;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BrowserProvider implements b_2 {
  private final BrowserModule module;

  public BrowserProvider(BrowserModule module) {
    this.module = module;
  }

  @Override
  public Browser get() {
    return provideBrowser(module);
  }

  public static BrowserProvider create(BrowserModule module) {
    return new BrowserProvider(module);
  }

  public static Browser provideBrowser(BrowserModule module) {
    return Y1.d_2.f(module.getBrowser());
  }
}
