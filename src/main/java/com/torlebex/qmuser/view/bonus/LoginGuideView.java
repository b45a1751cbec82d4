/*
 * Hosts three alternative panels in one frame for a new-user bonus login prompt: a one-click quick
 * login panel, a manual login panel and a privacy confirmation panel, with switchView showing
 * exactly one at a time. A one-click attempt runs through LoginViewModel in two stages. First,
 * oneClickAuth yields a token JSON on one LiveData; on success that token goes to oneClickLogin,
 * whose outcome arrives as a Boolean on a second LiveData. Both observers act only while isShow is
 * set, so onDialogShow must run before results matter and onDialogDismiss stops them; these two
 * calls also register and unregister this view on the EventBus. The host learns of panel changes,
 * clicks and login outcomes through LoginGuideListener.
 */
package com.torlebex.qmuser.view.bonus;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.NumberInfoEntity;
import com.torlebex.qmuser.model.entity.UserEntity;
import com.torlebex.qmuser.viewmodel.LoginViewModel;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.Objects;

import unnamed.EventBus;
import unnamed.BookVipStatistics;
import unnamed.GsonProvider2;
import unnamed.PermissionUtil;
import unnamed.UserUtils;
import unnamed.UserManager;
import unnamed.LoginRequest;
import unnamed.AccountInfo;

/**
 * 新人奖励登录引导视图.
 */
@SuppressLint("ViewConstructor")
public class LoginGuideView extends FrameLayout {
    private NewUserBonusQuickLoginView quickLoginView;
    private NewUserBonusLoginView clickLoginView;
    private ConfirmPrivacyView confirmDialog;
    private LoginViewModel loginViewModel;
    private Observer<JSONObject> loginAuthObserver;
    private Observer<Boolean> oneClickLoginResultObserver;
    private FragmentActivity context;
    /**
     * Set when the quick panel starts an auth request. It is cleared on failed auth, on any
     * non-null login result, or when the dialog is shown again. While set, it blocks a repeated
     * request and the switch to the confirm panel.
     */
    private boolean isOneClickLoginLoading = false;

    private LoginGuideListener listener;

    private NumberInfoEntity numberInfoEntity;

    /**
     * True between onDialogShow and onDialogDismiss. The LiveData observers stay attached to the
     * activity, so they ignore emissions while this is false.
     */
    private boolean isShow;

    public LoginGuideView(@NonNull FragmentActivity context) {
        super(context);
        init(context);
    }

    /**
     * Builds the one-click login body from three values: gender from stored account info, a push
     * flag of "1" or "0" from the notification permission, and the token. An empty or null
     * cancelReason falls back to "1". oneClickLogin passes "1", so both branches yield "1" there.
     */
    private UserEntity getLoginParams(@NonNull String token, String cancelReason) {
        UserEntity userEntity = new UserEntity();
        //传自己保存的性别
        userEntity.setGender(AccountInfo.getGender());

        //是否开启通知栏权限,0表示关闭,1表示开启
        if (PermissionUtil.isNotificationEnabled(this.context)) {
            userEntity.setOpenPush("1");
        } else {
            userEntity.setOpenPush("0");
        }

        if (TextUtil.isEmpty(cancelReason)) {
            userEntity.setCancell_check("1");
        } else {
            userEntity.setCancell_check(cancelReason);
        }
        userEntity.setToken(token);
        return userEntity;
    }

    private void init(FragmentActivity context) {
        this.context = context;
        // With a non-null root, this two-argument inflate attaches the layout to this frame and
        // returns this view, so the lookups in initView find the panels among its children.
        View view = LayoutInflater.from(context).inflate(R.layout.activities_dialog_new_user_bonus, this);
        initView(view);
        initObserver(context);
    }

