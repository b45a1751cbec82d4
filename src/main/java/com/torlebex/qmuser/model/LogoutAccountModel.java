/*
 * Covers account-cancellation calls: applying to cancel, clearing the data held for a guest
 * device, and fetching the cancellation settings. Each method forwards to UserServiceApi and
 * returns its observable unsubscribed.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.ClearTouristDataResponse;
import com.torlebex.qmuser.model.response.LogoutAccountResponse;
import com.torlebex.qmuser.model.response.LogoutResultResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import unnamed.BaseViewModel;

public class LogoutAccountModel extends BaseViewModel {
    public UserServiceApi userServiceApi;

    public LogoutAccountModel() {
        userServiceApi = mModelManager.getApi(UserServiceApi.class);

    }

    /**
     * 确认注销
     */
    public Observable<LogoutResultResponse> applyLogoutAccount(HashMap<String, String> params) {
        // The params map is handed to the API as is; the caller sets its contents.
        return userServiceApi.applyLogoutAccount(params);
    }

    /**
     * 游客模式下，清理设备上的用户数据
     */
    public Observable<ClearTouristDataResponse> clearTouristData(String device) {
        // device identifies which device's guest data is cleared.
        return userServiceApi.clearTouristData(device);
    }

    /**
     * 获取注销相关配置接口
     */
    public Observable<LogoutAccountResponse> getLogoutAccountConfig() {
        return userServiceApi.getLogoutAccountConfig();
    }

}
