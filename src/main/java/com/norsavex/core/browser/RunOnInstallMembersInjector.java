package com.norsavex.core.browser;

import recommendations.RecommendationsChannelUpdater;

import Z1.a_2;

import com.norsavex.core.sdk.Engine;

import unnamed.r2$b;

/**
 * Sets RunOnInstallReceiver's engine and programsUpdater fields from two providers.
 */
public final class RunOnInstallMembersInjector
        implements r2$b {
  private final a_2 engineProvider;
  private final a_2 controllerProvider;

  public RunOnInstallMembersInjector(
          a_2 engineProvider, a_2 controllerProvider) {

   this.engineProvider = engineProvider;

   this.controllerProvider = controllerProvider;
  }

  public static r2$b create(
          a_2 engineProvider, a_2 controllerProvider) {
    return new RunOnInstallMembersInjector(engineProvider, controllerProvider);
  }

  public static void injectEngine(RunOnInstallReceiver instance, Engine engine) {
    instance.engine = engine;
  }

    public static void injectController(RunOnInstallReceiver instance, RecommendationsChannelUpdater controller) {
    instance.programsUpdater = controller;
  }

  public void injectMembers(RunOnInstallReceiver instance) {
    // The providers return Object, so a provider of the wrong type fails here with
    // ClassCastException.
    injectEngine(instance, (Engine) engineProvider.get());

    injectController(instance, (RecommendationsChannelUpdater) controllerProvider.get());
  }

  /**
   * Untyped entry point. Any instance other than RunOnInstallReceiver throws ClassCastException.
   */
  public void e(Object instance) {
    injectMembers((RunOnInstallReceiver) instance);
  }
}
