/*
 * Bridges native code to the device ID content provider. The constructor creates a DeviceIdClient
 * for reads and writes, and registers an observer on IdProviderContract.contentUri() and its
 * descendant URIs. The observer forwards changes to native listeners through the stored native
 * pointer, on the main thread. getIdCollection maps the provider's settings into an IdCollection,
 * while resetIFA and setOptOutAdTracking report success as a boolean. close unregisters the
 * observer and marks it closed, so no later change reaches the native pointer.
 */
package com.norsavex.core.sdk.id_provider_proxy;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

import org.jni_zero.JNINamespace;

import unnamed.AppContextHolder;
import unnamed.DeviceIdClient;
import unnamed.IdProviderContract;

@JNINamespace("device_agent::android")
public class IdProviderProxy {
  interface Natives {
    void notifyListeners(long nativePtr);
  }

  private DeviceIdClient idStore;

  /**
   * close and onChange share the object lock. Once close returns, no new notification can start,
   * and a change already queued on the handler is dropped.
   */
  private class IdProviderObserver extends ContentObserver {
    private long nativePtr;
    private boolean closed;
    IdProviderObserver(long nativePtr, Handler handler) {
      super(handler);
      this.nativePtr = nativePtr;
      closed = false;
    }

    public synchronized void close() { closed = true; }

    @Override
    public synchronized void onChange(boolean selfChange) {
      if (!closed) {
        IdProviderProxyJni.get().notifyListeners(nativePtr);
      }
    }
  }

  private IdProviderObserver observer;

  public IdProviderProxy(long nativePtr) {
    idStore = new DeviceIdClient(AppContextHolder.getContext().getContentResolver());
    // With a handler on the main looper, onChange runs on the main thread whichever thread built
    // the proxy.
    observer = new IdProviderObserver(nativePtr, new Handler(Looper.getMainLooper()));
    AppContextHolder.getContext().getContentResolver().registerContentObserver(
        IdProviderContract.contentUri(), true, observer);
  }

  public static IdProviderProxy create(long nativePtr) {
    return new IdProviderProxy(nativePtr);
  }

  public void close() {
    // Unregistering first stops new deliveries; closing the observer then covers any callback
    // already posted.
    AppContextHolder.getContext().getContentResolver().unregisterContentObserver(observer);
    observer.close();
  }

  public IdCollection getIdCollection() {
    try {
      // Values are read as strings. A missing key gives null, which the builder turns into "" and
      // parseBoolean turns into false. For example, "TRUE" gives true, and "yes" gives false.
      HashMap settings = idStore.readSettings();
      IdCollection res =
          new IdCollection
              .IdCollectionBuilder()
                  .ifa((String)settings.get("ifa"))
                  .daid((String)settings.get("daid"))
                  .sdid((String)settings.get("sdid"))
                  .hwid((String)settings.get("hardware_id"))
                  .optOut(Boolean.parseBoolean((String)settings.get("opt_out_ad_tracking")))
                  .forceOptOut(
                      Boolean.parseBoolean((String)settings.get("force_opt_out_ad_tracking")))
                  .build();
      return res;
    } catch (DeviceIdClient.DeviceIdException e) {
      Log.d(TAG, "Error while querying for IdCollection; " + e.getMessage());
      // Returns null when the provider query fails, so callers must check for it.
      return null;
    }
  }

  public boolean resetIFA() {
    try {
      // A fresh random UUID becomes the new advertising ID.
      idStore.setAdvertisingId(UUID.randomUUID());
    } catch (DeviceIdClient.DeviceIdException e) {
      Log.e(TAG, "Failed to ResetIFA; " + e.getMessage());
      return false;
    }
    return true;
  }

  public boolean setOptOutAdTracking(boolean opt_out) {
    try {
      idStore.setOptOutAdTracking(opt_out);
    } catch (DeviceIdClient.DeviceIdException e) {
      Log.e(TAG, "Failed to SetOptOutAdTracking; " + e.getMessage());
      return false;
    }
    return true;
  }

  private static final String TAG = "quarenex_IdProviderProxy";
}
