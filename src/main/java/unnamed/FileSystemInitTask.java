/*
 * Runs the browser file-system setup on an AsyncTask worker thread and then reports to a
 * FileSystemCallback. First it asks VersionTracker whether setup is needed for the current APK
 * modification time, version and signature. If so, it clears each mapped directory except its
 * listed paths, copies the optional asset and each mapped asset tree, copies extra files, runs
 * onFinished, and finally saves the version. Any exception is returned as the task result, and
 * onPostExecute turns a null result into onSuccess and an exception into onError.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.norsavex.core.shared.TraceAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;

class FileSystemInitTask extends AsyncTask {
    public interface FileSystemCallback {
        void onSuccess();

        void onError(Exception error);
    }

    /**
     * If the context has been collected by the time the work runs, all work is skipped, null is
     * returned, and onSuccess is reported.
     */
    private final WeakReference contextRef;

    /**
     * Keys are asset paths and also sub-folder names under extraDir. Values give the destination
     * prefix and the paths to keep.
     */
    private final Map dirMap;

    private final String extraDir;

    private final int version;

    private final String signature;

    private final Runnable onFinished;

    private final FileSystemCallback callback;

    public FileSystemInitTask(Context ctx, Map dirs, String extraFilesDir,
            int appVersion, String assetsSign, Runnable onFinished,
            FileSystemCallback callback) {
        contextRef = new WeakReference(ctx);
        dirMap = dirs;
        extraDir = extraFilesDir;
        version = appVersion;
        signature = assetsSign;
        this.onFinished = onFinished;
        this.callback = callback;
    }

    /**
     * Opens an outer trace section that every exit closes. The normal path closes it at the end,
     * and the catch block closes it after any open inner section.
     */
    protected Exception runInBackground(Void... void_va) {
        TraceAdapter.beginSection("FileSystemInitAsyncTask.doInBackground");
        Context ctx = (Context) contextRef.get();
        if (ctx != null) {
            SharedPreferences prefs = quarenex.client.VersionTracker.getPrefs(ctx);
            long lastModified = quarenex.client.VersionTracker.getApkLastModified(ctx);
            boolean mustInit = quarenex.client.VersionTracker.isInitRequired(prefs, lastModified, version,
                    signature, ctx.getPackageName());
            if (mustInit) {
                // False once the inner sections are done; onFinished runs in the outer one.
                boolean innerSectionOpen = true;
                try {
                    TraceAdapter.beginSection("FileSystemInitAsyncTask.extractFileSystemFromApk");
                    extractFileSystem(ctx);
                    TraceAdapter.endSection();

                    TraceAdapter.beginSection("FileSystemInitAsyncTask.copyExtraFiles");
                    copyExtraFiles();
                    TraceAdapter.endSection();
                    innerSectionOpen = false;

                    // Runs on the worker thread, before saveVersion.
                    Runnable onFinished = this.onFinished;
                    if (onFinished != null) {
                        onFinished.run();
                    }
                }
                catch (Exception e) {
                    // Ends the inner section if one was open when the exception was thrown, then
                    // the outer one.
                    if (innerSectionOpen) {
                        TraceAdapter.endSection();
                    }
                    TraceAdapter.endSection();
                    // Returning here skips saveVersion, so a failed run never records the version.
                    return e;
                }
                quarenex.client.VersionTracker.saveVersion(prefs, lastModified,
                        version, signature);
            }
        }
        TraceAdapter.endSection();
        return null;
    }

    /**
     * For each map entry, copies extraDir/key into the entry's prefix. For example, "/x" and
     * "browser_home" give the source "/x/browser_home". This step does nothing when extraDir is
     * null, and copyFile skips sources that don't exist.
     */
    private void copyExtraFiles() throws IOException {
        if (extraDir == null) {
            return;
        }

        for (Iterator it = dirMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            File source = new File(extraDir, (String) e.getKey());
            File destination = new File(((PathList) e.getValue()).getPrefix());
            copyFile(source, destination);
        }
    }

    private void copyFile(File source, File destination)
            throws IOException {
        if (!source.exists()) {
            return;
        }

        Log.w("quarenex_FileSystem", "*** Copying extra files from " + source + " to " + destination
                + " ***");
        quarenex.client.FileUtils.copyRecursive(source, destination);
    }

    /**
     * Clearing runs before any copying, so assets are written into directories that hold only the
     * kept paths.
     */
    private void extractFileSystem(Context ctx)
            throws IOException {
        // prepare destination directories
        for (Iterator it2 = dirMap.values().iterator(); it2.hasNext(); ) {
            PathList dir = (PathList) it2.next();
            quarenex.client.FileUtils.deleteExcept(new File(dir.getPrefix()), dir.getPaths());
        }

        // extract filesystem
        Context appCtx = ctx;
        // Throws a runtime CancellationException on the next copy after cancellation, which aborts
        // extraction. AsyncTask does not call onPostExecute for a cancelled task, so no callback
        // fires.
        quarenex.client.AssetCopier.CopyListener listener = new quarenex.client.AssetCopier.CopyListener() {
            @Override
            public void onCopy(String from, String to) {
                if (FileSystemInitTask.this.isCancelled()) {
                    throw new CancellationException();
                }
            }
        };
        quarenex.client.AssetCopier assets = new quarenex.client.AssetCopier(appCtx.getAssets(), listener);

        // handle optional asset
        if (assets.containsAsset("", OptionalAsset.getAssetName())) {
            // Deletes the old file so the copy writes a fresh one.
            File optional = OptionalAsset.getTargetFile(ctx);
            optional.delete();
            assets.copy(OptionalAsset.getAssetName(), optional.getPath());
        }

        // copy all other assets
        for (Iterator it = dirMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            assets.copy((String) e.getKey(), ((PathList) e.getValue()).getPrefix());
        }
    }

    /**
     * A null error means the whole run succeeded or setup was not required.
     */
    protected void notifyResult(Exception error) {
        if (error != null) {
            callback.onError(error);
        }
        else {
            callback.onSuccess();
        }
    }

    protected Object doInBackground(Object[] values) {
        // The cast holds because execute is called with a Void array.
        return runInBackground((Void[]) values);
    }

    protected void onPostExecute(Object result) {
        // Runs on the main thread; the result is either null or the Exception from
        // runInBackground.
        notifyResult((Exception) result);
    }
}
