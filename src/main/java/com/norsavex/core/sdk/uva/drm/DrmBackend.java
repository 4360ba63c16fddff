/*
 * Bridges a native media pipeline to a Java DRM engine. Native code calls the private JNI methods
 * to open, generate, update, close, load or remove sessions and to send DRM messages; each call
 * becomes a request object in a FIFO queue. A single state field lets at most one request run at a
 * time. The first request queued while uninitialized starts the Drm's init with the stored
 * security level, and a 20 ms repost keeps draining the queue while requests wait. DrmClientImpl
 * callbacks return the state to INITIALIZED and forward results to native code, and HTTP traffic
 * from the delegates goes to native code with each callback held until onHttpResponse answers it.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.chromium.base.ThreadUtils;
import org.jni_zero.JNINamespace;

/**
 * The JNI namespace ties the native declarations below to their native handlers, so renaming this
 * class or its native methods breaks that binding.
 */
@JNINamespace("uvabackend::drm")
class DrmBackend {
    private static final String TAG = "quarenex_DrmBackend";

    /**
     * Each native callback takes nativePointer first; that field is zero until setNativePointer
     * runs and again after release.
     */
    private native void nativeOnSessionOpened(long nativeDrmBackend, long sessionId, String id);

    private native void nativeOnError(long nativeDrmBackend, long sessionId, int errorCode, int subErrorCode);

    private native void nativeOnDrmMessageResult(long nativeDrmBackend, long sessionId, String message,
                                                 int result, String infoBanner, String licenseServerUrl);

    /**
     * Header names and values are sent as two arrays built from the header map's keySet and values
     * views; encodedDataIfAny may be null.
     */
    private native void nativeOnHttpRequest(long nativeDrmBackend, String url, String method,
                                            String[] headerNames, String[] headerValues, String contentType,
                                            byte[] encodedDataIfAny, HttpClientCallback callback);

    private native void nativeOnSessionMessage(long nativeDrmBackend, long sessionId, int messageType,
                                               byte[] message, String url);

    /**
     * keyIds[i] and keyStates[i] describe the same key.
     */
    private native void nativeOnKeyStatusesChanged(long nativeDrmBackend, long sessionId, byte[][] keyIds,
                                                   int[] keyStates);

    private native void nativeOnSessionClosed(long nativeDrmBackend, long sessionId);

    private native void nativeOnSessionUpdated(long nativeDrmBackend, long sessionId);

    /**
     * Called with true when the Drm finishes init, and with false when it is torn down by release
     * or by its last session closing.
     */
    private native void nativeOnDrmSessionReady(long nativeDrmBackend, boolean isReady);

    /**
     * NOT_INITIALIZED_NO_NATIVE_POINTER lasts until setNativePointer. In NOT_INITIALIZED the next
     * queued request starts init. INITIALIZING waits for onInitialized or onError, INITIALIZED is
     * idle, PROCESSING has one request in flight, and RELEASED is final and turns every client
     * callback into a no-op.
     */
    private enum State {
        NOT_INITIALIZED_NO_NATIVE_POINTER,
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED,
        PROCESSING,
        RELEASED,
    }

    private long nativePointer;
    private String drmId;
    private State state;
    private Drm drm;
    /**
     * Passed to drm.init on each initialization; it starts at 0 and is replaced only by
     * setMinimalRobustnessLevel.
     */
    private int securityLevel;
    /**
     * Non-null only while a DrmMessageRequest is in flight; client callbacks are then routed to it
     * instead of straight to native code.
     */
    private DrmMessageProcessor messageProcessor;
    /**
     * Armed while NOT_INITIALIZED, so that an init failure is reported in the form that suits the
     * request which triggered init; onError consumes it, and onInitialized and release clear it.
     */
    private Consumer<Long> errorCallback;

