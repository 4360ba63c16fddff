/*
 * Client side of the advertising-ID binder interface: each call writes the interface token, sends
 * a numbered transaction through the base class and reads the typed reply.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends BinderProxy implements AdIdService {
    AdIdServiceProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    @Override
    public final boolean isAdTrackingLimited(boolean requestLimit) throws RemoteException {
        Parcel data = this.obtainRequestParcel();
        // The argument is ignored; the service is always queried with true.
        ParcelHelper.writeBoolean(data, true);
        // Code 2 selects the tracking-limit query; the base class recycles the request, and the
        // reply is owned here and recycled after reading.
        Parcel reply = this.transactAndReadException(2, data);
        boolean res = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return res;
    }

    @Override
    public final String getId() throws RemoteException {
        // Code 1 sends a request holding only the interface token and reads back the ID string.
        Parcel reply = this.transactAndReadException(1, this.obtainRequestParcel());
        String adId = reply.readString();
        reply.recycle();
        return adId;
    }

    private static final String DESCRIPTOR =
            "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
}
