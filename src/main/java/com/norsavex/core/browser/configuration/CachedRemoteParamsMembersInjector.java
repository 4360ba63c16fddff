package com.norsavex.core.browser.configuration;

import unnamed.BrowserConfigStore;
import unnamed.ParamsStore;
import unnamed.r2$b;

public final class CachedRemoteParamsMembersInjector implements r2$b {
  private final Z1.a_2 browserConfigProvider;

  private final Z1.a_2 paramsProvider;

  public CachedRemoteParamsMembersInjector(Z1.a_2 browserConfigProvider,
      Z1.a_2 paramsProvider) {
    this.browserConfigProvider = browserConfigProvider;
    this.paramsProvider = paramsProvider;
  }

  /**
   * Assigns the browser config store to requestBuilder and the params store to httpClient, each
   * taken from its provider.
   */
  public void injectMembers(CachedRemoteParams instance) {
    injectRequestBuilder(instance, (BrowserConfigStore) browserConfigProvider.get());
    injectHttpClient(instance, (ParamsStore) paramsProvider.get());
  }

  /**
   * Untyped entry point. A non-matching argument throws ClassCastException.
   */
  public void e(Object instance) {
    injectMembers((CachedRemoteParams) instance);
  }

  public static r2$b create(
      Z1.a_2 browserConfigProvider, Z1.a_2 paramsProvider) {
    return new CachedRemoteParamsMembersInjector(browserConfigProvider, paramsProvider);
  }

  public static void injectRequestBuilder(CachedRemoteParams instance, BrowserConfigStore requestBuilder) {
    instance.requestBuilder = requestBuilder;
  }

  public static void injectHttpClient(CachedRemoteParams instance, ParamsStore httpClient) {
    instance.httpClient = httpClient;
  }
}
