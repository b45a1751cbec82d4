/*
 * Blocks use in teen mode when the usage limit or the protection period is reached, until a
 * password is entered. The tip type from the intent picks the title and message, which onLoadData
 * fills from the young-model setting JSON held by UserManager. onNewIntent can switch the tip type
 * on a page that is already open. The back key, the sliding back gesture and the title bar's left
 * button are all disabled, so the only way out is a correct password. The button sends the code to
 * the view model, and a success status resets the usage counters, restarts the usage timer and
 * finishes the page.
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

import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmmodulecore.appinfo.entity.DelayConfigResponse;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.ui.widget.VerificationCodeView;
import com.torlebex.qmuser.viewmodel.YoungModelViewModel;
import com.torlebex.qmutil.TextUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.ServiceHub;
import unnamed.StatisticsEventTracker;
import unnamed.GsonHolder;
import unnamed.UserManager;
import unnamed.NetworkUtil;

/**
 * 青少年模式：青少年模式使用时长达到限制
 */
@NBSInstrumented
public class YoungModelRestOrProtectActivity extends BaseUserActivity {

    /**
     * 提示类型：
     * 休息提示
     * 保护期提示
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipType {
        /**
         * 休息时间提示
         */
        int REST_TYPE = 0;
        /**
         * 保护期提示
         */
        int PROTECT_TYPE = 1;
    }

    public NBSTraceUnit _nbs_trace;

    private YoungModelViewModel mViewModel;
    private VerificationCodeView inputPwdCode;
    private TextView tvTitle;
    private TextView tvTips;

    /**
     * 0---使用时长到达限制
     * 1---保护期
     */
    private int tipStyle = TipType.REST_TYPE;

    /**
     * Raw strings from the setting JSON, set in onLoadData and read by updateTipView; they stay
     * null when onLoadData returns early.
     */
    private String maxUseTime;
    private String startProtectTime;
    private String endProtectTime;

    /**
     * Wires the code input and both buttons; the page keeps no button field, so the listeners
     * capture the local btnOk.
     */
    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvTips = view.findViewById(R.id.tv_tips);
        KMMainButton btnOk = view.findViewById(R.id.btn_ok);
        LinearLayout llReset = view.findViewById(R.id.ll_reset);
        inputPwdCode = view.findViewById(R.id.input_verify_code);

        //通过生命周期管理倒计时
        getLifecycle().addObserver(inputPwdCode);
        // Enables the button only while the code view reports a complete code.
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
        btnOk.setEnabled(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each return path calls onClickEventExit, so every instrumented click is closed.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    SetToast.setToastStrShort(YoungModelRestOrProtectActivity.this, getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String code = inputPwdCode.getCode();
                // Sends the typed code with the STATUS_SUCCESS flag, as the password page does
                // when opening teen mode; the outcome returns through initObserve.
                mViewModel.operateTeensMode(YoungModelPwdActivity.STATUS_SUCCESS, code);
                LoadingViewManager.addLoadingView(YoungModelRestOrProtectActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Always wired, unlike the password page, which hides this link when opening; it opens a
        // web page at the view model's URL.
        llReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    SetToast.setToastStrShort(YoungModelRestOrProtectActivity.this, getString(R.string.net_request_error_retry));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginNavigator.openWebPage(YoungModelRestOrProtectActivity.this, mViewModel.getFreeBookArticleUrl());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * The null check covers calls made before the layout is inflated.
     */
    private void clearCode() {
        if (inputPwdCode != null) {
            inputPwdCode.clear();
        }
    }

    @Override
    public void inject() {
        if (getIntent() != null) {
            // A missing extra falls back to REST_TYPE.
            tipStyle = getIntent().getIntExtra("EXTRA_KEY_YOUNG_MODEL_TIP_TYPE", TipType.REST_TYPE);
        }
        // The view model is created before initObserve, which attaches to its LiveData.
        mViewModel = new ViewModelProvider(this).get(YoungModelViewModel.class);
        initObserve();
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_young_model_rest_or_protect, null);
        initView(view);
        return view;
    }

    @Override
    public void onLoadData() {
        // The load status is reported first, so it is set even when the setting turns out to be
        // missing.
        notifyLoadStatus(2);
        // Hides the title bar's back button when the bar is of this type, which closes one more
        // way out of the page.
        if (getTitleBarView() instanceof KMSubPrimaryTitleBar) {
            ((KMSubPrimaryTitleBar) getTitleBarView()).getmLeftButton().setVisibility(View.GONE);
        }
        String settingString = UserManager.getInstance().getYoungModelSettingJson();
        // With no saved setting, updateTipView is not called, so the tip texts stay as laid out.
        if (TextUtil.isEmpty(settingString)) {
            return;
        }
        Gson gson = GsonHolder.getInstance().getGson();
        // Either branch parses the JSON into the setting object; a null result stops here the same
        // way.
        DelayConfigResponse.YoungModelSetting youngModelSetting = !(gson instanceof Gson)
                ? gson.fromJson(settingString, DelayConfigResponse.YoungModelSetting.class)
                : NBSGsonInstrumentation.fromJson(gson, settingString, DelayConfigResponse.YoungModelSetting.class);
        if (youngModelSetting == null) {
            return;
        }
        maxUseTime = youngModelSetting.getMax_use_time();
        startProtectTime = youngModelSetting.getStart_protect_time();
        endProtectTime = youngModelSetting.getEnd_protect_time();
        // Refreshes the texts now that the three values are known.
        updateTipView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A repeat launch only changes the tip type; the usage values from the earlier
            // onLoadData are reused.
            tipStyle = intent.getIntExtra("EXTRA_KEY_YOUNG_MODEL_TIP_TYPE", TipType.REST_TYPE);
        }
        updateTipView();
    }

    /**
     * Builds the title and message for tipStyle and logs the matching open event on each call.
     */
    private void updateTipView() {
        String tips;
        if (tipStyle == TipType.REST_TYPE) {
            StatisticsEventTracker.trackClick("teenager_restalert_#_open");
            tvTitle.setText(getResources().getString(R.string.young_model_rest_title));
            // The rest message repeats the usage limit; for example, a maxUseTime of "40" fills
            // both placeholders with 40.
            tips = String.format("你已使用%s分钟，根据青少年模式规则，无法继续使用，或由监护人输入密码后继续使用%s分钟，请合理安排使用时间。",
                    maxUseTime, maxUseTime);
        } else {
            StatisticsEventTracker.trackClick("teenager_anti-addiction_#_open");
            // Showing the protection tip clears the restricted flag; a correct password sets it
            // back to true in initObserve.
            UserManager.getInstance().setYoungModeRestricted(false);
            tvTitle.setText(getResources().getString(R.string.young_model_protect_title));
            // 开始保护时间减去12，无法解析时默认为10
            int startNum = 10;
            try {
                // The value is floored at 0. For example, "22" gives 10 and "8" gives 0, while a
                // null or unparsable value keeps the default of 10.
                startNum = Integer.parseInt(startProtectTime) - 12;
                startNum = startNum < 0 ? 0 : startNum;
            } catch (Exception e) {
            }
            // Fills the protect template with the adjusted start, the end time as stored and the
            // usage limit.
            tips = String.format(getString(R.string.young_model_protect_tips), startNum, endProtectTime, maxUseTime);
        }
        tvTips.setText(tips);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate; the other lifecycle overrides wrap super in the
        // same way.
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back key event, both press and release, so the system back key cannot
        // close this page.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String getTitleBarName() {
        // Returns no title text; the layout has its own tv_title.
        return null;
    }

    private void initObserve() {
        mViewModel.getStatusLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                // The loading view is removed for every status, including empty ones.
                LoadingViewManager.removeLoadingView();
                if (!TextUtil.isNotEmpty(status)) {
                    return;
                }
                switch (status) {
                    case YoungModelPwdActivity.STATUS_SUCCESS:
                        // 恢复使用，使用时长重置
                        UserManager.getInstance().setUseDuration(0);
                        // Setting lastUseTime to now means the next duration is counted from this
                        // moment.
                        UserManager.getInstance().setLastUseTime(System.currentTimeMillis());

                        // Only protection-period unlocks set the restricted flag, undoing the
                        // false set in updateTipView.
                        if (tipStyle == TipType.PROTECT_TYPE) {
                            UserManager.getInstance().setYoungModeRestricted(true);
                        }

                        // The usage timer is turned back on before the page finishes.
                        ServiceHub.getTimerHelper().switchYoungUseTimer(true);
                        if (tipStyle == TipType.REST_TYPE) {
                            StatisticsEventTracker.trackClick("teenager_restalert_#_close");
                        } else {
                            StatisticsEventTracker.trackClick("teenager_anti-addiction_#_close");
                        }
                        SetToast.setNewToastIntShort(YoungModelRestOrProtectActivity.this, "欢迎继续使用", 17);
                        finish();
                        break;
                    case YoungModelPwdActivity.STATUS_NET_ERROR:
                        // Network errors clear the input and show a retry toast, leaving the page
                        // blocked.
                        clearCode();
                        SetToast.setToastStrShort(YoungModelRestOrProtectActivity.this, getString(R.string.net_connect_error_retry));
                        break;
                    case YoungModelPwdActivity.STATUS_FAIL:
                        // A plain failure only clears the input for another attempt.
                        clearCode();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean isSlidingPaneBackEnable() {
        // Disables the sliding back gesture, matching the blocked back key.
        return false;
    }
}