    private void initView(View view) {
        confirmDialog = view.findViewById(R.id.confirm_privacy_view);
        quickLoginView = view.findViewById(R.id.quick_login_view);
        clickLoginView = view.findViewById(R.id.click_login_view);

        quickLoginView.setOnQuickLoginClickListener(new NewUserBonusQuickLoginView.OnQuickLoginButtonClickListener() {
            @Override
            public void onCloseClick() { //点击了关闭按钮
                if (Objects.nonNull(listener)) {
                    listener.onOneClickCloseClick();
                }
            }

            @Override
            public void onQuickLoginClick(boolean isChecked) { //点击了立即登录按钮
                // With the agreement box checked, the auth request starts at once. A second tap
                // while one is pending returns before the listener hears of it.
                if (isChecked) {
                    if (isOneClickLoginLoading) {
                        return;
                    }
                    loginViewModel.oneClickAuth(0L);
                    isOneClickLoginLoading = true;
                } else {
                    // Unchecked: no login starts; instead the confirm panel is shown so the terms
                    // can be accepted there. If a request is already pending, a toast is shown and
                    // nothing changes.
                    if (isOneClickLoginLoading) {
                        SetToast.setToastStrShort(context, "正在登录中，请稍等");
                        return;
                    }
                    quickLoginView.hideTipsDialog(context);
                    switchView(2);
                }
                if (Objects.nonNull(listener)) {
                    listener.onOneClickLoginClick();
                }
            }
        });

        confirmDialog.setOnButtonClickListener(new ConfirmPrivacyView.OnButtonClickListener() {
            @Override
            public void onCancelClick() {
                //点击取消按钮
                switchView(0);
                // Cancelling returns to the quick panel and reshows its tip, undoing what the
                // unchecked tap hid.
                quickLoginView.showTipsDialog(context);
                if (Objects.nonNull(listener)) {
                    listener.onCancelClick();
                }
            }

            @Override
            public void onConfirmClick() {
                //点击确认按钮
                loginViewModel.oneClickAuth(0L);
                if (Objects.nonNull(listener)) {
                    listener.onConfirmClick();
                }
            }
        });

        // 拦截点击，避免穿透到下层
        view.findViewById(R.id.view_dialog_bonus).setOnClickListener(view1 -> {

        });

        clickLoginView.setOnItemClickListener(new NewUserBonusLoginView.NewUserNormalLoginListener() {
            @Override
            public void onCloseClick() {
                if (Objects.nonNull(listener)) {
                    listener.onNormalCloseClick();
                }
            }

            @Override
            public void onLoginClick() {
                // The host is asked to close before the regular login flow starts, and is told of
                // the click afterwards.
                if (Objects.nonNull(listener)) {
                    listener.onClose();
                }
                login();
                if (Objects.nonNull(listener)) {
                    listener.onNormalLoginClick();
                }
            }
        });
    }

    /**
     * Reads the cached number JSON from the view model. A parse exception is logged and leaves the
     * previous numberInfoEntity in place. The panels therefore get either the new value or the
     * last good one, and no update if nothing was ever parsed.
     */
    private void parseAndUpdateNumberInfo() {
        try {
            String json = loginViewModel.getCachedPhoneNumber();
            numberInfoEntity = parseJson(json, NumberInfoEntity.class);
        } catch (Exception exception) {
            LogCat.e(exception);
        }
        if (numberInfoEntity != null) {
            quickLoginView.updateNumberEntity(numberInfoEntity);
            confirmDialog.updateNumberEntity(numberInfoEntity);
        }
    }

    public void initObserver(FragmentActivity context) {
        // Scoped to the activity, so this view shares the same LoginViewModel and its LiveData
        // with anything else in that activity that asks for it.
        loginViewModel = new ViewModelProvider(context).get(LoginViewModel.class);
        loginAuthObserver = jsonNode -> {
            if (!isShow) return;
            // A null value, or any resultCode other than this exact string, counts as failed auth
            // and falls back to the manual panel. A match passes the token on to the second stage.
            if (jsonNode == null || !"103000".equals(jsonNode.optString("resultCode"))) {
                //在加载框出现的情况下，此处一定会取消
                loginViewModel.oneClickInProgress.set(false);
                isOneClickLoginLoading = false;
                if (Objects.nonNull(confirmDialog)) {
                    confirmDialog.updateConfirmButtonState(false);
                }
                SetToast.setToastStrShort(context, "登录失败，请输入手机号登录");
                switchView(1);
            } else {
                oneClickLogin(jsonNode.optString("token"));
            }
        };
        loginViewModel.getOneClickTokenLiveData().observe(context, loginAuthObserver);

        oneClickLoginResultObserver = aBoolean -> {
            if (!isShow) return;
            // Any non-null result, true or false, ends the loading state. A null value skips this
            // reset but is handled by the failure branch below.
            if (null != aBoolean && confirmDialog != null) {
                confirmDialog.updateConfirmButtonState(false);
                isOneClickLoginLoading = false;
            }
            if (null != aBoolean && aBoolean) {
                if (listener != null) {
                    listener.onOneClickLoginSuccess();
                }
            } else {
                //在加载框出现的情况下，此处一定会取消
                loginViewModel.oneClickInProgress.set(false);
                SetToast.setToastStrShort(context, "登录失败，请输入手机号登录");
                switchView(1);
            }
        };

        loginViewModel.getOneClickResultLiveData().observe(context, oneClickLoginResultObserver);
    }

