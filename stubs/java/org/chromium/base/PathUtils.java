// Stand-in for Chromium's org.chromium.base.PathUtils (engine Java API, not served by a registry).
package org.chromium.base;

public class PathUtils {
    private static String sDataDirectorySuffix;

    public static void setPrivateDataDirectorySuffix(String suffix) {
        sDataDirectorySuffix = suffix;
    }
}
