/*
 * Shows the logged-in account's id, bound phone and WeChat binding state, and routes taps to bind,
 * change or security pages. createSuccessView registers this activity on the event bus, inflates
 * the layout, wires listeners in findView and fills values from AccountInfo in initView; onDestroy
 * removes the registration. The phone and WeChat row taps pass the same gates in order: network
 * available, not a fast repeat, logged in; a logged-out tap starts login and refreshes the screen
 * on success. Binding results arrive as bus events handled on the main thread, which update the
 * rows and the loading view. Lifecycle overrides wrap the superclass calls with NetworkBench
 * instrumentation.
 */
package com.torlebex.qmuser.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.torlebex.qmuser.ui.dialog.RebindWechatFailDialog;
import com.torlebex.qmuser.ui.dialog.RebindWechatRemindDialog;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AuthHelperProvider;
import unnamed.EventBusManager;
import unnamed.ClickGuard;
import unnamed.LoginSuccessCallback;
import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;
import unnamed.UserManager;
import unnamed.UserUtils;
import unnamed.EventSubscribe;
import unnamed.EventMessage4;
import unnamed.OptionsPopup;
import unnamed.AccountInfo;
import unnamed.NetworkUtil;
import unnamed.RouteAnnotation;

/**
 * 账号管理
 */
@NBSInstrumented
@RouteAnnotation(host = "user", path = "/account")
public class AccountManagerActivity extends BaseUserActivity {

    public NBSTraceUnit _nbs_trace;

    private LinearLayout llAccount;

    public TextView mTvAccountId;

    /****   绑定手机  ** */
    public TextView mTvPhoneNumber;

    /***未绑定状态**/
    public TextView mTvBindPhone;

    /****   微信昵称  **/
    public TextView mTvWechatNickname;

    /****   绑定微信  **/
    public TextView mTvBindWeiXin;

