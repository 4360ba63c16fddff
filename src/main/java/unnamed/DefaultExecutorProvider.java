/*
 * Provides two executors: one that posts each runnable to the main thread's Handler, and a serial
 * executor wrapping the executor given to the constructor. ExecutorProvider.executeSerially uses
 * the serial one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DefaultExecutorProvider implements ExecutorProvider {
    /**
     * Bound to the main Looper, so posted work runs on the UI thread whichever thread calls
     * execute.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };
    private final androidx.work.impl.utils.SerialExecutor serialExecutor;

    public DefaultExecutorProvider(Executor executor) {
        serialExecutor = new androidx.work.impl.utils.SerialExecutor(executor);
    }

    @Override
    public Executor getExecutor() {
        return mainExecutor;
    }

    @Override
    public androidx.work.impl.utils.SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }
}
