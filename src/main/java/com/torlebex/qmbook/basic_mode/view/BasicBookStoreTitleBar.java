/*
 * Title bar whose height includes a placeholder for the system status bar. setupViews inflates the
 * layout into this view from every constructor and asks StatusBarUtil for the extra height. It
 * then sets both the status bar view and the root layout to that extra height plus the title bar
 * dimension. The view's context is cast to Activity, so it must be created with an Activity
 * context.
 */
package com.torlebex.qmbook.basic_mode.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;

import unnamed.StatusBarUtil;

/**
 * 基本书城的标题栏，添加了一个状态栏高度的占位布局
 */
public class BasicBookStoreTitleBar extends LinearLayout {

    public View statusBarView;
    public View rootLayout;


    public BasicBookStoreTitleBar(Context context) {
        super(context);
        setupViews(context);
    }

    public BasicBookStoreTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public final void setupViews (Context context) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.basic_bookstore_title_bar, this);

        statusBarView = layoutView.findViewById(R.id.book_store_status_bar);
        rootLayout = layoutView.findViewById(R.id.root_layout);

        // The returned value is the extra height to add, in pixels.
        int additionHeight = StatusBarUtil.setStatusBarPlaceholder((Activity)getContext(), statusBarView);

        int height = getResources().getDimensionPixelOffset(R.dimen.km_title_bar_height_52);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        // Both views get the same total height. For example, a 24 px placeholder and a 52 px title
        // dimension give 76 px for each.
        params.height = additionHeight + height;
        statusBarView.setLayoutParams(params);

        params = rootLayout.getLayoutParams();
        params.height = height + additionHeight;
        rootLayout.setLayoutParams(params);
    }

    public BasicBookStoreTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }
}
