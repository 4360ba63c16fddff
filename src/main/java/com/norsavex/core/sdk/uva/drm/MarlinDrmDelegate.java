/*
 * Implements DrmDelegate for the Marlin scheme, turning init messages into DrmInitData and
 * relaying key and provisioning traffic between MediaDrm and an HttpClient. Traffic in both
 * directions is Parcel bytes that start with MARLIN_VERSION_CODE. parseParcel and readHeaders
 * decode that layout, and respondWithBytes and preprocessKeyResponse encode it. createDrmInitData
 * keeps state between calls: a token message stores its text and sets requestState, and a later
 * application/ms3 message sends the token that state selects as a header.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Parcel;
import android.util.Log;

import com.norsavex.core.sdk.uva.util.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MarlinDrmDelegate implements DrmDelegate {
    private static final String TAG = "quarenex_MarlinDrmDelegate";

    /**
     * Scheme UUID passed to both MediaDrm and MediaCrypto, so both use the same crypto scheme.
     */
    public static final UUID MARLIN_PSSH_UUID = new UUID(
            7636144192105105130L,
            -7994789435737961926L
    );
    public static final UUID MARLIN_MPD_UUID = new UUID(
            6801168765294362723L,
            -8541191043631480108L
    );

    /**
     * Written as the first int of every parcel built here; on every parcel read, a mismatch only
     * logs a warning.
     */
    private static final int MARLIN_VERSION_CODE = 0x00020000;

    public MarlinDrmDelegate(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public boolean canUpdateDrmSession() {
        return false;
    }

    @Override
    public DrmInitData createDrmInitData(String mime, byte[] data, int initDataType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DrmInitData createDrmInitData(DrmMessage message) {
        String mime = message.getMimeType();
        String msg = message.getMessage();

        DrmInitData result;
        // Token messages return placeholder init data with null payload and state -1, and the
        // token is held until an application/ms3 message arrives.
        if ("application/vnd.marlin.drm.actiontoken+xml".equals(mime)) {
            actionToken = msg;
            requestState = 2;
            Log.i(TAG, "BB action token acquired. Awaiting content-id.");
            // return dummy data
            result = new DrmInitData(
                mime, null, null, null, null, -1
            );
        } else if ("application/ms3+url".equals(mime)) {
            ms3Url = msg;
            requestState = 1;
            Log.i(TAG, "Compound MS3 URL acquired. Awaiting content-id.");
            // return dummy data
            result = new DrmInitData(
                mime, null, null, null, null, -1
            );
        } else if ("application/ms3".equals(mime)) {
            // for passing headers to HTTP request
            HashMap<String, String> headers = new HashMap<>();
            // Whichever token message came last decides the token, because each one overwrites
            // requestState.
            headers.put("token", selectToken());

            // Extracts the content-id from the MS3 data and passes it on through DrmInitData.
            List<ByteBuffer> keyIds = null;
            if ("application/ms3".equals(mime)) {
                // The content id is the marker plus the next 32 characters. If fewer remain,
                // substring throws, and contentIdToKeyIdBuffer rejects any id that is not hex.
                int i = msg.indexOf("urn:marlin:kid:");
                if (i != -1) {
                    String contentId = msg.substring(i, i + "urn:marlin:kid:".length() + 32);
                    headers.put("content-id", contentId);
                    keyIds = new ArrayList<>();
                    keyIds.add(contentIdToKeyIdBuffer(contentId));
                }
            }

            // Without the marker, keyIds stays null and the headers hold only the token.
            result = new DrmInitData(
                    mime,
                    new byte[0],
                    headers,
                    keyIds,
                    null,
                    requestState
            );
        } else {
            throw new UnsupportedOperationException("Unknown mime type: " + mime);
        }

        return result;
    }

    @Override
    public String createDrmMessageResultMessage(
            DrmInitData drmInitData,
            int contentState,
            byte[] contentId
    ) {
        return "";
    }

    @Override
    public MediaCrypto createMediaCrypto(byte[] sessionId) throws MediaCryptoException {
        return new MediaCrypto(MARLIN_PSSH_UUID, sessionId);
    }

    @Override
    public MediaDrm createMediaDrm() throws UnsupportedSchemeException {
        return new MediaDrm(MARLIN_PSSH_UUID);
    }

    @Override
    public int getConnectedHdcpLevel(MediaDrm drm) {
        Log.w(TAG, "HDCP queries are not supported, returning HDCP_LEVEL_UNKNOWN");
        return 0;
    }

    @Override
    public UpdateStatus getUpdateStatus(Map<String, String> httpResponseHeaders) {
        return UpdateStatus.OK;
    }

    @Override
    public void handleKeyRequest(byte[] message, String location, final ResponseCallback callback) {
        // After the version, the key request parcel holds an int that is read and ignored, the
        // HTTP method code, the headers and then the body bytes.
        Parcel parcel = parseParcel(message);
        parcel.readInt();
        int method = parcel.readInt();
        Map<String, String> headers = readHeaders(parcel);
        byte[] body = parcel.createByteArray();

        parcel.recycle();

        // Code 1 sends GET without a body and 2 sends POST with the body. Code 0 answers at once
        // with an empty array and no network call, and any other code is only logged.
        if (method == 1) {
            httpClient.executeRequest("GET", location, headers, null, null, callback::onReceivedResponse);
        } else if (method == 2) {
            httpClient.executeRequest("POST", location, headers, null, body, callback::onReceivedResponse);
        } else if (method == 0) {
            callback.onReceivedResponse(null, new byte[0]);
        } else {
            Log.e(TAG, "Unknown HTTP method code: " + method);
        }
    }

    @Override
    public void handleProvisioningRequest(MediaDrm.ProvisionRequest request, final ResponseCallback callback) {
        Parcel parcel = parseParcel(request.getData());
        // Only message type 2 carries a request; for any other type the callback gets null right
        // away.
        int messageType = parcel.readInt();

        if (messageType != 2) {
            parcel.recycle();
            callback.onReceivedResponse(null, null);
            return;
        }

        Map<String, String> headers = readHeaders(parcel);
        byte[] body = parcel.createByteArray();
        parcel.recycle();

        // The response body is wrapped by respondWithBytes into a version-prefixed parcel, and the
        // response string is dropped.
        httpClient.executeRequest(
                "POST",
                request.getDefaultUrl(),
                headers,
                "text/xml; charset=utf-8",
                body,
                (s, byteArray) -> deliverResponse(callback, s, byteArray)
        );
    }

    @Override
    public boolean isRequestPerLicenseConfig(MediaDrm.KeyRequest keyRequest) {
        return keyRequest.getRequestType() == MediaDrm.KeyRequest.REQUEST_TYPE_RENEWAL;
    }

    @Override
    public byte[] preprocessKeyResponse(String mime, byte[] response) {
        // Builds the key response parcel as the version, the message type, a single Content-Type
        // header and then the body.
        Parcel out = Parcel.obtain();
        out.writeInt(MARLIN_VERSION_CODE);

        int messageType;
        // The type comes from the content-type prefix: a stream access statement gives 1, text/xml
        // gives 0 and anything else gives -1 with a log line. For example, "text/xml;
        // charset=utf-8" gives 0.
        if (mime.startsWith("application/vnd.marlin.drm.streamaccessstatement")) messageType = 1;
        else if (mime.startsWith("text/xml")) messageType = 0;
        else {
            Log.i(TAG, "unknown content-type: " + mime);
            messageType = -1;
        }
        out.writeInt(messageType);

        // headers, just one
        out.writeInt(1);

        // getBytes uses the platform default charset, matching new String in readHeaders.
        out.writeByteArray("Content-Type".getBytes());
        out.writeByteArray(mime.getBytes());

        out.writeByteArray(response);

        byte[] result = out.marshall();
        out.recycle();
        return result;
    }

    @Override
    public List<MediaDrm.KeyStatus> preprocessKeyStatuses(List<MediaDrm.KeyStatus> keyStatuses) {
        return keyStatuses;
    }

    @Override
    public boolean shouldUseOnKeyStatusChange() {
        return false;
    }

    private String selectToken() {
        return requestState == 1 ? ms3Url : actionToken;
    }

    private void deliverResponse(ResponseCallback callback, String response, byte[] data) {
        respondWithBytes(data, callback);
    }

    /**
     * Requires urn:marlin:kid: followed by exactly 32 hex digits in either case, then wraps the
     * hex part decoded by StringUtils; anything else throws IllegalArgumentException.
     */
    private ByteBuffer contentIdToKeyIdBuffer(String contentId) {
        // i.e. content-id: "urn:marlin:kid:F83EB5C69AA49D5CDF16BE9ED46C99F1"
        if (!contentId.matches("urn:marlin:kid:[a-fA-F0-9]{32}")) {
            throw new IllegalArgumentException("content-id " + contentId + " is malformed");
        }

        return ByteBuffer.wrap(StringUtils.hexStringToByteArray(contentId.substring("urn:marlin:kid:".length())));
    }

    /**
     * unmarshall leaves the position at the end, so it is reset to 0 before the version is read.
     * The caller gets the parcel just past the version and must recycle it.
     */
    private Parcel parseParcel(byte[] message) {
        Parcel parcel = Parcel.obtain();

        // Unmarshall the supplied byte[].
        parcel.unmarshall(message, 0, message.length);
        parcel.setDataPosition(0);

        int versionCode = parcel.readInt();

        if (versionCode != MARLIN_VERSION_CODE) {
            Log.w(TAG, "Unexpected version: " + versionCode);
        }

        return parcel;
    }

    /**
     * Reads a count and then that many name/value byte-array pairs; for a repeated name the last
     * value wins.
     */
    private Map<String, String> readHeaders(Parcel parcel) {
        final int headersCount = parcel.readInt();
        Map<String, String> headers = new HashMap<>();
        for (int i = 0; i < headersCount; ++i) {
            headers.put(new String(parcel.createByteArray()), new String(parcel.createByteArray()));
        }
        return headers;
    }

    /**
     * The reply string is always null, and only the parcel bytes carry data.
     */
    private void respondWithBytes(byte[] bytes, ResponseCallback callback) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(MARLIN_VERSION_CODE);
        parcel.writeByteArray(bytes);
        byte[] data = parcel.marshall();
        parcel.recycle();
        callback.onReceivedResponse(null, data);
    }

    /**
     * Set by createDrmInitData and read by selectToken. requestState is 1 after an MS3 URL, 2
     * after an action token and 0 before either.
     */
    private String actionToken;
    private String ms3Url;
    private int requestState;
    private final HttpClient httpClient;
}
