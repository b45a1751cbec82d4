/*
 * Wraps the history API behind a login check. The constructor builds the Retrofit proxy from the
 * inherited model manager, and getBookshelfRecordApi either issues the request or returns an
 * Observable that fails immediately with a KMBaseException of id 3.
 */
package com.torlebex.qmreader.bookshelf.model.cloud;

import com.torlebex.qmreader.bookshelf.model.entity.AccountBookshelfRecordResponse;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmsdk.base.exception.KMBaseException;

import io.reactivex.Observable;

import unnamed.BaseViewModel;

public class ShelfHistoryModel extends BaseViewModel {
    public ShelfHistoryApi mReadingRecordApi;

    public ShelfHistoryModel() {
        mReadingRecordApi = mModelManager.create(ShelfHistoryApi.class);
    }
    
    public Observable<AccountBookshelfRecordResponse> getBookshelfRecordApi() {
        // Login is checked when the method is called, not when the result is subscribed, so a
        // later login does not rescue an Observable already returned.
        if(BridgeManager.getAppUserBridge().isUserLogin()) {
            return this.mReadingRecordApi.getBookshelfRecord();
        }
        return Observable.error(new KMBaseException() {
            @Override
            public int exceptionId() {
                return 3;
            }

            @Override
            public String exceptionMessage() {
                return "没有登录";
            }
        });
    }
}
