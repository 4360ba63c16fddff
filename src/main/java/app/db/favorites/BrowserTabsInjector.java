package app.db.favorites;

import com.norsavex.core.browser.database.BrowserDatabase;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;
import dagger.MembersInjector;

/**
 * Sets the database and executor fields of a PreferenceStore instance from the values that get()
 * returns.
 */
public final class BrowserTabsInjector implements MembersInjector {
    private final Provider databaseProvider;
    private final Provider executorProvider;

    public BrowserTabsInjector(Provider databaseProvider, Provider executorProvider) {
        this.databaseProvider = databaseProvider;
        this.executorProvider = executorProvider;
    }

    public static MembersInjector create(Provider databaseProvider, Provider executorProvider) {
        return new BrowserTabsInjector(databaseProvider, executorProvider);
    }

    /**
     * Static, so the field can be set without an injector instance.
     */
    public static void injectDatabase(PreferenceStore instance, BrowserDatabase database) {
        instance.database = database;
    }

    public static void injectExecutor(PreferenceStore instance, ExecutorService executor) {
        instance.executor = executor;
    }

    /**
     * Sets the database first, then the executor. Each cast throws ClassCastException if get()
     * returns another type.
     */
    public void injectMembers(PreferenceStore instance) {
        injectDatabase(instance, (BrowserDatabase) databaseProvider.get());
        injectExecutor(instance, (ExecutorService) executorProvider.get());
    }

    // Untyped entry point of the members-injector interface
    public void injectMembers(Object instance) {
        // Throws ClassCastException if the instance is not a PreferenceStore.
        injectMembers((PreferenceStore) instance);
    }
}
