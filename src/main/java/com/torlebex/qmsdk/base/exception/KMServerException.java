package com.torlebex.qmsdk.base.exception;

/**
 * A failure reported with the server's (or the reader's own) error code, e.g. 202207 when the
 * book was taken off the shelf.
 */
public class KMServerException extends Exception {

    public final int errorCode;

    public KMServerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
