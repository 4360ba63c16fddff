/*
 * Decides whether this app can use the standalone DAC package. The package must be installed,
 * which is checked by looking up its package info, and every permission in requiredPermissions
 * must be granted to this app. canUseStandaloneDac checks installation first and skips the
 * permission check when the package is missing, logging the reason for either refusal.
 */
package com.norsavex.core.sdk.id_provider_proxy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import org.jni_zero.JNINamespace;

import unnamed.AppContextHolder;

@JNINamespace("device_agent::android")
public class DacApkDetector {
  private static boolean isDacInstalled() {
    boolean result = true;
    Context context = AppContextHolder.getContext();
    try {
      // Only whether NameNotFoundException is thrown matters; the returned package info is
      // discarded.
      context.getPackageManager().getPackageInfo("com.norsavex.dac", 0 /* flags */);
    } catch (PackageManager.NameNotFoundException e) {
      result = false;
    }
    return result;
  }

  private static boolean hasRequiredPermissions() {
    Context context = AppContextHolder.getContext();
    boolean allGranted = true;
    // Keeps checking after a denial, so every missing permission is logged and not just the first
    // one.
    for (String requiredPermission : requiredPermissions) {
      if (context.checkSelfPermission(requiredPermission) != PackageManager.PERMISSION_GRANTED) {
        Log.w(TAG, "Permission " + requiredPermission + " has not been granted");
        allGranted = false;
      }
    }

    return allGranted;
  }

  public static boolean canUseStandaloneDac() {
    if (!isDacInstalled()) {
      Log.i(TAG, "Standalone DAC can't be used, because it's not installed on the device");
      return false;
    }
    if (!hasRequiredPermissions()) {
      Log.i(TAG,
          "Standalone DAC can't be used, because this app doesn't have necessary permissions");
      return false;
    }
    return true;
  }

  private static final String TAG = "quarenex_DacApkDetector";

  /**
   * All four must be granted for hasRequiredPermissions to return true.
   */
  private static final String[] requiredPermissions = {
          "com.norsavex.dac.READ_ID",
          "com.norsavex.dac.WRITE_ID",
          "com.norsavex.dac.READ_ATTRIBUTE",
          "com.norsavex.dac.WRITE_ATTRIBUTE"
  };
}
