/*
 * DataStore corruption handler that replaces unreadable data with whatever the supplied function
 * returns for the CorruptionException. The continuation is never used, so the function runs
 * synchronously and its result is returned as the completed value.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ProducingCorruptionHandler implements CorruptionHandler {
    private final Function1 produce;
    
    public ProducingCorruptionHandler(Function1 produceNewData) {
        Intrinsics.checkNotNullParameter(produceNewData, "produceNewData");
        produce = produceNewData;
    }
    
    @Override
    public Object handleCorruption(CorruptionException exception, Continuation continuation) {
        return produce.invoke(exception);
    }
}
