// Stand-in for Chromium's org.chromium.components.minidump_uploader.MinidumpUploadJob (engine Java
// API, not served by a registry).
package org.chromium.components.minidump_uploader;

public interface MinidumpUploadJob {
    interface UploadsFinishedCallback {
        void uploadsFinished(boolean reschedule);
    }

    void uploadAllMinidumps(UploadsFinishedCallback callback);

    boolean cancelUploads();
}
