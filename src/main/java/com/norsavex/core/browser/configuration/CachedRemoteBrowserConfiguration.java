/*
 * Remote source for browser settings. fetchRemote sets the injected request builder to the cloud
 * settings category, the cache flag and the source id, then asks it for a URL. requestConfig sends
 * a GET request to that URL and stores the response body through saveConfig. HTTP failures are
 * only logged, so the configuration already stored stays in effect. When storage has no entry yet,
 * readCachedContent supplies the first content from a BrowserConfiguration built from the data
 * directory and config key.
 */
package com.norsavex.core.browser.configuration;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.norsavex.core.browser.BaseApp;

import java.io.File;
import java.net.URL;

import unnamed.BrowserConfigStore;
import unnamed.DeviceSettings;
import unnamed.HttpRequests;
import unnamed.ParamsStore;

public class CachedRemoteBrowserConfiguration extends CachedRemoteConfiguration {
    private static final String TAG = "quarenex_CachedRemoteBrowserConfiguration";

    BrowserConfigStore requestBuilder;

    ParamsStore httpClient;
    private boolean cacheEnabled;

    public CachedRemoteBrowserConfiguration(Context context, LifecycleOwner lifecycleOwner,
            String configKey, boolean disabled, boolean useCachedData, ConfigListener listener, DeviceSettings source) {
        super(context, lifecycleOwner, configKey, disabled, listener, source);
        BaseApp.getAppComponent(context).injectRemoteBrowserConfiguration(this);
        // Passed to the request builder on each fetch.
        cacheEnabled = useCachedData;
    }

    private void saveResponse(String value) {
        saveConfig(value);
    }

    private void logHttpError(URL url, HttpRequests.Failure httpResponse) {
        Log.e(TAG, String.format("HTTP error %d (url=%s): %s",
                httpResponse.getStatusCode(), url.toString(), httpClient.getErrorMessage(httpResponse)));
    }

    private void requestConfig(URL url) {
        // A null URL from the request builder means no request is sent and nothing is logged.
        if (url != null) {
            HttpRequests.Request request = new HttpRequests.Request(url, HttpRequests.Method.GET,
                    this::saveResponse,
                    (httpResponse) -> logHttpError(url, httpResponse), null);
            httpClient.send(request);
        }
    }

    @Override
    protected String readCachedContent() {
        BrowserConfiguration config = BrowserConfiguration.fromJson(getContext().getDataDir() + File.separator + getConfigKey());
        return config.toJsonString();
    }

    @Override
    protected void fetchRemote() {
        // The builder is reconfigured on every fetch, so a changed source id from getSourceId
        // takes effect on the next request.
        requestBuilder
                .setCategory(BrowserConfigStore.Category.CLOUD_SETTINGS)
                .setCacheEnabled(cacheEnabled)
                .setSourceId(getSourceId());
        requestBuilder.requestUrl(this::requestConfig);
    }
}
