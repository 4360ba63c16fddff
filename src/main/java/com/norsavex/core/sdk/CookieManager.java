/*
 * Client-side cookie API that forwards every call through an ICookieManagerHost binder interface
 * and checks for the UI thread at each entry point. flush and getCookie are synchronous: they hand
 * the host a BlockingResultReceiver and park the calling thread until another thread delivers the
 * reply. The remove and set methods are asynchronous: their receivers are bound to the main looper
 * and pass the Boolean under "result" to the caller's ValueCallback. The host is installed with
 * setHost and cleared by releaseHost or dispose, and dispose is allowed only after enableDispose.
 */
package com.norsavex.core.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.webkit.ValueCallback;

import com.norsavex.core.shared.ICookieManagerHost;
import org.chromium.base.ThreadUtils;

public class CookieManager {
    private ICookieManagerHost host;
    private boolean disposable;

    /**
     * Passing a null Handler makes onReceiveResult run directly on whichever thread delivers the
     * result, which is what lets it wake a UI thread that is blocked in getValue.
     */
    private static class BlockingResultReceiver extends ResultReceiver {
        public BlockingResultReceiver() {
            super(null);
        }

        public synchronized Bundle getValue() {
            ThreadUtils.checkUiThread();
            // The ready flag, not the wait itself, ends the loop, so a result that arrives before
            // wait() is not lost and a spurious wakeup just waits again.
            while (!ready) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // No handling. Just wait() again.
                }
            }
            return value;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // Delivery on the UI thread would mean the waiter is this same thread, which could
            // never be woken, so it fails fast instead.
            if (ThreadUtils.runningOnUiThread()) {
                throw new RuntimeException("Method must not be called from UI thread");
            }
            synchronized (this) {
                // resultData may be null; getCookie treats a null bundle as no cookie.
                value = resultData;
                ready = true;
                notify();
            }
        }

        private Bundle value;
        private boolean ready;
    }

    /**
     * Until this runs, dispose throws UnsupportedOperationException.
     */
    void enableDispose() {
        ThreadUtils.checkUiThread();

        disposable = true;
    }

    void setHost(ICookieManagerHost host) {
        ThreadUtils.checkUiThread();

        this.host = host;
    }

    CookieManager() {
        ThreadUtils.checkUiThread();
    }

    void releaseHost() {
        ThreadUtils.checkUiThread();

        host = null;
    }

    public void dispose() {
        ThreadUtils.checkUiThread();

        if (!disposable) {
            throw new UnsupportedOperationException("This object can only be disposed by its owner");
        }

        releaseHost();
    }

    public void flush() {
        ThreadUtils.checkUiThread();

        // The reply bundle is ignored; the wait only makes flush return after the host has
        // replied.
        BlockingResultReceiver result = new BlockingResultReceiver();
        try {
            host.flush(result);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
        result.getValue();
    }

    public String getCookie(String url) {
        ThreadUtils.checkUiThread();

        BlockingResultReceiver result = new BlockingResultReceiver();
        try {
            host.getCookie(url, result);
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }

        Bundle obtainedValue = result.getValue();
        if (obtainedValue == null)
            return null;

        // Blank values count as absent: a result of "  " trims to empty and yields null, while
        // "a=1" is returned unchanged.
        String cookie = obtainedValue.getString("result");
        if (cookie != null && cookie.trim().isEmpty())
            cookie = null;

        return cookie;
    }

    public void removeAllCookies(ValueCallback<Boolean> valueCallback) {
        ThreadUtils.checkUiThread();

        try {
            // Because the receiver's Handler uses the main looper, the callback runs on the main
            // thread.
            host.removeAllCookies(new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // The host check suppresses the callback if releaseHost or dispose ran before
                    // the reply arrived; a null valueCallback is also skipped.
                    if (host != null && valueCallback != null)
                        valueCallback.onReceiveValue(resultData.getBoolean("result"));
                }
            });
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }
    public void removeCookies(String url, ValueCallback<Boolean> valueCallback) {
        ThreadUtils.checkUiThread();

        try {
            // Same delivery pattern as removeAllCookies, limited to cookies for url.
            host.removeCookies(url, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (host != null && valueCallback != null)
                        valueCallback.onReceiveValue(resultData.getBoolean("result"));
                }
            });
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }
    public void removeSessionCookies(ValueCallback<Boolean> valueCallback) {
        ThreadUtils.checkUiThread();

        try {
            host.removeSessionCookies(new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (host != null && valueCallback != null)
                        valueCallback.onReceiveValue(resultData.getBoolean("result"));
                }
            });
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }
    public void setCookie(String url, String value, ValueCallback<Boolean> valueCallback) {
        ThreadUtils.checkUiThread();

        try {
            host.setCookie(url, value, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (host != null && valueCallback != null)
                        valueCallback.onReceiveValue(resultData.getBoolean("result"));
                }
            });
        } catch (RemoteException e) {
            Browser.getInstance().handleRemoteExceptionAndThrow(e);
        }
    }
}
