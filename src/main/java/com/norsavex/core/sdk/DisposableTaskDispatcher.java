/*
 * Wraps ThreadUtils scheduling calls so that each task checks the disposed flag at the moment it
 * runs rather than when it was submitted. After dispose has been called, any wrapped Runnable that
 * runs is skipped, and a wrapped Callable yields null instead of being called.
 */
package com.norsavex.core.sdk;

import java.util.concurrent.Callable;

public class DisposableTaskDispatcher {
    private boolean disposed;

    private Object callIfActive(Callable<?> callable) throws Exception {
        // runOnUiThreadBlockingNoException therefore returns null for work that runs after
        // dispose, so callers must accept a null result.
        return !disposed ? callable.call() : null;
    }

    private void runIfActive(Runnable runnable) {
        if (!disposed)
            runnable.run();
    }

    private void runBlockingIfActive(Runnable runnable) {
        if (!disposed)
            runnable.run();
    }

    private void runPostedIfActive(Runnable runnable) {
        if (!disposed)
            runnable.run();
    }

    public void checkUiThread() {
        org.chromium.base.ThreadUtils.c();
    }

    public void dispose() {
        checkUiThread();

        disposed = true;
    }

    public void postOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        org.chromium.base.ThreadUtils.a(() -> runPostedIfActive(runnable), delayMillis);
    }

	public void runOnUiThread(Runnable runnable) {
        org.chromium.base.ThreadUtils.b(() -> runIfActive(runnable));
    }

    public void runOnUiThreadBlocking(Runnable runnable) {
        org.chromium.base.ThreadUtils.c(() -> runBlockingIfActive(runnable));
    }

    public <T> T runOnUiThreadBlockingNoException(Callable<T> callable) {
        return org.chromium.base.ThreadUtils.b(() -> (T) callIfActive(callable));
    }

}
