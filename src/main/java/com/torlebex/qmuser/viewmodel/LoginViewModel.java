/*
 * Runs three login routes (phone code, one-click token, and the wechatLogin route), the
 * phone-number pre-fetch and the captcha check, and reports each outcome through LiveData fields
 * that the UI observes. Each login method subscribes to a LoginModel Observable with the shared
 * schedulers. It sends the three kinds of callback to handleLoginSuccess (a response arrived),
 * handleLoginError (the server returned an error body) or handleLoginFailure (a network error).
 * All three handlers branch on a login-type string. oneClickInProgress is shared state:
 * oneClickAuth clears it when no auth helper exists, and each terminal callback of oneClickLogin
 * clears it too. A successful login saves the account and starts the session; for a teen-mode
 * account it also opens the young-model page and finishes the activity.
 */
package com.torlebex.qmuser.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.LoginRequestManager;
import com.torlebex.qmuser.model.LoginModel;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.model.response.SendCaptchaResponse;
import com.torlebex.qmuser.model.response.UserInfoResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

import unnamed.AuthHelperProvider;
import unnamed.PhoneEncryptor;
import unnamed.RxTransformers;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.BookVipStatistics;
import unnamed.LoginPrefs;
import unnamed.GsonProvider;
import unnamed.StatisticsEventTracker;
import unnamed.AppContextHolder;
import unnamed.UserUtils;
import unnamed.SimpleObserver;
import unnamed.LoginRequest;
import unnamed.AdLogger;
import unnamed.AccountInfo;

/**
 * Every LiveData here is updated with postValue, so the SDK listeners and Rx callbacks may post
 * from any thread.
 */
@NBSInstrumented
public class LoginViewModel extends KMBaseViewModel {

    /**
     * Source of every network Observable and of the in-memory cache used for the pre-fetched phone
     * number.
     */
    public LoginModel loginModel = new LoginModel();
    /**
     * Created lazily by getAuthManager. Read it through that getter, not this field, so it is
     * never null at the point of use.
     */
    public AuthHelperProvider authManager;


    /**
     * Posted only on the 24010114 path of handleLoginSuccess, with the response data.
     */
    public MutableLiveData<UserInfoResponse.Data> userInfoLiveData = new MutableLiveData<>();
    /**
     * Holds errors.details paired with the failEvent; posted on code 24010116 for phone and
     * one-click logins only.
     */
    public MutableLiveData<Pair<String, String>> pairLiveData = new MutableLiveData<>();
    /**
     * Receives an empty string only when a login fails with SSLHandshakeException.
     */
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    /**
     * 错误提示信息
     */
    public MutableLiveData<String> errorMessageLiveData = new MutableLiveData<>();
    /**
     * 验证码检测出错状态
     */
    public MutableLiveData<Integer> captchaStatusLiveData = new MutableLiveData<>();
    /**
     * 获取验证码
     */
    public MutableLiveData<CaptchaResponse.Data> captchaDataLiveData = new MutableLiveData<>();
    /**
     * 获取验证码提示信息
     */
    public MutableLiveData<String> captchaMessageLiveData = new MutableLiveData<>();
    /**
     * 预取号数据
     */
    public MutableLiveData<JSONObject> phoneScriptResultLiveData = new MutableLiveData<>();
    /**
     * 一键登陆数据
     */
    public MutableLiveData<JSONObject> oneClickTokenLiveData = new MutableLiveData<>();
    /**
     * 一键登陆结果
     */
    public MutableLiveData<Boolean> oneClickResultLiveData = new MutableLiveData<>();
    /**
     * 手机号码登陆状态
     */
    public MutableLiveData<Integer> phoneLoginStateLiveData = new MutableLiveData<>();
    /**
     * 是否在获取一键登陆数据
     */
    public AtomicBoolean oneClickInProgress = new AtomicBoolean(false);

    /**
     * Keys for the string switches in the three handle methods. A caller passing any other string
     * falls to the default branch, which posts nothing.
     */
    public static final String ONE_CLICK_LOGIN_TYPE = "ONE_CLICK_LOGIN";
    public static final String PHONE_LOGIN_TYPE = "PHONE_LOGIN";
    public static final String WECHAT_LOGIN_TYPE = "WECHAT_LOGIN";
    /**
     * Values posted to phoneLoginStateLiveData: 1 for a response with data, 0 for null data or a
     * server error, -1 for a network failure, -2 for server code 24010116.
     */
    public static final int PHONE_STATE_SUCCESS = 1;
    public static final int PHONE_STATE_FAILED = 0;
    public static final int PHONE_STATE_ERROR = -1;
    public static final int PHONE_STATE_VERIFY_REQUIRED = -2;

