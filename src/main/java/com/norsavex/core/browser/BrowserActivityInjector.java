/*
 * Copies fifteen dependencies into a BrowserFragment2. The constructor, or create, keeps the raw
 * providers. injectMembers or injectBrowserFragment2 then takes one value from each provider,
 * casts it, and assigns it through a public static setter. The setters write the fragment's fields
 * directly, so they can also set a single field outside a full injection. The fragment ends up
 * holding whatever the providers return at the moment of injection.
 */
package com.norsavex.core.browser;

import app.analytics.AnalyticsManager;
import app.analytics.EventTracker;
import app.db.favorites.HistoryController;
import app.db.favorites.TabInfoRepository;

import com.norsavex.core.browser.configuration.CloudParamsHelper;
import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.sdk.Engine;

import javax.inject.Provider;

import eula.EulaPrefs;

import recommendations.RecommendationsChannelUpdater;

import app.viewmodel.ViewModelFactory;

import quarenex.test.TestRunner;

import unnamed.DeviceSettings;
import dagger.MembersInjector;
import unnamed.ParamsWatcher;

import android.content.Context;

/**
 * Fills BrowserFragment2 fields from fifteen providers, one static setter for each field.
 */
public final class BrowserActivityInjector implements MembersInjector {
    /**
     * All fifteen are raw Providers, so nothing checks the parameter order of the constructor and
     * create at compile time. Passing two of them in swapped positions still compiles and only
     * shows up later, when a cast in injectBrowserFragment2 fails.
     */
    private final Provider viewModelFactoryProvider;
    private final Provider contextProvider;
    private final Provider cloudParamsProvider;
    private final Provider paramsWatcherProvider;
    private final Provider engineProvider;
    private final Provider eventTrackerProvider;
    private final Provider analyticsManagerProvider;
    private final Provider historyControllerProvider;
    private final Provider tabInfoRepositoryProvider;
    private final Provider testRunnerProvider;
    private final Provider deviceSettingsProvider;
    /**
     * searchProvider supplies the searchEngineManager field through setSearchEngineManager.
     */
    private final Provider searchProvider;
    private final Provider debugUtilProvider;
    private final Provider recommendationsUpdaterProvider;
    /**
     * Each field is final and set once by the constructor, so one injector always draws from the
     * same fifteen providers.
     */
    private final Provider eulaPrefsProvider;

    /**
     * The constructor only stores the providers. Nothing is read until injectBrowserFragment2 runs,
     * so get() is called again on every injection.
     */
    public BrowserActivityInjector(Provider viewModelFactoryProvider, Provider contextProvider, Provider cloudParamsProvider, Provider paramsWatcherProvider, Provider engineProvider, Provider eventTrackerProvider, Provider analyticsManagerProvider, Provider historyControllerProvider, Provider tabInfoRepositoryProvider, Provider testRunnerProvider, Provider deviceSettingsProvider, Provider searchProvider, Provider debugUtilProvider, Provider recommendationsUpdaterProvider, Provider eulaPrefsProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.contextProvider = contextProvider;
        this.cloudParamsProvider = cloudParamsProvider;
        this.paramsWatcherProvider = paramsWatcherProvider;
        this.engineProvider = engineProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.historyControllerProvider = historyControllerProvider;
        this.tabInfoRepositoryProvider = tabInfoRepositoryProvider;
        this.testRunnerProvider = testRunnerProvider;
        this.deviceSettingsProvider = deviceSettingsProvider;
        this.searchProvider = searchProvider;
        this.debugUtilProvider = debugUtilProvider;
        this.recommendationsUpdaterProvider = recommendationsUpdaterProvider;
        this.eulaPrefsProvider = eulaPrefsProvider;
    }

    /**
     * Takes the same argument order as the constructor and returns the result typed as the raw
     * MembersInjector whose injectMembers it implements.
     */
    public static MembersInjector create(Provider viewModelFactoryProvider, Provider contextProvider, Provider cloudParamsProvider, Provider paramsWatcherProvider, Provider engineProvider, Provider eventTrackerProvider, Provider analyticsManagerProvider, Provider historyControllerProvider, Provider tabInfoRepositoryProvider, Provider testRunnerProvider, Provider deviceSettingsProvider, Provider searchProvider, Provider debugUtilProvider, Provider recommendationsUpdaterProvider, Provider eulaPrefsProvider) {
        return new BrowserActivityInjector(viewModelFactoryProvider, contextProvider, cloudParamsProvider, paramsWatcherProvider, engineProvider, eventTrackerProvider, analyticsManagerProvider, historyControllerProvider, tabInfoRepositoryProvider, testRunnerProvider, deviceSettingsProvider, searchProvider, debugUtilProvider, recommendationsUpdaterProvider, eulaPrefsProvider);
    }

