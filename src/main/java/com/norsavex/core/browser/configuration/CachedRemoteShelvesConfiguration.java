/*
 * Remote source for the shelves configuration, refreshed every 24 hours through the base class's
 * scheduling. fetchRemote sets the injected request builder to the cloud shelves category, the
 * cache flag and the source id. requestConfig then sends a GET request, and onResponse stores the
 * body only if ShelvesConfiguration.isValidJson accepts it. Failures are logged with their status
 * and message. When storage has no entry, readCachedContent loads a ShelvesConfiguration from a
 * file named by configKey in the app data directory.
 */
package com.norsavex.core.browser.configuration;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.norsavex.core.browser.BaseApp;

import java.io.File;
import java.net.URL;
import java.time.Duration;

import unnamed.BrowserConfigStore;
import unnamed.DeviceSettings;
import unnamed.HttpRequests;
import unnamed.ParamsStore;

public class CachedRemoteShelvesConfiguration extends CachedRemoteConfiguration {
    private static final String TAG = "quarenex_CachedRemoteShelvesConfiguration";

    BrowserConfigStore requestBuilder;

    ParamsStore httpClient;
    private boolean cacheEnabled;

    public CachedRemoteShelvesConfiguration(Context context, LifecycleOwner lifecycleOwner,
            String configKey, boolean disabled, boolean useCachedData, ConfigListener listener, DeviceSettings source) {
        super(context, lifecycleOwner, configKey, disabled, listener, source);
        BaseApp.getAppComponent(context).injectRemoteShelvesConfiguration(this);
        cacheEnabled = useCachedData;
    }

    private void onResponse(String response) {
        Log.i(TAG, "ShelveConfig obtained");
        // A response that fails the check is dropped, so the shelves already stored stay in place.
        if (ShelvesConfiguration.isValidJson(response)) {
            saveConfig(response);
        }
    }

    private void logHttpError(HttpRequests.Failure httpResponse) {
        // Only the status code and error message are logged; the request URL is not included.
        Log.e(TAG, String.format("HTTP error %d : %s",
                httpResponse.getStatusCode(), httpClient.getErrorMessage(httpResponse)));
    }

    private void requestConfig(URL url) {
        HttpRequests.Request request = new HttpRequests.Request(url, HttpRequests.Method.GET, this::onResponse,
                this::logHttpError, null);
        httpClient.send(request);
    }

    @Override
    protected String readCachedContent() {
        // The file path is the app data directory joined with configKey.
        ShelvesConfiguration config = ShelvesConfiguration.fromFile(getContext().getDataDir() + File.separator + getConfigKey());
        return config.toJson();
    }

    @Override
    protected Duration getRefreshInterval() {
        return Duration.ofHours(24);
    }

    @Override
    protected void fetchRemote() {
        // The shelves category, unlike the settings sources, makes the builder produce the URL for
        // shelves data.
        requestBuilder
                .setCategory(BrowserConfigStore.Category.CLOUD_SHELVES)
                .setCacheEnabled(cacheEnabled)
                .setSourceId(getSourceId());
        requestBuilder.requestUrl(this::requestConfig);
    }
}
