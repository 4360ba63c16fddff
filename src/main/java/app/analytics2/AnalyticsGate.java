/*
 * Wraps a CrashReportSink and forwards each call to it unchanged. The constructor applies the
 * initial enabled state at once, so the sink is set before any log or key call.
 */
package app.analytics2;

public class AnalyticsGate {

    private CrashReportSink sink;

  public AnalyticsGate(

        CrashReportSink anySink, boolean localEnabled

    ) {

        sink = anySink;
        sink.setEnabled(localEnabled);

    }

    public boolean isEnabled() {

        return sink.isEnabled();

    }

    public void log(String message) {

        sink.log(message);

    }

    public void setEnabled(boolean localEnabled) {

        sink.setEnabled(localEnabled);

    }

    public void setCustomKey(String key, String value) {

        sink.setCustomKey(key, value);

    }

}
