/*
 * Host-side client-certificate request whose package-private constructor hands the key types, CA
 * principals, host, port and reply callback unchanged to the shared superclass.
 */
package com.norsavex.core.sdk;

/**
 * ClientCertRequest is a specialized version of com.norsavex.core.shared.ClientCertRequest.
 */
public class ClientCertRequest extends
        com.norsavex.core.shared.ClientCertRequest {
    ClientCertRequest(String[] keyTypes, byte[][] derPrincipals, String host, int port,
            com.norsavex.core.shared.ClientCertRequest.Callback callback) {
        super(keyTypes, derPrincipals, host, port, callback);
    }
}
