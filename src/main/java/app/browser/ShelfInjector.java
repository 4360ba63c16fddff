package app.browser;

import app.db.favorites.HistoryController;

import Z1.a_2;

import unnamed.r2$b;

public final class ShelfInjector implements r2$b {
    private final a_2 provider;

    public ShelfInjector(a_2 provider) {
        this.provider = provider;
    }

    public static r2$b create(a_2 source) {
        return new ShelfInjector(source);
    }

    public static void setSource(ShelfController instance, HistoryController controller) {
        instance.source = controller;
    }

    /**
     * ShelfController calls inject in its constructor, so source is set before any update.
     */
    public void injectMembers(ShelfController instance) {
        setSource(instance, (HistoryController) provider.get());
    }

    /**
     * Delegates to injectMembers; any other type throws ClassCastException.
     */
    public void d(Object instance) {
        injectMembers((ShelfController) instance);
    }
}
