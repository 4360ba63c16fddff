package com.norsavex.core.browser.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Provides for different build type check.
 */
public class DebugUtil {
    private static final String TAG = "quarenex_DebugUtil";

    private final Context context;

    public DebugUtil(Context context) {
        this.context = context;
    }

    /**
     * Constant, independent of how the package was built.
     */
    public boolean isDebugBuild() {
        return true;
    }

    public boolean isReleaseBuild() {
        return false;
    }

    /**
     * Checks only whether a package with this name is installed. Flags 0 request no extra package
     * info.
     */
    public boolean isDebugFlagInstalled() {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.norsavex.core.browser.debugflag", 0);
            Log.i(TAG, "Debug flag installed");
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Debug flag not found.");
            return false;
        }
        return true;
    }

    /**
     * Check if app is running as a part of Monkey or in a user test harness.
     * @return true if app is running as a part of Monkey or in a user test harness
     */
    public boolean isMonkeyOrTestHarness() {
        if (ActivityManager.isUserAMonkey()) {
            return true;
        }
        // isRunningInUserTestHarness exists only from API 29, so older systems rely on the monkey
        // check alone.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ActivityManager.isRunningInUserTestHarness();
    }
}
