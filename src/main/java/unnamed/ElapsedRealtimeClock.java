package unnamed;

import android.os.SystemClock;

/**
 * Time source that uses the elapsedRealtime() Android api.
 */
public class ElapsedRealtimeClock implements TimeSource {
    @Override
    public long now() {
        // Milliseconds since boot, including deep sleep. Unaffected by changes to the wall clock.
        return SystemClock.elapsedRealtime();
    }
}
