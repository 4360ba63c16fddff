/*
 * Copies a BrowserConfigStore and a ParamsStore from two providers into the fields of a
 * CachedRemoteParams, in the style of a Dagger members injector. Each injectMembers call asks both
 * providers anew, then assigns requestBuilder before httpClient.
 */
package com.norsavex.core.browser.configuration;

import javax.inject.Provider;

import unnamed.BrowserConfigStore;
import unnamed.ParamsStore;
import dagger.MembersInjector;

public final class CachedRemoteParamsMembersInjector implements MembersInjector {
  private final Provider browserConfigProvider;

  private final Provider paramsProvider;

  public CachedRemoteParamsMembersInjector(Provider browserConfigProvider,
      Provider paramsProvider) {
    this.browserConfigProvider = browserConfigProvider;
    this.paramsProvider = paramsProvider;
  }

  public void injectMembers(CachedRemoteParams instance) {
    injectRequestBuilder(instance, (BrowserConfigStore) browserConfigProvider.get());
    injectHttpClient(instance, (ParamsStore) paramsProvider.get());
  }

  /**
   * Casts first, so an object of any other type fails with ClassCastException before either
   * provider is asked.
   */
  public void injectMembers(Object instance) {
    injectMembers((CachedRemoteParams) instance);
  }

  public static MembersInjector create(
      Provider browserConfigProvider, Provider paramsProvider) {
    return new CachedRemoteParamsMembersInjector(browserConfigProvider, paramsProvider);
  }

  public static void injectRequestBuilder(CachedRemoteParams instance, BrowserConfigStore requestBuilder) {
    instance.requestBuilder = requestBuilder;
  }

  public static void injectHttpClient(CachedRemoteParams instance, ParamsStore httpClient) {
    instance.httpClient = httpClient;
  }
}
