/*
 * Dagger members injector for RunOnInstallReceiver. It holds two raw Providers and, in
 * injectMembers, fills the receiver's engine and programsUpdater fields with a fresh get() from
 * each. The static inject methods set one field each and can be called on their own.
 */
package com.norsavex.core.browser;

import recommendations.RecommendationsChannelUpdater;

import javax.inject.Provider;

import com.norsavex.core.sdk.Engine;

import dagger.MembersInjector;

public final class RunOnInstallMembersInjector
        implements MembersInjector {
  private final Provider engineProvider;
  /**
   * Raw Provider types, so a provider of the wrong type fails only as a ClassCastException during
   * injection.
   */
  private final Provider controllerProvider;

  public RunOnInstallMembersInjector(
          Provider engineProvider, Provider controllerProvider) {

   this.engineProvider = engineProvider;

   this.controllerProvider = controllerProvider;
  }

  public static MembersInjector create(
          Provider engineProvider, Provider controllerProvider) {
    return new RunOnInstallMembersInjector(engineProvider, controllerProvider);
  }

  public static void injectEngine(RunOnInstallReceiver instance, Engine engine) {
    instance.engine = engine;
  }

    public static void injectController(RunOnInstallReceiver instance, RecommendationsChannelUpdater controller) {
    instance.programsUpdater = controller;
  }

  public void injectMembers(RunOnInstallReceiver instance) {
    injectEngine(instance, (Engine) engineProvider.get());

    injectController(instance, (RecommendationsChannelUpdater) controllerProvider.get());
  }

  /**
   * Casts its argument, so any object that is not a RunOnInstallReceiver throws
   * ClassCastException.
   */
  public void injectMembers(Object instance) {
    injectMembers((RunOnInstallReceiver) instance);
  }
}
