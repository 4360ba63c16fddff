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
 * Fills BrowserFragment2 fields from fifteen providers. Each static setter writes the field in its
 * body, whatever its name says. For example, setAssetLoader stores an EventTracker in eventTracker
 * and setResources stores a TestRunner in testRunner.
 */
public final class BrowserActivityInjector implements MembersInjector {
    private final Provider t1Provider;
    private final Provider contextProvider;
    private final Provider configProvider;
    private final Provider sessionProvider;
    private final Provider engineProvider;
    private final Provider dataProvider;
    private final Provider asyncProvider;
    private final Provider shelvesProvider;
    private final Provider modelProvider;
    private final Provider resourcesProvider;
    private final Provider clientProvider;
    private final Provider searchProvider;
    private final Provider utilsProvider;
    private final Provider coreProvider;
    private final Provider viewProvider;

    /**
     * The constructor only stores the providers. Nothing is read until injectBrowserActivity runs,
     * so get() is called again on every injection.
     */
    public BrowserActivityInjector(Provider t1Provider, Provider contextProvider, Provider configProvider, Provider sessionProvider, Provider engineProvider, Provider dataProvider, Provider asyncProvider, Provider shelvesProvider, Provider modelProvider, Provider resourcesProvider, Provider clientProvider, Provider searchProvider, Provider utilsProvider, Provider coreProvider, Provider viewProvider) {
        this.t1Provider = t1Provider;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.engineProvider = engineProvider;
        this.dataProvider = dataProvider;
        this.asyncProvider = asyncProvider;
        this.shelvesProvider = shelvesProvider;
        this.modelProvider = modelProvider;
        this.resourcesProvider = resourcesProvider;
        this.clientProvider = clientProvider;
        this.searchProvider = searchProvider;
        this.utilsProvider = utilsProvider;
        this.coreProvider = coreProvider;
        this.viewProvider = viewProvider;
    }

    /**
     * Same as the constructor. Every parameter has the raw Provider type, so swapping two
     * arguments still compiles.
     */
    public static MembersInjector create(Provider t1Provider, Provider contextProvider, Provider configProvider, Provider sessionProvider, Provider engineProvider, Provider dataProvider, Provider asyncProvider, Provider shelvesProvider, Provider modelProvider, Provider resourcesProvider, Provider clientProvider, Provider searchProvider, Provider utilsProvider, Provider coreProvider, Provider viewProvider) {
        return new BrowserActivityInjector(t1Provider, contextProvider, configProvider, sessionProvider, engineProvider, dataProvider, asyncProvider, shelvesProvider, modelProvider, resourcesProvider, clientProvider, searchProvider, utilsProvider, coreProvider, viewProvider);
    }

    public static void setAssetLoader(BrowserFragment2 instance, EventTracker assetLoader) {
        instance.eventTracker = assetLoader;
    }

    public static void setAssetSource(BrowserFragment2 instance, AnalyticsManager assetSource) {
        instance.analytics = assetSource;
    }

    public static void setContext(BrowserFragment2 instance, Context context) {
        instance.context = context;
    }

    public static void setTextProvider(BrowserFragment2 instance, ViewModelFactory textProvider) {
        instance.viewModelFactory = textProvider;
    }

    public static void setConfiguration(BrowserFragment2 instance, CloudParamsHelper configuration) {
        instance.cloudParams = configuration;
    }

    public static void setUtilities(BrowserFragment2 instance, DebugUtil utilities) {
        instance.debugUtil = utilities;
    }

    public static void setEngine(BrowserFragment2 instance, Engine engine) {
        instance.engine = engine;
    }

    public static void setSettings(BrowserFragment2 instance, DeviceSettings settings) {
        instance.deviceSettings = settings;
    }

    public static void setStorage(BrowserFragment2 instance, HistoryController storage) {
        instance.historyController = storage;
    }

    public static void setSessionManager(BrowserFragment2 instance, ParamsWatcher sessionManager) {
        instance.paramsWatcher = sessionManager;
    }

    public static void setResources(BrowserFragment2 instance, TestRunner resources) {
        instance.testRunner = resources;
    }

    public static void setClient(BrowserFragment2 instance, RecommendationsChannelUpdater client) {
        instance.recommendationsUpdater = client;
    }

    public static void setSearchProvider(BrowserFragment2 instance, com.norsavex.core.browser.searchprovider.SearchEngineManager searchProvider) {
        instance.searchEngineManager = searchProvider;
    }

    public static void setViewModel(BrowserFragment2 instance, EulaPrefs viewModel) {
        instance.eulaPrefs = viewModel;
    }

    public static void setNavigator(BrowserFragment2 instance, TabInfoRepository navigator) {
        instance.tabInfoRepository = navigator;
    }

    /**
     * Each provider result is cast to its setter's type. A provider yielding the wrong type throws
     * ClassCastException at that step, and the fields set before it stay set. The pairing is
     * fixed: t1Provider gives ViewModelFactory, dataProvider EventTracker, asyncProvider
     * AnalyticsManager, shelvesProvider HistoryController, modelProvider TabInfoRepository,
     * resourcesProvider TestRunner, clientProvider DeviceSettings, coreProvider
     * RecommendationsChannelUpdater and viewProvider EulaPrefs.
     */
    public void injectBrowserActivity(BrowserFragment2 instance) {
        setTextProvider(instance, (ViewModelFactory) this.t1Provider.get());
        setContext(instance, (Context) this.contextProvider.get());
        setConfiguration(instance, (CloudParamsHelper) this.configProvider.get());
        setSessionManager(instance, (ParamsWatcher) this.sessionProvider.get());
        setEngine(instance, (Engine) this.engineProvider.get());
        setAssetLoader(instance, (EventTracker) this.dataProvider.get());
        setAssetSource(instance, (AnalyticsManager) this.asyncProvider.get());
        setStorage(instance, (HistoryController) this.shelvesProvider.get());
        setNavigator(instance, (TabInfoRepository) this.modelProvider.get());
        setResources(instance, (TestRunner) this.resourcesProvider.get());
        setSettings(instance, (DeviceSettings) this.clientProvider.get());
        setSearchProvider(instance, (com.norsavex.core.browser.searchprovider.SearchEngineManager) this.searchProvider.get());
        setUtilities(instance, (DebugUtil) this.utilsProvider.get());
        setClient(instance, (RecommendationsChannelUpdater) this.coreProvider.get());
        setViewModel(instance, (EulaPrefs) this.viewProvider.get());
    }

    /**
     * Untyped entry point. Any object that is not a BrowserFragment2 throws ClassCastException.
     */
    public void injectMembers(Object instance) {
        injectBrowserActivity((BrowserFragment2) instance);
    }
}
