package app.analytics2;

/**
 * Supplies a sink through SinkModule.newSink, which builds a new CrashlyticsSink on every get().
 */
public final class SinkProvider implements Y1.b_2 {

  private final SinkModule module;

  public SinkProvider(SinkModule localModule) {
    module = localModule;
  }

  public static SinkProvider create(SinkModule localModule) {
    return new SinkProvider(localModule);
  }

  public static CrashReportSink provideSink(SinkModule sinkModule) {

    return Y1.d_2.f(sinkModule.newSink());

  }

  @Override
  public CrashReportSink get() {

      return provideSink(module);

  }

}
