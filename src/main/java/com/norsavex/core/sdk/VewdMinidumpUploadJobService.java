/*
 * Prepares crash minidumps and acts as the upload delegate for a minidump upload job.
 * createMinidumpUploadJob reads the crash parent directory from the job's extras and builds an
 * upload job with this service as delegate. Before uploading, prepareToUploadMinidumps sets up app
 * context and native loading if needed, copies the Crashpad directory into "Crash Reports", and
 * converts the files CrashFileManager lists. It then runs the supplied callback. Upload outcomes
 * are only logged.
 */
package com.norsavex.core.sdk;

import android.net.ConnectivityManager;
import android.os.PersistableBundle;
import android.util.Log;

import java.io.File;

import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.components.minidump_uploader.MinidumpUploadJob;
import org.chromium.components.minidump_uploader.MinidumpUploadJobImpl;
import org.chromium.components.minidump_uploader.MinidumpUploadJobService;

import unnamed.AppContextHolder;
import unnamed.ConnectivityUtils;
import unnamed.CrashFileManager;
import unnamed.CrashUploadDelegate;
import unnamed.FileUtils;
import unnamed.SettingsDao;

public class VewdMinidumpUploadJobService extends MinidumpUploadJobService implements CrashUploadDelegate {
    private static final String LOG_TAG = "quarenex_VewdMinidumpUploadJobService";

    private File crashParentDir;
    private ConnectivityManager connectivityManager;

    /**
     * Both directory helpers create their folder under the parent on demand; the result of mkdirs
     * is not checked.
     */
    private File getCrashReportsDir() {
        File dir = new File(getCrashParentDir(), "Crash Reports");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File getCrashpadDir() {
        File dir = new File(getCrashParentDir(), "Crashpad");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public SettingsDao createCrashReportingPermissionManager() {
        // Kept in a field so the returned settings object can check connectivity on each query.
        connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        assert connectivityManager != null;

        // Network availability reflects live connectivity; the user, policy and sampling checks
        // all report false, and only isUploadEnabledForTests reports true.
        return new SettingsDao() {
            @Override
            public boolean isNetworkAvailableForCrashUploads() {
                assert connectivityManager != null;
                return ConnectivityUtils.isNetworkConnected(connectivityManager);
            }

            /**
             * Always allow uploads.
             */
            @Override
            public boolean isUploadEnabledForTests() {
                return true;
            }

            @Override
            public boolean isUsageAndCrashReportingPermittedByUser() {
                return false;
            }

            @Override
            public boolean isUsageAndCrashReportingPermittedByPolicy() {
                return false;
            }

            @Override
            public boolean isClientInSampleForCrashes() {
                return false;
            }
        };
    }

    @Override
    protected MinidumpUploadJob createMinidumpUploadJob(PersistableBundle persistableBundle) {
        // If the extras lack the key, getString returns null and the File constructor throws
        // NullPointerException.
        crashParentDir = new File(persistableBundle.getString("crashpad_parent_dir"));
        return new MinidumpUploadJobImpl(this);
    }

    @Override
    public File getCrashParentDir() {
        // createMinidumpUploadJob must run first, since it is the only place this field is set.
        assert crashParentDir != null;

        return crashParentDir;
    }

    @Override
    public void prepareToUploadMinidumps(Runnable runnable) {
        Log.i(LOG_TAG, "prepareToUploadMinidumps");

        // Setup in this branch runs only while no app context is stored, so later jobs in the same
        // process skip it.
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.initContext(getApplicationContext());

            LibraryLoader.d().b(2);

            LibraryLoader.d().b();
        }

        // The callback runs only after copying and converting both finish; an exception from
        // either step skips it.
        FileUtils.copyFile(getCrashpadDir(), getCrashReportsDir());

        CrashFileManager converter = new CrashFileManager(this.getCrashParentDir());
        File[] filesToConvert = converter.listFilesToConvert();
        for (File file : filesToConvert) {
            CrashFileManager.convertFile(file);
        }

        runnable.run();
    }

    /**
     * Failures are only logged; no retry or counting state is kept here.
     */
    @Override
    public void recordUploadFailure(File file) {
        Log.e(LOG_TAG, "recordUploadFailure: " + file);
    }

    @Override
    public void recordUploadSuccess(File file) {
        Log.i(LOG_TAG, "recordUploadSuccess: " + file);
    }
}
