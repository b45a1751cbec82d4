package com.torlebex.qmuser.model;

import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.RenounceLogoutResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import unnamed.BaseViewModel;
import retrofit2.http.QueryMap;

public class RenounceLogoutModel extends BaseViewModel {

    /**
     * Obtained once in the constructor; both calls share it.
     */
    private UserServiceApi userServiceApi;

    public RenounceLogoutModel() {
        userServiceApi = mModelManager.getApi(UserServiceApi.class);
    }

    /**
     * 注销账号
     */
    public Observable<RenounceLogoutResponse> doLogoutAccount(@QueryMap HashMap<String, String> params) {
        // params is passed through as-is; the caller supplies every form field for either request.
        return userServiceApi.doLogoutAccount(params);
    }

    /**
     * 确认取消注销
     */
    public Observable<RenounceLogoutResponse> confirmCancelLogout(@QueryMap HashMap<String, String> params) {
        return userServiceApi.confirmCancelLogout(params);
    }
}
