/*
 * Builds a new clock on each call, either a WallClock or an ElapsedRealtimeClock.
 */
package unnamed;

/**
 * Creates the available time sources.
 */
public abstract class TimeSourceModule {
    static TimeSource provideWallClock() {
        return new unnamed.WallClock();
    }

    static TimeSource provideElapsedRealtimeClock() {
        return new unnamed.ElapsedRealtimeClock();
    }
}
