/*
 * Unchecked exception that carries an integer result code next to the usual message and cause.
 * Each constructor hands its message or cause to RuntimeException and stores the code, which
 * getCode returns.
 */
package com.norsavex.core.sdk.uva.drm;

public class DrmResultException extends RuntimeException {
    private final int code;

    public DrmResultException(int code) {
        super();
        this.code = code;
    }

    public DrmResultException(int code, String detailedMessage) {
        super(detailedMessage);
        this.code = code;
    }

    public DrmResultException(int code, String detailedMessage, Throwable throwable) {
        super(detailedMessage, throwable);
        this.code = code;
    }

    public DrmResultException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
