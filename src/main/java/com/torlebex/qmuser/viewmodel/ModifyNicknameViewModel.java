/*
 * Drives the nickname edit screen: checking a candidate name, loading how many changes remain, and
 * submitting the new name. Each action goes through UserModel, and each result is posted to a
 * LiveData created on first use. The checking flag lets only one check run at a time; the success,
 * network-error and response-error paths each reset it. modifyNickname saves the trimmed name and
 * the review status into AccountInfo, reports an event and posts true to submitLiveData. When
 * loading the allowed count fails, null is posted.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.model.UserModel;
import com.torlebex.qmuser.model.response.AllowModifyCountResponse;
import com.torlebex.qmuser.model.response.CheckNicknameResponse;
import com.torlebex.qmuser.model.response.ModifyNicknameResponse;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookVipStatistics;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.AccountInfo;

public class ModifyNicknameViewModel extends KMBaseViewModel {

    public MutableLiveData<AllowModifyCountResponse> allowModifyCountLiveData;
    public MutableLiveData<CheckNicknameResponse> checkResultLiveData;
    public MutableLiveData<Boolean> submitLiveData;
    public UserModel userModel = new UserModel();
    /**
     * While this is true, a call to checkNickname is ignored rather than queued.
     */
    public boolean checking = false;
    /**
     * Holds the server error title from loadAllowModifyCount, not the chosen name.
     * modifyNickname's parameter has the same name and shadows this field inside that method.
     */
    public String nickname;

    public void checkNickname(String name) {
        // For example, two quick calls with "abc" and then "abcd" send only "abc". The second is
        // dropped until the first finishes.
        if (!checking) {
            checking = true;
            mViewModelManager.bind(userModel.checkNickname(name)).compose(RxTransformers.applySchedulers()).subscribe(new SimpleObserver<BaseGenericResponse<CheckNicknameResponse>>() {
                @Override
                public void doOnNext(BaseGenericResponse<CheckNicknameResponse> checkNicknameResponseBaseGenericResponse) {
                    checking = false;
                    // A success without data only resets the flag, so observers see no new value.
                    if (checkNicknameResponseBaseGenericResponse != null && checkNicknameResponseBaseGenericResponse.getData() != null) {
                        getCheckResultLiveData().postValue(checkNicknameResponseBaseGenericResponse.getData());
                    }
                }

                @Override
                public void onNetError(Throwable e) {
                    super.onNetError(e);
                    checking = false;
                    getKMToastLiveData().postValue("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
                    // Posting null tells observers the check failed, which they can tell apart
                    // from a real result.
                    getCheckResultLiveData().postValue(null);
                }

                @Override
                public void onResponseError(BaseResponse.Errors errors) {
                    super.onResponseError(errors);
                    checking = false;
                    getKMToastLiveData().postValue(errors.getTitle());
                    getCheckResultLiveData().postValue(null);
                }
            });
        }
    }

    public void loadAllowModifyCount() {
        mViewModelManager.bind(userModel.getNicknameAllowModifyCount()).compose(RxTransformers.applySchedulers()).subscribe(new SimpleObserver<AllowModifyCountResponse>() {
            @Override
            public boolean toastWhenResponseError() {
                return false;
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                // Null means the count is unknown; observers get the same signal for both kinds of
                // failure.
                getAllowModifyCountLiveData().postValue(null);
                getKMToastLiveData().postValue("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                getAllowModifyCountLiveData().postValue(null);
                // The title is kept rather than posted, and callers read it through getNickname.
                nickname = errors.getTitle();
            }

            @Override
            public void doOnNext(AllowModifyCountResponse checkNicknameResponseBaseGenericResponse) {
                getAllowModifyCountLiveData().postValue(checkNicknameResponseBaseGenericResponse);
            }
        });
    }

    public MutableLiveData<AllowModifyCountResponse> getAllowModifyCountLiveData() {
        if (allowModifyCountLiveData == null) {
            allowModifyCountLiveData = new MutableLiveData<>();
        }
        return allowModifyCountLiveData;
    }


    public MutableLiveData<CheckNicknameResponse> getCheckResultLiveData() {
        if (checkResultLiveData == null) {
            checkResultLiveData = new MutableLiveData<>();
        }
        return checkResultLiveData;
    }

    public MutableLiveData<Boolean> getSubmitLiveData() {
        if (submitLiveData == null) {
            submitLiveData = new MutableLiveData<>();
        }
        return submitLiveData;
    }

    public void modifyNickname(String nickname) {
        // nickname must not be null. It is trimmed before sending and again before saving, so "
        // Tom " is sent and stored as "Tom".
        mViewModelManager.bindSingle(userModel.modifyNickname(nickname.trim())).compose(RxTransformers.applySchedulers()).subscribe(new SimpleObserver<ModifyNicknameResponse>() {
            @Override
            public void doOnNext(ModifyNicknameResponse modifyNicknameResponse) {
                // Account info is updated and true is posted only when the reply carries data. A
                // reply without data gives no signal at all.
                if (modifyNicknameResponse != null && modifyNicknameResponse.getData() != null) {
                    AccountInfo.setNicknameReviewStatus(modifyNicknameResponse.getData().getNickname_review_status());
                    AccountInfo.setNickname(nickname.trim());
                    //修改昵称上报
                    BookVipStatistics.onEvent(331785, null);

                    // An empty server message shows no toast, but submitLiveData still receives
                    // true.
                    if (TextUtil.isNotEmpty(modifyNicknameResponse.getData().getMessage())) {
                        getKMToastLiveData().postValue(modifyNicknameResponse.getData().getMessage());
                    }

                    getSubmitLiveData().postValue(true);
                }
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                getKMToastLiveData().postValue("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5");
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // Server errors show their own title as the toast; nothing is posted to
                // submitLiveData.
                getKMToastLiveData().postValue(errors.getTitle());
            }
        });
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isModifyNicknameShowed() {
        return userModel.modifyNikeShowed();
    }
}
