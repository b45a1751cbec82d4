package com.torlebex.qmsdk.base.exception;

/**
 * The exception that ApiErrorReporter posts to crash reporting; its message is the whole report.
 */
public class ApiErrorException extends Exception {

    public ApiErrorException(String message) {
        super(message);
    }
}
