package com.torlebex.qmsdk.base.exception;

/**
 * A failure the app raises itself, with its own id and message (a subclass gives both): getId and
 * getMessage read them.
 */
public abstract class KMBaseException extends Exception {

    public abstract int exceptionId();

    public abstract String exceptionMessage();

    public int getId() {
        return exceptionId();
    }

    @Override
    public String getMessage() {
        return exceptionMessage();
    }
}
