// Stand-in for Chromium's org.chromium.base.task.SingleThreadTaskRunnerImpl (engine Java API, not
// served by a registry): runs tasks on the thread of the given Handler.
package org.chromium.base.task;

import android.os.Handler;

import unnamed.ThreadTaskRunner;

public class SingleThreadTaskRunnerImpl implements ThreadTaskRunner {
    private final Handler mHandler;
    private final int mTaskTraits;

    public SingleThreadTaskRunnerImpl(Handler handler, int taskTraits) {
        mHandler = handler;
        mTaskTraits = taskTraits;
    }

    @Override
    public void execute(Runnable command) {
        mHandler.post(command);
    }

    @Override
    public void executeDelayed(Runnable command, long delay) {
        mHandler.postDelayed(command, delay);
    }

    @Override
    public boolean belongsToCurrentThread() {
        return mHandler.getLooper().isCurrentThread();
    }
}
