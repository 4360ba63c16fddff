/*
 * Service-side base for the advertising-ID interface, plus a factory that turns a binder into an
 * interface object.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;

import ipc.BaseStub;

public abstract class AdIdServiceStub extends BaseStub implements AdIdService {
    protected AdIdServiceStub() {
        super(DESCRIPTOR);
    }

    public static AdIdService asInterface(IBinder binder) {
        if (binder == null) return null;
        IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
        // An in-process object registered under the descriptor is used directly; any other binder
        // is wrapped in a proxy.
        return iface instanceof AdIdService ? (AdIdService) iface : new AdIdServiceProxy(binder);
    }

    private static final String DESCRIPTOR =
            "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
}
