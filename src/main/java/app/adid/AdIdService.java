/*
 * Declares the binder interface for reading an advertising ID and a tracking-limit flag.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isAdTrackingLimited(boolean requestLimit) throws RemoteException;
}
