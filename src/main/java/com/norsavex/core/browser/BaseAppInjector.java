/*
 * Fills a BaseApp's dependency fields from five raw providers stored at construction.
 * injectMembers casts its argument to BaseApp and passes it to injectBaseApp, which calls get() on
 * each provider, casts the value and writes it through a public static setter. The setters can
 * also be called on their own to set one field.
 */
package com.norsavex.core.browser;

import app.analytics.EventTracker;
import app.analytics2.AnalyticsGate;

import androidx.lifecycle.Lifecycle;

import javax.inject.Provider;

import recommendations.RecommendationsChannelUpdater;

import quarenex.test.EulaManager;

import dagger.MembersInjector;

/**
 * Fills five BaseApp fields, one static setter for each field.
 */
public final class BaseAppInjector implements MembersInjector {
    /**
     * These are raw Providers, so nothing checks at compile time that each one yields the type its
     * cast in injectBaseApp expects.
     */
    private final Provider eventTrackerProvider;
    private final Provider analyticsGateProvider;
    private final Provider updaterProvider;
    private final Provider eulaProvider;
    private final Provider lifecycleProvider;

    public BaseAppInjector(Provider eventTrackerProvider, Provider analyticsGateProvider, Provider updaterProvider, Provider eulaProvider, Provider lifecycleProvider) {
        this.eventTrackerProvider = eventTrackerProvider;
        this.analyticsGateProvider = analyticsGateProvider;
        this.updaterProvider = updaterProvider;
        this.eulaProvider = eulaProvider;
        this.lifecycleProvider = lifecycleProvider;
    }

    /**
     * The argument order must match the constructor's; because all five are typed as Provider, a
     * swap still compiles.
     */
    public static MembersInjector create(Provider eventTrackerProvider, Provider analyticsGateProvider, Provider updaterProvider, Provider eulaProvider, Provider lifecycleProvider) {
        return new BaseAppInjector(eventTrackerProvider, analyticsGateProvider, updaterProvider, eulaProvider, lifecycleProvider);
    }

    public static void setEventTracker(BaseApp instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void setAnalyticsGate(BaseApp instance, AnalyticsGate analyticsGate) {
        instance.analyticsGate = analyticsGate;
    }

    /**
     * lifecycleProvider must yield a Lifecycle, or the cast in injectBaseApp fails.
     */
    public static void setLifecycle(BaseApp instance, Lifecycle lifecycle) {
        instance.lifecycle = lifecycle;
    }

    public static void setEulaManager(BaseApp instance, EulaManager eulaManager) {
        instance.eulaManager = eulaManager;
    }

    public static void setRecommendationsUpdater(BaseApp instance, RecommendationsChannelUpdater recommendationsUpdater) {
        instance.recommendationsUpdater = recommendationsUpdater;
    }

    /**
     * lifecycle is set last.
     */
    public void injectBaseApp(BaseApp instance) {
        // get() runs on every injection, so a provider that returns a new object per call gives
        // each injection a new value; a null result passes its cast and is stored as null.
        setEventTracker(instance, (EventTracker) this.eventTrackerProvider.get());
        setAnalyticsGate(instance, (AnalyticsGate) this.analyticsGateProvider.get());
        setRecommendationsUpdater(instance, (RecommendationsChannelUpdater) this.updaterProvider.get());
        setEulaManager(instance, (EulaManager) this.eulaProvider.get());
        setLifecycle(instance, (Lifecycle) this.lifecycleProvider.get());
    }

    /**
     * An argument that is not a BaseApp fails the cast here, before any field is written.
     */
    public void injectMembers(Object instance) {
        injectBaseApp((BaseApp) instance);
    }
}
