package app.coroutines;

import a2.k_2;
import a2.l;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import e2.d_2;

import g2.h_2;

import java.util.concurrent.CancellationException;

import unnamed.V3$d;
import unnamed.z6$n;
import unnamed.z6$o;

/**
 * Awaits the successful or failed completion of a task without blocking a thread.
 * The wait is cancellable.
 */
public abstract class CoroutineAwait {

  /**
   * Suspends until the task completes, then returns its result or throws its exception. No
   * cancellation token source is passed.
   */
  public static final Object await(
    final Task why, d_2 localCoroutine) {

    final Object task = awaitImpl(
      why, null, localCoroutine
    );

    return task;

  }

  private static final Object awaitImpl(

      final Task task_fun,

      final CancellationTokenSource cancellationTokenSource_builder,

      d_2 coroutine_exchange) {

    try {

      // A task that is already complete is answered without a continuation. The exception is
      // checked first, then cancellation, then the result.
      if (task_fun.isComplete()) {

        final Exception exception = task_fun.getException();

        // Already finished: return or throw right away.
        if (exception != null) throw exception;
        else if (task_fun.isCanceled()) {

          // CancellationException is unchecked, so callers can tell it apart from the task's own
          // failures.
          throw new CancellationException("Task " + task_fun + " was cancelled normally.");

        } else {

          return task_fun.getResult();

        }

      } else {

        z6$o cancellableContinuationImpl =
                new z6$o(V3$d.b(coroutine_exchange), 1);

        z6$n resumable = cancellableContinuationImpl;

        cancellableContinuationImpl.z();

        task_fun.addOnCompleteListener(
            ImmediateExecutor.INSTANCE,
            new OnCompleteListener() {
              @Override
              public final void onComplete(Task it) {
                final Exception exception = it.getException();

                if (exception == null) {

                  // A cancelled task with no exception takes the cancellation path instead of
                  // resuming with a value.
                  if (it.isCanceled()) {

                    z6$n.a_2.a(resumable, null, 1, null);

                  } else {

                    k_2.a_2 companion = k_2.a;

                    resumable.f(k_2.a(it.getResult()));

                  }

                } else {

                  k_2.a_2 companion = k_2.a;

                  resumable.f(k_2.a(l.a(exception)));

                }
              }
            });

        Object result = cancellableContinuationImpl.w();

        if (result == V3$d.c()) {

          h_2.c(coroutine_exchange);

        }

        return result;

      }

    } catch (Throwable thrown) {

      // Anything thrown, including checked exceptions, propagates unchanged and undeclared.
      throw sneakyThrow(thrown);

    }

  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
