/*
 * Runs hardware-specific startup and shutdown steps, but only when the configured tuner name and
 * the device check both match the single vendor value tested here. onStartup first installs a
 * broadcast time-sync listener and then, if the app holds the TV_INPUT_HARDWARE permission, binds
 * a remote resource manager. onShutdown unbinds it under the same conditions. Both helper classes
 * are loaded by name through reflection, so a build without them still runs and a missing class is
 * silently ignored.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norsavex.core.shared.BrowserInfo;
import com.norsavex.core.shared.DeviceTypeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.base.TraceEvent;

class PlatformSpecificInitializationSteps {
    /**
     * Read once from the browser info; every step compares it against the vendor name before doing
     * anything.
     */
    private final String tunerName;

    public PlatformSpecificInitializationSteps(BrowserInfo browserInfo) {
        tunerName = browserInfo.getTunerName();
    }

    /**
     * Asks the package manager whether this app's own package holds the permission.
     */
    private boolean hasTvInputHardwarePermission() {
        Context context = BrowserHost.getInstance().getApplicationContext();
        int res = context.getPackageManager().checkPermission(
                "android.permission.TV_INPUT_HARDWARE", context.getPackageName());
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void startResourceManagerIfPermitted() {
        if (!tunerName.equals("Mediatek") || !DeviceTypeUtils.isDeviceMediatek()) {
            return;
        }

        // Without the permission the manager is not bound, and the missing permission is logged.
        if (!hasTvInputHardwarePermission()) {
            Log.e("quarenex_PlatformSpecificInitializationSteps",
                    "No android.permission.TV_INPUT_HARDWARE permission!" +
                            " Resource manager won't be started");
            return;
        }

        startTvRemoteResourceManager();
    }

    /**
     * Any exception, including a missing class or a throwing method, is swallowed, so startup goes
     * on to the resource manager step.
     */
    private void setupMtkTimeSync() {
        if (!tunerName.equals("Mediatek") || !DeviceTypeUtils.isDeviceMediatek()) {
            return;
        }

        TraceEvent.b("PlatformSpecificInitializationSteps setupTimeSync");
        try {
            Class mtkBroadcastTimeSyncListenerClass =
                    Class.forName("com.norsavex.core.sdk.MtkBroadcastTimeSyncListener");
            Object mtkBroadcastTimeSyncListener =
                    mtkBroadcastTimeSyncListenerClass.getDeclaredConstructor()
                                                     .newInstance();
            Method setupTimeSync =
                    mtkBroadcastTimeSyncListenerClass.getMethod("setupTimeSync");
            setupTimeSync.invoke(mtkBroadcastTimeSyncListener);
        } catch (Exception e) {
        }
        TraceEvent.c("PlatformSpecificInitializationSteps setupTimeSync");
    }

    /**
     * Calls the static getInstance with a null receiver, then calls bind with the application
     * context. A missing class is ignored, and reflection failures are logged but not rethrown.
     */
    private void startTvRemoteResourceManager() {
        TraceEvent.b("PlatformSpecificInitializationSteps startTvRemoteResourceManager");
        try {
            Class<?> mtkTvRemoteResourceManagerClass = Class.forName("com.norsavex.core.sdk.MtkTvRemoteResourceManager");
            Object managerInstance = mtkTvRemoteResourceManagerClass.getMethod("getInstance").invoke(null);
            mtkTvRemoteResourceManagerClass.getMethod("bind", Context.class)
                    .invoke(managerInstance, BrowserHost.getInstance().getApplicationContext());
            Log.i("quarenex_PlatformSpecificInitializationSteps", "Started MTK resource manager service");
        } catch (ClassNotFoundException ignored) {

        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException error) {
            Log.e("quarenex_PlatformSpecificInitializationSteps", "Method invocation error. " + error.toString());
        }
        TraceEvent.c("PlatformSpecificInitializationSteps startTvRemoteResourceManager");
    }

    /**
     * Mirrors startTvRemoteResourceManager, calling unbind on the same singleton.
     */
    private void stopTvRemoteResourceManager() {
        TraceEvent.b("PlatformSpecificInitializationSteps stopTvRemoteResourceManager");
        try {
            Class<?> mtkTvRemoteResourceManagerClass = Class.forName("com.norsavex.core.sdk.MtkTvRemoteResourceManager");
            Object managerInstance = mtkTvRemoteResourceManagerClass.getMethod("getInstance").invoke(null);
            mtkTvRemoteResourceManagerClass.getMethod("unbind", Context.class)
                    .invoke(managerInstance, BrowserHost.getInstance().getApplicationContext());
        } catch (ClassNotFoundException ignored) {

        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException error) {
            Log.e("quarenex_PlatformSpecificInitializationSteps", "Method invocation error. " + error.toString());
        }
        TraceEvent.c("PlatformSpecificInitializationSteps stopTvRemoteResourceManager");
    }

    /**
     * Uses the same tuner, device and permission checks as startup, so unbind is only tried where
     * bind could have happened.
     */
    public void onShutdown() {
        if (!tunerName.equals("Mediatek") || !DeviceTypeUtils.isDeviceMediatek()) {
            return;
        }

        if (hasTvInputHardwarePermission()) {
            stopTvRemoteResourceManager();
        }
    }

    public void onStartup() {
        TraceEvent.b("PlatformSpecificInitializationSteps onStartup");
        // Time sync is set up before the resource manager is bound. Each step makes its own vendor
        // check, so on other devices both return at once.
        setupMtkTimeSync();
        startResourceManagerIfPermitted();
        TraceEvent.c("PlatformSpecificInitializationSteps onStartup");
    }
}
