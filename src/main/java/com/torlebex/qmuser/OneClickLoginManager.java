/*
 * Runs operator one-click login. The phone-number info is prefetched on a background executor and
 * cached as JSON under KEY_PHONE_NUMBER_INFO. That cache then decides whether one-click login is
 * available, supplies the protocol list shown to the user, and gates the login itself. A login
 * turns an operator token into a UserEntity and sends it through LoginModel; a response with data
 * goes to handleLoginResponse, which saves the account and branches into teen or normal mode. One
 * shared instance is reached through InstanceHolder. PhoneInfoPrefetchTask tags every statistics
 * event with its from type: 1 for launch, 2 for logout, 3 for the network coming back.
 */
package com.torlebex.qmuser;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.google.gson.Gson;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.model.LoginModel;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmuser.model.entity.OneClickLoginEntity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.response.UserInfoResponse;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.AuthHelperProvider;
import unnamed.BookVipStatistics;
import unnamed.CacheKeyGenerator;
import unnamed.CacheProvider;
import unnamed.DeviceConfigStore;
import unnamed.GsonProvider2;
import unnamed.LoginManager;
import unnamed.LoginNavigator;
import unnamed.LoginRequest;
import unnamed.PermissionUtil;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;
import unnamed.UserUtils;

public class OneClickLoginManager {

