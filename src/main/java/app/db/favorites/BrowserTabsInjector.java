package app.db.favorites;

import com.norsavex.core.browser.database.BrowserDatabase;

import java.util.concurrent.ExecutorService;

import Z1.a_2;
import unnamed.r2$b;

/**
 * Sets the database and executor fields of a BrowserTabs instance from the values that get()
 * returns.
 */
public final class BrowserTabsInjector implements r2$b {
    private final a_2 databaseProvider;
    private final a_2 executorProvider;

    public BrowserTabsInjector(a_2 databaseProvider, a_2 executorProvider) {
        this.databaseProvider = databaseProvider;
        this.executorProvider = executorProvider;
    }

    public static r2$b create(a_2 databaseProvider, a_2 executorProvider) {
        return new BrowserTabsInjector(databaseProvider, executorProvider);
    }

    /**
     * Static, so the field can be set without an injector instance.
     */
    public static void injectDatabase(BrowserTabs instance, BrowserDatabase database) {
        instance.database = database;
    }

    public static void injectExecutor(BrowserTabs instance, ExecutorService executor) {
        instance.executor = executor;
    }

    /**
     * Sets the database first, then the executor. Each cast throws ClassCastException if get()
     * returns another type.
     */
    public void injectMembers(BrowserTabs instance) {
        injectDatabase(instance, (BrowserDatabase) databaseProvider.get());
        injectExecutor(instance, (ExecutorService) executorProvider.get());
    }

    // Untyped entry point of the members-injector interface
    public void e(Object instance) {
        // Throws ClassCastException if the instance is not a BrowserTabs.
        injectMembers((BrowserTabs) instance);
    }
}
