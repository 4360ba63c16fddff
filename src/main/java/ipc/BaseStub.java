package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract base class for binder stubs that handles the common
 * onTransact boilerplate: interface token enforcement for call codes
 * and delegation of system codes to Binder.
 */
public abstract class BaseStub extends Binder implements IInterface {
    /**
     * Registers this object under the descriptor, so a same-process lookup gets it directly.
     */
    protected BaseStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION go to Binder first. Codes it does not handle reach
        // handleCustomTransact without any token check.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws if the caller's token does not match, before any subclass code runs.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        return handleCustomTransact(code, data, reply, flags);
    }

    protected boolean handleCustomTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
