/*
 * An Executor with an added isBusy query; ExecutorProvider uses androidx.work's SerialExecutor
 * rather than this type.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface SerialExecutor extends Executor {
    boolean isBusy();
}
