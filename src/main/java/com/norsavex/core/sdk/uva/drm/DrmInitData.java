/*
 * Holder for what a DrmDelegate extracts from a DRM message: container type, raw init data, extra
 * parameters, key ids, license server URL and key type. DrmMessageProcessor checks the data for
 * null to decide whether a key request is needed, and reports the license server URL along with
 * the result.
 */
package com.norsavex.core.sdk.uva.drm;

import com.norsavex.core.sdk.uva.util.StringUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

final class DrmInitData {
    public static final String MIME_TYPE_CENC = "cenc";
    public static final String MIME_TYPE_WEBM = "webm";
    public static final String MIME_TYPE_KEYIDS = "keyids";
    /**
     * Null stands for an unknown type, so getMimeType may return null.
     */
    public static final String MIME_TYPE_UNKNOWN = null;

    private final String mimeType;
    private final byte[] data;
    private final HashMap additionalParameters;
    private final List keyIds;
    private final String licenseServerUrl;
    private final int keyType;

    /**
     * Stores the arguments as given without copying them, so later changes the caller makes to the
     * array, map or list show through the getters.
     */
    public DrmInitData(String mimeType, byte[] data, HashMap<String, String> additionalParameters, List<ByteBuffer> keyIds, String licenseServerUrl, int keyType) {
        this.mimeType = mimeType;
        this.data = data;
        this.additionalParameters = additionalParameters;
        this.keyIds = keyIds;
        this.licenseServerUrl = licenseServerUrl;
        this.keyType = keyType;
    }

    public HashMap<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public byte[] getData() {
        return data;
    }

    public List<ByteBuffer> getKeyIds() {
        return keyIds;
    }

    public int getKeyType() {
        return keyType;
    }

    public String getLicenseServerUrl() {
        return licenseServerUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Renders the data and each key id as hex, and a null keyIds list prints as null. Each key id
     * must be backed by an accessible array, because array() is called on it. keyType is not
     * included.
     */
    @Override
    public String toString() {
        String keyIds[] = null;
        if (this.keyIds != null) {
            keyIds = new String[this.keyIds.size()];
            for (int i = 0; i < this.keyIds.size(); i++) {
                keyIds[i] = StringUtils.byteArrayToHexString(((ByteBuffer)this.keyIds.get(i)).array());
            }
        }

        return "{" +
                "mimeType=" + mimeType +
                ", data=" + StringUtils.byteArrayToHexString(data) +
                ", additionalParameters=" + additionalParameters +
                ", keyIds=" + Arrays.toString(keyIds) +
                ", licenseServerUrl=" + licenseServerUrl +
                '}';
    }
}
