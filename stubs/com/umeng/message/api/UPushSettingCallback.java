// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
package com.umeng.message.api;

public interface UPushSettingCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
