package app.browser;

import app.analytics.EventTracker;
import app.cursor.DpadUrlResolver;
import app.db.favorites.HistoryController;

import Z1.a_2;

import unnamed.r2$b;

/**
 * Writes the three provided values straight into ShelfController2's public fields.
 */
public final class ShelfController_MembersInjector implements r2$b {
    private final a_2 favoritesStoreProvider;
    private final a_2 bookmarkStoreProvider;
    private final a_2 urlFilterProvider;

    public ShelfController_MembersInjector(a_2 favoritesStoreProvider,
                                           a_2 bookmarkStoreProvider,
                                           a_2 urlFilterProvider) {

        this.favoritesStoreProvider = favoritesStoreProvider;
        this.bookmarkStoreProvider = bookmarkStoreProvider;
        this.urlFilterProvider = urlFilterProvider;
    }

    public static r2$b create(
            a_2 favoritesStoreProvider,
            a_2 bookmarkStoreProvider,
            a_2 urlFilterProvider) {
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
    public void f(Object instance) {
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
