/*
 * Dagger Factory whose every get() calls SinkModule.newSink, which builds a new CrashlyticsSink
 * each time, so this factory shares no instance between callers.
 */
package app.analytics2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SinkProvider implements Factory {

  private final SinkModule module;

  public SinkProvider(SinkModule localModule) {
    module = localModule;
  }

  public static SinkProvider create(SinkModule localModule) {
    return new SinkProvider(localModule);
  }

  public static CrashReportSink provideSink(SinkModule sinkModule) {

    return Preconditions.checkNotNullFromProvides(sinkModule.newSink());

  }

  @Override
  public CrashReportSink get() {

      return provideSink(module);

  }

}
