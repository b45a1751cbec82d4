// Stand-in for the Pangle growth (pangrowth) mini-game SDK's init callback. Like the SDK's other
// callbacks beside it, a failure code arrives as a String.
package com.bytedance.pangrowthsdk.minigame.callback;

public interface IMiniGameInitCallback {
    void onSuccess();

    void onFail(String code, String msg);
}
