/*
 * Bridges a Play services Task into a Kotlin suspend call. For a finished task, awaitImpl returns
 * the outcome directly. Otherwise it registers a completion listener that resumes a
 * CancellableContinuation, and it returns COROUTINE_SUSPENDED. In both paths, failure and
 * cancellation reach the caller as thrown exceptions.
 */
package app.coroutines;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.common.util.concurrent.MoreExecutors;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

import java.util.concurrent.CancellationException;


/**
 * Awaits the successful or failed completion of a task without blocking a thread.
 * The wait is cancellable.
 */
public abstract class CoroutineAwait {

  /**
   * Entry point for Kotlin callers; it passes null for the CancellationTokenSource parameter.
   */
  public static final Object await(
    final Task why, Continuation localCoroutine) {

    final Object task = awaitImpl(
      why, null, localCoroutine
    );

    return task;

  }

  private static final Object awaitImpl(

      final Task task_fun,

      final CancellationTokenSource cancellationTokenSource_builder,

      Continuation coroutine_exchange) {

    try {

      if (task_fun.isComplete()) {

        // getException() is checked before isCanceled(), so a failed task reports its exception
        // rather than a cancellation.
        final Exception exception = task_fun.getException();

        // Already finished: return or throw right away.
        if (exception != null) throw exception;
        else if (task_fun.isCanceled()) {

          throw new CancellationException("Task " + task_fun + " was cancelled normally.");

        } else {

          return task_fun.getResult();

        }

      } else {

        CancellableContinuationImpl cancellableContinuationImpl =
                new CancellableContinuationImpl(IntrinsicsKt.intercepted(coroutine_exchange), 1);

        CancellableContinuation resumable = cancellableContinuationImpl;

        // This is called before the listener is attached, so cancelling the waiting coroutine also
        // cancels this continuation.
        cancellableContinuationImpl.initCancellability();

        // directExecutor runs onComplete on whichever thread completes the task, with no hop to
        // another thread.
        task_fun.addOnCompleteListener(
            MoreExecutors.directExecutor(),
            new OnCompleteListener() {
              @Override
              public final void onComplete(Task it) {
                final Exception exception = it.getException();

                if (exception == null) {

                  if (it.isCanceled()) {

                    resumable.cancel(null);

                  } else {

                    Result.Companion companion = Result.Companion;

                    // The raw result is passed as a successful Result value. A failure is wrapped
                    // with createFailure below, so it resumes as a thrown exception.
                    resumable.resumeWith(it.getResult());

                  }

                } else {

                  Result.Companion companion = Result.Companion;

                  resumable.resumeWith(ResultKt.createFailure(exception));

                }
              }
            });

        // Returns COROUTINE_SUSPENDED if the listener has not yet resumed the continuation.
        // Otherwise it returns the value the listener resumed with, or throws its failure.
        Object result = cancellableContinuationImpl.getResult();

        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {

          DebugProbesKt.probeCoroutineSuspended(coroutine_exchange);

        }

        return result;

      }

    } catch (Throwable thrown) {

      // Any Throwable, including a checked exception from getException(), is rethrown as the same
      // object without wrapping.
      throw sneakyThrow(thrown);

    }

  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
