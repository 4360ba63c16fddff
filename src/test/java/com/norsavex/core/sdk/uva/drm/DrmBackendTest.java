/*
 * Each test creates a backend for one key system under its own peer number and calls its JNI
 * methods by name through ShadowDrmBackend.jni. It then pumps the main looper until the expected
 * up-call is recorded for that peer and checks the recorded arguments. setUp re-runs ThreadUtils
 * setup and starts a LicenceServer, which tearDown closes. last and keyStatus read the latest
 * up-call of a kind. pipelineContext builds the protection context that reaches a backend's
 * sessions through the same peer number.
 */
package com.norsavex.core.sdk.uva.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.norsavex.core.sdk.uva.util.StringUtils;
import com.norsavex.core.sdk.uva.util.ThreadUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * DRM as the engine drives it through DrmBackend's JNI entry points, with the engine's DRM peer
 * (ShadowDrmBackend), the device's CDM (ShadowMediaDrm) and a licence server (LicenceServer) as
 * stand-ins. The test plays the engine (calls in, up-calls read back, the pipeline's protection
 * context) and the page (it posts an EME licence request to the server and hands the answer back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmBackendTest {
    /**
     * One server per test, closed in tearDown.
     */
    private LicenceServer server;

    @Before
    public void setUp() throws Exception {
        // A new process: the pipeline thread an earlier test's start-up made is not this test's.
        ReflectionHelpers.setStaticField(ThreadUtils.class, "initialized", false);
        ThreadUtils.initForTesting();
        server = new LicenceServer(0);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Moves the looper clock 25 ms at a time, more than the 20 ms retry period, so each pass can
     * run a due retry. A 2 ms real sleep lets other threads progress. After 10 s of wall time it
     * stops and leaves the next assertion to fail.
     */
    private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // MediaDrm opens its first session on the thread pool, HTTP answers come from the network
        // thread, and requests are retried every 20 ms.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(2);
        }
    }

    /**
     * Gives the arguments of the latest recorded up-call of that name, or null if there is none,
     * which is what the pumpUntil conditions test.
     */
    private static Object[] last(long peer, String upCall) {
        List<Object[]> calls = ShadowDrmBackend.upCalls(peer, upCall);
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /**
     * Reads the latest KeyStatusesChanged call, whose argument 1 lists key ids and argument 2
     * holds the parallel statuses. It returns the status at the matching index, or null when there
     * is no call or the id is absent.
     */
    private static Integer keyStatus(long peer, byte[] keyId) {
        Object[] call = last(peer, "KeyStatusesChanged");
        byte[][] keyIds = call == null ? new byte[0][] : (byte[][]) call[1];
        for (int i = 0; i < keyIds.length; i++) {
            if (Arrays.equals(keyIds[i], keyId)) return ((int[]) call[2])[i];
        }
        return null;
    }

    /**
     * Base64url without padding or line breaks, as key ids appear in keyids JSON; 16 bytes become
     * 22 characters.
     */
    private static String b64url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * A plain POST that returns the whole response body; the media pipeline tests use it too. A
     * 4xx or 5xx reply makes getInputStream throw.
     */
    public static byte[] post(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Builds AndroidProtectionContext by reflection from the peer number, which is how it finds
     * that backend's sessions, and the name "pipeline".
     */
    private static Object pipelineContext(long peer) throws Exception {
        return ReflectionHelpers.callConstructor(Class.forName("com.norsavex.core.sdk.uva.media.AndroidProtectionContext"),
                ClassParameter.from(long.class, peer), ClassParameter.from(String.class, "pipeline"));
    }

    @Test
    public void capabilitiesListTheKeySystemsOfTheCdm() throws Exception {
        // A static JNI method, so the class is passed instead of an instance; all eight ids must
        // come back in exactly this order.
        String[] ids = ShadowDrmBackend.jni(DrmBackend.class, "getSupportedDrmIds");
        assertArrayEquals(new String[] {DrmId.CLEARKEY, DrmId.PLAYREADY, DrmId.PLAYREADY_RECOMMENDATION,
                DrmId.PLAYREADY_OIPF, DrmId.PLAYREADY_YOUTUBE, DrmId.WIDEVINE, DrmId.WIDEVINE_OIPF, DrmId.MARLIN}, ids);
        // Software-secure decode is reported for video/mp4, hardware-secure crypto is not.
        assertTrue(DrmCapabilities.isVideoRobustnessSupported(DrmId.WIDEVINE, "video/mp4", "SW_SECURE_DECODE"));
        assertFalse(DrmCapabilities.isVideoRobustnessSupported(DrmId.WIDEVINE, "video/mp4", "HW_SECURE_CRYPTO"));
    }

    @Test
    public void clearKeyLicenceFromTheServerMakesTheKeyUsableForThePipeline() throws Exception {
        // Up-calls for this backend are recorded under peer 1 and read back with last(1, ...).
        Object backend = ShadowDrmBackend.create(DrmId.CLEARKEY, 1L);
        ShadowDrmBackend.jni(backend, "openSession", 7L, "TEMPORARY");
        pumpUntil(() -> last(1, "SessionOpened") != null);
        // Argument 0 echoes the caller's session handle 7; argument 1, the session id in hex, is
        // checked at the end.
        assertEquals(7L, last(1, "SessionOpened")[0]);

        // A 16-byte key id that is all zero except its last byte.
        byte[] keyId = new byte[16];
        keyId[15] = 0x2a;
        ShadowDrmBackend.jni(backend, "generateRequest", 7L, "keyids",
                ("{\"kids\":[\"" + b64url(keyId) + "\"]}").getBytes(StandardCharsets.UTF_8));
        pumpUntil(() -> last(1, "SessionMessage") != null);
        Object[] message = last(1, "SessionMessage");
        // Argument 1 is the message type, 0 here, and argument 2 holds the request bytes to post;
        // the key stays pending until a licence arrives.
        assertEquals(0, message[1]);
        assertEquals(Integer.valueOf(Drm.DRM_KEY_STATUS_PENDING), keyStatus(1, keyId));

        // The page takes the CDM's key request to the licence server and hands its answer back.
        byte[] licence = post(server.url("/clearkey"), (byte[]) message[2]);
        // Once the server's answer is applied the key becomes usable, with no Error up-call.
        ShadowDrmBackend.jni(backend, "updateSession", 7L, licence);
        pumpUntil(() -> last(1, "SessionUpdated") != null);
        assertEquals(Integer.valueOf(Drm.DRM_KEY_STATUS_USABLE), keyStatus(1, keyId));
        assertTrue(ShadowDrmBackend.upCalls(1, "Error").isEmpty());

        Object context = pipelineContext(1L);
        // A lost-session callback that does nothing is set before readiness is polled.
        ShadowDrmBackend.jni(context, "setOnDrmSessionLost", (Runnable) () -> { });
        pumpUntil(() -> ShadowDrmBackend.<Boolean>jni(context, "isSessionReady"));
        // A crypto object is made for the key. Lookup by key id returns the raw session id, whose
        // hex form matches SessionOpened's argument 1, while an all-zero id gives null.
        assertNotNull(ShadowDrmBackend.jni(context, "createMediaCrypto", (Object) keyId.clone()));
        byte[] sessionId = ShadowDrmBackend.jni(context, "findDrmSessionIDbyKeyID", (Object) keyId.clone());
        assertEquals(last(1, "SessionOpened")[1], StringUtils.byteArrayToHexString(sessionId));
        assertNull(ShadowDrmBackend.jni(context, "findDrmSessionIDbyKeyID", (Object) new byte[16]));
    }

    @Test
    public void closingTheLastSessionTellsThePipelineTheDrmIsGone() throws Exception {
        // The context exists before any session, with a callback that records a lost session.
        Object backend = ShadowDrmBackend.create(DrmId.CLEARKEY, 2L);
        Object context = pipelineContext(2L);
        boolean[] lost = {false};
        ShadowDrmBackend.jni(context, "setOnDrmSessionLost", (Runnable) () -> lost[0] = true);
        ShadowDrmBackend.jni(backend, "openSession", 3L, "TEMPORARY");
        pumpUntil(() -> last(2, "SessionOpened") != null);
        assertTrue(ShadowDrmBackend.<Boolean>jni(context, "isSessionReady"));

        // Closing the only session records SessionClosed with handle 3 and DrmSessionReady false,
        // and runs the lost callback.
        ShadowDrmBackend.jni(backend, "closeSession", 3L);
        pumpUntil(() -> last(2, "SessionClosed") != null);
        assertEquals(3L, last(2, "SessionClosed")[0]);
        assertEquals(false, last(2, "DrmSessionReady")[0]);
        assertTrue(lost[0]);

        // A session that is no longer open is refused at once.
        ShadowDrmBackend.jni(backend, "closeSession", 3L);
        // This Error is already recorded when closeSession returns, so no pumping is needed; its
        // arguments are handle 3, then 2 and 0.
        assertArrayEquals(new Object[] {3L, 2, 0}, last(2, "Error"));
    }

    @Test
    public void playReadyInitiatorIsAnsweredByTheLicenceServer() throws Exception {
        // The header gives the key id as standard base64 of 16 bytes and names the local server as
        // licence URL, plus custom data that must come back.
        Object backend = ShadowDrmBackend.create(DrmId.PLAYREADY, 3L);
        byte[] kidGuid = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        String initiator = "<PlayReadyInitiator><LicenseAcquisition><Header>"
                + "<WRMHEADER xmlns=\"http://schemas.microsoft.com/DRM/2007/03/PlayReadyHeader\" version=\"4.0.0.0\"><DATA>"
                + "<PROTECTINFO><KEYLEN>16</KEYLEN><ALGID>AESCTR</ALGID></PROTECTINFO>"
                + "<KID>" + Base64.encodeToString(kidGuid, Base64.NO_WRAP) + "</KID>"
                + "<LA_URL>" + server.url("/playready") + "</LA_URL></DATA></WRMHEADER>"
                + "</Header><CustomData>order-42</CustomData></LicenseAcquisition></PlayReadyInitiator>";
        // Handle 9 with the initiator MIME type; the backend fetches the licence itself, without
        // any post from the test.
        ShadowDrmBackend.jni(backend, "sendDRMMessage", 9L, "application/vnd.ms-playready.initiator+xml", initiator);
        pumpUntil(() -> last(3, "DrmMessageResult") != null);

        // HttpRequest records the URL and method the backend used.
        assertArrayEquals(new Object[] {server.url("/playready"), "POST"}, last(3, "HttpRequest"));
        Object[] result = last(3, "DrmMessageResult");
        // Arguments: the handle, the server's reply holding result 0 and the echoed custom data,
        // status 0, and the licence URL as argument 4.
        assertEquals(9L, result[0]);
        assertTrue((String) result[1], ((String) result[1]).contains("<DRM_RESULT>0</DRM_RESULT><CustomData>order-42</CustomData>"));
        assertEquals(0, result[2]);
        assertEquals(server.url("/playready"), result[4]);
        // The key id in UUID order, as the header names it.
        byte[] keyId = {4, 3, 2, 1, 6, 5, 8, 7, 9, 10, 11, 12, 13, 14, 15, 16};
        // The first three groups of the id are byte-reversed: 1,2,3,4 becomes 4,3,2,1, then 5,6
        // becomes 6,5 and 7,8 becomes 8,7, while the last eight bytes stay as they are.
        assertEquals(Integer.valueOf(Drm.DRM_KEY_STATUS_USABLE), keyStatus(3, keyId));
    }

    @Test
    public void widevineProvisionsTheDeviceBeforeTheSessionOpens() throws Exception {
        // Set before create, so the first session opens only after the backend posts a
        // provisioning request to this URL.
        ShadowMediaDrm.setProvisioningUrl(server.url("/provision?key=stand-in"));
        Object backend = ShadowDrmBackend.create(DrmId.WIDEVINE, 4L);
        ShadowDrmBackend.jni(backend, "openSession", 5L, "TEMPORARY");
        pumpUntil(() -> last(4, "SessionOpened") != null);

        Object[] request = last(4, "HttpRequest");
        // signedRequest is appended to the existing query with "&", and the original parameter
        // stays in front.
        assertTrue((String) request[0], ((String) request[0]).startsWith(server.url("/provision?key=stand-in&signedRequest=")));
        assertEquals("POST", request[1]);
        assertEquals(5L, last(4, "SessionOpened")[0]);
        // After provisioning, the session opens under handle 5 and is ready, with no Error.
        assertEquals(true, last(4, "DrmSessionReady")[0]);
        assertTrue(ShadowDrmBackend.upCalls(4, "Error").isEmpty());
    }

    @Test
    public void marlinMs3MessageGetsItsStreamAccessStatement() throws Exception {
        Object backend = ShadowDrmBackend.create(DrmId.MARLIN, 5L);
        // The backend GETs the statement from this URL; status 0 in argument 2 means it was
        // accepted.
        ShadowDrmBackend.jni(backend, "sendDRMMessage", 11L, "application/ms3+url", server.url("/ms3?sas=1"));
        pumpUntil(() -> last(5, "DrmMessageResult") != null);
        assertEquals(0, last(5, "DrmMessageResult")[2]);

        String kid = "0123456789abcdef0123456789abcdef";
        // The second message names the content by a hex kid. The wait needs a second
        // DrmMessageResult because the first is already recorded.
        ShadowDrmBackend.jni(backend, "sendDRMMessage", 11L, "application/ms3", "ms3://content urn:marlin:kid:" + kid);
        pumpUntil(() -> ShadowDrmBackend.upCalls(5, "DrmMessageResult").size() == 2);

        // The latest HTTP request is still the first message's GET, so the second message caused
        // no fetch; the key parsed from the hex kid is usable.
        assertArrayEquals(new Object[] {server.url("/ms3?sas=1"), "GET"}, last(5, "HttpRequest"));
        assertEquals(0, last(5, "DrmMessageResult")[2]);
        assertEquals(Integer.valueOf(Drm.DRM_KEY_STATUS_USABLE), keyStatus(5, StringUtils.hexStringToByteArray(kid)));
    }
}
