/*
 * A Dagger Factory whose get call fetches the Browser through BrowserModule.getBrowser.
 */
package com.norsavex.core.browser;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import com.norsavex.core.sdk.Browser;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BrowserProvider implements Factory {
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
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // Browser.
    return Preconditions.checkNotNullFromProvides(module.getBrowser());
  }
}
