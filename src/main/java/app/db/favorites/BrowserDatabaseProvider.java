package app.db.favorites;

import android.content.Context;

import com.norsavex.core.browser.database.BrowserDatabase;
import com.norsavex.core.browser.database.BrowserDatabaseModule;

/**
 * Each get() reads the context from contextProvider and calls provideBrowserDatabase again, with
 * nothing cached here. A context provider returning another type throws ClassCastException.
 */
public final class BrowserDatabaseProvider implements Y1.b_2 {
  private final BrowserDatabaseModule databaseFactory;

  private final Z1.a_2 contextProvider;

  public BrowserDatabaseProvider(BrowserDatabaseModule databaseFactory,
      Z1.a_2 contextProvider) {
    this.databaseFactory = databaseFactory;
    this.contextProvider = contextProvider;
  }

  public static BrowserDatabaseProvider create(BrowserDatabaseModule databaseFactory,
      Z1.a_2 contextProvider) {
    return new BrowserDatabaseProvider(databaseFactory, contextProvider);
  }

  public static BrowserDatabase provideDatabase(BrowserDatabaseModule instance, Context context) {
    return Y1.d_2.f(instance.provideBrowserDatabase(context));
  }

  @Override
  public BrowserDatabase get() {
    return provideDatabase(databaseFactory, (Context) contextProvider.get());
  }
}
