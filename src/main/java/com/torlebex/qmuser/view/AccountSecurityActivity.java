/*
 * Builds the account-security screen, whose single row either clears tourist data or opens the
 * logout flow, depending on tourist mode read once in inject. A tap goes through
 * clickAccountSecurity, which checks the network and repeated taps before branching. In tourist
 * mode a tip dialog asks for confirmation, then asks the view model to clear VIP data or guest
 * data. Results come back through two LiveData observers registered in createSuccessView: a string
 * on the verify-code LiveData opens a second confirmation dialog, and a non-null guest-clear
 * result clears account info and returns home. setExitSwichLayout makes back close the loading
 * view, then dialogs, before finishing.
 */
package com.torlebex.qmuser.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.ui.dialog.ClearTouristDataTipDialog;
import com.torlebex.qmuser.ui.dialog.TouristVipCleanDataDialog;
import com.torlebex.qmuser.viewmodel.LogoutAccountViewModel;

import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.StatisticsEventTracker;
import unnamed.AppContextHolder;
import unnamed.UserManager;
import unnamed.AccountInfo;
import unnamed.NetworkUtil;

/**
 * 账号安全  退出登录
 */
@NBSInstrumented
public class AccountSecurityActivity extends BaseUserActivity {

    public NBSTraceUnit _nbs_trace;
    private LogoutAccountViewModel mViewModel;
    /**
     * Snapshot taken in inject; createSuccessView and clickAccountSecurity both branch on it, so a
     * change of login state while the screen is open is not reflected here.
     */
    private boolean isTouristMode;

    /**
     * Registers both observers with the activity as lifecycle owner; relies on mViewModel having
     * been assigned by inject before createSuccessView calls this.
     */
    private void initObserves() {
        mViewModel.getGuestClearResultLiveData().observe(this, result -> {
            // Null values are ignored, so only a non-null result clears account info and leaves
            // the screen.
            if (result == null) {
                return;
            }
            //游客数据清除后返回首页并退出账号
            AccountInfo.clear();
            // Local account info is cleared first, then home is shown, then the account is exited.
            AdManager2.getInstance().returnHomeActivity(this);
            AdManager2.getInstance().homeExitAccount();
        });
        mViewModel.getVerifyCodeLiveData().observe(this, s -> {
            mDialogHelper.addAndShowDialog(TouristVipCleanDataDialog.class);
            StatisticsEventTracker.trackClick("security_cleartouristvip_#_show");
            // The dialog is added and shown before it is fetched; if the helper returns null, the
            // show event is still tracked but no content or listener is set.
            TouristVipCleanDataDialog touristVipCleanDataDialog = mDialogHelper.getDialog(TouristVipCleanDataDialog.class);
            if (touristVipCleanDataDialog == null) {
                return;
            }
            // The message is s followed by a bold warning and a plain question; start is the
            // length of s, so with a 10-character s the bold span covers from 10 up to 10 plus the
            // warning's length.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append("清空游客帐号后您购买的该会员将丢失，无法找回。");
            int end = spannableStringBuilder.length();
            spannableStringBuilder.append("确定清空VIP会员吗？");
            // INCLUSIVE_EXCLUSIVE means text later inserted at start would be bold, while text at
            // end (the question) is not.
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            touristVipCleanDataDialog.setContent(spannableStringBuilder);
            // In this dialog the left button confirms and the right button cancels.
            touristVipCleanDataDialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
                @Override
                public void onRightClick(View v) {
                    touristVipCleanDataDialog.dismissDialog();
                }

                @Override
                public void onLeftClick(View v) {
                    mViewModel.clearGuestData();
                    StatisticsEventTracker.trackClick("security_cleartouristvip_confirm_click");
                }
            });
        });
    }

    @Override
    public void inject() {
        // Scoping the view model to this activity lets it survive configuration changes, and the
        // observers in initObserves see this same instance.
        mViewModel = new ViewModelProvider(this).get(LogoutAccountViewModel.class);
        isTouristMode = UserManager.getInstance().isTouristMode();
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.setting_account_security);
    }

    @Override
    public View createSuccessView() {
        View view = LayoutInflater.from(this).inflate(R.layout.setting_activity_account_security, null);
        TextView mTvLogout = view.findViewById(R.id.tv_content);
        TextView mTvTip = view.findViewById(R.id.tv_hint);
        if (isTouristMode) {
            mTvLogout.setText(getResources().getString(R.string.setting_account_tourist_clear_data));
            StatisticsEventTracker.trackClick("security_tourist_security_open");
        } else {
            mTvLogout.setText(getResources().getString(R.string.setting_account_logout));
        }
        // INVISIBLE hides the hint but keeps its space in the layout.
        mTvTip.setVisibility(isTouristMode ? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.ll_setting_account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickAccountSecurity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        initObserves();
        return view;
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    /**
     * The network check comes first, so the toast appears even on rapid taps; a true result from
     * ClickGuard.check drops the tap.
     */
    public void clickAccountSecurity() {
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(this, getString(R.string.net_request_error_retry));
            return;
        }
        if (ClickGuard.check()) {
            return;
        }
        if (isTouristMode) {
            clearTouristDataDialog();
        } else {
            LoginNavigator.openAccountLogout(this);
        }
    }

    /**
     * 显示游客模式下的清空数据对话框
     */
    private void clearTouristDataDialog() {
        // The dialog is added, fetched and then shown; a null result skips both showing and the
        // listener.
        getDialogHelper().addDialog(ClearTouristDataTipDialog.class);
        ClearTouristDataTipDialog clearTouristDataTipDialog = getDialogHelper().getDialog(ClearTouristDataTipDialog.class);
        if (clearTouristDataTipDialog == null) {
            return;
        }
        getDialogHelper().showDialog(ClearTouristDataTipDialog.class);
        // Here the right button confirms and the left cancels, the opposite of the VIP dialog.
        clearTouristDataTipDialog.setOnClickListener(new AbstractNormalDialog.OnClickListener() {
            @Override
            public void onRightClick(View v) {
                clearTouristDataTipDialog.dismissDialog();
                // The loading view stays until removed; back removes it first through
                // setExitSwichLayout.
                LoadingViewManager.addLoadingView(AccountSecurityActivity.this);
                /** 验证是否是游客vip */

                UserManager userManager = UserManager.getInstance();
                // Tourist mode and VIP status are read again at click time rather than from
                // isTouristMode.
                if (userManager.isTouristMode() && userManager.isTouristVip(AppContextHolder.getContext())) {
                    clearTouristDataTipDialog.dismissDialog();
                    mViewModel.clearVipData();
                } else {
                    mViewModel.clearGuestData();
                    StatisticsEventTracker.trackClick("security_cleartouristdata_confirm_click");
                }

            }

            @Override
            public void onLeftClick(View v) {
                clearTouristDataTipDialog.dismissDialog();
            }
        });
        StatisticsEventTracker.trackClick("security_cleartouristdata_#_show");
    }


    @Override
    public void onLoadData() {

    }

    @Override
    public void setExitSwichLayout() {
        // Back dismisses in order: loading view, then open dialogs, and only then finishes the
        // activity.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow()) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the superclass's creation work falls inside the
        // trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is notified before the superclass runs its start logic.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        // The state monitor is notified before the superclass runs its stop logic.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }


}
