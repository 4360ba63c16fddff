/*
 * Supplies a UrlVisitStore for dependency injection by handing the current BrowserDatabase to the
 * module's provideUrlVisitStore.
 */
package app.db.favorites;

import com.norsavex.core.browser.database.BrowserDatabase;
import com.norsavex.core.browser.database.BrowserDatabaseModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionDaoProvider implements Factory<UrlVisitStore> {
    private final Provider<BrowserDatabase> databaseProvider;
    private final BrowserDatabaseModule module;

    /**
     * Stores the module and the database provider; nothing is resolved here.
     */
    public SessionDaoProvider(BrowserDatabaseModule browserDatabaseModule, Provider<BrowserDatabase> databaseProvider) {
        this.module = browserDatabaseModule;
        this.databaseProvider = databaseProvider;
    }

    public static SessionDaoProvider create(BrowserDatabaseModule browserDatabaseModule, Provider<BrowserDatabase> databaseProvider) {
        return new SessionDaoProvider(browserDatabaseModule, databaseProvider);
    }

    public static UrlVisitStore provideSessionDao(BrowserDatabaseModule browserDatabaseModule, BrowserDatabase browserDatabase) {
        // Throws NullPointerException if provideUrlVisitStore returns null.
        return (UrlVisitStore) Preconditions.checkNotNullFromProvides(browserDatabaseModule.provideUrlVisitStore(browserDatabase));
    }

    @Override
    public UrlVisitStore get() {
        // Asks the database provider on each call; this factory holds no store of its own.
        return provideSessionDao(this.module, this.databaseProvider.get());
    }
}
