/*
 * Forwards package install and removal broadcasts to a native object identified by a handle. The
 * constructor registers a receiver on the application context. An added package starts an async
 * task whose string result is passed to native; a removed package name is reported directly.
 * getInstalledNativeApps runs the same task without a package name and returns its result through
 * a native callback value. dispose zeroes the handle and unregisters the receiver, and each
 * delivery path checks the handle, so results that arrive afterwards are dropped.
 */
package com.norsavex.core.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.ValueCallback;

import org.jni_zero.JNINamespace;

@JNINamespace("omi::android::ott_api")
class OttApiGeneralBackendAndroid {

    private long mNativeHandle;

    /**
     * Package broadcasts carry a "package:" URI, so the prefix is stripped to leave the bare
     * package name; other actions are ignored.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                    String addedPackageName = intent.getDataString().replace("package:", "");
                    handlePackageAdded(addedPackageName);
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    String removedPackageName = intent.getDataString().replace("package:", "");
                    handlePackageRemoved(removedPackageName);
                    break;
            }
        }
    };

    private void handlePackageAdded(String path) {
        reportInstalledApps(path);
    }

    /**
     * The callback reads the handle when the result arrives, not when the task starts, so a
     * dispose in between suppresses the native call.
     */
    private void reportInstalledApps(String packageName) {
        new GetInstalledAppsInfoAsyncTask(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                long nativeHandle = getNativeHandle();
                if (nativeHandle != 0) {
                    callNativeAppInstalled(nativeHandle, value);
                }
            }
        }, packageName).execute(
                BrowserHost.getInstance().getApplicationContext());
    }

    private long getNativeHandle() {
        return mNativeHandle;
    }

    private void handlePackageRemoved(String path) {
        reportUninstalledApp(path);
    }

    private void reportUninstalledApp(String packageName) {
        long nativeHandle = mNativeHandle;
        if (nativeHandle != 0) {
            nativeOnAppUninstalled(nativeHandle, packageName);
        }
    }

    private OttApiGeneralBackendAndroid(long nativeHandle) {
        mNativeHandle = nativeHandle;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a data URI, so the filter needs the "package" scheme to match
        // them.
        filter.addDataScheme("package");
        BrowserHost.getInstance().getApplicationContext()
                .registerReceiver(packageReceiver, filter);
    }

    private static OttApiGeneralBackendAndroid create(long nativeHandle) {
        return new OttApiGeneralBackendAndroid(nativeHandle);
    }

    private void callNativeAppInstalled(long nativeHandle, String appInfoJson) {
        nativeOnAppInstalled(nativeHandle, appInfoJson);
    }

    /**
     * Zeroing the handle first makes any in-flight async result skip the native call.
     */
    private void dispose() {
        mNativeHandle = 0;
        BrowserHost.getInstance().getApplicationContext()
                .unregisterReceiver(packageReceiver);
    }

    private void callNativeRunCallback(long nativeHandle, long callback, String result) {
        nativeRunCallback(nativeHandle, callback, result);
    }

    /**
     * The callback value is opaque here and is passed back to native unchanged with the task's
     * result.
     */
    private void getInstalledNativeApps(long callback) {
        new GetInstalledAppsInfoAsyncTask(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                long nativeHandle = getNativeHandle();
                if (nativeHandle != 0) {
                    callNativeRunCallback(nativeHandle, callback, value);
                }
            }
        }).execute(
                BrowserHost.getInstance().getApplicationContext());
    }

    private native void nativeOnAppInstalled(long nativePtr, String appInfoJson);
    private native void nativeOnAppUninstalled(long nativePtr, String packageName);
    private native void nativeRunCallback(long nativePtr, long callback, String result);
}
