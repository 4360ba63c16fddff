/*
 * Builds the app's object graph from one Application. The constructor first wires every provider
 * in initialize, then builds the members injectors from those providers, and each public inject
 * method forwards its target to the matching injector. Providers wrapped in DoubleCheck yield one
 * shared instance per component, created on first get. The unwrapped lambdas build a new object on
 * every get. Factory create calls read provider fields when they run, so a field must be assigned
 * before anything that takes it, and the injectors only after all providers exist.
 */
package com.norsavex.core.browser;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.analytics.AnalyticsManager;
import app.analytics.AnalyticsManagerInjector;
import app.analytics.AnalyticsManagerProvider;
import app.analytics.AnalyticsModule;
import app.analytics.AnalyticsSenderProvider;
import app.analytics.AnalyticsTrackerProvider;
import app.analytics.BrowserSessionFactory;
import app.analytics.EventTracker;
import app.analytics.EventTrackerInjector;
import app.analytics.TabFactory;
import app.analytics.ViewFactory;
import app.analytics.WindowFactory;
import app.analytics2.AllChecksProvider;
import app.analytics2.AnalyticsGate;
import app.analytics2.ChecksProvider;
import app.analytics2.GateProvider;
import app.analytics2.SinkModule;
import app.analytics2.SinkProvider;
import app.browser.ShelfController;
import app.browser.ShelfController2;
import app.browser.ShelfController_MembersInjector;
import app.browser.ShelfInjector;
import app.browser.ShelfItemViewHolder;
import app.browser.ShelfViewHolderInjector;
import app.browser.ThumbnailFetcher;
import app.browser.ThumbnailFetcher_MembersInjector;
import app.browser.ThumbnailGenerator;
import app.browser.ThumbnailGeneratorInjector;
import app.cursor.CursorMembersInjector;
import app.cursor.DpadUrlResolver;
import app.cursor.VirtualCursorWebView;
import app.db.favorites.BrowserDatabaseProvider;
import app.db.favorites.BrowserTabsInjector;
import app.db.favorites.CacheDao;
import app.db.favorites.ContentDaoProvider;
import app.db.favorites.ContextDaoProvider;
import app.db.favorites.DatabaseTableProvider;
import app.db.favorites.ExecutorDaoProvider;
import app.db.favorites.ExecutorProvider;
import app.db.favorites.HistoryController;
import app.db.favorites.HistoryDao;
import app.db.favorites.HistoryManager;
import app.db.favorites.HistoryManagerInjector;
import app.db.favorites.OpenGraphDao;
import app.db.favorites.OpenGraphRepository;
import app.db.favorites.PreferenceStore;
import app.db.favorites.RepositoryProvider;
import app.db.favorites.SessionDaoProvider;
import app.db.favorites.SettingsDaoProvider;
import app.db.favorites.TabInfoDaoProvider;
import app.db.favorites.TabInfoRepository;
import app.db.favorites.UrlCache;
import app.db.favorites.UrlVisitStore;
import app.searchprovider.inject.SearchProviderFactory;
import app.searchprovider.inject.SearchProviderSupplier;
import app.thumbnail.OgImageHelper;
import app.viewmodel.ViewModelFactory;

