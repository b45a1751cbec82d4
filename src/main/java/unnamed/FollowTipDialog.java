/*
 * Confirmation dialog for following users; its texts, buttons and right-button action depend on
 * showType. Callers set the type with setShowType, may replace the login title and content through
 * updatePopupInfo, and attach a FollowTipListener before showDialog, which applies the type
 * through updateView. The left button only dismisses the dialog. The right button dismisses it and
 * then calls the listener method that matches the type.
 */
package unnamed;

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
import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmsdk.base.entity.ErrorPopupInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FollowTipDialog extends AbstractCustomDialog {

    public TextView titleTextView;
    public TextView contentTextView;
    public TextView leftButton;
    public TextView rightButton;
    public View dividerView;
    /**
     * The default title and content are shown only for TYPE_LOGIN; updatePopupInfo replaces them.
     */
    public String title = "登陆后可关注更多用户";
    public String content = "游客状态下最多只能关注10个用户，登陆后可关注更多用户^_^";
    /**
     * Expected to be one of the FollowTipType values; any other value leaves the views unchanged
     * and triggers no callback.
     */
    public int showType;
    public FollowTipListener listener;

    public FollowTipDialog(Activity activity) {
        super(activity);
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time; the int constants are what
     * the code compares against.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowTipType {
        /**
         * 取消关注
         */
        int TYPE_UNFOLLOW = 1;
        /**
         * 关注成功
         */
        int TYPE_FOLLOW_SUCCESS = 2;
        /**
         * 关注时未登录
         */
        int TYPE_LOGIN = 3;
    }

    /**
     * Affects only the next updateView, so text already on screen stays until then.
     */
    public void updatePopupInfo(@NonNull ErrorPopupInfo popupInfo) {
        title = popupInfo.getPopupTitle();
        content = popupInfo.getPopupDetail();
    }

    @Override
    public View createDialogView(Activity activity) {
        // Views are kept in fields because updateView writes to them each time the dialog is
        // shown.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = layoutInflater.inflate(R.layout.km_ui_dialog_normal_view, null);
        titleTextView = mDialogView.findViewById(R.id.common_ui_dialog_title_tv);
        contentTextView = mDialogView.findViewById(R.id.common_ui_dialog_content_tv);
        contentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        leftButton = mDialogView.findViewById(R.id.common_ui_dialog_btn_tv_left);
        rightButton = mDialogView.findViewById(R.id.common_ui_dialog_btn_tv_right);
        dividerView = mDialogView.findViewById(R.id.common_ui_dialog_vertical_line);

        //父布局消费点击事件
        RelativeLayout parentLayout = mDialogView.findViewById(R.id.qmres_rl_parent);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //设置左按钮的点击状况
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismisses only; the left button has no listener callback.
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //设置右按钮的点击状况
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                // The exit call on this early return keeps every instrumentation enter paired with
                // an exit.
                if (listener == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The type is read at click time, so a setShowType call after showing changes
                // which callback fires.
                if (FollowTipType.TYPE_LOGIN == showType) {
                    listener.onLoginClick();
                } else if (FollowTipType.TYPE_UNFOLLOW == showType) {
                    listener.onUnFollowClick();
                } else if (FollowTipType.TYPE_FOLLOW_SUCCESS == showType) {
                    listener.onFollowSuccess();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return mDialogView;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Runs after super.showDialog, so the type and texts set before showing are applied each
        // time the dialog opens.
        updateView();
    }

    /**
     * An unknown showType leaves the views as they were. TYPE_LOGIN shows the content, divider
     * and right-button background again after the other types on a reused dialog.
     */
    public final void updateView() {
        switch (showType) {
            case FollowTipType.TYPE_FOLLOW_SUCCESS:

                // Single-button layout: the left button and divider are hidden and the right
                // button takes the full bottom background.
                titleTextView.setText("关注成功");
                contentTextView.setText("已关注用户的动态可在“我的-书友圈-关注”页面 查看哟");
                leftButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                rightButton.setText("知道了");
                rightButton.setTextColor(ContextCompat.getColor(mContext,
                        R.color.km_ui_dialog_button_text_color_primary));
                rightButton.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.km_ui_dialog_shape_bottom_selector));
                rightButton.setTypeface(Typeface.DEFAULT_BOLD);

                break;
            case FollowTipType.TYPE_LOGIN:

                // The only case that uses the title and content fields.
                titleTextView.setText(title);
                contentTextView.setText(content);
                contentTextView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText("取消");
                rightButton.setText("立即登录");
                rightButton.setTextColor(ContextCompat.getColor(mContext,
                        R.color.km_ui_dialog_button_text_color_primary));
                rightButton.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.km_ui_dialog_shape_right_bottom_selector));
                rightButton.setTypeface(Typeface.DEFAULT_BOLD);

                break;
            case FollowTipType.TYPE_UNFOLLOW:

                // Shows no content text; the right button takes the left-button text colour and a
                // regular typeface, and its background is not set here.
                titleTextView.setText("确定不再关注该用户?");
                contentTextView.setVisibility(View.GONE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText("取消");
                rightButton.setText("不再关注");
                rightButton.setTextColor(ContextCompat.getColor(mContext,
                        R.color.km_ui_dialog_text_color_btn_left));
                rightButton.setTypeface(Typeface.DEFAULT);

                break;
        }
    }

    /**
     * May be null, in which case the right button only dismisses the dialog.
     */
    public void setOnFollowTipDialogClickListener(FollowTipListener followTipListener) {
        this.listener = followTipListener;
    }

    /**
     * 设置弹窗类型
     *
     * @param type 弹窗类型
     */
    public void setShowType(int type) {
        this.showType = type;
    }

    /**
     * One callback per FollowTipType, each called after the dialog has been dismissed.
     */
    public interface FollowTipListener {

        /**
         * 登录
         */
        void onLoginClick();

        /**
         * 取关
         */
        void onUnFollowClick();

        /**
         * 关注成功
         */
        void onFollowSuccess();
    }
}
