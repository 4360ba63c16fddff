/*
 * Checked exception for MediaCodec failures, which can carry the underlying exception as its
 * cause.
 */
package com.norsavex.core.sdk.uva.media;

public class MediaCodecException extends Exception {
    public MediaCodecException(String message, Exception ex) {
        super(message, ex);
    }


    public MediaCodecException(String message) {
        super(message);
    }
}
