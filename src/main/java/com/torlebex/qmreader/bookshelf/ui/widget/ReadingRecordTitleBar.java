/*
 * Reading record title bar built on KMPrimaryTitleBar. After the base onInit, it shows the left
 * button with the nav-back drawable and sets the brand background. Each time it is attached, it
 * tints the status bar placeholder with the brand colour.
 */
package com.torlebex.qmreader.bookshelf.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.torlebex.qmreader2.R;
import com.torlebex.qmres.titlebar.KMPrimaryTitleBar;

import unnamed.StatusBarUtil;

/**
 * @description 阅读记录标题栏
 */
public class ReadingRecordTitleBar extends KMPrimaryTitleBar {

    public ReadingRecordTitleBar(Context context) {
        super(context);
    }

    public ReadingRecordTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingRecordTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attachedToWindow() {
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException.
        Activity topActivity = (Activity) getContext();
        StatusBarUtil.setPlaceholderColor(topActivity, mStatusBar, topActivity.getResources()
                .getColor(R.color.km_ui_title_bar_background_brand));
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        //设置初始背景样式
        mLeftButton.setBackgroundResource(R.drawable.km_ui_title_bar_selector_nav_back);
        mLeftButton.setVisibility(VISIBLE);
        setRootBackgroundResource(R.color.km_ui_title_bar_background_brand);
    }

    public void setLeftVisibility(int visibility) {
        mLeftButton.setVisibility(visibility);
    }


    @Override
    public void setLeftText(int resId) {
        // Each call also makes the left text visible, whatever its earlier visibility, and leaves
        // mLeftButton unchanged.
        mTbLeftText.setText(resId);
        mTbLeftText.setVisibility(VISIBLE);
    }
}
