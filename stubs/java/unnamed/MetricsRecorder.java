// Stand-in for Chromium's org.chromium.base.metrics.RecordHistogram (engine Java API, not served
// by a registry), under the name the code writes. The histograms live in the engine; nothing is
// recorded here.
package unnamed;

public class MetricsRecorder {
    public static void recordBoolean(String name, boolean sample) {
    }
}
