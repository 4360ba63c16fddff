/*
 * Contract for running a Runnable at once or after a given long delay.
 */
package unnamed;

public interface TaskScheduler2 {
    void execute(final Runnable command);

    void executeDelayed(final Runnable command, final long delay);

}
