/*
 * Builds an OpenGraphRepository for dependency injection. get() takes an OpenGraphDao and an
 * ExecutorService from their providers and passes them to the module's provideOpenGraphRepository.
 */
package app.db.favorites;

import java.util.concurrent.ExecutorService;

import com.norsavex.core.browser.database.BrowserDatabaseModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsDaoProvider implements Factory<OpenGraphRepository> {
    private final Provider<ExecutorService> executorProvider;
    private final Provider<OpenGraphDao> openGraphDaoProvider;
    private final BrowserDatabaseModule module;

    /**
     * Stores the providers without calling them.
     */
    public SettingsDaoProvider(BrowserDatabaseModule browserDatabaseModule, Provider<OpenGraphDao> openGraphDaoProvider, Provider<ExecutorService> executorProvider) {
        this.module = browserDatabaseModule;
        this.openGraphDaoProvider = openGraphDaoProvider;
        this.executorProvider = executorProvider;
    }

    public static SettingsDaoProvider create(BrowserDatabaseModule browserDatabaseModule, Provider<OpenGraphDao> openGraphDaoProvider, Provider<ExecutorService> executorProvider) {
        return new SettingsDaoProvider(browserDatabaseModule, openGraphDaoProvider, executorProvider);
    }

    public static OpenGraphRepository provideOpenGraphRepository(BrowserDatabaseModule browserDatabaseModule, OpenGraphDao openGraphDao, ExecutorService executorService) {
        // A null repository from the module becomes a NullPointerException via
        // checkNotNullFromProvides.
        return (OpenGraphRepository) Preconditions.checkNotNullFromProvides(browserDatabaseModule.provideOpenGraphRepository(openGraphDao, executorService));
    }

    @Override
    public OpenGraphRepository get() {
        // The DAO is fetched before the executor on every call; whether these are shared instances
        // depends on how their providers are scoped.
        return provideOpenGraphRepository(this.module, this.openGraphDaoProvider.get(), this.executorProvider.get());
    }
}
