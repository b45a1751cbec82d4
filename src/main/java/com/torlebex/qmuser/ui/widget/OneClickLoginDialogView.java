package com.torlebex.qmuser.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.R;
import com.torlebex.qmutil.TextUtil;

/**
 * The one-tap login page of the login dialog: the same page in a panel at the bottom of the screen
 * (gravity BOTTOM) or a popup in its middle, with the caller's tip title and description above it.
 */
public class OneClickLoginDialogView extends OneClickLoginView {

    public TextView tipTitleText;
    public TextView tipDescText;

    public OneClickLoginDialogView(@NonNull Context context, int gravity, String tipTitle, int sourceFrom) {
        super(context, gravity, tipTitle, sourceFrom);
        tipTitleText = findViewById(R.id.tv_login_tip_title);
        tipDescText = findViewById(R.id.tv_login_tip_desc);
        if (tipTitleText != null && TextUtil.isNotEmpty(tipTitle)) {
            tipTitleText.setText(tipTitle);
        }
    }

    /**
     * The description under the tip title; none hides its line.
     */
    public void setTvLoginTipDesc(CharSequence desc) {
        if (tipDescText == null) {
            return;
        }
        if (desc == null || desc.length() == 0) {
            tipDescText.setVisibility(View.GONE);
        } else {
            tipDescText.setText(desc);
            tipDescText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.one_click_login_dialog_layout;
    }

    @Override
    public int getLoginType() {
        return gravity == Gravity.BOTTOM ? LOGIN_TYPE_BOTTOM : LOGIN_TYPE_POPUP;
    }
}