    private void findView(View target) {

        mTvAccountId = target.findViewById(R.id.tv_account_id);
        mTvPhoneNumber = target.findViewById(R.id.tv_phone_number);
        mTvWechatNickname = target.findViewById(R.id.tv_user_wechat_nickname);
        mTvBindPhone = target.findViewById(R.id.tv_bind_phone);
        mTvBindWeiXin = target.findViewById(R.id.tv_bind_weixin);
        llAccount = target.findViewById(R.id.ll_account_identification);

        // Phone row: the click goes to clickPhoneNumber between the instrumentation enter and exit
        // calls, the same pattern the other rows use.
        target.findViewById(R.id.ll_user_phone_number).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickPhoneNumber();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The WeChat row is forced visible here whatever its visibility in the layout.
        target.findViewById(R.id.ll_user_weixin_nickname).setVisibility(View.VISIBLE);
        target.findViewById(R.id.ll_user_weixin_nickname).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                clickWeixinNickname();

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        target.findViewById(R.id.ll_account_security).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickAccountSecurity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Long press on the account id row shows a popup holding the current id text; the popup is
        // created on first use and reused by this listener afterwards.
        llAccount.setOnLongClickListener(new View.OnLongClickListener() {
            private OptionsPopup optionsPopup;

            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                if (optionsPopup == null) {
                    optionsPopup = new OptionsPopup(AccountManagerActivity.this);
                }
                optionsPopup.setContent(mTvAccountId.getText());
                // showAsDropDown places the popup below the id view, so the offset moves it up by
                // the view's height plus the popup's: with a 40 px text and a 100 px popup, yoff
                // is -140 and the popup's bottom lands at the text's top.
                optionsPopup.showAsDropDown(mTvAccountId, 0, -(mTvAccountId.getMeasuredHeight() + optionsPopup.getPopupHeight()), Gravity.CENTER_HORIZONTAL);
                NBSActionInstrumentation.onLongClickEventExit();
                // Returning true consumes the long press so no click is delivered as well.
                return true;
            }
        });

    }

    private void initView() {

        mTvAccountId.setText(AccountInfo.getAccountId());

        String phoneNumber = AccountInfo.getDisplayPhone();
        // With a display phone, the number replaces the bind prompt; without one, the prompt shows
        // and UserUtils.initUnboundPhoneState runs.
        if (!TextUtils.isEmpty(phoneNumber)) {
            mTvPhoneNumber.setVisibility(View.VISIBLE);
            mTvPhoneNumber.setText(phoneNumber);

            mTvBindPhone.setVisibility(View.GONE);
        } else {
            mTvPhoneNumber.setVisibility(View.GONE);
            mTvBindPhone.setVisibility(View.VISIBLE);
            UserUtils.initUnboundPhoneState();
        }

        // A bound WeChat account shows the is_binding string, not a nickname; the same text is set
        // when the WeChat bind event arrives.
        if (!TextUtils.isEmpty(AccountInfo.getWechatAccount())) {

            mTvWechatNickname.setText(getString(R.string.is_binding));
            mTvWechatNickname.setVisibility(View.VISIBLE);
            mTvBindWeiXin.setVisibility(View.GONE);

        } else {

            mTvWechatNickname.setVisibility(View.GONE);
            mTvBindWeiXin.setVisibility(View.VISIBLE);
        }

    }

    public void clickAccountSecurity() {

        // Network is checked before the fast-click guard, so an offline tap shows the retry toast
        // and goes no further.
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(AccountManagerActivity.this, getString(R.string.net_request_error_retry));
            return;
        }

        if (ClickGuard.isFastClick()) {
            return;
        }

        LoginNavigator.openAccountSecurity(AccountManagerActivity.this);

        StatisticsEventTracker.trackClick("account_#_security_click");
    }


    public void clickPhoneNumber() {

        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(AccountManagerActivity.this, getString(R.string.net_request_error_retry));
            return;
        }

        if (ClickGuard.isFastClick()) {
            return;
        }

        // A logged-out user is sent to login and the screen is redrawn on success; the tap ends
        // here, so bind or change starts only on a later tap.
        if (!UserManager.getInstance().isLoggedIn()) {

            AuthHelperProvider.loginWithCallback(AccountManagerActivity.this, "ACCOUNT_MANAGER_BIND_PHONE", new LoginSuccessCallback() {
                @Override
                public void onLoginSuccess() {
                    initView();
                }
            });

            return;
        }

        // Bind or change is chosen by AccountInfo.getBoundPhone, while the row text comes from
        // getDisplayPhone.
        if (TextUtils.isEmpty(AccountInfo.getBoundPhone())) {

            LoginNavigator.openBindPhone(AccountManagerActivity.this, "1");

            StatisticsEventTracker.trackClick("account_#_bindphone_click");

        } else {

            LoginNavigator.openChangePhone(AccountManagerActivity.this);

            StatisticsEventTracker.trackClick("account_#_changephone_click");
        }
    }

    public void clickWeixinNickname() {

        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrShort(AccountManagerActivity.this, getString(R.string.net_request_error_retry));
            return;
        }

        if (ClickGuard.isFastClick()) {
            return;
        }

        if (!UserManager.getInstance().isLoggedIn()) {

            AuthHelperProvider.loginWithCallback(AccountManagerActivity.this, "ACCOUNT_MANAGER_BIND_WX", new LoginSuccessCallback() {
                @Override
                public void onLoginSuccess() {
                    initView();
                }
            });

            return;
        }

        // Unbound: a loading view is shown and the bind request sent; the loading view is removed
        // when the WeChat bind event reaches onEventMainThread.
        if (TextUtils.isEmpty(AccountInfo.getWechatAccount())) {

            LoadingViewManager.addLoadingView(AccountManagerActivity.this);

            LoginRequestManager.getInstance().bindWechat("1");

            StatisticsEventTracker.trackClick("account_#_bindwechat_click");

        } else {

            // Bound: the reminder dialog is added and shown first, then fetched from the same
            // helper to set its content.
            getDialogHelper().addAndShowDialog(RebindWechatRemindDialog.class);

            RebindWechatRemindDialog dialog = getDialogHelper().getDialog(RebindWechatRemindDialog.class);
            dialog.setContent();

            StatisticsEventTracker.trackClick("account_#_changewechat_click");
        }
    }

    /**
     * No injection and no activity-level loading view are used; inject is left empty to match
     * needInject returning false.
     */
    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public String getTitleBarName() {
        return getString(R.string.setting_account_manage);
    }

    @Override
    public boolean isActivityLoadingEnable() {
        return false;
    }

    @Override
    public void inject() {

    }

    @Override
    public View createSuccessView() {
        // Registration is checked first so a repeated call does not register this activity twice;
        // onDestroy undoes it with the same check.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        // Inflated without a parent; the view is returned for the caller to attach.
        View target = LayoutInflater.from(this).inflate(R.layout.setting_activity_account_manager, null);

        findView(target);

        // initView runs after findView because it writes into the fields findView sets.
        initView();

        return target;
    }

    @Override
    public void onLoadData() {
        // Only records a page-open event; the data shown comes from AccountInfo in initView.
        StatisticsEventTracker.trackClick("account_#_#_open");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so the cases may touch views directly; event types not listed are
     * ignored.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage4 msg) {

        switch (msg.getEventType()) {

            // The bind prompt is hidden and the display phone from AccountInfo is shown.
            case 327685:
                mTvBindPhone.setVisibility(View.GONE);
                mTvPhoneNumber.setVisibility(View.VISIBLE);
                mTvPhoneNumber.setText(AccountInfo.getDisplayPhone());
                break;

            // Adds a loading view without changing any row.
            case 327684:
                LoadingViewManager.addLoadingView(AccountManagerActivity.this);
                break;

            // The WeChat row switches to the binding text, and the loading view added by
            // clickWeixinNickname or by the 327684 case is removed.
            case 327689:

                mTvBindWeiXin.setVisibility(View.GONE);
                mTvWechatNickname.setVisibility(View.VISIBLE);
                mTvWechatNickname.setText(getString(R.string.is_binding));

                LoadingViewManager.removeLoadingView();

                break;

            // Shows the rebind-failure dialog through the activity's dialog helper.
            case 327681:
                getDialogHelper().addAndShowDialog(RebindWechatFailDialog.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the superclass setup falls inside the traced
        // span; the end marker follows it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle hook here brackets the superclass call with begin and end instrumentation
        // markers; onStart and onStop report to the application state monitor before calling
        // super.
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
