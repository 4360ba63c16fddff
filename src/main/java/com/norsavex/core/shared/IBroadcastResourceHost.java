/*
 * Carries five calls, which pass at most a scan type and an int array and return nothing, from a
 * client process to a serving object through Binder. Stub decodes each transaction code into a
 * call on its abstract methods and writes an empty success reply. Proxy encodes each call with the
 * interface token first and waits for that reply. Default does nothing, and nothing here enforces
 * an order of calls.
 */
package com.norsavex.core.shared;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBroadcastResourceHost extends android.os.IInterface {
    String DESCRIPTOR = "com.norsavex.core.shared.IBroadcastResourceHost";

    void forceRequestBroadcastResource() throws RemoteException;

    void register(int scanType, int[] deliverySystem) throws RemoteException;

    void setResourceNeeded() throws RemoteException;

    void setResourceNotNeeded() throws RemoteException;

    void unregister() throws RemoteException;

    abstract class Stub extends Binder implements IBroadcastResourceHost {
        /**
         * Codes are numbered 1 to 5 in a different order from the method declarations, so the
         * number, not the position, ties each Proxy method to its Stub case; changing one breaks
         * peers using the other.
         */
        static final int TRANSACTION_register = 1;
        static final int TRANSACTION_unregister = 2;
        static final int TRANSACTION_setResourceNeeded = 3;
        static final int TRANSACTION_setResourceNotNeeded = 4;
        static final int TRANSACTION_forceRequestBroadcastResource = 5;


        public Stub() {
            // Lets queryLocalInterface find this object when the caller and the Stub share a
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub directly for local binders, a new Proxy for remote ones, and null for
         * null.
         */
        public static IBroadcastResourceHost asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin != null && iin instanceof IBroadcastResourceHost) ? (IBroadcastResourceHost) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Checks the interface token on every call code; INTERFACE_TRANSACTION below only
            // reports the descriptor.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_register: {
                    int scanType = data.readInt();
                    // createIntArray reads the length-prefixed array written by writeIntArray; a
                    // null array, written as length -1, arrives as null.
                    int[] deliverySystem = data.createIntArray();
                    this.register(scanType, deliverySystem);
                    // Each case writes only the no-exception marker, which the Proxy's
                    // readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregister: {
                    this.unregister();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setResourceNeeded: {
                    this.setResourceNeeded();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setResourceNotNeeded: {
                    this.setResourceNotNeeded();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_forceRequestBroadcastResource: {
                    this.forceRequestBroadcastResource();
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes outside 1 to 5 fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBroadcastResourceHost {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void forceRequestBroadcastResource() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a two-way call: transact blocks until the Stub has run the
                    // method and replied, and a dead remote process surfaces as RemoteException.
                    remote.transact(Stub.TRANSACTION_forceRequestBroadcastResource, _data, _reply, 0);
                    // Returns quietly after the no-exception marker and rethrows when the reply
                    // holds an exception instead.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even if the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void register(int scanType, int[] main) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(scanType);
                    _data.writeIntArray(main);
                    remote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setResourceNeeded() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_setResourceNeeded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setResourceNotNeeded() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_setResourceNotNeeded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregister() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose methods ignore their arguments and return at once; asBinder gives
     * null.
     */
    class Default implements IBroadcastResourceHost {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void forceRequestBroadcastResource() {
        }

        @Override
        public void register(int scanType, int[] main) {
        }

        @Override
        public void setResourceNeeded() {
        }

        @Override
        public void setResourceNotNeeded() {
        }

        @Override
        public void unregister() {
        }
    }
}
