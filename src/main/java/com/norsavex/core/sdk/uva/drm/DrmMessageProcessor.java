/*
 * Drives one DRM message at a time through a state machine. process builds init data through the
 * delegate and opens a temporary session if the id has none. A key request is then generated, sent
 * through the delegate, and the reply is fed back into the session. The Drm callbacks
 * onSessionOpened, onSessionMessage, onSessionUpdated and onError advance the state, and a
 * callback in the wrong state throws IllegalStateException. Each run ends in finishProcessing,
 * which returns to IDLE before posting the result to the pipeline thread.
 */
package com.norsavex.core.sdk.uva.drm;

import com.norsavex.core.sdk.uva.util.ThreadUtils;

class DrmMessageProcessor {

    private enum State {
        IDLE,
        OPENING_SESSION,
        GENERATING_REQUEST,
        AWAITING_SERVER_RESPONSE,
        UPDATING_SESSION,
        UPDATING_SESSION_WITH_POST_RESPONSE_STEP,
    }

    /**
     * Result code for any failure not carried by a DrmResultException. A result of 0 means
     * success.
     */
    public static final int DRM_MESSAGE_RESULT_ERROR_CANNOT_PROCESS_REQUEST = 2;

    private final Drm drm;
    private final DrmMessageProcessorClient client;
    private DrmMessage message;
    private DrmInitData initData;
    private State state;

    private void notifyMessageResult(long id, String message, int result, String licenseServerUrl) {
        client.onDrmMessageResult(id, message, result, licenseServerUrl);
    }

    /**
     * Init data without a payload needs no key request, so the message finishes at once with
     * result 0.
     */
    private void startRequestGeneration() {
        if (initData.getData() == null) {
            state = State.IDLE;
            finishProcessing(0, null);
        } else {
            state = State.GENERATING_REQUEST;
            drm.generateRequest(message.getId(), initData);
        }
    }

    private void throwInvalidState() {
        throw new IllegalStateException("current state: " + state);
    }

    /**
     * Returns null when no init data was built, for example when createDrmInitData threw.
     */
    private String createResultMessage(int result, byte[] sessionId) {
        return initData != null
                    ? drm.getDrmDelegate().createDrmMessageResultMessage(initData, result, sessionId)
                    : null;
    }

    private String getLicenseServerUrl() {
        return initData != null
                    ? initData.getLicenseServerUrl()
                    : null;
    }

    private void finishProcessing(int result, byte[] sessionId)
    {
        // Everything the result needs is captured before the fields are cleared, because the
        // posted lambda runs later on the pipeline thread.
        final long id = message.getId();
        final String resultMessage = createResultMessage(result, sessionId);
        final String licenseServerUrl = getLicenseServerUrl();
        message = null;
        initData = null;
        state = State.IDLE;
        ThreadUtils.postToPipelineThread(() -> notifyMessageResult(id, resultMessage, result, licenseServerUrl));
    }

    public DrmMessageProcessor(Drm drm, DrmMessageProcessorClient client)
    {
        this.drm = drm;
        this.client = client;
        state = State.IDLE;
    }

    /**
     * The default branch throws before reaching the cases below, so IDLE and
     * AWAITING_SERVER_RESPONSE reject errors. The four active states end the message with the
     * generic error code.
     */
    public void onError() {
        switch (state) {
        default:
            throwInvalidState();

        case GENERATING_REQUEST: // fall through
        case OPENING_SESSION: // fall through
        case UPDATING_SESSION: // fall through
        case UPDATING_SESSION_WITH_POST_RESPONSE_STEP:
            finishProcessing(DRM_MESSAGE_RESULT_ERROR_CANNOT_PROCESS_REQUEST, null);
        }
    }

    /**
     * Only messageType 0 is handled. The delegate performs the server round trip, and its callback
     * checks the state again before the session is updated.
     */
    public void onSessionMessage(int messageType, Runnable postResponseStep, byte[] request, String defaultUrl)
    {
        if (state != State.GENERATING_REQUEST) {
            throwInvalidState();
        }

        if (messageType != 0) {
            throw new RuntimeException("Unsupported session message type: " + messageType);
        }

        state = State.AWAITING_SERVER_RESPONSE;

        drm.getDrmDelegate().handleKeyRequest(request, defaultUrl, new DrmDelegate.ResponseCallback() {
            @Override
            public void onReceivedResponse(String defaultURL, byte[] response) {
                if (state != State.AWAITING_SERVER_RESPONSE) {
                    throwInvalidState();
                }

                if (postResponseStep == null) {
                    state = State.UPDATING_SESSION;
                } else {
                    state = State.UPDATING_SESSION_WITH_POST_RESPONSE_STEP;
                }

                // When the delegate asks for this and no key statuses exist yet for the id, the
                // response goes to drm.postponeSessionUpdate instead of being applied now.
                boolean drmNeedsWorkaround = drm
                        .getDrmDelegate()
                        .shouldUseOnKeyStatusChange();
                if (drmNeedsWorkaround && !drm.hasKeyStatuses(message.getId())) {
                    drm.postponeSessionUpdate(message.getId(), postResponseStep, defaultURL, response);
                } else {
                    drm.updateSession(message.getId(), postResponseStep, defaultURL, response);
                }
            }
        });
    }

    public void onSessionOpened() {
        if (state != State.OPENING_SESSION) {
            throwInvalidState();
        }

        startRequestGeneration();
    }

    public void onSessionUpdated(byte[] data)
    {
        switch (state) {
        case UPDATING_SESSION:
            finishProcessing(0, data);
            break;

        // With a post-response step, the processor goes back to GENERATING_REQUEST to wait for the
        // next session message instead of finishing.
        case UPDATING_SESSION_WITH_POST_RESPONSE_STEP:
            state = State.GENERATING_REQUEST;
            break;

        default: throwInvalidState();
        }
    }

    /**
     * Accepted only while IDLE. A DrmResultException supplies its own result code, and any other
     * exception maps to the generic error. An active session goes straight to request generation;
     * otherwise a TEMPORARY session is opened and onSessionOpened resumes the flow.
     */
    public void process(DrmMessage message)
    {
        if (state != State.IDLE) {
            throwInvalidState();
        }

        // Set before createDrmInitData so that finishProcessing can still read the id when
        // building fails.
        this.message = message;
        try {
            initData = drm.getDrmDelegate().createDrmInitData(this.message);
        } catch(DrmResultException ex) {
            finishProcessing(ex.getCode(), null);
            return;
        } catch(Exception e) {
            finishProcessing(DRM_MESSAGE_RESULT_ERROR_CANNOT_PROCESS_REQUEST, null);
            return;
        }

        if (drm.isSessionActive(this.message.getId()))
        {
            startRequestGeneration();
        } else {
            state = State.OPENING_SESSION;
            drm.openSession(this.message.getId(), DrmSession.Type.TEMPORARY);
        }
    }
}
