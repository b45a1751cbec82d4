// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
package com.umeng.message.api;

/**
 * The result of registering the app with the push service: its device token, or why it failed.
 */
public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
