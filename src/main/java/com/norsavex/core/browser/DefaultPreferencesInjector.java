package com.norsavex.core.browser;

import Z1.a_2;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

import unnamed.r2$b;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DefaultPreferencesInjector implements r2$b {
  private final a_2 searchProvider;

  public DefaultPreferencesInjector(a_2 searchProvider) {
    this.searchProvider = searchProvider;
  }

  public static r2$b create(a_2 searchProvider) {
    return new DefaultPreferencesInjector(searchProvider);
  }

  public static void injectSearchEngines(DefaultPreferences instance,
      SearchEngineManager searchEngines) {
    instance.searchEngines = searchEngines;
  }

  public void injectMembers(DefaultPreferences instance) {
    injectSearchEngines(instance, (SearchEngineManager) searchProvider.get());
  }

  // Casts its argument, so only DefaultPreferences instances are accepted.
  public void d(Object instance) {
    injectMembers((DefaultPreferences) instance);
  }
}
