// Stand-in for Chromium's org.chromium.base.task.PostTask (engine Java API, not served by a registry).
// Task traits below 6 run on a shared thread pool, the UI traits (6 and up) on the main looper.
// a = postTask, b = createTaskRunner (returned as the code's unnamed.TaskScheduler2).
package org.chromium.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.TaskScheduler2;

public class PostTask {
    private static final int UI_TRAITS_START = 6;
    private static ScheduledExecutorService sPool;

    private static synchronized ScheduledExecutorService pool() {
        if (sPool == null) {
            sPool = new ScheduledThreadPoolExecutor(4, r -> {
                Thread t = new Thread(r, "PostTask");
                t.setDaemon(true);
                return t;
            });
        }
        return sPool;
    }

    public static void a(int taskTraits, Runnable task) {
        b(taskTraits).execute(task);
    }

    public static TaskScheduler2 b(int taskTraits) {
        if (taskTraits >= UI_TRAITS_START) {
            Handler handler = new Handler(Looper.getMainLooper());
            return new TaskScheduler2() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }

                @Override
                public void executeDelayed(Runnable command, long delay) {
                    handler.postDelayed(command, delay);
                }
            };
        }
        ScheduledExecutorService pool = pool();
        return new TaskScheduler2() {
            @Override
            public void execute(Runnable command) {
                pool.execute(command);
            }

            @Override
            public void executeDelayed(Runnable command, long delay) {
                pool.schedule(command, delay, TimeUnit.MILLISECONDS);
            }
        };
    }
}
