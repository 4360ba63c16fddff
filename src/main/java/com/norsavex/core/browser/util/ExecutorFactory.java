package com.norsavex.core.browser.util;

import di.ProvisionChecks;
import di.ValueFactory;

import java.util.concurrent.ExecutorService;

/**
 * Each get() asks the module, which creates a new cached thread pool per call.
 */
public final class ExecutorFactory implements ValueFactory<ExecutorService> {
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
    return ProvisionChecks.checkNotNull(module.createExecutor());
  }
}
