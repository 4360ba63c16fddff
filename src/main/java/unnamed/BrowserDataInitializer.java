/*
 * Prepares the app's browser data on disk and reports the outcome through a BrowserCallback. It
 * reads the package's ApplicationInfo and builds a map from the keys "browser_home" and
 * "browser_dir" to PathLists rooted under the data directory. It then hands that map to a
 * FileSystemInitTask and forwards the task's success or error to the caller. The appInfo field is
 * shared with the two path getters, so those return null until initBrowserData has looked up the
 * package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BrowserDataInitializer {
    public interface BrowserCallback {
        void onSuccess();

        void onError(Exception exception);
    }

    private ApplicationInfo appInfo;

    /**
     * Stores appInfo before anything else, because getBrowserHome and getBrowserDir read it while
     * the map is built. If the package lookup fails, the error goes to cb and no task starts; cb
     * may be null throughout.
     */
    public void initBrowserData(Context ctx, BrowserCallback cb, String extraFilesDir,
            int appVersion, String appAssetsSign, Runnable installCallback) {
        PackageManager pm = ctx.getPackageManager();

        try {
            appInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            if (cb != null) {
                cb.onError(e);
            }
            return;
        }

        Map extra = new HashMap();
        // known entries of the browser_home directory
        PathList home = new PathList(getBrowserHome());
        home.add("identifiers.json");
        home.add("vewd_coresdk_version");
        home.add("cookies");
        home.add("cookies-journal");
        home.add("Local Storage");
        home.add("IndexedDB");
        home.add("Service Worker");
        home.add("Web Data");
        home.add("Web Data-journal");
        home.add("blob_storage");
        home.add("databases");
        home.add("QuotaManager");
        home.add("QuotaManager-journal");
        home.add("browser_ui");
        home.add("hbbtv");
        home.add("opapp");
        home.add("OS");
        home.add("web_ui");
        home.add("contexts");
        home.add("opapps");
        // The key doubles as the asset path to copy from and the sub-folder name looked up under
        // extraFilesDir.
        extra.put("browser_home", home);

        // No names are added here, so getPaths for browser_dir returns an empty list.
        PathList dir = new PathList(getBrowserDir());
        extra.put("browser_dir", dir);

        // Wraps cb so the task always has a non-null callback. The caller's cb is still
        // null-checked.
        FileSystemInitTask.FileSystemCallback callback = new FileSystemInitTask.FileSystemCallback() {
            @Override
            public void onSuccess() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onError(Exception error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        };
        // Passes the application context, which the task holds only weakly, and starts the task
        // with an empty Void array.
        new FileSystemInitTask(ctx.getApplicationContext(), extra, extraFilesDir, appVersion,
                appAssetsSign, installCallback, callback).execute(new Void[0]);
    }

    /**
     * With dataDir "/data/data/app", this returns "/data/data/app/browser_home".
     */
    public String getBrowserHome() {
        return appInfo == null ? null
                : appInfo.dataDir + File.separator + "browser_home";
    }

    public String getBrowserDir() {
        return appInfo == null ? null
                : appInfo.dataDir + File.separator + "browser_dir";
    }
}
