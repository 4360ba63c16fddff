package recommendations;

import app.db.favorites.HistoryController;

import Y1.b_2;

import Y1.d_2;

import Z1.a_2;

import android.content.Context;

import com.norsavex.core.sdk.Engine;

import java.util.concurrent.ExecutorService;

/**
 * Each get() reads all four providers in argument order and builds a new updater.
 */
public final class UpdaterFactory implements b_2<RecommendationsChannelUpdater> {

  private final ComponentFactory module;

  private final a_2<Context> contextProvider;

  private final a_2<Engine> engineProvider;

  /**
   * Supplies the HistoryController that the updater receives as fallbackSource.
   */
  private final a_2<HistoryController> settingsProvider;

  private final a_2<ExecutorService> executorProvider;

  public UpdaterFactory(
      ComponentFactory module,
      a_2<Context> contextProvider,
      a_2<Engine> engineProvider,
      a_2<HistoryController> settingsProvider,
      a_2<ExecutorService> executorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.engineProvider = engineProvider;
    this.settingsProvider = settingsProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public RecommendationsChannelUpdater get() {
    return provideUpdater(
        module,
        contextProvider.get(),
        engineProvider.get(),
        settingsProvider.get(),
        executorProvider.get());
  }

  public static UpdaterFactory create(
      ComponentFactory module,
      a_2<Context> contextProvider,
      a_2<Engine> engineProvider,
      a_2<HistoryController> settingsProvider,
      a_2<ExecutorService> executorProvider) {
    return new UpdaterFactory(
        module, contextProvider, engineProvider, settingsProvider, executorProvider);
  }

  /**
   * Building the updater queries the history controller at once for its two LiveData sources, so
   * that controller must be usable when get() is called.
   */
  public static RecommendationsChannelUpdater provideUpdater(
      ComponentFactory instance,
      Context context,
      Engine engine,
      HistoryController fallbackSource,
      ExecutorService executor) {
    return d_2.f(
        instance.createUpdater(context, engine, fallbackSource, executor));
  }
}