    /**
     * Runs the shared check-or-prompt login flow and reports only a true emission as
     * onLoginSuccess. False emissions are filtered out and errors reach an empty handler.
     */
    public void login() {
        UserUtils.checkLoginOrPrompt(context)
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (Objects.nonNull(listener)) {
                            listener.onLoginSuccess();
                        }
                    }
                }, (Consumer<Throwable>) throwable -> {

                });
    }

    /**
     * Pairs with onDialogShow. Clearing isShow makes late LiveData results ignored. The
     * isRegistered check makes repeated calls a no-op.
     */
    public void onDialogDismiss() {
        isShow = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Picks the first panel: the quick panel when a cached number exists, otherwise the manual
     * panel. Resetting isOneClickLoginLoading keeps a request left pending from an earlier showing
     * from blocking the new one.
     */
    public void onDialogShow() {
        isShow = true;
        //显示初始化界面
        if (TextUtil.isNotEmpty(loginViewModel.getCachedPhoneNumber())) {
            parseAndUpdateNumberInfo();
            switchView(0);
        } else {
            switchView(1);
        }
        isOneClickLoginLoading = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Registered only while shown, so this handler runs between onDialogShow and onDialogDismiss.
     */
    @Subscribe
    public void onEventMainThread(BookVipStatistics msg) {
        // Only this event code closes the guide, and only when UserManager.getInstance().isLogin() is true.
        if (msg.getEventType() == 331780) {
            if (UserManager.getInstance().isLogin()) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        }
    }

    /**
     * Second stage of one-click login: wraps the params for the auth token in a LoginRequest. The
     * outcome arrives on the result LiveData, not as a return value.
     */
    public void oneClickLogin(String token) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.create(getLoginParams(token, "1"));
        loginViewModel.oneClickLogin(context, loginRequest, true);
    }

    /**
     * Clears both LiveData values before detaching, so a stale token or result is not replayed to
     * an observer attached later to the same activity-scoped view model.
     */
    public void releaseLiveData() {
        loginViewModel.getOneClickTokenLiveData().setValue(null);
        loginViewModel.getOneClickTokenLiveData().removeObserver(loginAuthObserver);

        loginViewModel.getOneClickResultLiveData().setValue(null);
        loginViewModel.getOneClickResultLiveData().removeObserver(oneClickLoginResultObserver);
    }

    /**
     * @param type 0 一键登录 1 手动登录 2 确认弹窗
     */
    public void switchView(int type) {
        // Any value other than 0 or 2 falls through to the manual panel. Each case hides the other
        // two panels and calls the matching listener method, so the host sees a show event on
        // every switch, even to the panel already visible.
        switch (type) {
            case 0:
                quickLoginView.setVisibility(VISIBLE);
                clickLoginView.setVisibility(GONE);
                confirmDialog.setVisibility(GONE);
                quickLoginView.doButtonAnimation();
                if (Objects.nonNull(listener)) {
                    listener.onOneClickShow();
                }
                break;
            case 2:
                quickLoginView.setVisibility(GONE);
                clickLoginView.setVisibility(GONE);
                confirmDialog.setVisibility(VISIBLE);
                if (Objects.nonNull(listener)) {
                    listener.onConfirmShow();
                }
                break;
            case 1:
            default:
                quickLoginView.setVisibility(GONE);
                clickLoginView.setVisibility(VISIBLE);
                confirmDialog.setVisibility(GONE);
                if (Objects.nonNull(listener)) {
                    listener.onNormalShow();
                }
                break;
        }
    }

    /**
     * 用Gson解析
     */
    public <T> T parseJson(String strJson, Class<T> tClass) {
        // Parses through the shared Gson instance. Exceptions are not caught here;
        // parseAndUpdateNumberInfo catches and logs them.
        Gson gson = GsonProvider2.getInstance().getGson();
        return gson instanceof Gson
                ? (T) NBSGsonInstrumentation.fromJson((Gson) gson, strJson, tClass)
                : gson.fromJson(strJson, tClass);
    }

    /**
     * Callbacks to the host. The *Show methods fire from switchView and the click methods from the
     * panels' buttons. onClose asks the host to close this view, and the two success methods
     * follow one-click or regular login.
     */
    public interface LoginGuideListener {
        void onOneClickShow();

        void onOneClickCloseClick();

        void onOneClickLoginClick();

        void onNormalCloseClick();

        void onNormalLoginClick();

        void onNormalShow();

        void onCancelClick();

        void onConfirmClick();

        void onConfirmShow();

        void onClose();

        void onOneClickLoginSuccess();

        void onLoginSuccess();
    }


    /**
     * May be null or set late. Every call site checks for null, so events before this call are
     * dropped.
     */
    public void setListener(LoginGuideListener listener) {
        this.listener = listener;
    }
}
