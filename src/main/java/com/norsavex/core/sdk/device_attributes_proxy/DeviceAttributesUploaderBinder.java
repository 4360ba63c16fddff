/*
 * Exposes a single upload trigger to native code over a mojo message pipe. bind adopts a native
 * handle as a message pipe and attaches a new DeviceAttributesUploaderService. Each
 * scheduleUploadNow request sends an explicit broadcast to the DacComponents.UPLOAD_RECEIVER
 * component and then answers the caller. The service keeps no state, so close has nothing to
 * release.
 */
package com.norsavex.core.sdk.device_attributes_proxy;

import android.content.Intent;
import android.util.Log;

import org.chromium.mojo.system.impl.CoreImpl;
import org.jni_zero.JNINamespace;

import unnamed.AppContextHolder;
import unnamed.ConnectionException;
import unnamed.DacComponents;
import unnamed.DeviceAttributesUploader;

@JNINamespace("device_attributes::android")
public class DeviceAttributesUploaderBinder {

  private class DeviceAttributesUploaderService implements DeviceAttributesUploader {
    @Override
    public void scheduleUploadNow(
        DeviceAttributesUploader.ScheduleUploadNowResponse callback) {
      Intent intent = new Intent();
      intent.setAction("com.norsavex.dac.action.SCHEDULE_UPLOAD_ATTRIBUTES_NOW");
      // Setting the component makes the broadcast explicit, so it goes only to that receiver.
      intent.setComponent(DacComponents.UPLOAD_RECEIVER);
      AppContextHolder.getContext().sendBroadcast(intent);
      // The response goes out as soon as the broadcast is dispatched, not after the receiver has
      // handled it.
      callback.call();
    }

    @Override
    public void close() {}

    @Override
    public void onConnectionError(ConnectionException e) {
      // Result codes 9 and 3 are ignored as expected; any other code is logged.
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
  }

  public void bind(long ctx) {
    DeviceAttributesUploader.MANAGER.bind(
            new DeviceAttributesUploaderService(), CoreImpl.getInstance().acquireNativeHandle(ctx).toMessagePipeHandle());
  }

  public static DeviceAttributesUploaderBinder create() {
    return new DeviceAttributesUploaderBinder();
  }

  private static final String TAG = "quarenex_DeviceAttributesUploaderService";
}
