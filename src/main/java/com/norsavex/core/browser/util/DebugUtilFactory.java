package com.norsavex.core.browser.util;

import android.content.Context;

import di.ProvisionChecks;
import di.ValueFactory;

import inject.ValueProvider;

/**
 * Each get() takes the current Context from the provider and builds a new DebugUtil.
 */
public final class DebugUtilFactory implements ValueFactory<DebugUtil> {
  private final BrowserModule module;

  private final ValueProvider<Context> contextProvider;

  public DebugUtilFactory(BrowserModule module, ValueProvider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DebugUtil get() {
    return provide(module, contextProvider.get());
  }

  public static DebugUtilFactory create(BrowserModule module, ValueProvider<Context> contextProvider) {
    return new DebugUtilFactory(module, contextProvider);
  }

  public static DebugUtil provide(BrowserModule module, Context context) {
    return ProvisionChecks.checkNotNull(module.createDebugUtil(context));
  }
}
