/*
 * Reads and writes named values held by a content provider under a fixed authority, through one
 * lazily acquired unstable ContentProviderClient. readSettings queries every row into a
 * name-to-value map, and the put and set methods each write one value to the provider's per-name
 * URI. Both paths retry once after DeadObjectException by releasing the client, so the next call
 * acquires a fresh one. RemoteException, SecurityException and, for writes,
 * IllegalArgumentException are rewrapped as DeviceIdException. close releases the client, but the
 * instance still works afterwards because the next call reacquires it.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.UUID;

public class DeviceIdClient implements AutoCloseable {
    /**
     * Cached provider connection. It is null until first use and again after releaseProvider, and
     * getOrCreateProvider takes null as the cue to acquire a new one.
     */
    private ContentProviderClient providerClient;
    private ContentResolver contentResolver;

    public DeviceIdClient(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override // java.lang.AutoCloseable
    public void close() {
        releaseProvider();
    }

    /**
     * An unstable client makes a crash of the provider process show up as DeadObjectException
     * rather than taking this process down. Throws RemoteException if nothing is registered under
     * the authority.
     */
    private ContentProviderClient getOrCreateProvider() throws RemoteException {
        if (this.providerClient == null) {
            this.providerClient = this.contentResolver.acquireUnstableContentProviderClient("com.norsavex.dac.idprovider");
        }
        if (this.providerClient == null) {
            throw new RemoteException("No provider for com.norsavex.dac.idprovider");
        }
        return this.providerClient;
    }

    /**
     * Nulls the field after closing so the next getOrCreateProvider acquires anew. Calling this
     * twice closes the client only once, since the second call sees null.
     */
    private void releaseProvider() {
        ContentProviderClient contentProviderClient = this.providerClient;
        if (contentProviderClient != null) {
            contentProviderClient.close();
        }
        this.providerClient = null;
    }

    /**
     * Retries exactly once. If the second attempt also hits DeadObjectException, it propagates to
     * the caller, where readSettings turns it into DeviceIdException.
     */
    private Cursor queryIdentifiers(Uri uri) throws RemoteException {
        try {
            return getOrCreateProvider().query(IdProviderContract.contentUri(), null, null, null, null);
        } catch (DeadObjectException e) {
            // Release and try again, a new provider will be acquired
            releaseProvider();
            return getOrCreateProvider().query(IdProviderContract.contentUri(), null, null, null, null);
        }
    }

    private void updateValues(Uri uri, ContentValues contentValues) throws RemoteException {
        try {
            getOrCreateProvider().update(uri, contentValues, null, null);
        } catch (DeadObjectException e) {
            // Release and try again, a new provider will be acquired
            releaseProvider();
            getOrCreateProvider().update(uri, contentValues, null, null);
        }
    }

    /**
     * Returns one map entry per row, keyed by the name column with the value column as its value.
     * A later row with the same name overwrites the earlier one, and a null cursor yields null
     * rather than an empty map.
     */
    public HashMap readSettings() throws DeviceIdException {
        Cursor queryIdentifiers;
        try {
            queryIdentifiers = queryIdentifiers(IdProviderContract.contentUri());
            if (queryIdentifiers == null) {
                if (queryIdentifiers != null) {
                    queryIdentifiers.close();
                }
                return null;
            }
            try {
                HashMap hashMap = new HashMap<>();
                while (queryIdentifiers.moveToNext()) {
                    hashMap.put(queryIdentifiers.getString(queryIdentifiers.getColumnIndex("name")), queryIdentifiers.getString(queryIdentifiers.getColumnIndex("value")));
                }
                queryIdentifiers.close();
                return hashMap;
            } catch (Throwable e) {
                try {
                    queryIdentifiers.close();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
        } catch (DeadObjectException e) {
            throw new DeviceIdException("Device Agent Client process has died", e);
        } catch (RemoteException e2) {
            throw new DeviceIdException("Request to content provider failed", e2);
        } catch (SecurityException e3) {
            throw new DeviceIdException("Not allowed to access device id, most likely because of missing permissions", e3);
        }
    }

    private void updateValue(String name, ContentValues contentValues) throws DeviceIdException {
        try {
            updateValues(IdProviderContract.valueUri(name), contentValues);
        } catch (DeadObjectException e) {
            throw new DeviceIdException("Device Agent Client process has died", e);
        } catch (RemoteException e2) {
            throw new DeviceIdException("Request to content provider failed", e2);
        } catch (SecurityException e3) {
            throw new DeviceIdException("Not allowed to access device id, most likely because of missing permissions", e3);
        } catch (IllegalArgumentException e4) {
            throw new DeviceIdException("Failed to update value " + name, e4);
        }
    }

    public void setOptOutAdTracking(Boolean bool) throws DeviceIdException {
        putBooleanValue("opt_out_ad_tracking", bool);
    }

    /**
     * Stores the UUID in its standard hyphenated string form. A null uuid throws
     * NullPointerException before any provider call.
     */
    public void setAdvertisingId(UUID uuid) throws DeviceIdException {
        putStringValue("ifa", uuid.toString());
    }

    /**
     * The value always goes under the single column name value, so the provider sees the same
     * shape for boolean and string writes.
     */
    public void putBooleanValue(String valueName, Boolean valueValue) throws DeviceIdException {
        ContentValues values = new ContentValues();
        values.put("value", valueValue);
        updateValue(valueName, values);
    }

    public void putStringValue(String valueName, String valueValue) throws DeviceIdException {
        ContentValues values = new ContentValues();
        values.put("value", valueValue);
        updateValue(valueName, values);
    }

    public class DeviceIdException extends Exception {
        public DeviceIdException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
