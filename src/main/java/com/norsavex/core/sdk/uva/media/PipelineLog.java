/*
 * Holds a debug switch, set to off, and a prefix for log lines about platform API calls.
 */
package com.norsavex.core.sdk.uva.media;

public class PipelineLog {
    public static final boolean DEBUG = false;
    public static final String API_CALL_LOG_PREFIX = "Android API: ";
}
