/*
 * Supplies the BrowserDatabase to Dagger. Each get call pulls a Context from the injected provider
 * and hands it, together with the module, to the static provideDatabase. That method asks the
 * module for the database and refuses a null result.
 */
package app.db.favorites;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import com.norsavex.core.browser.database.BrowserDatabase;
import com.norsavex.core.browser.database.BrowserDatabaseModule;

public final class BrowserDatabaseProvider implements Factory {
  private final BrowserDatabaseModule databaseFactory;

  private final Provider contextProvider;

  public BrowserDatabaseProvider(BrowserDatabaseModule databaseFactory,
      Provider contextProvider) {
    this.databaseFactory = databaseFactory;
    this.contextProvider = contextProvider;
  }

  public static BrowserDatabaseProvider create(BrowserDatabaseModule databaseFactory,
      Provider contextProvider) {
    return new BrowserDatabaseProvider(databaseFactory, contextProvider);
  }

  public static BrowserDatabase provideDatabase(BrowserDatabaseModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module's method returns null,
    // so a null database never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideBrowserDatabase(context));
  }

  @Override
  public BrowserDatabase get() {
    return provideDatabase(databaseFactory, (Context) contextProvider.get());
  }
}
