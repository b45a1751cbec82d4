/*
 * Drives the three password steps of the teen mode switch, chosen by the action extra: set a
 * password, re-enter it to confirm, or enter it to turn the mode off. The set step sends the typed
 * code forward to a new instance of this page in confirm mode. That instance compares the new
 * entry with the carried-over code before asking the view model to open the mode, while the close
 * step sends the code straight to the view model. The view model's status LiveData then decides
 * the outcome: on success the mode is switched and the page finishes, and on failure or network
 * error the input is cleared for another try.
 */
package com.torlebex.qmuser.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;
import com.torlebex.qmuser.viewmodel.YoungModelViewModel;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.ServiceHub;
import unnamed.StatisticsEventTracker;
import unnamed.NetworkUtil;

/**
 * 青少年模式下，开启或关闭密码页
 */
@NBSInstrumented
public class YoungModelPwdActivity extends BaseUserActivity {

    /**
     * Values of the action extra read in inject; each one selects the title, tips, button text and
     * what the confirm button does.
     */
    public static final String ACTION_OPEN = "1";
    public static final String ACTION_CLOSE = "0";
    public static final String ACTION_OPEN_RECONFIRM = "2";

    /**
     * Status values delivered by the view model's LiveData; the same strings are also passed to
     * operateTeensMode, STATUS_SUCCESS when opening and STATUS_FAIL when closing.
     */
    public static final String STATUS_SUCCESS = "1";

    public static final String STATUS_FAIL = "0";
    /**
     * Delivered when the request fails for network reasons; the observer clears the input and
     * shows a retry toast.
     */
    public static final String STATUS_NET_ERROR = "-1";

    public NBSTraceUnit _nbs_trace;

    /**
     * Disabled until the code view reports a complete code, and disabled again on any later edit.
     */
    private KMMainButton btnOk;
    private VerificationCodeView inputPwdCode;
    private YoungModelViewModel mViewModel;

    /**
     * ACTION_OPEN:设置密码
     * ACTION_CLOSE:关闭青少年模型
     * ACTION_OPEN_RECONFIRM:再次设置密码
     */
    private String action = ACTION_OPEN;

    /**
     * Password typed on the set step and carried in the intent; only the confirm step reads it.
     */
    private String pwdCode;

    /**
     * Runs the confirm-button action for the current step; the click listener calls it only after
     * the fast-click and network checks pass.
     */
    private void dealBtnClick() {
        String code = inputPwdCode.getCode();
        switch (action) {
            case ACTION_OPEN:
                inputPwdCode.startCountdown(500);
                // Opens a second instance of this page in confirm mode, passing the typed code as
                // the value to match; this page is not finished here.
                LoginNavigator.openPwdPage(this, ACTION_OPEN_RECONFIRM, code);
                //手动隐藏键盘
                InputKeyboardUtils.hideKeyboard(inputPwdCode);
                StatisticsEventTracker.trackClick("teenssetpwd_#_next_click");
                break;
            case ACTION_OPEN_RECONFIRM:
                // Opening goes ahead only when both entries match. For example, setting 1234 and
                // then confirming 1234 proceeds, while 1234 against 1243, or an empty carried
                // code, shows the mismatch toast and clears the input.
                if (!TextUtil.isEmpty(pwdCode) && code.equals(pwdCode)) {
                    // The result comes back through the status observer in initObserve.
                    mViewModel.operateTeensMode(STATUS_SUCCESS, code);
                    LoadingViewManager.addLoadingView(this);
                    StatisticsEventTracker.trackClick("teensconfirmpwd_#_confirm_click");
                } else {
                    SetToast.setToastStrShort(this, getString(R.string.young_model_pwd_error_tips));
                    clearCode();
                }
                break;
            case ACTION_CLOSE:
                // Closing needs no second entry; the code is sent with the STATUS_FAIL flag.
                mViewModel.operateTeensMode(STATUS_FAIL, code);
                LoadingViewManager.addLoadingView(this);
                StatisticsEventTracker.trackClick("closeteenager_#_confirm_click");
                break;
        }
    }

