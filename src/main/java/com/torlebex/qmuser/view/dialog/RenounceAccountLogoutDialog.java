/*
 * Two-button dialog. The right button calls LoginSessionHelper.cancelAccount with the token from
 * setToken, and both buttons dismiss the dialog and log a tracking event. dismissDialog also
 * resets the host activity: it clears the code in a VerifyCodeInputActivity or hides the cover in
 * a LoginActivity. initData hides the content line and pads the title on its own. setContent
 * brings the content back and tightens the title padding.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.ui.LoginActivity;
import com.torlebex.qmuser.ui.VerifyCodeInputActivity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.EventTracker3;
import unnamed.LoginSessionHelper;

public class RenounceAccountLogoutDialog extends AbstractNormalDialog {
    /**
     * Passed to cancelAccount. It is null if setToken was never called before the right button is
     * tapped.
     */
    private String token;

    public RenounceAccountLogoutDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.login_renounce_account_logout);
    }

    @Override
    public String getContent() {
        // No content by default, and initData hides the content view to match.
        return null;
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{"取消", "放弃注销"};
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Host-specific cleanup runs after every dismiss, including both button taps. Hosts of any
        // other type get no cleanup.
        if(mContext instanceof VerifyCodeInputActivity){
            ((VerifyCodeInputActivity) mContext).clearCode();
        }
        if(mContext instanceof LoginActivity){
            ((LoginActivity) mContext).setCoverVisible(false);
        }
    }

    @Override
    public void initData() {
        setOnClickListener(new AbstractNormalDialog.OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                RenounceAccountLogoutDialog.this.dismissDialog();
                EventTracker3.track("everypages_giveupcancelaccount_cancel_click");
            }

            @Override
            public void onRightClick(View view) {
                // Dismiss runs first, so the host cleanup finishes before cancelAccount is called.
                RenounceAccountLogoutDialog.this.dismissDialog();
                LoginSessionHelper.cancelAccount(mContext,token);
                EventTracker3.track("everypages_giveupcancelaccount_confirm_click");
            }
        });
        // Title on its own: 11 dp padding on top and 27 dp below.
        mTVTitle.setPadding(mTVTitle.getPaddingLeft(), KMScreenUtil.dpToPx(mContext, 11) ,mTVTitle.getPaddingRight(), KMScreenUtil.dpToPx(mContext, 27));
        mTVContent.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
        // The right button takes the left-button colour and a normal typeface. The show event is
        // tracked each time initView runs.
        mTVRight.setTextColor(ContextCompat.getColor(mContext, R.color.km_ui_dialog_text_color_btn_left));
        mTVRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        EventTracker3.track("everypages_giveupcancelaccount_#_show");
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        // With content shown, the title gets 0 dp on top and 8 dp below, which replaces the
        // padding set by initData.
        mTVTitle.setPadding(mTVTitle.getPaddingLeft(), KMScreenUtil.dpToPx(mContext, 0) ,mTVTitle.getPaddingRight(), KMScreenUtil.dpToPx(mContext, 8));
        mTVContent.setVisibility(View.VISIBLE);
    }

    public void setToken(String token) {
        this.token = token;
    }
}
