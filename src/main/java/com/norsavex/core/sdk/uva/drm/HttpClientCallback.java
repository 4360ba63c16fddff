/*
 * Receives an HTTP result as a string plus the raw body bytes.
 */
package com.norsavex.core.sdk.uva.drm;

public interface HttpClientCallback {
    void onHttpResponse(final String response, final byte[] data);
}
