/*
 * Fetches a book's share information and reports the outcome to observers through two LiveData
 * streams. loadShareInfo first posts a loading status, then subscribes to the repository request.
 * A successful payload goes to shareEntityLiveData. A missing payload or a failure goes to
 * messageLiveData as a (status code, message) pair built from the STATUS_ constants. Each callback
 * rewrites netError, so isNetError reflects only the most recent result.
 */
package com.torlebex.qmbook.share.viewmodel;

import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.share.model.response.ShareResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;

import unnamed.ResponseObserver;
import unnamed.ResponseTransformers;
import unnamed.ShareRepository;

/**
 * 分享vm
 */
public class ShareViewModel extends KMBaseViewModel {

    //分享状态
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_NO_SHARE = 1;
    public static final int STATUS_RESPONSE_ERROR = 2;
    public static final int STATUS_NET_ERROR = 3;
    public static final int STATUS_LOADING = 4;

    /**
     * Reset to false on success and on a response error; this class sets it to true only in
     * onNetError.
     */
    public boolean netError = false;
    public final ShareRepository repository;
    public final MutableLiveData<ShareResponse.ShareEntity> shareEntityLiveData;
    public final MutableLiveData<Pair<Integer, String>> messageLiveData;

    public ShareViewModel() {
        repository = new ShareRepository();
        shareEntityLiveData = new MutableLiveData<>();
        messageLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Pair<Integer, String>> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * An empty or null bookId returns without posting anything, so observers never see a loading
     * status for it.
     */
    public void loadShareInfo(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // postValue is used here and in every callback because it may be called from any thread,
        // unlike setValue.
        messageLiveData.postValue(new Pair<>(STATUS_LOADING, ""));
        addDisposable(
                RxUtils.schedule(repository.getShareInfo(bookId)).compose(ResponseTransformers.handleResult()).subscribeWith(
                        new ResponseObserver<ShareResponse>() {

                            @Override
                            public void doOnNext(ShareResponse response) {
                                netError = false;
                                // A response without data is reported as no-share rather than as
                                // an error, using the same message text that a response error
                                // posts.
                                if (response != null && response.getData() != null) {
                                    shareEntityLiveData.postValue(response.getData());
                                } else {
                                    messageLiveData.postValue(new Pair<>(STATUS_NO_SHARE, "抱歉，由于版权问题，本书暂不支持分享"));
                                }
                            }

                            @Override
                            public void onNetError(Throwable errors) {
                                super.onNetError(errors);
                                // Set before the message is posted, so an observer reacting to
                                // STATUS_NET_ERROR already reads true from isNetError.
                                netError = true;
                                messageLiveData.postValue(new Pair<>(STATUS_NET_ERROR, "书籍信息获取失败，请检查网络后重试"));
                            }

                            @Override
                            public void onResponseError(BaseResponse.Errors errors) {
                                super.onResponseError(errors);
                                netError = false;
                                // A null errors object posts no message, so the loading status
                                // posted earlier stays as the latest value.
                                if (errors != null) {
                                    messageLiveData.postValue(new Pair<>(STATUS_RESPONSE_ERROR, "抱歉，由于版权问题，本书暂不支持分享"));
                                }
                            }

                        }));
    }

    public MutableLiveData<ShareResponse.ShareEntity> getShareEntityLiveData() {
        return shareEntityLiveData;
    }

    public boolean isNetError() {
        return netError;
    }
}
