/*
 * Fills a HistoryManager's public db and executor fields for Dagger. injectMembers pulls one value
 * from each provider and assigns it through the static inject methods, which callers can also use
 * directly. The Object overload casts and delegates, so passing any other type throws
 * ClassCastException.
 */
package app.db.favorites;

import javax.inject.Provider;

import com.norsavex.core.browser.database.BrowserDatabase;

import java.util.concurrent.ExecutorService;

import dagger.MembersInjector;

public final class HistoryManagerInjector implements MembersInjector {
  private final Provider databaseProvider;
  private final Provider executorProvider;

  public HistoryManagerInjector(Provider databaseProvider,
      Provider executorProvider) {
    this.databaseProvider = databaseProvider;
    this.executorProvider = executorProvider;
  }

  public static MembersInjector create(
      Provider databaseProvider, Provider executorProvider) {
    return new HistoryManagerInjector(databaseProvider, executorProvider);
  }

  /**
   * Writes the field directly. HistoryManager reads db in its constructor right after injection.
   */
  public static void injectDatabase(HistoryManager instance, BrowserDatabase database) {
    instance.db = database;
  }

  public static void injectExecutor(HistoryManager instance, ExecutorService executor) {
    instance.executor = executor;
  }

  public void injectMembers(HistoryManager instance) {
    injectDatabase(instance, (BrowserDatabase) databaseProvider.get());
    injectExecutor(instance, (ExecutorService) executorProvider.get());
  }

  public void injectMembers(Object instance) {
    injectMembers((HistoryManager) instance);
  }
}
