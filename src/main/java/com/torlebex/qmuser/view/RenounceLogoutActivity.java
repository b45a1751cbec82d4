/*
 * Screen that lets a user give up a pending account cancellation. createSuccessView inflates the
 * layout, reads the "token" extra, and then creates and observes the view model. onLoadData calls
 * cancelLogout(token), and the result fills the two copy texts, the avatar and the nickname with
 * load status 2, or moves the page to status 4 on error. Tapping the renounce button calls
 * logout(token), and a true logoutSuccess value finishes the screen.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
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
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.model.response.RenounceLogoutResponse;
import com.torlebex.qmuser.viewmodel.RenounceLogoutViewModel;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.ClickGuard;
import unnamed.StatisticsEventTracker;
import unnamed.LoginManager;

/**
 * 放弃注销
 */
@NBSInstrumented
public class RenounceLogoutActivity extends BaseUserActivity {
    public NBSTraceUnit _nbs_trace;
    public TextView mTVFirstCopy;
    public KMImageView mIVAvatar;
    public TextView mTVNickname;
    public TextView mTVSecondCopy;
    /**
     * Null until dataBinding runs inside createSuccessView; onLoadData and clickRenounceLogout
     * both call it.
     */
    public RenounceLogoutViewModel mRenounceLogoutViewModel;
    /**
     * Read from the intent's "token" extra and null if that extra is absent; passed unchanged to
     * both view model calls.
     */
    private String token;

    //数据绑定
    private void dataBinding() {
        // Created here rather than in onCreate, so the view model exists only once the success
        // view is built.
        mRenounceLogoutViewModel = new ViewModelProvider(this).get(RenounceLogoutViewModel.class);
        mRenounceLogoutViewModel.getLogoutResult().observe(this, new Observer<RenounceLogoutResponse>() {
            @Override
            public void onChanged(@Nullable RenounceLogoutResponse logoutResponse) {
                // Cases: null response gives status 4; present data gives status 2 and fills the
                // views; absent data with errors gives a toast of the error detail and status 4;
                // absent data and no errors changes nothing.
                if (logoutResponse != null) {
                    if (logoutResponse.getData() != null) {
                        notifyLoadStatus(2);
                        RenounceLogoutResponse.Data logoutData = logoutResponse.getData();
                        mTVFirstCopy.setText(logoutData.getFirstCopy());
                        // The avatar is loaded at 40 dp square, converted to pixels for this
                        // screen's density.
                        mIVAvatar.setImageURI(logoutData.getAvatar(),
                                KMScreenUtil.dpToPx(RenounceLogoutActivity.this, 40),
                                KMScreenUtil.dpToPx(RenounceLogoutActivity.this, 40));
                        mTVNickname.setText(logoutData.getNickname());
                        mTVSecondCopy.setText(logoutData.getSecondCopy());
                    } else {
                        BaseResponse.Errors errors = logoutResponse.errors;
                        if (errors != null) {
                            SetToast.setToastStrShort(RenounceLogoutActivity.this, errors.getDetail());
                            notifyLoadStatus(4);
                        }
                    }
                } else {
                    notifyLoadStatus(4);
                }
            }
        });
        mRenounceLogoutViewModel.getLogoutSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                // Only true finishes the screen; false leaves it open.
                if (success) {
                    finish();
                }
            }
        });
        mRenounceLogoutViewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer status) {
                // Only error code 1 moves the page to status 4; other codes are ignored here.
                if (status != null && status == 1) {
                    notifyLoadStatus(4);
                }
            }
        });
    }

    private void findView(View view) {
        mTVFirstCopy = view.findViewById(R.id.tv_first_copy);
        mIVAvatar = view.findViewById(R.id.iv_user_avatar);
        mTVNickname = view.findViewById(R.id.tv_nickname);
        mTVSecondCopy = view.findViewById(R.id.tv_second_copy);
        (view.findViewById(R.id.iv_renounce_logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickRenounceLogout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 放弃注销
     */
    public void clickRenounceLogout() {
        //无网络处理
        if (!LoginManager.isNetworkAvailable()) {
            // The offline check runs before the fast-click guard, so an offline tap shows the
            // toast and returns before the guard is checked.
            SetToast.setToastStrShort(this, getString(R.string.net_request_error_retry));
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The loading view is added before the request starts.
        LoadingViewManager.addLoadingView(this);
        mRenounceLogoutViewModel.logout(token);
        StatisticsEventTracker.trackClick("giveupcancelaccount_#_confirm_click");
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.setting_activity_renounce_logout, null);
        findView(view);
        // Read before dataBinding, so the token is set before onLoadData can use it.
        token = this.getIntent().getStringExtra("token");
        dataBinding();
        return view;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.login_renounce_logout);
    }

    @Override
    public boolean needInject() {
        // No injection is needed, so inject stays empty.
        return false;
    }

    @Override
    public void inject() {

    }

    @Override
    public void onLoadData() {
        // Requests the screen's content with the token; the reply arrives through the
        // getLogoutResult observer.
        mRenounceLogoutViewModel.cancelLogout(token);
        StatisticsEventTracker.trackClick("giveupcancelaccount_#_#_open");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the parent class; no key is handled here.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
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
