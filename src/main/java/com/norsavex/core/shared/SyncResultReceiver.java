package com.norsavex.core.shared;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

/**
 * Helper class for building a synchronous handle to a result returned from
 * IPC.
 */
public class SyncResultReceiver implements Parcelable {
    private static final String TAG = "quarenex_SyncResultReceiver";

    /**
     * Guards the lazy creation of binder in writeToParcel.
     */
    final Object lock = new Object();
    final boolean async;
    ISyncResultReceiver binder;
    final Handler handler;

    /**
     * Create a new Receiver.
     */
    public SyncResultReceiver(Handler handler) {
        // Instances built here are always async. Only the Parcel constructor produces the
        // forwarding side.
        this.async = true;
        this.handler = handler;
    }

    /**
     * Called when result has been received.
     * @param resultCode The result code. It may be either user defined or one of predefined codes.
     *                   Received result code is undefined if Callback has not been called.
     * @param resultData Any additional data provided by send side.
     *                   Received result data is undefined if Callback has not been called.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * Set the result.
     * @param resultCode Arbitrary result code.
     * @param resultData Any additional data.
     */
    public void send(int resultCode, Bundle resultData) {
        // Local side: with a handler the result runs on its thread, otherwise onReceiveResult runs
        // on the caller's thread.
        if (async) {
            if (handler != null) {
                handler.post(new ReceiveResultTask(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        } else {
            // Forwarding side: with no binder in the parcel the result is dropped.
            if (binder != null) {
                try {
                    binder.send(resultCode, resultData);
                } catch (RemoteException e) {
                    // A failed remote call is only logged, and the caller of send gets no failure
                    // indication.
                    Log.w(TAG, "Error sending result", e);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Creates the BinderReceiver once and reuses it, so every parcelled copy reports back to
        // this same instance. The lock stops concurrent writes from creating two.
        synchronized (lock) {
            if (binder == null) {
                binder = new BinderReceiver();
            }
            out.writeStrongBinder(binder.asBinder());
        }
    }

    public static final Creator<SyncResultReceiver> CREATOR = new Creator<SyncResultReceiver>() {
        @Override
        public SyncResultReceiver createFromParcel(Parcel in) {
            return new SyncResultReceiver(in);
        }

        @Override
        public SyncResultReceiver[] newArray(int size) {
            return new SyncResultReceiver[size];
        }
    };

    /**
     * asInterface returns the local stub when in the same process, and a proxy otherwise.
     */
    SyncResultReceiver(Parcel in) {
        async = false;
        handler = null;
        binder = ISyncResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    class ReceiveResultTask implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ReceiveResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * A remote call arrives on a binder thread. Without a handler, onReceiveResult runs on that
     * thread.
     */
    class BinderReceiver extends ISyncResultReceiver.Stub {
        public void send(int resultCode, Bundle resultData) {
            final SyncResultReceiver r = SyncResultReceiver.this;
            if (r.handler != null) {
                r.handler.post(r.new ReceiveResultTask(resultCode, resultData));
            } else {
                r.onReceiveResult(resultCode, resultData);
            }
        }
    }
}
