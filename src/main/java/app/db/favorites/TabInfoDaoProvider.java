/*
 * Wires CacheDao creation into dependency injection; the concrete DAO comes from the module.
 */
package app.db.favorites;

import com.norsavex.core.browser.database.BrowserDatabase;
import com.norsavex.core.browser.database.BrowserDatabaseModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for CacheDao. Each get() takes a BrowserDatabase from its provider and asks the module's
 * provideCacheDao for the DAO.
 */
public final class TabInfoDaoProvider implements Factory<CacheDao> {
    private final Provider<BrowserDatabase> databaseProvider;
    private final BrowserDatabaseModule module;

    /**
     * Only stores its arguments; the database is requested lazily in get().
     */
    public TabInfoDaoProvider(BrowserDatabaseModule browserDatabaseModule, Provider<BrowserDatabase> databaseProvider) {
        this.module = browserDatabaseModule;
        this.databaseProvider = databaseProvider;
    }

    public static TabInfoDaoProvider create(BrowserDatabaseModule browserDatabaseModule, Provider<BrowserDatabase> databaseProvider) {
        return new TabInfoDaoProvider(browserDatabaseModule, databaseProvider);
    }

    public static CacheDao provideCacheDao(BrowserDatabaseModule browserDatabaseModule, BrowserDatabase browserDatabase) {
        // checkNotNullFromProvides throws NullPointerException instead of returning a null DAO
        // from the module.
        return (CacheDao) Preconditions.checkNotNullFromProvides(browserDatabaseModule.provideCacheDao(browserDatabase));
    }

    @Override
    public CacheDao get() {
        // Nothing is cached, so each get() repeats the module call with whatever database the
        // provider gives.
        return provideCacheDao(this.module, this.databaseProvider.get());
    }
}
