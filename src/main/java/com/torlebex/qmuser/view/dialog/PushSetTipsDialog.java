/*
 * Tip dialog with one line of text and an OK button. createDialogView inflates the layout, looks
 * up its views, makes the shade take taps, and fills in the text, in that order. The order is
 * needed because the last two steps use fields that findView sets. OK is the only control here
 * that dismisses the dialog.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmuser.R;

public class PushSetTipsDialog extends AbstractCustomDialog {

    public LinearLayout mDialogLayout;
    public View mViewShade;
    public TextView mTvContent;
    public ImageView mIvImg;
    public View mDialogView;

    public PushSetTipsDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = layoutInflater.inflate(R.layout.continue_read_tips_dialog, null);
        findView(mDialogView);
        // A clickable shade handles touches itself, so taps on it do nothing instead of reaching
        // views beneath it.
        mViewShade.setClickable(true);
        initData(context);
        return mDialogView;
    }

    @Override
    public View setAnimatedView(View inflate) {
        // The base is given the inner layout, not the whole inflated view.
        return inflate.findViewById(R.id.qmres_dialog_limit_layout);
    }

    private void findView(View dialogView) {
        mViewShade = dialogView.findViewById(R.id.view_dialog_shade);
        mDialogLayout = dialogView.findViewById(R.id.ll_dialog);
        mTvContent = dialogView.findViewById(R.id.tv_content);
        mIvImg = dialogView.findViewById(R.id.iv_img);
        dialogView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(Activity context) {
        // The image is hidden, so only the push-closed text from resources is shown.
        mIvImg.setVisibility(View.GONE);
        mTvContent.setText(context.getResources().getString(R.string.setting_push_close_tips));
    }
}
