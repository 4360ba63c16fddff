/*
 * Remote source for cloud parameters, stored under configKey and refreshed every 24 hours.
 * fetchRemote sets the injected request builder to the cloud settings category, the cache flag and
 * the source id, then asks it for a URL. requestConfig sends a GET request and stores the response
 * body through saveConfig without checking it. HTTP failures are only logged. When storage has no
 * entry yet, readCachedContent seeds it with built-in parameters chosen by device model.
 */
package com.norsavex.core.browser.configuration;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.util.SystemUtils;

import java.net.URL;
import java.time.Duration;

import unnamed.BrowserConfigStore;
import unnamed.DeviceSettings;
import unnamed.HttpRequests;
import unnamed.ParamsStore;

public class CachedRemoteParams extends CachedRemoteConfiguration {
    private static final String TAG = "quarenex_CachedRemoteParams";

    BrowserConfigStore requestBuilder;

    ParamsStore httpClient;
    private boolean cacheEnabled;

    public CachedRemoteParams(Context context, LifecycleOwner lifecycleOwner,
            String configKey, boolean disabled, boolean useCachedData, ConfigListener listener, DeviceSettings source) {
        super(context, lifecycleOwner, configKey, disabled, listener, source);
        BaseApp.getAppComponent(context).injectRemoteParams(this);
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
        // A null URL skips the request and logs nothing.
        if (url != null) {
            HttpRequests.Request request = new HttpRequests.Request(url, HttpRequests.Method.GET,
                    this::saveResponse,
                    (httpResponse) -> logHttpError(url, httpResponse), null);
            httpClient.send(request);
        }
    }

    @Override
    protected String readCachedContent() {
        // Devices for which isKnownTpvModel is true get restrictedParams, with a tab limit of 4
        // and redirect rules; all others get defaultParams, with a limit of 20 and no redirects.
        if (SystemUtils.isKnownTpvModel()) {
            return BaseGsonConfiguration.toJson(CloudParams.restrictedParams);
        } else {
            return BaseGsonConfiguration.toJson(CloudParams.defaultParams);
        }
    }

    @Override
    protected Duration getRefreshInterval() {
        // Replaces the base's null interval, so the base schedules a fetch 24 hours after the
        // stored entry's updated date, or at once if that time has passed.
        return Duration.ofHours(24);
    }

    @Override
    protected void fetchRemote() {
        requestBuilder
                .setCategory(BrowserConfigStore.Category.CLOUD_SETTINGS)
                .setCacheEnabled(cacheEnabled)
                .setSourceId(getSourceId());
        requestBuilder.requestUrl(this::requestConfig);
    }
}
