/*
 * Bridges a native DRM protection context to decoder setup by handing out MediaCryptoBridge
 * objects for key ids. While the DRM session is not ready, callers queue a request with
 * createMediaCrypto(keyID, callback) and get back a request id. When onDrmSessionReady(true)
 * arrives, each queued request is served through the synchronous createMediaCrypto; on false, each
 * one gets null and the session-lost callback runs. The two createMediaCrypto forms are strictly
 * split by readiness, so callers must check isSessionReady first. setOnDrmSessionLost registers or
 * releases the lost callback with the native context.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCrypto;
import android.util.Base64;

import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Consumer;

import org.jni_zero.JNINamespace;

@JNINamespace("uvabackend::media")
class AndroidProtectionContext {

    public static final long INVALID_ID = 0;

    private Runnable drmSessionLostCallback;
    private final long nativeContext;
    private boolean sessionReady;
    /**
     * Ids start at 0 and rise by one per queued request; this object never hands out the same id
     * twice.
     */
    private long nextRequestId;
    /**
     * Maps request id to MediaCryptoContext; emptied whenever the session becomes ready or is
     * lost.
     */
    HashMap pendingCryptoConsumers;
    private final Logger logger;

    private static class MediaCryptoContext {
        MediaCryptoContext(byte[] key, Consumer<MediaCryptoBridge> consumer) {
            this.key = key;
            this.consumer = consumer;
        }

        public byte[] key;
        public Consumer<MediaCryptoBridge> consumer;
    };

    public boolean canUpdateDrmSession() {
        return nativeCanUpdateDrmSession(nativeContext);
    }

    public byte[] findDrmSessionIDbyKeyID(byte[] keyID) {
        return nativeFindDrmSessionIDByKeyID(nativeContext, keyID);
    }

    public boolean isSecureVideoDecoderRequired() {
        return nativeIsSecureVideoDecoderRequired(nativeContext);
    }

    public boolean isSessionReady() {
        return sessionReady;
    }

    /**
     * The flag is set before resolvePendingRequests runs because that method calls the synchronous
     * createMediaCrypto, which requires a ready session.
     */
    private void onDrmSessionReady(boolean status) {
        sessionReady = status;
        if (status) {
            logger.i("onDrmSessionReady(%s)", status);
            resolvePendingRequests();
        } else {
            logger.w("onDrmSessionReady(%s)", status);
            failPendingRequests();
            Runnable lostCallback = this.drmSessionLostCallback;
            if (lostCallback != null) {
                lostCallback.run();
            }
        }
    }

    public long getId() {
        return nativeGetId(nativeContext);
    }

    /**
     * Clears the lost callback and unregisters it with the native context; pending requests are
     * left as they are.
     */
    public void release() {
        setOnDrmSessionLost(null);
    }

    /**
     * Only drops the Java callback; unlike setOnDrmSessionLost(null), the native registration
     * stays.
     */
    public void removeOnDrmSessionLostCallback() {
        this.drmSessionLostCallback = null;
    }

    public void setOnDrmSessionLost(Runnable callback) {
        this.drmSessionLostCallback = callback;
        if (callback == null) {
            nativeReleaseDrmSessionCallback(nativeContext);
        } else {
            nativeSetDrmSessionCallback(nativeContext);
        }
    }

    /**
     * Requires a ready session. Returns null when native code yields no MediaCrypto or throws; the
     * exception is logged with the key id in Base64.
     */
    public MediaCryptoBridge createMediaCrypto(byte[] keyID) {
        MediaCrypto mediaCrypto = null;

        PipelineFatalError.throwIf(!isSessionReady(), logger.getId(),
                "DRM session is not ready, create MediaCryptoBridge asynchronously");

        try {
            mediaCrypto = nativeCreateMediaCrypto(nativeContext, keyID);
            return mediaCrypto == null ? null : new MediaCryptoBridge(mediaCrypto, logger.getId());
        } catch (Exception e) {
            logger.e(e, "createMediaCrypto(keyID:%s), failed to create media crypto, returning null",
                Base64.encodeToString(keyID, Base64.NO_WRAP));
            return null;
        }
    }

    /**
     * Requires a session that is not ready. The callback later gets a bridge, or null if creation
     * fails or the session is lost. Example: on a new context the first two calls return 0 and 1.
     */
    public long createMediaCrypto(byte[] keyID, Consumer<MediaCryptoBridge> callback) {
        PipelineFatalError.throwIf(isSessionReady(), logger.getId(),
                "DRM session is ready, create MediaCryptoBridge synchronously");

        final long requestID = this.nextRequestId;
        this.pendingCryptoConsumers.put(this.nextRequestId,
            new MediaCryptoContext(keyID, callback));
        this.nextRequestId++;
        return requestID;
    }

    /**
     * Removing an id stops its callback from firing; an unknown id does nothing.
     */
    public void erasePendigCryptoConsumer(long requestID) {
        this.pendingCryptoConsumers.remove(requestID);
    }

    /**
     * Each consumer is called in turn, possibly with null; the map is cleared only after all have
     * run.
     */
    private void resolvePendingRequests() {
        Iterator<Long> iter = this.pendingCryptoConsumers.keySet().iterator();
        while (iter.hasNext()) {
            Long requestID = iter.next();
            MediaCryptoContext context = (MediaCryptoContext)this.pendingCryptoConsumers.get(requestID);
            MediaCryptoBridge crypto = createMediaCrypto(context.key);
            context.consumer.accept(crypto);
        }
        this.pendingCryptoConsumers.clear();
    }

    private void failPendingRequests() {
        Iterator<Long> iter = this.pendingCryptoConsumers.keySet().iterator();
        while (iter.hasNext()) {
            Long requestID = iter.next();
            MediaCryptoContext context = (MediaCryptoContext)this.pendingCryptoConsumers.get(requestID);
            context.consumer.accept(null);
        }
        this.pendingCryptoConsumers.clear();
    }

    /**
     * A new context starts not ready, so the first requests must use the callback form.
     */
    public AndroidProtectionContext(long nativeContext, String mediaPipelineId) {
        this.nativeContext = nativeContext;
        this.sessionReady = false;
        this.nextRequestId = 0;
        this.pendingCryptoConsumers = new HashMap<>();
        logger = Logger.make(this.getClass().getSimpleName(), mediaPipelineId);
    }

    /**
     * Two nulls count as the same and one null does not; otherwise the native ids are compared.
     */
    public static boolean isSame(AndroidProtectionContext left, AndroidProtectionContext right) {
        return (left == null && right == null) ||
            (right != null && left != null && left.getId() == right.getId());
    }

    private native MediaCrypto nativeCreateMediaCrypto(long nativeContext, byte[] keyID);
    private native boolean nativeIsSecureVideoDecoderRequired(long nativeContext);
    private native boolean nativeCanUpdateDrmSession(long nativeContext);
    private native byte[] nativeFindDrmSessionIDByKeyID(long nativeContext, byte[] keyID);
    private native long nativeGetId(long nativeContext);
    private native void nativeSetDrmSessionCallback(long nativeContext);
    private native void nativeReleaseDrmSessionCallback(long nativeContext);
}
