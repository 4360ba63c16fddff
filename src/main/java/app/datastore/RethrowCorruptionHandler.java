package app.datastore;

import androidx.datastore.core.CorruptionException;

import e2.d_2;

import unnamed.k0$c;

public final class RethrowCorruptionHandler implements k0$c {
    @Override
    public Object a(CorruptionException exception, d_2 continuation) {
        throw RethrowCorruptionHandler.<RuntimeException>sneakyThrow(exception);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
