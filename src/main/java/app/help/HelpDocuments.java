/*
 * Copies bundled help and credits HTML from the APK assets into the app's files directory, returns
 * local paths to them, and checks whether a URL points at those pages. The help page follows the
 * locale string resource, is copied one language folder at a time, and falls back to the root
 * help.html. A stored help version triggers a one-time wipe of older copies. Credits are copied
 * again whenever a stored marker differs from a built-in constant, and the result is cached in a
 * static field under a lock.
 */
package app.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public abstract class HelpDocuments {
    /**
     * Reused only while the file still exists on disk; reads and writes happen under lock.
     */
    private static File creditsFile;
    
    private static final Object lock = new Object();
    
    /**
     * Each argument is appended after a separator, so an empty argument leaves a trailing or
     * doubled separator, e.g. join("help", "") gives "help/". java.io.File normalizes this.
     */
    private static String join(String path, String... args) {
        for (String entry : args) {
            path += File.separator + entry;
        }
        return path;
    }
    
    private static String helpPagePath(String rootPath, String subFolderName) {
        return rootPath + File.separator + subFolderName + File.separator + "help.html";
    }
    
    /**
     * Looks for an asset folder named language-country with the country in lower case, e.g. tag
     * "pt-BR" looks for "pt-br". If there is none, it returns the bare language "pt" without
     * checking that such a folder exists.
     */
    private static String findLanguageFolder(Context context) throws IOException {
        String language;
        Locale locale = getLocale(context);
        language = locale.getLanguage();
        String country = locale.getCountry();
        for (String name : context.getAssets().list("help")) {
            if (name.equals(language + "-" + country.toLowerCase(Locale.ENGLISH))) {
                return name;
            }
        }
        return language;
    }
    
    private static void clearOutdatedHelp(SharedPreferences appPrefs, String rootPath) {
        // A missing version reads as 0, so copies made before markHelpVersion first ran are
        // deleted and copied again. Once 1 is stored, nothing is deleted here.
        if (1 > appPrefs.getInt("help_page_version", 0)) {
            File helpDir = new File(rootPath);
            if (helpDir.exists()) {
                deleteRecursively(helpDir);
            }
        }
    }
    
    private static void copyAsset(AssetManager assetManager, String srcName, String dstName) throws IOException {
        File dstFile = new File(dstName);
        if (!dstFile.exists()) {
            File parentDir = new File(dstFile.getParent());
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        }
        // The stream is opened outside the try header but named as a resource, so it is still
        // closed. If the copy fails, the half-written file is deleted before the exception
        // propagates.
        InputStream open = assetManager.open(srcName);
        try (open; OutputStream outputStream = new FileOutputStream(dstName)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = open.read(buffer);
                if (read <= 0) {
                    return;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            dstFile.delete();
            throw e;
        }
    }
    
    private static void copyAssetDirectory(AssetManager assetManager, String srcName, String dstName) throws IOException {
        File dstDir = new File(dstName);
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }
        for (String name : assetManager.list(srcName)) {
            String srcFileName = srcName + File.separator + name;
            String dstFileName = dstName + File.separator + name;
            // An asset path with an empty listing is treated as a file and copied; a path with
            // children is recursed into.
            if (assetManager.list(srcFileName).length == 0) {
                copyAsset(assetManager, srcFileName, dstFileName);
            } else {
                copyAssetDirectory(assetManager, srcFileName, dstFileName);
            }
        }
    }
    
    private static void copyHelpAssets(AssetManager assetManager, String rootPath) throws IOException {
        // Copies the root stylesheet first, then the help_files folder, then the whole help asset
        // tree, because the empty subfolder name makes the source the help root itself.
        String[] rootFiles = {"avbstyle.css"};
        int length = rootFiles.length;
        int fileIndex = 0;
        while (true) {
            if (fileIndex >= length) {
                break;
            }
            String assetFile = rootFiles[fileIndex];
            String srcName = "help" + File.separator + assetFile;
            String dstName = rootPath + File.separator + assetFile;
            copyAsset(assetManager, srcName, dstName);
            fileIndex++;
        }
        String[] subFolders = {"help_files", ""};
        for (int folderIndex = 0; folderIndex < 2; folderIndex++) {
            String assetSubFolder = subFolders[folderIndex];
            String srcFolder = "help" + File.separator + assetSubFolder;
            String dstFolder = rootPath + File.separator + assetSubFolder;
            copyAssetDirectory(assetManager, srcFolder, dstFolder);
        }
    }
    
    private static void deleteRecursively(File item) {
        if (item.isDirectory()) {
            // Children are removed first, since File.delete fails on a non-empty directory.
            for (File fileItem : item.listFiles()) {
                deleteRecursively(fileItem);
            }
        }
        item.delete();
    }
    
    public static String getCreditsPath(Context context) {
        String absolutePath;
        synchronized (lock) {
            File cached = creditsFile;
            if (cached == null || !cached.exists()) {
                String separator = File.separator;
                String creditsSubPath = separator + "credits" + separator + "credits.html";
                File creditsPage = new File(context.getFilesDir() + creditsSubPath);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Copies when the page is missing or the stored marker differs from the constant.
                // The marker is written only after a successful copy, so a failed copy is retried
                // on the next call.
                if (!creditsPage.exists() || 251092011 != prefs.getInt("app_credits_update_ver_code", 0)) {
                    try {
                        copyAssetDirectory(context.getAssets(), "credits", creditsPage.getParent());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("app_credits_update_ver_code", 251092011);
                        editor.apply();
                    } catch (IOException e) {
                        Log.d("quarenex_Documents", "Failed to copy credits page");
                        // Returns without caching, so the next call tries again.
                        return null;
                    }
                }
                // Once cached, later calls skip the marker check for as long as the file exists.
                creditsFile = creditsPage;
                absolutePath = creditsPage.getPath();
            } else {
                absolutePath = creditsFile.getPath();
            }
            return absolutePath;
        }
    }
    
    private static Locale getLocale(Context context) {
        return Locale.forLanguageTag(context.getResources().getString(R.string.locale));
    }
    
    public static String getHelpPagePath(Context context) {
        // Stale copies are cleared first, then the full tree is copied if the help root is not a
        // directory, then the language folder is filled if its page is missing. Copy failures are
        // only logged, and the existence checks below decide the result.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String rootPath = context.getFilesDir() + File.separator + "help";
        clearOutdatedHelp(prefs, rootPath);
        AssetManager assetManager = context.getAssets();
        if (!new File(rootPath).isDirectory()) {
            try {
                copyHelpAssets(assetManager, rootPath);
            } catch (IOException e) {
                Log.e("quarenex_Documents", "Failed to copy help documents from asset.");
            }
        }
        // If the lookup fails, the empty folder name points at the root help.html.
        String languageFolder = "";
        try {
            languageFolder = findLanguageFolder(context);
        } catch (IOException e) {
            Log.e("quarenex_Documents", "Failed to get the language folder from help documents.");
        }
        if (!new File(join(rootPath, languageFolder, "help.html")).exists()) {
            try {
                copyAssetDirectory(assetManager, join("help", languageFolder), join(rootPath, languageFolder));
            } catch (IOException e) {
                Log.e("quarenex_Documents", "Failed to copy help documents from asset.");
            }
        }
        String path = helpPagePath(rootPath, languageFolder);
        // Both successful returns record the help version, which stops clearOutdatedHelp from
        // deleting on later calls. Null means neither page exists.
        if (new File(path).exists()) {
            markHelpVersion(prefs);
            return path;
        }
        String defaultPath = helpPagePath(rootPath, "");
        if (new File(defaultPath).exists()) {
            markHelpVersion(prefs);
            return helpPagePath(rootPath, "");
        }
        return null;
    }
    
    public static boolean isCreditsPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // File.separator is "/" on Android, so this matches file URLs whose path contains
        // credits/credits.html.
        return UrlUtils.isFileUrl(url) && url.contains("credits" + File.separator + "credits.html");
    }
    
    public static boolean isHelpPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Matches any file URL containing help.html, including the root page and every language
        // folder.
        return UrlUtils.isFileUrl(url) && url.contains("help.html");
    }
    
    private static void markHelpVersion(SharedPreferences appPrefs) {
        SharedPreferences.Editor editor = appPrefs.edit();
        // apply writes to disk asynchronously, but getInt on the same preferences sees the new
        // value at once.
        editor.putInt("help_page_version", 1);
        editor.apply();
    }
}
