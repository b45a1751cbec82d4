/*
 * Runs WeChat authorization for three purposes, picked by loginType: app login, binding or
 * changing the account's WeChat, and an implicit login started from sharing. An entry method first
 * sets the shared fields (loginType, bindType, bindCallback, loginCallback). requestWeChatLogin
 * then checks that WeChat is installed, fetches a state token from the server and calls
 * sendAuthRequest. The WeChat reply is handed to onAuthResponse, which checks that token and sends
 * the code to finishLogin, to bindAccount or to an app event. All state lives on one lazily
 * created instance, so the fields set before a request are still read when the reply arrives, and
 * many failure paths end in sendBindResult("0").
 */
package com.torlebex.qmuser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.model.entity.MergeAccountDataEntity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.net.UserServiceApi;
import com.torlebex.qmuser.model.response.BindResponse;
import com.torlebex.qmuser.model.response.WechatLoginStateResponse;
import com.torlebex.qmuser.ui.dialog.BindAccountMergeDialog;
import com.torlebex.qmuser.ui.dialog.BindWeixinFailDialog;
import com.torlebex.qmuser.ui.dialog.CancelReLoadDialog;
import com.torlebex.qmutil.TextUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppContextHolder;
import unnamed.AppModelManager;
import unnamed.BindAccountListener;
import unnamed.BookVipStatistics;
import unnamed.ErrorHandlingSubscriber;
import unnamed.EventTracker3;
import unnamed.FormRequestBody;
import unnamed.PermissionUtil;
import unnamed.PreferenceStore2;
import unnamed.RxTransformers;
import unnamed.ServiceInstanceCache;
import unnamed.UserEventHelper;
import unnamed.UserInfoManager;
import unnamed.UserSessionUtil;
import unnamed.WeChatLoginCallback;
import unnamed.NetworkStateManager;

/**
 * 微信第三方登陆
 */
public class WeChatLoginManager {
    /**
     * Used twice: to create wxApi in the constructor and to register the app again before each
     * auth request.
     */
    public final String appId = "YOUR_WECHAT_APP_ID";

    /**
     * 微信登陆类型
     */
    public final int typeLogin = 1;
    /**
     * 微信绑定类型
     */
    public final int typeBind = 2;

    /**
     * 微信分享登录   分享隐式登录
     */
    public final int typeOther = 3;

    /**
     * Token from the server's getWechatState call; onAuthResponse accepts a reply only when the
     * reply's state equals this value.
     */
    public String state;
    public IWXAPI wxApi;
    public UserServiceApi userServiceApi;
    /**
     * Not reset after a reply, and login(boolean) does not set it, so a plain login call reuses
     * whichever type the last entry method stored.
     */
    public int loginType; //1:登陆；2:绑定；3：分享
    /**
     * Overwritten only with a non-empty value, so a login started with "" keeps the event from an
     * earlier request.
     */
    public String succeedEvent;//页面事件
    public AppModelManager networkManager;
    public PreferenceStore2 preferenceHelper;
    public WeChatLoginCallback loginCallback;
    /**
     * Echoed back in every sendBindResult bundle; only bindWeChatWithType sets it, so login and
     * share flows send whatever value was stored last.
     */
    public String bindCallback; //恢复成功的唤起 普通绑定成功的回调
    public String bindType = ""; //1:绑定微信，其他为更改微信
    /**
     * Read by the login path in onAuthResponse and set back to "1" by finishLogin once it has been
     * put into a login entity.
     */
    public String cancelCheck = "1";//默认给1，点击了取消注销才给0


    public static WeChatLoginManager instance;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static WeChatLoginManager getInstance() {
        if (instance == null) {
            instance = new WeChatLoginManager();
        }
        return instance;
    }

