/*
 * A single-button notice whose title and tips come from string resources; pressing the button
 * dismisses it.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

/**
 * 功能：换绑微信失败提示弹窗
 */
public class RebindWechatFailDialog extends AbstractNormalDialog {

    public RebindWechatFailDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.user_exchange_wechat_fail);
    }

    @Override
    public String getContent() {
        return mContext.getResources().getString(R.string.user_exchange_wechat_fail_tips);
    }

    @Override
    public String[] getBottomBtnNames() {
        // With only one name, only the left-button callback is given an action.
        return new String[]{"知道了"};
    }

    @Override
    public void initData() {
        // The left press dismisses the dialog, and the right callback is left empty.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                dismissDialog();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }
}
