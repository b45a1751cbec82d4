/*
 * Runs the login screen: a pager with a one-click carrier login page and a phone-number login
 * page, plus the choice of which page to show. inject reads the intent flags, creates the view
 * model and registers observers. createSuccessView must run before initData, because initData uses
 * the pager and cover views that createSuccessView finds. onLoadData calls decideLoginPage, which
 * uses a cached number or asks the carrier for phone info. requestState is shared by the
 * carrier-result observer and a 500 ms fallback, so whichever comes first picks the page. Event
 * bus messages show the loading view or finish the screen with RESULT_OK.
 */
package com.torlebex.qmuser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.CustomViewPager;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.LoginRequestManager;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.model.response.CaptchaResponse;
import com.torlebex.qmuser.model.response.UserInfoResponse;
import com.torlebex.qmuser.ui.adapters.LoginAdapter;
import com.torlebex.qmuser.ui.adapters.LoginDialogAdapter;
import com.torlebex.qmuser.ui.dialog.CancelReLoadDialog;
import com.torlebex.qmuser.view.dialog.RenounceAccountLogoutDialog;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import unnamed.AuthHelperProvider;
import unnamed.EventBus;
import unnamed.AppInfoHolder;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.UserEntityCallback;
import unnamed.BookVipStatistics;
import unnamed.StatisticsEventTracker;
import unnamed.GsonProvider2;
import unnamed.PermissionUtil;
import unnamed.AppContextHolder;
import unnamed.UserUtils;
import unnamed.UserManager;
import unnamed.LoginRequest;
import unnamed.Subscribe;
import unnamed.EventMessage4;
import unnamed.SdkConfigRegistry;
import unnamed.AccountInfo;
import unnamed.PreferenceStore2;
import unnamed.RouteAnnotation;

/**
 * 登录Activity
 */
@RouteAnnotation(host = "user", path = "/login")
@NBSInstrumented
public class LoginActivity extends BaseUserActivity {
    /**
     * String flags written into the UserEntity push and cancel-check fields; FLAG_ON is also
     * compared with the captcha isOpen value.
     */
    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";
    /**
     * Pager positions used by switchPage, updateTitleForPage and the back-click tracking.
     */
    public static final int PAGE_QUICK_LOGIN = 0;
    public static final int PAGE_PHONE_LOGIN = 1;
    /**
     * Set in inject. initObserve and every click path read it, so none of them may run before
     * inject.
     */
    public LoginViewModel viewModel;
    public PreferenceStore2 preferences;
    public LoginAdapter adapter;
    public CustomViewPager viewPager;
    public View coverView;
    public ImageView logoView;
    public KMDialogHelper dialogHelper;

    /**
     * Filled from a successful carrier result or from the cached number JSON, then bound to the
     * one-click page.
     */
    public NumberInfoEntity numberInfo;
    /**
     * Saved by beginLogin and copied into the UserEntity by buildUserEntity, where null or empty
     * becomes FLAG_ON.
     */
    public String cancelCheck;
    public final String tag = "LoginActivity";
    /**
     * Tap counter and window start for the logo listener in initData.
     */
    public int secretClickCount;
    public long firstClickTime;
    /**
     * No code in this class changes it from "0"; getLoginType exposes it.
     */
    public String loginType = "0";
    /**
     * The carrier-result observer and the 500 ms fallback both read it. switchToPhoneLoginDelayed
     * resets it to 0 before each request.
     */
    public final AtomicInteger requestState = new AtomicInteger();//0等待运营商结果 1已处理
    /**
     * Set when the close event arrives, after which requestUserLogin does nothing.
     */
    public boolean isClosing = false;

    /**
     * 返回RESULT_OK并关闭页面
     * @param context 上下文
     * @param localClassName 类名
     */
    public final void finishWithResultOk(Activity context, String localClassName) {
        // The result is set before finish so the caller receives RESULT_OK.
        context.setResult(Activity.RESULT_OK);
        context.finish();
    }


    public LoginViewModel getViewModel() {
        return viewModel;
    }

    public NumberInfoEntity getNumberInfo() {
        return numberInfo;
    }

