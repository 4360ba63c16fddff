/*
 * Dagger members injector that fills DefaultPreferences.searchEngines with a SearchEngineManager
 * taken from the supplied Provider each time injectMembers runs. The Object overload casts and
 * forwards to the typed overload, so passing any other type throws ClassCastException.
 */
package com.norsavex.core.browser;

import javax.inject.Provider;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DefaultPreferencesInjector implements MembersInjector {
  private final Provider searchProvider;

  public DefaultPreferencesInjector(Provider searchProvider) {
    this.searchProvider = searchProvider;
  }

  public static MembersInjector create(Provider searchProvider) {
    return new DefaultPreferencesInjector(searchProvider);
  }

  // Static, so the field can be set directly without a Provider.
  public static void injectSearchEngines(DefaultPreferences instance,
      SearchEngineManager searchEngines) {
    instance.searchEngines = searchEngines;
  }

  public void injectMembers(DefaultPreferences instance) {
    injectSearchEngines(instance, (SearchEngineManager) searchProvider.get());
  }

  public void injectMembers(Object instance) {
    injectMembers((DefaultPreferences) instance);
  }
}
