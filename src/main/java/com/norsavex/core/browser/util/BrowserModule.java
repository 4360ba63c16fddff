/*
 * Factory methods that build the browser utility objects, each call returning a new instance; the
 * factory classes in this package call them to supply dependencies.
 */
package com.norsavex.core.browser.util;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides browser utility dependencies.
 */
public class BrowserModule {
    public DeviceProfile createDeviceProfile() {
        return new DeviceProfile();
    }

    public BundleUpgradeUtils createBundleUpgradeUtils(DeviceProfile deviceProfile) {
        return new BundleUpgradeUtils(deviceProfile);
    }

    public DebugUtil createDebugUtil(Context context) {
        return new DebugUtil(context);
    }

    public ExecutorService createExecutor() {
        // A cached pool creates threads on demand and reuses idle ones, with no upper bound on the
        // thread count.
        return Executors.newCachedThreadPool();
    }
}