    /**
     * Returns null instead of throwing when the constructor fails, for example on an unsupported
     * drmId.
     */
    private static DrmBackend create(String drmId) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.throwIfNotOnPipelineThread();
        try {
            return new DrmBackend(drmId);
        } catch (Exception e) {
            Log.e(TAG, "Unable to create DrmBackend instance", e);
            return null;
        }
    }

    /**
     * These static capability queries check the pipeline thread and then delegate to
     * DrmCapabilities; they need no instance.
     */
    private static boolean isSecureVideoDecoderRequired(String drmId, String[] mimeTypes) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.throwIfNotOnPipelineThread();
        return DrmCapabilities.isSecureVideoDecoderRequired(drmId, mimeTypes);
    }
    private static String[] getSupportedDrmIds() {
        com.norsavex.core.sdk.uva.util.ThreadUtils.throwIfNotOnPipelineThread();
        return DrmCapabilities.getSupportedDrmIds();
    }

    private static boolean isPersistentLicenseSupported(String drmId) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.throwIfNotOnPipelineThread();
        return DrmCapabilities.isPersistentLicenseSupported(drmId);
    }

    final private ThreadUtils.a_2 threadChecker = new ThreadUtils.a_2();

    /**
     * process() only starts the work on the Drm; completion arrives later through a DrmClientImpl
     * callback, which moves the state back to INITIALIZED.
     */
    private interface DrmRequest {
        long getSessionId();
        void process();
    }

    /**
     * Each handler checks the state first, returns silently after release and throws
     * IllegalStateException in states where its callback is not expected.
     */
    private final class DrmClientImpl implements DrmClient {
        @Override
        public void onInitialized() {
            threadChecker.a();
            switch (state) {
                case INITIALIZING:
                    break;
                case RELEASED:
                    return;
                default:
                    throwInvalidState();
            }

            // This handler does not run the request that triggered init; the queue's next 20 ms
            // retry finds INITIALIZED and starts it.
            state = State.INITIALIZED;
            errorCallback = null;
            nativeOnDrmSessionReady(nativePointer, true);
        }

        @Override
        public void onSessionOpened(long sessionId, String sessionName) {
            threadChecker.a();
            switch (state) {
                case PROCESSING:
                    // While a DRM message is processed, the session opening belongs to that work,
                    // so the processor consumes it and the state stays PROCESSING; otherwise this
                    // completes an OpenSessionRequest.
                    if (messageProcessor != null) {
                        messageProcessor.onSessionOpened();
                        return;
                    }

                    state = State.INITIALIZED;
                    nativeOnSessionOpened(nativePointer, sessionId, sessionName);
                    return;
                case RELEASED:
                    return;
                default:
                    throwInvalidState();
            }
        }

        @Override
        public void onSessionMessage(long sessionId, int messageType, Runnable options, byte[] message,
                                     String defaultUrl) {
            threadChecker.a();
            switch (state) {
                case INITIALIZED:
                    // With no request in flight, only message type 3 is allowed; it falls through
                    // and is forwarded unchanged, and the state stays INITIALIZED.
                    if (messageType != 3) {
                        throwInvalidState();
                    }
                    // Fallthrough.
                case PROCESSING:
                    if (messageProcessor != null) {
                        messageProcessor.onSessionMessage(messageType, options, message, defaultUrl);
                    } else {
                        // Only message type 0 frees the queue by returning to INITIALIZED; other
                        // types are forwarded while the request stays in flight.
                        if (messageType == 0) {
                            state = State.INITIALIZED;
                        }
                        nativeOnSessionMessage(nativePointer, sessionId, messageType, message,
                                defaultUrl);
                    }
                    break;
                case RELEASED:
                    return;
                default:
                    throwInvalidState();
            }
        }

        @Override
        public void onKeyStatusesChanged(long sessionId, Map<DrmKeyId, Integer> keyStatuses) {
            threadChecker.a();
            switch (state) {
                case INITIALIZED:
                case PROCESSING:
                    // Key statuses may change while idle or mid-request, and this never changes
                    // state. The map is flattened in entry order, so two entries give
                    // ids[0]/statuses[0] and ids[1]/statuses[1].
                    final int length = keyStatuses.size();
                    final byte[][] ids = new byte[length][];
                    final int[] statuses = new int[length];
                    int i = 0;
                    for (Map.Entry<DrmKeyId, Integer> entry : keyStatuses.entrySet()) {
                        ids[i] = entry.getKey().array();
                        statuses[i] = entry.getValue();
                        i++;
                    }

                    nativeOnKeyStatusesChanged(nativePointer, sessionId, ids, statuses);
                    break;
                case RELEASED:
                    return;
                default:
                    throwInvalidState();
            }
        }

        @Override
        public void onSessionUpdated(long sessionId, byte[] securityKeyId) {
            threadChecker.a();
            switch (state) {
                case PROCESSING:
                    // An update that is part of a DRM message goes to the processor; otherwise it
                    // ends an UpdateSessionRequest.
                    if (messageProcessor != null) {
                        messageProcessor.onSessionUpdated(securityKeyId);
                    } else {
                        state = State.INITIALIZED;
                        nativeOnSessionUpdated(nativePointer, sessionId);
                    }
                    break;
                case RELEASED:
                    return;
                default:
                    throwInvalidState();
            }
        }

        @Override
        public void onSessionClosed(long sessionId) {
            threadChecker.a();
            switch (state) {
                case PROCESSING:
                    // Closing the last active session tears the Drm down: native code is told the
                    // DRM is not ready, the Drm is released, and the next queued request
                    // re-initializes it.
                    if (drm.hasActiveSessions()) {
                        state = State.INITIALIZED;
                    } else {
                        state = State.NOT_INITIALIZED;
                        // This must follow the state change, because prepareErrorCallback arms the
                        // callback only in NOT_INITIALIZED.
                        prepareErrorCallback();
                        nativeOnDrmSessionReady(nativePointer, false);
                        drm.release();
                    }
                    // The close itself is reported in both branches, after any readiness change.
                    nativeOnSessionClosed(nativePointer, sessionId);
                    break;
                case RELEASED:
                    return;
                default:
                    throwInvalidState();
            }
        }

        @Override
        public void onError(long sessionId, int code, int subCode, Severity severity) {
            threadChecker.a();
            switch (state) {
                case INITIALIZING:
                    if (messageProcessor != null) {
                        Log.e(TAG, "DRM message processor is present during initialization");
                        throwInvalidState();
                    }
                    // An init failure is reported through the callback armed by the request that
                    // started init. Every waiting request is then dropped and the Drm released, so
                    // the next enqueued request starts a fresh init.
                    errorCallback.accept(sessionId);
                    errorCallback = null;
                    requestQueue.clear();
                    drm.release();
                    state = State.NOT_INITIALIZED;
                    break;
                case PROCESSING:
                    if (messageProcessor != null) {
                        messageProcessor.onError();
                    } else {
                        nativeOnError(nativePointer, sessionId, code, subCode);
                        state = State.INITIALIZED;
                    }
                    break;
                case INITIALIZED:
                    // A critical error while idle is sent to every session the Drm holds, and the
                    // sessions are listed before release; a lesser error goes only to the named
                    // session and leaves the Drm usable.
                    if (severity == Severity.CRITICAL) {
                        notifyAllSessionsError(code, subCode);
                        requestQueue.clear();
                        drm.release();
                        state = State.NOT_INITIALIZED;
                    } else {
                        nativeOnError(nativePointer, sessionId, code, subCode);
                    }
                    break;
                case RELEASED:
                    return;
                default:
                    throwInvalidState();
            }
        }
    }

    /**
     * The head is removed only when it starts to run, so a non-empty queue in INITIALIZED means
     * work is waiting.
     */
    private final ArrayDeque<DrmRequest> requestQueue = new ArrayDeque<>();
    /**
     * Several ids map to the same delegate type, and any other id throws. Field initializers run
     * before this body, so httpClient is already set when it is passed to the delegates.
     */
    private DrmBackend(String drmId) {
        switch (drmId) {
            case "com.microsoft.playready":
            case "com.microsoft.playready.recommendation.3000":
            case "com.microsoft.playready.recommendation":
            case "com.youtube.playready":
            case "urn:dvb:casystemid:19219":
                this.drm = new Drm(new DrmClientImpl(), new PlayReadyDrmDelegate(httpClient));
                break;
            case "com.widevine.alpha":
            case "urn:dvb:casystemid:19156":
                this.drm = new Drm(new DrmClientImpl(), new WidevineDrmDelegate(httpClient));
                break;
            case "urn:dvb:casystemid:19188":
                this.drm = new Drm(new DrmClientImpl(), new MarlinDrmDelegate(httpClient));
                break;
            case "org.w3.clearkey":
                this.drm = new Drm(new DrmClientImpl(), new ClearKeyDrmDelegate());
                break;
            default:
                throw new RuntimeException("Unsupported DRM id: "+ drmId);
        }
        this.drmId = drmId;
        this.securityLevel = 0;
        // Requests cannot be queued until setNativePointer leaves this state.
        this.state = State.NOT_INITIALIZED_NO_NATIVE_POINTER;
    }

    private void notifyAllSessionsError(int code, int subCode) {
        for (DrmSession session : drm.getDrmSessions()) {
            nativeOnError(nativePointer, session.getId(), code, subCode);
        }
    }

    /**
     * Entry point for the delayed retry posted by processNextRequest.
     */
    private void drainRequests() {
        processNextRequest();
    }

    /**
     * Advances the queue one step according to state. INITIALIZING and PROCESSING wait;
     * INITIALIZED pops and starts the head; NOT_INITIALIZED starts init without popping. Example:
     * openSession on a fresh backend moves NOT_INITIALIZED to INITIALIZING, onInitialized sets
     * INITIALIZED, and the retry 20 ms later pops the request and sets PROCESSING.
     */
    private void processNextRequest() {
        // The empty check lets a retry posted before release or an error do nothing, since both
        // clear the queue.
        if (!requestQueue.isEmpty()) {
            switch (state) {
                case INITIALIZING:
                case PROCESSING:
                    break;
                case INITIALIZED:
                    final DrmRequest nextRequest = requestQueue.poll();
                    // State is set before process(), so any callback, even one delivered during
                    // process(), sees PROCESSING.
                    state = State.PROCESSING;
                    nextRequest.process();
                    break;
                case NOT_INITIALIZED:
                    state = State.INITIALIZING;
                    drm.init(securityLevel);
                    break;
                default:
                    throwInvalidState();
            }
        }
        // Retry later while requests are still waiting.
        if (!requestQueue.isEmpty()) {
            // Client callbacks never call back into the queue, so this repost is what starts the
            // next request after one completes; it stops once the queue is empty.
            com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(() -> {
                drainRequests();
            }, 20L);
        }
    }

    /**
     * Only a request entering an empty queue starts processing directly; later ones are picked up
     * by the retry chain that the first one started.
     */
    private void enqueueRequest(DrmRequest request) {
        switch (state) {
            case NOT_INITIALIZED:
            case INITIALIZING:
            case INITIALIZED:
            case PROCESSING:
                break;
            default:
                throwInvalidState();
        }

        requestQueue.add(request);
        if (requestQueue.size() == 1) {
            processNextRequest();
        }
    }

    /**
     * Generic error with code and sub-code 0, armed as errorCallback for session operations.
     */
    private void reportError(long sessionId) {
        nativeOnError(nativePointer, sessionId, 0, 0);
    }

    /**
     * Reports a failed DRM message with result 2 and no message, banner or URL; sendDRMMessage
     * arms it as errorCallback.
     */
    private void reportDrmMessageFailure(long sessionId) {
        nativeOnDrmMessageResult(nativePointer, sessionId, null, 2, null, null);
    }

    private void throwInvalidState() {
        throw new IllegalStateException("current state: "+ state);
    }

    /**
     * The other drm.release() calls keep the object for a later re-init; this one also drops the
     * reference, for final teardown.
     */
    private void releaseDrm() {
        drm.release();
        drm = null;
    }

    /**
     * Arms the generic report only when the next request will trigger init; in other states the
     * current callback is left as it is.
     */
    private void prepareErrorCallback() {
        if (state == State.NOT_INITIALIZED) {
            errorCallback = sessionId -> this.reportError(sessionId);
        }
    }

    //  JNI METHODS

    // Accessed through JNI.
    private void setNativePointer(long nativePointer) {
        threadChecker.a();
        // Allowed once, from the initial state; moving to NOT_INITIALIZED is what allows requests
        // to be queued.
        if (state != State.NOT_INITIALIZED_NO_NATIVE_POINTER) {
            throwInvalidState();
        }
        state = State.NOT_INITIALIZED;
        this.nativePointer = nativePointer;
    }

    private void onHttpResponse(String contentType, byte[] result, HttpClientCallback callback) {
        threadChecker.a();
        // Removing the callback first ends pendingCallbacks' hold on it before the response is
        // handed over.
        pendingCallbacks.remove(callback);
        callback.onHttpResponse(contentType, result);
    }

    private void release() {
        threadChecker.a();
        final boolean shouldReleaseDrm;
        // In INITIALIZED or PROCESSING, native code first hears that the DRM is not ready. In
        // NOT_INITIALIZED the Drm is not released, because it was never set up or is already torn
        // down. Clearing the queue, callback, processor and pointer keeps later work from reaching
        // native code.
        switch (state) {
            case INITIALIZING:
                shouldReleaseDrm = true;
                break;
            case INITIALIZED:
            case PROCESSING:
                nativeOnDrmSessionReady(nativePointer, false);
                shouldReleaseDrm = true;
                break;
            case NOT_INITIALIZED:
                shouldReleaseDrm = false;
                break;
            default:
                throwInvalidState();
                // This line is never reached after the throw, but it lets the compiler see the
                // final local as definitely assigned.
                shouldReleaseDrm = true;
        }
        errorCallback = null;
        requestQueue.clear();
        nativePointer = 0;
        messageProcessor = null;
        if (shouldReleaseDrm) {
            releaseDrm();
        }
        state = State.RELEASED;
    }

    private void sendDRMMessage(long sessionId, String mimeType, String content) {
        threadChecker.a();
        DrmMessage message = new DrmMessage(sessionId, mimeType, content);
        // Deliver any error associated with the current message
        // to the backend.
        if (state == State.NOT_INITIALIZED) {
            errorCallback = session -> this.reportDrmMessageFailure(session);
        }
        // Unlike the other entry points, this does not call prepareErrorCallback, so when the
        // request triggers init it reports through reportDrmMessageFailure.
        enqueueRequest(new DrmMessageRequest(message));
    }

    /**
     * While its processor exists, DrmClientImpl sends session events to it, and the request ends
     * only when the processor reports onDrmMessageResult.
     */
    private class DrmMessageRequest implements DrmRequest {
        private final DrmMessage message;
        public DrmMessageRequest(DrmMessage message) {
            this.message = message;
        }

        @Override
        public long getSessionId() {
            return message.getId();
        }

        @Override
        public void process() {
            // Requests run one at a time, so a processor left over here means an earlier message
            // never reported its result.
            if (messageProcessor != null) {
                throw new RuntimeException("Already processing a DRM message");
            }
            messageProcessor = new DrmMessageProcessor(drm, new DrmMessageProcessorClient() {
                @Override
                public void onDrmMessageResult(long mediaSessionId, String message,
                                               int result, String licenseServerUrl) {
                    threadChecker.a();
                    switch (state) {
                        case PROCESSING:
                            // The state returns to INITIALIZED and the processor is cleared before
                            // native code is notified, so the queue can take the next request; the
                            // banner argument is passed as null.
                            state = State.INITIALIZED;
                            break;
                        case RELEASED:
                            return;
                        default:
                            throwInvalidState();
                    }

                    messageProcessor = null;
                    nativeOnDrmMessageResult(nativePointer, mediaSessionId, message,
                            result, null, licenseServerUrl);
                }
            });
            messageProcessor.process(message);
        }
    }

    private void openSession(long sessionId, String sessionTypeName) {
        threadChecker.a();
        // The type name is parsed when the call arrives, not when the request runs.
        final DrmSession.Type sessionType = DrmSession.sessionTypeFromString(sessionTypeName);
        prepareErrorCallback();
        enqueueRequest(new OpenSessionRequest(sessionId, sessionType));
    }

    private boolean canUpdateDrmSession() {
        threadChecker.a();
        // Asks the delegate directly, outside the request queue.
        return drm.getDrmDelegate().canUpdateDrmSession();
    }


    /*
     * Maps the robustness string to the security level used when the DRM
     * is next initialized.
     */
    private void setMinimalRobustnessLevel(String robustnessLevel) {
        threadChecker.a();
        // Only drm.init reads this value, so a Drm that is already initialized keeps its level
        // until it is torn down and initialized again.
        securityLevel = DrmCapabilities.getSecurityLevelFromRobustnessString(drmId, robustnessLevel);
    }

    private void generateRequest(long sessionId, String mimeType, byte[] initData) {
        threadChecker.a();
        prepareErrorCallback();
        enqueueRequest(new GenerateRequestRequest(sessionId, mimeType, initData));
    }

    private int getConnectedHdcpLevel() {
        threadChecker.a();
        // Queried directly on the Drm, outside the request queue.
        return drm.getConnectedHdcpLevel();
    }

    private void closeSession(long sessionId) {
        threadChecker.a();
        // The session is checked at once, outside the queue; an inactive id gets error code 2
        // right away and nothing is queued.
        if (!drm.isSessionActive(sessionId)) {
            Log.w(TAG, String.format(
                    "closeSession(%s) session inactive, sending error",
                    sessionId));
            nativeOnError(nativePointer, sessionId, 2, 0);
            return;
        }

        prepareErrorCallback();
        enqueueRequest(new CloseSessionRequest(sessionId));
    }

    private void updateSession(long sessionId, byte[] response) {
        threadChecker.a();
        prepareErrorCallback();
        // Like the other session entry points, this arms the generic error report in case the
        // request has to start init.
        enqueueRequest(new UpdateSessionRequest(sessionId, response));
    }

    private void loadPersistentSession(long sessionId, String id) {
        threadChecker.a();
        prepareErrorCallback();
        enqueueRequest(new LoadPersistentSessionRequest(sessionId, id));
    }

    private void removePersistentSession(long sessionId) {
        threadChecker.a();
        prepareErrorCallback();
        enqueueRequest(new RemovePersistentSessionRequest(sessionId));
    }

    public byte[] findDrmSessionIDByKeyID(byte[] keyId) {
        threadChecker.a();
        // Runs directly on the Drm without queuing, and can be called from outside this class.
        return drm.findDrmSessionIDByKeyID(keyId);
    }

    /**
     * Creates a MediaCrypto object through the underlying {@link Drm}.
     */
    private MediaCrypto createMediaCrypto(byte[] sessionId) throws MediaCryptoException {
        threadChecker.a();
        // Bypasses the queue, like the other direct queries.
        return drm.createMediaCrypto(sessionId);
    }

    /**
     * Each request class below stores its arguments when the call arrives and passes them to the
     * matching Drm method in process().
     */
    private class OpenSessionRequest implements DrmRequest {
        private final long sessionId;
        private final DrmSession.Type sessionType;

        public OpenSessionRequest(long sessionId, DrmSession.Type sessionType) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
        }

        @Override
        public long getSessionId() {
            return sessionId;
        }

        @Override
        public void process() {
            drm.openSession(sessionId, sessionType);
        }
    }

    private class GenerateRequestRequest implements DrmRequest {
        private final long sessionId;
        private final String mimeType;
        private final byte[] initData;

        public GenerateRequestRequest(long sessionId, String mimeType, byte[] initData) {
            this.sessionId = sessionId;
            this.mimeType = mimeType;
            this.initData = initData;
        }

        @Override
        public long getSessionId() {
            return sessionId;
        }

        @Override
        public void process() {
            drm.generateRequest(sessionId, mimeType, initData);
        }
    }

    private class CloseSessionRequest implements DrmRequest {
        private final long sessionId;

        public CloseSessionRequest(long sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public long getSessionId() {
            return sessionId;
        }

        @Override
        public void process() {
            drm.closeSession(sessionId);
        }
    }

    private class UpdateSessionRequest implements DrmRequest {
        private final long sessionId;
        private final byte[] response;

        public UpdateSessionRequest(long sessionId, byte[] response) {
            this.sessionId = sessionId;
            this.response = response;
        }

        @Override
        public long getSessionId() {
            return sessionId;
        }

        @Override
        public void process() {
            // The two middle arguments are passed as null; only the response bytes come from
            // native code.
            drm.updateSession(sessionId, null, null, response);
        }
    }

    private class LoadPersistentSessionRequest implements DrmRequest {
        private final long sessionId;
        private final String persistentSessionId;

        public LoadPersistentSessionRequest(long sessionId, String persistentSessionId) {
            this.sessionId = sessionId;
            this.persistentSessionId = persistentSessionId;
        }

        @Override
        public long getSessionId() {
            return sessionId;
        }

        @Override
        public void process() {
            drm.loadPersistentSession(sessionId, persistentSessionId);
        }
    }

    private class RemovePersistentSessionRequest implements DrmRequest {
        private final long sessionId;

        public RemovePersistentSessionRequest(long sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public long getSessionId() {
            return sessionId;
        }

        @Override
        public void process() {
            drm.removePersistentSession(sessionId);
        }
    }

    /**
     * Holds each HttpClientCallback handed to native code until onHttpResponse removes it, keeping
     * a Java reference while the request is out.
     */
    private final Set<HttpClientCallback> pendingCallbacks = new HashSet<>();

    /**
     * The network delegates share this client; each request becomes a nativeOnHttpRequest call,
     * and its answer comes back through onHttpResponse.
     */
    private final HttpClient httpClient = new HttpClient() {
        // The match ignores case; with several matching keys the first in iteration order wins,
        // and no match yields null.
        private String findContentType(Map<String, String> headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    return header.getValue();
                }
            }
            return null;
        }

        @Override
        public void executeRequest(String method, String url, Map<String, String> headers,
                                   String postDataType, byte[] encodedDataIfAny, HttpClientCallback callback) {
            threadChecker.a();
            // If no postDataType is given, the value of the first header whose name matches
            // Content-Type in any case is used instead.
            if (postDataType == null && headers != null) {
                postDataType = findContentType(headers);
            }
            pendingCallbacks.add(callback);
            // A null header map becomes two empty arrays.
            nativeOnHttpRequest(nativePointer, url, method,
                    headers != null ? headers.keySet().toArray(new String[0]) : new String[0],
                    headers != null ? headers.values().toArray(new String[0]) : new String[0],
                    postDataType, encodedDataIfAny, callback);
        }
    };

}
