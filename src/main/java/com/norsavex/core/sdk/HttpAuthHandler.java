package com.norsavex.core.sdk;

/**
 * An interface for setting http authentication credentials
 */
public interface HttpAuthHandler {
    /**
     * True if the authentication attempt is the first one
     */
    boolean isFirstAttempt();

    /**
     * Cancels the authentication
     */
    void cancel();

    /**
     * Set http authentication credentials
     *
     * @param username the user name
     * @param password corresponding to the username
     */
    void proceed(String username, String password);
}
