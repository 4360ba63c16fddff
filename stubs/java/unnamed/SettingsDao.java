// Stand-in for Chromium's org.chromium.components.minidump_uploader.util.CrashReportingPermissionManager
// (engine Java API, not served by a registry), under the name the code writes.
package unnamed;

public interface SettingsDao {
    boolean isClientInSampleForCrashes();

    boolean isNetworkAvailableForCrashUploads();

    boolean isUsageAndCrashReportingPermittedByPolicy();

    boolean isUsageAndCrashReportingPermittedByUser();

    boolean isUploadEnabledForTests();
}
