/*
 * Defines a Binder interface for passing surfaces between processes under the descriptor
 * org.chromium.content.common.IGpuProcessCallback. asInterface turns an IBinder into this
 * interface: it returns the local object when one is attached in this process, and otherwise wraps
 * the binder in a proxy. The proxy writes the interface token and then the arguments into a
 * Parcel. It sends code 1 one-way for attachSurface and code 2 with a reply for getSurfaceWrapper.
 * The stub's onTransact reads the arguments back in the same order and calls the implementation.
 * ParcelHelper writes a presence int before each nullable Parcelable, so both sides agree on the
 * layout.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Surface;

import org.chromium.base.UnguessableToken;
import org.chromium.content.common.SurfaceWrapper;

public interface GpuProcessCallback extends IInterface {

    /**
     * Sends the surface together with its token; one-way call.
     */
    void attachSurface(UnguessableToken token, Surface surface) throws RemoteException;

    /**
     * Requests a SurfaceWrapper from the other side and waits for the reply.
     */
    SurfaceWrapper getSurfaceWrapper(int type) throws RemoteException;

    /** Reads and writes nullable Parcelables, preceded by a presence flag. */
    abstract class ParcelHelper {
        static Object readParcelable(Parcel dest, Parcelable.Creator creator) {
            return readParcelableInternal(dest, creator);
        }

        static void writeParcelable(Parcel dest, Parcelable value, int parcelableFlags) {
            writeParcelableInternal(dest, value, parcelableFlags);
        }

        private static Object readParcelableInternal(Parcel dest, Parcelable.Creator creator) {
            // Reads the presence int first. A value of 0 yields null without calling the creator,
            // and any other value hands the remaining data to createFromParcel.
            return dest.readInt() != 0 ? creator.createFromParcel(dest) : null;
        }

        private static void writeParcelableInternal(
                Parcel dest, Parcelable value, int parcelableFlags) {
            // Writes 1 followed by the object's own data, or only 0 for null, matching the read
            // order above.
            if (value != null) {
                dest.writeInt(1);
                value.writeToParcel(dest, parcelableFlags);
            } else {
                dest.writeInt(0);
            }
        }
    }

    /** Local-side IPC implementation stub class. */
    abstract class GpuProcessCallbackStub extends Binder implements GpuProcessCallback {
        public GpuProcessCallbackStub() {
            // Attaching under the descriptor makes queryLocalInterface in this process return this
            // object, so asInterface skips the proxy.
            this.attachInterface(this, "org.chromium.content.common.IGpuProcessCallback");
        }

        /**
         * Cast an IBinder object into an org.chromium.content.common.IGpuProcessCallback interface,
         * generating a proxy if needed.
         */
        public static GpuProcessCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process has no local interface, which leads to the proxy
            // below.
            IInterface iin = obj.queryLocalInterface("org.chromium.content.common.IGpuProcessCallback");
            if ((iin != null) && (iin instanceof GpuProcessCallback)) {
                return (GpuProcessCallback) iin;
            }
            return new GpuProcessCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only user call codes carry an interface token. enforceInterface checks that token
            // before any argument is read, while system codes such as INTERFACE_TRANSACTION are
            // left unchecked.
            if ((code >= FIRST_CALL_TRANSACTION) && (code <= LAST_CALL_TRANSACTION)) {
                data.enforceInterface("org.chromium.content.common.IGpuProcessCallback");
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    {
                        // Answers a descriptor query with the interface name.
                        reply.writeString("org.chromium.content.common.IGpuProcessCallback");
                        return true;
                    }
                // attachSurface
                case 1:
                    {
                        UnguessableToken _arg0;
                        // Reads the arguments in the proxy's write order: the token first, then
                        // the surface, each of which may be null.
                        _arg0 =
                                (UnguessableToken)
                                        ParcelHelper.readParcelable(data, UnguessableToken.CREATOR);
                        Surface _arg1;
                        _arg1 = (Surface) ParcelHelper.readParcelable(data, Surface.CREATOR);
                        // Writes no reply, because the proxy sends this call one-way with a null
                        // reply parcel.
                        this.attachSurface(_arg0, _arg1);
                        return true;
                    }
                // getSurfaceWrapper
                case 2:
                    {
                        int _arg0;
                        _arg0 = data.readInt();
                        SurfaceWrapper _result = this.getSurfaceWrapper(_arg0);
                        // The no-exception header goes first, so the proxy's readException finds
                        // it before the result.
                        reply.writeNoException();
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // object as a return value.
                        ParcelHelper.writeParcelable(reply, _result, 1);
                        return true;
                    }
            }
            // Unknown codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class GpuProcessCallbackProxy implements GpuProcessCallback {
            private IBinder binder;

            GpuProcessCallbackProxy(IBinder obj) {
                binder = obj;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void attachSurface(UnguessableToken token, Surface surface)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.chromium.content.common.IGpuProcessCallback");
                    ParcelHelper.writeParcelable(_data, token, 0);
                    ParcelHelper.writeParcelable(_data, surface, 0);
                    // FLAG_ONEWAY makes transact return without waiting, which is why no reply
                    // parcel is passed.
                    binder.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    _data.recycle();
                }
            }

            @Override
            public SurfaceWrapper getSurfaceWrapper(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.chromium.content.common.IGpuProcessCallback");
                    _data.writeInt(type);
                    // Flags 0 make this call block until the other side has written its reply.
                    binder.transact(2, _data, _reply, 0);
                    // Rethrows an exception written by the remote side; it must run before the
                    // result is read.
                    _reply.readException();
                    return (SurfaceWrapper)
                            ParcelHelper.readParcelable(_reply, SurfaceWrapper.CREATOR);
                } finally {
                    // Both parcels are recycled only after the result has been read from _reply.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