    /**
     * 缓存手机号码信息
     */
    public void cachePhoneNumberInfo(@NonNull JSONObject jsonObject) {
        // Stores the JSON as text under KEY_PHONE_NUMBER_INFO. getCachedPhoneNumber casts the
        // stored value back to String, so the stored value must stay a string.
        loginModel.obtainMemoryCache(AppContextHolder.getContext()).put("KEY_PHONE_NUMBER_INFO", NBSJSONObjectInstrumentation.toString(jsonObject));
    }

    /**
     * Builds the provider on the first call and returns the same instance on later calls. Every
     * auth-helper access in this class goes through here.
     */
    public final AuthHelperProvider getAuthManager() {
        if (authManager == null) {
            authManager = new AuthHelperProvider();
        }
        return authManager;
    }

    public boolean isPhoneAuthAvailable() {
        return getAuthManager().isAuthAvailable();
    }

    /**
     * 获取已缓存的手机号码信息
     */
    public String getCachedPhoneNumber() {
        // Any exception, from the availability check or from the cast of the cached value, becomes
        // an empty string.
        try {
            //SDK 不可用时直接返回空
            if (!isPhoneAuthAvailable()) {
                return "";
            }
            return (String) loginModel.obtainMemoryCache(AppContextHolder.getContext()).get("KEY_PHONE_NUMBER_INFO");
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * 预取号
     */
    public void requestPhoneInfo() {
        // The request event is tracked before the helper check, so it is counted even when no
        // helper exists and no result follows.
        StatisticsEventTracker.trackClick("phonelogin_#_phonescripe_request");
        AuthnHelper authnHelper = getAuthManager().getAuthHelper();
        // With a null helper there is no callback, and phoneScriptResultLiveData is left
        // unchanged.
        if (authnHelper != null) {
            authnHelper.getPhoneInfo("YOUR_APP_ID", "YOUR_APP_KEY", new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject object) {
                    // The result code only chooses the statistic. "103000" gets one event, and
                    // "200010" or "102103" get another. Any other code is sent as a parameter
                    // under the key "bookid", and a null object gets the plain fail event.
                    if (object != null && "103000".equals(object.optString("resultCode"))) {
                        StatisticsEventTracker.trackClick("phonelogin_#_phonescripe_succeed");
                    } else if (object != null && ("200010".equals(object.optString("resultCode")) || "102103".equals(object.optString("resultCode")))){
                        StatisticsEventTracker.trackClick("phonelogin_#_phonescripe_nomblnet");
                    } else if(object != null){
                        HashMap<String, String> mapParams = new HashMap<>(2);
                        mapParams.put("bookid", object.optString("resultCode"));
                        StatisticsEventTracker.trackClickWithParams("phonelogin_#_phonescripe_fail", mapParams);
                    } else {
                        StatisticsEventTracker.trackClick("phonelogin_#_phonescripe_fail");
                    }
                    // Posted in all four branches, including a null object, so observers must
                    // handle null.
                    phoneScriptResultLiveData.postValue(object);
                }
            });
        }
    }

