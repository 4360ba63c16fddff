/*
 * Dagger members injector that sets a LocaleChangeReceiver's searchProvider field to the
 * SearchEngineManager from the supplied Provider. The Object overload casts to
 * LocaleChangeReceiver and forwards to the typed one.
 */
package com.norsavex.core.browser;

import javax.inject.Provider;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocaleReceiverInjector implements MembersInjector {
  private final Provider searchProvider;

  public LocaleReceiverInjector(Provider searchProvider) {
    this.searchProvider = searchProvider;
  }

  public static MembersInjector create(Provider searchProvider) {
    return new LocaleReceiverInjector(searchProvider);
  }

  // Static, so the field can be assigned without going through a Provider instance.
  public static void injectSearchEngines(
      LocaleChangeReceiver instance, SearchEngineManager searchEngines) {
    instance.searchProvider = searchEngines;
  }

  public void injectMembers(LocaleChangeReceiver instance) {
    injectSearchEngines(instance, (SearchEngineManager) searchProvider.get());
  }

  public void injectMembers(Object instance) {
    injectMembers((LocaleChangeReceiver) instance);
  }
}
