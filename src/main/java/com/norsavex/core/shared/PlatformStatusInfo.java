/*
 * Static checks of device load. isSystemMemoryLow returns the low-memory flag that ActivityManager
 * reports, and isCpuOverloaded compares the average load from CpuStatistics with a threshold the
 * caller supplies.
 */
package com.norsavex.core.shared;

import android.app.ActivityManager;
import android.content.Context;

public class PlatformStatusInfo {
    public static boolean isSystemMemoryLow(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.lowMemory;
    }

    public static boolean isCpuOverloaded(float threshold) {
        final CpuStatistics cpuStatistics =
            CpuStatistics.getCpuStatistics(-1);

        // Missing statistics count as not overloaded, and so does a load exactly equal to the
        // threshold.
        return cpuStatistics != null && cpuStatistics.getAverageLoad() > threshold;
    }
}
