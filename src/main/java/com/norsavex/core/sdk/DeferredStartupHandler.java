package com.norsavex.core.sdk;

import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs deferred start-up work on the UI thread while it is idle, one task per idle pass. Queued
 * once, after the first page load settles.
 */
class DeferredStartupHandler {
    private static DeferredStartupHandler instance;

    private final Queue<Runnable> deferredTasks = new ArrayDeque<>();
    private boolean queued;

    static DeferredStartupHandler getInstance() {
        if (instance == null)
            instance = new DeferredStartupHandler();
        return instance;
    }

    void queueDeferredTasksOnIdleHandler() {
        if (queued)
            return;
        queued = true;
        Looper.myQueue().addIdleHandler(() -> {
            Runnable task = deferredTasks.poll();
            if (task != null)
                task.run();
            return !deferredTasks.isEmpty();
        });
    }
}
