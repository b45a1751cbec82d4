/*
 * Shows a two-button prompt in the shared normal dialog layout, with a bold, centred download tip
 * for a given app name and no title. createDialogView inflates the layout and findView stores its
 * views and wires both buttons, so setData needs createDialogView to have run first or the view
 * fields are still null. Each button tells the optional OnBtnClickListener which choice was made
 * and then closes the dialog.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AppContextHolder;

/**
 * 发现页提示dialog
 */
@NBSInstrumented
public class DiscoverTipsDialog extends AbstractCustomDialog<String> implements View.OnClickListener {
    public TextView mTvContent;
    public TextView mTvTitle;
    public View mLlBackground;
    /**
     * Optional; when null, both buttons only dismiss.
     */
    private OnBtnClickListener listener;

    public DiscoverTipsDialog(Activity context) {
        super(context);
    }

    public void setOnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        mDialogView = inflater.inflate(R.layout.km_ui_dialog_normal_view, null);
        findView(mDialogView);
        // A clickable view consumes its own touches, so taps on the background panel are handled
        // there instead of reaching views behind it.
        mLlBackground.setClickable(true);
        return mDialogView;
    }

    private void findView(View contentView) {
        mLlBackground = contentView.findViewById(R.id.ll_dialog_normal_view_bg);
        mTvTitle = contentView.findViewById(R.id.common_ui_dialog_title_tv);
        mTvContent = contentView.findViewById(R.id.common_ui_dialog_content_tv);
        // Both buttons share this class's onClick, which tells them apart by view id.
        contentView.findViewById(R.id.common_ui_dialog_btn_tv_left).setOnClickListener(this);
        contentView.findViewById(R.id.common_ui_dialog_btn_tv_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Enter and Exit bracket the whole handler, so every branch reaches the Exit call at the
        // end.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The listener is notified before dismissDialog, so its callback runs while the dialog is
        // still showing.
        if (id == R.id.common_ui_dialog_btn_tv_left) {
            if (listener != null) {
                listener.onDismiss();
            }
            dismissDialog();
        } else if (id == R.id.common_ui_dialog_btn_tv_right) {
            if (listener != null) {
                // 继续安装
                listener.onContinue();
            }
            dismissDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 监听dialog按钮点击
     */
    public static abstract class OnBtnClickListener {

        public void onDismiss() {

        }

        public void onContinue() {

        }
    }

    /**
     * 动态设置文件名称展示
     */
    @Override
    public void setData(final String filename) {
        super.setData(filename);
        // TextUtils.isEmpty covers both null and "", so either gives "APP", while "Reader" stays
        // "Reader".
        String appName = TextUtils.isEmpty(filename) ? "APP" : filename;

        mTvTitle.setVisibility(View.GONE);
        // Only the top padding changes, to the dp_16 dimension; left, right and bottom keep their
        // current values.
        mTvContent.setPadding(mTvContent.getPaddingLeft(), mContext.getResources().getDimensionPixelSize(R.dimen.dp_16),
                mTvContent.getPaddingRight(), mTvContent.getPaddingBottom());
        mTvContent.setGravity(Gravity.CENTER);
        // The size is already in pixels from sp_16, so COMPLEX_UNIT_PX applies it without scaling
        // it again.
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(AppContextHolder.getContext(), R.dimen.sp_16));
        mTvContent.getPaint().setFakeBoldText(true);
        mTvContent.setTextColor(ContextCompat.getColor(mContext, R.color.standard_font_222));
        // String.format puts appName into the tip resource's format argument.
        mTvContent.setText(String.format(mContext.getString(R.string.mine_discover_download_tips), appName));
    }

}
