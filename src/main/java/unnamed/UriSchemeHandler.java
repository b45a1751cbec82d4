/*
 * Routes a URI by its authority to one user-area action: opening a screen, requiring login first,
 * showing a welfare dialog, or answering a web page through a named callback. The constructor
 * fixes the context, launch flags and web callback listener, and handleUri then switches on the
 * authority, taking urls, ids, types and callback names from the optional parsed JSON. Login-gated
 * cases subscribe to requireLogin, drop false results with filter and ignore errors, so the action
 * runs only after a successful login. A recognized authority returns true even when its parameters
 * are missing, while a null or unknown authority returns false so other handlers can try.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.CalendarRemindHelper;
import com.torlebex.qmuser.PushRemindManager;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.scheme.UserUriMatcherJson;
import com.torlebex.qmuser.view.bonus.LoginGuideDialog;
import com.torlebex.qmuser.view.dialog.NewUserBonusSuccessDialog;
import com.torlebex.qmuser.view.dialog.WelfareDialog;
import com.torlebex.qmutil.TextUtil;

/**
 * 用户域相关路由处理
 */
public class UriSchemeHandler extends AuthorityHandler<UserUriMatcherJson> {
    /**
     * Used for every navigation, toast and login prompt; the payment-auth case casts it to
     * Activity, and the welfare case uses it only when it is a BaseProjectActivity.
     */
    public final Context context;
    /**
     * Passed through as the new-task flag when opening settings, the web view, help feedback and
     * user base info.
     */
    public final boolean newTask;
    /**
     * Chooses the bind-phone-for-result path and feeds the exchange flag handed to the web view.
     */
    public final boolean fromWebView;
    public final boolean loadByX5;
    public final boolean backEnable;
    /**
     * Channel back to the calling web page: saveData(callbackName, value) delivers a result to the
     * JS callback named in the URI; several cases check it for null before use.
     */
    public final WebViewBridgeCallbacks.WebViewCallback jsControlListener;

    /**
     * Stores every argument as given; no defaults or checks are applied here.
     */
    public UriSchemeHandler(Context context, boolean newTask, boolean fromWebView, boolean loadByX5, boolean backEnable, WebViewBridgeCallbacks.WebViewCallback jsControlListener) {
        this.context = context;
        this.newTask = newTask;
        this.fromWebView = fromWebView;
        this.loadByX5 = loadByX5;
        this.backEnable = backEnable;
        this.jsControlListener = jsControlListener;
    }

