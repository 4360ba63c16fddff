// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks (play-services-tasks is
// not served by a registry reachable here): completed tasks and tasks run on an executor.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskImpl<TResult> task = new TaskImpl<>();
        task.complete(result, null);
        return task;
    }

    /**
     * Neither argument is checked for null here, unlike Play services, which throws at once; here
     * a null callable instead fails the task from the executor.
     */
    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        TaskImpl<TResult> task = new TaskImpl<>();
        executor.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    private static final class TaskImpl<TResult> extends Task<TResult> {
        private final List<Runnable> mListeners = new ArrayList<>();
        private boolean mComplete;
        private TResult mResult;
        private Exception mException;

        void complete(TResult result, Exception exception) {
            List<Runnable> listeners;
            synchronized (this) {
                mComplete = true;
                mResult = result;
                mException = exception;
                listeners = new ArrayList<>(mListeners);
                mListeners.clear();
            }
            for (Runnable listener : listeners) listener.run();
        }

        @Override
        public synchronized boolean isComplete() {
            return mComplete;
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public synchronized TResult getResult() {
            if (!mComplete) throw new IllegalStateException("Task is not yet complete");
            // This stub wraps the failure in a plain RuntimeException, while Play services throws
            // RuntimeExecutionException.
            if (mException != null) throw new RuntimeException(mException);
            return mResult;
        }

        @Override
        public synchronized Exception getException() {
            return mException;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
            Runnable notify = () -> executor.execute(() -> listener.onComplete(this));
            synchronized (this) {
                if (!mComplete) {
                    mListeners.add(notify);
                    return this;
                }
            }
            notify.run();
            return this;
        }
    }
}
