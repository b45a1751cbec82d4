/*
 * Backs the about page. Update checks go through the shared UriRouter singleton. The group id,
 * group key and agreement texts come from a UserRepository that each instance creates for itself.
 */
package com.torlebex.qmuser.model;

import com.torlebex.qmservice.app.entity.AppUpdateResponse;

import io.reactivex.Observable;

import unnamed.BaseViewModel;
import unnamed.UriRouter;
import unnamed.UserRepository;

/**
 * 关于我们数据处理类
 */
public class AppAboutModel extends BaseViewModel {

    /**
     * Set in the constructor and not reassigned here; every string getter below delegates to it.
     */
    public UserRepository mUserRepository;

    public AppAboutModel() {
        mUserRepository = new UserRepository();
    }

    /**
     * @return 是否有更新
     */
    public boolean hasUpdate() {
        return UriRouter.getInstance().haveUpdate();
    }

    /**
     * Returns the router's version observable without subscribing, so the caller decides threading
     * and when the request runs.
     */
    public Observable<AppUpdateResponse> checkUpdate() {
        return UriRouter.getInstance().getAppVersion();
    }

    /**
     * 获取全局配置里的最新QQ群号
     */
    public String getQQGroupId() {
        return mUserRepository.getQQGroupId();
    }

    /**
     * 获取全局配置里的最新QQ群号key
     */
    public String getQQGroupKey() {
        return mUserRepository.getQQGroupKey();
    }

    /**
     * 获取用户协议
     */
    public String getUserProtocol() {
        return mUserRepository.getUserProtocol();
    }

    /**
     * 获取隐私协议
     */
    public String getPrivacyProtocol() {
        return mUserRepository.getPrivacyProtocol();
    }
}
