/*
 * Decides whether filesystem initialisation is needed by comparing the app's version name, version
 * code and APK update time with values kept in a private "FileSystemPrefs" preferences file.
 * saveVersion stores those values, after which isInitRequired returns false until one of them
 * changes.
 */
package quarenex.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public abstract class VersionTracker {
  private static final String TAG = "quarenex_FileSystem";

  public static boolean isInitRequired(SharedPreferences prefs, long lastUpdateTime, long versionCode, String versionName, String package_name) {
    // All three must match. When nothing is stored yet, the defaults "" and 0 are compared
    // instead.
    if (prefs.getString("version_name", "").equals(versionName) &&
            versionCode == prefs.getLong("version_code", 0) &&
            lastUpdateTime == prefs.getLong("last_update_time", 0)) {
        return false;
    }

    Log.i(TAG, "Initializing filesystem for package '" + package_name + "'");
    return true;
  }

  /**
   * Returns the APK's last-modified time in milliseconds, 0 when File.lastModified cannot read it,
   * and -1 when the package lookup fails.
   */
  public static long getApkLastModified(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
      File file = new File(info.sourceDir);
      return file.lastModified();
    } catch (PackageManager.NameNotFoundException e) {
      return -1;
    }
  }

  public static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences("FileSystemPrefs", Context.MODE_PRIVATE);
  }

  public static void saveVersion(SharedPreferences prefs, long lastUpdateTime, long versionCode, String versionName) {
    SharedPreferences.Editor edit = prefs.edit();
    edit.putLong("last_update_time", lastUpdateTime);
    edit.putLong("version_code", versionCode);
    edit.putString("version_name", versionName);
    // apply writes to disk asynchronously, but the new values are visible at once to later reads
    // through the same preferences.
    edit.apply();
  }
}
