package app.browser;

import app.analytics.EventTracker;
import app.cursor.DpadUrlResolver;
import app.db.favorites.HistoryController;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Writes the three provided values straight into ShelfController2's public fields.
 */
public final class ShelfController_MembersInjector implements MembersInjector {
    private final Provider favoritesStoreProvider;
    private final Provider bookmarkStoreProvider;
    private final Provider urlFilterProvider;

    public ShelfController_MembersInjector(Provider favoritesStoreProvider,
                                           Provider bookmarkStoreProvider,
                                           Provider urlFilterProvider) {

        this.favoritesStoreProvider = favoritesStoreProvider;
        this.bookmarkStoreProvider = bookmarkStoreProvider;
        this.urlFilterProvider = urlFilterProvider;
    }

    public static MembersInjector create(
            Provider favoritesStoreProvider,
            Provider bookmarkStoreProvider,
            Provider urlFilterProvider) {
        return
                new ShelfController_MembersInjector(favoritesStoreProvider, bookmarkStoreProvider, urlFilterProvider);
    }

    /**
     * Each provided value is cast to the field's type; a value of another type throws
     * ClassCastException here.
     */
    public void injectMembers(ShelfController2 instance) {
        injectFavoritesStore(instance, (EventTracker) favoritesStoreProvider.get());
        injectBookmarkStore(instance, (HistoryController) bookmarkStoreProvider.get());
        injectUrlFilter(instance, (DpadUrlResolver) urlFilterProvider.get());
    }

    /**
     * Anything other than a ShelfController2 throws ClassCastException.
     */
    public void injectMembers(Object instance) {
        injectMembers((ShelfController2) instance);
    }

    public static void injectFavoritesStore(ShelfController2 instance, EventTracker favoritesStore) {
        instance.favoritesStore = favoritesStore;
    }

    public static void injectBookmarkStore(ShelfController2 instance, HistoryController bookmarkStore) {
        instance.bookmarkStore = bookmarkStore;
    }

    public static void injectUrlFilter(ShelfController2 instance, DpadUrlResolver urlFilter) {
        instance.urlFilter = urlFilter;
    }
}
