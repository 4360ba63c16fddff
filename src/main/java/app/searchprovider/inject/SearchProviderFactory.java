/*
 * Builds a SearchEngineManager from a Context, handing it a method reference so the display locale
 * is read whenever the manager calls it rather than fixed at construction.
 */
package app.searchprovider.inject;

import android.content.Context;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

import java.util.Locale;

public class SearchProviderFactory {
    private static Locale getDisplayLocale() {
        return Locale.getDefault(Locale.Category.DISPLAY);
    }

    public SearchEngineManager createSearchProvider(final Context context) {
        return new SearchEngineManager(context, SearchProviderFactory::getDisplayLocale);
    }
}
