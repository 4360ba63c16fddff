// Stand-in for Chromium's org.chromium.components.minidump_uploader.MinidumpUploaderDelegate
// (engine Java API, not served by a registry), under the name the code writes.
package unnamed;

import java.io.File;

public interface CrashUploadDelegate {
    File getCrashParentDir();

    SettingsDao createCrashReportingPermissionManager();

    void prepareToUploadMinidumps(Runnable onPrepared);

    void recordUploadSuccess(File minidump);

    void recordUploadFailure(File minidump);
}