import com.norsavex.core.browser.configuration.CachedRemoteBrowserConfiguration;
import com.norsavex.core.browser.configuration.CachedRemoteBrowserConfigurationMembersInjector;
import com.norsavex.core.browser.configuration.CachedRemoteParams;
import com.norsavex.core.browser.configuration.CachedRemoteParamsMembersInjector;
import com.norsavex.core.browser.configuration.CachedRemoteShelvesConfiguration;
import com.norsavex.core.browser.configuration.CachedRemoteShelvesConfigurationMembersInjector;
import com.norsavex.core.browser.configuration.CloudParamsHelper;
import com.norsavex.core.browser.configuration.ConfigurationModule;
import com.norsavex.core.browser.configuration.ProvideBrowserConfigFactory;
import com.norsavex.core.browser.configuration.ProvideCloudParamsHelperFactory;
import com.norsavex.core.browser.configuration.ProvideParamsFactory;
import com.norsavex.core.browser.database.BrowserDatabase;
import com.norsavex.core.browser.database.BrowserDatabaseModule;
import com.norsavex.core.browser.drawable.ActivityIndicatorDrawable;
import com.norsavex.core.browser.launcherchannel.ChannelSynchronizer;
import com.norsavex.core.browser.searchprovider.SearchEngineManager;
import com.norsavex.core.browser.ui.tab.BrowserTab;
import com.norsavex.core.browser.ui.tab.BrowserTabInjector;
import com.norsavex.core.browser.util.BundleUpgradeUtils;
import com.norsavex.core.browser.util.BundleUpgradeUtilsFactory;
import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.DebugUtilFactory;
import com.norsavex.core.browser.util.DeviceProfile;
import com.norsavex.core.browser.util.DeviceProfileFactory;
import com.norsavex.core.browser.util.ExecutorFactory;
import com.norsavex.core.sdk.Browser;
import com.norsavex.core.sdk.Engine;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import eula.EulaCallback;
import eula.EulaPrefs;
import eula.FirstRunEulaCallback;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import popups.CrashlyticsVerificationPopup;
import popups.CrashlyticsVerificationPopupInjector;
import popups.ReportIssuePopup;
import popups.ReportIssuePopupInjector;

import quarenex.test.EulaManager;
import quarenex.test.TestRunner;

import recommendations.ChannelSynchronizerInjector;
import recommendations.ComponentFactory;
import recommendations.HelperFactory;
import recommendations.IconCache;
import recommendations.IconCacheFactory;
import recommendations.IconCacheInjector;
import recommendations.IconResolver;
import recommendations.RecommendationsChannelUpdater;
import recommendations.ResolverFactory;
import recommendations.UpdaterFactory;

import unnamed.BrowserConfigStore;
import unnamed.BrowserSettingsProvider;
import unnamed.DeviceSettings;
import unnamed.DeviceSettingsProvider;
import unnamed.LoaderProvider;
import unnamed.LoggerProvider;
import unnamed.ParamsStore;
import unnamed.ParamsWatcher;
import unnamed.ProviderModule;
import unnamed.TaskManagerProvider;

