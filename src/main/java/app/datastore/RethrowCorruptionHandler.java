/*
 * DataStore corruption handler that fails the read by rethrowing the original CorruptionException
 * unchanged rather than producing replacement data.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;

public final class RethrowCorruptionHandler implements CorruptionHandler {
    @Override
    public Object handleCorruption(CorruptionException exception, Continuation continuation) {
        // sneakyThrow never returns; the outer throw only gives the compiler a terminating
        // statement.
        throw RethrowCorruptionHandler.<RuntimeException>sneakyThrow(exception);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
