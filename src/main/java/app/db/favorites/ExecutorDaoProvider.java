/*
 * Makes a UrlCache available to dependency injection, built by the module from a visit store and
 * an executor.
 */
package app.db.favorites;

import java.util.concurrent.ExecutorService;

import com.norsavex.core.browser.database.BrowserDatabaseModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Factory for UrlCache. It combines a UrlVisitStore and an ExecutorService, both fetched anew from
 * their providers on every get(), and hands them to the module's provideUrlCache.
 */
public final class ExecutorDaoProvider implements Factory<UrlCache> {
    private final Provider<ExecutorService> executorProvider;
    private final BrowserDatabaseModule module;
    private final Provider<UrlVisitStore> visitStoreProvider;

    /**
     * Only stores its arguments; resolving them is deferred to get().
     */
    public ExecutorDaoProvider(BrowserDatabaseModule browserDatabaseModule, Provider<UrlVisitStore> visitStoreProvider, Provider<ExecutorService> executorProvider) {
        this.module = browserDatabaseModule;
        this.visitStoreProvider = visitStoreProvider;
        this.executorProvider = executorProvider;
    }

    public static ExecutorDaoProvider create(BrowserDatabaseModule browserDatabaseModule, Provider<UrlVisitStore> visitStoreProvider, Provider<ExecutorService> executorProvider) {
        return new ExecutorDaoProvider(browserDatabaseModule, visitStoreProvider, executorProvider);
    }

    public static UrlCache provideUrlCache(BrowserDatabaseModule browserDatabaseModule, UrlVisitStore urlVisitStore, ExecutorService executorService) {
        // checkNotNullFromProvides throws NullPointerException if provideUrlCache returns null.
        return (UrlCache) Preconditions.checkNotNullFromProvides(browserDatabaseModule.provideUrlCache(urlVisitStore, executorService));
    }

    @Override
    public UrlCache get() {
        // The visit store is requested before the executor. This factory keeps no reference to the
        // UrlCache it returns, so each call yields whatever the module builds.
        return provideUrlCache(this.module, this.visitStoreProvider.get(), this.executorProvider.get());
    }
}
