/*
 * Exposes a device attribute store to native code over a mojo message pipe. bind turns a native
 * handle into a message pipe and hands a new DeviceAttributesService to the DeviceAttributes
 * manager, which then sends it incoming calls. The service passes each read, write and observer
 * registration to an AttributesClient built on the app's content resolver, and delivers change
 * notifications on the Handler of the thread that created it. Store failures are logged and
 * swallowed, so every request still gets its response callback.
 */
package com.norsavex.core.sdk.device_attributes_proxy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.chromium.mojo.system.impl.CoreImpl;
import org.jni_zero.JNINamespace;

import unnamed.AppContextHolder;
import unnamed.AttributeObserver;
import unnamed.AttributesClient;
import unnamed.AttributesObserver;
import unnamed.ConnectionException;
import unnamed.DeviceAttributes;
import unnamed.Value;

@JNINamespace("device_attributes::android")
public class DeviceAttributesBinder {
  private class DeviceAttributesService implements DeviceAttributes {
    /**
     * Must be constructed on a thread that has a Looper, because the handler captures the current
     * thread's looper and observer callbacks are posted there.
     */
    public DeviceAttributesService() {
      Looper looper = Looper.myLooper();
      assert looper != null;
      handler = new Handler(looper);
      attributeStore = new AttributesClient(AppContextHolder.getContext().getContentResolver());
    }

    @Override
    public void addAttributeObserver(String path, AttributeObserver callback) {
      // Each change under path is forwarded to the mojo callback with the changed attribute name,
      // delivered through handler.
      attributeStore.addPathListener(path, (attribute) -> {
        DeviceAttributesBinder.DeviceAttributesService.notifyAttributeChanged(callback, attribute);
      }, handler);
    }

    @Override
    public void addAttributesObserver(final AttributesObserver callback) {
      attributeStore.addChangeListener(
          () -> { DeviceAttributesBinder.DeviceAttributesService.notifyAttributesChanged(callback); },
          handler);
    }

    @Override
    public void getAttribute(String path, DeviceAttributes.GetAttributeResponse response) {
      // Starts as an empty Value so that, if the lookup throws, the caller still receives a
      // response instead of waiting forever.
      Value val = new Value();
      try {
        val = attributeStore.getValue(path);
      } catch (Exception e) {
        Log.e(TAG, "Couldn't get attribute from path: " + path, e);
      }
      response.call(val);
    }

    @Override
    public void setAttribute(String path, Value value, DeviceAttributes.SetAttributeResponse response) {
      try {
        attributeStore.replaceValue(path, value);
      } catch (Exception e) {
        Log.e(TAG, "Couldn't set attribute at path: " + path, e);
      }
      // Sent whether or not the write succeeded, so the caller cannot tell a failed set from a
      // successful one.
      response.call();
    }

    @Override
    public void updateListAttribute(String path, Value value, int mode,
        DeviceAttributes.UpdateListAttributeResponse response) {
      // Mode 0 is handled as an ensure through setValue, unlike setAttribute, which uses
      // replaceValue. Any other mode is logged and ignored, yet the response is still sent.
      if (mode != 0) { // only the ensure mode is supported
        Log.e(TAG, "Requested unsupported update mode: " + Integer.toString(mode));
      } else {
        try {
          attributeStore.setValue(path, value);
        } catch (Exception e) {
          Log.e(TAG, "Couldn't ensure attribute", e);
        }
      }
      response.call();
    }

    @Override
    public void close() {
      attributeStore.close();
    }

    @Override
    public void onConnectionError(ConnectionException e) {
      // Result codes 9 and 3 are ignored silently; every other code is logged with the exception.
      switch (e.getResult()) {
        case 9:
        case 3:
          // expected results, not logged
          break;
        default:
          Log.e(TAG,
              "Callback onConnectionError called with unexpected mojo exception:", e);
      }
    }

    private static void notifyAttributeChanged(AttributeObserver callback, String attribute) {
      callback.onChanged(attribute);
    }

    private static void notifyAttributesChanged(AttributesObserver callback) { callback.onChanged(); }

    private AttributesClient attributeStore;
    private final Handler handler;
  }

  /**
   * ctx is a raw native handle value that is adopted as a message pipe handle. Each call binds a
   * fresh service, and with it a separate store client.
   */
  public void bind(long ctx) {
    DeviceAttributes.MANAGER.bind(
        new DeviceAttributesService(), CoreImpl.getInstance().acquireNativeHandle(ctx).toMessagePipeHandle());
  }

  public static DeviceAttributesBinder create() {
    return new DeviceAttributesBinder();
  }

  public DeviceAttributesBinder(Handler handler) {}
  public DeviceAttributesBinder() {}

  private static final String TAG = "quarenex_DeviceAttributesService";
}
