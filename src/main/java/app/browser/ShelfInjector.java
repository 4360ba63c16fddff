/*
 * Dagger members injector that sets ShelfController.source from a HistoryController provider.
 */
package app.browser;

import app.db.favorites.HistoryController;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ShelfInjector implements MembersInjector {
    private final Provider provider;

    public ShelfInjector(Provider provider) {
        this.provider = provider;
    }

    public static MembersInjector create(Provider source) {
        return new ShelfInjector(source);
    }

    /**
     * Static setter so injection can happen without an injector instance; it assigns the public
     * field directly.
     */
    public static void setSource(ShelfController instance, HistoryController controller) {
        instance.source = controller;
    }

    public void injectMembers(ShelfController instance) {
        setSource(instance, (HistoryController) provider.get());
    }

    /**
     * Raw-type bridge for the MembersInjector interface; any argument that is not a
     * ShelfController fails the cast.
     */
    public void injectMembers(Object instance) {
        injectMembers((ShelfController) instance);
    }
}
