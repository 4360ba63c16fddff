package com.norsavex.core.sdk.uva.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaDrm;
import android.os.Looper;
import android.util.Base64;

import com.norsavex.core.sdk.uva.util.StringUtils;
import com.norsavex.core.sdk.uva.util.ThreadUtils;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The EME job as the engine drives it through DrmBackend's JNI entry points: the test plays the
 * native peer (calls in, callbacks recorded) and a ClearKey CDM (MediaDrm's native side).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class,
        shadows = {DrmBackendTest.ShadowClearKeyCdm.class, DrmBackendTest.ShadowNativePeer.class})
public class DrmBackendTest {
    @Implements(MediaDrm.class)
    public static class ShadowClearKeyCdm {
        private static int sSessions;

        @Implementation
        protected byte[] openSessionNative(int securityLevel) {
            return new byte[] {0x5e, (byte) ++sSessions};
        }

        @Implementation
        protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType,
                int keyType, HashMap<String, String> optionalParameters) {
            MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
            ReflectionHelpers.setField(request, "mData", "{\"kids\":[],\"type\":\"temporary\"}".getBytes());
            ReflectionHelpers.setField(request, "mDefaultUrl", "");
            return request;
        }
    }

    @Implements(className = "com.norsavex.core.sdk.uva.drm.DrmBackend", isInAndroidSdk = false)
    public static class ShadowNativePeer {
        static final Map<Long, String> sOpened = new HashMap<>();
        static final Map<Long, Integer> sMessages = new HashMap<>();
        static final Map<String, Integer> sKeyStatuses = new HashMap<>();
        static final Map<Long, Integer> sErrors = new HashMap<>();

        @Implementation
        protected void nativeOnSessionOpened(long peer, long sessionId, String id) {
            sOpened.put(sessionId, id);
        }

        @Implementation
        protected void nativeOnSessionMessage(long peer, long sessionId, int type, byte[] message, String url) {
            sMessages.put(sessionId, type);
        }

        @Implementation
        protected void nativeOnKeyStatusesChanged(long peer, long sessionId, byte[][] keyIds, int[] keyStates) {
            for (int i = 0; i < keyIds.length; i++) sKeyStatuses.put(StringUtils.byteArrayToHexString(keyIds[i]), keyStates[i]);
        }

        @Implementation
        protected void nativeOnError(long peer, long sessionId, int errorCode, int subErrorCode) {
            sErrors.put(sessionId, errorCode);
        }
    }

    private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // MediaDrm opens its first session on the thread pool; requests are retried every 20 ms.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(2);
        }
    }

    private static String b64url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Test
    public void licenceMakesTheKeyUsableAndThePipelineFindsItsSession() throws Exception {
        // A new process: the pipeline thread an earlier test's start-up made is not this test's.
        ReflectionHelpers.setStaticField(ThreadUtils.class, "initialized", false);
        ThreadUtils.initForTesting();
        Object backend = ReflectionHelpers.callStaticMethod(Class.forName(DrmBackend.class.getName()), "create",
                ClassParameter.from(String.class, "org.w3.clearkey"));
        ReflectionHelpers.callInstanceMethod(backend, "setNativePointer", ClassParameter.from(long.class, 1L));

        ReflectionHelpers.callInstanceMethod(backend, "openSession",
                ClassParameter.from(long.class, 7L), ClassParameter.from(String.class, "TEMPORARY"));
        pumpUntil(() -> ShadowNativePeer.sOpened.containsKey(7L));

        byte[] keyId = new byte[16];
        keyId[15] = 0x2a;
        String kid = b64url(keyId);
        ReflectionHelpers.callInstanceMethod(backend, "generateRequest",
                ClassParameter.from(long.class, 7L), ClassParameter.from(String.class, "keyids"),
                ClassParameter.from(byte[].class, ("{\"kids\":[\"" + kid + "\"]}").getBytes(StandardCharsets.UTF_8)));
        pumpUntil(() -> ShadowNativePeer.sMessages.containsKey(7L));
        assertEquals(Integer.valueOf(0), ShadowNativePeer.sMessages.get(7L));
        assertEquals(Integer.valueOf(Drm.DRM_KEY_STATUS_PENDING),
                ShadowNativePeer.sKeyStatuses.get(StringUtils.byteArrayToHexString(keyId)));

        String licence = "{\"keys\":[{\"kty\":\"oct\",\"kid\":\"" + kid + "\",\"k\":\"" + b64url(new byte[16]) + "\"}]}";
        ReflectionHelpers.callInstanceMethod(backend, "updateSession",
                ClassParameter.from(long.class, 7L), ClassParameter.from(byte[].class, licence.getBytes(StandardCharsets.UTF_8)));
        pumpUntil(() -> Integer.valueOf(Drm.DRM_KEY_STATUS_USABLE).equals(
                ShadowNativePeer.sKeyStatuses.get(StringUtils.byteArrayToHexString(keyId))));

        assertEquals(Integer.valueOf(Drm.DRM_KEY_STATUS_USABLE),
                ShadowNativePeer.sKeyStatuses.get(StringUtils.byteArrayToHexString(keyId)));
        assertEquals(0, ShadowNativePeer.sErrors.size());
        byte[] sessionId = ReflectionHelpers.callInstanceMethod(backend, "findDrmSessionIDByKeyID",
                ClassParameter.from(byte[].class, keyId.clone()));
        assertEquals(ShadowNativePeer.sOpened.get(7L), StringUtils.byteArrayToHexString(sessionId));
        assertNull(ReflectionHelpers.callInstanceMethod(backend, "findDrmSessionIDByKeyID",
                ClassParameter.from(byte[].class, new byte[16])));
    }
}
