/*
 * Callback pair for a report job, passing the item and, on failure, an error code.
 */
package com.dalsavel.mobad.adlog;

public interface IHttpCallBack<T> {

    /**
     * 上报回调
     */
    void onTaskSuccess(T t);

    /**
     * 上报回调
     */
    void onTaskFail(T t, int errCode);
}
