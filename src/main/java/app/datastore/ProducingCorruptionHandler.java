package app.datastore;

import androidx.datastore.core.CorruptionException;

import e2.d_2;

import m2.l;

import n2.m;

import unnamed.k0$c;

public final class ProducingCorruptionHandler implements k0$c {
    private final l produce;
    
    public ProducingCorruptionHandler(l produceNewData) {
        m.e(produceNewData, "produceNewData");
        produce = produceNewData;
    }
    
    @Override
    public Object a(CorruptionException exception, d_2 continuation) {
        return produce.l(exception);
    }
}
