/*
 * Sends profile edits (the reading preference and the gender) to the server through BaseInfoModel
 * and reports each reply on the single resultLiveData stream. Both requests post null on error, so
 * observers must treat null as failure. Only the reading-preference path also updates local user
 * state and the ad service, and only when the server returns data.
 */
package com.torlebex.qmuser.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.model.BaseInfoModel;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;

import unnamed.AdManager2;
import unnamed.AppContextHolder;
import unnamed.LoginRequest;
import unnamed.SimpleObserver;
import unnamed.UserManager;

/**
 * 个人资料修改viewModel
 */
public class BaseInfoViewModel extends KMBaseViewModel {

    /**
     * Both update methods share this stream, so a value does not say which request produced it.
     */
    public final MutableLiveData<ModifyUserInfoResponse> resultLiveData = new MutableLiveData<>();

    public MutableLiveData<ModifyUserInfoResponse> getResultLiveData() {
        return resultLiveData;
    }

    public final BaseInfoModel baseInfoModel;

    public BaseInfoViewModel() {
        baseInfoModel = new BaseInfoModel();
        addModel(baseInfoModel);
    }

    /**
     * 阅读偏好
     *
     * @param readPreference 阅读偏好
     * @param fromType       页面类型
     */
    public void updateReadPreference(final String readPreference, String fromType) {
        LoginRequest request = new LoginRequest();
        // Both keys go into the request map as given; fromType is not final because only
        // readPreference is read later inside the observer.
        request.put("read_preference", readPreference);
        request.put("from_type", fromType);

        mViewModelManager.wrapRequest(baseInfoModel.modifyReadPreference(request))
                .subscribe(new SimpleObserver<ModifyUserInfoResponse>() {
                    @Override
                    public void doOnNext(ModifyUserInfoResponse modifyPreferenceBooksResponse) {
                        if (modifyPreferenceBooksResponse != null && modifyPreferenceBooksResponse.getData() != null) {
                            // Local state changes only when the reply carries data and UserManager
                            // reports the preference as new. Repeating the same choice still posts
                            // the reply but changes nothing else.
                            if (UserManager.getInstance().isNewReadPreference(readPreference)) {
                                UserManager.getInstance().setReadPreferenceChanged(AppContextHolder.getContext(), true);
                                // 性别变化后，SDK修改存储的信息
                                AdManager2.getAdService().updatePreference(readPreference, "", 4);

                                // 更新阅读偏好成功
                                UserManager.getInstance().saveReadPreference(readPreference);
                            }
                        }
                        // Posted for every reply that reaches doOnNext, including one with null
                        // data, after the local updates above have run.
                        resultLiveData.postValue(modifyPreferenceBooksResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resultLiveData.postValue(null);
                    }
                });
    }

    /**
     * 修改性别
     *
     * @param gender 性别
     */
    public void updateGender(final String gender) {
        UserEntity user = new UserEntity();
        user.setGender(gender);
        LoginRequest request = new LoginRequest();
        // Gender is sent as a field of a UserEntity built into the request, unlike the preference
        // call, which puts keys into the map directly.
        request.create(user);
        mViewModelManager.wrapRequest(baseInfoModel.modifyGender(request))
                .subscribe(new SimpleObserver<ModifyUserInfoResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resultLiveData.postValue(null);
                    }

                    @Override
                    public void doOnNext(ModifyUserInfoResponse modifyGenderResponse) {
                        resultLiveData.postValue(modifyGenderResponse);
                    }
                });
    }
}
