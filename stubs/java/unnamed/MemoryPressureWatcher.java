// Stand-in for Chromium's org.chromium.base.MemoryPressureMonitor (engine Java API, not served by
// a registry), under the name the code writes. It keeps whether it was started and whether it
// polls; the engine that would receive the pressure levels is not there.
package unnamed;

public class MemoryPressureWatcher {
    public static final MemoryPressureWatcher INSTANCE = new MemoryPressureWatcher();

    private boolean mStarted;
    private boolean mPollingEnabled;

    public void start() {
        mStarted = true;
    }

    public void enablePolling() {
        mPollingEnabled = true;
    }

    public void disablePolling() {
        mPollingEnabled = false;
    }
}
