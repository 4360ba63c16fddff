package com.norsavex.core.browser;

import app.analytics.EventTracker;
import app.analytics2.AnalyticsGate;

import androidx.lifecycle.Lifecycle;

import javax.inject.Provider;

import recommendations.RecommendationsChannelUpdater;

import quarenex.test.EulaManager;

import dagger.MembersInjector;

/**
 * Fills five BaseApp fields. Each setter writes the field in its body: setAssetLoader stores the
 * EventTracker in migrationHandler, setPreferences the AnalyticsGate in secondaryHandler, and
 * setEulaManager the EulaManager in intentHandler.
 */
public final class BaseAppInjector implements MembersInjector {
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

    public static MembersInjector create(Provider eventTrackerProvider, Provider analyticsGateProvider, Provider updaterProvider, Provider eulaProvider, Provider lifecycleProvider) {
        return new BaseAppInjector(eventTrackerProvider, analyticsGateProvider, updaterProvider, eulaProvider, lifecycleProvider);
    }

    public static void setAssetLoader(BaseApp instance, EventTracker assetLoader) {
        instance.migrationHandler = assetLoader;
    }

    public static void setPreferences(BaseApp instance, AnalyticsGate preferences) {
        instance.secondaryHandler = preferences;
    }

    /**
     * lifecycleProvider must yield a Lifecycle, or the cast in injectBaseApp fails.
     */
    public static void setLifecycleOwner(BaseApp instance, Lifecycle lifecycleOwner) {
        instance.lifecycle = lifecycleOwner;
    }

    public static void setEulaManager(BaseApp instance, EulaManager eulaManager) {
        instance.intentHandler = eulaManager;
    }

    public static void setClient(BaseApp instance, RecommendationsChannelUpdater client) {
        instance.engineController = client;
    }

    /**
     * The updaterProvider result goes to engineController through setClient. lifecycle is set
     * last.
     */
    public void injectBaseApp(BaseApp instance) {
        setAssetLoader(instance, (EventTracker) this.eventTrackerProvider.get());
        setPreferences(instance, (AnalyticsGate) this.analyticsGateProvider.get());
        setClient(instance, (RecommendationsChannelUpdater) this.updaterProvider.get());
        setEulaManager(instance, (EulaManager) this.eulaProvider.get());
        setLifecycleOwner(instance, (Lifecycle) this.lifecycleProvider.get());
    }

    /**
     * Throws ClassCastException for anything other than a BaseApp.
     */
    public void injectMembers(Object instance) {
        injectBaseApp((BaseApp) instance);
    }
}
