/*
 * Hands out wall clocks. get() and provideClock each obtain a new WallClock from TimeSourceModule
 * and reject null. create() returns one shared factory.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the wall clock time source.
 */
public final class WallClockFactory implements Factory<TimeSource> {
    @Override
    public TimeSource get() {
        return provideClock();
    }

    public static TimeSource provideClock() {
        return (TimeSource) Preconditions.checkNotNull(
                TimeSourceModule.provideWallClock(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static WallClockFactory create() {
        return WallClockFactory.Holder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first call to create(), so INSTANCE is built once, at
     * that point.
     */
    private static abstract class Holder {
        private static final WallClockFactory INSTANCE = new WallClockFactory();
    }
}
