/*
 * Sets the three public injected fields of ShelfController2 from Dagger providers. injectMembers
 * calls get on each provider and assigns the values through the static inject methods. The
 * providers are raw types, so each value is cast when used, and a provider giving another type
 * throws ClassCastException. The Object overload casts the instance to ShelfController2 first.
 */
package app.browser;

import app.analytics.EventTracker;
import app.cursor.DpadUrlResolver;
import app.db.favorites.HistoryController;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ShelfController_MembersInjector implements MembersInjector {
    private final Provider eventTrackerProvider;
    private final Provider historyControllerProvider;
    private final Provider urlFilterProvider;

    public ShelfController_MembersInjector(Provider eventTrackerProvider,
                                           Provider historyControllerProvider,
                                           Provider urlFilterProvider) {

        this.eventTrackerProvider = eventTrackerProvider;
        this.historyControllerProvider = historyControllerProvider;
        this.urlFilterProvider = urlFilterProvider;
    }

    public static MembersInjector create(
            Provider eventTrackerProvider,
            Provider historyControllerProvider,
            Provider urlFilterProvider) {
        return
                new ShelfController_MembersInjector(eventTrackerProvider, historyControllerProvider, urlFilterProvider);
    }

    /**
     * Calls get on each provider for every injection, so whether instances are shared depends on
     * how the providers are scoped.
     */
    public void injectMembers(ShelfController2 instance) {
        injectEventTracker(instance, (EventTracker) eventTrackerProvider.get());
        injectHistoryController(instance, (HistoryController) historyControllerProvider.get());
        injectUrlFilter(instance, (DpadUrlResolver) urlFilterProvider.get());
    }

    public void injectMembers(Object instance) {
        injectMembers((ShelfController2) instance);
    }

    public static void injectEventTracker(ShelfController2 instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public static void injectHistoryController(ShelfController2 instance, HistoryController historyController) {
        instance.historyController = historyController;
    }

    public static void injectUrlFilter(ShelfController2 instance, DpadUrlResolver urlFilter) {
        instance.urlFilter = urlFilter;
    }
}