    /**
     * Returns the instance held by InstanceHolder, which is created when that holder class is
     * first loaded.
     */
    public static OneClickLoginManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 一键登录
     */
    public Observable<Boolean> oneClickLogin(final Context context) {
        // A null context gives an immediate false without contacting the operator SDK.
        if (context == null) {
            return Observable.just(false);
        }
        // Nothing runs until subscription, and each subscriber triggers its own availability check
        // and its own operator authorization.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // When one-click login is not available, false is emitted and the stream completes
                // without showing any login UI.
                if (!isOneClickAvailable(context)) {
                    e.onNext(false);
                    e.onComplete();
                    return;
                }
                AuthnHelper authnHelper = new AuthHelperProvider().getAuthnHelper();
                // The token arrives later in this listener, so every value below is emitted from
                // the SDK callback rather than from subscribe itself.
                authnHelper.loginAuth("YOUR_CMCC_APP_ID", "YOUR_CMCC_APP_KEY", new TokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jsonObject) {
                        // "103000" is the result code this class treats as success, the same code
                        // the prefetch task checks. The token is then wrapped into a UserEntity
                        // with the check flag "1".
                        if (jsonObject != null && "103000".equals(jsonObject.optString("resultCode"))) {
                            LoginRequest loginRequest = new LoginRequest();
                            UserEntity userEntity = buildUserEntity(jsonObject.optString("token"), "1", context);
                            loginRequest.create(userEntity);
                            // true is emitted only when the response carries data and
                            // handleLoginResponse has run; a missing response or missing data
                            // emits false.
                            RxTransformers.getInstance().transform(new LoginModel().oneClickLogin(loginRequest))
                                    .subscribe(new SimpleObserver<UserInfoResponse>() {
                                        @Override
                                        public void doOnNext(UserInfoResponse userInfoResponse) {

                                            if(userInfoResponse != null && userInfoResponse.getData() != null){

                                                // The activity on top when the response arrives is
                                                // the one used for teen-mode navigation and is
                                                // finished on that path.
                                                Activity topActivity = AppManager.getInstance().getTopActivity();
                                                handleLoginResponse(topActivity, userInfoResponse);
                                                e.onNext(true);
                                            }else {
                                                e.onNext(false);
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable throwable) {
                                            // Base error handling runs first, then false is
                                            // emitted so the subscriber learns that the login did
                                            // not succeed.
                                            super.onError(throwable);
                                            e.onNext(false);
                                        }
                                    });
                        } else {
                            // Any non-success result, including a null JSON object, shows a toast,
                            // emits false and opens the phone-number login screen.
                            SetToast.setToastStrShort(context, "登录失败，请输入手机号登录");
                            e.onNext(false);
                            //手机号登录
                            LoginNavigator.openPhoneLogin(context);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills gender from AccountInfo and sets the push flag to "1" or "0" from the notification
     * permission. The token is stored as given. An empty cancell_check falls back to "1", so ""
     * becomes "1" while "0" is kept as "0".
     */
    public UserEntity buildUserEntity(@NonNull String token, String cancell_check, Context context) {
        UserEntity userEntity = new UserEntity();

        //性别
        userEntity.setGender(AccountInfo.getGender());

        //推送开关：1开启，0关闭
        if (PermissionUtil.isNotificationEnabled(context)) {
            userEntity.setOpenPush("1");
        } else {
            userEntity.setOpenPush("0");
        }

        //协议勾选，未传时默认为1
        if (TextUtil.isEmpty(cancell_check)) {
            userEntity.setCancell_check("1");
        } else {
            userEntity.setCancell_check(cancell_check);
        }

        userEntity.setToken(token);

        return userEntity;
    }


    /**
     * fromType is passed unchanged to the task, where it selects the statistics event names and
     * the cache-reuse rule.
     */
    public void prefetchPhoneInfo(int fromType) {
        // 已经登录，不预取号
        if (UserManager.getInstance().isUserLoggedIn()) {
            return;
        }

        // Prefetch is skipped when the one-click feature switch is off, so no operator request is
        // made.
        if(!LoginManager.isOneClickLoginEnabled()) {
            return;
        }

        // The prefetch runs on the executor taken from CacheKeyGenerator, off the calling thread.
        CacheKeyGenerator.getExecutor().execute(new PhoneInfoPrefetchTask(fromType));
    }

    /**
     * 一键登录开关开启且缓存里有手机号时，认为可以一键登录
     */
    public boolean isOneClickAvailable(Context context) {
        // Availability needs both the config switch set to exactly "1" and a non-empty cached
        // phone-info string; whether the cached info is still valid is not checked here.
        if(!"1".equals(AppConfigStore.getInstance().getOneClickLoginSwitch(context))) {
            return false;
        }
        String cachePhoneInfo = (String) CacheProvider.getInstance().getPrimaryCache(context).get("KEY_PHONE_NUMBER_INFO");
        return TextUtil.isNotEmpty(cachePhoneInfo);
    }

    /**
     * Fetches the phone info from the operator SDK and caches the JSON result. fromType picks the
     * statistics event for each outcome; values other than 1, 2 or 3 log "默认" and report nothing.
     */
    public static class PhoneInfoPrefetchTask implements Runnable {
        public int fromType;

        public PhoneInfoPrefetchTask(int fromType) {
            this.fromType = fromType;
        }

        @Override
        public void run() {
            LogCat.d("getPhoneInfo", "预取号，from = " + describeFrom());

            AuthnHelper authnHelper = new AuthHelperProvider().getAuthnHelper();
            // Without an auth helper the task ends quietly, with no request or failure event.
            if (authnHelper == null) {
                return;
            }

            String cachePhoneInfo = (String) CacheProvider.getInstance().getPrimaryCache(AppContextHolder.getContext()).get("KEY_PHONE_NUMBER_INFO");
            // With a cache present, from type 1 or any other value returns at once. Types 2 and 3
            // parse the cache and refetch only when the scrip is not valid; for example, type 3
            // with an expired scrip fetches again.
            if (TextUtil.isNotEmpty(cachePhoneInfo)) {
                // 缓存里有手机号时，只有登出或无网变有网时才检查是否需要重新取号
                if (3 == fromType || 2 == fromType) {
                    Gson gson = GsonProvider2.getInstance().getGson();
                    NumberInfoEntity numberInfoEntity = gson.fromJson(cachePhoneInfo, NumberInfoEntity.class);
                    if (numberInfoEntity != null && numberInfoEntity.isScripValid()) {

                        LogCat.d("getPhoneInfo", "已经取过号，并且在有效期内，不再重新取号");
                        return;
                    }
                } else {
                    return;
                }
            }


            // The request event and the start time are taken just before the SDK call, so the
            // reported duration covers only the operator round trip.
            reportRequest();
            final long startTime = System.currentTimeMillis();

            authnHelper.getPhoneInfo("YOUR_CMCC_APP_ID", "YOUR_CMCC_APP_KEY", new TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject jsonObject) {
                    // A null result reports failure without parameters and leaves the cache
                    // unchanged.
                    if (jsonObject == null) {
                        LogCat.d("getPhoneInfo", "取号失败： 返回json为空");
                        reportFail(null);
                        return;
                    }

                    if ("103000".equals(jsonObject.optString("resultCode"))) {
                        try {
                            // Stores the time the result arrived under "startTime" inside the
                            // cached JSON; a JSONException is only printed, and the result is
                            // still cached.
                            jsonObject.put("startTime", System.currentTimeMillis());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogCat.d("getPhoneInfo", "取号成功");
                        // 缓存号码
                        CacheProvider.getInstance().getPrimaryCache(AppContextHolder.getContext()).put("KEY_PHONE_NUMBER_INFO", jsonObject.toString());

                        // Elapsed milliseconds, sent as a string; for example, a result 1200 ms
                        // after startTime reports "1200".
                        long duration = System.currentTimeMillis() - startTime;
                        HashMap<String, String> map = new HashMap<>(2);
                        map.put("duration", String.valueOf(duration));
                        reportSucceed(map);

                    } else if ("200010".equals(jsonObject.optString("resultCode")) || "102103".equals(jsonObject.optString("resultCode"))) {
                        // 无网络或无SIM卡
                        LogCat.d("getPhoneInfo", "无网络或无sim卡: " + jsonObject.optString("resultCode"));
                        // These two codes report the no-network event without parameters and leave
                        // the cache untouched.
                        reportNoNetwork();
                    } else {
                        LogCat.d("getPhoneInfo", "其他错误：" + jsonObject.optString("resultCode"));
                        HashMap<String, String> map = new HashMap<>(2);
                        // Any other result code is sent under the parameter key "bookid" with the
                        // failure event.
                        map.put("bookid", jsonObject.optString("resultCode"));
                        reportFail(map);
                    }
                }
            });
        }

        /**
         * Used only for the log line at the start of run.
         */
        public final String describeFrom() {
            String desc;
            switch (fromType) {
                case 1: {
                    desc = "启动";
                    break;
                }
                case 2: {
                    desc = "登出";
                    break;
                }
                case 3: {
                    desc = "无网变有网";
                    break;
                }
                default:
                    desc = "默认";
            }
            return desc;
        }

        /**
         * Maps fromType 1, 2 or 3 to an event name; any other value leaves action null, and
         * nothing is sent.
         */
        public final void reportRequest() {
            String action = null;
            switch (fromType) {
                case 1: {
                    action = "launch_#_phonescrip_request";
                    break;
                }
                case 2: {
                    action = "everypages_logout_phonescrip_request";
                    break;
                }
                case 3: {
                    action = "everypages_online_phonescrip_request";
                    break;
                }
                default: {
                    // 不报
                    break;
                }
            }
            if (TextUtil.isNotEmpty(action)) {
                StatisticsEventTracker.trackClick(action);
            }
        }

        /**
         * Same mapping as reportRequest, but the event carries the duration map.
         */
        public final void reportSucceed(HashMap<String, String> param) {
            String action = null;
            switch (fromType) {
                case 1: {
                    action = "launch_#_phonescrip_succeed";
                    break;
                }
                case 2: {
                    action = "everypages_logout_phonescrip_succeed";
                    break;
                }
                case 3: {
                    action = "everypages_online_phonescrip_succeed";
                    break;
                }
                default: {
                    // 不报
                    break;
                }
            }
            if (TextUtil.isNotEmpty(action)) {
                StatisticsEventTracker.trackClickWithParams(action, param);
            }
        }

        /**
         * Same fromType mapping, for the no-network or no-SIM outcome.
         */
        public final void reportNoNetwork() {
            String action = null;
            switch (fromType) {
                case 1: {
                    action = "launch_#_phonescrip_nomblnet";
                    break;
                }
                case 2: {
                    action = "everypages_logout_phonescrip_nomblnet";
                    break;
                }
                case 3: {
                    action = "everypages_online_phonescrip_nomblnet";
                    break;
                }
                default: {
                    // 不报
                    break;
                }
            }
            if (TextUtil.isNotEmpty(action)) {
                StatisticsEventTracker.trackClick(action);
            }
        }

        /**
         * A null map sends a plain click event; otherwise the map is attached as event parameters.
         */
        public final void reportFail(HashMap<String, String> errorMap) {
            String action = null;
            switch (fromType) {
                case 1: {
                    action = "launch_#_phonescrip_fail";
                    break;
                }
                case 2: {
                    action = "everypages_logout_phonescrip_fail";
                    break;
                }
                case 3: {
                    action = "everypages_online_phonescrip_fail";
                    break;
                }
                default: {
                    // 不报
                    break;
                }
            }
            if (TextUtil.isNotEmpty(action)) {
                if (errorMap == null) {
                    StatisticsEventTracker.trackClick(action);
                } else {
                    StatisticsEventTracker.trackClickWithParams(action, errorMap);
                }

            }
        }
    }

    /**
     * Holds the single manager instance, created eagerly when this class loads.
     */
    public static class InstanceHolder {
        public static final OneClickLoginManager instance = new OneClickLoginManager();

        public static OneClickLoginManager getInstance() {
            return instance;
        }
    }

    /**
     * Returns null both when nothing is cached and when parsing throws, so callers must handle
     * null.
     */
    public NumberInfoEntity getCachedNumberInfo() {
        String cachePhoneInfo = (String) CacheProvider.getInstance().getPrimaryCache(AppContextHolder.getContext()).get("KEY_PHONE_NUMBER_INFO");
        if (TextUtil.isNotEmpty(cachePhoneInfo)) {
            try {
                Gson gson = GsonProvider2.getInstance().getGson();
                return gson.fromJson(cachePhoneInfo, NumberInfoEntity.class);
            } catch (Exception e) {
                return null;
            }

        }
        return null;
    }

    /**
     * Builds the JSON handed to the caller for the one-click screen; an empty string means
     * one-click login cannot be offered. The request event is tracked first, even when "" is
     * returned.
     */
    public String buildOneClickLoginInfo(Context context) {

        StatisticsEventTracker.trackClick("welfare_#_phonescripe_request");

        if(context == null) {
            // A null context falls back to the application context, so the resource strings below
            // can still be resolved.
            context = AppContextHolder.getContext();
        }

        if(!isOneClickAvailable(context)) {
            return "";
        }

        NumberInfoEntity numberInfoEntity = getCachedNumberInfo();
        if(numberInfoEntity == null) {
            return "";
        }

        OneClickLoginEntity entity = new OneClickLoginEntity();
        // Protocol entries are added in a fixed order: operator protocol first, then user policy,
        // privacy policy, child-info policy and youth policy, five in total.
        entity.setSecurityphone(numberInfoEntity.getSecurityphone());

        ArrayList<OneClickLoginEntity.OneClickProtocol> list = new ArrayList<>();
        list.add(new OneClickLoginEntity.OneClickProtocol(numberInfoEntity.getOperatorTitle(), numberInfoEntity.getProtocolUrl()));
        list.add(new OneClickLoginEntity.OneClickProtocol(context.getString(R.string.setting_app_user_policy), AppConfigStore.getInstance().getUserPolicyUrl(context)));
        list.add(new OneClickLoginEntity.OneClickProtocol(context.getString(R.string.setting_app_privacy_policy), AppConfigStore.getInstance().getPrivacyPolicyUrl(context)));
        list.add(new OneClickLoginEntity.OneClickProtocol(context.getString(R.string.setting_app_child_info), AppConfigStore.getInstance().getChildInfoPolicyUrl(context)));
        list.add(new OneClickLoginEntity.OneClickProtocol(context.getString(R.string.setting_app_young_policy), AppConfigStore.getInstance().getYoungPolicyUrl(context)));
        entity.setOneClickProtocol(list);

        try {
            // The success event is tracked before serialization, so it is recorded even if toJson
            // throws and "" is returned.
            StatisticsEventTracker.trackClick("welfare_#_phonescripe_succeed");
            Gson gson = GsonProvider2.getInstance().getGson();
            return gson.toJson(entity);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Saves the account and updates login state for a response with data. Teen-mode accounts also
     * switch the app into youth mode; a null response does nothing.
     */
    public void handleLoginResponse(Activity activity, UserInfoResponse response) {

        if (response == null) {
            return;
        }

        // The pending "login" user call is removed in teen mode but marked succeeded in normal
        // mode, so its waiting action proceeds only for a normal login.
        if (response.getData() != null) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), response.getData().getTitle());
            AccountInfo.saveUserInfo(response, true);
            UserUtils.onLoginSuccess();
            if (response.getData().isTeensModel()) {
                UserUtils.onTeensModeLogin();
                UserCallManager.getInstance().removeUserCall("login");
            } else {
                UserUtils.onNormalModeLogin();
                UserCallManager.getInstance().succeedUserCall("login");
            }

            // 移除我的页面缓存
            BookVipStatistics.sendEvent(331780, "remove_mine_cache");
            BookVipStatistics.postEvent(331778, null);
        }

        // The teen-mode path calls finish and getString on activity, so activity must be non-null
        // whenever the data is in teen mode.
        if (response.getData() != null && response.getData().isTeensModel()) {
            DeviceConfigStore.getInstance().setYoungModel(AppContextHolder.getContext(), 1);
            LoginNavigator.openHomePage(activity, 1);
            activity.finish();
            AdManager2.getInstance().finishReader();
            SetToast.setToastStrShort(AppContextHolder.getContext(), activity.getString(R.string.young_model_opened));
            StatisticsEventTracker.trackClick("teenager_#_#_use");
        }
    }
}
