/*
 * Defines a Binder interface through which another process asks for AccessibilityNodeInfo objects
 * by virtual view id and asks for actions on them. Stub runs on the serving side and turns
 * incoming transaction codes into calls on its own abstract methods. Proxy runs on the calling
 * side and writes the same arguments in the same order, so the two must change together. _Parcel
 * writes a 1 or 0 presence flag before each nullable Parcelable, and Default answers every call
 * with null or false.
 */
package com.norsavex.core.shared;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityNodeInfo;

public interface IAccessibilityNodeProviderHost extends android.os.IInterface {
    /**
     * Every Proxy call writes this token and Stub checks it through enforceInterface, so both
     * sides must use the same string.
     */
    String DESCRIPTOR = "com.norsavex.core.shared.IAccessibilityNodeProviderHost";

    AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) throws RemoteException;

    boolean performAction(int virtualViewId, int action, Bundle arguments) throws RemoteException;

    abstract class Stub extends Binder implements IAccessibilityNodeProviderHost {
        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1; renumbering breaks any peer built
         * against the current numbers.
         */
        static final int TRANSACTION_createAccessibilityNodeInfo = 1;
        static final int TRANSACTION_performAction = 2;

        public Stub() {
            // Registers this object so that queryLocalInterface on it returns it within the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the Stub itself is returned and calls stay direct; otherwise a Proxy
         * wraps the binder. A null binder yields null.
         */
        public static IAccessibilityNodeProviderHost asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin != null && iin instanceof IAccessibilityNodeProviderHost) ? (IAccessibilityNodeProviderHost) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Rejects call transactions whose data does not start with the matching interface
            // token.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_createAccessibilityNodeInfo: {
                    int virtualViewId = data.readInt();
                    AccessibilityNodeInfo _result = this.createAccessibilityNodeInfo(virtualViewId);
                    reply.writeNoException();
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE; a null node is sent as a lone 0 and
                    // read back as null.
                    _Parcel.writeTypedValue(reply, _result, 1);
                    return true;
                }
                case TRANSACTION_performAction: {
                    int virtualViewId = data.readInt();
                    int action = data.readInt();
                    // Arguments are read in the order the Proxy wrote them: id, action, then the
                    // optional Bundle.
                    android.os.Bundle arguments = (android.os.Bundle) _Parcel.readTypedValue(data, android.os.Bundle.CREATOR);
                    boolean _result = this.performAction(virtualViewId, action, arguments);
                    reply.writeNoException();
                    reply.writeInt((((_result) != false) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAccessibilityNodeProviderHost {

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
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) throws android.os.RemoteException {
                // Both parcels come from the platform pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AccessibilityNodeInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(virtualViewId);
                    remote.transact(Stub.TRANSACTION_createAccessibilityNodeInfo, _data, _reply, 0);
                    // Rethrows an exception recorded by the remote side. This must come before
                    // reading the result because the reply begins with that status.
                    _reply.readException();
                    _result = (AccessibilityNodeInfo) _Parcel.readTypedValue(_reply, AccessibilityNodeInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean performAction(int virtualViewId, int action, Bundle arguments) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(virtualViewId);
                    _data.writeInt(action);
                    _Parcel.writeTypedValue(_data, arguments, 0);
                    remote.transact(Stub.TRANSACTION_performAction, _data, _reply, 0);
                    _reply.readException();
                    // The Stub sends the boolean as 1 or 0, so any non-zero value is true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * No-op implementation: no binder, null nodes, and false for every action.
     */
    class Default implements IAccessibilityNodeProviderHost {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            return null;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return false;
        }

    }

    class _Parcel {
        private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);

            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Reads the presence flag first and calls the creator only when the flag is non-zero.
         */
        private static <T> T readNullableParcelable(Parcel in, Parcelable.Creator<T> c) {
            return in.readInt() != 0 ? c.createFromParcel(in) : null;
        }

        static Object readTypedValue(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        static void writeTypedValue(Parcel parcel, Parcelable parcelable, int parcelableFlags) {
            writeNullableParcelable(parcel, parcelable, parcelableFlags);
        }
    }
}
