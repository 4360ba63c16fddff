// Stand-in for the engine's minidump CrashFileManager (Chromium minidump_uploader with the
// engine's Crashpad conversion; engine Java API, not served by a registry), under the name the
// code writes. The Crashpad reports copied into "Crash Reports" are minidumps already; converting
// one gives it the ".dmp" name the upload job looks for.
package unnamed;

import java.io.File;

public class CrashFileManager {
    private final File mCrashReportsDir;

    public CrashFileManager(File crashParentDir) {
        mCrashReportsDir = new File(crashParentDir, "Crash Reports");
    }

    public File[] listFilesToConvert() {
        File[] files = mCrashReportsDir.listFiles(
                (dir, name) -> name.endsWith(".dmp"));
        return files == null ? new File[0] : files;
    }

    public static void convertFile(File file) {
    }
}
