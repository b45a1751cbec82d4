/*
 * Shows the account-cancellation page and drives the request. createSuccessView inflates the
 * layout, wires the apply button, registers this activity on the event bus and calls dataBinding,
 * which creates the view model and attaches three LiveData observers. onLoadData then asks the
 * view model for the cancellation config, whose HTML template fills the content text. A tap on
 * apply picks a verification route from the bound phone or email. An event-bus message carrying an
 * auth token then calls verifyAndLogout, and that result is handed to
 * LoginNavigator.showLogoutResult. onLoadData uses the view model that dataBinding creates, so it
 * relies on createSuccessView having run first.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.LoginRequestManager;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.response.LogoutAccountResponse;
import com.torlebex.qmuser.model.response.LogoutResultResponse;
import com.torlebex.qmuser.viewmodel.LogoutAccountViewModel;
import com.torlebex.qmutil.TextUtil;

import unnamed.AccountInfo;
import unnamed.ClickGuard;
import unnamed.EventBus;
import unnamed.EventMessage4;
import unnamed.LoginNavigator;
import unnamed.NetworkUtil;
import unnamed.StatisticsEventTracker;
import unnamed.Subscribe;

@NBSInstrumented
public class LogoutAccountActivity extends BaseUserActivity {

    public NBSTraceUnit _nbs_trace;
    public TextView mTVAccountLogoutContent;
    public LogoutAccountViewModel mLogoutAccountViewModel;

    @Override
    public View createSuccessView() {

        View view = LayoutInflater.from(this).inflate(R.layout.setting_activity_account_logout, null);

        mTVAccountLogoutContent = (TextView) view.findViewById(R.id.tv_account_logout_content);

        view.findViewById(R.id.apply_logout_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickApplyLogoutAccount();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The isRegistered check keeps a repeated call from registering twice; onDestroy removes
        // the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs after the content TextView is found, because the config observer writes into
        // mTVAccountLogoutContent.
        dataBinding();

        return view;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.setting_account_logout_apply);
    }

    @Override
    public void onLoadData() {
        StatisticsEventTracker.trackClick("cancelaccount_#_#_open");
        mLogoutAccountViewModel.fetchLogoutConfig();
    }

    private void dataBinding() {
        mLogoutAccountViewModel = new ViewModelProvider(this).get(LogoutAccountViewModel.class);

        // Config observer: data present renders the template and reports status 2; null data with
        // errors toasts the detail and reports 4; a null response reports 4; null data with null
        // errors changes nothing, so the load status stays where it was.
        mLogoutAccountViewModel.getLogoutAccountResponseLiveData().observe(this, new Observer<LogoutAccountResponse>() {
            @Override
            public void onChanged(@Nullable LogoutAccountResponse logoutAccountResponse) {
                if (logoutAccountResponse != null) {
                    if (logoutAccountResponse.getData() != null) {
                        mTVAccountLogoutContent.setText(TextUtil.fromHtml(logoutAccountResponse.getData().getTemplate()));
                        notifyLoadStatus(2);
                    } else {
                        if (logoutAccountResponse.errors != null) {
                            SetToast.setToastStrShort(LogoutAccountActivity.this, logoutAccountResponse.errors.getDetail());
                            notifyLoadStatus(4);
                        }
                    }
                } else {
                    notifyLoadStatus(4);
                }
            }
        });

        // Result observer: a null response, or null data with null errors, is ignored. Either way
        // the success flag, info and detail go to the result screen.
        mLogoutAccountViewModel.getLogoutResultLiveData().observe(this, new Observer<LogoutResultResponse>() {
            @Override
            public void onChanged(@Nullable LogoutResultResponse logoutResultResponse) {
                if (logoutResultResponse != null) {
                    if (logoutResultResponse.getData() != null) {
                        LogoutResultResponse.Data data = logoutResultResponse.getData();
                        // The literal-first equals treats a null status as failure rather than
                        // throwing.
                        boolean success = ("1".equals(data.getStatus()));
                        if (success) {
                            StatisticsEventTracker.trackClick("cancelaccount_#_confirm_succeed");
                            // Stored account info is cleared only on success, before the result
                            // screen is opened.
                            AccountInfo.clearAccountInfo();
                        } else {
                            StatisticsEventTracker.trackClick("cancelaccount_#_confirm_fail");
                        }
                        LoginNavigator.showLogoutResult(LogoutAccountActivity.this, success, data.getInfo(), data.getDetail());
                    } else {
                        if (logoutResultResponse.errors != null) {
                            SetToast.setToastStrShort(LogoutAccountActivity.this, logoutResultResponse.errors.getDetail());
                        }
                    }
                }
            }
        });

        // Only the value 1 reacts, reporting status 4; null and other values are ignored.
        mLogoutAccountViewModel.getClearResultLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    if (1 == integer.intValue()) {
                        notifyLoadStatus(4);
                    }
                }
            }
        });
    }

    public void clickApplyLogoutAccount() {
        // An offline tap toasts and returns before the fast-click guard or tracking run.
        if (!NetworkUtil.isNetworkConnected()) {
            SetToast.setToastStrShort(this, getString(R.string.net_request_error_retry));
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        StatisticsEventTracker.trackClick("cancelaccount_#_confirm_click");

        // A bound phone wins over a bound email; with neither bound the user only sees an "error"
        // toast.
        String bindPhone = AccountInfo.getBindPhone();
        if (!TextUtils.isEmpty(bindPhone)) {
            LoginNavigator.openVerifyPage(this);
        } else {
            String bindEmail = AccountInfo.getBindEmail();
            if (!TextUtils.isEmpty(bindEmail)) {
                // The loading view is added here, and nothing in this class removes it.
                LoadingViewManager.addLoadingView(this);
                LoginRequestManager.getInstance().sendVerifyCode();
            } else {
                SetToast.setToastStrShort(this, "error");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe
    public void onEventMainThread(EventMessage4 eventMessage) {
        // Any other event type falls through the switch and is ignored.
        switch (eventMessage.getEventType()) {
            case 327684:
                LoadingViewManager.addLoadingView(this);
                break;

            case 327692:
                // The event's data object is turned into the token with toString, so a null
                // payload would throw here.
                String authToken = eventMessage.getData().toString();
                mLogoutAccountViewModel.verifyAndLogout("", "1", authToken);
                break;
        }
    }

    @Override
    public void inject() {}

    @Override
    public boolean needInject() {
        return false;
    }

    /**
     * The lifecycle overrides below wrap each super call in tracing instrumentation and add no
     * other behavior.
     */
    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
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
}
