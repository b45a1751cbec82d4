/*
 * Fills in a base normal dialog that asks the user to log in before uploading logs: an empty
 * title, a prompt read from string resources, and cancel and log-in buttons. initOnClickListener
 * binds handlers to the base class's background and button views, skipping any that are null. Each
 * button passes the tap to the base listener if one is set and then closes the dialog.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

/**
 * 日志上传登录提示弹窗
 */
public class LogUploadLoginDialog extends AbstractNormalDialog {


    public LogUploadLoginDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        // The title is empty; the whole prompt is in getContent.
        return "";
    }

    @Override
    public String getContent() {
        return mContext.getResources().getString(R.string.log_upload_login_remind);
    }

    @Override
    public String[] getBottomBtnNames() {
        // Cancel comes first and log in second.
        return new String[]{"取消", "立即登录"};
    }

    @Override
    public void initData() {

    }

    @Override
    public void initOnClickListener() {
        // Each view is read into a local and null-checked, so a missing view skips its handler
        // instead of throwing.
        View mLLBackground = this.mLLBackground;
        if (mLLBackground != null) {
            //防止点击区域外消失
            mLLBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView mTVLeft = this.mTVLeft;
        if (mTVLeft != null) {
            mTVLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The listener runs before dismissDialog, so its callback sees the dialog
                    // still showing; with no listener the tap only dismisses.
                    if (getOnClickListener() != null) {
                        getOnClickListener().onLeftClick(v);
                    }
                    dismissDialog();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView mTVRight = this.mTVRight;
        if (mTVRight != null) {
            mTVRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Same order as the left button, reporting through onRightClick instead.
                    if (getOnClickListener() != null) {
                        getOnClickListener().onRightClick(v);
                    }
                    dismissDialog();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

}