    /**
     * 用户域uri处理
     *
     * @return true：跳转成功 false：尝试其它方式进行跳转
     */
    @Override
    public boolean handleUri(@NonNull Uri uri, @NonNull RouteResult result, @Nullable UserUriMatcherJson uriJson) {
        String host = uri.getAuthority();
        if (host == null) {
            return false;
        }

        // Each case returns true once it has taken the URI, even if it then does nothing; only the
        // default branch lets handling fall through to false.
        switch (host) {
            case "exchange":
            case "mywallet_cash":
            case "mywallet_coin":
            case "mywallet":
            case "invitation_invitefriend":
            case "coin_mall":
            case "message":
                // Empty defaults mean a missing uriJson ends in the parameter-error toast rather
                // than opening a page.
                String url = "";
                String from = "";
                if (uriJson != null) {
                    url = uriJson.url;
                    from = uriJson.content;
                }

                // An empty url shows the error toast but the URI still counts as handled.
                if (TextUtils.isEmpty(url)) {
                    SetToast.setToastIntShort(context, R.string.net_work_param_error);
                } else if (!TextUtils.isEmpty(from) && "game".equals(from)) {
                    LoginNavigator.openGameWebView(context, url, true);
                } else {
                    // fromExChange is true only when this handler came from a web view and the
                    // authority equals "webview".
                    boolean fromExChange = fromWebView && "webview".equals(uri.getAuthority());
                    AdManager2.getMainService().startWebView(context, url, newTask, fromExChange, loadByX5, backEnable);
                }
                return true;
            case "settings":
                LoginNavigator.openSettings(context, newTask);
                return true;
            case "avatar_setting":
                //头像设置
                UserCallManager.getInstance().requireLogin(context, true).filter(r -> r).subscribe(r -> {
                    LoginNavigator.openAvatarSetting(context);
                    EventSender.sendEvent(69634, null);
                }, r -> {
                });
                return true;
            case "nickname_setting":
                // 昵称设置
                UserCallManager.getInstance().requireLogin(context, true).filter(r -> r).subscribe(r -> {
                    LoginNavigator.openNicknameSetting(context);
                    EventSender.sendEvent(69634, null);
                }, r -> {
                });
                return true;
            case "account_manager":
                // 账户管理
                LoginNavigator.openAccountManager(context);
                return true;
            case "settings_baseinfo":
                //个人资料
                UserCallManager.getInstance().requireLogin(context, true).filter(r -> r).subscribe(r -> {
                    LoginNavigator.openBaseInfoSetting(context);
                }, r -> {
                });
                return true;
            case "settings_bindwechat":
                // With no JSON the bind call gets a null callback, unlike the bind-phone case
                // below, which falls back to an empty string.
                String wxCallBack = uriJson != null ? uriJson.call_back : null;
                AdManager2.getUserService().bindWx(context, wxCallBack);
                return true;
            case "settings_bindphone":
                String callBack = uriJson != null ? uriJson.call_back : "";
                // Inside a web view the bind screen opens for a result with request code 101 and
                // mode "0", carrying the callback; otherwise it opens with mode "1" and no
                // callback.
                if (fromWebView) {
                    LoginNavigator.openBindPhoneForResult(context, "0", callBack, 101);
                } else {
                    LoginNavigator.openBindPhone(context, "1");
                }
                return true;
            case "login_back":
                // The login toast is shown by default when there is no JSON; otherwise the JSON
                // decides.
                boolean isNeedToast = uriJson == null || uriJson.isNeedToast();
                UserCallManager.getInstance().requireLogin(context, isNeedToast).filter(r -> r).subscribe(r -> {
                    EventSender.sendEvent(69634, null);
                    // After a successful login, a non-empty nested url is routed again through the
                    // main service, so login can be followed by a redirect.
                    if (uriJson != null && TextUtil.isNotEmpty(uriJson.url)) {
                        AdManager2.getMainService().handUri(context, uriJson.url, false, false);
                    }
                }, r -> {
                });
                return true;
            // Consumed with no action, so no other handler receives this authority.
            case "exchange_one":
                // 兑换点击事件
                return true;
            case "feedback_info":
                // 反馈详情
                if (uriJson != null && !TextUtil.isEmpty(uriJson.id)) {
                    LoginNavigator.openFeedbackInfo(context, uriJson.id);
                }
                return true;
            case "welfare_show_dialog":
                // 福利弹窗
                int position = AdManager2.getMainService().currentHomeTabIndex();
                if (2 != position) {
                    return true;
                }
                // Both a type and a callback name are needed, because each dialog reports its
                // dismiss flag to that callback.
                if (uriJson == null || TextUtil.isEmpty(uriJson.type) || TextUtil.isEmpty(uriJson.call_back)) {
                    return true;
                }
                // Uses the handler's context if it is a BaseProjectActivity, otherwise the
                // activity at the top of the app's stack.
                BaseProjectActivity activity = (context != null && context instanceof BaseProjectActivity) ? (BaseProjectActivity) context :
                        (BaseProjectActivity) AppManager.getInstance().getTopActivity();
                switch (uriJson.type) {
                    // Type "1": the dialog is added first and then looked up to attach a dismiss
                    // listener that forwards the dismiss flag to the page callback.
                    case "1":
                        activity.getDialogHelper().addAndShowDialog(LoginGuideDialog.class);
                        LoginGuideDialog loginGuideDialog = activity.getDialogHelper().getDialog(LoginGuideDialog.class);
                        if (loginGuideDialog != null) {
                            loginGuideDialog.setDismissListener(new WelfareDialog.WelfareDialogListener() {
                                @Override
                                public void onDialogDismiss(String flag) {
                                    jsControlListener.saveData(uriJson.call_back, flag);
                                }
                            });
                        }
                        break;
                    case "2":
                        // Type "2": the bonus dialog is shown only when the account coin value
                        // passes UserUtils.isPositiveNumber; otherwise nothing is shown.
                        String coin = AccountInfo.getCoin();
                        if (UserUtils.isPositiveNumber(coin)) {
                            activity.getDialogHelper().addAndShowDialog(NewUserBonusSuccessDialog.class);
                            NewUserBonusSuccessDialog dialog = activity.getDialogHelper().getDialog(NewUserBonusSuccessDialog.class);
                            if (dialog != null) {
                                dialog.setDismissListener(new WelfareDialog.WelfareDialogListener() {
                                    @Override
                                    public void onDialogDismiss(String flag) {
                                        jsControlListener.saveData(uriJson.call_back, flag);
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            case "open_weixin":
                // 打开微信
                AdManager2.getUserService().openWXApp();
                return true;
            case "one_click_login":
                // 一键登录
                if (uriJson != null) {
                    String callBack1 = uriJson.call_back;
                    if (jsControlListener != null) {
                        // Replies "1" on a true result, and "0" on a false result or an error, to
                        // the callback captured from the JSON.
                        AdManager2.getUserService().oneClickLogin(context).subscribe(new SimpleObserver<Boolean>() {
                            @Override
                            public void onError(@NonNull Throwable e) {
                                super.onError(e);
                                //登录失败返回0
                                jsControlListener.saveData(callBack1, "0");
                            }

                            @Override
                            public void doOnNext(Boolean result) {
                                if (result) {
                                    //登录成功返回1
                                    jsControlListener.saveData(callBack1, "1");
                                } else {
                                    //登录失败返回0
                                    jsControlListener.saveData(callBack1, "0");
                                }
                            }
                        });
                    }
                }
                return true;
            case "bind_alipay":
                // 绑定支付宝
                if (uriJson != null) {
                    String content = uriJson.content;
                    String call_back = uriJson.call_back;
                    // Needs auth info in content, a callback name and the listener; a failure here
                    // toasts "绑定失败1", and missing JSON toasts "绑定失败2", so the two can be told
                    // apart.
                    if (TextUtil.isNotEmpty(content) && TextUtil.isNotEmpty(call_back) && jsControlListener != null) {
                        LogCat.d("BIND_ALIPAY", "吊起支付宝");
                        // Page refresh stays disabled while the auth task runs; both success and
                        // error re-enable it 1000 ms later on the main handler.
                        jsControlListener.setRefreshEnabled(false);
                        new AlipayAuthTask((Activity) context)
                                .setAuthInfo(content).setCallback(new TaskBuilder.TaskCallback<String>() {
                                    @Override
                                    public void onStart() {
                                        LogCat.d("BIND_ALIPAY", "onStart");
                                    }

                                    @Override
                                    public void onSuccess(String openId) {
                                        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                jsControlListener.setRefreshEnabled(true);
                                            }
                                        }, 1000L);
                                        LogCat.d("BIND_ALIPAY", String.format("onSuccess openId={%1s}", openId));
                                        // The openId is wrapped in single quotes before being
                                        // handed to the page, e.g. abc becomes 'abc'.
                                        jsControlListener.saveData(call_back, "'" + openId + "'");
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        // On error the page callback is not called; only a toast
                                        // is shown and refresh is re-enabled later.
                                        LogCat.d("BIND_ALIPAY", errorInfo.getDesc());
                                        SetToast.setToastStrShort(context, "绑定失败");
                                        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                jsControlListener.setRefreshEnabled(true);
                                            }
                                        }, 1000L);
                                    }
                                }).execute();

                    } else {
                        LogCat.d("BIND_ALIPAY", "参数异常");
                        SetToast.setToastStrShort(context, "绑定失败1");

                    }
                } else {
                    LogCat.d("BIND_ALIPAY", "无参数");
                    SetToast.setToastStrShort(context, "绑定失败2");
                }

                return true;
            case "person_comment":
                // 我的评论
                if (UserManager.getInstance().isAccountLogin() || UserManager.getInstance().isTouristMode()) {
                    new RouteBuilder(context, "qmread://user/home")
                            .withString("KEY_USER_ID", UserManager.getInstance().getUserId(context)).navigate();
                } else {
                    UserCallManager.getInstance().requireLogin(context, true).filter(r -> r).subscribe(r -> {
                        new RouteBuilder(context, "qmread://user/home")
                                .withString("KEY_USER_ID", UserManager.getInstance().getUserId(context)).navigate();
                    }, r -> {
                    });
                }
                return true;
            case "help_feedback":
                // 帮助与反馈
                LoginNavigator.openHelpFeedback(context, uriJson != null ? uriJson.id : "", newTask);
                return true;
            case "message_notice":
                // 消息通知列表
                int systemNum = 0;
                int replyNum = 0;
                int zanNum = 0;
                if (uriJson != null) {
                    try {
                        systemNum = Integer.parseInt(uriJson.system_num);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        replyNum = Integer.parseInt(uriJson.reply_num);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        zanNum = Integer.parseInt(uriJson.like_num);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new RouteBuilder(context, "qmread://user/message")
                        .withInt("extra_system_num", systemNum).withInt("extra_reply_num", replyNum).withInt("extra_zan_num", zanNum).navigate();
                return true;
            case "user_base_info":
                // 用户基本信息
                UserCallManager.getInstance().requireLogin(context, true).filter(r -> r).subscribe(r -> {
                    // The JSON is checked inside the callback, so the screen opens after login
                    // with empty author and image values when there is none.
                    if (uriJson == null) {
                        LoginNavigator.openUserBaseInfo(context, newTask, "", "");
                    } else {
                        LoginNavigator.openUserBaseInfo(context, newTask, uriJson.author, uriJson.image_link);
                    }
                }, r -> {
                });
                return true;
            case "about_torlebex":
                // 关于
                LoginNavigator.openAbout(context);
                return true;
            case "is_show_new_user_bonus":
                // isShow becomes 1 only for a new user whose bonus-dialog flag is still unset; the
                // page then gets "2", and in every other case "1", e.g. new user with flag unset
                // gives "2".
                int isShow = 0;
                if (uriJson != null && TextUtil.isNotEmpty(uriJson.call_back)) {
                    if (!UserCacheManager.getUserMmkv().getBoolean("KEY_SHOW_NEW_USER_BONUS_SUCCESS_DIALOG", false) &&
                            UserManager.getInstance().isNewUser(context)) {
                        isShow = 1;
                    }
                    jsControlListener.saveData(uriJson.call_back, 0 == isShow ? "1" : "2");
                }
                return true;
            case "get_one_click_login_data":
                if (uriJson != null) {
                    String callBack2 = uriJson.call_back;
                    if (jsControlListener != null) {
                        // The one-click login data string from the user service is passed to the
                        // page unchanged.
                        jsControlListener.saveData(callBack2, AdManager2.getUserService().getOneClickLoginData(context));
                    }
                }
                return true;
            case "level_desc":
                // 等级规则
                String descUrl = uriJson != null ? uriJson.url : "";
                LoginNavigator.openLevelDesc(context, descUrl);
                return true;
            case "my_level":
                // 我的等级
                if (UserManager.getInstance().isUserLogin()) {
                    String myLevelUrl = uriJson != null ? uriJson.url : "";
                    LoginNavigator.openMyLevel(context, myLevelUrl);
                } else {
                    UserCallManager.getInstance().requireLogin(context, true).filter(r -> r).subscribe(r -> {
                        LoginNavigator.openMyLevel(context, uriJson == null ? "" : uriJson.url);
                    }, r -> {
                    });
                }
                return true;
            case "push_permission":
                // 系统相关设置的跳转
                if (uriJson != null && jsControlListener != null) {
                    String type = uriJson.type;
                    String call_back = uriJson.call_back;
                    if (TextUtil.isNotEmpty(type) && TextUtil.isNotEmpty(call_back)) {
                        // The push-setting handler returns a message, and the page is answered
                        // only when that message is non-empty.
                        String msg = PushRemindManager.getInstance().handlePushSettingType(context, type);
                        if (TextUtil.isNotEmpty(msg)) {
                            jsControlListener.saveData(call_back, msg);
                        }
                    }
                }
                return true;
            case "book_personalized_recommend":
                if (uriJson != null) {
                    String callBack2 = uriJson.call_back;
                    if (TextUtil.isNotEmpty(callBack2) && jsControlListener != null) {
                        // Replies with the stored login state flag, and only when both a callback
                        // name and the listener exist.
                        jsControlListener.saveData(callBack2, AppConfigStore.getInstance().getLoginStateFlag());
                    }
                }
                return true;
            case "feedback":
                // 意见反馈
                if (uriJson != null && !TextUtil.isEmpty(uriJson.id)) {
                    // Feedback opens only with a non-empty id; content is passed as given and the
                    // last argument is always empty.
                    LoginNavigator.openFeedback(context, uriJson.id, uriJson.content, "");
                }
                return true;
            case "system_calendar_operation":
                // Calendar work is delegated entirely, with the callback name, type and from
                // values plus the listener for the reply.
                if (uriJson != null && !TextUtil.isEmpty(uriJson.call_back) && jsControlListener != null) {
                    CalendarRemindHelper.getInstance().handleCalendarRemindCall(context,
                            uriJson.call_back, uriJson.type, uriJson.from, jsControlListener);
                }
                return true;

            case "target_web_login":
                // 去登录
                boolean login = uriJson == null || uriJson.isNeedToast();
                // The current account is logged out before login is required; success then
                // refreshes the page through the listener.
                AdManager2.getUserService().logoutAccount(true, true);
                UserCallManager.getInstance().requireLogin(context, login).filter(r -> r)
                        .subscribe(r -> jsControlListener.refresh(), r -> {
                        });
                return true;

            case "web_login":
                // 去登录
                boolean needToast = uriJson == null || uriJson.isNeedToast();
                // Same logout-then-login sequence, but success sends the event instead of
                // refreshing the page.
                AdManager2.getUserService().logoutAccount(true, true);
                UserCallManager.getInstance().requireLogin(context, needToast).filter(r -> r)
                        .subscribe(r -> EventSender.sendEvent(69634, null), r -> {
                        });
                return true;

            case "web_phone_login":
                if (uriJson != null) {
                    // The JSON's toast flag is passed as the finish argument; filter lets only a
                    // true result through, so the callback hears back only after a successful
                    // login.
                    boolean finish = uriJson.isNeedToast();
                    AdManager2.getUserService().getPhoneLoginCallback(context, finish, true)
                            .filter(r -> r)
                            .subscribe(isLogin -> {
                                String callBack1 = uriJson.call_back;
                                if (jsControlListener != null) {
                                    jsControlListener.saveData(callBack1, isLogin ? "1" : "0");
                                }
                            }, throwable -> {
                            });
                }
                return true;

            case "web_title_bar_color":
                try {
                    if (uriJson != null && TextUtil.isNotEmpty(uriJson.content)) {
                        // content is hex without the '#', e.g. "FF0000" becomes "#FF0000", a red
                        // color passed to setOrientation; text parseColor rejects throws and is
                        // caught, leaving the bar unchanged.
                        int color = Color.parseColor("#" + uriJson.content);
                        jsControlListener.setOrientation(color);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case "vip_pay_result":
                // 会员支付结果
                if (uriJson != null) {
                    if (jsControlListener != null) {
                        // The type field is forwarded to showMessage when both JSON and the
                        // listener exist.
                        jsControlListener.showMessage(uriJson.type);
                    }
                }
                return true;

            case "author_page":
                // 作者主页
                String userId = "";
                String bookId = "";
                String authorFrom = "";
                if (uriJson != null) {
                    userId = uriJson.uid;
                    bookId = uriJson.id;
                    authorFrom = uriJson.from;
                }
                new RouteBuilder(context, "qmread://user/home")
                        .withString("KEY_USER_ID", userId).withString("INTENT_BOOK_ID", bookId)
                        .withString("EXTRA_BIND_FROM", authorFrom)
                        .navigate();
                return true;
            case "app_sign_in":
                // APP 去签到
                UserManager.getInstance().updateSignInState(context, 1);

                if (null != jsControlListener) {
                    jsControlListener.showPayment("2");
                }

                SignInReporter.report(SignInReporter.SIGN_IN_EVENT, "1");
                BookVipStatistics.trackEvent(331784);
                return true;

            case "single_book_free_ad":
                // A missing JSON or id toasts through the application context and still returns
                // true.
                if (uriJson == null || TextUtil.isEmpty(uriJson.id)) {
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "跳转参数错误");
                    return true;
                }
                new RouteBuilder(context, "qmread://user/single-close-ad")
                        .withString("INTENT_CLOSE_AD_BOOK_ID", uriJson.id)
                        .withString("INTENT_CLOSE_AD_SINGLE_FROM", uriJson.from).navigate();
                return true;

            default:
                break;
        }
        // Reached only from the default branch, leaving the URI to other handlers.
        return false;
    }
}
