/*
 * copyFile does no I/O itself: it hands the absolute source path and then the destination path to
 * the callback returned by FileUtilsBridge.get().
 */
package unnamed;

import java.io.File;

abstract public class FileUtils {
    public static void copyFile(File src, File dst) {
        FileUtilsBridge.get().onPathPair(src.getAbsolutePath(), dst.getAbsolutePath());
    }

    interface PathCallback {
        void onPathPair(String key, String value);
    }
}
