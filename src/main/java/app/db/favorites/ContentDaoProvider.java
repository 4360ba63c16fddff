/*
 * Builds a TabInfoRepository for dependency injection. get() pulls a CacheDao and an
 * ExecutorService from their providers and passes them, with the module, to the static build
 * method, which delegates to the module.
 */
package app.db.favorites;

import java.util.concurrent.ExecutorService;

import com.norsavex.core.browser.database.BrowserDatabaseModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentDaoProvider implements Factory<TabInfoRepository> {
    private final Provider<CacheDao> cacheDaoProvider;
    private final Provider<ExecutorService> executorProvider;
    private final BrowserDatabaseModule module;

    public ContentDaoProvider(BrowserDatabaseModule browserDatabaseModule, Provider<CacheDao> cacheDaoProvider, Provider<ExecutorService> executorProvider) {
        this.module = browserDatabaseModule;
        this.cacheDaoProvider = cacheDaoProvider;
        this.executorProvider = executorProvider;
    }

    /**
     * Only constructs the factory; no dependency is resolved until get() runs.
     */
    public static ContentDaoProvider create(BrowserDatabaseModule browserDatabaseModule, Provider<CacheDao> cacheDaoProvider, Provider<ExecutorService> executorProvider) {
        return new ContentDaoProvider(browserDatabaseModule, cacheDaoProvider, executorProvider);
    }

    /**
     * Static build path; the argument order matches provideTabInfoRepository.
     */
    public static TabInfoRepository provideTabInfoRepository(BrowserDatabaseModule browserDatabaseModule, CacheDao cacheDao, ExecutorService executorService) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null, so
        // callers never receive a null repository.
        return (TabInfoRepository) Preconditions.checkNotNullFromProvides(browserDatabaseModule.provideTabInfoRepository(cacheDao, executorService));
    }

    @Override
    public TabInfoRepository get() {
        // Each call asks the providers again, so what it receives depends on how they are scoped.
        return provideTabInfoRepository(this.module, this.cacheDaoProvider.get(), this.executorProvider.get());
    }
}
