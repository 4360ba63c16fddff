/*
 * Dagger factory for RecommendationsChannelUpdater. On every get it draws a Context, Engine,
 * HistoryController and ExecutorService from its providers and passes them with the module to
 * provideUpdater. provideUpdater delegates to ComponentFactory.createUpdater and rejects a null
 * result. Each get therefore builds a new updater, which in turn asks the HistoryController for
 * new LiveData sources.
 */
package recommendations;

import app.db.favorites.HistoryController;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import android.content.Context;

import com.norsavex.core.sdk.Engine;

import java.util.concurrent.ExecutorService;

public final class UpdaterFactory implements Factory<RecommendationsChannelUpdater> {

  private final ComponentFactory module;

  private final Provider<Context> contextProvider;

  private final Provider<Engine> engineProvider;

  private final Provider<HistoryController> historyControllerProvider;

  private final Provider<ExecutorService> executorProvider;

  public UpdaterFactory(
      ComponentFactory module,
      Provider<Context> contextProvider,
      Provider<Engine> engineProvider,
      Provider<HistoryController> historyControllerProvider,
      Provider<ExecutorService> executorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.engineProvider = engineProvider;
    this.historyControllerProvider = historyControllerProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public RecommendationsChannelUpdater get() {
    // The providers are queried left to right: context, engine, history controller, executor.
    return provideUpdater(
        module,
        contextProvider.get(),
        engineProvider.get(),
        historyControllerProvider.get(),
        executorProvider.get());
  }

  public static UpdaterFactory create(
      ComponentFactory module,
      Provider<Context> contextProvider,
      Provider<Engine> engineProvider,
      Provider<HistoryController> historyControllerProvider,
      Provider<ExecutorService> executorProvider) {
    return new UpdaterFactory(
        module, contextProvider, engineProvider, historyControllerProvider, executorProvider);
  }

  /**
   * Static so a component can build an updater without a factory instance. The HistoryController
   * becomes the updater's data source.
   */
  public static RecommendationsChannelUpdater provideUpdater(
      ComponentFactory instance,
      Context context,
      Engine engine,
      HistoryController fallbackSource,
      ExecutorService executor) {
    return Preconditions.checkNotNullFromProvides(
        instance.createUpdater(context, engine, fallbackSource, executor));
  }
}
