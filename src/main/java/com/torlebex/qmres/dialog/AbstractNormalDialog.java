/*
 * Standard dialog with a title, content text and one or two bottom buttons, built from a fixed
 * layout resource. createDialogView inflates the layout and binds its views. initView then fills
 * the title, content and button names from the subclass's getters and calls initData, which
 * showDialog calls again on later shows. The inner limit layout is the animated view, so the
 * entrance and exit effects apply to the dialog box while the full-screen root only toggles
 * visibility.
 */
package com.torlebex.qmres.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.qmres.R;

/**
 * 标准样式弹窗：标题、内容与底部一或两个按钮（左、右）。
 * <p>
 * 子类给出 getTitle、getContent 与 getBottomBtnNames，在 initData 里补充设置；按钮点击交给
 * setOnClickListener 设置的监听，没有监听时点击关闭弹窗。
 */
public abstract class AbstractNormalDialog extends AbstractCustomDialog {
    public View mLLBackground;
    public LinearLayout mLLContent;
    public TextView mTVTitle;
    public TextView mTVContent;
    public TextView mTVLeft;
    public TextView mTVRight;
    public View mVerticalLine;
    public OnClickListener mOnClickListener;

    public AbstractNormalDialog(Activity activity) {
        super(activity);
    }

    public abstract String getTitle();

    public abstract String getContent();

    /**
     * @return 底部按钮文字：[0] 左按钮，[1] 右按钮；只有一个时只显示左按钮
     */
    public abstract String[] getBottomBtnNames();

    /**
     * 视图与文字设置完后调用，子类在此补充设置
     */
    public void initData() {
    }

    @Override
    public View createDialogView(Activity activity) {
        // Inflated without a parent; the base class's initView attaches it to the content layout
        // with full-size params.
        mDialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.km_ui_dialog_normal_view, null);
        bindView(mDialogView);
        return mDialogView;
    }

    @Override
    public View setAnimatedView(View rootView) {
        // findViewById returns null if the layout lacks this id, and the dialog then shows and
        // hides without animation.
        return rootView.findViewById(R.id.qmres_dialog_limit_layout);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getTitle());
        setContent(getContent());
        setBottomBtnName(getBottomBtnNames());
        initData();
    }

    /**
     * 显示时再调用 initData：登记后才设置的参数（如 setArguments）也会显示出来
     */
    @Override
    public void showDialog() {
        // On the first show the view does not exist yet, and the base showDialog builds it through
        // initView, which already calls initData. This check prevents a second call in that case.
        if (mDialogView != null) {
            initData();
        }
        super.showDialog();
    }

    public void bindView(View view) {
        if (view != null) {
            // Any id missing from the layout leaves its field null, and every setter below checks
            // for that.
            mLLBackground = view.findViewById(R.id.ll_dialog_normal_view_bg);
            mLLContent = view.findViewById(R.id.common_ui_dialog_ll);
            mTVTitle = view.findViewById(R.id.common_ui_dialog_title_tv);
            mTVContent = view.findViewById(R.id.common_ui_dialog_content_tv);
            mTVLeft = view.findViewById(R.id.common_ui_dialog_btn_tv_left);
            mTVRight = view.findViewById(R.id.common_ui_dialog_btn_tv_right);
            mVerticalLine = view.findViewById(R.id.common_ui_dialog_vertical_line);
        }
        // Runs even when there is no view; listeners are attached only to fields that were found.
        initOnClickListener();
    }

    public void initOnClickListener() {
        if (mLLBackground != null) {
            // Taps on the dialog body are consumed and do not reach the page below.
            mLLBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (mTVLeft != null) {
            mTVLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a listener is set, button taps no longer dismiss the dialog; the
                    // listener must call dismissDialog itself.
                    if (mOnClickListener != null) {
                        mOnClickListener.onLeftClick(v);
                    } else {
                        dismissDialog();
                    }
                }
            });
        }
        if (mTVRight != null) {
            mTVRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onRightClick(v);
                    } else {
                        dismissDialog();
                    }
                }
            });
        }
    }

    /**
     * 标题为空时隐藏标题
     */
    public void setTitle(String title) {
        if (mTVTitle == null) {
            return;
        }
        // A null or empty title hides the title view rather than leaving blank space.
        if (title == null || title.isEmpty()) {
            mTVTitle.setVisibility(View.GONE);
        } else {
            mTVTitle.setText(title);
            mTVTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 内容为空时隐藏内容
     */
    public void setContent(String content) {
        if (mTVContent == null) {
            return;
        }
        if (content == null || content.isEmpty()) {
            mTVContent.setVisibility(View.GONE);
        } else {
            mTVContent.setText(content);
            mTVContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置底部按钮文字：一个名字只显示左按钮，两个名字显示左右按钮
     */
    public void setBottomBtnName(String[] bottomBtnNames) {
        // With no names or no left button, the buttons keep whatever state they had.
        if (bottomBtnNames == null || bottomBtnNames.length == 0 || mTVLeft == null) {
            return;
        }
        mTVLeft.setText(bottomBtnNames[0]);
        // Names beyond the second are ignored. A second name without a right button view falls
        // back to the single-button layout.
        boolean two = bottomBtnNames.length > 1 && mTVRight != null;
        if (two) {
            mTVRight.setText(bottomBtnNames[1]);
            mTVRight.setVisibility(View.VISIBLE);
            // Only the right button's text and visibility and the left button's background change
            // here; the left text colour is left as it was.
            mTVLeft.setBackgroundResource(R.drawable.km_ui_dialog_shape_left_bottom_selector);
        } else {
            if (mTVRight != null) {
                mTVRight.setVisibility(View.GONE);
            }
            // A single button uses the full-width bottom shape and the primary button text colour.
            mTVLeft.setBackgroundResource(R.drawable.km_ui_dialog_shape_bottom_selector);
            mTVLeft.setTextColor(mContext.getResources().getColor(R.color.km_ui_dialog_button_text_color_primary));
        }
        if (mVerticalLine != null) {
            // The divider is shown only when there are two buttons.
            mVerticalLine.setVisibility(two ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * 底部按钮点击
     */
    public interface OnClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }
}
