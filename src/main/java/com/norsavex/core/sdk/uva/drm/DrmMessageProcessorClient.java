/*
 * Receives the outcome of each processed DRM message, which DrmMessageProcessor posts on the
 * pipeline thread.
 */
package com.norsavex.core.sdk.uva.drm;

interface DrmMessageProcessorClient {
    void onDrmMessageResult(long id, String message, int result, String licenseServerUrl);
}
