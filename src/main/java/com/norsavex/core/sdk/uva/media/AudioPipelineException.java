package com.norsavex.core.sdk.uva.media;

/**
 * An exception from the audio pipeline.
 */
class AudioPipelineException extends Exception {
    /**
     * Checked, so callers must handle or declare pipeline failures.
     */
    public AudioPipelineException(String message) { super(message); }
    public AudioPipelineException(String message, Throwable throwable) { super(message, throwable); }
}
