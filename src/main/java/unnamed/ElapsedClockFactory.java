/*
 * Hands out elapsed realtime clocks. get() and provideClock both ask TimeSourceModule for a new
 * ElapsedRealtimeClock and reject null. create() returns one shared factory.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the elapsed realtime time source.
 */
public final class ElapsedClockFactory implements Factory<TimeSource> {
    @Override
    public TimeSource get() {
        return provideClock();
    }

    public static TimeSource provideClock() {
        return (TimeSource) Preconditions.checkNotNull(
                TimeSourceModule.provideElapsedRealtimeClock(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static ElapsedClockFactory create() {
        return ElapsedClockFactory.Holder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first call to create(), so INSTANCE is built once, at
     * that point.
     */
    private static abstract class Holder {
        private static final ElapsedClockFactory INSTANCE = new ElapsedClockFactory();
    }
}
