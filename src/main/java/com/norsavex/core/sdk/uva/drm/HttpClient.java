/*
 * Interface through which the DRM code sends HTTP requests and receives the outcome later through
 * an HttpClientCallback.
 */
package com.norsavex.core.sdk.uva.drm;

import java.util.Map;

public interface HttpClient {
    void executeRequest(
            final String method,
            final String url,
            final Map<String, String> headers,
            final String postDataType,
            final byte[] postData,
            final HttpClientCallback callback);
}
