/*
 * Checked exception for failed MediaDrm calls, built with a message and optionally the underlying
 * exception.
 */
package com.norsavex.core.sdk.uva.drm;

public class MediaDrmException extends Exception {
    public MediaDrmException(String detailMessage, Exception cause) {
        super(detailMessage, cause);
    }

    public MediaDrmException(String detailMessage) {
        super(detailMessage);
    }
}
