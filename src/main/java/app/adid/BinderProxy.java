package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        // The token must come first. The remote side checks it before reading the arguments
        // written after it.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Always recycles data. On success the caller owns the returned reply and must recycle it. On
     * a RuntimeException or RemoteException the reply is recycled before rethrowing.
     */
    protected final Parcel transactAndReadException(int transactCode, Parcel data)
            throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            // Flags 0 makes this a blocking call that fills reply.
            this.binder.transact(transactCode, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException exc) {
            reply.recycle();
            throw exc;
        } finally {
            data.recycle();
        }

        return reply;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
