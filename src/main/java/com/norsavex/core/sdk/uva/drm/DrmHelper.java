/*
 * Static DRM helpers that map DRM id strings to a DrmSystem, decode base64url key ids from a
 * license request JSON into 16-byte buffers, and decode a base64 GUID whose first three fields are
 * byte-reversed.
 */
package com.norsavex.core.sdk.uva.drm;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class DrmHelper {
    public enum DrmSystem {
        UNKNOWN,
        CLEARKEY,
        PLAYREADY,
        WIDEVINE,
        MARLIN,
    }

    public static final int KEY_ID_LENGTH = 16;

    /**
     * Decodes URL-safe, unpadded base64. Any decoded length other than KEY_ID_LENGTH throws, and
     * the exception message includes the offending string.
     */
    private static ByteBuffer decodeKeyId(String kid) throws Exception {
        byte[] kidBytes = Base64.decode(kid, Base64.NO_PADDING | Base64.URL_SAFE);
        if (kidBytes.length != KEY_ID_LENGTH) {
            throw new Exception("Invalid kid: `" + kid + "`. Expected length after base64 decoding: " + KEY_ID_LENGTH + ", found: " + kidBytes.length);
        }
        return ByteBuffer.wrap(kidBytes);
    }

    public static void swapBytes(byte[] data, int x, int y) {
        byte b = data[x];
        data[x] = data[y];
        data[y] = b;
    }

    /**
     * There is no length check, so the input must decode to at least 8 bytes or the swaps throw
     * ArrayIndexOutOfBoundsException. Example: bytes 01 02 03 04 05 06 07 08 become 04 03 02 01 06
     * 05 08 07, and any later bytes are untouched.
     */
    public static ByteBuffer decodeSingleGuid(String encodedGuid) {
        byte[] bytes = Base64.decode(encodedGuid, Base64.DEFAULT);
        // byte swapping from little to big endian
        swapBytes(bytes, 0, 3);
        swapBytes(bytes, 1, 2);
        swapBytes(bytes, 4, 5);
        swapBytes(bytes, 6, 7);
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Several ids share one system. Unlisted ids give UNKNOWN, and a null id throws from the
     * string switch.
     */
    public static DrmSystem getDrmSystemFromDrmId(final String drmId) {
        switch (drmId) {
            case DrmId.CLEARKEY:
                return DrmSystem.CLEARKEY;

            case DrmId.PLAYREADY:
            case DrmId.PLAYREADY_RECOMMENDATION:
            case DrmId.PLAYREADY_OIPF:
            case DrmId.PLAYREADY_YOUTUBE:
                return DrmSystem.PLAYREADY;

            case DrmId.MARLIN:
                return DrmSystem.MARLIN;

            case DrmId.WIDEVINE:
            case DrmId.WIDEVINE_OIPF:
                return DrmSystem.WIDEVINE;

            default:
                return DrmSystem.UNKNOWN;
        }
    }

    /**
     * Expects an object with a "kids" array of strings. A missing array, a non-string entry or a
     * key id of the wrong length throws, so the caller gets every id or an exception. An empty
     * array yields an empty list.
     */
    public static List<ByteBuffer> getKeyIdsFromLicenseRequestJsonString(String json) throws Exception {
        List<ByteBuffer> keyIds = new ArrayList<ByteBuffer>();
        JSONObject obj = new JSONObject(json);
        JSONArray array = obj.getJSONArray("kids");
        for (int i = 0; i < array.length(); i++) {
            keyIds.add(decodeKeyId(array.getString(i)));
        }
        return keyIds;
    }
}
