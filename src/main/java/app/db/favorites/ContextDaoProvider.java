/*
 * Supplies a HistoryDao to dependency injection by fetching a BrowserDatabase and a Context from
 * their providers and handing both to the module's provideHistoryDao.
 */
package app.db.favorites;

import android.content.Context;

import com.norsavex.core.browser.database.BrowserDatabase;
import com.norsavex.core.browser.database.BrowserDatabaseModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextDaoProvider implements Factory<HistoryDao> {
    private final Provider<Context> contextProvider;
    private final Provider<BrowserDatabase> databaseProvider;
    private final BrowserDatabaseModule module;

    /**
     * Stores the providers without calling them; the database and the context are resolved only in
     * get().
     */
    public ContextDaoProvider(BrowserDatabaseModule browserDatabaseModule, Provider<BrowserDatabase> databaseProvider, Provider<Context> contextProvider) {
        this.module = browserDatabaseModule;
        this.databaseProvider = databaseProvider;
        this.contextProvider = contextProvider;
    }

    public static ContextDaoProvider create(BrowserDatabaseModule browserDatabaseModule, Provider<BrowserDatabase> databaseProvider, Provider<Context> contextProvider) {
        return new ContextDaoProvider(browserDatabaseModule, databaseProvider, contextProvider);
    }

    public static HistoryDao provideHistoryDao(BrowserDatabaseModule browserDatabaseModule, BrowserDatabase browserDatabase, Context context) {
        // checkNotNullFromProvides turns a null from the module into a NullPointerException rather
        // than returning it.
        return (HistoryDao) Preconditions.checkNotNullFromProvides(browserDatabaseModule.provideHistoryDao(browserDatabase, context));
    }

    @Override
    public HistoryDao get() {
        // The database is passed before the context, matching the static method's parameters.
        return provideHistoryDao(this.module, this.databaseProvider.get(), this.contextProvider.get());
    }
}
