/*
 * Crash-report sink backed by FirebaseCrashlytics. It keeps its own enabled flag, mirrors that
 * flag into Crashlytics collection, and drops keys and log calls while disabled.
 */
package app.analytics2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsSink implements CrashReportSink {

  private boolean enabled = false;

  private FirebaseCrashlytics crashlytics =

      FirebaseCrashlytics.getInstance();

    public CrashlyticsSink() {

        // enabled is still false at this point, so collection starts off until setEnabled(true) is
        // called.
        crashlytics.a();
        crashlytics.setCrashlyticsCollectionEnabled(enabled);

    }

  @Override
    public void setEnabled(boolean shouldEnable) {

        enabled = shouldEnable;

        crashlytics.setCrashlyticsCollectionEnabled(enabled);

    }

    @Override
    public void setCustomKey(String key, String value) {

      // While disabled the key is skipped, not queued, so it is lost.
      if (!enabled) {

          return;

      }

        crashlytics.setCustomKey(key, value);

    }

  @Override
  public boolean isEnabled() {

      return enabled;

  }

    @Override
    public void log(String message) {

      if (!enabled) {

          return;

      }

    crashlytics.d(message);

  }

}
