// Stand-in for Tencent's QQ Connect SDK (com.tencent.tauth), which this build does not have:
// the error a QQ share reports.
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
