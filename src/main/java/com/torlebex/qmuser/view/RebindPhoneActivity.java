/*
 * Screen for moving the account's bound phone number to a new one. The send-code button validates
 * the typed number and calls checkPhoneStatus; the code itself is requested only when an event
 * 327686 arrives carrying a verify token, which the event handler passes to sendEncryptedCaptcha.
 * The confirm button sends the new number, the typed code, the current phone and the ori_verify
 * value from the intent to changePhoneBinding and shows a loading view. The bind-state observer
 * removes that loading view and, on true, posts event 327685, which this activity's own handler
 * receives before it finishes. The EventBus registration made in onCreate is removed in onDestroy.
 */
package com.torlebex.qmuser.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.base.repository.KMStateLiveData;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.MergeAccountDataEntity;
import com.torlebex.qmuser.ui.dialog.BindAccountMergeDialog;
import com.torlebex.qmuser.viewmodel.PhoneViewModel;
import com.torlebex.qmuser.viewmodel.RebindPhoneViewModel;
import com.torlebex.qmutil.keyboard.InputKeyboardUtils;

import unnamed.ClickGuard;
import unnamed.EventBus;
import unnamed.EventBusHelper;
import unnamed.EventMessage4;
import unnamed.UserEventMessage;
import unnamed.AccountInfo;
import unnamed.LoginManager;
import unnamed.StatisticsEventTracker;
import unnamed.EventSubscribe;

/**
 * 更换手机号页面
 */
