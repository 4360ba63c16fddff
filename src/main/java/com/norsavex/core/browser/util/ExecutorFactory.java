/*
 * Dagger factory for ExecutorService. Every get() reaches BrowserModule.createExecutor, so each
 * call creates a separate cached thread pool rather than sharing one. A null result from the
 * module is rejected through Preconditions.checkNotNullFromProvides.
 */
package com.norsavex.core.browser.util;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

public final class ExecutorFactory implements Factory<ExecutorService> {
  private final BrowserModule module;

  public ExecutorFactory(BrowserModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provide(module);
  }

  public static ExecutorFactory create(BrowserModule module) {
    return new ExecutorFactory(module);
  }

  public static ExecutorService provide(BrowserModule module) {
    return Preconditions.checkNotNullFromProvides(module.createExecutor());
  }
}
