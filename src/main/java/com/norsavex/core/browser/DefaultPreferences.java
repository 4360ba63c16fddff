/*
 * Maps preference keys to default values and to resolver functions that turn a setting into
 * display text. The startup resolver reads the default shared preferences and falls back to
 * getDefaultValue. The search engine resolver asks the injected SearchEngineManager for the saved
 * engine's name. The constructor has the app component inject searchEngines, which must be set
 * before the search engine resolver runs.
 */
package com.norsavex.core.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

public class DefaultPreferences {
    public SearchEngineManager searchEngines;
    private final PreferenceResolver startupResolver = this::readPreference;
    private final PreferenceResolver searchEngineResolver = this::resolveSearchEngine;

    public DefaultPreferences(Context context) {
        BaseApp.getAppComponent(context).injectDefaultPreferences(this);
    }

    private String readPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Resources resources = context.getResources();
        String value = preferences.getString(key, null);
        if (value == null) {
            value = getDefaultValue(key);
        }
        // A stored or default value of startup_home_screen is replaced by its localized summary
        // string; other values pass through unchanged.
        switch (value) {
            case "startup_home_screen":
                value = resources.getString(R.string.pref_value_summary_startup_home_screen);
                break;
        }
        return value;
    }

    private String resolveSearchEngine(Context context, String key) {
        String resolved = null;
        // Any key other than search_engine resolves to null.
        if (key.equals("search_engine")) {
            int id = searchEngines.getSavedEngineId();
            resolved = searchEngines.getEngineNameById(id);
        }
        return resolved;
    }

    public String getDefaultValue(String key) {
        switch (key) {
            case "startup":
                return "startup_home_screen";
            case "search_engine":
                return "Google Search";
        }
        return null;
    }

    /**
     * Returns null for keys without a resolver, so callers must check before calling resolve.
     */
    public PreferenceResolver getResolver(String key) {
        PreferenceResolver resolver = null;
        switch (key) {
            case "startup":
                resolver = startupResolver;
                break;
            case "search_engine":
                resolver = searchEngineResolver;
                break;
        }
        return resolver;
    }
}
