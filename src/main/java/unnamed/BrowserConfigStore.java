/*
 * Builds the URL for fetching one category of cloud configuration and hands it to a callback. The
 * setters configure the request and may be chained in any order before requestUrl. requestUrl
 * calls buildUrl, which reads the endpoint file, derives a base URL through TivoEndpoints, and
 * appends the category path and the query parameters.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.norsavex.core.browser.configuration.TivoEndpoints;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * Builds the cloud configuration URL of one category. The host comes from the service endpoints
 * in endpoints.json in the app's data dir; without a usable endpoint the URL is null.
 */
public class BrowserConfigStore {
    public enum Category {
        CLOUD_SETTINGS("settings"),
        CLOUD_SHELVES("shelves");

        /**
         * Used as the URL path segment, so CLOUD_SHELVES adds "/shelves".
         */
        private final String path;

        Category(String path) {
            this.path = path;
        }
    }

    static final String ENDPOINTS_FILE = "endpoints.json";

    private final Context context;
    /**
     * Defaults are the settings category, cache false and no source parameter, unless a setter
     * changes them.
     */
    private Category category = Category.CLOUD_SETTINGS;
    private boolean cacheEnabled;
    private String sourceId;

    public BrowserConfigStore(Context context) {
        this.context = context;
    }

    public BrowserConfigStore setCategory(Category category) {
        this.category = category;
        return this;
    }

    public BrowserConfigStore setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public BrowserConfigStore setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    /** Without a usable endpoint there is nothing to request, and the callback is not called. */
    public void requestUrl(Consumer<URL> callback) {
        URL url = buildUrl();
        if (url != null) {
            callback.accept(url);
        }
    }

    private URL buildUrl() {
        String baseUrl;
        try {
            // The whole file is read as UTF-8 text; a missing or unreadable file throws
            // IOException, which turns into a null URL.
            File endpoints = new File(context.getDataDir(), ENDPOINTS_FILE);
            baseUrl = TivoEndpoints.buildBaseUrl(
                    new String(Files.readAllBytes(endpoints.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        if (baseUrl.isEmpty()) {
            return null;
        }
        // For example, a base path ending in "/api" with CLOUD_SHELVES, cache enabled and source
        // "tv" becomes that base plus "/shelves?cache=true&source=tv"; the cache parameter is
        // always present, as "true" or "false".
        Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath(category.path)
                .appendQueryParameter("cache", String.valueOf(cacheEnabled));
        if (sourceId != null) {
            uri.appendQueryParameter("source", sourceId);
        }
        try {
            return new URL(uri.build().toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