/**
 * The application's component, written in the shape of Dagger's output: the module factories are
 * wired once here, process-wide objects are held in DoubleCheck providers, and each inject method
 * hands the instance to its members injector.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class BrowserComponent2 implements BrowserComponent {
    // Serves both as the Context for every provider and, in lifecycleProvider, as the
    // LifecycleOwner. The Application passed to the builder must implement LifecycleOwner, or that
    // provider's get throws ClassCastException.
    private final Application application;

    // Always returns the same Application object, since InstanceFactory wraps a fixed instance.
    private Provider<Context> contextProvider;
    private Provider<Lifecycle> lifecycleProvider;

    // com.norsavex.core.browser.util
    private Provider<DeviceProfile> deviceProfileProvider;
    // Not wrapped in DoubleCheck, so whether each get builds a new DebugUtil is up to its factory.
    private Provider<DebugUtil> debugUtilProvider;
    private Provider<BundleUpgradeUtils> bundleUpgradeUtilsProvider;
    // One executor per component. Recommendations and the params watcher share it.
    private Provider<ExecutorService> executorServiceProvider;

    // Engine
    private Provider<Browser> browserProvider;
    // Cached, and built from the cached Browser, so every injector that takes the engine gets one
    // object.
    private Provider<Engine> engineProvider;

    // Analytics
    private Provider senderConditionsProvider;
    // These analytics providers are raw-typed and only fed into other factories in initialize.
    // Nothing here calls get on them directly.
    private Provider dummySenderConditionProvider;
    private Provider shareConditionsProvider;
    private Provider loggerSenderConditionProvider;
    private Provider analyticsSenderProvider;
    // Cached; the single tracker is shared by the activity, both browser fragments, tabs, shelves,
    // popups, the cursor view, history and the agreement callback.
    private Provider<EventTracker> eventTrackerProvider;
    private Provider<AnalyticsManager> analyticsManagerProvider;
    private Provider<AnalyticsGate> analyticsGateProvider;

    // unnamed.ProviderModule and the first-run agreement
    private Provider<DeviceSettings> deviceSettingsProvider;
    private Provider<TestRunner> testRunnerProvider;
    // One EulaPrefs per component, so the terms fragments, the activity, the agreement callback
    // and AnalyticsManager see the same state object.
    private Provider<EulaPrefs> eulaPrefsProvider;
    // Not cached: each get builds a new FirstRunEulaCallback around the shared prefs and tracker.
    private Provider<EulaCallback> eulaCallbackProvider;
    // Not wrapped in DoubleCheck, so sharing of the manager depends on LoaderProvider alone.
    private Provider<EulaManager> eulaManagerProvider;

    // Database: the single-thread executor of BrowserDatabaseModule, apart from the cached pool
    // above.
    private Provider<BrowserDatabase> browserDatabaseProvider;
    private Provider<ExecutorService> databaseExecutorProvider;
    // DAO providers here are not cached, while the repositories built on them are. Each repository
    // keeps whatever DAO it received first.
    private Provider<HistoryDao> historyDaoProvider;
    private Provider<HistoryController> historyControllerProvider;
    private Provider<OpenGraphDao> openGraphDaoProvider;
    private Provider<OpenGraphRepository> openGraphRepositoryProvider;
    private Provider<CacheDao> cacheDaoProvider;
    private Provider<TabInfoRepository> tabInfoRepositoryProvider;
    private Provider<UrlVisitStore> urlVisitStoreProvider;
    private Provider<UrlCache> urlCacheProvider;
    // Cached, built on the cached URL cache, and shared by the shelf controller and the cursor web
    // view.
    private Provider<DpadUrlResolver> dpadUrlResolverProvider;

    // Configuration and search
    private Provider<CloudParamsHelper> cloudParamsHelperProvider;
    // Not cached; the three remote-configuration injectors each take these store providers.
    private Provider<BrowserConfigStore> browserConfigStoreProvider;
    private Provider<ParamsStore> paramsStoreProvider;
    private Provider<SearchEngineManager> searchEngineManagerProvider;

    // Recommendations
    private Provider<OgImageHelper> ogImageHelperProvider;
    private Provider<IconResolver> iconResolverProvider;
    private Provider<IconCache> iconCacheProvider;
    private Provider<RecommendationsChannelUpdater> recommendationsUpdaterProvider;

    // UI
    private Provider<ViewModelFactory> viewModelFactoryProvider;
    private Provider<ParamsWatcher> paramsWatcherProvider;
    // Not cached: each get creates a new indicator drawable, so injected views never share one.
    private Provider<ActivityIndicatorDrawable> activityIndicatorProvider;

    // Each injector is built once in initializeInjectors and reused for every inject call of its
    // type.
    private MembersInjector baseAppInjector;
    private MembersInjector browserActivityInjector;
    private MembersInjector browserFragment2Injector;
    private MembersInjector browserFragmentInjector;
    private MembersInjector browserTabInjector;
    private MembersInjector localeChangeReceiverInjector;
    private MembersInjector runOnInstallReceiverInjector;
    private MembersInjector defaultPreferencesInjector;
    private MembersInjector bundledBrowserServiceInjector;
    private MembersInjector reportIssuePopupInjector;
    private MembersInjector crashlyticsVerificationPopupInjector;
    private MembersInjector shelfControllerInjector;
    private MembersInjector shelfController2Injector;
    private MembersInjector shelfItemViewHolderInjector;
    private MembersInjector thumbnailFetcherInjector;
    private MembersInjector thumbnailGeneratorInjector;
    private MembersInjector virtualCursorWebViewInjector;
    private MembersInjector historyManagerInjector;
    private MembersInjector preferenceStoreInjector;
    private MembersInjector eventTrackerInjector;
    private MembersInjector analyticsManagerInjector;
    private MembersInjector iconCacheInjector;
    private MembersInjector channelSynchronizerInjector;
    private MembersInjector remoteBrowserConfigurationInjector;
    private MembersInjector remoteShelvesConfigurationInjector;
    private MembersInjector remoteParamsInjector;

    // initialize must run before initializeInjectors, because each injector's create call reads
    // the provider fields at that moment and would receive null otherwise.
    private BrowserComponent2(Application application) {
        this.application = application;
        // The module objects are created here and used only while wiring; none of them is kept in
        // a field.
        initialize(new com.norsavex.core.browser.BrowserModule(),
                new com.norsavex.core.browser.util.BrowserModule(), new AnalyticsModule(),
                new SinkModule(), new ProviderModule(), new BrowserDatabaseModule(),
                new ConfigurationModule(), new SearchProviderFactory(), new ComponentFactory());
        initializeInjectors();
    }

    // A Builder with an application set is the only way to get an instance.
    public static Builder builder() {
        return new Builder();
    }

    // Order inside this method matters for every create call: each one receives the value a field
    // holds at that point. The lambdas differ, since they read fields only when get is called.
    private void initialize(com.norsavex.core.browser.BrowserModule browserModule,
            com.norsavex.core.browser.util.BrowserModule utilModule, AnalyticsModule analyticsModule,
            SinkModule sinkModule, ProviderModule providerModule,
            BrowserDatabaseModule databaseModule, ConfigurationModule configurationModule,
            SearchProviderFactory searchProviderFactory, ComponentFactory componentFactory) {
        // Wraps the Application itself, so no provider ever sees an activity context.
        contextProvider = InstanceFactory.create((Context) application);
        // BaseApp's own registry, which follows BrowserActivity.
        lifecycleProvider = () -> ((LifecycleOwner) application).getLifecycle();

        // Comes first because BundleUpgradeUtils, the analytics sender conditions and the sink
        // checks all take this provider.
        deviceProfileProvider = DeviceProfileFactory.create(utilModule);
        debugUtilProvider = DebugUtilFactory.create(utilModule, contextProvider);
        bundleUpgradeUtilsProvider = BundleUpgradeUtilsFactory.create(utilModule, deviceProfileProvider);
        // DoubleCheck builds the executor on first get and returns that same executor afterwards.
        executorServiceProvider = DoubleCheck.provider(ExecutorFactory.create(utilModule));

        browserProvider = DoubleCheck.provider(BrowserProvider.create(browserModule));
        // Must follow browserProvider, whose current value is captured here.
        engineProvider = DoubleCheck.provider(EngineProvider.create(browserModule, browserProvider));

        // The sender is fed by two chains: session conditions feed the dummy condition, and share
        // conditions feed the logger condition. Both results go into AnalyticsSenderProvider
        // below, so all four must be assigned first.
        senderConditionsProvider = BrowserSessionFactory.create(analyticsModule, debugUtilProvider,
                deviceProfileProvider, contextProvider);
        dummySenderConditionProvider = TabFactory.create(analyticsModule, senderConditionsProvider);
        shareConditionsProvider = WindowFactory.create(analyticsModule, debugUtilProvider, contextProvider);
        loggerSenderConditionProvider = ViewFactory.create(analyticsModule, shareConditionsProvider);
        analyticsSenderProvider = AnalyticsSenderProvider.create(analyticsModule, contextProvider,
                loggerSenderConditionProvider, dummySenderConditionProvider);
        // The tracker is cached, but the sender provider under it is not; only the tracker's first
        // get calls it.
        eventTrackerProvider = DoubleCheck.provider(
                AnalyticsTrackerProvider.create(analyticsModule, analyticsSenderProvider, contextProvider));
        analyticsManagerProvider = DoubleCheck.provider(
                AnalyticsManagerProvider.create(analyticsModule, contextProvider));
        // Nested from the inside out: the checks provider feeds the all-checks provider, which the
        // gate combines with the sink.
        analyticsGateProvider = DoubleCheck.provider(GateProvider.create(sinkModule,
                SinkProvider.create(sinkModule),
                AllChecksProvider.create(sinkModule,
                        ChecksProvider.create(sinkModule, debugUtilProvider, deviceProfileProvider))));

        deviceSettingsProvider = DoubleCheck.provider(DeviceSettingsProvider.create(providerModule, contextProvider));
        // Takes the cached device settings, so the test runner is built after them on first use.
        testRunnerProvider = DoubleCheck.provider(LoggerProvider.create(providerModule, deviceSettingsProvider));
        // Builds EulaPrefs from the application context on each call; the DoubleCheck below turns
        // that into one instance.
        Provider<EulaPrefs> eulaPrefs = () -> new EulaPrefs(contextProvider.get());
        eulaPrefsProvider = DoubleCheck.provider(eulaPrefs);
        // Reads eulaPrefsProvider and eventTrackerProvider only when get runs, so it works even
        // though it is written before any injection starts.
        eulaCallbackProvider = () -> new FirstRunEulaCallback(contextProvider.get(),
                eulaPrefsProvider.get(), eventTrackerProvider.get());
        // Takes both the uncached callback provider and the cached prefs, so any callback it
        // builds shares the prefs with the rest of the app.
        eulaManagerProvider = LoaderProvider.create(providerModule, eulaCallbackProvider, eulaPrefsProvider);

        // One database object for the component. Every DAO provider below and the history and tab
        // injectors draw from it.
        browserDatabaseProvider = DoubleCheck.provider(BrowserDatabaseProvider.create(databaseModule, contextProvider));
        // A second executor, separate from executorServiceProvider. All four repositories below
        // run on it.
        databaseExecutorProvider = DoubleCheck.provider(ExecutorProvider.create(databaseModule));
        historyDaoProvider = ContextDaoProvider.create(databaseModule, browserDatabaseProvider, contextProvider);
        // Requires eventTrackerProvider, assigned above, because RepositoryProvider captures it
        // here.
        historyControllerProvider = DoubleCheck.provider(RepositoryProvider.create(databaseModule,
                historyDaoProvider, databaseExecutorProvider, contextProvider, eventTrackerProvider));
        openGraphDaoProvider = DatabaseTableProvider.create(databaseModule, browserDatabaseProvider);
        openGraphRepositoryProvider = DoubleCheck.provider(
                SettingsDaoProvider.create(databaseModule, openGraphDaoProvider, databaseExecutorProvider));
        cacheDaoProvider = TabInfoDaoProvider.create(databaseModule, browserDatabaseProvider);
        tabInfoRepositoryProvider = DoubleCheck.provider(
                ContentDaoProvider.create(databaseModule, cacheDaoProvider, databaseExecutorProvider));
        urlVisitStoreProvider = SessionDaoProvider.create(databaseModule, browserDatabaseProvider);
        urlCacheProvider = DoubleCheck.provider(
                ExecutorDaoProvider.create(databaseModule, urlVisitStoreProvider, databaseExecutorProvider));
        // Reads urlCacheProvider at get time, and the DoubleCheck below calls it at most once.
        Provider<DpadUrlResolver> dpadUrlResolver = () -> new DpadUrlResolver(urlCacheProvider.get());
        dpadUrlResolverProvider = DoubleCheck.provider(dpadUrlResolver);

        // Cached; BrowserFragment2 and BrowserTab receive the same helper.
        cloudParamsHelperProvider = DoubleCheck.provider(ProvideCloudParamsHelperFactory.create(configurationModule));
        browserConfigStoreProvider = ProvideBrowserConfigFactory.create(configurationModule, contextProvider);
        paramsStoreProvider = ProvideParamsFactory.create(configurationModule, contextProvider);
        // Cached, so the locale receiver, default preferences and BrowserFragment2 share one
        // search engine manager.
        searchEngineManagerProvider = DoubleCheck.provider(
                SearchProviderSupplier.of(searchProviderFactory, contextProvider));

        ogImageHelperProvider = HelperFactory.create(componentFactory);
        iconResolverProvider = ResolverFactory.create(componentFactory);
        iconCacheProvider = IconCacheFactory.create(componentFactory, contextProvider);
        // Depends on engine, history controller and the shared executor, so it must follow all
        // three.
        recommendationsUpdaterProvider = DoubleCheck.provider(UpdaterFactory.create(componentFactory,
                contextProvider, engineProvider, historyControllerProvider, executorServiceProvider));

        // Passes the application directly rather than contextProvider; both refer to the same
        // object.
        viewModelFactoryProvider = () -> new ViewModelFactory(engineProvider.get(), application);
        // The BrowserSettingsProvider built inline is used only by this watcher and kept in no
        // field.
        paramsWatcherProvider = TaskManagerProvider.create(providerModule, contextProvider,
                BrowserSettingsProvider.create(providerModule, contextProvider), debugUtilProvider,
                executorServiceProvider);
        // Uses the application context, so the drawable's resources follow the application's
        // configuration, not an activity's.
        activityIndicatorProvider = () -> ActivityIndicatorDrawable.createIndicator(contextProvider.get());
    }

    // Each create call here captures provider fields, so all of them must already be set by
    // initialize.
    private void initializeInjectors() {
        baseAppInjector = BaseAppInjector.create(eventTrackerProvider, analyticsGateProvider,
                recommendationsUpdaterProvider, eulaManagerProvider, lifecycleProvider);
        browserActivityInjector = BrowserActivityMembersInjector.create(viewModelFactoryProvider,
                eventTrackerProvider, deviceSettingsProvider, testRunnerProvider, eulaPrefsProvider,
                deviceProfileProvider);
        // Despite its name, BrowserActivityInjector fills BrowserFragment2, and
        // browserActivityInjector above fills the activity.
        browserFragment2Injector = BrowserActivityInjector.create(viewModelFactoryProvider,
                contextProvider, cloudParamsHelperProvider, paramsWatcherProvider, engineProvider,
                eventTrackerProvider, analyticsManagerProvider, historyControllerProvider,
                tabInfoRepositoryProvider, testRunnerProvider, deviceSettingsProvider,
                searchEngineManagerProvider, debugUtilProvider, recommendationsUpdaterProvider,
                eulaPrefsProvider);
        browserFragmentInjector = BrowserFragmentMembersInjector.create(viewModelFactoryProvider,
                contextProvider, engineProvider, deviceSettingsProvider, testRunnerProvider,
                analyticsManagerProvider, eventTrackerProvider);
        browserTabInjector = BrowserTabInjector.create(cloudParamsHelperProvider, eventTrackerProvider,
                historyControllerProvider, testRunnerProvider, analyticsManagerProvider,
                tabInfoRepositoryProvider);
        // Takes only the search engine manager, the same dependency as defaultPreferencesInjector
        // below.
        localeChangeReceiverInjector = LocaleReceiverInjector.create(searchEngineManagerProvider);
        runOnInstallReceiverInjector = RunOnInstallMembersInjector.create(engineProvider,
                recommendationsUpdaterProvider);
        defaultPreferencesInjector = DefaultPreferencesInjector.create(searchEngineManagerProvider);
        bundledBrowserServiceInjector = BundledBrowserServiceInjector.create(bundleUpgradeUtilsProvider,
                contextProvider);
        reportIssuePopupInjector = ReportIssuePopupInjector.create(eventTrackerProvider);
        // The popup takes the analytics gate, not the event tracker used by the report-issue
        // popup.
        crashlyticsVerificationPopupInjector = CrashlyticsVerificationPopupInjector.create(analyticsGateProvider);
        shelfControllerInjector = ShelfInjector.create(historyControllerProvider);
        shelfController2Injector = ShelfController_MembersInjector.create(eventTrackerProvider,
                historyControllerProvider, dpadUrlResolverProvider);
        shelfItemViewHolderInjector = ShelfViewHolderInjector.create(eventTrackerProvider);
        thumbnailFetcherInjector = ThumbnailFetcher_MembersInjector.create(ogImageHelperProvider);
        thumbnailGeneratorInjector = ThumbnailGeneratorInjector.create(iconResolverProvider,
                openGraphRepositoryProvider);
        virtualCursorWebViewInjector = CursorMembersInjector.create(eventTrackerProvider,
                deviceSettingsProvider, activityIndicatorProvider, dpadUrlResolverProvider);
        // The history manager and the preference store get the same database and database executor
        // as the repositories.
        historyManagerInjector = HistoryManagerInjector.create(browserDatabaseProvider,
                databaseExecutorProvider);
        preferenceStoreInjector = BrowserTabsInjector.create(browserDatabaseProvider,
                databaseExecutorProvider);
        eventTrackerInjector = EventTrackerInjector.create(deviceProfileProvider);
        // AnalyticsManager receives the shared tracker and the shared EulaPrefs written by the
        // terms and share-data screens.
        analyticsManagerInjector = AnalyticsManagerInjector.create(eventTrackerProvider, eulaPrefsProvider);
        iconCacheInjector = IconCacheInjector.create(ogImageHelperProvider, iconResolverProvider,
                openGraphDaoProvider);
        channelSynchronizerInjector = ChannelSynchronizerInjector.create(iconCacheProvider);
        // All three remote-configuration injectors share the same pair of store providers.
        remoteBrowserConfigurationInjector = CachedRemoteBrowserConfigurationMembersInjector.create(
                browserConfigStoreProvider, paramsStoreProvider);
        remoteShelvesConfigurationInjector = CachedRemoteShelvesConfigurationMembersInjector.create(
                browserConfigStoreProvider, paramsStoreProvider);
        remoteParamsInjector = CachedRemoteParamsMembersInjector.create(browserConfigStoreProvider,
                paramsStoreProvider);
    }

    @Override
    public void injectLocaleChangeReceiver(LocaleChangeReceiver localeChangeReceiver) {
        // Each inject method only forwards its target; what gets filled is decided by the injector
        // built for that type.
        localeChangeReceiverInjector.injectMembers(localeChangeReceiver);
    }

    @Override
    public void injectReportIssuePopup(ReportIssuePopup reportIssuePopup) {
        reportIssuePopupInjector.injectMembers(reportIssuePopup);
    }

    @Override
    public void injectRunOnInstallReceiver(RunOnInstallReceiver runOnInstallReceiver) {
        runOnInstallReceiverInjector.injectMembers(runOnInstallReceiver);
    }

    @Override
    public void injectShelfController2(ShelfController2 shelfController2) {
        shelfController2Injector.injectMembers(shelfController2);
    }

    @Override
    public void injectThumbnailFetcher(ThumbnailFetcher thumbnailFetcher) {
        thumbnailFetcherInjector.injectMembers(thumbnailFetcher);
    }

    @Override
    public void injectBrowserFragment2(BrowserFragment2 browserFragment2) {
        browserFragment2Injector.injectMembers(browserFragment2);
    }

    @Override
    public void injectRemoteBrowserConfiguration(CachedRemoteBrowserConfiguration cachedRemoteBrowserConfiguration) {
        remoteBrowserConfigurationInjector.injectMembers(cachedRemoteBrowserConfiguration);
    }

    @Override
    public void injectBrowserActivity(BrowserActivity browserActivity) {
        // Fills the six fields set by BrowserActivityMembersInjector, including eventTracker and
        // setupState, which the terms and share-data fragments read.
        browserActivityInjector.injectMembers(browserActivity);
    }

    @Override
    public void injectChannelSynchronizer(ChannelSynchronizer channelSynchronizer) {
        channelSynchronizerInjector.injectMembers(channelSynchronizer);
    }

    @Override
    public void injectVirtualCursorWebView(VirtualCursorWebView virtualCursorWebView) {
        virtualCursorWebViewInjector.injectMembers(virtualCursorWebView);
    }

    @Override
    public void injectPreferenceStore(PreferenceStore preferenceStore) {
        preferenceStoreInjector.injectMembers(preferenceStore);
    }

    @Override
    public void injectBrowserFragment(BrowserFragment browserFragment) {
        browserFragmentInjector.injectMembers(browserFragment);
    }

    @Override
    public void injectEventTracker(EventTracker eventTracker) {
        eventTrackerInjector.injectMembers(eventTracker);
    }

    @Override
    public void injectAnalyticsManager(AnalyticsManager analyticsManager) {
        analyticsManagerInjector.injectMembers(analyticsManager);
    }

    @Override
    public void injectRemoteShelvesConfiguration(CachedRemoteShelvesConfiguration cachedRemoteShelvesConfiguration) {
        remoteShelvesConfigurationInjector.injectMembers(cachedRemoteShelvesConfiguration);
    }

    @Override
    public void injectBaseApp(BaseApp baseApp) {
        baseAppInjector.injectMembers(baseApp);
    }

    @Override
    public void injectIconCache(IconCache iconCache) {
        iconCacheInjector.injectMembers(iconCache);
    }

    @Override
    public void injectHistoryManager(HistoryManager historyManager) {
        historyManagerInjector.injectMembers(historyManager);
    }

    @Override
    public void injectThumbnailGenerator(ThumbnailGenerator thumbnailGenerator) {
        thumbnailGeneratorInjector.injectMembers(thumbnailGenerator);
    }

    @Override
    public void injectShelfItemViewHolder(ShelfItemViewHolder shelfItemViewHolder) {
        shelfItemViewHolderInjector.injectMembers(shelfItemViewHolder);
    }

    @Override
    public void injectCrashlyticsVerificationPopup(CrashlyticsVerificationPopup crashlyticsVerificationPopup) {
        crashlyticsVerificationPopupInjector.injectMembers(crashlyticsVerificationPopup);
    }

    @Override
    public void injectRemoteParams(CachedRemoteParams cachedRemoteParams) {
        remoteParamsInjector.injectMembers(cachedRemoteParams);
    }

    @Override
    public void injectTab(BrowserTab browserTab) {
        browserTabInjector.injectMembers(browserTab);
    }

    @Override
    public void injectShelfController(ShelfController shelfController) {
        shelfControllerInjector.injectMembers(shelfController);
    }

    // Implemented because BrowserComponent declares it. A call leaves the instance as it was.
    @Override
    public void injectBrowserConfigStore(BrowserConfigStore browserConfigStore) {
        // BrowserConfigStore has no injected members.
    }

    @Override
    public void injectDefaultPreferences(DefaultPreferences defaultPreferences) {
        defaultPreferencesInjector.injectMembers(defaultPreferences);
    }

    @Override
    public void injectBundledBrowserService(BundledBrowserService bundledBrowserService) {
        bundledBrowserServiceInjector.injectMembers(bundledBrowserService);
    }

    // Holds the application until build; a Builder can be reused, and each build creates a
    // separate component with its own singletons.
    public static final class Builder {
        private Application application;

        private Builder() {
        }

        public Builder application(Application application) {
            // A null application fails here with NullPointerException, at the time it is set.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        public BrowserComponent build() {
            // Throws IllegalStateException if application was never called, so no component can
            // exist without one.
            Preconditions.checkBuilderRequirement(application, Application.class);
            // Each call wires a fresh graph: DoubleCheck instances are not shared between two
            // built components.
            return new BrowserComponent2(application);
        }
    }
}
