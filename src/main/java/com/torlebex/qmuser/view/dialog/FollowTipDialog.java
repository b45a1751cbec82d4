/*
 * Uses one dialog for three follow prompts, chosen by setShowType: confirming an unfollow,
 * reporting a follow that succeeded, and asking a guest to log in. createDialogView looks up the
 * views and wires the buttons; showDialog calls the base show and then updateView, so the type and
 * any setPopupInfo text must be set before showDialog to appear. The left button only dismisses.
 * The right button dismisses and then calls the listener method that matches showType.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmbook.detail.model.response.PopupInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FollowTipDialog extends AbstractCustomDialog {

    /**
     * With SOURCE retention the annotation is dropped after compiling, so setShowType takes any
     * int at runtime; a value other than these three reaches the default branch of updateView and
     * changes nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
        /**
         * 显示是否取消关注
         */
        int FOLLOW_CANCEL = 1;

        /**
         * 显示是否关注成功
         */
        int FOLLOW_SUCCESS = 2;

        /**
         * 显示登录弹窗
         */
        int FOLLOW_LOGIN = 3;
    }

    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvTitle;
    private View verticalLine;
    /**
     * Starts at 0, which matches no ShowType, so without setShowType the views stay as inflated
     * and the right button calls no listener method.
     */
    private int showType;
    private OnFollowTipDialogClickListener listener;
    public FollowTipDialog(Activity context) {
        super(context);
    }

    /**
     * Defaults for the login prompt, used until setPopupInfo replaces them.
     */
    private String popupTitle = "登陆后可关注更多用户";
    private String popupDetail = "游客状态下最多只能关注10个用户，登陆后可关注更多用户^_^";

    /**
     * Each case sets only the properties it names; anything an earlier call set and this case
     * leaves alone keeps its old value when the same instance is shown again with another type.
     */
    private void updateView() {
        switch (showType) {
            case ShowType.FOLLOW_CANCEL: {
                tvTitle.setText("确定不再关注该用户?");
                tvContent.setVisibility(View.GONE);
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText("取消");
                tvRight.setText("不再关注");
                // In this case the right button takes the left-button colour resource and a plain
                // typeface.
                tvRight.setTextColor(ContextCompat.getColor(mContext, R.color.km_ui_dialog_text_color_btn_left));
                tvRight.setTypeface(Typeface.DEFAULT);
                break;
            }
            case ShowType.FOLLOW_SUCCESS: {
                tvTitle.setText("关注成功");
                tvContent.setText("已关注用户的动态可在“我的-书友圈-关注”页面 查看哟");
                // The left button and divider are hidden, so the right button is the only one and
                // gets the bottom-shape background rather than the right-bottom one.
                tvLeft.setVisibility(View.GONE);
                verticalLine.setVisibility(View.GONE);
                tvRight.setText("知道了");
                tvRight.setTextColor(ContextCompat.getColor(mContext, R.color.km_ui_dialog_button_text_color_primary));
                tvRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.km_ui_dialog_shape_bottom_selector));
                tvRight.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            }
            case ShowType.FOLLOW_LOGIN: {
                tvTitle.setText(popupTitle);
                tvContent.setText(popupDetail);
                // The login case makes the content, divider and left button visible again, since
                // the success or cancel cases may have hidden them.
                tvContent.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText("取消");
                tvRight.setText("立即登录");
                tvRight.setTextColor(ContextCompat.getColor(mContext, R.color.km_ui_dialog_button_text_color_primary));
                tvRight.setBackground(ContextCompat.getDrawable(mContext, R.drawable.km_ui_dialog_shape_right_bottom_selector));
                tvRight.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            }
            default:
        }
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = layoutInflater.inflate(R.layout.km_ui_dialog_normal_view, null);
        tvTitle = mDialogView.findViewById(R.id.common_ui_dialog_title_tv);
        tvContent = mDialogView.findViewById(R.id.common_ui_dialog_content_tv);
        // Centres the content text horizontally, before any text is set by updateView.
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvLeft = mDialogView.findViewById(R.id.common_ui_dialog_btn_tv_left);
        tvRight = mDialogView.findViewById(R.id.common_ui_dialog_btn_tv_right);
        verticalLine = mDialogView.findViewById(R.id.common_ui_dialog_vertical_line);

        RelativeLayout rlParent = mDialogView.findViewById(R.id.qmres_rl_parent);
        // The handler only records instrumentation; setting any click listener makes the layout
        // clickable, so it consumes taps on itself.
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止点击区域外消失
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog closes first, so the callback runs after dismissal; the null-listener
                // path still calls onClickEventExit before returning, keeping Enter and Exit
                // paired.
                dismissDialog();
                if (listener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Uses showType as it is at click time, which is the value updateView used unless
                // setShowType was called after showing.
                if (ShowType.FOLLOW_LOGIN == showType) {
                    listener.onLoginClick();
                } else if (ShowType.FOLLOW_CANCEL == showType) {
                    listener.onUnFollowClick();
                } else if (ShowType.FOLLOW_SUCCESS == showType) {
                    listener.onFollowSuccess();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return mDialogView;
    }

    /**
     * Only stores the two strings; they reach the views when updateView runs the FOLLOW_LOGIN case
     * on the next showDialog.
     */
    public void setPopupInfo(@NonNull PopupInfo popupInfo) {
        this.popupTitle = popupInfo.getPopup_title();
        this.popupDetail = popupInfo.getDetails();
    }

    @Override
    public void showDialog() {
        // The base show runs first, then updateView refreshes texts and visibility from the
        // current showType and popup fields each time the dialog is shown.
        super.showDialog();
        updateView();
    }

    public void setOnFollowTipDialogClickListener(OnFollowTipDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * 右侧button点击监听
     */
    public interface OnFollowTipDialogClickListener {
        /**
         * 点击“立即登录”
         */
        void onLoginClick();

        /**
         * 点击“不再关注”
         */
        void onUnFollowClick();

        /**
         * 点击 “知道了”
         */
        void  onFollowSuccess();
    }

    //设置显示的状态
    public void setShowType(@ShowType int showTypeNum) {
        // Only stores the value; the views change at the next showDialog, and the right button
        // dispatches on it right away.
        this.showType = showTypeNum;
    }

}
