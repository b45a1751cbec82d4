/*
 * Shows a notice that a password reset appeal was approved, in two paragraphs, using a layout that
 * holds a second content view. createDialogView inflates it, calls bindView, then stores the extra
 * view in mTVContent2; initData fills both paragraphs, so it must run after createDialogView or
 * mTVContent2 is still null.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmres.dialog.AbstractNormalDialog;
import com.torlebex.qmuser.R;

/**
 * 青少年模式  密码重置
 */
public class YoungModelResetDialog extends AbstractNormalDialog {
    private TextView mTVContent2;
    public YoungModelResetDialog(Activity mContext) {
        super(mContext);
    }

    @Override
    public String getTitle() {
        return "密码重置申诉已通过";
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public String[] getBottomBtnNames() {
        return new String[]{mContext.getResources().getString(R.string.young_model_close)};
    }

    @Override
    public void initData() {
        super.initData();
        // Adds dp_3 pixels between lines with a multiplier of 1, the same spacing the second
        // paragraph gets below.
        mTVContent.setLineSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.dp_3), 1);
        mTVContent.setText("您的青少年模式密码重置申诉已通过。点击“关闭青少年模式”按钮会为您直接关闭青少年模式。");
        mTVContent.setVisibility(View.VISIBLE);
        mTVContent2.setLineSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.dp_3), 1);
        mTVContent2.setText("您下次开启青少年模式时，可以重新设置您的密码。");
        mTVLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public View setAnimatedView(View view) {
        return view.findViewById(R.id.qmres_dialog_limit_layout);
    }

    @Override
    public View createDialogView(Activity activity) {
        mDialogView = ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.km_ui_dialog_normal_view2, null);
        bindView(mDialogView);
        // Looked up after bindView has run on the same view; mTVContent2 stays null until this
        // line.
        mTVContent2 = mDialogView.findViewById(R.id.common_ui_dialog_content_tv2);
        return mDialogView;
    }
}
