/*
 * Supplies the Widevine side of a DrmDelegate: it builds DrmInitData from WebM key ids, CENC PSSH
 * boxes or JSON key id lists, creates MediaDrm and MediaCrypto for the Widevine scheme, and sends
 * provisioning requests through the injected HttpClient. An XML DRM message sets a license server
 * URL, which the inner DefaultLicenseServer keeps together with that message's id. Every later
 * createDrmInitData call copies this URL into its result. The URL stays until onSessionClosed
 * receives the same id, which clears it. Several hooks return fixed answers or pass their input
 * straight through.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Pair;
import android.util.Xml;

import com.norsavex.core.sdk.uva.util.StringUtils;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

class WidevineDrmDelegate implements DrmDelegate {
    /**
     * Scheme identifier handed to MediaDrm and MediaCrypto, and the key used to pick the Widevine
     * box out of the parsed PSSH boxes.
     */
    public static final UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
    /**
     * Carries provisioning requests; no other method here uses it.
     */
    private final HttpClient httpClient;
    /**
     * Shared by both createDrmInitData overloads and onSessionClosed; holds the current license
     * URL, or null when none is set.
     */
    private DefaultLicenseServer licenseServer;

    /**
     * Holds the license URL derived from the latest DRM message and the id of that message, so the
     * URL can be dropped when the matching session closes.
     */
    private final class DefaultLicenseServer {
        private String url;
        /**
         * Id of the DrmMessage that produced url; 0 after reset.
         */
        private long sessionId;

        /**
         * Returns a pair of the DRMServerURL text and the UserData text, or null for the latter.
         * Every '&' is escaped first, so raw query separators inside the URL do not make the XML
         * parse fail.
         */
        private Pair parseDrmMessage(String message) throws Exception {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(message.replace("&", "&amp;")));

            String drmServerUrl = null;
            String userData = null;
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                // next() moves forward before the check, so the loop visits every event; when an
                // element appears more than once, its last text wins.
                if (parser.next() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("DRMServerURL".equals(parser.getName()))
                    drmServerUrl = parser.nextText();
                if ("UserData".equals(parser.getName()))
                    userData = parser.nextText();
            }

            // UserData is optional, but without a server URL there is nothing to contact, so the
            // message is rejected.
            if (null == drmServerUrl) {
                throw new Exception("Invalid DRM Message " + message + ", missing mandatory DRMServerURL element");
            }

            return new Pair<>(drmServerUrl, userData);
        }

        /**
         * Appends the user data as an AxDrmMessage query parameter, choosing '?' or '&' by whether
         * the URL already has a query: 'srv/wv' with 'abc' gives 'srv/wv?AxDrmMessage=abc', while
         * 'srv/wv?a=1' gives 'srv/wv?a=1&AxDrmMessage=abc'. With no user data the URL is returned
         * unchanged.
         */
        private String buildLicenseUrl(Pair pair) {
            if (null == pair.second)
                return (String) pair.first;
            String separator = ((String) pair.first).contains("?") ? "&" : "?";
            return String.format("%s%sAxDrmMessage=%s", pair.first, separator, pair.second);
        }

        public DefaultLicenseServer() {
            reset();
        }

        public String getUrl() {
            return url;
        }

        /**
         * True only while a URL is set and it came from the message with this id; onSessionClosed
         * uses this to decide whether to clear it.
         */
        public boolean isGuardedBySession(long sessionId) {
            return null != url && this.sessionId == sessionId;
        }

        public void reset() {
            sessionId = 0;
            url = null;
        }

        /**
         * Parsing runs before either field is assigned, so a malformed message throws and leaves
         * the previous URL and id in place.
         */
        public void update(DrmMessage message) throws Exception {
            url = buildLicenseUrl(parseDrmMessage(message.getMessage()));
            sessionId = message.getId();
        }
    }

    /**
     * Only version-0 boxes are handled. A first data byte of 0x7b, the character '{', selects the
     * JSON form, and anything else is read as protobuf-encoded key ids. Empty data fails on the
     * first-byte read with an ArrayIndexOutOfBoundsException.
     */
    private static List parsePsshKeyIds(PsshBox box) throws Exception {
        if (PsshBox.PsshVersion.PSSH_V0 == box.getVersion()) {
            byte[] data = box.getData().array();
            return 0x7b == (data[0] & 0xff)
                    ? parseJsonKeyIds(new String(data))
                    : parseRawKeyIds(data);
        }

        throw new Exception("Unsupported PSSH BOX version: " + box.getVersion());
    }

    /**
     * Expects an object with a 'keys' array whose entries carry a 'kid' hex string. Hyphens are
     * removed before conversion, so '0a0b-0c0d' yields the four bytes 0a 0b 0c 0d. A missing field
     * raises JSONException.
     */
    private static List parseJsonKeyIds(String json) throws JSONException {
        List keyIds = new ArrayList<>();
        JSONArray keyIdsArray = new JSONObject(json).getJSONArray("keys");
        for (int i = 0; i < keyIdsArray.length(); i++) {
            String hexKeyId = keyIdsArray.getJSONObject(i)
                    .getString("kid")
                    .replaceAll("-", "");
            keyIds.add(ByteBuffer.wrap(StringUtils.hexStringToByteArray(hexKeyId)));
        }

        return keyIds;
    }

    private static List parseRawKeyIds(byte[] data) {
        List keyIds = new ArrayList<>();
        // Protobuf-encoded data: skip a leading field-1 varint, then collect each field-2 key id
        for (int i = 8 == (data[0] & 0xff) ? 2 : 0; i < data.length; ) {
            final int fieldTag = data[i] & 0xff;
            // The length is read as a single byte. Example: 08 01 12 02 aa bb starts at index 2,
            // reads tag 18 with size 2, collects aa bb and ends at index 6.
            if (18 == fieldTag) {
                int size = data[i + 1] & 0xff;
                keyIds.add(ByteBuffer.wrap(Arrays.copyOfRange(data, i + 2, i + 2 + size)));
                i += (2 + size);
            } else
                break;
        }

        return keyIds;
    }

    @Override
    public DrmInitData createDrmInitData(String mimeType, byte[] initData, int sourceId) throws Exception {
        byte[] newInitData = null;
        List keyIds = null;

        if ("webm".equals(mimeType)) {
            // WebM init data is taken to be the key id itself, so only 16-byte data is accepted,
            // and it serves as both key id and init data.
            if (16 == initData.length) {
                keyIds = new ArrayList();
                keyIds.add(ByteBuffer.wrap(initData));
                newInitData = initData;
            }
        } else if ("cenc".equals(mimeType)) {
            Map psshBoxes = PsshBox.parseBoxes(ByteBuffer.wrap(initData));
            PsshBox box = (PsshBox) psshBoxes.getOrDefault(WIDEVINE_UUID, null);
            if (null == box) {
                throw new Exception("Missing Widevine UUID");
            }
            // Only the Widevine box is re-serialized and passed on; boxes for other schemes in the
            // input are dropped.
            newInitData = box.serialize();
            keyIds = parsePsshKeyIds(box);
        } else if ("keyids".equals(mimeType)) {
            keyIds = DrmHelper.getKeyIdsFromLicenseRequestJsonString(new String(initData));
            newInitData = initData;
        }

        if (null == newInitData) {
            throw new Exception("Invalid init data");
        }

        return new DrmInitData(mimeType, newInitData, null, keyIds, licenseServer.getUrl(), sourceId);
    }

    @Override
    public DrmInitData createDrmInitData(DrmMessage message) throws Exception {
        licenseServer.update(message);
        return new DrmInitData(null, null, null, null, licenseServer.getUrl(), 1);
    }

    public WidevineDrmDelegate(HttpClient httpClient) {
        this.httpClient = httpClient;
        this.licenseServer = new DefaultLicenseServer();
    }

    @Override
    public boolean canUpdateDrmSession() {
        return true;
    }

    @Override
    public String createDrmMessageResultMessage(DrmInitData initData,
                                                int sourceId,
                                                byte[] sessionId) {
        // Always reports status 0 in a fixed XML body; the arguments are not read.
        return "<WidevineResultMsg><WV_Status>0</WV_Status></WidevineResultMsg>";
    }

    @Override
    public MediaCrypto createMediaCrypto(byte[] sessionId) throws MediaCryptoException {
        return new MediaCrypto(WIDEVINE_UUID, sessionId);
    }

    @Override
    public MediaDrm createMediaDrm() throws UnsupportedSchemeException {
        MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
        // Both properties are set before the instance is returned, so every MediaDrm from this
        // delegate has them enabled.
        mediaDrm.setPropertyString("privacyMode", "enable");
        mediaDrm.setPropertyString("sessionSharing", "enable");
        return mediaDrm;
    }

    @Override
    public int getConnectedHdcpLevel(MediaDrm drm) {
        // MediaDrm.getConnectedHdcpLevel exists only from API 28 (P); older releases get 0, the
        // value MediaDrm defines for an unknown HDCP level.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) ? 0 : drm.getConnectedHdcpLevel();
    }

    @Override
    public UpdateStatus getUpdateStatus(Map<String, String> response) {
        if (response == null) {
            return UpdateStatus.ERROR;
        }
        // Only the exact string 'True' under PlayAllowed counts as OK; a missing key, 'true' or
        // any other value gives PENDING.
        return "True".equals(response.get("PlayAllowed")) ? UpdateStatus.OK : UpdateStatus.PENDING;
    }

    @Override
    public void handleKeyRequest(byte[] scheme, String data, ResponseCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleProvisioningRequest(MediaDrm.ProvisionRequest provisionRequest,
                                          ResponseCallback callback) {
        // The signed request bytes are decoded with the platform charset and joined with '&', so
        // the default URL is expected to carry a query string already; the request body itself is
        // null.
        String url = provisionRequest.getDefaultUrl()
                    + "&signedRequest=" + new String(provisionRequest.getData());

        Map<String, String> headerFields = new HashMap<>();
        headerFields.put("User-Agent", "Widevine CDM v1.0");

        // The response goes straight to the caller's callback; this class does not inspect it.
        httpClient.executeRequest("POST", url, headerFields, "application/json", null,
                callback::onReceivedResponse);
    }

    @Override
    public boolean isRequestPerLicenseConfig(MediaDrm.KeyRequest request) {
        return false;
    }

    @Override
    public void onSessionClosed(long sessionId) {
        // A close for any other session leaves the URL in place.
        if (licenseServer.isGuardedBySession(sessionId)) {
            licenseServer.reset();
        }
    }

    @Override
    public byte[] preprocessKeyResponse(String licenseServerUrl, byte[] keyResponse) {
        // Pass-through: key responses and, below, key statuses reach the caller unchanged.
        return keyResponse;
    }

    @Override
    public List<MediaDrm.KeyStatus> preprocessKeyStatuses(List<MediaDrm.KeyStatus> updatedKeyStatuses) {
        return updatedKeyStatuses;
    }

    @Override
    public boolean shouldUseOnKeyStatusChange() {
        return true;
    }
}
