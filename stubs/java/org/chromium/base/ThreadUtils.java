// Stand-in for Chromium's org.chromium.base.ThreadUtils (engine Java API, not served by a registry).
// Real names and the shortened ones the code writes: a = postOnUiThread(Delayed),
// b = runOnUiThread / runOnUiThreadBlockingNoException / checkUiThread, c = assertOnUiThread /
// runOnUiThreadBlocking, d = getUiThreadHandler; a_2 is the ThreadChecker, a() its assertOnValidThread.
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * These are UI-thread helpers built on one main-looper Handler, created lazily under the class
 * lock. runOnUiThread runs the task inline on the main looper and otherwise posts it. The blocking
 * variants wrap the work in a FutureTask and wait on get(), wrapping any failure in a
 * RuntimeException.
 */
public class ThreadUtils {
    private static Handler sUiThreadHandler;

    public static class ThreadChecker {
        private final long mThreadId = Thread.currentThread().getId();

        public void assertOnValidThread() {
            if (Thread.currentThread().getId() != mThreadId) {
                throw new IllegalStateException("Must be called on the thread the checker was created on.");
            }
        }
    }

    public static class a_2 extends ThreadChecker {
        public void a() {
            assertOnValidThread();
        }
    }

    public static Handler d() {
        synchronized (ThreadUtils.class) {
            if (sUiThreadHandler == null) sUiThreadHandler = new Handler(Looper.getMainLooper());
            return sUiThreadHandler;
        }
    }

    public static boolean runningOnUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void checkUiThread() {
        if (!runningOnUiThread()) {
            throw new IllegalStateException("Must be called on the UI thread.");
        }
    }

    public static void b() {
        checkUiThread();
    }

    /**
     * This always throws off the UI thread, unlike Chromium's assertOnUiThread, which checks only
     * when assertions are enabled.
     */
    public static void c() {
        checkUiThread();
    }

    public static void postOnUiThread(Runnable r) {
        d().post(r);
    }

    public static void a(Runnable r) {
        postOnUiThread(r);
    }

    public static void postOnUiThreadDelayed(Runnable r, long delayMillis) {
        d().postDelayed(r, delayMillis);
    }

    public static void a(Runnable r, long delayMillis) {
        postOnUiThreadDelayed(r, delayMillis);
    }

    public static void runOnUiThread(Runnable r) {
        if (runningOnUiThread()) {
            r.run();
        } else {
            postOnUiThread(r);
        }
    }

    public static void b(Runnable r) {
        runOnUiThread(r);
    }

    public static <T> T runOnUiThreadBlockingNoException(Callable<T> c) {
        FutureTask<T> task = new FutureTask<>(c);
        runOnUiThread(task);
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException("Error occurred waiting for callable", e);
        }
    }

    public static <T> T b(Callable<T> c) {
        return runOnUiThreadBlockingNoException(c);
    }

    public static void c(Runnable r) {
        if (runningOnUiThread()) {
            r.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(r, null);
        postOnUiThread(task);
        try {
            task.get();
        } catch (Exception e) {
            throw new RuntimeException("Exception occurred while waiting for runnable", e);
        }
    }
}
