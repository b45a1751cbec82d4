/*
 * Fetches sign-in info for the bookshelf card and publishes it through LiveData. A successful
 * payload goes to `signLiveData`, and a failure or empty payload posts −1 to the inherited error
 * LiveData. A request is dropped when one is already in flight or when calls arrive within 200 ms
 * of each other.
 */
package com.torlebex.qmuser.sign;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.sign.model.SignResponse;

import io.reactivex.functions.Action;

import unnamed.ResponseObserver;
import unnamed.SignModel;
import unnamed.HttpClientProvider;

public class SignViewModel extends KMBaseViewModel {


    public final SignModel signRepository = new SignModel();

    public final MutableLiveData<SignResponse> signLiveData = new MutableLiveData<>();

    /**
     * Set before subscribing and cleared in `doFinally`, so it resets on success, error or
     * disposal.
     */
    public boolean requesting;
    public long lastRequestTime;

    public void requestSign(String timePushState) {
        if (requesting || isThrottled()) {
            return;
        }
        requesting = true;
        signRepository.getSignInfo(timePushState).compose(HttpClientProvider.applySchedulers()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                requesting = false;
            }
        }).subscribe(new ResponseObserver<BaseGenericResponse<SignResponse>>() {
            @Override
            public void doOnNext(BaseGenericResponse<SignResponse> bookShelfSignResponse) {
                // A reply with no data counts as an error, just like a network failure.
                if (bookShelfSignResponse == null || bookShelfSignResponse.getData() == null) {
                    getErrorLiveData().postValue(-1);
                } else {
                    signLiveData.postValue(bookShelfSignResponse.getData());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                getErrorLiveData().postValue(-1);
            }
        });
    }

    public MutableLiveData<SignResponse> getSignLiveData() {
        return signLiveData;
    }

    /**
     * The timestamp moves even when a call is rejected. Calls at 0, 150 and 300 ms: the second and
     * third are both rejected, because each is within 200 ms of the one before it.
     */
    public final boolean isThrottled() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastRequestTime;
        final long throttleInterval = 200;
        if (interval < throttleInterval) {
            lastRequestTime = currentTime;
            return true;
        }
        lastRequestTime = currentTime;
        return false;
    }
}
