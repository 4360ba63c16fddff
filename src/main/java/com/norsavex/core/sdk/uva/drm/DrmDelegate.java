/*
 * Per-key-system strategy used by the DRM code. An implementation builds init data from messages,
 * creates the MediaDrm and MediaCrypto objects, and sends key and provisioning requests out,
 * reporting replies through ResponseCallback. It can also rewrite key responses and key statuses
 * before they are applied. DrmMessageProcessor calls createDrmInitData, handleKeyRequest,
 * shouldUseOnKeyStatusChange and createDrmMessageResultMessage while it drives one message.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

interface DrmDelegate {
    interface ResponseCallback {
        void onReceivedResponse(String mimeType, byte[] responseMessage);
    }

    /**
     * Outcome derived from response headers by getUpdateStatus. PENDING is a third state beside OK
     * and ERROR.
     */
    enum UpdateStatus {
        OK,
        ERROR,
        PENDING,
    }

    boolean shouldUseOnKeyStatusChange();
    boolean canUpdateDrmSession();
    DrmInitData createDrmInitData(DrmMessage drmMessage) throws Exception;
    DrmInitData createDrmInitData(String mimeType, byte[] data, int keyType) throws Exception;
    String createDrmMessageResultMessage(DrmInitData drmInitData, int result, byte[] sessionId);
    MediaCrypto createMediaCrypto(byte[] sessionId) throws MediaCryptoException;
    MediaDrm createMediaDrm() throws UnsupportedSchemeException;
    boolean isRequestPerLicenseConfig(MediaDrm.KeyRequest request);
    void handleKeyRequest(byte[] data, String mimeType, ResponseCallback callback);
    void handleProvisioningRequest(MediaDrm.ProvisionRequest request, ResponseCallback callback);
    byte[] preprocessKeyResponse(String mimeType, byte[] response) throws UnsupportedEncodingException, JSONException;
    List<MediaDrm.KeyStatus> preprocessKeyStatuses(List<MediaDrm.KeyStatus> keyStatuses);
    UpdateStatus getUpdateStatus(Map<String, String> responseHeaders);

    /**
     * Re-exports the platform constant for an unknown HDCP level, for implementers of
     * getConnectedHdcpLevel and for its callers.
     */
    int HDCP_LEVEL_UNKNOWN = MediaDrm.HDCP_LEVEL_UNKNOWN;
    int getConnectedHdcpLevel(MediaDrm mediaDrm);

    /**
     * Invoked when a DRM session is closed. Does nothing by default.
     */
    default void onSessionClosed(long id) { }
}
