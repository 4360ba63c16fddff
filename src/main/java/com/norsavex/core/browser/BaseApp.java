/*
 * Application base that builds the dependency component first, then, in the main process only,
 * injects itself and forwards BrowserActivity's activity callbacks as events into its own
 * LifecycleRegistry. An observer attached to the injected Lifecycle does two things: it registers
 * a receiver for migration results between create and destroy, and, on devices with live TV, it
 * starts recommendation observing on stop and ends it on start. That observer is removed when
 * BrowserActivity is destroyed and added again when the next one is created. WorkManager gets a
 * one-thread executor. Subclasses supply the component through createAppComponent.
 */
package com.norsavex.core.browser;

import app.analytics.EventTracker;
import quarenex.test.EulaManager;
import recommendations.RecommendationsChannelUpdater;
import app.analytics2.AnalyticsGate;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.work.Configuration;

import com.norsavex.core.browser.util.SystemUtils;

import java.util.concurrent.Executors;

import javax.inject.Inject;

public abstract class BaseApp extends Application implements Configuration.Provider, LifecycleOwner {
    /**
     * Called once, at the start of onCreate, before super.onCreate.
     */
    abstract BrowserComponent createAppComponent();

    private BrowserComponent appComponent;

    public BrowserComponent getComponent() {
        return appComponent;
    }

    public static BrowserComponent getAppComponent(Context context) {
        // Casts the application context. This fails with ClassCastException if the application is
        // not a BaseApp, and it returns null if onCreate has not run yet.
        return ((BaseApp) context.getApplicationContext()).getComponent();
    }


    @Override
    public Configuration getWorkManagerConfiguration() {
        // A fixed pool of one thread makes WorkManager run its workers one at a time.
        return new Configuration.Builder()
                .setExecutor(Executors.newFixedThreadPool(1))
                .build();
    }

    @Override
    public void onCreate() {
        // The component is set before the process check, so secondary processes can still reach it
        // through getAppComponent.
        appComponent = createAppComponent();
        super.onCreate();
        // In other processes, the injected fields stay null and no callbacks or observers are set
        // up.
        if (!SystemUtils.isMainProcess(this)) {
            return;
        }
        appComponent.injectBaseApp(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private boolean isBrowserActivity(Activity activity) {
                // Matches the exact class name, so a subclass of BrowserActivity does not drive
                // the registry.
                return activity.getClass().getName().equals(BrowserActivity.class.getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (isBrowserActivity(activity)) {
                    getLifecycleRegistry(BaseApp.this).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (isBrowserActivity(activity)) {
                    getLifecycleRegistry(BaseApp.this).handleLifecycleEvent(Lifecycle.Event.ON_START);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (isBrowserActivity(activity)) {
                    getLifecycleRegistry(BaseApp.this).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (isBrowserActivity(activity)) {
                    getLifecycleRegistry(BaseApp.this).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (isBrowserActivity(activity)) {
                    getLifecycleRegistry(BaseApp.this).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                    // lifecycle-runtime 2.3.1 moves no observer up from DESTROYED: the observer
                    // leaves here and is added again for the next BrowserActivity.
                    lifecycle.removeObserver(browserActivityObserver);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (isBrowserActivity(activity)) {
                    getLifecycleRegistry(BaseApp.this).handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                    // Re-adds the observer that onActivityDestroyed removed, so each new
                    // BrowserActivity gets the receiver registration again.
                    lifecycle.addObserver(browserActivityObserver);
                    // Each newly created BrowserActivity hands its launch intent to the EULA
                    // manager.
                    eulaManager.handleIntent(activity.getIntent());
                }
            }
        });
        // The field is assigned inside the call so that the activity callbacks above can remove
        // and re-add this same instance.
        lifecycle.addObserver(browserActivityObserver = new DefaultLifecycleObserver() {
            class MigrationResultReceiver extends BroadcastReceiver {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The extra key must match the one BundledBrowserService.migrateData puts on
                    // its broadcast.
                    EventTracker.TrackingSettings ts = intent.getParcelableExtra("migration_result");
                    eventTracker.logMigration(ts);
                }
            }

            // A single receiver instance, so the object registered in onCreate is the one
            // unregistered in onDestroy.
            private MigrationResultReceiver mMigrationReceiver = new MigrationResultReceiver();

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                // When the browser stops, recommendations get one update request and observing
                // starts; onStart stops observing again.
                if (SystemUtils.hasLiveTv(BaseApp.this)) {
                    recommendationsUpdater.requestUpdateWithShelves();
                    recommendationsUpdater.startObserving();
                }
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
                if (SystemUtils.hasLiveTv(BaseApp.this)) {
                    recommendationsUpdater.stopObserving();
                }
            }

            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within this app, such
                // as the one sent by BundledBrowserService.
                ContextCompat.registerReceiver(
                        BaseApp.this,
                        mMigrationReceiver,
                        new IntentFilter(BundledBrowserService.ACTION_MIGRATION_RESULT),
                        ContextCompat.RECEIVER_NOT_EXPORTED);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onDestroy(owner);
                // Pairs with the registration in onCreate. unregisterReceiver throws
                // IllegalArgumentException for a receiver that is not registered.
                unregisterReceiver(mMigrationReceiver);
            }

        });
    }

    //region Lifecycle
    private LifecycleRegistry registry = new LifecycleRegistry(this);
    @Inject Lifecycle lifecycle;
    /**
     * Null until the end of onCreate. The activity callbacks rely on it being set by the time a
     * BrowserActivity appears.
     */
    private DefaultLifecycleObserver browserActivityObserver;
    @Inject public EulaManager eulaManager;

    @Override
    public Lifecycle getLifecycle() {
        // The lifecycle reported for the app is the registry fed only by BrowserActivity's
        // callbacks.
        return registry;
    }

    /**
     * Static accessor that lets code in this package push events into the private registry.
     */
    static LifecycleRegistry getLifecycleRegistry(BaseApp app) {
        return app.registry;
    }
    @Inject
    RecommendationsChannelUpdater recommendationsUpdater;
    @Inject
    EventTracker eventTracker;
    @Inject
    AnalyticsGate analyticsGate;

}
