package com.norsavex.core.browser.configuration;

import unnamed.BrowserConfigStore;
import unnamed.ParamsStore;
import unnamed.r2$b;

public final class CachedRemoteBrowserConfigurationMembersInjector implements r2$b {
  private final Z1.a_2 browserConfigProvider;

  private final Z1.a_2 paramsProvider;

  public CachedRemoteBrowserConfigurationMembersInjector(
      Z1.a_2 browserConfigProvider, Z1.a_2 paramsProvider) {
    this.browserConfigProvider = browserConfigProvider;
    this.paramsProvider = paramsProvider;
  }

  /**
   * The browser config store goes into requestBuilder and the params store into httpClient. Both
   * are fetched fresh from their providers.
   */
  public void injectMembers(CachedRemoteBrowserConfiguration instance) {
    injectRequestBuilder(instance, (BrowserConfigStore) browserConfigProvider.get());
    injectHttpClient(instance, (ParamsStore) paramsProvider.get());
  }

  /**
   * Untyped entry point. An argument of any other type throws ClassCastException.
   */
  public void e(Object instance) {
    injectMembers((CachedRemoteBrowserConfiguration) instance);
  }

  public static r2$b create(
      Z1.a_2 browserConfigProvider, Z1.a_2 paramsProvider) {
    return new CachedRemoteBrowserConfigurationMembersInjector(browserConfigProvider, paramsProvider);
  }

  public static void injectRequestBuilder(CachedRemoteBrowserConfiguration instance,
      BrowserConfigStore requestBuilder) {
    instance.requestBuilder = requestBuilder;
  }

  public static void injectHttpClient(CachedRemoteBrowserConfiguration instance, ParamsStore httpClient) {
    instance.httpClient = httpClient;
  }
}
