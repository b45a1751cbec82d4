/*
 * Plain mutable holder for an ad error: a code, a message, a flag marking a failed request, and an
 * arbitrary tag the client can attach. Fields are public and also reachable through getters and
 * setters, so both routes change the same state.
 */
package com.torlebex.qmad.qmsdk.error;

/**
 * Description: 在sdk层自定义异常
 *
 */
public class QMAdError {
    public int errorCode;
    public String errorMessage;
    /**
     * Defaults to false, and only the three-argument constructor or setRequestFail sets it.
     */
    public boolean requestFail = false;
    public Object tag; //指定客户端特有内容

    public QMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public QMAdError(int errorCode, String errorMessage, boolean requestFail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.requestFail = requestFail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Leaves out requestFail and tag, so logs show only the code and the message.
     */
    @Override
    public String toString() {

        return "QMAdError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';

    }

    public boolean isRequestFail() {
        return requestFail;
    }

    /**
     * Returns this so the flag can be set during construction, e.g.
     * AdErrorCode.getQMAdError(code).setRequestFail(true).
     */
    public QMAdError setRequestFail(boolean requestFail) {
        this.requestFail = requestFail;
        return this;

    }
}
