// Stand-in for the device's CDM (MediaDrm's native side and its DRM plugins), which Robolectric lacks.
// Key systems: ClearKey (common PSSH id) and Widevine at software levels, PlayReady up to SL2000,
// Marlin. Widevine needs provisioning: sessions throw NotProvisionedException until a provision
// response answers the device's request ("certificate:" + request) from the provisioning URL.
// Key requests are built from the init data: ClearKey and Widevine send {"kids":[...],"type":...}
// and take a JWK set back; PlayReady sends a SOAP AcquireLicense challenge with the WRMHEADER and
// PRCustomData, and takes licences (base64 of key id + content key) back; Marlin sends a Parcel
// (GET to the MS3 URL given as "token", header content-id) and takes a stream access statement back.
// Keys in a response become usable; listeners hear of key statuses on the MediaDrm's looper.
package com.norsavex.core.sdk.uva.drm;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

/**
 * Simulates the CDM with process-wide static state: a table of open sessions, keyed by the hex of
 * their four-byte id, and a set of provisioned key systems. reset() clears both, and
 * ShadowMediaCrypto reads the session table through hasSession and isKeyUsable. Each MediaDrm
 * instance keeps the key system given to native_setup and accepts only sessions opened under that
 * system. Where checkProvisioned demands it, provideProvisionResponseNative must succeed before a
 * session can be opened or given keys.
 */
