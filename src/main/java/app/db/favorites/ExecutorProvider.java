/*
 * Supplies the ExecutorService to Dagger. get hands the stored module to the static
 * provideExecutor, which asks the module for the executor and throws a NullPointerException
 * instead of returning null.
 */
package app.db.favorites;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norsavex.core.browser.database.BrowserDatabaseModule;

import java.util.concurrent.ExecutorService;

public final class ExecutorProvider implements Factory {
  private final BrowserDatabaseModule databaseFactory;

  public ExecutorProvider(BrowserDatabaseModule databaseFactory) {
    this.databaseFactory = databaseFactory;
  }

  public static ExecutorProvider create(BrowserDatabaseModule databaseFactory) {
    return new ExecutorProvider(databaseFactory);
  }

  public static ExecutorService provideExecutor(BrowserDatabaseModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideExecutorService());
  }

  @Override
  public ExecutorService get() {
    return provideExecutor(databaseFactory);
  }
}
