/*
 * Loads one feedback entry's details and submits a follow-up for it, handing results to the UI
 * through LiveData fields that are created on first access. Both operations go through one
 * preloader, which PreLoaderFactory supplies at construction and getPreLoader rebuilds directly if
 * the field is null. loadFeedbackInfo posts the response to infoLiveData; a null response or an
 * error instead posts an integer code to the inherited exception LiveData. submitFeedback never
 * reads the response body: any emitted response makes it post the caller's id and data bean back
 * as a pair.
 */
package com.torlebex.qmuser.feedback.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.feedback.model.preload.FeedbackInfoPreLoader;
import com.torlebex.qmuser.feedback.model.response.FeedbackInfoResponse;

import unnamed.LoginRequest;
import unnamed.PreLoaderFactory;
import unnamed.SimpleObserver;

public class FeedbackInfoViewModel extends KMBaseViewModel {

    public FeedbackInfoPreLoader preLoader;
    public MutableLiveData<FeedbackInfoResponse> infoLiveData;
    public MutableLiveData<Pair<String, FeedbackInfoResponse.DataBean>> submitResultLiveData;

    public FeedbackInfoViewModel() {
        // The factory supplies the preloader here; getPreLoader falls back to a plain instance
        // only when this field is null.
        preLoader = PreLoaderFactory.create(FeedbackInfoPreLoader.class);
    }

    public MutableLiveData<FeedbackInfoResponse> getInfoLiveData() {
        if (infoLiveData == null) {
            infoLiveData = new MutableLiveData<>();
        }
        return infoLiveData;
    }

    public MutableLiveData<Pair<String, FeedbackInfoResponse.DataBean>> getSubmitResultLiveData() {
        if (submitResultLiveData == null) {
            submitResultLiveData = new MutableLiveData<>();
        }
        return submitResultLiveData;
    }

    public FeedbackInfoPreLoader getPreLoader() {
        if (preLoader == null) {
            preLoader = new FeedbackInfoPreLoader();
        }
        return preLoader;
    }

    /**
     * The result pair echoes feedbackId and dataBean unchanged, so observers learn which entry was
     * submitted, not what the server returned.
     */
    public void submitFeedback(LoginRequest loginRequest, final String feedbackId, final FeedbackInfoResponse.DataBean dataBean) {
        getPreLoader().postSmartFeedback(loginRequest).subscribe(new SimpleObserver<BaseResponse>() {
            @Override
            public void doOnNext(@io.reactivex.annotations.NonNull BaseResponse baseResponse) {
                if (getSubmitResultLiveData() != null) {
                    // postValue may be called from any thread, so this works whichever thread the
                    // observer runs on.
                    getSubmitResultLiveData().postValue(new Pair<>(feedbackId, dataBean));
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                // On failure only the base observer's handling runs; neither LiveData receives a
                // value.
                super.onError(e);
            }
        });
    }

    public void loadFeedbackInfo(String id) {
        // setId sets the entry to fetch, and its return value is subscribed at once, so the id is
        // in place before the request starts.
        getPreLoader().setId(id).subscribe(new SimpleObserver<FeedbackInfoResponse>() {
            @Override
            public void doOnNext(@io.reactivex.annotations.NonNull FeedbackInfoResponse feedbackInfoResponse) {
                if (feedbackInfoResponse != null && getInfoLiveData() != null) {
                    getInfoLiveData().postValue(feedbackInfoResponse);
                } else {
                    // A null response posts code 6, while a request error posts code 4, so
                    // observers can tell the two cases apart.
                    getExceptionIntLiveData().postValue(6);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                super.onError(e);
                if (getExceptionIntLiveData() != null) {
                    getExceptionIntLiveData().postValue(4);
                }
            }
        });
    }
}
