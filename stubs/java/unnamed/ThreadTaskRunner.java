// Stand-in for Chromium's org.chromium.base.task.SingleThreadTaskRunner (engine Java API, not
// served by a registry), under the name the code writes: runs its tasks on one thread.
// postDelayedTask is TaskScheduler2's executeDelayed.
package unnamed;

public interface ThreadTaskRunner extends BaseTaskRunner {
    boolean belongsToCurrentThread();

    default void postDelayedTask(Runnable task, long delayMillis) {
        executeDelayed(task, delayMillis);
    }
}
