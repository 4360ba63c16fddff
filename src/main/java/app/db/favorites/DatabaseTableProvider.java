/*
 * Wires OpenGraphDao creation into dependency injection around a single database provider.
 */
package app.db.favorites;

import com.norsavex.core.browser.database.BrowserDatabase;
import com.norsavex.core.browser.database.BrowserDatabaseModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for OpenGraphDao. get() takes the current BrowserDatabase from its provider and lets the
 * module build the DAO through provideOpenGraphDao.
 */
public final class DatabaseTableProvider implements Factory<OpenGraphDao> {
    private final Provider<BrowserDatabase> databaseProvider;
    private final BrowserDatabaseModule module;

    /**
     * Holds the module and the provider; neither is invoked until get() runs.
     */
    public DatabaseTableProvider(BrowserDatabaseModule browserDatabaseModule, Provider<BrowserDatabase> databaseProvider) {
        this.module = browserDatabaseModule;
        this.databaseProvider = databaseProvider;
    }

    public static DatabaseTableProvider create(BrowserDatabaseModule browserDatabaseModule, Provider<BrowserDatabase> databaseProvider) {
        return new DatabaseTableProvider(browserDatabaseModule, databaseProvider);
    }

    public static OpenGraphDao provideOpenGraphDao(BrowserDatabaseModule browserDatabaseModule, BrowserDatabase browserDatabase) {
        // A null result from the module raises NullPointerException here instead of reaching the
        // caller.
        return (OpenGraphDao) Preconditions.checkNotNullFromProvides(browserDatabaseModule.provideOpenGraphDao(browserDatabase));
    }

    @Override
    public OpenGraphDao get() {
        // The database provider is called on every get(), and this factory caches no DAO.
        return provideOpenGraphDao(this.module, this.databaseProvider.get());
    }
}
