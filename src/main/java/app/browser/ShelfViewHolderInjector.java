/*
 * Dagger members injector that sets ShelfItemViewHolder.eventTracker, asking the provider again
 * for each holder it injects.
 */
package app.browser;

import app.analytics.EventTracker;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ShelfViewHolderInjector implements MembersInjector {
    private final Provider provider;

    public ShelfViewHolderInjector(Provider provider) {
        this.provider = provider;
    }

    public static MembersInjector create(Provider provider) {
        return new ShelfViewHolderInjector(provider);
    }

    public static void setEventTracker(ShelfItemViewHolder instance, EventTracker eventTracker) {
        instance.eventTracker = eventTracker;
    }

    public void injectMembers(ShelfItemViewHolder instance) {
        setEventTracker(instance, (EventTracker) provider.get());
    }

    /**
     * The untyped entry point casts, so any instance that is not a ShelfItemViewHolder throws
     * ClassCastException.
     */
    public void injectMembers(Object instance) {
        injectMembers((ShelfItemViewHolder) instance);
    }
}
