/*
 * Per-session set of file locations plus the application info a crash report needs.
 */
package crashreporting;

import model.CrashReport;

import java.io.File;

public interface SessionFileProvider {

  File sessionsDir();

  File reportsDir();

  File nativeDir();

  CrashReport.ApplicationInfo applicationInfo();

  File minidumpDir();

  File metadataFile();

  File logFile();
}
