/*
 * Unchecked exception that Browser throws from its host-backed calls after a RemoteException has
 * been handled; the cause carries that RemoteException.
 */
package com.norsavex.core.sdk;

public class BrowserProcessGoneException extends RuntimeException {
    public BrowserProcessGoneException() {
    }

    public BrowserProcessGoneException(String message) {
        super(message);
    }

    public BrowserProcessGoneException(String message, Throwable cause) {
        super(message, cause);
    }

    public BrowserProcessGoneException(Throwable cause) {
        super(cause);
    }
}
