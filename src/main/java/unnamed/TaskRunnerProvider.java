/*
 * Maps the three queue ids 6, 7 and 8 to single-thread task runners built on one Handler, and
 * answers each TaskScheduler call by looking up the runner for the id. Any other id makes
 * runnerFor throw RuntimeException, so every public method fails the same way for an unknown
 * queue.
 */
package unnamed;

import android.os.Handler;

public class TaskRunnerProvider implements TaskScheduler {

    @Override
    public BaseTaskRunner getQueue(int queueId) {
        return runnerFor(queueId);
    }

    @Override
    public void postDelayed(int queueId, Runnable runnable, long delayMs) {
        runnerFor(queueId).postDelayedTask(runnable, delayMs);
    }

    public TaskRunnerProvider(Handler handler) {
        // All three runners post to the same handler and so run on its thread; they differ only in
        // the id given to each.
        runner6 = new org.chromium.base.task.SingleThreadTaskRunnerImpl(handler, 6);
        runner7 = new org.chromium.base.task.SingleThreadTaskRunnerImpl(handler, 7);
        runner8 = new org.chromium.base.task.SingleThreadTaskRunnerImpl(handler, 8);
    }

    @Override
    public TaskScheduler2 getState(int queueId) {
        return runnerFor(queueId);
    }

    @Override
    public boolean isRunning(int queueId) {
        // True when the calling thread is the thread of that queue's runner.
        return runnerFor(queueId).belongsToCurrentThread();
    }

    public ThreadTaskRunner runnerFor(int queueId) {
        if (6 == queueId) {
            return runner6;
        } else if (7 == queueId) {
            return runner7;
        } else if (8 == queueId) {
            return runner8;
        } else {
            throw new RuntimeException();
        }
    }

    private final ThreadTaskRunner runner6;
    private final ThreadTaskRunner runner7;
    private final ThreadTaskRunner runner8;
}
