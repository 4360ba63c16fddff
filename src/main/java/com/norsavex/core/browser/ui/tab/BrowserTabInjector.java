/*
 * Dagger members injector for BrowserTab: it holds one raw Provider per injected field and, in
 * injectMembers, calls get() on each and writes the result into the tab through the matching
 * static method. The static inject methods each set a single field and can be called on their own.
 * injectMembers always sets all six, in a fixed order: URL mapper, usage tracker, history
 * controller, test runner, menu tracker, then tab info repository.
 */
package com.norsavex.core.browser.ui.tab;

import app.analytics.AnalyticsManager;
import app.analytics.EventTracker;
import app.db.favorites.HistoryController;
import app.db.favorites.TabInfoRepository;

import com.norsavex.core.browser.configuration.CloudParamsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import quarenex.test.TestRunner;

/**
 * Fills BrowserTab's six public fields. BrowserTab calls the component for this in its
 * constructor.
 */
public final class BrowserTabInjector implements MembersInjector {
    /**
     * Raw Providers: each value is cast to its field type only in injectMembers, so a Provider of
     * the wrong type fails there with a ClassCastException.
     */
    private final Provider urlMapperProvider;
    private final Provider usageTrackerProvider;
    private final Provider historyControllerProvider;
    private final Provider testRunnerProvider;
    private final Provider menuTrackerProvider;
    private final Provider tabInfoRepositoryProvider;

    public BrowserTabInjector(Provider urlMapperProvider, Provider usageTrackerProvider, Provider historyControllerProvider, Provider testRunnerProvider, Provider menuTrackerProvider, Provider tabInfoRepositoryProvider) {
        this.urlMapperProvider = urlMapperProvider;
        this.usageTrackerProvider = usageTrackerProvider;
        this.historyControllerProvider = historyControllerProvider;
        this.testRunnerProvider = testRunnerProvider;
        this.menuTrackerProvider = menuTrackerProvider;
        this.tabInfoRepositoryProvider = tabInfoRepositoryProvider;
    }

    /**
     * Factory form of the constructor; the six arguments must come in this order, because they
     * share one raw type and a swap would only show up as a failed cast at injection time.
     */
    public static MembersInjector create(Provider urlMapperProvider, Provider usageTrackerProvider, Provider historyControllerProvider, Provider testRunnerProvider, Provider menuTrackerProvider, Provider tabInfoRepositoryProvider) {
        return new BrowserTabInjector(urlMapperProvider, usageTrackerProvider, historyControllerProvider, testRunnerProvider, menuTrackerProvider, tabInfoRepositoryProvider);
    }

    public static void injectUrlMapper(BrowserTab instance, CloudParamsHelper urlMapper) {
        instance.urlMapper = urlMapper;
    }

    public static void injectUsageTracker(BrowserTab instance, EventTracker usageTracker) {
        instance.usageTracker = usageTracker;
    }

    public static void injectHistoryController(BrowserTab instance, HistoryController historyController) {
        instance.historyController = historyController;
    }

    public static void injectTestRunner(BrowserTab instance, TestRunner testRunner) {
        instance.testRunner = testRunner;
    }

    public static void injectMenuTracker(BrowserTab instance, AnalyticsManager menuTracker) {
        instance.menuTracker = menuTracker;
    }

    public static void injectTabInfoRepository(BrowserTab instance, TabInfoRepository tabInfoRepository) {
        instance.tabInfoRepository = tabInfoRepository;
    }

    /**
     * Fields are set one after another, so if a cast or a Provider throws midway, the fields
     * before it are already set and the later ones are not.
     */
    public void injectMembers(BrowserTab instance) {
        injectUrlMapper(instance, (CloudParamsHelper) urlMapperProvider.get());
        injectUsageTracker(instance, (EventTracker) usageTrackerProvider.get());
        injectHistoryController(instance, (HistoryController) historyControllerProvider.get());
        injectTestRunner(instance, (TestRunner) testRunnerProvider.get());
        injectMenuTracker(instance, (AnalyticsManager) menuTrackerProvider.get());
        injectTabInfoRepository(instance, (TabInfoRepository) tabInfoRepositoryProvider.get());
    }

    /**
     * Bridge for the raw MembersInjector interface; an argument that is not a BrowserTab throws
     * ClassCastException before any field is set.
     */
    public void injectMembers(Object instance) {
        injectMembers((BrowserTab) instance);
    }
}
