package com.norsavex.core.browser;

import Z1.a_2;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

import unnamed.r2$b;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocaleReceiverInjector implements r2$b {
  private final a_2 searchProvider;

  public LocaleReceiverInjector(a_2 searchProvider) {
    this.searchProvider = searchProvider;
  }

  public static r2$b create(a_2 searchProvider) {
    return new LocaleReceiverInjector(searchProvider);
  }

  public static void injectSearchEngines(
      LocaleChangeReceiver instance, SearchEngineManager searchEngines) {
    instance.searchProvider = searchEngines;
  }

  public void injectMembers(LocaleChangeReceiver instance) {
    injectSearchEngines(instance, (SearchEngineManager) searchProvider.get());
  }

  // Untyped entry point: any argument other than a LocaleChangeReceiver throws ClassCastException.
  public void d(Object instance) {
    injectMembers((LocaleChangeReceiver) instance);
  }
}
