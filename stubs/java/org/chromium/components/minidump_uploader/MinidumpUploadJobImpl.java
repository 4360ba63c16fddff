// Stand-in for Chromium's org.chromium.components.minidump_uploader.MinidumpUploadJobImpl (engine
// Java API, not served by a registry). It prepares the minidumps through the delegate and applies
// the permission rules; there is no crash server here, so every permitted minidump is recorded as
// a failed upload and nothing is sent.
package org.chromium.components.minidump_uploader;

import java.io.File;

import unnamed.CrashUploadDelegate;
import unnamed.SettingsDao;

public class MinidumpUploadJobImpl implements MinidumpUploadJob {
    private final CrashUploadDelegate mDelegate;
    private volatile boolean mCancelUploadsSet;

    public MinidumpUploadJobImpl(CrashUploadDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void uploadAllMinidumps(UploadsFinishedCallback callback) {
        Thread worker = new Thread(() -> mDelegate.prepareToUploadMinidumps(() -> {
            SettingsDao permissions = mDelegate.createCrashReportingPermissionManager();
            boolean permitted = permissions.isUploadEnabledForTests()
                    || (permissions.isUsageAndCrashReportingPermittedByUser()
                            && permissions.isUsageAndCrashReportingPermittedByPolicy()
                            && permissions.isClientInSampleForCrashes());
            File[] minidumps = new File(mDelegate.getCrashParentDir(), "Crash Reports")
                    .listFiles((dir, name) -> name.contains(".dmp"));
            if (permitted && permissions.isNetworkAvailableForCrashUploads() && minidumps != null) {
                for (File minidump : minidumps) {
                    if (mCancelUploadsSet) break;
                    mDelegate.recordUploadFailure(minidump);
                }
            }
            callback.uploadsFinished(false);
        }), "MinidumpUploadJob");
        worker.start();
    }

    @Override
    public boolean cancelUploads() {
        mCancelUploadsSet = true;
        return true;
    }
}
