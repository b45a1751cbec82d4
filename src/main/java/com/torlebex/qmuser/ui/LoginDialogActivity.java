/*
 * Shows the login flow as a dialog-style screen on top of LoginActivity. createAdapter copies the
 * tip text, description, gravity and source from the intent into fields that the adapter,
 * initData, updateTitleForPage, onCreate and finish all read. On page 0 the logo and title bar are
 * hidden over a transparent background, and on other pages they show on white. The enter animation
 * depends on whether getNumberInfo reports success. Lifecycle methods are wrapped in NBS tracing
 * calls.
 */
package com.torlebex.qmuser.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.ui.adapters.LoginAdapter;
import com.torlebex.qmuser.ui.adapters.LoginDialogAdapter;
import com.torlebex.qmuser.ui.dialog.LoginBottomPrivacyDialog;

import unnamed.DeviceConfigStore;

@NBSInstrumented
public class LoginDialogActivity extends LoginActivity {

	/** 是否直接关闭界面 */
	public boolean mDirectlyFinish = true;
	/**
	 * Stays an empty string only when there is no intent, because getStringExtra returns null for
	 * a missing extra.
	 */
	public String mTipStr = "";
	/** 显示位置 */
	public int mGravity;
	public CharSequence mTipDesc;
	public int mLoginDialogFrom;

	public NBSTraceUnit _nbs_trace;

	@Override
	public LoginAdapter createAdapter() {
		if (getIntent() != null) {
			mTipStr = getIntent().getStringExtra("EXTRA_KEY_ONE_CLICK_LOGIN_TIP");
			// A missing gravity extra means the bottom-sheet style, with its slide animations and
			// INVISIBLE headers.
			mGravity = getIntent().getIntExtra("EXTRA_KEY_ONE_CLICK_LOGIN_GRAVITY", Gravity.BOTTOM);
			mLoginDialogFrom = getIntent().getIntExtra("EXTRA_KEY_LOGIN_DIALOG_FROM", 0);
			mTipDesc = getIntent().getCharSequenceExtra("EXTRA_KEY_ONE_CLICK_LOGIN_TIP_DESC");
		}
		// The adapter gets the same values, so the pages and this activity agree on gravity and
		// source.
		return new LoginDialogAdapter(this, mTipStr, mTipDesc,mGravity, mLoginDialogFrom);
	}

    @Override
	public void updateTitleForPage(int position) {
		super.updateTitleForPage(position);

		if (position == 0) {
			// INVISIBLE keeps the logo and title bar's layout space in the bottom style, while
			// GONE removes it for any other gravity.
			if (mGravity == Gravity.BOTTOM) {
				logoView.setVisibility(View.INVISIBLE);
				mTitleBarView.setVisibility(View.INVISIBLE);
			}else {
				logoView.setVisibility(View.GONE);
				mTitleBarView.setVisibility(View.GONE);
			}
			mContentLayout.setBackgroundColor(Color.TRANSPARENT);
		} else {
			logoView.setVisibility(View.VISIBLE);
			mTitleBarView.setVisibility(View.VISIBLE);
			mContentLayout.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Only the bottom style slides out; for other gravities the exit animation id is 0,
		// meaning no exit animation.
		overridePendingTransition(R.anim.slide_no_animation, Gravity.BOTTOM == mGravity ?
				R.anim.slide_bottom_out_300 : 0);
	}

    @Override
	public void initData() {
		super.initData();
		if (mGravity == Gravity.BOTTOM) {
			logoView.setVisibility(View.INVISIBLE);
			mTitleBarView.setVisibility(View.INVISIBLE);
		}else {
			logoView.setVisibility(View.GONE);
			mTitleBarView.setVisibility(View.GONE);
		}
		mContentLayout.setBackgroundColor(Color.TRANSPARENT);
	}

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		if (getIntent() != null){
			// The dark theme needs both the special-channel flag and a true EXTRA_SUPPORT_DARK
			// extra.
			if (DeviceConfigStore.getInstance().isSpecialChannel() && getIntent().getBooleanExtra("EXTRA_SUPPORT_DARK", false)){
				setTheme(R.style.LoginDialogStyleDark);
			}
		}

		// With a successful number lookup the screen enters as a slide-up sheet or a scale-in
		// popup, depending on gravity; otherwise it enters from the right like a normal page.
		if (getNumberInfo() != null && getNumberInfo().isSuccess()) {
			if (Gravity.BOTTOM == mGravity) {
				overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
			} else {
				overridePendingTransition(R.anim.alpha_scale_animation_show_150, 0);
			}
		} else {
			overridePendingTransition(R.anim.activity_enter_from_right, 0);
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the privacy dialog is shown, a back key press goes to that dialog and is consumed;
		// the activity's own key handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && dialogHelper.isDialogShow(LoginBottomPrivacyDialog.class)) {
			LoginBottomPrivacyDialog privacyDialog = dialogHelper.getDialog(LoginBottomPrivacyDialog.class);
			if (privacyDialog != null) {
				privacyDialog.onKeyDownBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
	public void setExitSwichLayout() {
		// With mDirectlyFinish false, exiting from page 1 after a successful number lookup returns
		// to page 0; in every other case the parent's exit handling runs.
		if (!mDirectlyFinish && viewPager != null && viewPager.getCurrentItem() == 1
				&& null != getNumberInfo() && getNumberInfo().isSuccess()) {
			switchPage(0);
		} else {
			super.setExitSwichLayout();
		}
	}

	@Override
	public void onLoginFailed() {
		// Replaces the parent's failure handling with only a short toast.
		SetToast.setToastStrShort(this, getResources().getString(R.string.login_phone_toast));
	}

    /**
	 * 设置直接关闭界面
	 */
	public void setDirectlyFinish(boolean isDirectlyFinish) {
		// Passing false lets setExitSwichLayout step back to page 0 instead of exiting.
		mDirectlyFinish = isDirectlyFinish;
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

	@Override
	public void onStart() {
		// Reports the start to the NBS state monitor before the parent runs; onStop reports the
		// stop the same way.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
