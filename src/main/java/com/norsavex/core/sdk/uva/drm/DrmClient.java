/*
 * Callback interface through which DRM events reach the client, each keyed by a long id. onError
 * also carries a result code, the stage that failed and a Severity.
 */
package com.norsavex.core.sdk.uva.drm;

import java.util.Map;

interface DrmClient {
    enum Severity {
        NORMAL,
        CRITICAL,
    }

    void onInitialized();
    void onError(long id, int result, int exceptionStage, Severity severity);
    void onSessionOpened(long id, String sessionId);
    void onSessionClosed(long id);
    void onSessionMessage(long id, int messageType, Runnable postResponseStep, byte[] message, String mimeType);
    void onSessionUpdated(long id, byte[] responseMessage);
    void onKeyStatusesChanged(long id, Map<DrmKeyId, Integer> keyStatuses);
}