    /**
     * Each setter writes one field of the given fragment and nothing else, so it overwrites any
     * value already there; passing null simply stores null.
     */
    public static void setEventTracker(BrowserFragment2 instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void setAnalytics(BrowserFragment2 instance, AnalyticsManager analytics) {
        instance.analytics = analytics;
    }

    public static void setContext(BrowserFragment2 instance, Context context) {
        instance.context = context;
    }

    public static void setViewModelFactory(BrowserFragment2 instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void setCloudParams(BrowserFragment2 instance, CloudParamsHelper cloudParams) {
        instance.cloudParams = cloudParams;
    }

    public static void setDebugUtil(BrowserFragment2 instance, DebugUtil debugUtil) {
        instance.debugUtil = debugUtil;
    }

    public static void setEngine(BrowserFragment2 instance, Engine engine) {
        instance.engine = engine;
    }

    public static void setDeviceSettings(BrowserFragment2 instance, DeviceSettings deviceSettings) {
        instance.deviceSettings = deviceSettings;
    }

    public static void setHistoryController(BrowserFragment2 instance, HistoryController historyController) {
        instance.historyController = historyController;
    }

    public static void setParamsWatcher(BrowserFragment2 instance, ParamsWatcher paramsWatcher) {
        instance.paramsWatcher = paramsWatcher;
    }

    public static void setTestRunner(BrowserFragment2 instance, TestRunner testRunner) {
        instance.testRunner = testRunner;
    }

    public static void setRecommendationsUpdater(BrowserFragment2 instance, RecommendationsChannelUpdater recommendationsUpdater) {
        instance.recommendationsUpdater = recommendationsUpdater;
    }

    /**
     * The parameter type is written fully qualified; it is the type that searchProvider's value is
     * cast to.
     */
    public static void setSearchEngineManager(BrowserFragment2 instance, com.norsavex.core.browser.searchprovider.SearchEngineManager searchEngineManager) {
        instance.searchEngineManager = searchEngineManager;
    }

    public static void setEulaPrefs(BrowserFragment2 instance, EulaPrefs eulaPrefs) {
        instance.eulaPrefs = eulaPrefs;
    }

    public static void setTabInfoRepository(BrowserFragment2 instance, TabInfoRepository tabInfoRepository) {
        instance.tabInfoRepository = tabInfoRepository;
    }

    /**
     * Each provider result is cast to its setter's type. A provider yielding the wrong type throws
     * ClassCastException at that step, and the fields set before it stay set.
     */
    public void injectBrowserFragment2(BrowserFragment2 instance) {
        // A provider that returns null passes its cast, because casting null never fails, so that
        // field ends up null with no error raised here.
        setViewModelFactory(instance, (ViewModelFactory) this.viewModelFactoryProvider.get());
        setContext(instance, (Context) this.contextProvider.get());
        setCloudParams(instance, (CloudParamsHelper) this.cloudParamsProvider.get());
        setParamsWatcher(instance, (ParamsWatcher) this.paramsWatcherProvider.get());
        setEngine(instance, (Engine) this.engineProvider.get());
        setEventTracker(instance, (EventTracker) this.eventTrackerProvider.get());
        setAnalytics(instance, (AnalyticsManager) this.analyticsManagerProvider.get());
        setHistoryController(instance, (HistoryController) this.historyControllerProvider.get());
        setTabInfoRepository(instance, (TabInfoRepository) this.tabInfoRepositoryProvider.get());
        setTestRunner(instance, (TestRunner) this.testRunnerProvider.get());
        setDeviceSettings(instance, (DeviceSettings) this.deviceSettingsProvider.get());
        setSearchEngineManager(instance, (com.norsavex.core.browser.searchprovider.SearchEngineManager) this.searchProvider.get());
        setDebugUtil(instance, (DebugUtil) this.debugUtilProvider.get());
        setRecommendationsUpdater(instance, (RecommendationsChannelUpdater) this.recommendationsUpdaterProvider.get());
        // eulaPrefs is the last field written, so it is set only if all fourteen earlier steps
        // succeed.
        setEulaPrefs(instance, (EulaPrefs) this.eulaPrefsProvider.get());
    }

    /**
     * Entry point from the MembersInjector interface; an argument that is not a BrowserFragment2
     * throws ClassCastException before any field is set.
     */
    public void injectMembers(Object instance) {
        injectBrowserFragment2((BrowserFragment2) instance);
    }
}