@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    static final UUID CLEARKEY = UUID.fromString("1077efec-c0b2-4d02-ace3-3c1e52e2fb4b");
    static final UUID WIDEVINE = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    static final UUID PLAYREADY = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95");
    static final UUID MARLIN = UUID.fromString("69f908af-4816-46ea-910c-cd5dcccb0a3a");
    // The highest security level of each key system.
    private static final Map<UUID, Integer> systems = Map.of(
            CLEARKEY, MediaDrm.SECURITY_LEVEL_SW_SECURE_CRYPTO,
            WIDEVINE, MediaDrm.SECURITY_LEVEL_SW_SECURE_DECODE,
            PLAYREADY, MediaDrm.SECURITY_LEVEL_SW_SECURE_DECODE,
            MARLIN, MediaDrm.SECURITY_LEVEL_SW_SECURE_CRYPTO);

    private static final class Session {
        final UUID system;
        final Map<String, Integer> keys = new LinkedHashMap<>();

        Session(UUID system) {
            this.system = system;
        }
    }

    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Set<UUID> provisioned = new HashSet<>();
    private static String provisioningUrl = "";
    private static int lastSession;

    @RealObject private MediaDrm mediaDrm;
    private UUID system;
    private Looper looper;
    private MediaDrm.OnKeyStatusChangeListener keyStatusListener;
    private Handler keyStatusHandler;
    private String provisionRequest;

    @Resetter
    public static synchronized void reset() {
        sessions.clear();
        provisioned.clear();
        provisioningUrl = "";
        lastSession = 0;
    }

    /** The device's provisioning server. */
    public static void setProvisioningUrl(String url) {
        provisioningUrl = url;
    }

    static UUID uuid(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    static synchronized boolean hasSession(UUID system, byte[] sessionId) {
        Session session = sessions.get(hex(sessionId));
        return session != null && session.system.equals(system);
    }

    static synchronized boolean isKeyUsable(UUID system, byte[] sessionId, byte[] keyId) {
        return hasSession(system, sessionId) && Integer.valueOf(MediaDrm.KeyStatus.STATUS_USABLE)
                .equals(sessions.get(hex(sessionId)).keys.get(hex(keyId)));
    }

    @Implementation
    protected static boolean isCryptoSchemeSupportedNative(byte[] uuid, String mimeType, int level) {
        Integer max = systems.get(uuid(uuid));
        return max != null && level <= max
                && (mimeType == null || mimeType.isEmpty() || mimeType.matches("(audio|video)/(mp4|webm)"));
    }

    @Implementation
    protected void native_setup(Object mediaDrmRef, byte[] uuid, String appPackageName) throws UnsupportedSchemeException {
        system = uuid(uuid);
        if (!systems.containsKey(system)) {
            throw new UnsupportedSchemeException("Unsupported scheme " + system);
        }
        looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    }

    @Implementation
    protected byte[] openSessionNative(int level) throws NotProvisionedException {
        checkProvisioned();
        if (level > systems.get(system) && level != MediaDrm.SECURITY_LEVEL_MAX) {
            throw new IllegalArgumentException("Security level " + level + " not supported");
        }
        synchronized (ShadowMediaDrm.class) {
            byte[] id = ByteBuffer.allocate(4).putInt(++lastSession).array();
            sessions.put(hex(id), new Session(system));
            return id;
        }
    }

    @Implementation
    protected void closeSessionNative(byte[] sessionId) {
        synchronized (ShadowMediaDrm.class) {
            sessions.remove(hex(sessionId));
        }
    }

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType,
            HashMap<String, String> optionalParameters) throws NotProvisionedException {
        checkProvisioned();
        session(scope);
        byte[] data;
        String url = "";
        if (system.equals(PLAYREADY)) {
            String header = wrmHeader(init);
            String customData = optionalParameters == null ? null : optionalParameters.get("PRCustomData");
            Matcher laUrl = Pattern.compile("<LA_URL>([^<]*)</LA_URL>").matcher(header);
            url = laUrl.find() ? laUrl.group(1) : "";
            data = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><AcquireLicense xmlns=\"http://schemas.microsoft.com/DRM/2007/03/protocols\"><challenge><Challenge><LA>"
                    + "<ContentHeader>" + header + "</ContentHeader>"
                    + (customData == null ? "" : "<CustomData>" + escape(customData) + "</CustomData>")
                    + "</LA></Challenge></challenge></AcquireLicense></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        } else if (system.equals(MARLIN)) {
            String token = optionalParameters == null ? null : optionalParameters.get("token");
            String contentId = optionalParameters == null ? null : optionalParameters.get("content-id");
            Parcel parcel = Parcel.obtain();
            parcel.writeInt(0x00020000);
            parcel.writeInt(0);
            // GET the stream access statement from the MS3 URL; without one there is nothing to fetch.
            parcel.writeInt(token != null && token.startsWith("http") ? 1 : 0);
            parcel.writeInt(contentId == null ? 0 : 1);
            if (contentId != null) {
                parcel.writeByteArray("content-id".getBytes(StandardCharsets.UTF_8));
                parcel.writeByteArray(contentId.getBytes(StandardCharsets.UTF_8));
            }
            parcel.writeByteArray(new byte[0]);
            data = parcel.marshall();
            parcel.recycle();
            url = token != null && token.startsWith("http") ? token : "";
        } else {
            JSONArray kids = new JSONArray();
            for (byte[] kid : keyIds(init, mimeType)) {
                kids.put(Base64.encodeToString(kid, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
            }
            String type = keyType == MediaDrm.KEY_TYPE_OFFLINE ? "persistent-license" : "temporary";
            data = ("{\"kids\":" + kids + ",\"type\":\"" + type + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", data);
        ReflectionHelpers.setField(request, "mDefaultUrl", url);
        // Every request is reported as initial whatever the key type, whereas the platform also
        // reports renewal and release requests with their own request types.
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws NotProvisionedException, DeniedByServerException {
        checkProvisioned();
        Session session = session(scope);
        List<byte[]> usable = new ArrayList<>();
        try {
            if (system.equals(PLAYREADY)) {
                Matcher licence = Pattern.compile("<License>([^<]+)</License>").matcher(new String(response, StandardCharsets.UTF_8));
                while (licence.find()) {
                    byte[] kidAndKey = Base64.decode(licence.group(1), Base64.DEFAULT);
                    usable.add(Arrays.copyOf(kidAndKey, 16));
                }
            } else if (system.equals(MARLIN)) {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(response, 0, response.length);
                parcel.setDataPosition(0);
                parcel.readInt();
                parcel.readInt();
                for (int headers = parcel.readInt(); headers > 0; headers--) {
                    parcel.createByteArray();
                    parcel.createByteArray();
                }
                String statement = new String(parcel.createByteArray(), StandardCharsets.UTF_8);
                parcel.recycle();
                Matcher contentId = Pattern.compile("urn:marlin:kid:([0-9a-fA-F]{32})").matcher(statement);
                if (contentId.find() && statement.contains("<ContentKey>")) {
                    usable.add(unhex(contentId.group(1)));
                }
            } else {
                JSONArray keys = new JSONObject(new String(response, StandardCharsets.UTF_8)).getJSONArray("keys");
                for (int i = 0; i < keys.length(); i++) {
                    JSONObject key = keys.getJSONObject(i);
                    if (Base64.decode(key.getString("k").replace('-', '+').replace('_', '/'), Base64.DEFAULT).length == 16) {
                        usable.add(Base64.decode(key.getString("kid").replace('-', '+').replace('_', '/'), Base64.DEFAULT));
                    }
                }
            }
        } catch (Exception e) {
            throw new DeniedByServerException("Malformed key response: " + e);
        }
        if (usable.isEmpty()) {
            throw new DeniedByServerException("No keys in the key response");
        }
        List<MediaDrm.KeyStatus> statuses = new ArrayList<>();
        synchronized (ShadowMediaDrm.class) {
            for (byte[] kid : usable) {
                session.keys.put(hex(kid), MediaDrm.KeyStatus.STATUS_USABLE);
            }
            for (Map.Entry<String, Integer> key : session.keys.entrySet()) {
                statuses.add(ReflectionHelpers.callConstructor(MediaDrm.KeyStatus.class,
                        ReflectionHelpers.ClassParameter.from(byte[].class, unhex(key.getKey())),
                        ReflectionHelpers.ClassParameter.from(int.class, key.getValue())));
            }
        }
        MediaDrm.OnKeyStatusChangeListener listener = keyStatusListener;
        if (listener != null) {
            // The listener is always told that a new usable key exists, even when the response
            // only repeats keys already usable, while the platform raises that flag only when a
            // key has newly become usable.
            new Handler(keyStatusHandler != null ? keyStatusHandler.getLooper() : looper).post(
                    () -> listener.onKeyStatusChange(mediaDrm, scope, statuses, true));
        }
        // An empty key set id comes back even for offline licences, unlike the platform, which
        // returns an id that can later restore the offline keys.
        return new byte[0];
    }

    @Implementation
    protected HashMap<String, String> queryKeyStatus(byte[] sessionId) {
        boolean usable = session(sessionId).keys.containsValue(MediaDrm.KeyStatus.STATUS_USABLE);
        HashMap<String, String> status = new HashMap<>();
        // Only these two fixed entries are reported, whereas on the platform the entries of this
        // map are defined by the DRM plugin.
        status.put("PlayAllowed", usable ? "True" : "False");
        status.put("STATUS", usable ? "OK" : "PENDING");
        return status;
    }

    @Implementation
    protected void setOnKeyStatusChangeListener(MediaDrm.OnKeyStatusChangeListener listener, Handler handler) {
        keyStatusListener = listener;
        keyStatusHandler = handler;
    }

    @Implementation
    protected MediaDrm.ProvisionRequest getProvisionRequestNative(int certType, String certAuthority) {
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        provisionRequest = Base64.encodeToString(nonce, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        MediaDrm.ProvisionRequest request = ReflectionHelpers.callConstructor(MediaDrm.ProvisionRequest.class);
        ReflectionHelpers.setField(request, "mData", provisionRequest.getBytes(StandardCharsets.UTF_8));
        ReflectionHelpers.setField(request, "mDefaultUrl", provisioningUrl);
        return request;
    }

    @Implementation
    protected Object provideProvisionResponseNative(byte[] response) throws DeniedByServerException {
        if (provisionRequest == null || !("certificate:" + provisionRequest).equals(new String(response, StandardCharsets.UTF_8))) {
            throw new DeniedByServerException("Provision response does not answer the request");
        }
        synchronized (ShadowMediaDrm.class) {
            provisioned.add(system);
        }
        return null;
    }

    @Implementation
    protected int getConnectedHdcpLevel() {
        // A fixed HDCP 2.2 level is reported regardless of any display, where the platform reports
        // the level of the connected output.
        return MediaDrm.HDCP_V2_2;
    }

    private void checkProvisioned() throws NotProvisionedException {
        synchronized (ShadowMediaDrm.class) {
            if (system.equals(WIDEVINE) && !provisioned.contains(system)) {
                throw new NotProvisionedException("Device not provisioned for " + system);
            }
        }
    }

    private Session session(byte[] sessionId) {
        synchronized (ShadowMediaDrm.class) {
            Session session = sessions.get(hex(sessionId));
            if (session == null || !session.system.equals(system)) {
                throw new IllegalArgumentException("Unknown session " + hex(sessionId));
            }
            return session;
        }
    }

    // Key ids of the init data: PSSH boxes (v1 key ids, or a Widevine v0 box's key_id fields), a
    // WebM key id, or {"kids":[...]}.
    private static List<byte[]> keyIds(byte[] init, String mimeType) {
        List<byte[]> kids = new ArrayList<>();
        try {
            if ("webm".equals(mimeType)) {
                kids.add(init);
            } else if ("keyids".equals(mimeType)) {
                JSONArray array = new JSONObject(new String(init, StandardCharsets.UTF_8)).getJSONArray("kids");
                for (int i = 0; i < array.length(); i++) {
                    kids.add(Base64.decode(array.getString(i), Base64.URL_SAFE));
                }
            } else {
                ByteBuffer boxes = ByteBuffer.wrap(init);
                while (boxes.remaining() >= 32) {
                    int start = boxes.position();
                    int size = boxes.getInt();
                    boxes.getInt();
                    int version = boxes.get();
                    boxes.position(boxes.position() + 3);
                    UUID boxSystem = new UUID(boxes.getLong(), boxes.getLong());
                    if (version == 1) {
                        for (int count = boxes.getInt(); count > 0; count--) {
                            byte[] kid = new byte[16];
                            boxes.get(kid);
                            kids.add(kid);
                        }
                    }
                    byte[] data = new byte[boxes.getInt()];
                    boxes.get(data);
                    for (int i = 0; version == 0 && boxSystem.equals(WIDEVINE) && i + 18 <= data.length; ) {
                        if (data[i] == 0x12 && data[i + 1] == 16) {
                            kids.add(Arrays.copyOfRange(data, i + 2, i + 18));
                        }
                        i += data[i] == 0x08 ? 2 : 2 + data[i + 1];
                    }
                    boxes.position(start + size);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Malformed init data", e);
        }
        if (kids.isEmpty()) {
            throw new IllegalArgumentException("No key ids in the init data");
        }
        return kids;
    }

    // The UTF-16LE WRMHEADER record of a PlayReady object.
    private static String wrmHeader(byte[] init) {
        ByteBuffer object = ByteBuffer.wrap(init).order(ByteOrder.LITTLE_ENDIAN);
        object.getInt();
        for (int records = object.getShort(); records > 0; records--) {
            int type = object.getShort();
            byte[] record = new byte[object.getShort() & 0xffff];
            object.get(record);
            if (type == 1) {
                return new String(record, StandardCharsets.UTF_16LE);
            }
        }
        throw new IllegalArgumentException("No WRMHEADER in the PlayReady object");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
