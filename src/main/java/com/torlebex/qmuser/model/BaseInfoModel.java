/*
 * Sends profile-completion edits (gender and reading preference) through the UserServiceApi
 * instance fetched from the inherited model manager at construction.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.ModifyUserInfoResponse;

import io.reactivex.Observable;

import unnamed.BaseViewModel;
import unnamed.FormRequestBody;

/**
 * 完善用户基本信息
 */
public class BaseInfoModel extends BaseViewModel {

    private UserServiceApi userServerApi;

    public BaseInfoModel() {
        userServerApi = mModelManager.getApi(UserServiceApi.class);
    }

    /**
     * 修改个人性别
     */
    public Observable<ModifyUserInfoResponse> modifyGender(FormRequestBody parameters) {
        // Returns the API observable unsubscribed; the form body is passed through exactly as the
        // caller built it.
        return userServerApi.modifyGender(parameters);
    }

    /**
     * 修改阅读偏好
     */
    public Observable<ModifyUserInfoResponse> modifyReadPreference(FormRequestBody parameter) {
        return userServerApi.modifyReadPreference(parameter);
    }
}
