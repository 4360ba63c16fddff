/*
 * Moves browser UI data files into the external/android_vewd_browser context under a home
 * directory. migrateFiles takes each requested file that is not yet there and first copies it from
 * the local browser_ui context. If that fails, it reads the file through a permission-guarded
 * content provider, and any partial destination is deleted on error. importBookmarksJson reads a
 * JSON file from that destination context into history. A SharedPreferences flag written by
 * markMigrationFinished, together with the device profile, decides isMigrationPending.
 */
package com.norsavex.core.browser.util;

import app.db.favorites.HistoryManager;

import quarenex.client.FileUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class BundleUpgradeUtils {
    private static final String TAG = "quarenex_BundleUpgradeUtils";
    /**
     * Destination context, relative to homePath/contexts; both migrateFiles and
     * importBookmarksJson build their paths on it.
     */
    private static final String EXTERNAL_BUI_CONTEXT = "external/android_vewd_browser";
    /**
     * Authority of the content provider used as the fallback source when no local browser_ui copy
     * exists.
     */
    private static final String HOME_MIGRATION_AUTHORITY = "com.norsavex.core.service.oldhome";
    private static final String PREFS_SOURCE = "BUIDataMigration";
    /**
     * Boolean key in the PREFS_SOURCE preferences file; an absent key reads as false, meaning
     * migration is not yet done.
     */
    private static final String PREFS_KEY_MIGRATION_SUCCESS = "bui_migration_finished_successfully";

    /**
     * Read only by isMigrationPending.
     */
    private DeviceProfile deviceProfile;

    public BundleUpgradeUtils(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    /**
     * Copy {@code source} file from content provider to local file {@code destFile}.
     *
     * @param context Application context.
     * @param source Source URI.
     * @param sourceFilePath Source file path name.
     * @param destFile Target file.
     * @return {@code true} on success, {@code false} otherwise.
     * @throws IOException
     */
    private static boolean copyFromProvider(Context context, Uri source, File sourceFilePath,
            File destFile) throws IOException {
        // Without the migration permission nothing is read, the destination is left untouched and
        // the method returns false.
        if (ContextCompat.checkSelfPermission(context, "com.norsavex.core.service.MIGRATE_HOME")
                == PackageManager.PERMISSION_GRANTED) {
            ContentResolver cr = context.getContentResolver();
            // A missing provider or file raises FileNotFoundException, which is caught below, and
            // a null descriptor also gives false; any other IOException propagates to
            // restoreFromOldHome.
            try (var fd = cr.openFileDescriptor(source, "r")) {
                if (fd != null) {
                    destFile.getParentFile().mkdirs();
                    try (var fis = new FileInputStream(fd.getFileDescriptor());
                         OutputStream os = new FileOutputStream(destFile)
                    ) {
                        // Copies in 1024-byte chunks until read returns -1; try-with-resources
                        // closes both streams before success is logged.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = fis.read(buf)) != -1) {
                            os.write(buf, 0, len);
                        }
                    }
                    Log.i(TAG,
                            "File " + sourceFilePath.getPath() + " migrated to "
                                    + destFile.getPath());
                    return true;
                } else {
                    Log.w(TAG, "File descriptor not found: " + source);
                }
            } catch (FileNotFoundException e) {
                Log.w(TAG, "Content provider not found: " + source);
            }
        } else {
            Log.w(TAG, "User didn't agree to data migration");
        }
        return false;
    }

    /**
     * Just reads the complete contents of the file.
     *
     * @param file File to read.
     * @return Contents of the file as text.
     * @throws IOException
     */
    private static String readFileAsText(File file) throws IOException {
        // Appends "\n" after every line, so a file without a final newline gains one and CRLF
        // endings become "\n"; bytes are decoded with the platform default charset.
        try (var fis = new FileInputStream(file)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            reader.close();
            return builder.toString();
        }
    }

    private static boolean restoreFromOldHome(Context context, String homePath, String filename) {
        String destPath = homePath + File.separator + "contexts" + File.separator
                + EXTERNAL_BUI_CONTEXT + File.separator + filename;
        Uri external = Uri.parse("content://" + HOME_MIGRATION_AUTHORITY + File.separator + "contexts"
                + File.separator + "browser_ui" + File.separator + filename);
        // Relative path used only in the success log message.
        File sourceFilePath = new File("browser_ui" + File.separator + filename);
        try {
            return copyFromProvider(context, external, sourceFilePath, new File(destPath));
        } catch (IOException ex) {
            // Deleting a partly written destination matters because migrateFiles skips any file
            // that already exists, so a truncated copy would never be retried.
            Log.e(TAG, "I/O error when restoring file \"" + filename + "\" from old home on client");
            File dest = new File(destPath);
            if (dest.exists()) {
                dest.delete();
            }
        }
        return false;
    }

    private boolean copyFileIfExists(File src, File dst) {
        // An absent source returns false, which sends migrateFiles on to the content provider
        // fallback.
        if (src.exists()) {
            try {
                FileUtils.copyRecursive(src, dst);
                return true;
            } catch (IOException ex) {
                Log.e(TAG,
                        "I/O error when copying " + dst.getPath() + " from " + src.getPath());
                // Removes a partial copy so a later migrateFiles run sees the file as missing and
                // tries again.
                if (dst.exists()) {
                    dst.delete();
                }
            }
        }
        return false;
    }

    /**
     * Returns null if any missing file could be neither copied nor restored; otherwise it returns
     * a Pair of (any file copied locally, any file restored via the provider). Files already at
     * the destination are skipped and count as migrated. For example, with {a, b}, where a already
     * exists and b is copied from browser_ui, the result is Pair(true, false); an empty array
     * gives Pair(false, false).
     */
    public Pair migrateFiles(Context context, String homePath, String[] filenames) {
        boolean migratedAll = true;
        boolean copiedSuccessfully = false;
        boolean restoredSuccessfully = false;
        String contextsDir = homePath + File.separator + "contexts" + File.separator;

        for (String filename : filenames) {
            File dst =
                    new File(contextsDir + EXTERNAL_BUI_CONTEXT, filename);
            if (!dst.exists()) {
                File src = new File(contextsDir + "browser_ui", filename);
                // The local copy is tried before the provider, and a file counts as failed only
                // when both attempts return false.
                if (copyFileIfExists(src, dst)) {
                    copiedSuccessfully = true;
                } else if (restoreFromOldHome(context, homePath, filename)) {
                    restoredSuccessfully = true;
                } else {
                    migratedAll = false;
                }
            }
        }

        return migratedAll ? new Pair(copiedSuccessfully, restoredSuccessfully) : null;
    }

    /**
     * Expects a JSON array of objects and adds each "title"/"url" pair to history. A missing key
     * passes null. Returns false on a read error or when the file holds no valid JSON array. Rows
     * added before a failure stay added.
     */
    public boolean importBookmarksJson(Context context, String homePath, String filename) {
        // TypeToken keeps the generic type, so Gson builds a List of HashMap<String, String>
        // rather than raw collections.
        Type historyListType =
                new TypeToken<List<HashMap<String, String>>>() {
                }.getType();
        var gson = new Gson();
        File src = new File(
                homePath + File.separator + "contexts" + File.separator + EXTERNAL_BUI_CONTEXT
                        + File.separator,
                filename);
        try {
            // A missing file surfaces as FileNotFoundException, which is an IOException and is
            // handled by the first catch.
            String json = readFileAsText(src);
            List<HashMap<String, String>> bookmarksList =
                    gson.fromJson(json, historyListType);
            // Gson returns null for empty input instead of throwing, so that case is handled here.
            if (bookmarksList == null) {
                Log.e(TAG, "No JSON content in " + src.getPath());
                return false;
            }
            // Rows are passed to HistoryManager one at a time in file order; nothing here removes
            // duplicates.
            for (HashMap<String, String> row : bookmarksList) {
                HistoryManager.getInstance(context)
                        .addEntry(row.get("title"), row.get("url"));
            }
        } catch (IOException ex) {
            Log.e(TAG, "I/O error when trying to read " + src.getPath() + " as JSON");
            return false;
        } catch (JsonParseException ex) {
            Log.e(TAG, "Malformed JSON in " + src.getPath());
            return false;
        }
        return true;
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory value is updated at once, so
     * isMigrationPending sees it in the same process straight away.
     */
    public void markMigrationFinished(Context context) {
        // Mark migration done to prevent it from launching again on next browser launch.
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_SOURCE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_KEY_MIGRATION_SUCCESS, true);
        editor.apply();
    }

    /**
     * Check if data migration is pending.
     *
     * @param context Application context.
     * @return {@code true} if data migration is pending, {@code false} otherwise.
     */
    public boolean isMigrationPending(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_SOURCE, Context.MODE_PRIVATE);
        boolean migrationDone =
                prefs.getBoolean(PREFS_KEY_MIGRATION_SUCCESS, false);
        // Pending only while the device is supported and the flag is unset; since
        // DeviceProfile.isSupported returns true, the result depends on the flag alone.
        return deviceProfile.isSupported() && !migrationDone;
    }

    /**
     * Returns true when dataDir/browser_dir is absent or is not a directory; an empty dataDir
     * string gives false.
     */
    public boolean isBrowserDirMissing(Context context) {
        File browserDir;
        String dataDir = context.getApplicationInfo().dataDir;
        if (!dataDir.isEmpty()) {
            browserDir = new File(dataDir, "browser_dir");
            return !(browserDir.exists() && browserDir.isDirectory());
        } else {
            return false;
        }
    }
}
