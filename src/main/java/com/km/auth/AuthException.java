/*
 * Checked exception for the auth flow that carries an integer status code and an optional
 * underlying throwable.
 */
package com.km.auth;

public class AuthException extends Exception {
    public static final int STATUS_CANCEL = -785946777;                 //用户取消
    public static final int STATUS_CREATE_ORDER_FAILED = -28124924;       //无法创建订单
    public static final int STATUS_UNSUPPORT_WEIXIN= 734625912;

    private int statusCode ;
    /**
     * Not passed to the superclass as its cause. It is attached afterwards through the chaining
     * setter.
     */
    private Throwable realThrowable;

    /**
     * Leaves statusCode at 0, which matches none of the named constants.
     */
    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message,int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public Throwable getRealThrowable() {
        return realThrowable;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public AuthException setRealThrowable(Throwable realThrowable) {
        this.realThrowable = realThrowable;
        return this;
    }
}
