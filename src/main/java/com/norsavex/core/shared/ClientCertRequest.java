/*
 * Holds one client certificate request (key types, acceptable principals, host and port) and sends
 * the answer through its Callback. cancel reports a null key and a null chain; proceed reports a
 * key and the encoded chain.
 */
package com.norsavex.core.shared;

import android.net.Uri;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class ClientCertRequest {

    public interface Callback {
        public void onNotifyResult(PrivateKey key, byte[][] chain);
    }

    protected final Callback mCallback;
    protected final String[] mKeyTypes;
    protected final Principal[] mPrincipals;
    protected final String mHost;
    protected final int mPort;
    protected final Uri mUri;

    public ClientCertRequest(String[] keyTypes,
                             byte[][] principals,
                             String host,
                             int port, Callback callback) {
        mKeyTypes = keyTypes;
        // Principals are decoded once here, so the getters return already-built objects.
        mPrincipals = SslUtil.decodePrincipals(principals);
        mHost = host;
        mPort = port;
        mCallback = callback;
        // Joins host and port as text, e.g. host "h" and port 443 give "h:443".
        mUri = Uri.parse(mHost.concat(":").concat(String.valueOf(mPort)));
    }

    public void cancel() {
        mCallback.onNotifyResult(null, null);
    }

    public String getHost() {
        return mHost;
    }

    public String[] getKeyTypes() {
        // Returns the caller's array itself, so changes made through it show in the request.
        return mKeyTypes;
    }

    public int getPort() {
        return mPort;
    }

    public Principal[] getPrincipals() {
        return mPrincipals;
    }

    public Uri getUri() {
        return mUri;
    }

    public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
        // Rejecting null keys and null or empty chains keeps a proceed from looking like the null
        // result sent by cancel.
        if (privateKey == null || chain == null || chain.length == 0) {
            throw new IllegalArgumentException("Illegal arguments passed to ClientCertRequest.proceed()");
        }

        try {
            mCallback.onNotifyResult(privateKey, SslUtil.encodeCertificateChain(chain));
        } catch (CertificateEncodingException e) {
            // The callback is not invoked when encoding fails.
            throw new RuntimeException("Unable to retrieve encoded certificate chain", e);
        }
    }
}
