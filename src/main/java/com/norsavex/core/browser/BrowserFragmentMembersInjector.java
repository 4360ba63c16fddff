package com.norsavex.core.browser;

import analytics.EventLogger;
import analytics.ExitHandler;

import Z1.a_2;

import android.content.Context;

import com.norsavex.core.sdk.Engine;

import page.PageEventHandler;

import unnamed.DeviceSettings;
import unnamed.r2$b;

import viewmodel.ViewModelFactory;

/**
 * Fills BrowserFragment's public fields from seven providers, one per dependency. injectMembers
 * sets them in constructor parameter order.
 */
public final class BrowserFragmentMembersInjector implements r2$b {
  private final a_2 viewModelFactory;

  private final a_2 context;

  private final a_2 engine;

  private final a_2 behaviorController;

  private final a_2 pageEventHandler;

  private final a_2 exitHandler;

  private final a_2 eventLogger;

  /**
   * Providers are only stored here. get is called on each of them once per injectMembers call.
   */
  public BrowserFragmentMembersInjector(a_2 viewModelFactory,
      a_2 context, a_2 engine,
      a_2 behaviorController, a_2 pageEventHandler,
      a_2 exitHandler, a_2 eventLogger) {
    this.viewModelFactory = viewModelFactory;
    this.context = context;
    this.engine = engine;
    this.behaviorController = behaviorController;
    this.pageEventHandler = pageEventHandler;
    this.exitHandler = exitHandler;
    this.eventLogger = eventLogger;
  }

  /**
   * Static factory that returns the injector typed as r2$b.
   */
  public static r2$b create(a_2 viewModelFactory,
      a_2 context, a_2 engine,
      a_2 behaviorController, a_2 pageEventHandler,
      a_2 exitHandler, a_2 eventLogger) {
    return new BrowserFragmentMembersInjector(viewModelFactory, context, engine, behaviorController, pageEventHandler, exitHandler, eventLogger);
  }

  public static void setExitHandler(BrowserFragment instance,
      ExitHandler exitHandler) {
    instance.exitHandler = exitHandler;
  }

  public static void setEventLogger(BrowserFragment instance, EventLogger eventLogger) {
    instance.eventLogger = eventLogger;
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

  public static void setBehaviorController(BrowserFragment instance,
      DeviceSettings behaviorController) {
    instance.behaviorController = behaviorController;
  }

  public static void setPageEventHandler(BrowserFragment instance,
      PageEventHandler pageEventHandler) {
    instance.pageEventHandler = pageEventHandler;
  }

  /**
   * The r2$b entry point. The cast throws ClassCastException for anything but a BrowserFragment.
   */
  @Override
  public void j(Object instance) {
    injectMembers((BrowserFragment) instance);
  }

  /**
   * Every field is overwritten on each call. The casts throw if a provider yields the wrong type.
   */
  public void injectMembers(BrowserFragment instance) {
    setViewModelFactory(instance, (ViewModelFactory) viewModelFactory.get());
    setContext(instance, (Context) context.get());
    setEngine(instance, (Engine) engine.get());
    setBehaviorController(instance, (DeviceSettings) behaviorController.get());
    setPageEventHandler(instance, (PageEventHandler) pageEventHandler.get());
    setExitHandler(instance, (ExitHandler) exitHandler.get());
    setEventLogger(instance, (EventLogger) eventLogger.get());
  }
}
