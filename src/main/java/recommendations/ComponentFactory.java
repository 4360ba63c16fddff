/*
 * Creation methods that the Dagger factories in this package call. Each call builds a new object
 * and caches nothing. The factories pass every result through a non-null check.
 */
package recommendations;

import app.db.favorites.HistoryController;

import app.thumbnail.OgImageHelper;

import android.content.Context;

import com.norsavex.core.sdk.Engine;

import java.util.concurrent.ExecutorService;

public class ComponentFactory {

    public OgImageHelper createRequestHelper() {
        return new OgImageHelper();
    }

    /**
     * The updater asks the HistoryController for its LiveData sources as soon as it is
     * constructed.
     */
    public RecommendationsChannelUpdater createUpdater(Context context, Engine engine, HistoryController fallbackSource, ExecutorService executor) {
        return new RecommendationsChannelUpdater(context, engine, fallbackSource, executor);
    }

    public IconResolver createIconResolver() {
        return new IconResolver();
    }

    public IconCache createIconCache(Context context) {
        return new IconCache(context);
    }
}
