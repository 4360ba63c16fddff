/*
 * Crash-report backend that can be toggled, given key-value pairs and sent log lines.
 */
package app.analytics2;

public interface CrashReportSink {

    void setEnabled(boolean shouldEnable);

  void setCustomKey(String localKey, String localValue);

  boolean isEnabled();

    void log(String message);

}
