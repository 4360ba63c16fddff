/*
 * Dagger Factory that builds a new AnalyticsGate from a sink and an enabled flag on each get(),
 * through SinkModule.newGate.
 */
package app.analytics2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GateProvider implements Factory {

  private final SinkModule module;

  private final Provider sinkProvider;

  private final Provider enabledProvider;

  public GateProvider(

        SinkModule localModule,

          Provider localSinkProvider,

          Provider localEnabledProvider

      ) {

          module = localModule;
          sinkProvider = localSinkProvider;
          enabledProvider = localEnabledProvider;

      }

      public static GateProvider create(

    SinkModule localModule,
        Provider localSinkProvider,
        Provider localEnabledProvider

      ) {

          return new GateProvider(localModule, localSinkProvider, localEnabledProvider);

      }

      /**
       * shouldLog becomes the gate's initial enabled state, because the AnalyticsGate constructor
       * passes it to sink.setEnabled at once.
       */
      public static AnalyticsGate provideGate(

        SinkModule localModule, CrashReportSink sink, boolean shouldLog

          ) {

          return Preconditions.checkNotNullFromProvides(localModule.newGate(
              sink, shouldLog
          ));

      }

  @Override
  public AnalyticsGate get() {

      // The Boolean from enabledProvider is unboxed to boolean for provideGate, so a null value
      // throws NullPointerException.
      return provideGate(
        module,
          (CrashReportSink) sinkProvider.get(),
          (Boolean) enabledProvider.get()
      );

  }

}