    /**
     * Empty hook, called only when the first carrier result is missing or carries a different
     * result code.
     */
    public void onLoginFailed() {

    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * @return 是否处于登录成功提示开关状态。
     */
    public boolean isLoginSuccessToastEnabled() {
        return showLoginSuccessToast;
    }

    /**
     *
     * @param cancel_check Cancellation status 用户类型
     */
    public void beginLogin(String cancel_check) {
        // One-click login starts here. The in-progress flag makes the back key and the title back
        // button do nothing until the token observer or loginWithToken clears it. Meanwhile the
        // login button is hidden and the cover is shown. The token request result comes back
        // through getOneClickTokenLiveData.
        this.cancelCheck = cancel_check;
        viewModel.oneClickInProgress.set(true);
        setPhoneLoginLoading(true);
        setCoverVisible(true);
        viewModel.oneClickAuth(0L);
    }

    /**
     * 返回时设置取消结果
     */
    public void setResultOnBack() {
        // RESULT_CANCELED is set only while AuthHelperProvider.isEnabled() is false; otherwise the
        // result is left as it was.
        if (!AuthHelperProvider.isEnabled()){
            setResult(Activity.RESULT_CANCELED);
        }
    }

    public void setCoverVisible(boolean canVisible) {
        // The null check lets this run before createSuccessView has found the cover.
        if (coverView == null) {
            return;
        }
        if (canVisible) {
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setExitSwichLayout() {
        // Listeners are cleared first. The pending "login" user call is failed only if no user is
        // logged in at exit.
        UserUtils.clearLoginListeners();
        //未登录时通知登录回调失败
        if (!UserManager.getInstance().isUserLogin()) {
            UserCallManager.getInstance().failUserCall("login");
        }
        super.setExitSwichLayout();
    }

    public LoginAdapter createAdapter() {
        return new LoginAdapter(this);
    }

    /**
     * Closes the popup on the page being left, tracks the page open, then jumps without animation.
     * The dialog adapter skips quick-login tracking. Load status 2 is reported even when the pager
     * is null; onLoadData reports 1 before this.
     */
    public void switchPage(int position) {
        if (viewPager != null) {
            if (position == PAGE_QUICK_LOGIN) {
                if (!(adapter instanceof LoginDialogAdapter)) {
                    StatisticsEventTracker.trackClick("quicklogin_#_#_open");
                }
                if (adapter.getPhoneNumberLoginView() != null) {
                    adapter.getPhoneNumberLoginView().dismissPopup();
                }
            } else if (position == PAGE_PHONE_LOGIN) {
                StatisticsEventTracker.trackClick("phonelogin_#_#_open");
                if (adapter.getOneClickLoginView() != null) {
                    adapter.getOneClickLoginView().dismissGuidePopup();
                }
            }
            viewPager.setCurrentItem(position, false);
            //延迟隐藏遮罩
            if (coverView != null && coverView.getVisibility() != View.GONE) {
                // Visibility is checked now, but the runnable hides the cover 50 ms later no
                // matter what happens in between, and resets its background.
                coverView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coverView.setVisibility(View.GONE);
                        coverView.setBackgroundResource(R.color.transparent);
                    }
                }, 50);
            }
        }
        notifyLoadStatus(2);
    }

    /**
     * Any position other than PAGE_PHONE_LOGIN gets the plain login title.
     */
    public void updateTitleForPage(int position) {
        KMBaseTitleBar titleBar = getTitleBarView();
        if (titleBar != null) {
            if (position == PAGE_PHONE_LOGIN) {
                titleBar.setTitleBarName(getString(R.string.login_phone));
            } else {
                titleBar.setTitleBarName(getString(R.string.login));
            }
        }
    }

    public final void showRenounceLogoutDialog(String detail, String token) {
        // The dialog is added and shown before its instance is fetched to fill in. If getDialog
        // returns null, it stays shown without detail or token.
        getDialogHelper().addAndShowDialog(RenounceAccountLogoutDialog.class);
        RenounceAccountLogoutDialog dialog = getDialogHelper().getDialog(RenounceAccountLogoutDialog.class);
        if (dialog != null) {
            dialog.setContent(detail);
            dialog.setToken(token);
        }
    }