@NBSInstrumented
public class RebindPhoneActivity extends PhoneActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Null until initViewModel assigns it; getPhoneViewModel hands this same instance to the
     * superclass, and dataBinding observes it.
     */
    public RebindPhoneViewModel phoneViewModel;
    /**
     * Starts empty and is replaced in onCreate only when the intent carries EXTRA_ORI_VERIFY; it
     * is sent as the last argument of changePhoneBinding.
     */
    private String ori_verify = "";

    /**
     * Each listener sits between instrumentation enter and exit calls so that the tracing agent
     * times the click.
     */
    private void setOnClick(View view) {
        view.findViewById(R.id.tv_bind_msg_phone_vercode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sendVercode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.confirm_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onConfirmRebind();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public View createSuccessView() {
        // Inflated with a null parent, so nothing is attached here; findView and the click wiring
        // both act on this one tree before initView runs.
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_rebind_phone, null);
        findView(view);
        setOnClick(view);
        initView();
        return view;
    }

    @Override
    public void dataBinding() {
        // The parent's observers are registered first, then this screen's two extra ones.
        super.dataBinding();

        phoneViewModel.getBindState().observeWithState(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean bindSuccess) {
                        // Null and false are both ignored, so only a confirmed success leads to
                        // event 327685 and then to finish() in onEventMainThread.
                        if (bindSuccess != null && bindSuccess) {
                            //绑定成功,通知关闭此页面
                            UserEventMessage.postEvent(327685);
                        }
                    }
                },
                new KMStateLiveData.StateObserver() {
                    @Override
                    public void doError() {
                        // The loading view added in onConfirmRebind is removed on both the error
                        // and the success state, so a failed request does not leave it on screen.
                        LoadingViewManager.removeLoadingView();
                    }

                    @Override
                    public void doSuccess() {
                        LoadingViewManager.removeLoadingView();
                    }
                });
        phoneViewModel.getMergeAccountData().observe(this, new Observer<MergeAccountDataEntity>() {
            @Override
            public void onChanged(@Nullable MergeAccountDataEntity dataEntity) {
                // No null check: every emission, null included, shows the merge dialog and hands
                // it the entity.
                getDialogHelper().addAndShowDialog(BindAccountMergeDialog.class);
                getDialogHelper().getDialog(BindAccountMergeDialog.class).setData(dataEntity);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        super.initView();
        // 换绑 验证码类型
        sendCaptchaType = "1";
        StatisticsEventTracker.trackClick("changephone2_#_#_open");
    }

    @Override
    public String getCheckedPhone() {
        // Raw text with no trimming; the same string is checked by canSendCaptcha, passed to
        // checkPhoneStatus and sent with the encrypted captcha request.
        return mEditTextPhone.getText().toString();
    }

    @Override
    public PhoneViewModel getPhoneViewModel() {
        return phoneViewModel;
    }

    /**
     * 确认换绑,绑定新手机号
     */
    public void onConfirmRebind() {
        // The fast-click guard comes before anything else, so a rapid second tap does nothing.
        if (ClickGuard.isFastClick()) {
            return;
        }

        InputKeyboardUtils.hideKeyboard(mEditTextPhone);
        //无网提示
        if (!LoginManager.isNetworkAvailable()) {
            SetToast.setToastStrShort(this, getString(R.string.net_request_error_retry));
            return;
        }

        // The arguments are the new number, the typed code, two fixed flags "1" and "0", the
        // number currently bound according to the view model, and ori_verify.
        getPhoneViewModel().changePhoneBinding(mEditTextPhone.getText().toString(),
                mEditTextVercode.getText().toString(),
                "1",
                "0",
                getPhoneViewModel().getCurrentPhone(),
                ori_verify);
        //网络请求 加loading
        LoadingViewManager.addLoadingView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent.hasExtra("EXTRA_ORI_VERIFY")) {
            ori_verify = intent.getStringExtra("EXTRA_ORI_VERIFY");
        }
        EventBus eventBus = EventBus.getDefault();
        // Guarded so that registering again is skipped if this instance is already subscribed.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void initViewModel() {
        phoneViewModel = new ViewModelProvider(this).get(RebindPhoneViewModel.class);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        // Matches the registration in onCreate, so a destroyed page no longer receives events.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * 获取验证码
     */
    @Override
    public void sendVercode() {
        //无网提示
        if (!LoginManager.isNetworkAvailable()) {
            // The network check runs before the keyboard is hidden, which is the reverse of the
            // order in onConfirmRebind.
            SetToast.setToastStrShort(this, this.getString(R.string.net_error));
            return;
        }
        InputKeyboardUtils.hideKeyboard(mEditTextPhone);
        //新手机号与当前手机号相同时提示
        if (!TextUtils.isEmpty(getPhoneViewModel().getCurrentPhone()) &&
                getPhoneViewModel().getCurrentPhone().equals(mEditTextPhone.getText().toString())) {
            // Example: if the current phone is 5551234 and the field holds 5551234, a long toast
            // is shown and a fail click is tracked. An empty current phone skips this check.
            SetToast.setToastStrLong(this, getString(R.string.user_rebind_same_phone));
            StatisticsEventTracker.trackClick("changephone2_#_#_fail");
            return;
        }
        // When canSendCaptcha returns false, only the login_have_sent_captcha toast is shown and
        // no request is made.
        boolean testPhoneNumber = AccountInfo.canSendCaptcha(sendCaptchaType, getCheckedPhone());
        if (testPhoneNumber) {
            checkPhoneStatus(getCheckedPhone());
            StatisticsEventTracker.trackClick("bindphone_#_getverification_click");
        } else {
            SetToast.setToastStrShort(this, getString(R.string.login_have_sent_captcha));
        }
    }


    //收到event
    @EventSubscribe
    public void onEventMainThread(EventMessage4 event) {
        // 仅在本页面位于栈顶时响应消息
        if (getLocalClassName() != null && getLocalClassName().equals(
                AppManager.getInstance().getTopActivity().getLocalClassName())) {
            // Reached only when this class's local name equals that of the top activity, so a copy
            // of the page lower in the stack ignores the event.
            switch (event.getEventType()) {
                //换绑成功,关闭页面
                case 327685:
                    finish();
                    break;
                //收到验证 token 后发送验证码
                case 327686:
                    // The event payload becomes the token through toString; it is sent with the
                    // checked phone, sendCaptchaType and a fixed "1".
                    String verifytoken = event.getData().toString();
                    getPhoneViewModel().sendEncryptedCaptcha(getCheckedPhone(), verifytoken, sendCaptchaType, "1");
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        // Each lifecycle override places super between the tracing agent's begin/end or state
        // calls, so the agent measures the framework's own work.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }
}
