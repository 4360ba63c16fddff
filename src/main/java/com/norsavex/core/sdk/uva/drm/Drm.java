/*
 * Wraps an Android MediaDrm instance in a small state machine (IDLE, PROVISIONING, READY, ERROR)
 * that opens, updates, persists and closes DRM sessions for a DrmClient. A DrmDelegate supplies
 * platform-specific steps such as creating MediaDrm and MediaCrypto, preprocessing responses and
 * fetching provisioning data. init opens a MediaDrm and its media crypto session on a thread pool,
 * and finishInit then adopts them on the pipeline thread, first going through device provisioning
 * when MediaDrm reports it is not provisioned. Session methods require READY, look sessions up in
 * the shared DrmSessionManager, and report outcomes to the client as notifications posted to the
 * pipeline thread. Key statuses come either from MediaDrm's key status callback or, when the
 * delegate turns it off, from queried statuses and events.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.util.Log;

import com.norsavex.core.sdk.uva.util.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.chromium.base.ThreadUtils;

/**
 * Instance fields are read and written without synchronization; background results reach them only
 * through callbacks posted with postToPipelineThread.
 */
class Drm {
    /**
     * IDLE before init and after release; PROVISIONING while a provisioning response is awaited;
     * READY once the media crypto session is open and listeners are set; ERROR after
     * handleException, which only release leaves.
     */
    private enum State {
        IDLE,
        PROVISIONING,
        READY,
        ERROR,
    }

    public interface OnMediaDrmInitializedCallback {
        void onMediaDrmInitialized();
    }

    /**
     * Runs on the thread pool and keeps any exception in mInitializeDrmException instead of
     * throwing it, so finishInit can rethrow it on the pipeline thread and tell
     * NotProvisionedException apart from other failures. Its public fields are read after the
     * callback runs, by finishInit or by releaseStaleInit.
     */
    private static final class InitializeDrmSessionRunnable implements Runnable {
        public MediaDrm mMediaDrm;
        public DrmSession mMediaCryptoDrmSession;
        public DrmSessionManager mDrmSessionManager;
        public Exception mInitializeDrmException;
        public int mRequestedSecurityLevel;

        private OnMediaDrmInitializedCallback callback;

        private InitializeDrmSessionRunnable(MediaDrm mediaDrm,
                                             int requestedSecurityLevel,
                                             OnMediaDrmInitializedCallback callback){
            mMediaDrm = mediaDrm;
            this.callback = callback;
            this.mRequestedSecurityLevel = requestedSecurityLevel;
            mInitializeDrmException = null;
        }

        @Override
        public void run(){
            // The manager is created before the open attempt, so even when opening fails with
            // NotProvisionedException finishInit gets a manager to retry with after provisioning.
            mDrmSessionManager = new DrmSessionManager(mMediaDrm);
            try {
                mMediaCryptoDrmSession = mDrmSessionManager.openMediaCryptoDrmSession(mRequestedSecurityLevel);
            }catch (Exception e){
                mInitializeDrmException = e;
            }
            // Posted whether or not opening succeeded, so the owner always gets the chance to
            // adopt or release this MediaDrm.
            com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(callback::onMediaDrmInitialized);
        }
    }

    /**
     * Message types passed to DrmClient.onSessionMessage: license requests use 0, release requests
     * for persistent sessions 2, and requests triggered by EVENT_KEY_REQUIRED 3.
     */
    public static final int DRM_MESSAGE_TYPE_LICENSE_REQUEST = 0;
    public static final int DRM_MESSAGE_TYPE_LICENSE_RELEASE = 2;
    public static final int DRM_MESSAGE_TYPE_INDIVIDUALIZATION_REQUEST = 3;

    /**
     * Set on sessions when the key status callback is not used: PENDING after a license request,
     * USABLE after an accepted response, INTERNAL_ERROR after a failed update, EXPIRED on
     * EVENT_KEY_EXPIRED.
     */
    public final static int DRM_KEY_STATUS_USABLE = 0;
    public final static int DRM_KEY_STATUS_INTERNAL_ERROR = 1;
    public final static int DRM_KEY_STATUS_EXPIRED = 2;
    public final static int DRM_KEY_OUTPUT_RESTRICTED = 3;

    public final static int DRM_KEY_STATUS_PENDING = 5;
    public final static int DRM_KEY_STATUS_RELEASED = 6;

    /**
     * INVALID_STATE is reported when a session or key set id is not found, UNKNOWN for failures
     * thrown by MediaDrm or the delegate.
     */
    public final static int DRM_ERROR_UNKNOWN = 0;
    public final static int DRM_ERROR_INVALID_STATE = 2;

