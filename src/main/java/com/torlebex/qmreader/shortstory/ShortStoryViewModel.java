/*
 * Loads the user's follow or unfollow request and turns the server's answer into UI signals
 * through LiveData. followUser4 sends the request, and its observer sorts the response into one of
 * four outcomes: a popup, a toast, a follow result, or a null follow result when nothing usable
 * came back. A single PopupInfo is kept on the view model and reused for each popup. The LiveData
 * holders are created lazily by their getters, so callers should read them through those getters
 * rather than the fields.
 */
package com.torlebex.qmreader.shortstory;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.shortstory.entity.FollowPersonEntity;
import com.torlebex.qmreader.shortstory.net.PopupInfo;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

import unnamed.ResponseObserver;

public class ShortStoryViewModel extends KMBaseViewModel {
    public MutableLiveData<FollowPersonEntity> followPersonLiveData;
    public MutableLiveData<PopupInfo> popupInfoLiveData;
    /**
     * Reused across calls: each popup overwrites the previous fields before it is posted again.
     */
    public PopupInfo popupInfo;

    public void followUser4(final String uid, final boolean follow) {
        // The follow flag is sent as text, so true becomes "1" and false becomes "0".
        BridgeManager.getUserService().followUser(uid, follow ? "1" : "0")
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void doOnNext(Object response) {
                        // Starts as failed and is cleared only by a branch that posted something,
                        // so any unhandled shape still ends in a null follow result.
                        boolean postFailed = true;
                        if (response instanceof BaseResponse.Errors){
                            BaseResponse.Errors errors = (BaseResponse.Errors) response;
                            // An error with an empty level falls through to the null follow
                            // result.
                            if (TextUtil.isNotEmpty(errors.level)) {
                                if (errors.isPopupLevel()) {
                                    // A popup needs both a title and a detail; if either is empty,
                                    // nothing is shown and the null follow result is posted.
                                    if (TextUtil.isNotEmpty(errors.getPopup_title()) && TextUtil.isNotEmpty(errors.getDetail())) {
                                        if (popupInfo == null) {
                                            popupInfo = new PopupInfo();
                                        }
                                        popupInfo.setPopup_title(errors.getPopup_title());
                                        popupInfo.setDetails(errors.getDetail());
                                        // The uid and follow flag are stored so the popup's
                                        // handler can repeat the same request.
                                        popupInfo.setUid(uid);
                                        popupInfo.setFollow(follow);
                                        popupInfo.setCode(errors.getCode());
                                        getPopupInfoLiveData().postValue(popupInfo);
                                        postFailed = false;
                                    }
                                } else if (errors.isToastLevel()) {
                                    getToastLiveData().postValue(errors.getTitle());
                                    postFailed = false;
                                }
                            }
                        } else if (response instanceof HashMap){
                            HashMap map = (HashMap) response;
                            // The map is keyed by uid, and its value for this uid is cast to
                            // String. A map without that key yields a result with a null value.
                            getFollowPersonLiveData().postValue(new FollowPersonEntity(uid, (String) map.get(uid)));
                            postFailed = false;
                        }
                        if (postFailed) {
                            getFollowPersonLiveData().postValue(null);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // A network error only posts this fixed toast; followPersonLiveData is not
                        // updated.
                        getToastLiveData().postValue("网络异常，请稍后重试～");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Registers this observer with the view model's disposables, so the
                        // subscription is tracked from the moment it starts.
                        addDisposable(this);
                    }
                });
    }

    public MutableLiveData<FollowPersonEntity> getFollowPersonLiveData() {
        if (followPersonLiveData == null) {
            followPersonLiveData = new MutableLiveData<>();
        }
        return followPersonLiveData;
    }
    public MutableLiveData<PopupInfo> getPopupInfoLiveData() {
        if (popupInfoLiveData == null) {
            popupInfoLiveData = new MutableLiveData<>();
        }
        return popupInfoLiveData;
    }

}
