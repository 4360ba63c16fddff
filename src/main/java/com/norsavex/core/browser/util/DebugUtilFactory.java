/*
 * Dagger factory for DebugUtil. get() fetches a Context from the provider and hands it to
 * BrowserModule.createDebugUtil. The static provide lets callers bypass the provider and fails via
 * Preconditions when the module returns null.
 */
package com.norsavex.core.browser.util;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugUtilFactory implements Factory<DebugUtil> {
  private final BrowserModule module;

  private final Provider<Context> contextProvider;

  public DebugUtilFactory(BrowserModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DebugUtil get() {
    return provide(module, contextProvider.get());
  }

  public static DebugUtilFactory create(BrowserModule module, Provider<Context> contextProvider) {
    return new DebugUtilFactory(module, contextProvider);
  }

  public static DebugUtil provide(BrowserModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.createDebugUtil(context));
  }
}
