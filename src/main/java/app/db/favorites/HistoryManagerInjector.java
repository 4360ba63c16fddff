package app.db.favorites;

import com.norsavex.core.browser.database.BrowserDatabase;

import java.util.concurrent.ExecutorService;

import unnamed.r2$b;

/**
 * Fills HistoryManager's public db and executor fields. e(Object) casts its argument and forwards
 * to injectMembers.
 */
public final class HistoryManagerInjector implements r2$b {
  private final Z1.a_2 databaseProvider;
  private final Z1.a_2 executorProvider;

  public HistoryManagerInjector(Z1.a_2 databaseProvider,
      Z1.a_2 executorProvider) {
    this.databaseProvider = databaseProvider;
    this.executorProvider = executorProvider;
  }

  public static r2$b create(
      Z1.a_2 databaseProvider, Z1.a_2 executorProvider) {
    return new HistoryManagerInjector(databaseProvider, executorProvider);
  }

  public static void injectDatabase(HistoryManager instance, BrowserDatabase database) {
    instance.db = database;
  }

  public static void injectExecutor(HistoryManager instance, ExecutorService executor) {
    instance.executor = executor;
  }

  /**
   * Database first, then executor. HistoryManager's constructor reads db as soon as injection
   * returns. A provider yielding another type throws ClassCastException here.
   */
  public void injectMembers(HistoryManager instance) {
    injectDatabase(instance, (BrowserDatabase) databaseProvider.get());
    injectExecutor(instance, (ExecutorService) executorProvider.get());
  }

  public void e(Object instance) {
    injectMembers((HistoryManager) instance);
  }
}
