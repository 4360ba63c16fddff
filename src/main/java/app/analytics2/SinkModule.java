/*
 * Supplies the analytics pieces: a new CrashlyticsSink, a gate around a given sink, and four lazy
 * checks whose conjunction allTrue computes.
 */
package app.analytics2;

import com.norsavex.core.browser.util.DebugUtil;
import com.norsavex.core.browser.util.DeviceProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class SinkModule {

    private static Boolean isFlagOne(DebugUtil util) {

        return util.isDebugBuild();

    }

  private static Boolean isFlagTwo(DebugUtil util) {

      return !util.isDebugFlagInstalled();

  }

  private static Boolean isFlagThree(DebugUtil util) {

      return !util.isReleaseBuild();

  }

  private static Boolean isFlagFour(DeviceProfile settings) {

      return !settings.isTeddyDevice();

  }

      // True only when every check passes; later checks are skipped once one fails.
      boolean allTrue(List<Supplier<Boolean>> checks) {

          // An empty list leaves start true, so no checks gives true. A supplier that returns null
          // throws NullPointerException on unboxing while start is still true.
          boolean start = true;

          final int n = checks.size();

          for (int i = 0; i < n; i++) {

              start = start && checks.get(i).get();

          }

          return start;

      }

      public AnalyticsGate newGate(

        CrashReportSink sink, boolean shouldLog

      ) {

          return new AnalyticsGate(sink, shouldLog);

      }

      public CrashReportSink newSink() {

        return new CrashlyticsSink();

      }

      /**
       * The checks are added in a fixed order, and allTrue evaluates them in that order. For
       * example, if util.isDebugBuild() returns false, the result is false and the three later
       * checks are never called.
       */
      List<Supplier<Boolean>> buildChecks(

        DebugUtil util, DeviceProfile settings

      ) {

          List<Supplier<Boolean>> result = new ArrayList<>();

          result.add(() -> isFlagOne(util));
        result.add(() -> isFlagTwo(util));
        result.add(() -> isFlagThree(util));
        result.add(() -> isFlagFour(settings));

          return result;

      }

}
