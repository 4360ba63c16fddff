/*
 * Holds a response body together with the optional post-response step that came with it. Neither
 * value is copied or checked.
 */
package com.norsavex.core.sdk.uva.drm;

final class DrmResponse {
    private byte[] response;
    private Runnable postResponseStep;

    public DrmResponse(Runnable postResponseStep, byte[] response) {
        this.postResponseStep = postResponseStep;
        this.response = response;
    }

    public Runnable getPostResponseStep() {
        return postResponseStep;
    }

    public byte[] getResponse() {
        return response;
    }
}
