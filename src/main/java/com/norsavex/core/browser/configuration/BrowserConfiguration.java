package com.norsavex.core.browser.configuration;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped startup settings. The annotation strings are the JSON field names and must match the
 * keys that are served.
 */
public class BrowserConfiguration extends BaseGsonConfiguration {
    @SerializedName("startup_page")
    private String mStartupPageType;

    @SerializedName("startup_static_page_url")
    private String mStartupStaticPageUrl;

    public static BrowserConfiguration fromJson(String json) {
        return BaseGsonConfiguration.loadConfig(json, BrowserConfiguration.class);
    }

    public String toJsonString() {
        return BaseGsonConfiguration.toJson(this);
    }

}
