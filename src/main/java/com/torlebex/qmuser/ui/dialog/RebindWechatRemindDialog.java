/*
 * Asks the user to confirm a WeChat rebind; the body is a string resource formatted with the
 * current role name. The left button dismisses and logs a cancel event. The right one dismisses,
 * shows a loading view, starts the bind through WeChatLoginManager and logs a confirm event.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.WeChatLoginManager;
import com.torlebex.qmutil.TextUtil;

import unnamed.EventTracker3;
import unnamed.UserInfoHelper;

/**
 * 功能：换绑微信提示弹窗
 */
public class RebindWechatRemindDialog extends AbstractNormalDialog {

    public RebindWechatRemindDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.user_exchange_wechat);
    }

    @Override
    public String getContent() {
        // The role name goes through TextUtil.replaceNullString with an empty fallback before
        // filling the format placeholder.
        return mContext.getString(R.string.user_exchange_wechat_contenr, TextUtil.replaceNullString(UserInfoHelper.getRoleName(), ""));
    }

    public void setContent() {
        // Writes the same text that getContent builds directly into mTVContent, reading the role
        // name again at call time.
        mTVContent.setText(mContext.getString(R.string.user_exchange_wechat_contenr, TextUtil.replaceNullString(UserInfoHelper.getRoleName(), "")));
    }

    @Override
    public void initData() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onLeftClick(View view) {
                dismissDialog();
                EventTracker3.track("account_changewechat_cancel_click");
            }

            @Override
            public void onRightClick(View view) {
                dismissDialog();
                // The loading view is added after the dialog is dismissed and before the bind call
                // starts.
                LoadingViewManager.addLoadingView(mContext);
                WeChatLoginManager.getInstance().bindWeChatWithType("1", "0");
                EventTracker3.track("account_changewechat_confirm_click");
            }
        });
        mTVContent.setGravity(Gravity.CENTER_HORIZONTAL);
        // The show event is tracked here in initData, not in showDialog.
        EventTracker3.track("account_#_changewechat_show");
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{mContext.getString(R.string.cancel), mContext.getString(R.string.user_confirm_exchange)};
    }
}
