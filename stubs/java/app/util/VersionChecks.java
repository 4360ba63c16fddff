// Stands in for Google Play services' platform-version checks (PlatformVersion).
package app.util;

import android.os.Build;

public final class VersionChecks {
    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
