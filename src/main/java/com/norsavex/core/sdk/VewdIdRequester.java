package com.norsavex.core.sdk;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

import org.jni_zero.JNINamespace;
import org.chromium.base.ThreadUtils;

/**
 * Requests SDID and DAID values from the native implementation.
 */
@JNINamespace("omi::android")
class VewdIdRequester {
    /**
     * Handle returned by nativeInit and passed to every native call.
     */
    private long nativePointer;
    private List sdidReceivers = new ArrayList();
    private List daidReceivers = new ArrayList();

    public String getJsonWebTokenUrl() {
        return nativeGetJsonWebTokenUrl(nativePointer);
    }

    public void requestSdid(ResultReceiver resultReceiver) {
        // Queued through ThreadUtils.b. The receiver lists are plain ArrayLists.
        org.chromium.base.ThreadUtils.b(() ->{addSdidRequest(resultReceiver);});
    }

    public void requestDaid(ResultReceiver resultReceiver) {
        org.chromium.base.ThreadUtils.b(() ->{addDaidRequest(resultReceiver);});
    }

    public VewdIdRequester() {
        this.nativePointer = nativeInit();
    }

    // Called from native code.
    private void handleIdResponse(String sdid, String daid) {
        // One call carries both IDs. An empty string leaves that kind's receivers queued for a
        // later response. Each kind of ID is sent in its own Bundle under the "result" key.
        Bundle dataBundle = new Bundle();
        if (!sdid.equals("")) {
            dataBundle.putString("result", sdid);
            for (ResultReceiver resultReceiver : (List<ResultReceiver>) sdidReceivers) {
                resultReceiver.send(0, dataBundle);
            }
            sdidReceivers.clear();
        }
        if (!daid.equals("")) {
            dataBundle = new Bundle();
            dataBundle.putString("result", daid);
            for (ResultReceiver resultReceiver : (List<ResultReceiver>) daidReceivers) {
                resultReceiver.send(0, dataBundle);
            }
            daidReceivers.clear();
        }
    }

    private void addSdidRequest(ResultReceiver resultReceiver) {
        sdidReceivers.add(resultReceiver);
        // Every request triggers a native request, even with others pending. One response answers
        // all receivers queued for that ID.
        nativeRequestId(nativePointer);
    }

    private void addDaidRequest(ResultReceiver resultReceiver) {
        daidReceivers.add(resultReceiver);
        nativeRequestId(nativePointer);
    }

    private native long nativeInit();
    private native String nativeGetJsonWebTokenUrl(long nativeVewdCdmBridge);
    private native void nativeRequestId(long nativeVewdCdmBridge);
}
