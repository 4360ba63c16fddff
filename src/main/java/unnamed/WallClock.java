package unnamed;

/**
 * Time source that uses the currentTimeMillis() Java api.
 */
public class WallClock implements TimeSource {
    @Override
    public long now() {
        // Can jump when the system clock is changed, so it does not suit measuring intervals.
        return System.currentTimeMillis();
    }
}
