/*
 * Pairs a general executor with a serial one; executeSerially only sends the command to whatever
 * getSerialExecutor returns.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    default void executeSerially(Runnable command) {
        getSerialExecutor().execute(command);
    }

    Executor getExecutor();

    androidx.work.impl.utils.SerialExecutor getSerialExecutor();
}
