// Stand-in for Tencent's QQ Connect SDK (com.tencent.tauth), which this build does not have:
// the listener a QQ share reports to.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
