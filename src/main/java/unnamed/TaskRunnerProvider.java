package unnamed;

import android.os.Handler;

/**
 * Maps queue ids 6, 7 and 8 to their own runners. Any other id throws.
 */
public class TaskRunnerProvider implements TaskScheduler {

    @Override
    public BaseTaskRunner getQueue(int q) {
        return runnerFor(q);
    }

    @Override
    public void postDelayed(int q, Runnable runnable, long delayMs) {
        runnerFor(q).postDelayedTask(runnable, delayMs);
    }

    public TaskRunnerProvider(Handler handler) {
        // All three runners are built on the same Handler.
        runner6 = new org.chromium.base.task.SingleThreadTaskRunnerImpl(handler, 6);
        runner7 = new org.chromium.base.task.SingleThreadTaskRunnerImpl(handler, 7);
        runner8 = new org.chromium.base.task.SingleThreadTaskRunnerImpl(handler, 8);
    }

    @Override
    public TaskScheduler2 getState(int q) {
        return runnerFor(q);
    }

    @Override
    public boolean isRunning(int q) {
        // True when the caller runs on the thread of that runner.
        return runnerFor(q).belongsToCurrentThread();
    }

    public ThreadTaskRunner runnerFor(int q) {
        if (6 == q) {
            return runner6;
        } else if (7 == q) {
            return runner7;
        } else if (8 == q) {
            return runner8;
        } else {
            // No message is given. Callers get an exception, never null.
            throw new RuntimeException();
        }
    }

    private final ThreadTaskRunner runner6;
    private final ThreadTaskRunner runner7;
    private final ThreadTaskRunner runner8;
}
