package com.norsavex.core.sdk;

/**
 * Reflects client jar version used by host.
 *
 * This internal class should be used for purposes of checking
 * that host and client side match, because there's internal
 * data present in JNI for client & host which could change
 * whenever jar & binary are not in sync.
 */
class ClientJarBuildInfo {
    public static final String HASH =
        "9b66e0bfea86c9d2978110a97457f487328567e9697bf97ba63f5bad03c7ebfc";
    public static final String ERP_NUMBER = "9106403";
    public static final String VERSION = "4.25/arm";
    public static final String NAME = "sdkcore-client.jar";
}
