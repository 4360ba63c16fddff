/*
 * Static entry point that calls ThreadUtils.b() and then passes a service name and a domain name,
 * along with a ResultReceiver, to a native DNS SRV lookup that reports back through that receiver.
 */
package com.norsavex.core.sdk;

import android.os.ResultReceiver;

import org.jni_zero.JNINamespace;

@JNINamespace("omi::android")
class DnsSrvResolveRequester {

    private native static void nativeResolveDnsSrvRecord(String serviceName, String domainName, ResultReceiver callback);

    public static void resolveDnsSrvRecord(String serviceName, String domainName, ResultReceiver callback) {
        org.chromium.base.ThreadUtils.b();

        nativeResolveDnsSrvRecord(serviceName, domainName, callback);
    }
}
