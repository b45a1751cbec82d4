/*
 * A one-button failure notice with its content text centered; clicking the button dismisses it.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

/**
 * 新人红包领取失败的提示弹框，单按钮，点击后关闭
 */
public class NewUserBonusFailDialog extends AbstractNormalDialog {

    public NewUserBonusFailDialog(Activity mContext) {
        super(mContext);
    }

    @Override
    public String getTitle() {
        return "领取失败";
    }

    @Override
    public String getContent() {
        return "新人红包领取失败，请稍后到福利中心重新领取";
    }

    @Override
    public String[] getBottomBtnNames() {
        // The button label comes from a string resource, read through the inherited context.
        return new String[]{mContext.getResources().getString(R.string.known)};
    }

    @Override
    public void initData() {
        mTVContent.setGravity(Gravity.CENTER);
        // Only the left click dismisses the dialog; the right-click callback does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View v) {
                dismissDialog();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }
}
