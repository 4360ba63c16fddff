package com.norsavex.core.browser.util;

import app.analytics.AnalyticsManager;
import app.analytics.EventTracker;
import app.analytics.ExitPoint;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Set;

public abstract class SystemUtils {
    private static final String TAG = "quarenex_SystemUtils";
    private static final String SONY_MANUFACTURER = "SONY";
    private static final String TPV_MANUFACTURER = "TPV";

    /**
     * Matched against Build.DEVICE, and only when the manufacturer is TPV, case-insensitively.
     */
    private static final Set knownTpvModels = SetUtils.setOf(
        "PH1M_WW_9972",
        "PH1M_WW_9687"
    );

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Return intuitive device description.
     *
     * @return description including manufacturer and device names.
     */
    public static String getDeviceDescription() {
        // For example, "TPV PH1M_WW_9972" for known TPV models; otherwise "<manufacturer>
        // <model>".
        if (isKnownTpvModel()) {
            return getTpvDeviceName();
        } else {
            return Build.MANUFACTURER + " " + Build.MODEL;
        }
    }

    private static String getTpvDeviceName() {
        return "TPV " + Build.DEVICE;
    }

    /**
     * Return whether current process is main browser process.
     *
     * @param applicationContext App's application context.
     * @return {@code false} if running in auxiliary process, otherwise {@code true}.
     */
    public static boolean isMainProcess(Context applicationContext) {
        ActivityManager am = (ActivityManager)applicationContext.getSystemService(
                Context.ACTIVITY_SERVICE
        );
        // Isolated processes always report false without querying running processes.
        if (!isIsolatedProcess()) {
            for (ActivityManager.RunningAppProcessInfo item : am.getRunningAppProcesses()) {
                // The main process is the one whose name equals the package name exactly.
                // Auxiliary processes carry a ":suffix".
                if (Process.myPid() == item.pid
                        && item.processName.equals(applicationContext.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isIsolatedProcess() {
        return Process.isIsolated();
    }

    public static boolean isSonyDevice() {
        return SONY_MANUFACTURER.equalsIgnoreCase(getManufacturer());
    }

    /**
     * Checks if current device declares support of Live TV.
     *
     * @param applicationContext App's application context.
     * @return {@code true} if the device declares support of Live TV, {@code false} otherwise.
     */
    public static boolean hasLiveTv(Context applicationContext) {
        return applicationContext.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_LIVE_TV);
    }

    /**
     * Checks if current device is a TPV device.
     *
     * @return {@code true} if current device is TPV device, otherwise {@code false}.
     */
    public static boolean isTpvDevice() {
        return TPV_MANUFACTURER.equalsIgnoreCase(getManufacturer());
    }

    /**
     * Checks if device is one of known TPV models.
     *
     * @return {@code true} if current device is one of known TPV models, otherwise {@code false}.
     */
    public static boolean isKnownTpvModel() {
        return isTpvDevice() && knownTpvModels.contains(Build.DEVICE);
    }

    /**
     * Checks if TalkBack service is currently enabled.
     *
     * @return true if the TalkBack is enabled, false otherwise.
     */
    public static boolean isTalkBackEnabled(Context applicationContext) {
        AccessibilityManager am =
                (AccessibilityManager) applicationContext.getSystemService(
                    Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> enabledServices =
                am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        for (AccessibilityServiceInfo service : enabledServices) {
            // Only spoken-feedback services are listed. Any service id ending in "TalkBackService"
            // counts.
            if (service.getId().endsWith("TalkBackService")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Logs exit event and finishes the browser activity.
     *
     * @param activity Main activity.
     * @param eventTracker Event tracker.
     * @param analyticsManager Analytics manager.
     */
    public static void exitApp(FragmentActivity activity,
                               EventTracker eventTracker,
                               AnalyticsManager analyticsManager) {
        // Reads the exit point stored by showExitDialog.
        ExitPoint exitPoint = analyticsManager.getExitEntryPoint();
        eventTracker.logBrowserExit(exitPoint);
        Log.d(TAG, "Browser action: Exit");
        // Also removes the task from the recent apps list.
        activity.finishAndRemoveTask();
    }
}
