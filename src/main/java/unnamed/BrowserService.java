package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the app's browser service: installs the browser's files (BrowserDataInitializer) before
 * the browser starts, then hands the browser its home and data directories and the app's R class.
 */
public abstract class BrowserService extends com.norsavex.core.sdk.BrowserService {
    private static final String TAG = "quarenex_BrowserService";

    private final BrowserDataInitializer storage = new BrowserDataInitializer();

    protected abstract int getVersionCode();

    protected abstract String getVersionName();

    protected abstract Class getResourceClass();

    /**
     * Called once the browser has started and its clients have been told.
     */
    protected abstract void onServiceInitialized();

    /**
     * Runs on the install task's background thread, after the files are in place.
     */
    protected abstract void migrateData();

    protected BrowserDataInitializer getStorage() {
        return storage;
    }

    @Override
    public void onInit(final InitCallback cb) {
        final Context context = getApplicationContext();
        storage.initBrowserData(context, new BrowserDataInitializer.BrowserCallback() {
            @Override
            public void onSuccess() {
                Bundle params = new Bundle();
                params.putString(KEY_BROWSER_HOME, storage.getBrowserHome());
                params.putString(KEY_BROWSER_DIR, storage.getBrowserDir());
                cb.onSuccess(context, params, getResourceClass());
            }

            @Override
            public void onError(Exception exception) {
                Log.e(TAG, "Unable to install the browser files", exception);
                cb.onError();
            }
        }, null, getVersionCode(), getVersionName(), this::migrateData);
    }

    @Override
    public void onInitDone() {
        onServiceInitialized();
    }
}
