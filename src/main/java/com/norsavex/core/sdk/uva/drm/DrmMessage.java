/*
 * Message addressed to the DRM layer, holding the id checked for an active session, a MIME type
 * and a text body. It is handed to DrmMessageProcessor.process and passed on to the delegate to
 * build init data.
 */
package com.norsavex.core.sdk.uva.drm;

final class DrmMessage {
    private final long id;
    private final String mimeType;
    private final String message;

    public DrmMessage(long id, String mimeType, String message) {
        this.id = id;
        this.mimeType = mimeType;
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", mimeType=" + mimeType +
                ", message=" + message +
                '}';
    }
}