    private final DrmClient client;
    private final DrmDelegate delegate;
    private final ThreadUtils.a_2 threadChecker = new ThreadUtils.a_2();

    private State state;
    private MediaDrm mediaDrm;
    private DrmSessionManager sessionManager;
    /**
     * The runnable of the latest init call; the init callback adopts results only while its own
     * runnable is still this one, so clearing or replacing it makes older results stale.
     */
    private InitializeDrmSessionRunnable initRunnable;

    public Drm(DrmClient client, DrmDelegate delegate) {
        this.client = client;
        this.delegate = delegate;
        this.state = State.IDLE;
    }

    /**
     * Accepted only in IDLE, and the state stays IDLE while the runnable works. A failure to
     * create MediaDrm or to post the runnable goes to handleException and moves to ERROR.
     */
    public void init(final int requestedSecurityLevel){
        if(state != State.IDLE){
            throwIllegalState();
        }
        try {
            // An instance left by ensureMediaDrm, for example when getConnectedHdcpLevel ran
            // before init, is released so only the new one remains.
            if (mediaDrm != null) {
                mediaDrm.release();
                mediaDrm = null;
            }
            // The new instance stays local and belongs to the runnable until finishInit copies it
            // into the field.
            MediaDrm mediaDrm = delegate.createMediaDrm();

            // The one-element array lets the callback lambda refer to the runnable it is itself
            // being passed into, which a plain local could not do during construction.
            final InitializeDrmSessionRunnable[] pending = new InitializeDrmSessionRunnable[1];
            com.norsavex.core.sdk.uva.util.ThreadUtils.postToThreadPool(
                    initRunnable = pending[0] = new InitializeDrmSessionRunnable(
                            mediaDrm,
                            requestedSecurityLevel,
                            () -> {
                                // Example: init, release, init again leaves initRunnable pointing
                                // at the second runnable, so the first callback finds pending[0]
                                // different and frees its own MediaDrm and crypto session instead
                                // of overwriting the second one's.
                                if (pending[0] == initRunnable) {
                                    finishInit();
                                } else {
                                    releaseStaleInit(pending[0]);
                                }
                            }));
        }catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Starts a license request for an open session with ready-made init data. A missing session
     * gives INVALID_STATE and a failing key request gives UNKNOWN, both reported to the client
     * rather than thrown.
     */
    public void generateRequest(long sessionId, DrmInitData drmInitData) {
        if(state != State.READY){
            throwIllegalState();
        }
        DrmSession drmSession = sessionManager.findDrmSession(sessionId);
        if (drmSession == null) {
            reportError(sessionId, DRM_ERROR_INVALID_STATE);
            return;
        }
        try {
            requestSessionLicense(drmSession, drmInitData);
        } catch (Exception e) {
            reportError(sessionId, DRM_ERROR_UNKNOWN);
        }
    }

    /**
     * Like the DrmInitData overload, but builds the init data from a MIME type and PSSH bytes,
     * with the key type taken from the session type (TEMPORARY to streaming, PERSISTENT_LICENSE to
     * offline).
     */
    public void generateRequest(long sessionId, String mimeType, byte[] psshInitData) {
        if(state != State.READY){
            throwIllegalState();
        }
        DrmSession drmSession = sessionManager.findDrmSession(sessionId);
        if (drmSession == null) {
            Log.e("quarenex_Drm", "generateRequest(): session " + sessionId + " not found!");
            reportError(sessionId, DRM_ERROR_INVALID_STATE);
            return;
        }

        try {
            requestSessionLicense(drmSession, delegate.createDrmInitData(
                    mimeType, psshInitData, toSessionTypeValue(drmSession.getSessionType())));
        } catch (Exception e) {
            Log.e("quarenex_Drm", "generateLicenseRequest(): Error", e);
            reportError(sessionId, DRM_ERROR_UNKNOWN);
        }
    }

    /**
     * The listener handed to the manager posts this session's key status changes to the client.
     */
    public void openSession(long sessionId, DrmSession.Type sessionType) {
        if(state != State.READY){
            throwIllegalState();
        }
        try {
            DrmSession drmSession = sessionManager.openDrmSession(
                    sessionId, sessionType, s -> postKeyStatusesChanged(s));
            postSessionOpened(drmSession);
        } catch (Exception e) {
            Log.e("quarenex_Drm", "openSession(): Unable to open DRM session", e);
            reportError(sessionId, DRM_ERROR_UNKNOWN);
        }
    }

    /**
     * Restores a persistent session from its key set id string; on success the client sees
     * onSessionOpened just as for a new session.
     */
    public void loadPersistentSession(long sessionId, String drmKeySetId) {
        if(state != State.READY){
            throwIllegalState();
        }
        try {
            DrmSession drmSession = sessionManager.loadPersistentDrmSession(
                    sessionId, drmKeySetId, s -> postKeyStatusesChanged(s));
            postSessionOpened(drmSession);
        } catch (Exception e) {
            Log.e("quarenex_Drm", "loadPersistentSession() Unable to load DRM session", e);
            reportError(sessionId, DRM_ERROR_UNKNOWN);
        }
    }

    /**
     * Provides the key response to MediaDrm at once but holds back onSessionUpdated and the
     * postUpdate step: both are queued on the session and delivered by the onKeyStatusChange
     * listener once key statuses arrive. If providing fails, nothing is queued and UNKNOWN is
     * reported.
     */
    public void postponeSessionUpdate(long sessionId, Runnable postUpdate, String type, byte[] response) {
        if(state != State.READY){
            throwIllegalState();
        }
        DrmSession session = sessionManager.findDrmSession(sessionId);
        if (session == null) {
            Log.e("quarenex_Drm", "postponeSessionUpdate: session " + sessionId + " not found!");
            reportError(sessionId, DRM_ERROR_INVALID_STATE);
            return;
        }
        Log.i("quarenex_Drm", "postponeSessionUpdate: session " + sessionId);

        byte[] preprocessed;
        try {
            preprocessed = delegate.preprocessKeyResponse(type, response);
            byte[] mediaDrmResponse = mediaDrm.provideKeyResponse(session.getSessionId(), preprocessed);
            sessionManager.handleProvideKeyResponse(session, mediaDrmResponse);
        } catch (Exception e) {
            Log.e("quarenex_Drm", "postponeSessionUpdate(): Failed to provide key response", e);
            reportError(sessionId, DRM_ERROR_UNKNOWN);
            return;
        }

        // The queued entry keeps the preprocessed bytes, which is what the client later receives
        // in onSessionUpdated.
        DrmResponse drmResponse = new DrmResponse(postUpdate, preprocessed);
        session.addPostponedDrmResponse(drmResponse);
    }

    /**
     * Provides a license response and reports the update; which of three paths it takes depends on
     * postUpdate and on delegate.shouldUseOnKeyStatusChange.
     */
    public void updateSession(long sessionId, Runnable postUpdate, String type, byte[] response) {
        if(state != State.READY){
            throwIllegalState();
        }
        DrmSession session = sessionManager.findDrmSession(sessionId);
        if (session == null) {
            Log.e("quarenex_Drm", "updateSession: session " + sessionId + " not found!");
            reportError(sessionId, DRM_ERROR_INVALID_STATE);
            return;
        }

        try {
            response = delegate.preprocessKeyResponse(type, response);
            byte[] mediaDrmResponse = mediaDrm.provideKeyResponse(session.getSessionId(), response);
            sessionManager.handleProvideKeyResponse(session, mediaDrmResponse);
            // With a postUpdate step, key statuses are not touched here and the step runs right
            // away on this thread, after the update notification has been posted.
            if (postUpdate != null) {
                postSessionUpdate(session, response);
                postUpdate.run();
            } else if (!delegate.shouldUseOnKeyStatusChange()) {
                // Without key status callbacks, derive the update status from the queried key status
                // and mark the keys of the session as usable on success.
                DrmDelegate.UpdateStatus status;
                try {
                    HashMap<String, String> keyStatus = mediaDrm.queryKeyStatus(session.getSessionId());
                    status = delegate.getUpdateStatus(keyStatus);

                } catch (Exception e) {
                    Log.w("quarenex_Drm", "Not possible to determine legacy key statuses", e);
                    // A failed query counts as OK, so the keys are still marked usable rather than
                    // failing the update.
                    status = DrmDelegate.UpdateStatus.OK;
                }
                if (status == DrmDelegate.UpdateStatus.ERROR) {
                    // Thrown into the outer catch so a rejected response takes the common error
                    // path: UNKNOWN is reported and the keys become INTERNAL_ERROR.
                    throw new RuntimeException("Key response rejected");
                }
                postSessionUpdate(session, response);
                // Any status other than OK or ERROR still posts the update but leaves the keys
                // PENDING, as requestSessionLicense set them.
                if (status == DrmDelegate.UpdateStatus.OK) {
                    if (session.getDrmInitData() != null) {
                        session.updateKeyStatuses(session.getDrmInitData().getKeyIds(), DRM_KEY_STATUS_USABLE);
                    }
                } else {
                    Log.w("quarenex_Drm", "Key response provided, but keys are not usable yet.");
                }
            } else {
                // Key statuses are updated once the onKeyStatusChange callback is received.
                postSessionUpdate(session, response);
            }

        } catch (Exception e) {
            Log.e("quarenex_Drm", "updateSession(): Failed to provide key response", e);
            reportError(sessionId, DRM_ERROR_UNKNOWN);
            // Keys change only in legacy mode and only when a license was requested earlier, since
            // init data exists only then.
            if (!delegate.shouldUseOnKeyStatusChange() && session.getDrmInitData() != null) {
                session.updateKeyStatuses(session.getDrmInitData().getKeyIds(), DRM_KEY_STATUS_INTERNAL_ERROR);
            }
        }
    }

    /**
     * Builds a release request for a persistent session from its stored key set id and sends it to
     * the client as a RELEASE message; this method does not close the session.
     */
    public void removePersistentSession(long sessionId) {
        if(state != State.READY){
            throwIllegalState();
        }
        DrmSession session = sessionManager.findDrmSession(sessionId);
        if (session == null) {
            Log.e("quarenex_Drm", "removePersistentSession() session " + sessionId + " not found");
            reportError(sessionId, DRM_ERROR_INVALID_STATE);
            return;
        }

        byte[] keySetId = sessionManager.getPersistentSessionKeySetId(session);
        if (keySetId == null) {
            Log.e("quarenex_Drm", "removePersistentSession() Unable to find keySetId for session: " + sessionId);
            reportError(sessionId, DRM_ERROR_INVALID_STATE);
            return;
        }

        try {
            // For KEY_TYPE_RELEASE, MediaDrm takes the key set id in place of a session id and
            // needs no init data or MIME type.
            MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(keySetId, null, null, MediaDrm.KEY_TYPE_RELEASE, null);
            // An empty request is only logged; it is still posted to the client.
            if (request.getData().length == 0) {
                Log.w("quarenex_Drm", "MediaDrm returned empty KeyRequest");
            }

            String licenseServerUrl = request.getDefaultUrl();
            // A license server URL in the session's init data overrides MediaDrm's default URL, as
            // in requestLicense.
            if (session.getDrmInitData() != null && session.getDrmInitData().getLicenseServerUrl() != null) {
                licenseServerUrl = session.getDrmInitData().getLicenseServerUrl();
            }
            // Release messages carry no retry step, unlike license requests that depend on a
            // license configuration.
            postLicenseMessage(session, DRM_MESSAGE_TYPE_LICENSE_RELEASE, null, request.getData(), licenseServerUrl);

        } catch (Exception e) {
            Log.e("quarenex_Drm", "removePersistentSession() Error: ", e);
            reportError(sessionId, DRM_ERROR_UNKNOWN);
        }
    }

    /**
     * Closes the session in the manager, then posts onSessionClosed and tells the delegate; a
     * failure in any of these reports UNKNOWN.
     */
    public void closeSession(long sessionId) {
        if(state != State.READY){
            throwIllegalState();
        }
        DrmSession session = sessionManager.findDrmSession(sessionId);
        if (session == null) {
            Log.e("quarenex_Drm", "session " + sessionId + " not found!");
            reportError(sessionId, DRM_ERROR_INVALID_STATE);
            return;
        }

        try {
            sessionManager.closeDrmSession(session);
            postSessionClosed(session);
            delegate.onSessionClosed(sessionId);
        } catch (Exception e) {
            Log.e("quarenex_Drm", "Unable to close DRM session", e);
            reportError(sessionId, DRM_ERROR_UNKNOWN);
        }
    }

    /**
     * Allowed in any state and returns to IDLE, which is the only way out of ERROR and the only
     * state in which init is accepted again. Sessions close before the media crypto session, and
     * MediaDrm is released last.
     */
    public void release() {
        final State oldState = state;

        this.state = State.IDLE;

        // Only when still IDLE can an initialization be pending; dropping its runnable makes
        // its callback release the prepared instance instead of adopting it.
        if(oldState == State.IDLE){
            initRunnable = null;
        }

        // sessionManager stays null until finishInit adopts one, so a manager still held by a
        // pending runnable is freed by releaseStaleInit instead.
        if (sessionManager != null) {
            sessionManager.closeAllDrmSessions();
            if (sessionManager.getMediaCryptoDrmSession() != null) {
                sessionManager.closeMediaCryptoDrmSession();
            }
            sessionManager = null;
        }
        if (mediaDrm != null) {
            mediaDrm.release();
            mediaDrm = null;
        }
    }

    public DrmDelegate getDrmDelegate() {
        return delegate;
    }

    /**
     * Returns the MediaDrm session id of the session holding the given key, or null when none
     * holds it or no manager exists yet.
     */
    public byte[] findDrmSessionIDByKeyID(byte[] drmKeyID) {
        if (sessionManager == null) {
            return null;
        }
        DrmSession session = sessionManager.findDrmSessionByKeyID(drmKeyID);
        return session == null ? null : session.getSessionId();
    }

    /**
     * Before initialization a new empty list is returned instead of null.
     */
    public List<DrmSession> getDrmSessions() {
        if (sessionManager == null) {
            return new ArrayList<>();
        }

        return sessionManager.getDrmSessions();
    }

    public boolean hasActiveSessions() {
        return sessionManager != null && sessionManager.hasSessions();
    }

    /**
     * True only when the session exists and already has at least one key status recorded.
     */
    public boolean hasKeyStatuses(long sessionId) {
        if (sessionManager == null) {
            return false;
        }

        DrmSession session = sessionManager.findDrmSession(sessionId);
        return session != null && !session.getKeyStatuses().isEmpty();
    }

    public boolean isSessionActive(long sessionId) {
        return sessionManager != null && sessionManager.findDrmSession(sessionId) != null;
    }

    /**
     * An empty key id selects the media crypto session opened during init; any other key id
     * selects the session holding that key. Null is returned, not thrown, when there is no manager
     * or no matching session.
     */
    public MediaCrypto createMediaCrypto(byte[] drmKeyID) throws MediaCryptoException {
        if (sessionManager == null) {
            Log.w("quarenex_Drm", String.format("createMediaCrypto(keyID: %s), DRM session manager is missing, returning null MediaCrypto",
                    Arrays.toString(drmKeyID)));
            return null;
        }

        DrmSession drmSession;
        if (drmKeyID.length == 0) {
            drmSession = sessionManager.getMediaCryptoDrmSession();
        } else {
            drmSession = sessionManager.findDrmSessionByKeyID(drmKeyID);
        }

        if (drmSession == null) {
            Log.w("quarenex_Drm", String.format("createMediaCrypto(keyID: %s), Cannot find drmSession with given keyID, return null MediaCrypto",
                    Arrays.toString(drmKeyID)));
            return null;
        }

        return delegate.createMediaCrypto(drmSession.getSessionId());
    }

    /**
     * Works in any state: ensureMediaDrm creates a MediaDrm if none exists and keeps it in the
     * field. Any failure yields MediaDrm.HDCP_LEVEL_UNKNOWN.
     */
    public int getConnectedHdcpLevel() {
        try {
            ensureMediaDrm();
            return delegate.getConnectedHdcpLevel(mediaDrm);
        } catch (Exception e) {
            Log.w("quarenex_Drm", "Failed to get connected HDCP level, returning HDCP_LEVEL_UNKNOWN", e);
            return MediaDrm.HDCP_LEVEL_UNKNOWN;
        }
    }

    private void throwIllegalState(){
        throw new IllegalStateException("current state: " + state);
    }

    /**
     * Static so it frees only what the stale runnable opened, never the instance fields that a
     * newer init may have filled.
     */
    private static void releaseStaleInit(InitializeDrmSessionRunnable runnable) {
        if (runnable.mDrmSessionManager != null && runnable.mDrmSessionManager.getMediaCryptoDrmSession() != null) {
            runnable.mDrmSessionManager.closeMediaCryptoDrmSession();
        }
        if (runnable.mMediaDrm != null) {
            runnable.mMediaDrm.release();
        }
    }

    /**
     * Runs on the pipeline thread through the init callback. mediaDrm and sessionManager are
     * copied before the stored exception is checked, so the provisioning path and release can
     * still reach them when opening failed.
     */
    private void finishInit(){
        threadChecker.a();
        if (state != State.IDLE) {
            throwIllegalState();
        }

        if(initRunnable == null) return;

        int securityLevel;

        mediaDrm = initRunnable.mMediaDrm;
        sessionManager = initRunnable.mDrmSessionManager;
        securityLevel = initRunnable.mRequestedSecurityLevel;

        try {

            Exception initializeDrmException = initRunnable.mInitializeDrmException;
            if(initializeDrmException != null) {
                // Cleared on the failing path as on the successful one, so the runnable's objects
                // now belong only to the instance fields.
                initRunnable = null;
                throw initializeDrmException;
            }

            initRunnable = null;

            setupListeners();
            state = State.READY;
            postInitialized();

        } catch (NotProvisionedException notYetProvisioned) {
            // A missing provisioning does not fail init: the media crypto session is opened again
            // from onProvisioningResponse2 once the delegate returns a response.
            state = State.PROVISIONING;
            requestProvisioning(securityLevel);
        } catch (Exception e){
            handleException(e);
        }
    }

    /**
     * The event listener is always set; the key status listener only when the delegate enables it,
     * which picks one of the two ways of tracking key statuses used in this class.
     */
    private void setupListeners() {
        mediaDrm.setOnEventListener(new EventListener());
        if (delegate.shouldUseOnKeyStatusChange()) {
            setKeyStatusListener();
        }
    }

    private void setKeyStatusListener() {
        mediaDrm.setOnKeyStatusChangeListener(new MediaDrm.OnKeyStatusChangeListener() {
            @Override
            public void onKeyStatusChange(MediaDrm drm, byte[] sessionId, List<MediaDrm.KeyStatus> keyInfo, boolean hasNewUsableKey) {
                DrmSession session = sessionManager.findDrmSession(sessionId);
                if (session != null) {
                    // Pass key status update to session
                    session.updateKeyStatuses(delegate.preprocessKeyStatuses(keyInfo));

                    // Deliver the key responses that were postponed until the key statuses were updated.
                    while (true) {
                        // Loops until the queue is empty, so every response postponed before this
                        // callback is delivered now, each as onSessionUpdated followed by its post
                        // step.
                        DrmResponse response = session.popPostponedDrmResponse();
                        if (response == null) {
                            break;
                        }
                        Log.i("quarenex_Drm", "onKeyStatusChange: Notify that session has been updated due to postponed license response for session " + session.getId());
                        postSessionUpdate(session, response.getResponse());
                        if (response.getPostResponseStep() != null) {
                            response.getPostResponseStep().run();
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * Asks the delegate to fetch a provisioning response, which continues in
     * onProvisioningResponse2 with the same security level. A failure to build the request ends in
     * ERROR.
     */
    private void requestProvisioning(final int securityLevel) {
        final MediaDrm.ProvisionRequest request;
        try {
            request = mediaDrm.getProvisionRequest();
        } catch (Exception e) {
            Log.e("quarenex_Drm", "Unable obtain provision request", e);
            handleException(e);
            return;
        }

        // The URL passed back to the callback is not used.
        DrmDelegate.ResponseCallback callback =
                (url, response) -> onProvisioningResponse2(response, securityLevel);

        delegate.handleProvisioningRequest(request, callback);
    }

    /**
     * Stores the init data on the session first, so later individualization, release and legacy
     * key status updates can read it.
     */
    private void requestSessionLicense(DrmSession session, DrmInitData drmInitData) throws NotProvisionedException {
        if (state != State.READY) {
            throwIllegalState();
        }
        session.setDrmInitData(drmInitData);
        if (!delegate.shouldUseOnKeyStatusChange()) {
            // Without key status callbacks, the keys of the session stay pending until the first
            // key response is provided.
            session.updateKeyStatuses(drmInitData.getKeyIds(), DRM_KEY_STATUS_PENDING);
        }
        requestLicense(session, drmInitData, DRM_MESSAGE_TYPE_LICENSE_REQUEST);
    }

    /**
     * NotProvisionedException from MediaDrm.getKeyRequest propagates to the caller, which turns it
     * into an error report.
     */
    private void requestLicense(DrmSession session, DrmInitData drmInitData, int messageType) throws NotProvisionedException {
        MediaDrm.KeyRequest request = mediaDrm.getKeyRequest(
                session.getSessionId(),
                drmInitData.getData(),
                drmInitData.getMimeType(),
                drmInitData.getKeyType(),
                drmInitData.getAdditionalParameters());
        String licenseServerUrl = request.getDefaultUrl();

        // Example: when the init data names a license server URL, that URL is sent even if
        // MediaDrm returned a non-empty default URL.
        if (drmInitData.getLicenseServerUrl() != null) {
            licenseServerUrl = drmInitData.getLicenseServerUrl();
        }

        Runnable licenseConfigUpdater = null;
        if (delegate.isRequestPerLicenseConfig(request)) {
            // The key request depends on a license configuration; pass a step that repeats the request.
            licenseConfigUpdater = () -> retryRequestLicense(session, drmInitData, messageType);
        }
        postLicenseMessage(session, messageType, licenseConfigUpdater, request.getData(), licenseServerUrl);
    }

    private void retryRequestLicense(DrmSession session, DrmInitData drmInitData, int messageType) {
        requestLicenseSafely(session, drmInitData, messageType);
    }

    /**
     * Used by the retry step, which the client runs later, so a failure becomes an UNKNOWN report
     * for the session instead of an exception.
     */
    private void requestLicenseSafely(DrmSession session, DrmInitData drmInitData, int messageType) {
        try {
            requestLicense(session, drmInitData, messageType);
        } catch (Exception e) {
            reportError(session.getId(), DRM_ERROR_UNKNOWN);
        }
    }

    /**
     * Creates an instance outside init when none exists; init releases it before making its own.
     */
    private void ensureMediaDrm() throws UnsupportedSchemeException {
        if (mediaDrm == null) {
            mediaDrm = delegate.createMediaDrm();
        }
    }

    /**
     * Handles EVENT_KEY_REQUIRED by sending a new key request with message type
     * INDIVIDUALIZATION_REQUEST.
     */
    private void generateIndividualization(DrmSession drmSession, byte[] individualizationRequest) {
        if (state != State.READY) {
            throwIllegalState();
        }
        try {
            String mimeType = null;
            byte[] psshData = individualizationRequest;
            // Without event data, the request is rebuilt from the session's stored init data,
            // which exists only after generateRequest.
            if (psshData == null) {
                mimeType = drmSession.getDrmInitData().getMimeType();
                psshData = drmSession.getDrmInitData().getData();
            }
            requestLicense(drmSession, delegate.createDrmInitData(
                    mimeType, psshData, toSessionTypeValue(drmSession.getSessionType())), DRM_MESSAGE_TYPE_INDIVIDUALIZATION_REQUEST);
        } catch (IllegalStateException e) {
            // An IllegalStateException raised inside the request is reported with CRITICAL
            // severity; other failures get NORMAL through reportError.
            Log.e("quarenex_Drm", "generateIndividualizationRequest(): Error", e);
            int errorCode = DRM_ERROR_UNKNOWN;

            postError(drmSession.getId(), errorCode, DrmClient.Severity.CRITICAL);
        } catch (Exception e) {
            Log.e("quarenex_Drm", "generateIndividualizationRequest(): Error", e);
            reportError(drmSession.getId(), DRM_ERROR_UNKNOWN);
        }
    }


    /**
     * Any other session type throws UnsupportedOperationException, which the calling methods catch
     * and report as UNKNOWN.
     */
    private int toSessionTypeValue(DrmSession.Type sessionType) {
        switch (sessionType) {
            case TEMPORARY:
                return MediaDrm.KEY_TYPE_STREAMING;
            case PERSISTENT_LICENSE:
                return MediaDrm.KEY_TYPE_OFFLINE;
            default:
                throw new UnsupportedOperationException(
                        "Unexpected sessionType: " + sessionType.ordinal());
        }
    }

    /**
     * For failures that affect the whole instance: the session methods throw IllegalStateException
     * until release, and the client gets a global error.
     */
    private void handleException(Exception e){
        Log.e("quarenex_Drm", String.format("onDrmException()"), e);
        state = State.ERROR;
        int errorCode = DRM_ERROR_UNKNOWN;
        notifyGlobalError(errorCode);
    }

    /**
     * Session-level errors use NORMAL severity and go through the pipeline thread like the other
     * notifications.
     */
    private void reportError(long sessionId, int errorCode) {
        postError(sessionId, errorCode, DrmClient.Severity.NORMAL);
    }

    /**
     * Session id -1 marks an error that belongs to no session.
     */
    private void notifyGlobalError(int errorCode){
        reportError(-1, errorCode);
    }

    /**
     * Ignored when release ran while provisioning was pending, since the state is then IDLE; a
     * state other than PROVISIONING or IDLE throws.
     */
    private void onProvisioningResponse2(byte[] response, int securityLevel) {
        switch (state){
            case PROVISIONING:
                break;
            case IDLE:
                return;
            default:
                throwIllegalState();
        }

        try {
            // Response can be null
            if(response != null) {
                mediaDrm.provideProvisionResponse(response);
            }
        } catch (Exception e) {
            Log.e("quarenex_Drm", "Unable to provide provision response", e);
            handleException(e);
            return;
        }

        // Try again to create media crypto session with newly provisioned MediaDrm instance
        try {
            // Reopens the media crypto session on the manager kept by finishInit; a second
            // NotProvisionedException here ends in ERROR rather than another provisioning round.
            sessionManager.openMediaCryptoDrmSession(securityLevel);
            setupListeners();
            state = State.READY;
            postInitialized();
        } catch (Exception e){
            Log.e("quarenex_Drm", "onProvisioningResponse(): Error", e);
            handleException(e);
        }
    }

    /**
     * Client notifications go through these post methods, so the client is called on the pipeline
     * thread whichever thread triggered them.
     */
    private void postInitialized() {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(this::notifyInitialized);
    }

    private void postKeyStatusesChanged(DrmSession drmSession) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(() -> notifyKeyStatusesChanged(drmSession));
    }

    private void postSessionOpened(DrmSession drmSession) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(() -> notifySessionOpened(drmSession));
    }

    private void postSessionClosed(DrmSession drmSession) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(() -> notifySessionClosed(drmSession));
    }

    private void postSessionUpdate(DrmSession drmSession, byte[] response) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(() -> notifySessionUpdated(drmSession, response));
    }

    private void postError(long sessionId, int errorCode, DrmClient.Severity severity) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(() -> notifyError(sessionId, errorCode, severity));
    }

    private void postLicenseMessage(DrmSession session, int messageType, Runnable retryDelegate, byte[] data, String defaultUrl) {
        com.norsavex.core.sdk.uva.util.ThreadUtils.postToPipelineThread(
                () -> notifySessionMessage(session, messageType, retryDelegate, data, defaultUrl));
    }

    private void notifyInitialized() {
        client.onInitialized();
    }

    private void notifySessionOpened(DrmSession drmSession) {
        client.onSessionOpened(drmSession.getId(), drmSession.getName());
    }

    private void notifySessionClosed(DrmSession drmSession) {
        client.onSessionClosed(drmSession.getId());
    }

    private void notifySessionUpdated(DrmSession drmSession, byte[] response) {
        client.onSessionUpdated(drmSession.getId(), response);
    }

    /**
     * The third argument to onError is always 0 here.
     */
    private void notifyError(long sessionId, int errorCode, DrmClient.Severity severity) {
        client.onError(sessionId, errorCode, 0, severity);
    }

    private void notifySessionMessage(DrmSession session,
                                      int messageType,
                                      Runnable retryDelegate,
                                      byte[] data,
                                      String defaultUrl) {
        client.onSessionMessage(session.getId(), messageType, retryDelegate, data, defaultUrl);
    }

    private void notifyKeyStatusesChanged(DrmSession drmSession) {
        client.onKeyStatusesChanged(drmSession.getId(), drmSession.getKeyStatuses());
    }

    /**
     * Turns MediaDrm events into actions: EVENT_KEY_REQUIRED (2) sends an individualization
     * request and EVENT_KEY_EXPIRED (3) marks a key expired, matching MediaDrm's own values; other
     * events are ignored.
     */
    private final class EventListener implements MediaDrm.OnEventListener {
        /**
         * Event type: Keys are required for the session.
         */
        private static final int EVENT_KEY_REQUIRED = 2;

        /**
         * Event type: Previously provided keys have expired.
         */
        private static final int EVENT_KEY_EXPIRED = 3;

        @Override
        public void onEvent(MediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data) {
            threadChecker.a();
            switch (event) {
                case EVENT_KEY_REQUIRED:
                    onKeyRequired(sessionId, data);
                    break;
                case EVENT_KEY_EXPIRED:
                    onKeyExpired(sessionId, data);
                    break;
            }
        }

        private void onKeyRequired(byte[] sessionId, byte[] individualizationRequest) {
            DrmSession drmSession = sessionManager.findDrmSession(sessionId);
            if (drmSession == null) {
                Log.e("quarenex_Drm", "EVENT_KEY_REQUIRED: session " + StringUtils.byteArrayToHexString(sessionId) + " not found!");
                return;
            }
            generateIndividualization(drmSession, individualizationRequest);
        }

        /**
         * In legacy mode the event data holds the expired key id, which becomes the single entry
         * of the list marked EXPIRED.
         */
        private void onKeyExpired(byte[] sessionId, byte[] keyId) {
            if (delegate.shouldUseOnKeyStatusChange()) {
                // Expired keys are reported through the onKeyStatusChange callback instead.
                return;
            }
            DrmSession drmSession = sessionManager.findDrmSession(sessionId);
            if (drmSession == null) {
                Log.e("quarenex_Drm", "EVENT_KEY_EXPIRED: session " + StringUtils.byteArrayToHexString(sessionId) + " not found!");
                return;
            }
            List<ByteBuffer> keyIds = new ArrayList<>();
            keyIds.add(ByteBuffer.wrap(keyId));
            drmSession.updateKeyStatuses(keyIds, DRM_KEY_STATUS_EXPIRED);
        }
    }
}
