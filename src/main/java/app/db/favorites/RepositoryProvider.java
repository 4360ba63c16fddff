/*
 * Produces a HistoryController for dependency injection from four dependencies: a HistoryDao, an
 * ExecutorService, a Context and an EventTracker. In get(), each is drawn from its own provider
 * and passed, with the module, to provideHistoryController.
 */
package app.db.favorites;

import android.content.Context;

import app.analytics.EventTracker;

import com.norsavex.core.browser.database.BrowserDatabaseModule;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RepositoryProvider implements Factory<HistoryController> {
    private final Provider<Context> contextProvider;
    private final Provider<ExecutorService> executorProvider;
    private final Provider<HistoryDao> historyDaoProvider;
    private final BrowserDatabaseModule module;
    private final Provider<EventTracker> trackerProvider;

    /**
     * Keeps the five arguments as given; no provider is called during construction.
     */
    public RepositoryProvider(BrowserDatabaseModule browserDatabaseModule, Provider<HistoryDao> historyDaoProvider, Provider<ExecutorService> executorProvider, Provider<Context> contextProvider, Provider<EventTracker> trackerProvider) {
        this.module = browserDatabaseModule;
        this.historyDaoProvider = historyDaoProvider;
        this.executorProvider = executorProvider;
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
    }

    /**
     * Equivalent to the constructor, with the same parameter order.
     */
    public static RepositoryProvider create(BrowserDatabaseModule browserDatabaseModule, Provider<HistoryDao> historyDaoProvider, Provider<ExecutorService> executorProvider, Provider<Context> contextProvider, Provider<EventTracker> trackerProvider) {
        return new RepositoryProvider(browserDatabaseModule, historyDaoProvider, executorProvider, contextProvider, trackerProvider);
    }

    /**
     * Static form of get() for callers that already have the dependencies; the argument order must
     * match the module's provideHistoryController.
     */
    public static HistoryController provideHistoryController(BrowserDatabaseModule browserDatabaseModule, HistoryDao historyDao, ExecutorService executorService, Context context, EventTracker eventTracker) {
        // checkNotNullFromProvides turns a null controller from the module into a
        // NullPointerException.
        return (HistoryController) Preconditions.checkNotNullFromProvides(browserDatabaseModule.provideHistoryController(historyDao, executorService, context, eventTracker));
    }

    @Override
    public HistoryController get() {
        // Providers are called in parameter order (DAO, executor, context, tracker) each time
        // get() runs, and no controller is cached here.
        return provideHistoryController(this.module, this.historyDaoProvider.get(), this.executorProvider.get(), this.contextProvider.get(), this.trackerProvider.get());
    }
}
