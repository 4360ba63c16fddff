package com.norsavex.core.sdk;

/**
 * Receives the decision for a certificate error. The default deny does nothing, so implementers
 * need only proceed and cancel.
 */
public interface SslErrorHandler {
    /**
     * Proceed with the SSL certificate.
     */
    void proceed();

    /**
     * Cancel this request.
     */
    void cancel();

    /**
     * Deny this request. Does nothing by default.
     */
    default void deny() {};
}
