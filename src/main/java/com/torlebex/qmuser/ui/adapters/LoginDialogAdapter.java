/*
 * Swaps the one-click login page that LoginAdapter would otherwise build for a dialog-styled
 * variant. It configures that variant with the gravity, tip title, tip description and
 * login-source code captured at construction.
 */
package com.torlebex.qmuser.ui.adapters;

import android.content.Context;

import com.torlebex.qmuser.ui.LoginActivity;
import com.torlebex.qmuser.ui.widget.OneClickLoginDialogView;
import com.torlebex.qmuser.ui.widget.OneClickLoginView;

public class LoginDialogAdapter extends LoginAdapter {

    public int gravity;
    public String loginTipTitle;
    public CharSequence loginTipDesc;
    public int loginFrom;

    public LoginDialogAdapter(LoginActivity activity, String loginTipTitle, CharSequence loginTipDesc, int gravity, int from) {
        super(activity);
        this.loginTipTitle = loginTipTitle;
        this.gravity = gravity;
        this.loginFrom = from;
        this.loginTipDesc = loginTipDesc;
    }

    @Override
    public OneClickLoginView createOneClickLoginView(Context activity) {
        OneClickLoginDialogView oneClickLoginDialogView = new OneClickLoginDialogView(activity, gravity, loginTipTitle, loginFrom);
        oneClickLoginDialogView.setTvLoginTipDesc(loginTipDesc);
        return oneClickLoginDialogView;
    }

    public int getGravity() {
        return gravity;
    }
}
