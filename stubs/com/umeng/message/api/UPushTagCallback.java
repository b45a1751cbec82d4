// Stand-in for the Umeng push SDK (com.umeng.message), which this build does not have.
package com.umeng.message.api;

public interface UPushTagCallback<T> {
    void onMessage(boolean success, T result);
}
