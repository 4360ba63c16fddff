package app.db.favorites;

import com.norsavex.core.browser.database.BrowserDatabaseModule;

import java.util.concurrent.ExecutorService;

/**
 * Each get() asks the module for an executor again. Nothing is cached in this class.
 */
public final class ExecutorProvider implements Y1.b_2 {
  private final BrowserDatabaseModule databaseFactory;

  public ExecutorProvider(BrowserDatabaseModule databaseFactory) {
    this.databaseFactory = databaseFactory;
  }

  public static ExecutorProvider create(BrowserDatabaseModule databaseFactory) {
    return new ExecutorProvider(databaseFactory);
  }

  public static ExecutorService provideExecutor(BrowserDatabaseModule instance) {
    return Y1.d_2.f(instance.provideExecutorService());
  }

  @Override
  public ExecutorService get() {
    return provideExecutor(databaseFactory);
  }
}
