/*
 * Converts TLS data between Java security types and plain bytes or codes. Certificate chains
 * become arrays of DER bytes, encoded issuer names become X500Principal objects, and integer error
 * codes become android SslError objects. When either of the first two conversions fails, the error
 * is logged and the same exception is rethrown to the caller.
 */
package com.norsavex.core.shared;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Log;

import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class SslUtil {
    private static final String TAG = "quarenex_SslUtil";

    public static byte[][] encodeCertificateChain(X509Certificate[] certs) throws CertificateEncodingException {
        // The result keeps the chain order, with entry i equal to certs[i].getEncoded(); a failure
        // on any one certificate discards the whole chain.
        byte[][] encodedChain = new byte[certs.length][];
        try {
            for (int i = 0; i < certs.length; ++i)
                encodedChain[i] = certs[i].getEncoded();
        } catch (CertificateEncodingException e) {
            Log.e(TAG, "Could not retrieve encoded certificate chain: " + e);
            throw e;
        }
        return encodedChain;
    }

    public static Principal[] decodePrincipals(byte[][] encodedPrincipals) {
        X500Principal[] trustedCAIssuers = null;
        // An empty input returns null rather than an empty array, so callers must handle null.
        if (encodedPrincipals.length > 0) {
            try {
                trustedCAIssuers = new X500Principal[encodedPrincipals.length];
                for (int i = 0; i < encodedPrincipals.length; ++i) {
                    trustedCAIssuers[i] = new X500Principal(encodedPrincipals[i]);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Exception while decoding principals list: " + e);
                throw e;
            }
        }
        return trustedCAIssuers;
    }

    public static SslError sslErrorFromNetErrorCode(int error, SslCertificate cert, String url) {
        switch(error) {
            case -200:
                return new SslError(2, cert, url);

            case -201:
                return new SslError(4, cert, url);

            case -202:
                return new SslError(3, cert, url);

            // Any code other than the three listed cases maps to one shared default SslError type.
            default:
                return new SslError(5, cert, url);
        }
    }
}
