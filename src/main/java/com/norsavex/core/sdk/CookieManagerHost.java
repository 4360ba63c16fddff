/*
 * Service-side implementation of ICookieManagerHost that bridges binder calls to a native cookie
 * manager object. Each interface method hands a task to the DisposableTaskDispatcher, and the
 * matching do* helper passes nativeHandle, the arguments and the caller's ResultReceiver to a
 * native method, leaving the reply to the native side. The constructor creates the native object
 * from the given pointer. dispose requests a last flush, destroys the native object, zeroes the
 * handle and disposes the dispatcher, so tasks it runs afterwards are skipped.
 */
package com.norsavex.core.sdk;

import android.os.ResultReceiver;

import com.norsavex.core.shared.ICookieManagerHost;

import org.jni_zero.JNINamespace;

@JNINamespace("omi::android")
class CookieManagerHost extends ICookieManagerHost.Stub {
    private final DisposableTaskDispatcher dispatcher = new DisposableTaskDispatcher();
    /**
     * Opaque value from nativeInit identifying the native peer; it is zero after dispose.
     */
    private long nativeHandle;

    private void doFlushCookieStore(ResultReceiver callback) {
        nativeFlushCookieStore(nativeHandle, callback);
    }

    private void doGetCookie(String url, ResultReceiver callback) {
        nativeGetCookie(nativeHandle, url, callback);
    }

    private void doRemoveAllCookies(ResultReceiver callback) {
        nativeRemoveAllCookies(nativeHandle, callback);
    }

    private void doRemoveCookies(String url, ResultReceiver callback) {
        nativeRemoveCookies(nativeHandle, url, callback);
    }

    private void doRemoveSessionCookies(ResultReceiver callback) {
        nativeRemoveSessionCookies(nativeHandle, callback);
    }

    private void doSetCookie(String url, String value, ResultReceiver callback) {
        nativeSetCookie(nativeHandle, url, value, callback);
    }

    private static native long nativeInit(long ptr);

    private native void nativeDispose(long nativeCookieManagerHost);
    private native void nativeFlushCookieStore(long nativeCookieManagerHost, ResultReceiver callback);
    private native void nativeGetCookie(long nativeCookieManagerHost, String url, ResultReceiver callback);
    private native void nativeRemoveAllCookies(long nativeCookieManagerHost, ResultReceiver callback);
    private native void nativeRemoveCookies(long nativeCookieManagerHost, String url, ResultReceiver callback);
    private native void nativeRemoveSessionCookies(long nativeCookieManagerHost, ResultReceiver callback);
    private native void nativeSetCookie(long nativeCookieManagerHost, String url, String value, ResultReceiver callback);

    public CookieManagerHost(long cookieManager) {
        dispatcher.checkUiThread();
        nativeHandle = nativeInit(cookieManager);
    }

    public void dispose() {
        dispatcher.checkUiThread();

        // A null receiver means nobody is notified when this flush completes.
        flush(null);
        nativeDispose(nativeHandle);
        nativeHandle = 0;

        // Any dispatcher task that runs after this point is skipped, so none of them passes the
        // zeroed handle to native code.
        dispatcher.dispose();
    }

    @Override
    public void flush(ResultReceiver callback) {
        // The work is handed to the dispatcher instead of run inline, so it is skipped once the
        // dispatcher is disposed; every method below follows this pattern.
        dispatcher.runOnUiThread(() -> doFlushCookieStore(callback));
    }

    @Override
    public void getCookie(String url, ResultReceiver callback) {
        dispatcher.runOnUiThread(() -> doGetCookie(url, callback));
    }

    @Override
    public void removeAllCookies(ResultReceiver callback) {
        dispatcher.runOnUiThread(() -> doRemoveAllCookies(callback));
    }

    @Override
    public void removeCookies(String url, ResultReceiver callback) {
        dispatcher.runOnUiThread(() -> doRemoveCookies(url, callback));
    }

    @Override
    public void removeSessionCookies(ResultReceiver callback) {
        dispatcher.runOnUiThread(() -> doRemoveSessionCookies(callback));
    }

    @Override
    public void setCookie(String url, String value, ResultReceiver callback) {
        dispatcher.runOnUiThread(() -> doSetCookie(url, value, callback));
    }
}
