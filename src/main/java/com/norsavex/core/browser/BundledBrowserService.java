/*
 * Browser engine service for the bundled build. After injection, it sets the device-model override
 * and reports fixed version values and its resource class. In migrateData, while a migration is
 * pending, it copies stored browser files, imports bookmarks, marks the migration finished and
 * broadcasts a TrackingSettings result that BaseApp's receiver logs.
 */
package com.norsavex.core.browser;

import app.analytics.EventTracker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.norsavex.core.browser.util.BundleUpgradeUtils;
import com.norsavex.core.browser.util.SystemUtils;

import javax.inject.Inject;

import unnamed.BrowserService;

public class BundledBrowserService extends BrowserService {
    /**
     * The action is this class's fully qualified name. BaseApp's receiver filter uses the same
     * constant, so the two must stay in step.
     */
    public static final String ACTION_MIGRATION_RESULT = BundledBrowserService.class.getName();

    private static final String TAG = "quarenex_BundledBrowserService";
    @Inject
    public Context context;
    @Inject
    public BundleUpgradeUtils bundleUpgradeUtils;
    @Override
    public void onCreate() {
        // Fills context and bundleUpgradeUtils, both of which migrateData relies on.
        BaseApp.getAppComponent(this).injectBundledBrowserService(this);
        super.onCreate();
        setDeviceModelOverride(SystemUtils.getDeviceDescription());
    }


    @Override
    protected int getVersionCode() {
        return 251092011;
    }

    @Override
    protected String getVersionName() {
        return "4.25.1.92.StableAVB_Example.1";
    }

    @Override
    protected Class getResourceClass() {
        return R.class;
    }

    @Override
    protected void onServiceInitialized() {
        // empty
    }


    @Override
    protected void migrateData() {
        if (bundleUpgradeUtils.isMigrationPending(context)) {
            String[] storageFiles = {"cookies", "cookies-journal", "bookmarks.json"};
            // A null result means no copy was done. Otherwise, first and second hold the
            // between-contexts and between-apps copy flags.
            Pair<Boolean, Boolean> ret = bundleUpgradeUtils.migrateFiles(this, getStorage().getBrowserDir(), storageFiles);

            String browserDir = getStorage().getBrowserDir();

            boolean iok = bundleUpgradeUtils.importBookmarksJson(this, browserDir, "bookmarks.json");

            // The migration is marked finished whatever the copy and import results were, so a
            // failed step is not retried on later calls.
            bundleUpgradeUtils.markMigrationFinished(context);

            // log migration result
            EventTracker.TrackingSettings ts = new EventTracker.TrackingSettings();
            if (ret == null) {
                ts.setCopyData(false);
            } else { // copy data was done
                ts.setCopyData(true);
                ts.setCopyDataBetweenContexts(ret.first);
                ts.setCopyDataBetweenApps(ret.second);
            }

            ts.setCopyFavorites(iok);

            // broadcast ts to UI Browser
            Intent intent = new Intent(ACTION_MIGRATION_RESULT);
            // The key "migration_result" must match the one BaseApp's receiver reads.
            intent.putExtra("migration_result", ts);

            // Only a receiver registered at send time gets the result. BaseApp's receiver is
            // registered only between its observer's create and destroy, so outside that window
            // nothing logs it.
            context.sendBroadcast(intent);

            Log.i(TAG, "Browser UI data migrated successfully");
        }
    }
}
