/*
 * A confirmation dialog whose title and default buttons come from the tourist-VIP clean resources.
 * getContent returns null; callers supply a centred body through setContent and may relabel and
 * restyle both buttons through setBottomBtnName.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.torlebex.qmres.R;
import com.torlebex.qmres.dialog.AbstractNormalDialog;

/**
 * @PackageName: com.torlebex.qmuser.ui.dialog
 * @Description: 清除之前绑定的VIP信息
 */
public class TouristVipCleanDataDialog extends AbstractNormalDialog {

    public TouristVipCleanDataDialog(Activity context) {
        super(context);
    }

    @Override
    public String getTitle() {
        // Plain R in this file is the shared qmres resource class, so user-module strings are
        // written with the fully qualified R.
        return mContext.getString(com.torlebex.qmuser.R.string.setting_tourist_vip_clean_confirm_title);
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String[] getBottomBtnNames() {
        // By default, confirm is on the left and cancel on the right.
        return new String[]{mContext.getString(com.torlebex.qmuser.R.string.setting_tourist_vip_clean_confirm),mContext.getString(com.torlebex.qmuser.R.string.cancel)};
    }

    public void bindView(View rootView){
        super.bindView(rootView);
        // The body is centred only when the base bind produced a content view.
        if(mTVContent!=null){
            mTVContent.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 设置带样式的内容文本（如加粗的提醒）；内容为空时隐藏
     */
    public void setContent(CharSequence content) {
        if (mTVContent == null) {
            return;
        }
        // A null or zero-length body hides the text view instead of leaving an empty block.
        if (content == null || content.length() == 0) {
            mTVContent.setVisibility(View.GONE);
        } else {
            mTVContent.setText(content);
            mTVContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置底部的文本内容
     *
     * @param bottomBtnNames names[0] left, names[1] right
     */
    public void setBottomBtnName(String[] bottomBtnNames) {
        // Only an empty array returns early; otherwise index 0 labels the left button and index 1
        // the right.
        if(bottomBtnNames.length <= 0){
            return;
        }
        mTVLeft.setText(bottomBtnNames[0]);
        // The left button gets the primary text color and bottom selector; the right one gets the
        // left-button text color and left-bottom selector.
        mTVLeft.setTextColor(mContext.getResources().getColor(R.color.km_ui_app_color_primary));
        mTVLeft.setBackground(mContext.getResources().getDrawable(R.drawable.km_ui_dialog_shape_bottom_selector));

        mTVRight.setText(bottomBtnNames[1]);
        mTVRight.setTextColor(mContext.getResources().getColor(R.color.km_ui_dialog_text_color_btn_left));
        mTVRight.setBackground(mContext.getResources().getDrawable(R.drawable.km_ui_dialog_shape_left_bottom_selector));
    }
}
