/*
 * Wraps a remote IBinder and its interface descriptor so subclasses can make binder calls:
 * newParcelWithToken starts a request parcel with the descriptor, and transact sends it and
 * rethrows any exception written in the reply.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract base class for binder proxies that handles transaction
 * boilerplate and parcel recycling automatically.
 */
public abstract class BaseProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BaseProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel newParcelWithToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * The request is always recycled here. On success the caller owns the returned reply and must
     * recycle it.
     */
    protected final Parcel transact(int method, Parcel data) throws RemoteException {
        var reply = Parcel.obtain();
        try {
            binder.transact(method, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            // On failure the reply is recycled because the caller never receives it.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
