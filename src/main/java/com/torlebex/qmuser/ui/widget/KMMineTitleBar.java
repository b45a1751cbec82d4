/*
 * Builds the title bar for the user's own page from a layout holding a status-bar image, a
 * navigation container and a centred title, and stretches the status-bar image when the view is
 * attached to a window. onInit fills the three view fields that every other method reads, so it
 * must run before attach or any title call.
 */
package com.torlebex.qmuser.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.TextUtil;

import unnamed.StatusBarUtil2;

public class KMMineTitleBar extends KMBaseTitleBar {

    public KMImageView statusBar;
    public View navigationBar;
    public TextView centerName;

    public KMMineTitleBar(Context context) {
        super(context);
    }

    public KMMineTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMMineTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The status bar view spans the system status bar plus the title bar height
        int statusBarHeight = StatusBarUtil2.getStatusBarHeight((Activity) getContext(), statusBar);
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        // Example: a 60 px status bar and a 156 px title-bar dimension give a 216 px image. The
        // getStatusBarHeight call above casts the context to Activity, so this view must be hosted
        // in one or attaching throws.
        lp.height = statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.km_title_bar_height_52);
        statusBar.setLayoutParams(lp);
    }

    @Override
    public void onInit(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.km_ui_title_bar_mine_layout, this);
        statusBar = view.findViewById(R.id.tb_status_bar);
        navigationBar = view.findViewById(R.id.rl_navigation_bar);
        centerName = view.findViewById(R.id.tb_center_name);
    }


    @Override
    public TextView getCenterNameView() {
        // Null until onInit has run, because the field is only assigned there.
        return centerName;
    }

    /**
     * 获取整个导航栏容器
     *
     * @return 导航栏
     */
    public View getNavigationBar() {
        return navigationBar;
    }

    @Override
    public void setTitleBarName(String str) {
        centerName.setText(TextUtil.replaceNullString(str, ""));
    }

    @Override
    public void setIsRemind(boolean isRemind) {

    }
}