    /**
     * 展示提示重新登录页面
     * @param detail 提示内容
     */
    public final void showCancelReLoadDialog(String detail) {
        // The right button closes the dialog and restarts one-click login with cancel check "0".
        // The left button only closes it.
        getDialogHelper().addAndShowDialog(CancelReLoadDialog.class);
        CancelReLoadDialog dialog = getDialogHelper().getDialog(CancelReLoadDialog.class);
        if (dialog != null) {
            dialog.setContent(detail);
            dialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onRightClick(View view) {
                    getDialogHelper().dismissDialogByType(CancelReLoadDialog.class);
                    beginLogin("0");
                }

                @Override
                public void onLeftClick(View view) {
                    getDialogHelper().dismissDialogByType(CancelReLoadDialog.class);
                }
            });
        }
    }

    /**
     * 切换到手机号登录
     */
    public void showPhoneLogin() {
        // The cover is hidden at once, ahead of the 50 ms delayed hide that switchPage posts.
        switchPage(PAGE_PHONE_LOGIN);
        resetQuickLoginStatus();
        setCoverVisible(false);
    }

    /**
     * Inverted: loading true hides the one-click login button, false shows it again.
     */
    public final void setPhoneLoginLoading(boolean isLoading) {
        if (adapter != null && adapter.getOneClickLoginView() != null) {
            adapter.getOneClickLoginView().setLoginButtonVisible(!isLoading);
        }
    }

    public final void bindPhoneLoginInfo(@NonNull NumberInfoEntity entity) {
        if (adapter != null && adapter.getOneClickLoginView() != null) {
            adapter.getOneClickLoginView().bindNumberInfo(entity);
        }
    }

    /**
     * Forwards to the phone page's setButtonLoading. The captcha observers call it with false once
     * a status or message arrives.
     */
    public final void setQuickLoginEnable(boolean enable) {
        if (adapter != null && adapter.getPhoneNumberLoginView() != null) {
            adapter.getPhoneNumberLoginView().setButtonLoading(enable);
        }
    }

    /**
     * Forwards the captcha open flag to the phone page's requestVerifyCode.
     */
    public final void setQuickLoginChecked(boolean checked) {
        if (adapter != null && adapter.getPhoneNumberLoginView() != null) {
            adapter.getPhoneNumberLoginView().requestVerifyCode(checked);
        }
    }

    public final void resetQuickLoginStatus() {
        if (adapter != null && adapter.getPhoneNumberLoginView() != null) {
            adapter.getPhoneNumberLoginView().focusPhoneInput();
        }
    }

    /**
     * Reached from the logo tap counter; calls openLoginPage on the phone page.
     */
    public final void resetQuickLoginView() {
        if (adapter != null && adapter.getPhoneNumberLoginView() != null) {
            adapter.getPhoneNumberLoginView().openLoginPage();
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        return false;
    }

    @Override
    public boolean needInject() {
        return true;
    }

    @Override
    public View createSuccessView() {
        // The layout is inflated without a parent. The isRegistered guard keeps the event bus
        // registration single, and onDestroy undoes it.
        View rootView = LayoutInflater.from(this).inflate(R.layout.user_activity_main_login_account, null);
        viewPager = rootView.findViewById(R.id.view_pager);
        coverView = rootView.findViewById(R.id.cover_view);
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
        return rootView;
    }

    public void requestUserLogin(String scope) {
        // Ignored once the close event has set isClosing. The loading view added here is removed
        // by the close event handler.
        if(isClosing){
            return;
        }
        LoadingViewManager.addLoadingView(this);
        LoginRequestManager.getInstance().requestLogin(true, scope, new UserEntityCallback() {
            @Override
            public void onResult(UserEntity userEntity) {
                // The user entity from the login request is handed to the view model's
                // wechatLogin, carrying the success-toast flag from the intent.
                viewModel.wechatLogin(LoginActivity.this, userEntity, isLoginSuccessToastEnabled());
            }
        });
    }

    @Override
    public void initData() {
        // Needs viewPager and coverView from createSuccessView. The adapter comes from
        // createAdapter, so a subclass can supply another one, such as LoginDialogAdapter.
        AppInfoHolder.init();
        adapter = createAdapter();
        viewPager.setScrollLeftRight(false);
        viewPager.setNeedScrollAnim(true);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The title is updated on each page selection, however the page was changed.
                updateTitleForPage(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A click listener makes the cover clickable, so while it is visible it takes taps that
        // would otherwise reach the pages beneath it.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //忽略遮盖界面的点击事件
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        logoView = findViewById(R.id.logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the logo count inside a 6000 ms window that starts at the first tap. A
                // negative elapsed time drops the tap without counting it. A tap after the window
                // zeroes the count without being counted, so the next tap opens a new window.
                // Reaching 3 taps in debug builds, or 15 otherwise, opens the code page for the
                // number typed on the phone page and starts over.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (secretClickCount == 0) {
                    firstClickTime = System.currentTimeMillis();
                }
                // Example: first tap at time t; a tap at t+7000 gives 7000, which is above 6000,
                // so the count drops to 0. The next tap starts a new window at its own time.
                long needCount = System.currentTimeMillis() - firstClickTime;
                if (needCount < 0) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                } else if (needCount > 6000) {
                    secretClickCount = 0;
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                } else {
                    secretClickCount++;
                }
                // Example in a debug build: taps at t, t+1000 and t+2000 bring the count to 3,
                // which resets it and calls resetQuickLoginView.
                int needClickCount = AppContextHolder.isDebug ? 3 : 15;
                if (secretClickCount >= needClickCount) {
                    secretClickCount = 0;
                    resetQuickLoginView();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void initDialog(KMDialogHelper dialogHelper) {
        super.initDialog(dialogHelper);
        // Keeps the helper so the back key and the title back button can close the top dialog.
        this.dialogHelper = dialogHelper;
    }

    public final void initObserve() {
        // Every observer is tied to this activity's lifecycle. A true result releases the adapter;
        // false or null falls back to phone login.
        viewModel.getOneClickResultLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    adapter.release();
                } else {
                    showPhoneLogin();
                }
            }
        });
        viewModel.getUserInfoLiveData().observe(this, new Observer<UserInfoResponse.Data>() {
            @Override
            public void onChanged(@Nullable UserInfoResponse.Data data) {
                if (data != null) {
                    // Non-null data opens the renounce-logout dialog with its detail and token.
                    showRenounceLogoutDialog(data.getDetail(), data.getToken());
                }
            }
        });
        viewModel.getPairLiveData().observe(this, new Observer<Pair<String, String>>() {
            @Override
            public void onChanged(@Nullable Pair<String, String> stringStringPair) {
                // The cover is hidden for every value, null included. The reload dialog opens only
                // when first is non-empty.
                setCoverVisible(false);
                if (stringStringPair != null && TextUtil.isNotEmpty(stringStringPair.first)) {
                    showCancelReLoadDialog(stringStringPair.first);
                }
            }
        });
        viewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The message text is not read. Any change shows the SSL exception dialog from
                // AdManager2 when a dialog helper exists.
                if (getDialogHelper() != null) {
                    AdManager2.getInstance().showSSLExceptionDialog(LoginActivity.this);
                }
            }
        });


        viewModel.getErrorMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A non-empty value counts as a code sent. It opens the verification page with
                // that value, with tracking before and after.
                if (TextUtil.isNotEmpty(s)) {
                    StatisticsEventTracker.trackClick("phonelogin_#_getverification_succeed");
                    LoginNavigator.openVerificationPage(LoginActivity.this, s, false, isLoginSuccessToastEnabled());
                    StatisticsEventTracker.trackClick("verification_#_#_open");
                }
            }
        });

        viewModel.getCaptchaStatusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Any non-null status clears the phone page button's loading state.
                if (integer != null) {
                   setQuickLoginEnable(false);
                }
            }
        });
        viewModel.getCaptchaDataLiveData().observe(this, new Observer<CaptchaResponse.Data>() {
            @Override
            public void onChanged(@Nullable CaptchaResponse.Data data) {
                if (data != null) {
                    // isOpen equal to FLAG_ON ("1") passes true; any other value, null included,
                    // passes false.
                    setQuickLoginChecked(LoginActivity.FLAG_ON.equals(data.getIsOpen()));
                }
            }
        });
        viewModel.getCaptchaMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // An empty message falls back to the generic retry string. The button loading
                // state is cleared either way.
                if (TextUtil.isNotEmpty(s)) {
                    SetToast.setToastStrShort(LoginActivity.this, s);
                } else {
                    SetToast.setToastStrShort(LoginActivity.this, getString(R.string.get_verify_code_error_retry));
                }
                setQuickLoginEnable(false);
            }
        });
        //一键登录运营商回调
        viewModel.getPhoneScriptResultLiveData().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject) {
                // First result (state 0): the state becomes 1 at once so the 500 ms fallback will
                // not switch too. Result code "103000" with JSON that parses goes to the quick
                // page; JSON that parses to null goes to the phone page. Any other code goes to
                // the phone page and calls onLoginFailed.
                if (requestState.get() == 0) {
                    requestState.set(1);
                    if (jsonObject != null && "103000".equals(jsonObject.optString("resultCode"))) {
                        numberInfo = parseJson(NBSJSONObjectInstrumentation.toString(jsonObject), NumberInfoEntity.class);
                        if (numberInfo != null) {
                            bindPhoneLoginInfo(numberInfo);
                            switchPage(PAGE_QUICK_LOGIN);
                        } else {
                            switchPage(PAGE_PHONE_LOGIN);
                        }
                        //缓存返回的数据
                        viewModel.cachePhoneNumberInfo(jsonObject);
                    } else {
                        switchPage(PAGE_PHONE_LOGIN);
                        onLoginFailed();
                    }
                } else if (requestState.get() == 1) {
                    if (jsonObject != null && "103000".equals(jsonObject.optString("resultCode"))) {
                        numberInfo = parseJson(NBSJSONObjectInstrumentation.toString(jsonObject), NumberInfoEntity.class);
                        if (numberInfo != null) { //运营商手机号数据
                            bindPhoneLoginInfo(numberInfo);
                        }
                        //缓存返回的数据
                        viewModel.cachePhoneNumberInfo(jsonObject);
                    }
                }
            }
        });
        //一键登录请求运营商token结果
        viewModel.getOneClickTokenLiveData().observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject jsonObject) {
                // The login button comes back for every result. Only "103000" moves on to the
                // server login; any other code ends one-click mode with a toast and the phone
                // page.
                setPhoneLoginLoading(false);
                if (jsonObject != null && "103000".equals(jsonObject.optString("resultCode"))) {
                    //进行本服务器登录请求
                    loginWithToken(jsonObject.optString("token"));
                } else {
                    viewModel.oneClickInProgress.set(false);
                    SetToast.setToastStrShort(LoginActivity.this, "登录失败，请输入手机号登录");
                    showPhoneLogin();
                }
            }
        });
    }

    /**
     * Both set from intent extras in inject; the defaults are true and false when the extra or the
     * intent is missing.
     */
    public boolean showLoginSuccessToast = true;
    public boolean justSwitchPhoneLogin = false;

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            showLoginSuccessToast = intent.getBooleanExtra("KEY_LOGIN_SUCCESS_TOAST", true);
            justSwitchPhoneLogin = intent.getBooleanExtra("KEY_JUST_SWITCH_PHONE_LOGIN", false);
        }
        // Observers are registered last because initObserve uses the view model created here.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        this.preferences = SdkConfigRegistry.getInstance().getPreferences(this);
        initObserve();
    }

    @Override
    public void onDestroy() {
        // Removes the registration made in createSuccessView.
        super.onDestroy();
        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
    }


    @Override
    public void setTitleBtnListener() {
        // Closes the top dialog if one is shown. Otherwise it sets the back result, hides the
        // keyboard and exits, unless one-click is pending. The pending return skips the back
        // tracking below; closing a dialog does not.
        getTitleBarView().setOnClickListener(new KMBaseTitleBar.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                if (dialogHelper.isDialogShow()) {
                    dialogHelper.dismissLastShowDialog();
                } else {
                    setResultOnBack();
                    InputKeyboardUtils.hideKeyboard(viewPager);
                    //一键登录等待过程中 不能退出
                    if (viewModel != null && viewModel.oneClickInProgress.get()) {
                        return;
                    }
                    setExitSwichLayout();
                }
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == PAGE_QUICK_LOGIN) {
                        if (!(adapter instanceof LoginDialogAdapter)) {
                            StatisticsEventTracker.trackClick("quicklogin_navibar_back_click");
                        }
                    } else {
                        StatisticsEventTracker.trackClick("phonelogin_navibar_back_click");
                    }
                }
            }

            @Override
            public void onRightClick(View view, int location) {

            }
        });
    }

    @Override
    public void onLoadData() {
        // Load status 1 is reported before the page choice, and switchPage later reports 2.
        notifyLoadStatus(1);
        decideLoginPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while a dialog is open, which closes it, or while one-click is
        // pending. Otherwise the result is set and super handles the key, as it does for every
        // other key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogHelper.isDialogShow()) {
                dialogHelper.dismissLastShowDialog();
                return true;
            }
            //一键登录等待过程中 不能退出
            if (viewModel != null && viewModel.oneClickInProgress.get()) {
                return true;
            }
            setResultOnBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *
     * @return 是否是微信登录过
     */
    public boolean isLastLoginWechat() {
        // False when preferences are null or the key is absent.
        if(preferences == null) return false;
        return preferences.getBoolean("KEY_LAST_LOGIN_IS_WECHAT", false);
    }

    /**
     * 决策登录页面显示 是使用一键登录还是手机登录
     */
    public final void decideLoginPage() {
        // A phone-login-only launch skips the carrier path. With phone auth available, an empty
        // cache asks the carrier, with a fallback. A cached entry whose isSuccess is true opens
        // the quick page; otherwise the carrier is asked again. Without phone auth the phone page
        // opens.
        if (justSwitchPhoneLogin) {
            showPhoneLogin();
            return;
        }
        if (viewModel.isPhoneAuthAvailable()) {
            String numberString = viewModel.getCachedPhoneNumber();
            if (TextUtil.isEmpty(numberString)) {//无缓存
                switchToPhoneLoginDelayed();
            } else { //有缓存
                numberInfo = parseJson(numberString, NumberInfoEntity.class);
                if (numberInfo.isSuccess()) {
                    switchPage(PAGE_QUICK_LOGIN);
                } else {
                    switchToPhoneLoginDelayed();
                }
            }
        } else {
            switchPage(PAGE_PHONE_LOGIN);
        }
    }

    /**
     * 防止运营商一键登录接口响应太慢，需要增加一个0.5秒的倒计时，超过这个时间则直接跳转到手机登录
     */
    public final void switchToPhoneLoginDelayed() {
        // The reset makes the observer treat the next carrier result as the first one.
        requestState.set(0);
        viewModel.requestPhoneInfo();
        ((ViewGroup) viewPager).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestState.get() == 1) {
                    return;
                }
                requestState.set(1);
                switchPage(PAGE_PHONE_LOGIN);
            }
        }, 500);
    }

    /**
     * Builds the server login payload from the carrier token, the stored gender, the notification
     * permission ("1" if enabled, "0" if not) and the cancel check.
     */
    public final UserEntity buildUserEntity(@NonNull String token, String cancell_check) {
        UserEntity userEntity = new UserEntity();
        userEntity.setGender(AccountInfo.getGender());
        if (PermissionUtil.isNotificationEnabled(this)) {
            userEntity.setOpenPush(FLAG_ON);
        } else {
            userEntity.setOpenPush(FLAG_OFF);
        }
        if (TextUtil.isEmpty(cancell_check)) {
            userEntity.setCancell_check(FLAG_ON);
        } else {
            userEntity.setCancell_check(cancell_check);
        }
        userEntity.setToken(token);
        return userEntity;
    }

    /**
     * viewModel调用一键登录接口
     */
    public final void loginWithToken(String token) {
        // The server login is sent only while the quick page is showing and the token is
        // non-empty. In every other case the cover is hidden and the in-progress flag cleared,
        // which lets back exit again.
        if (viewPager != null && viewPager.getCurrentItem() == PAGE_QUICK_LOGIN) {
            if (!TextUtil.isEmpty(token)) {
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.create(buildUserEntity(token, cancelCheck));
                viewModel.oneClickLogin(this, loginRequest, isLoginSuccessToastEnabled());
            } else {
                setCoverVisible(false);
                viewModel.oneClickInProgress.set(false);
            }
        } else {
            setCoverVisible(false);
            viewModel.oneClickInProgress.set(false);
        }
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
    @Subscribe
    public void onEventMainThread(EventMessage4 msg) {
        // Only an event type equal to 327684 adds the loading view; other types are ignored.
        if (msg.getEventType() == 327684) {
            LoadingViewManager.addLoadingView(this);
        }
    }

    @Subscribe
    public void onEventMainThread(BookVipStatistics msg) {
        // Only type 331780 closes the screen: it blocks further requestUserLogin calls, removes
        // the loading view and finishes with RESULT_OK.
        if (msg.getEventType() == 331780) {
            isClosing = true;
            LoadingViewManager.removeLoadingView();
            finishWithResultOk(this, getLocalClassName());
        }
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.login);
    }

    public <T> T parseJson(String string, Class<T> cls) {
        // Parses through the shared Gson using the instrumented fromJson wrapper. Used for the
        // carrier JSON and the cached number string.
        Gson gson = GsonProvider2.getInstance().getGson();
        return gson instanceof Gson
                ? NBSGsonInstrumentation.fromJson(gson, string, cls)
                : gson.fromJson(string, cls);
    }
}
