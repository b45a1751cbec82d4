/*
 * Wraps the login-related API calls: sending and checking captchas, one-click login, phone login
 * and a second login that shares the phone endpoint. It also switches the app into young mode and
 * exposes the in-memory cache. Every network method returns the API observable unsubscribed, and
 * only sendCaptcha builds its own form body.
 */
package com.torlebex.qmuser.model;

import android.content.Context;

import com.torlebex.qmuser.model.entity.CaptchaEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.model.response.SendCaptchaResponse;
import com.torlebex.qmuser.model.response.UserInfoResponse;

import io.reactivex.Observable;

import unnamed.AppConfigManager;
import unnamed.AppContextHolder;
import unnamed.BaseViewModel;
import unnamed.CacheMap;
import unnamed.FormRequestBody;

/**
 * 用户登录的业务类
 */
public class LoginModel extends BaseViewModel {

    private UserServiceApi userServerApi;

    public LoginModel() {
        userServerApi = mModelManager.getApi(UserServiceApi.class);
    }

    /**
     * 发送验证码
     */
    public Observable<SendCaptchaResponse> sendCaptcha(String phoneNumber, String rid, String type) {
        // The phone number is stored through setEncryptPhone exactly as received; nothing in this
        // method transforms it.
        CaptchaEntity parameters = new CaptchaEntity();
        parameters.setEncryptPhone(phoneNumber);
        parameters.setRid(rid);
        parameters.setType(type);
        FormRequestBody requestBody = new FormRequestBody();
        requestBody.create(parameters);
        // The request body is built from the entity via create before the call, so the entity must
        // be fully set first.
        return userServerApi.sendCaptcha(requestBody);
    }

    /**
     * 判断验证码是否开启
     */
    public Observable<CaptchaResponse> checkCaptchaOpen(FormRequestBody parameters) {
        return userServerApi.checkCaptchaOpen(parameters);
    }

    /**
     * 一键登录
     */
    public Observable<UserInfoResponse> oneClickLogin(FormRequestBody parameters) {
        return userServerApi.oneClickLogin(parameters);
    }

    /**
     * 手机号验证登陆
     */
    public Observable<UserInfoResponse> phoneLogin(FormRequestBody parameters) {
        return userServerApi.login(parameters);
    }

    /**
     * 进入青少年模式
     */
    public void switchToYoungModel() {
        // Writes the value 1 through AppConfigManager using the app-wide context rather than a
        // caller's context.
        AppConfigManager.getInstance().setYoungModel(AppContextHolder.getContext(), 1);
    }

    /**
     * 微信登录
     */
    public Observable<UserInfoResponse> wechatLogin(FormRequestBody parameters) {
        // Calls the same login endpoint as phoneLogin; only the caller's parameters tell the two
        // apart.
        return userServerApi.login(parameters);
    }

    /**
     * The app's memory cache (values kept while the app runs).
     */
    public CacheMap<String, Object> obtainMemoryCache(Context context) {
        return mModelManager.getCache(context);
    }
}
