/*
 * Translates engine network error numbers into WebViewClient error constants through one switch;
 * several engine codes may share a constant, and any unlisted code becomes ERROR_UNKNOWN.
 */
package unnamed;

import android.webkit.WebViewClient;

/**
 * Maps an engine net error code to the WebViewClient ERROR_* code an embedder understands.
 */
final class IntEncoder {
    private IntEncoder() {}

    static int encode(int netError) {
        // Grouped cases fall through to a shared return: both -7 and -118 give ERROR_TIMEOUT,
        // while a code such as 0, having no case, takes the default.
        switch (netError) {
            case -6:   // FILE_NOT_FOUND
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            case -8:   // FILE_TOO_BIG
                return WebViewClient.ERROR_FILE;
            case -7:   // TIMED_OUT
            case -118: // CONNECTION_TIMED_OUT
                return WebViewClient.ERROR_TIMEOUT;
            case -100: // CONNECTION_CLOSED
            case -101: // CONNECTION_RESET
            case -102: // CONNECTION_REFUSED
            case -104: // CONNECTION_FAILED
            case -106: // INTERNET_DISCONNECTED
            case -109: // ADDRESS_UNREACHABLE
                // Every listed failure to set up or keep a connection, including a lost internet
                // link, is reported as a connect error.
                return WebViewClient.ERROR_CONNECT;
            case -105: // NAME_NOT_RESOLVED
            case -137: // NAME_RESOLUTION_FAILED
                return WebViewClient.ERROR_HOST_LOOKUP;
            case -107: // SSL_PROTOCOL_ERROR
            case -113: // SSL_VERSION_OR_CIPHER_MISMATCH
                return WebViewClient.ERROR_FAILED_SSL_HANDSHAKE;
            case -115: // PROXY_AUTH_REQUESTED
            case -127: // PROXY_AUTH_UNSUPPORTED
                return WebViewClient.ERROR_PROXY_AUTHENTICATION;
            // Authentication codes split into two constants: bad credentials map to
            // ERROR_AUTHENTICATION, and an unsupported scheme maps to its own constant.
            case -338: // INVALID_AUTH_CREDENTIALS
                return WebViewClient.ERROR_AUTHENTICATION;
            case -339: // UNSUPPORTED_AUTH_SCHEME
                return WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME;
            case -300: // INVALID_URL
                return WebViewClient.ERROR_BAD_URL;
            case -301: // DISALLOWED_URL_SCHEME
            case -302: // UNKNOWN_URL_SCHEME
                return WebViewClient.ERROR_UNSUPPORTED_SCHEME;
            case -310: // TOO_MANY_REDIRECTS
                return WebViewClient.ERROR_REDIRECT_LOOP;
            default:
                return WebViewClient.ERROR_UNKNOWN;
        }
    }
}
