/*
 * Implements DrmDelegate for ClearKey. It turns keyids, cenc or webm init data into DrmInitData
 * carrying key IDs, opens MediaDrm and MediaCrypto with CLEARKEY_UUID, and rewrites JSON license
 * responses so their keys use standard base64. The request, provisioning, message and
 * update-status methods throw UnsupportedOperationException, and the feature queries return false.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClearKeyDrmDelegate implements DrmDelegate {
    // Byte form of CLEARKEY_UUID
    private static final byte[] clearKeyUuidBytes = new byte[]{
        (byte) 0x10, (byte) 0x77, (byte) 0xef, (byte) 0xec,
        (byte) 0xc0, (byte) 0xb2, (byte) 0x4d, (byte) 0x02,
        (byte) 0xac, (byte) 0xe3, (byte) 0x3c, (byte) 0x1e,
        (byte) 0x52, (byte) 0xe2, (byte) 0xfb, (byte) 0x4b
    };

    /**
     * System ID used for the generated PSSH box, for MediaDrm and for MediaCrypto; cenc init data
     * is searched for a box with this ID.
     */
    public static final UUID CLEARKEY_UUID =
        new UUID(0x1077efecc0b24d02L, 0xACE33C1E52E2FB4BL);

    // Converts unpadded base64url into unpadded standard base64 without line breaks.
    private static String base64UrlToBase64(String s) {
        // Decoding and re-encoding changes the alphabet. For example, the url form "-_8" decodes
        // to 0xFB 0xFF and re-encodes as "+/8".
        byte[] data = Base64.decode(s, Base64.URL_SAFE | Base64.NO_PADDING);
        return new String(Base64.encode(data, Base64.NO_PADDING | Base64.NO_WRAP));
    }

    @Override
    public boolean canUpdateDrmSession() {
        return false;
    }

    @Override
    public DrmInitData createDrmInitData(String initDataType, byte[] initData, int version) throws Exception {
        List<ByteBuffer> keyIds = null;
        switch(initDataType) {
            // JSON key-id data becomes a version 1 PSSH box with an empty payload and is returned
            // at once, tagged "cenc", so it skips the null check below.
            case "keyids":
              keyIds = DrmHelper.getKeyIdsFromLicenseRequestJsonString(new String(initData));
              byte[] psshData = new PsshBox(PsshBox.PsshVersion.PSSH_V1, ClearKeyDrmDelegate.CLEARKEY_UUID, ByteBuffer.allocate(0), keyIds).serialize();
              return new DrmInitData("cenc", psshData,
                      null, keyIds, null, version);
            case "cenc":
                // Only the box stored under CLEARKEY_UUID is used; init data holding only other
                // systems' boxes raises an exception.
                Map<UUID, PsshBox> boxes = PsshBox.parseBoxes(ByteBuffer.wrap(initData));
                PsshBox psshBox = boxes.getOrDefault(CLEARKEY_UUID, null);
                if (psshBox == null) {
                    throw new Exception("ClearKey PSSH missing");
                }

                keyIds = psshBox.getKeyIds();
                // initData is replaced by that single box re-serialized, dropping any other
                // systems' boxes.
                initData = psshBox.serialize(true);
                break;
            case "webm":
                // Only a 16-byte payload is accepted, as one key ID wrapped without copying. Any
                // other length ends in "Invalid init data".
                if (initData.length == 16) {
                    keyIds = new ArrayList<>();
                    keyIds.add(ByteBuffer.wrap(initData));
                } else {
                    initData = null;
                }
                break;
            default:
                throw new Exception("Unexpected initDataType: " + initDataType);
        }
        if (initData == null)  {
            throw new Exception("Invalid init data");
        }

        // Unlike the keyids branch, this keeps the caller's type string.
        return new DrmInitData(initDataType, initData,
                null, keyIds, null, version);
    }

    @Override
    public DrmInitData createDrmInitData(DrmMessage drmMessage) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String createDrmMessageResultMessage(DrmInitData drmInitData, int statusCode, byte[] message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaCrypto createMediaCrypto(byte[] sessionId) throws MediaCryptoException {
        return new MediaCrypto(CLEARKEY_UUID, sessionId);
    }

    @Override
    public MediaDrm createMediaDrm() throws UnsupportedSchemeException {
        return new MediaDrm(CLEARKEY_UUID);
    }

    @Override
    public int getConnectedHdcpLevel(MediaDrm mediaDrm) {
      // MediaDrm.getConnectedHdcpLevel() exists only from API 28, so older releases report 0
      // without querying the MediaDrm.
      return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P ? 0 : mediaDrm.getConnectedHdcpLevel();
    }

    @Override
    public DrmDelegate.UpdateStatus getUpdateStatus(Map<String, String> requestUrl) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleKeyRequest(byte[] message, String licenseRequest, DrmDelegate.ResponseCallback responseCallback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleProvisioningRequest(MediaDrm.ProvisionRequest request, DrmDelegate.ResponseCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRequestPerLicenseConfig(MediaDrm.KeyRequest keyRequest) {
        return false;
    }

    @Override
    public byte[] preprocessKeyResponse(String licenseType, byte[] response)
            throws UnsupportedEncodingException, JSONException
    {
        // Expects a "keys" array whose entries each carry "k" and "kid" in base64url; non-JSON
        // input or a missing field throws JSONException.
        JSONObject jsonObject = new JSONObject(new String(response));
        JSONArray keysArray = jsonObject.getJSONArray("keys");
        for (int j = 0; j < keysArray.length(); j++) {
            JSONObject key = keysArray.getJSONObject(j);
            key.put("k", base64UrlToBase64(key.getString("k")));
            key.put("kid", base64UrlToBase64(key.getString("kid")));
        }
        // org.json writes '/' as "\/", and standard base64 can contain '/', so these escapes are
        // undone before the text is encoded as UTF-8.
        return jsonObject.toString().replace("\\/", "/").getBytes("UTF-8");
    }

    @Override
    public List<MediaDrm.KeyStatus> preprocessKeyStatuses(List<MediaDrm.KeyStatus> keysStatus) {
        return keysStatus;
    }

    @Override
    public boolean shouldUseOnKeyStatusChange() {
        return false;
    }
}
