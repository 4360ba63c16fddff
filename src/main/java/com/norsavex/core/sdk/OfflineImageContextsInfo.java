/*
 * Checks, off the calling thread, whether a package info file under the browser home directory
 * contains a fixed marker string, and wraps the yes/no answer in an immutable object. detectAsync
 * builds the path from the "browser-home" bundle entry, and parsePkgInfo does the file scan inside
 * a CompletableFuture.
 */
package com.norsavex.core.sdk;

import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CompletableFuture;

import org.chromium.base.TraceEvent;

class OfflineImageContextsInfo {
  static CompletableFuture<OfflineImageContextsInfo> detectAsync(Bundle bundleData) {
    String browserHomePath = bundleData.getString("browser-home", "");
    String pkgInfoPath =
        browserHomePath
            + File.separator
            + "contexts"
            + File.separator
            + "OS"
            + File.separator
            + "pkg-info.json";
    // With no executor given, supplyAsync runs the scan on the common ForkJoinPool rather than the
    // caller's thread.
    return CompletableFuture.supplyAsync(() -> parsePkgInfo(pkgInfoPath));
  }

  /**
   * A missing file or an IOException leaves found false. The file is read as plain text lines
   * rather than parsed as JSON, and the loop stops at the first line containing the marker.
   */
  private static OfflineImageContextsInfo parsePkgInfo(String pkgInfoPath) {
    String TAG = "quarenex_OfflineImageContextsInfo";
    TraceEvent.b("offlineImageContextsDetection");
    boolean found = false;

    File file = new File(pkgInfoPath);
    if (file.exists()) {
      try (FileInputStream fis = new FileInputStream(file)) {
        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
        String line = null;
        while (!found && (line = br.readLine()) != null) {
          found = line.contains("https://contexts.example");
        }
        br.close();
      } catch (IOException e) {
        Log.i(TAG, "Cannot parse pkg-info.json file", e);
      }
    }
    TraceEvent.c("offlineImageContextsDetection");
    return new OfflineImageContextsInfo(found);
  }

  boolean hasContexts() {
    return found;
  }

  private OfflineImageContextsInfo(boolean found) {
    this.found = found;
  }

  private final boolean found;
}
