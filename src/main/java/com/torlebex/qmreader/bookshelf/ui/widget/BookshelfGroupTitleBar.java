/*
 * Title bar for the bookshelf group screen. onInit inflates the layout, binds the views, applies
 * the brand background and back button, and sends left, right-text and more-area clicks to the
 * inherited mOnClickListener. The right side shows either the text view or the three-dot more
 * area. rightMode (1 for text, 2 for dots) records which one, and setRightText, switchRight and
 * setRightVisibility read or update it. On each attach to a window, the status bar placeholder is
 * tinted with the brand colour.
 */
package com.torlebex.qmreader.bookshelf.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;

import unnamed.StatusBarUtil;

public class BookshelfGroupTitleBar extends KMBaseTitleBar {
    public LinearLayout llRootLayout;
    public View viewStatusBar;
    public RelativeLayout rlTitleView;
    public ImageButton ibLeftButton;
    public TextView tvCenterName;
    public TextView tvRightText;
    public LinearLayout mMoreLinearLayout;

    public LinearLayout getmMoreLinearLayout() {
        return mMoreLinearLayout;
    }

    /**
     * 1：文字，2：三个点
     */
    public int rightMode;

    public BookshelfGroupTitleBar(Context context) {
        super(context);
    }

    public BookshelfGroupTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookshelfGroupTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachedToWindow() {
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        Activity topActivity = (Activity) getContext();
        StatusBarUtil.setPlaceholderColor(topActivity, viewStatusBar, topActivity.getResources()
                .getColor(R.color.km_ui_title_bar_background_brand));
    }

    /**
     * Description 隐藏左侧按钮
     */
    public void hideLeftButton() {
        // ibLeftButton stays null until onInit binds it, so before that this call does nothing.
        if (ibLeftButton != null) {
            ibLeftButton.setVisibility(GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow();
    }

    @Override
    public void onInit(Context context) {

        // inflate with a root and no attach flag attaches the layout to this bar, so the lookups
        // below find the bar's own children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.bookshelf_group_title_bar_view, this);

        llRootLayout = contentView.findViewById(R.id.tb_root_layout);
        viewStatusBar = contentView.findViewById(R.id.tb_status_bar);
        rlTitleView = contentView.findViewById(R.id.tb_title_view);
        ibLeftButton = contentView.findViewById(R.id.tb_left_button);
        tvCenterName = contentView.findViewById(R.id.tb_center_name);
        tvRightText = contentView.findViewById(R.id.tb_right_text);
        mMoreLinearLayout = contentView.findViewById(R.id.bookshelf_group_fragment_more);

        //设置初始背景样式
        ibLeftButton.setBackgroundResource(R.drawable.km_ui_title_bar_selector_nav_back);
        ibLeftButton.setVisibility(VISIBLE);
        setRootBackgroundResource(R.color.km_ui_title_bar_background_brand);
        // mOnClickListener is used without a null check, so a listener must be set before any of
        // these three views can be clicked.
        ibLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                mOnClickListener.onLeftClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Both right-hand controls pass the current rightMode, so one listener method can
                // tell a text tap from a more tap.
                mOnClickListener.onRightClick(view, rightMode);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mMoreLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                mOnClickListener.onRightClick(view, rightMode);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Starts in three-dot mode, so setRightVisibility acts on the more area until setRightText
        // or switchRight(1) changes the mode.
        rightMode = 2;
    }

    public void setRootBackgroundResource(int id) {
        llRootLayout.setBackgroundResource(id);
    }

    @Override
    public void setTitleBarName(String title) {
        tvCenterName.setText(title);
    }

    @Override
    public void setIsRemind(boolean visible) {

    }

    /**
     * 初始化右侧文字的内容
     *
     * @param id
     */
    public void initRightText(@StringRes int id) {
        // Unlike setRightText, this changes only the text and leaves the visibility and rightMode
        // as they are.
        tvRightText.setText(id);
    }

    @Override
    public void onSupportTextTypeFaceChange() {
        if (!mSupportTextTypeFace) {
            // 不支持自定义字体时标题使用粗体
            tvCenterName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setRightText(@StringRes int id) {
        tvRightText.setText(id);
        tvRightText.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the more area's space in the layout, whereas switchRight(2) hides the
        // text with GONE.
        mMoreLinearLayout.setVisibility(INVISIBLE);
        rightMode = 1;
    }

    public String getRightText() {
        return tvRightText.getText().toString();
    }

    /**
     * 根据setRightText的情况设置右侧控件显示状态
     *
     * @param visibility
     */
    public void setRightVisibility(int visibility) {
        // Only the control for the current mode is changed. For example, after switchRight(2),
        // setRightVisibility(GONE) hides the more area and leaves the text view alone. Any other
        // rightMode value changes nothing.
        if (rightMode == 1) {
            tvRightText.setVisibility(visibility);
        }
        if (rightMode == 2) {
            mMoreLinearLayout.setVisibility(visibility);
        }
    }

    public void showLeftButton() {
        if (ibLeftButton != null) {
            ibLeftButton.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftVisibility(int visibility) {
        // There is no null check here, unlike showLeftButton and hideLeftButton, so this must run
        // after onInit.
        ibLeftButton.setVisibility(visibility);
    }

    /**
     * 切换右侧控件显示样式
     * type=1,右侧是文字控件
     * type=2,右侧是三个点控件
     *
     * @param type
     */
    public void switchRight(int type) {
        // Any type other than 1 or 2 is ignored and leaves rightMode unchanged.
        if (type == 1) {
            mMoreLinearLayout.setVisibility(INVISIBLE);
            tvRightText.setVisibility(View.VISIBLE);
            rightMode = 1;
        } else if (type == 2) {
            tvRightText.setVisibility(GONE);
            mMoreLinearLayout.setVisibility(View.VISIBLE);
            rightMode = 2;
        }
    }


}
