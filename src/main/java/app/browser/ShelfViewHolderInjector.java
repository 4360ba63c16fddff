package app.browser;

import app.analytics.EventTracker;

import Z1.a_2;

import unnamed.r2$b;

public final class ShelfViewHolderInjector implements r2$b {
    private final a_2 provider;

    public ShelfViewHolderInjector(a_2 provider) {
        this.provider = provider;
    }

    public static r2$b create(a_2 provider) {
        return new ShelfViewHolderInjector(provider);
    }

    public static void setNavigator(ShelfItemViewHolder instance, EventTracker navigator) {
        instance.navigator = navigator;
    }

    public void injectMembers(ShelfItemViewHolder instance) {
        setNavigator(instance, (EventTracker) provider.get());
    }

    public void d(Object instance) {
        injectMembers((ShelfItemViewHolder) instance);
    }
}
