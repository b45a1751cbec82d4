package com.dalsavel.mobad.ads;

/**
 * Why the own ad SDK has no ad: a code and a message (the server's, or the SDK's own, such as 300006
 * for an empty reward video answer).
 */
public class AdError {
    private int errorCode;
    private String errorMsg;

    public AdError() {
        this(0, "");
    }

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The code as text, as the ad requests compare and report it.
     */
    public String getCode() {
        return String.valueOf(errorCode);
    }

    public String getMessage() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdError{code=" + errorCode + ", msg='" + errorMsg + "'}";
    }
}