    /**
     * 一键登陆取号
     *
     * @param overTime 取号超时时长，不大于0则不设置
     */
    public void oneClickAuth(long overTime) {
        AuthnHelper authnHelper = getAuthManager().getAuthHelper();
        // Without a helper, the flag is cleared and a null token is posted so the observer sees
        // the attempt end instead of waiting.
        if (authnHelper == null) {
            oneClickInProgress.set(false);
            oneClickTokenLiveData.postValue(null);
            return;
        }
        // A value of zero or less leaves whatever timeout the helper already has.
        if (overTime > 0) {
            authnHelper.setOverTime(overTime);//手动设置超时时间
        }
        authnHelper.loginAuth("YOUR_APP_ID", "YOUR_APP_KEY", new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject object) {
                // Posts the token object as it is, possibly null. oneClickInProgress is not
                // touched here; the later oneClickLogin callbacks clear it.
                oneClickTokenLiveData.postValue(object);
            }
        });
    }

    /**
     * 手机号码登陆
     */
    public Disposable phoneLogin(final Activity activity, LoginRequest loginRequest, @NonNull final String failEvent, final boolean showSuccessToast) {
        // Returns the observer as a Disposable so the caller can cancel the request. oneClickLogin
        // drops its subscription result, and wechatLogin keeps no handle.
        return loginModel.phoneLogin(loginRequest).compose(mViewModelManager.getTransformer())
                .compose(RxTransformers.applySchedulers()).subscribeWith(new SimpleObserver<UserInfoResponse>() {
                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // Network failure on phone login ends with PHONE_STATE_ERROR (-1).
                        handleLoginFailure(PHONE_LOGIN_TYPE, e);
                    }

                    @Override
                    public void doOnNext(UserInfoResponse userInfoResponse) {
                        handleLoginSuccess(activity, PHONE_LOGIN_TYPE, userInfoResponse, showSuccessToast);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // handleLoginError reads errors.getCode(); the logging below runs only
                        // when errors is present.
                        handleLoginError(PHONE_LOGIN_TYPE, errors, failEvent);
                        if (errors != null) {
                            // Serializes the error body with the shared Gson and logs it under
                            // phoneLogin_fail.
                            Gson gson = GsonProvider.getInstance().getGson();
                            AdLogger.logEvent("login", "phoneLogin_fail",
                                    NBSGsonInstrumentation.toJson(gson, errors));
                        }
                    }
                });
    }

    /**
     * 一键登陆
     */
    @SuppressLint("CheckResult")
    public void oneClickLogin(final Activity activity, LoginRequest loginRequest, final boolean showSuccessToast) {
        loginModel.oneClickLogin(loginRequest).compose(mViewModelManager.getTransformer())
                .compose(RxTransformers.applySchedulers()).subscribeWith(new SimpleObserver<UserInfoResponse>() {
                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        handleLoginFailure(ONE_CLICK_LOGIN_TYPE, e);
                    }

                    @Override
                    public void doOnNext(UserInfoResponse userInfoResponse) {
                        // Cleared before handleLoginSuccess, whose one-click branch then posts
                        // true or false.
                        oneClickInProgress.set(false);
                        handleLoginSuccess(activity, ONE_CLICK_LOGIN_TYPE, userInfoResponse, showSuccessToast);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // Passes an empty failEvent, so a pair posted for code 24010116 carries ""
                        // as its second value.
                        handleLoginError(ONE_CLICK_LOGIN_TYPE, errors, "");
                        if (errors != null) {
                            Gson gson = GsonProvider.getInstance().getGson();
                            AdLogger.logEvent("login", "oneClickLogin_fail",
                                    NBSGsonInstrumentation.toJson(gson, errors));
                        }
                    }
                });
    }

    /**
     * 微信登陆
     */
    public void wechatLogin(final Activity activity, UserEntity userEntity, final boolean showSuccessToast) {
        // A null entity does nothing: no request is made, no loading view is removed and no state
        // is posted.
        if (userEntity != null) {
            LoginRequest loginRequest = new LoginRequest();
            // The request is built from the entity instead of being passed in like the other
            // routes.
            loginRequest.create(userEntity);
            // Uses wrapObservable rather than compose(getTransformer()), and subscribe, so no
            // Disposable is returned.
            mViewModelManager.wrapObservable(loginModel.wechatLogin(loginRequest)).compose(RxTransformers.applySchedulers()).
                    subscribe(new SimpleObserver<UserInfoResponse>() {
                        @Override
                        public void onNetError(Throwable e) {
                            super.onNetError(e);
                            // WECHAT_LOGIN_TYPE hits the default case in handleLoginFailure. Only
                            // the loading view is removed, plus the SSL message if that exception
                            // applies.
                            handleLoginFailure(WECHAT_LOGIN_TYPE, e);
                        }

                        @Override
                        public void onResponseError(BaseResponse.Errors errors) {
                            super.onResponseError(errors);
                            handleLoginError(WECHAT_LOGIN_TYPE, errors, "");
                            if (errors != null) {
                                Gson gson = GsonProvider.getInstance().getGson();
                                AdLogger.logEvent("login", "wechatLogin_fail",
                                        NBSGsonInstrumentation.toJson(gson, errors));
                            }
                        }

                        @Override
                        public void doOnNext(UserInfoResponse userInfoResponse) {
                            handleLoginSuccess(activity, WECHAT_LOGIN_TYPE, userInfoResponse, showSuccessToast);
                        }
                    });
        }
    }

    /**
     * 验证码检测
     */
    @SuppressLint("CheckResult")
    public void checkCaptcha(LoginRequest loginRequest, final String captchaType) {
        loginModel.checkCaptchaOpen(loginRequest).compose(mViewModelManager.getTransformer())
                .compose(RxTransformers.applySchedulers()).subscribe(new SimpleObserver<CaptchaResponse>() {
                    @Override
                    public void doOnNext(CaptchaResponse captchaResponse) {
                        // Data present goes to captchaDataLiveData; a response without data posts
                        // an empty string as the message.
                        if (captchaResponse.getData() != null) {
                            captchaDataLiveData.postValue(captchaResponse.getData());
                        } else {
                            captchaMessageLiveData.postValue("");
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // Only ConnectException gets readable text. Every other network error
                        // posts an empty string, which observers must treat as "no text".
                        if (e instanceof ConnectException) {
                            captchaMessageLiveData.postValue("无法连接到网络，请检查网络设置。");
                        } else {
                            captchaMessageLiveData.postValue("");
                        }
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // Any server error on the check posts 1, whatever the error code.
                        captchaStatusLiveData.postValue(1);
                    }
                });
    }

    /**
     * Removes the loading view and handles the SSL case for every login type before the per-type
     * switch. For example, a one-click SSLHandshakeException posts "" to messageLiveData, clears
     * the flag, posts null and shows the fallback toast.
     */
    public final void handleLoginFailure(String loginType, Throwable throwable) {
        LoadingViewManager.removeLoadingView();
        if (throwable instanceof SSLHandshakeException) {
            messageLiveData.postValue("");
        }
        switch (loginType) {
            case PHONE_LOGIN_TYPE:
                phoneLoginStateLiveData.postValue(PHONE_STATE_ERROR);
                break;
            case ONE_CLICK_LOGIN_TYPE:
                oneClickInProgress.set(false);
                // Null, not false, marks a network failure, so observers can tell it apart from a
                // server-side rejection.
                oneClickResultLiveData.postValue(null);
                SetToast.setToastStrShort(AppContextHolder.getContext(), "登录失败，请输入手机号登录");
                break;
            default:
                break;
        }
    }

    /**
     * errors must be non-null: its code is read in each named case.
     */
    public final void handleLoginError(String loginType, BaseResponse.Errors errors, String failEvent) {
        LoadingViewManager.removeLoadingView();
        switch (loginType) {
            case PHONE_LOGIN_TYPE:
                // Example: a phone login failing with code 24010116 posts (details, failEvent) and
                // then -2. Any other code posts 0.
                if (24010116 == errors.getCode()) {
                    pairLiveData.postValue(new Pair<>(errors.details, failEvent));
                    phoneLoginStateLiveData.postValue(PHONE_STATE_VERIFY_REQUIRED);
                } else {
                    phoneLoginStateLiveData.postValue(PHONE_STATE_FAILED);
                }
                break;
            case WECHAT_LOGIN_TYPE:
                if (24010116 == errors.getCode()) {
                    // For this route only 24010116 has an effect, by showing the details through
                    // LoginRequestManager. Other codes post nothing.
                    LoginRequestManager.getInstance().showCaptchaDetails(errors.details);
                }
                break;
            case ONE_CLICK_LOGIN_TYPE:
                // One-click always clears the flag and ends with false, adding the pair first when
                // the code is 24010116.
                oneClickInProgress.set(false);
                if (24010116 == errors.getCode()) {
                    pairLiveData.postValue(new Pair<>(errors.details, failEvent));
                }
                oneClickResultLiveData.postValue(false);
                break;
            default:
                break;
        }
    }


    /**
     * 处理登陆成功后的数据
     */
    public final void handleLoginSuccess(Activity activity, String loginType, UserInfoResponse userInfoResponse, boolean showSuccessToast) {

        // A null response returns before the loading view is removed or any state is posted.
        if (userInfoResponse == null) {
            return;
        }
        if (userInfoResponse.getData() != null) {
            // 24010114 stops before the session is saved. The data goes to userInfoLiveData, whose
            // dialog offers to take the deletion back; the code was right, so the code page shows
            // no failure. The switch below is skipped, so WeChat and one-click post no result.
            if (24010114 == userInfoResponse.getData().getErrorCode()) {
                LoadingViewManager.removeLoadingView();
                userInfoLiveData.postValue(userInfoResponse.getData());
                return;
            }

            // From here on, the login is treated as complete.
            LoadingViewManager.removeLoadingView();
            if (showSuccessToast) {
                SetToast.setToastStrShort(AppContextHolder.getContext(), userInfoResponse.getData().getTitle());
            }
            // Saves the account before the session is initialized; the order is kept because the
            // session starts after the account is stored.
            AccountInfo.saveUserInfo(userInfoResponse, true);
            UserUtils.initUserSession();
            // In teen mode, waiting login listeners are cleared and the "login" user call is
            // removed rather than succeeded, so those callers are not told of success.
            if (userInfoResponse.getData().isTeensModel()) {
                UserUtils.clearLoginListeners();
                UserCallManager.getInstance().removeUserCall("login");
            } else {
                UserUtils.notifyLoginSuccess();
                UserCallManager.getInstance().succeedUserCall("login");
            }
            BookVipStatistics.trackEventWithValue(331780, "remove_mine_cache");
            BookVipStatistics.trackEvent(331778, null);
            // Writes an empty string under lastLoginKey after every completed login.
            LoginPrefs.saveValue(LoginPrefs.lastLoginKey, "");
        }

        // Also runs when data is null. For example, phone gets 0, one-click gets false plus a
        // toast, and the wechatLogin route posts nothing.
        switch (loginType) {
            case PHONE_LOGIN_TYPE:
                phoneLoginStateLiveData.postValue(userInfoResponse.getData() != null ? PHONE_STATE_SUCCESS : PHONE_STATE_FAILED);
                break;
            case WECHAT_LOGIN_TYPE:
                if (userInfoResponse.getData() != null) {
                    StatisticsEventTracker.trackClick(LoginRequestManager.getInstance().getCurrentRequest());
                    // The extra event is sent only when the saved account type is "01".
                    if ("01".equals(AccountInfo.getAccountType())) {
                        BookVipStatistics.trackEventId(331782);
                    }
                }
                break;
            case ONE_CLICK_LOGIN_TYPE:
                if (userInfoResponse.getData() != null) {
                    oneClickResultLiveData.postValue(true);
                } else {
                    oneClickResultLiveData.postValue(false);
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "登录失败，请输入手机号登录");
                }
                break;
            default:
                break;
        }
        // Placed after the switch so the per-type results are posted first. activity is
        // dereferenced here, so it must be non-null for teen-mode logins.
        if (userInfoResponse.getData() != null && userInfoResponse.getData().isTeensModel()) {
            loginModel.switchToYoungModel();
            LoginNavigator.openYoungModelPage(activity, 1);
            activity.finish();
            AdManager2.getInstance().finishReader();
            SetToast.setToastStrShort(AppContextHolder.getContext(), getString(AppContextHolder.getContext(), com.torlebex.qmuser.R.string.young_model_opened));
            StatisticsEventTracker.trackClick("teenager_#_#_use");
        }
    }

    /**
     * 验证码发送
     */
    @SuppressLint("CheckResult")
    public void encryptAndSendCaptcha(final String phone, final String verifyKey, final String captcha, final String failEvent) {
        // Stops before encryption if the model is missing.
        if (loginModel == null) {
            return;
        }
        // Encryption completes through the callback. SendCaptchaCallback receives this view model,
        // the key, the captcha, the raw phone and failEvent, and decides what is sent.
        PhoneEncryptor.encryptPhones(new String[]{phone},
                new SendCaptchaCallback(this, verifyKey, captcha, phone, failEvent));
    }

    public Observable<SendCaptchaResponse> sendCaptcha(String phone, String verifyKey, String captcha) {
        // Returns the model's Observable with no transformer or schedulers; the caller must apply
        // them.
        return loginModel.sendCaptcha(phone, verifyKey, captcha);
    }

    public Observable<CaptchaResponse> checkCaptchaObservable(LoginRequest loginRequest) {
        // Applies the manager's transformer but not applySchedulers, unlike checkCaptcha.
        return loginModel.checkCaptchaOpen(loginRequest)
                .compose(mViewModelManager.getTransformer());
    }

    /**
     * These getters return the same instances as the public fields.
     */
    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    public MutableLiveData<UserInfoResponse.Data> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public MutableLiveData<Pair<String, String>> getPairLiveData() {
        return pairLiveData;
    }

    public MutableLiveData<String> getErrorMessageLiveData() {
        return errorMessageLiveData;
    }

    public MutableLiveData<Integer> getCaptchaStatusLiveData() {
        return captchaStatusLiveData;
    }

    public MutableLiveData<CaptchaResponse.Data> getCaptchaDataLiveData() {
        return captchaDataLiveData;
    }

    public MutableLiveData<String> getCaptchaMessageLiveData() {
        return captchaMessageLiveData;
    }

    public MutableLiveData<JSONObject> getPhoneScriptResultLiveData() {
        return phoneScriptResultLiveData;
    }

    public MutableLiveData<JSONObject> getOneClickTokenLiveData() {
        return oneClickTokenLiveData;
    }

    public MutableLiveData<Boolean> getOneClickResultLiveData() {
        return oneClickResultLiveData;
    }

    public MutableLiveData<Integer> getPhoneLoginStateLiveData() {
        return phoneLoginStateLiveData;
    }
}
