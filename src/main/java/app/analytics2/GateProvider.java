package app.analytics2;

/**
 * Supplies an AnalyticsGate built from the sink provider and a Boolean enabled flag.
 */
public final class GateProvider implements Y1.b_2 {

  private final SinkModule module;

  private final Z1.a_2 sinkProvider;

  private final Z1.a_2 enabledProvider;

  public GateProvider(

        SinkModule localModule,

          Z1.a_2 localSinkProvider,

          Z1.a_2 localEnabledProvider

      ) {

          module = localModule;
          sinkProvider = localSinkProvider;
          enabledProvider = localEnabledProvider;

      }

      public static GateProvider create(

    SinkModule localModule,
        Z1.a_2 localSinkProvider,
        Z1.a_2 localEnabledProvider

      ) {

          return new GateProvider(localModule, localSinkProvider, localEnabledProvider);

      }

      public static AnalyticsGate provideGate(

        SinkModule localModule, CrashReportSink sink, boolean shouldLog

          ) {

          return Y1.d_2.f(localModule.newGate(
              sink, shouldLog
          ));

      }

  @Override
  public AnalyticsGate get() {

      // The Boolean is unboxed into provideGate's boolean parameter. If enabledProvider returns
      // null, this throws NullPointerException.
      return provideGate(
        module,
          (CrashReportSink) sinkProvider.get(),
          (Boolean) enabledProvider.get()
      );

  }

}