    public WeChatLoginManager() {

        networkManager = AppModelManager.getInstance();
        // Each entry point needs the WeChat client and the user service API, so both are built
        // once here.
        wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), appId, true);
        userServiceApi = networkManager.createService(UserServiceApi.class);
        preferenceHelper = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext());
    }

    /**
     * 展示取消注销弹窗
     */
    public void showCancelDialog(String content) {
        // The dialog is attached to whichever activity is current when this is called.
        final CancelReLoadDialog dialog = new CancelReLoadDialog(AppManager.getInstance().getCurrentActivity());
        dialog.showDialog();
        dialog.setContent(content);
        // 设置点击事件
        dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
            @Override
            public void onRightClick(View v) {
                //如果是取消注销，将标志位置为0，唤起登陆
                dialog.dismissDialog();
                //传入0/1,点击取消注销为0，点击微信登陆或者其他则为1
                cancelCheck = "0";
                // Does not set loginType, so the reply is handled as whatever type was last
                // stored.
                login(true);
            }

            @Override
            public void onLeftClick(View v) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * 分享隐式登录
     */
    public void loginForShare() {
        // With typeOther, a successful reply only forwards the code through an app event; no login
        // entity is built and no bind request is sent.
        loginType = typeOther;
        login(true);
    }

    @SuppressLint("CheckResult")
    public final boolean requestWeChatLogin(boolean showToast, final String succeedEvent) {
        // With no WeChat app there is no server call: the loading view is removed, a toast is
        // shown if asked (the text depends on login versus other types), a failed bind result is
        // posted and false is returned.
        if (!wxApi.isWXAppInstalled()) {
            LoadingViewManager.removeLoadingView();
            if (showToast) {
                if (loginType == 1) {
                    SetToast.setToastStrLong(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_wechat_no_install));
                } else {
                    SetToast.setToastStrLong(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_wechat_open_no_install));
                }
            }
            sendBindResult("0");
            return false;
        }
        // The method returns true as soon as the state request is subscribed, so true means the
        // flow has started, not that the WeChat page has opened.
        networkManager.applyIoToIo(userServiceApi.getWechatState()).
                compose(RxTransformers.applySchedulers()).
                subscribe(new ErrorHandlingSubscriber<WechatLoginStateResponse>() {
                    @Override
                    public void doOnNext(WechatLoginStateResponse response) {
                        // The auth request is sent only when the response has data.
                        if (response.getData() != null) {
                            // State is stored first because sendAuthRequest reads this field to
                            // build the request.
                            state = response.getData().getState();
                            sendAuthRequest();
                            LoadingViewManager.removeLoadingView();
                            // An empty event leaves the earlier stored succeedEvent in place.
                            if (TextUtil.isNotEmpty(succeedEvent)) {
                                WeChatLoginManager.this.succeedEvent = succeedEvent;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LoadingViewManager.removeLoadingView();
                        // A failed bind result is posted even when the flow was a login, not a
                        // bind.
                        sendBindResult("0");
                    }
                });
        return true;
    }

    public String getSucceedEvent() {
        return succeedEvent;
    }

    /**
     * 微信登陆
     */
    public final boolean login(boolean showToast) {
        // Passes an empty event, so succeedEvent keeps its current value.
        return requestWeChatLogin(showToast, "");
    }

    /**
     * 微信登陆
     *
     * @return true，唤起授权页 false，未发起登陆
     */
    public boolean loginWithWeChat(boolean showToast, String succeedEvent, WeChatLoginCallback iWeChatLoginCallback) {
        // The callback is replaced before the network check, so it changes even when the method
        // returns false.
        loginCallback = iWeChatLoginCallback;
        // With no network, a toast is shown and false is returned; unlike the bind path, no bind
        // result is posted.
        if (!NetworkStateManager.isNetworkAvailable()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.net_request_error_retry));
            return false;
        } else {
            loginType = typeLogin;
            return requestWeChatLogin(showToast, succeedEvent);
        }

    }

    /**
     * 绑定微信
     */
    public void bindWeChat(String bindCallback) {
        bindWeChatWithType(bindCallback, "1");
    }

    /**
     * @param bindCallback 拉起页面传回来的回调数据  下次完成绑定后回传
     * @param type         1:绑定微信，其他为更改微信
     */
    public void bindWeChatWithType(String bindCallback, String type) {
        // The fields are set before the network check so that a no-network failure still posts a
        // result that carries this bindCallback.
        loginType = typeBind;
        this.bindType = type;
        this.bindCallback = bindCallback;
        if (!NetworkStateManager.isNetworkAvailable()) {
            LoadingViewManager.removeLoadingView();
            SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.net_request_error_retry));
            sendBindResult("0");
        } else {
            login(true);
        }
    }

    public final void reportBindFailure() {
        // Only "1" counts as a first bind; any other value, including the empty default, is
        // tracked as a WeChat change.
        if ("1".equals(bindType)) {
            EventTracker3.trackEvent("account_#_bindwechat_fail");
        } else {
            EventTracker3.trackEvent("account_changewechat_confirm_fail");
        }
    }

    public final void reportBindSuccess() {
        if ("1".equals(bindType)) {
            EventTracker3.trackEvent("account_#_bindwechat_succeed");
        } else {
            EventTracker3.trackEvent("account_changewechat_confirm_succeed");
        }
    }

    /**
     * This loginType is a string sent to the server and is not the int field of the same name;
     * openPush is "1" or "0" depending on whether notifications are enabled.
     */
    public final UserEntity buildLoginEntity(String loginType, String state, String wechatCode) {
        UserEntity loginEntity = new UserEntity();
        loginEntity.setGender(UserSessionUtil.getGender());
        loginEntity.setState(state);
        loginEntity.setVerify(wechatCode);
        loginEntity.setType(loginType);
        if (PermissionUtil.isNotificationEnabled(AppContextHolder.getContext())) {
            loginEntity.setOpenPush("1");
        } else {
            loginEntity.setOpenPush("0");
        }

        return loginEntity;
    }

    //发送微信登陆授权码
    public void onAuthResponse(SendAuth.Resp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // If the returned state does not match, a verify-fail toast is shown and the code
                // falls through to the shared failure steps at the end.
                if (state.equals(resp.state)) {
                    if (loginType == typeLogin) {
                        finishLogin(resp.state, resp.code, cancelCheck);
                    } else if (loginType == typeBind) {
                        // 绑定微信
                        bindAccount(resp.code);
                    } else if (loginType == typeOther) {
                        UserEventHelper.sendEvent(327692, resp.code);
                    }
                    // The success path shows a loading view and returns early, which skips the
                    // removeLoadingView and failed-result steps below.
                    LoadingViewManager.addLoadingView(AppManager.getInstance().getCurrentActivity());
                    return;
                } else {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_verify_fail));
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_wechat_user_authorize_fail));
                break;
            // Only typeLogin gets the login-cancel text; bind and share flows both get the
            // setting_bind_cancel text.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (loginType == typeLogin) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_wechat_user_cancel));
                } else {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.setting_bind_cancel));
                }
                break;
            // This error code gets the no-support toast.
            case -5:
                SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_wechat_no_support));
                break;
            // Other error codes show no toast but still post a failed result.
            default:
                break;
        }
        // Every case that does not return early ends here.
        LoadingViewManager.removeLoadingView();
        sendBindResult("0");
    }

    public void openWeChatApp() {
        // A false result from openWXApp is reported with the same not-installed toast used for
        // non-login flows.
        if (!wxApi.openWXApp()) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_wechat_open_no_install));
        }
    }

    public void sendBindResult(String result) {
        // Removes the loading view itself, so callers that post a result do not need to.
        LoadingViewManager.removeLoadingView();
        Bundle data = new Bundle();
        // bindCallback may be null here if no bind flow has run yet; status is "1" for success and
        // "0" for failure.
        data.putString("EXTRA_BIND_CALLBACK", bindCallback);
        data.putString("EXTRA_BIND_STATUS", result);
        BookVipStatistics.post(331781, data);
    }

    @SuppressLint("CheckResult")
    public final void bindAccount(String wechatCode) {
        // Type is fixed to "0" and bind_type copies bindType, so the server gets the same bind or
        // change choice that decides the tracked events.
        UserEntity loginEntity = new UserEntity();
        loginEntity.setState(state);
        loginEntity.setVerify(wechatCode);
        loginEntity.setType("0");
        loginEntity.setBind_type(bindType);

        FormRequestBody formRequestBody = new FormRequestBody();
        formRequestBody.create(loginEntity);
        networkManager.applyIoToIo(userServiceApi.bindAccount(formRequestBody)).compose(RxTransformers.applySchedulers())
                .subscribe(new ErrorHandlingSubscriber<BindResponse>() {
                    @Override
                    public void doOnNext(BindResponse response) {
                        if (response.getData() != null) {
                            // Status "1" means the bind finished at once; any other status opens
                            // the account-merge dialog using the server's data.
                            if ("1".equals(response.getData().getStatus())) {
                                SharedPreferences.Editor editor = preferenceHelper.edit();
                                // Each profile value is saved only when the server returns it
                                // non-empty, so empty fields keep the stored profile.
                                if (!TextUtil.isEmpty(response.getData().getId())) {
                                    UserInfoManager.getInstance().setWechatNickname(AppContextHolder.getContext(), response.getData().getId());
                                }
                                if (!TextUtil.isEmpty(response.getData().getNickname())) {
                                    UserInfoManager.getInstance().setNickname(AppContextHolder.getContext(), response.getData().getNickname());
                                }

                                if (!TextUtil.isEmpty(response.getData().getAvatar())) {
                                    UserInfoManager.getInstance().setAvatar(AppContextHolder.getContext(), response.getData().getAvatar());
                                }
                                editor.apply();
                                // The toast text comes from the server's title field.
                                SetToast.setToastStrShort(AppContextHolder.getContext(), response.getData().getTitle());
                                UserEventHelper.sendEvent(327689, null);
                                // Only this branch and the merge dialog's onSuccess post a
                                // successful bind result.
                                sendBindResult("1");
                                reportBindSuccess();
                            } else {
                                LoadingViewManager.removeLoadingView();
                                // The merge dialog gets the server's warning text, countdown,
                                // type, bind code and uid, plus the local bindType.
                                MergeAccountDataEntity bindEntity = new MergeAccountDataEntity(response.getData().getWarning_info(), response.getData().getCountdown());
                                bindEntity.setType(response.getData().getType());
                                bindEntity.setBind_type(bindType);
                                bindEntity.setBind_code(response.getData().getBind_code());
                                bindEntity.setBind_uid(response.getData().getBind_uid());
                                BindAccountMergeDialog mBindAccountMergeDialog = new BindAccountMergeDialog(AppManager.getInstance().getCurrentActivity());
                                mBindAccountMergeDialog.showDialog();
                                mBindAccountMergeDialog.setData(bindEntity);
                                mBindAccountMergeDialog.setBindAccountListener(new BindAccountListener() {
                                    @Override
                                    public void onSuccess() {
                                        sendBindResult("1");
                                        reportBindSuccess();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onMergeSkipped() {
                                        // Skipping the merge counts as a failed bind.
                                        sendBindResult("0");
                                        reportBindFailure();
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // A network failure posts a failed result and records the failure event.
                        sendBindResult("0");
                        reportBindFailure();
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);
                        sendBindResult("0");
                        // For this error code, the BindWeixinFail dialog is shown only when the
                        // current activity is a BaseProjectActivity; other activities get only the
                        // failed result.
                        if (11010110 == error.code) {
                            Activity activity = AppManager.getInstance().getCurrentActivity();
                            if (activity instanceof BaseProjectActivity) {
                                ((BaseProjectActivity) activity).getDialogHelper().addAndShowDialog(BindWeixinFailDialog.class);
                            }
                        }
                        reportBindFailure();
                    }
                });
    }

    public final void finishLogin(String state, String wechatCode, String needDismiss) {
        // With no callback nothing happens, and cancelCheck is not reset either.
        if (loginCallback != null) {
            String dismissed = "1";
            UserEntity userEntity = buildLoginEntity("0", state, wechatCode);
            // An empty or null needDismiss falls back to "1". For example, after the cancel dialog
            // sets cancelCheck to "0", the entity carries "0", and the reset below makes the next
            // login carry "1".
            if (!TextUtil.isEmpty(needDismiss)) {
                dismissed = needDismiss;
            }
            userEntity.setCancell_check(dismissed);
            userEntity.setOaid(UserSessionUtil.getOaid());
            //重置标志位
            cancelCheck = "1";
            // The callback gets the finished entity; nothing is sent to the server from this
            // method.
            loginCallback.onLoginSucceeded(userEntity);
        }
    }

    public final void sendAuthRequest() {
        // The app is registered again before each request.
        wxApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the WeChat user-info scope.
        req.scope = "snsapi_userinfo";
        // WeChat returns this value in the reply, and onAuthResponse compares it with the stored
        // state.
        req.state = state;
        wxApi.sendReq(req);
    }
}
