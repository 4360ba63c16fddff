/*
 * Fills BrowserFragment's public fields from one javax.inject Provider per field. injectMembers
 * calls each provider's get once per call and assigns the results through the static setters in a
 * fixed order: view model factory, context, engine, device settings, test runner, analytics
 * manager, event tracker. The static setters can also be called one at a time, and each overwrites
 * only its own field.
 */
package com.norsavex.core.browser;

import app.analytics.EventTracker;
import app.analytics.AnalyticsManager;

import javax.inject.Provider;

import android.content.Context;

import com.norsavex.core.sdk.Engine;

import quarenex.test.TestRunner;

import unnamed.DeviceSettings;
import dagger.MembersInjector;

import app.viewmodel.ViewModelFactory;

public final class BrowserFragmentMembersInjector implements MembersInjector {
  /**
   * Providers are kept unresolved and get is called anew on every injection. Whether that yields a
   * new or a shared instance depends on each provider.
   */
  private final Provider viewModelFactory;

  private final Provider context;

  private final Provider engine;

  private final Provider deviceSettings;

  private final Provider testRunner;

  private final Provider analyticsManager;

  private final Provider eventTracker;

  public BrowserFragmentMembersInjector(Provider viewModelFactory,
      Provider context, Provider engine,
      Provider deviceSettings, Provider testRunner,
      Provider analyticsManager, Provider eventTracker) {
    this.viewModelFactory = viewModelFactory;
    this.context = context;
    this.engine = engine;
    this.deviceSettings = deviceSettings;
    this.testRunner = testRunner;
    this.analyticsManager = analyticsManager;
    this.eventTracker = eventTracker;
  }

  /**
   * Static factory that returns the injector typed as MembersInjector.
   */
  public static MembersInjector create(Provider viewModelFactory,
      Provider context, Provider engine,
      Provider deviceSettings, Provider testRunner,
      Provider analyticsManager, Provider eventTracker) {
    return new BrowserFragmentMembersInjector(viewModelFactory, context, engine, deviceSettings, testRunner, analyticsManager, eventTracker);
  }

  /**
   * Each static setter assigns one field directly, so it works on any fragment instance, whether
   * or not it was injected here.
   */
  public static void setAnalyticsManager(BrowserFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void setEventTracker(BrowserFragment instance, EventTracker eventTracker) {
    instance.eventTracker = eventTracker;
  }

  public static void setContext(BrowserFragment instance, Context context) {
    instance.context = context;
  }

  public static void setViewModelFactory(BrowserFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void setEngine(BrowserFragment instance, Engine engine) {
    instance.engine = engine;
  }

  public static void setDeviceSettings(BrowserFragment instance,
      DeviceSettings deviceSettings) {
    instance.deviceSettings = deviceSettings;
  }

  public static void setTestRunner(BrowserFragment instance,
      TestRunner testRunner) {
    instance.testRunner = testRunner;
  }

  /**
   * The MembersInjector entry point. The cast throws ClassCastException for anything but a BrowserFragment.
   */
  @Override
  public void injectMembers(Object instance) {
    injectMembers((BrowserFragment) instance);
  }

  /**
   * Each value is cast to its field's type as it is assigned. A provider returning the wrong type
   * throws ClassCastException at that step, and the fields later in the sequence stay unset.
   */
  public void injectMembers(BrowserFragment instance) {
    setViewModelFactory(instance, (ViewModelFactory) viewModelFactory.get());
    setContext(instance, (Context) context.get());
    setEngine(instance, (Engine) engine.get());
    setDeviceSettings(instance, (DeviceSettings) deviceSettings.get());
    setTestRunner(instance, (TestRunner) testRunner.get());
    setAnalyticsManager(instance, (AnalyticsManager) analyticsManager.get());
    setEventTracker(instance, (EventTracker) eventTracker.get());
  }
}
