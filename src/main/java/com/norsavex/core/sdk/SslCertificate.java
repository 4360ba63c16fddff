/*
 * Extends the platform's certificate wrapper so fingerprints can be taken over the full DER
 * encoding of the underlying X.509 certificate. createFromDerBytes parses raw DER bytes and
 * returns null for null input or a parse failure. Each fingerprint is a digest of getEncoded,
 * written as colon-separated uppercase hex.
 */
package com.norsavex.core.sdk;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SslCertificate extends android.net.http.SslCertificate {
    private final X509Certificate certificate;

    /**
     * Uses SHA-1. A missing algorithm is rethrown unchecked, as is an encoding failure in the
     * overload it calls.
     */
    public byte[] getFingerprint() {
        try {
            return this.getFingerprint("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public String getFingerprintString() {
        return toHexFingerprint(this.getFingerprint());
    }

    public String getFingerprintString(String hashAlgoritm) throws NoSuchAlgorithmException {
        return toHexFingerprint(this.getFingerprint(hashAlgoritm));
    }

    /**
     * The algorithm name goes to MessageDigest as is, so an unknown name throws
     * NoSuchAlgorithmException to the caller.
     */
    public byte[] getFingerprint(String hashAlgorithm) throws NoSuchAlgorithmException {
        try {
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            digest.update(this.certificate.getEncoded());
            return digest.digest();
        } catch (CertificateEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    SslCertificate(X509Certificate certificate) {
        super(certificate);
        this.certificate = certificate;
    }

    private static X509Certificate parseDerCertificate(byte[] derBytes) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        InputStream inputStream = new ByteArrayInputStream(derBytes);

        return (X509Certificate) factory.generateCertificate(inputStream);
    }

    /**
     * Writes two hex digits per byte with colons between them, so n bytes give 3n - 1 characters.
     * For example, a 20-byte SHA-1 digest gives 59 characters, and bytes 0A and FF give 0A:FF. An
     * empty array gives an empty string.
     */
    private static String toHexFingerprint(byte[] rawHash) {
        StringBuilder stringBuilder = new StringBuilder(Math.max(0, rawHash.length * 3 - 1));

        for(byte bytef : rawHash) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(':');
            }

            // Java bytes are signed but we want an unsigned byte
            stringBuilder.append(String.format("%02X", bytef & 255));
        }

        return stringBuilder.toString();
    }

    /**
     * Callers get null both for null input and for bytes that do not parse, and only the parse
     * failure is logged.
     */
    static SslCertificate createFromDerBytes(byte[] derBytes) {
        if (derBytes == null) {
            return null;
        }

        try {
            X509Certificate cert = parseDerCertificate(derBytes);
            return new SslCertificate(cert);
        } catch (CertificateException e) {
            Log.e("quarenex_SslCertificate", "Failed to create SslCertificate from DER-encoded bytes", e);
            return null;
        }
    }
}
