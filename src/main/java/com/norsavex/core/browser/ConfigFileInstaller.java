/*
 * Copies config files out of the app's assets. Every copy runs under one static lock, so two calls
 * through this class never copy at the same time.
 */
package com.norsavex.core.browser;

import quarenex.client.AssetCopier;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;

public abstract class ConfigFileInstaller {
    private static Object lock = new Object();

    ///Finds and copies a specific asset file to a specific location
    public static void copyAssetToFile(AssetManager manager, String folder, String name, File firstFile) throws IOException {
        synchronized (lock) {
            AssetCopier copier = new AssetCopier(manager, null);
            // Example: folder "" with name "a.json" gives "a.json"; folder "cfg" gives
            // "cfg/a.json", since the separator on Android is "/".
            String assetPath = folder.isEmpty() ? name : folder + File.separator + name;
            if (copier.containsAsset(folder, name)) {
                copier.copy(assetPath, firstFile.toString());
            } else {
                // A missing asset throws a RuntimeException naming the asset path, not an
                // IOException.
                throw new RuntimeException(String.format("Unable to initialize config file: no such asset %s", assetPath));
            }
        }
    }

    ///Copies the asset into the file unless the file already exists
    public static void copyAssetIfMissing(AssetManager manager, String subpath, String name, File firstFile) {
        synchronized (lock) {
            // The existence check and the copy happen under the same lock. The nested synchronized
            // in copyAssetToFile re-enters that lock, because Java monitors are reentrant.
            if (!firstFile.exists()) {
                try {
                    copyAssetToFile(manager, subpath, name, firstFile);
                } catch (IOException e) {
                    throw new RuntimeException("Unable to initialize config file");
                }
            }
        }
    }
}
