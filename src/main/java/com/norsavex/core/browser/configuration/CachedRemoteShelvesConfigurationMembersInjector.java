/*
 * Copies a BrowserConfigStore and a ParamsStore from two providers into the fields of a
 * CachedRemoteShelvesConfiguration, in the style of a Dagger members injector. The constructor or
 * create keeps the providers. Each injectMembers call asks both providers anew, then assigns
 * requestBuilder before httpClient.
 */
package com.norsavex.core.browser.configuration;

import javax.inject.Provider;

import unnamed.BrowserConfigStore;
import unnamed.ParamsStore;
import dagger.MembersInjector;

public final class CachedRemoteShelvesConfigurationMembersInjector implements MembersInjector {
  private final Provider browserConfigProvider;

  private final Provider paramsProvider;

  public CachedRemoteShelvesConfigurationMembersInjector(
      Provider browserConfigProvider, Provider paramsProvider) {
    this.browserConfigProvider = browserConfigProvider;
    this.paramsProvider = paramsProvider;
  }

  public void injectMembers(CachedRemoteShelvesConfiguration instance) {
    injectRequestBuilder(instance, (BrowserConfigStore) browserConfigProvider.get());
    injectHttpClient(instance, (ParamsStore) paramsProvider.get());
  }

  /**
   * The untyped entry point casts first, so an object of any other type fails with
   * ClassCastException before either provider is asked.
   */
  public void injectMembers(Object instance) {
    injectMembers((CachedRemoteShelvesConfiguration) instance);
  }

  public static MembersInjector create(
      Provider browserConfigProvider, Provider paramsProvider) {
    return new CachedRemoteShelvesConfigurationMembersInjector(browserConfigProvider, paramsProvider);
  }

  public static void injectRequestBuilder(CachedRemoteShelvesConfiguration instance,
      BrowserConfigStore requestBuilder) {
    instance.requestBuilder = requestBuilder;
  }

  public static void injectHttpClient(CachedRemoteShelvesConfiguration instance, ParamsStore httpClient) {
    instance.httpClient = httpClient;
  }
}