    /**
     * Fills the inflated layout according to action, which inject loads from the intent.
     */
    private void initView(View view) {
        String tips = "";
        String btn = "";
        switch (action) {
            case ACTION_CLOSE:
                tips = getString(R.string.young_model_pwd_close_tips);
                btn = getString(R.string.ok);
                break;
            case ACTION_OPEN:
                tips = getString(R.string.young_model_pwd_open_tips);
                btn = getString(R.string.young_model_next);
                break;
            case ACTION_OPEN_RECONFIRM:
                tips = getString(R.string.young_model_pwd_again_tips);
                btn = getString(R.string.ok);
                break;
            // An unknown action leaves the tips and button text empty.
            default:
                break;
        }
        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText(tips);
        inputPwdCode = view.findViewById(R.id.input_verify_code);
        //通过生命周期管理倒计时
        getLifecycle().addObserver(inputPwdCode);
        // Keeps the button state tied to the input, so it is enabled only while a full code is
        // entered.
        inputPwdCode.setOnInputListener(new VerificationCodeView.InputListener() {
            @Override
            public void onComplete(@NonNull String content) {
                btnOk.setEnabled(true);
            }

            @Override
            public void onChanged() {
                btnOk.setEnabled(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onTimerFinish() {

            }
        });
        btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setText(btn);
        btnOk.setEnabled(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handling is wrapped in enter and exit instrumentation calls; each early
                // return makes its own exit call so every enter is paired.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Taps that ClickGuard reports as too fast are dropped, so one tap cannot send the
                // request twice.
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    SetToast.setToastStrShort(YoungModelPwdActivity.this, getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                dealBtnClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        LinearLayout llReset = view.findViewById(R.id.ll_reset);
        // The reset link shows only when closing; the set and confirm steps hide it.
        llReset.setVisibility(isActionOpenOrReconfirm() ? View.GONE : View.VISIBLE);
        llReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    SetToast.setToastStrShort(YoungModelPwdActivity.this, getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Opens a web page at the URL supplied by the view model.
                LoginNavigator.openWebPage(YoungModelPwdActivity.this, mViewModel.getFreeBookArticleUrl());
                StatisticsEventTracker.trackClick("closeteenager_#_appeal_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Empties the code view; the null check covers calls made before createSuccessView has
     * inflated it.
     */
    public void clearCode() {
        if (inputPwdCode != null) {
            inputPwdCode.clear();
        }
    }

    /**
     * 页面TitleBar初始化
     */
    @Override
    public void createAndInitTitle() {
        super.createAndInitTitle();
        if (getTitleBarView() != null) {
            //关闭textView的粗体样式
            getTitleBarView().setSupportTextTypeFace(false);
        }
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.young_model_pwd_activity, null);
        initView(view);
        return view;
    }

    @Override
    public String getTitleBarName() {
        // Besides returning the title, this logs the page-open event for the set and close steps,
        // so that event fires on each call.
        String title = "";
        switch (action) {
            case ACTION_OPEN:
                title = getString(R.string.young_model_pwd_set);
                StatisticsEventTracker.trackClick("teenssetpwd_#_#_open");
                break;
            case ACTION_OPEN_RECONFIRM:
                title = getString(R.string.young_model_pwd_reconfirm);
                break;
            case ACTION_CLOSE:
                title = getString(R.string.young_model_close);
                StatisticsEventTracker.trackClick("closeteenager_#_#_open");
                break;
        }
        return title;
    }

    @Override
    public void inject() {
        // The view model is obtained before initObserve runs, because the observer is attached to
        // its LiveData.
        mViewModel = new ViewModelProvider(this).get(YoungModelViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the ACTION_OPEN default with the action extra; the code extra is the value
            // the confirm step compares against.
            action = intent.getStringExtra("YOUNG_PWD_ACTION");
            pwdCode = intent.getStringExtra("YOUNG_PWD_CODE");
        }
        initObserve();
    }

    @Override
    public void setExitSwichLayout() {
        // Back first dismisses a loading view left by a pending request; only a back press with no
        // loading view finishes the page.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else {
            finish();
        }
    }

    private void initObserve() {
        mViewModel.getStatusLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                // A null or empty status is ignored.
                if (!TextUtil.isNotEmpty(status)) {
                    return;
                }
                switch (status) {
                    case STATUS_SUCCESS:
                        // The open and confirm steps both treat success as teen mode turned on;
                        // any other action treats it as turned off.
                        if (isActionOpenOrReconfirm()) {
                            // Switches the mode, navigates with flag 1, finishes this page and
                            // closes the reader through the service hub before showing the toast.
                            mViewModel.switchToYoungMode();
                            LoginNavigator.switchYoungMode(YoungModelPwdActivity.this, 1);
                            finish();
                            ServiceHub.getReaderService().finishReader();
                            SetToast.setToastStrShort(YoungModelPwdActivity.this, getString(R.string.young_model_opened));
                            StatisticsEventTracker.trackClick("teenager_#_#_use");
                        } else {
                            // The closing path mirrors the opening one with flag 0, but does not
                            // close the reader.
                            mViewModel.exitYoungMode();
                            finish();
                            LoginNavigator.switchYoungMode(YoungModelPwdActivity.this, 0);
                            SetToast.setToastStrShort(YoungModelPwdActivity.this, getString(R.string.young_model_closed));
                            StatisticsEventTracker.trackClick("teenager_settings_quit_click");
                        }

                        break;
                    case STATUS_NET_ERROR:
                        clearCode();
                        SetToast.setToastStrShort(YoungModelPwdActivity.this, getString(R.string.net_connect_error_retry));
                        break;
                    case STATUS_FAIL:
                        // A plain failure only clears the input for another attempt; no toast is
                        // shown.
                        clearCode();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * True for "1" or "2"; these digit strings are unaffected by the ignore-case comparison.
     */
    private boolean isActionOpenOrReconfirm() {
        return ACTION_OPEN.equalsIgnoreCase(action) || ACTION_OPEN_RECONFIRM.equalsIgnoreCase(action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class setup falls inside the trace;
        // the other lifecycle overrides wrap super in the same way.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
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

    @Override
    public void onLoadData() {
        // Fetches nothing; it reports load status 2 to the base class right away.
        notifyLoadStatus(2);
    }

}
