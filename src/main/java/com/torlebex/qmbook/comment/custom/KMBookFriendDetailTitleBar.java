/*
 * Detail page title bar with a centre name and three press-feedback entries (invite, more, circle)
 * that callers reach through getters and can hide. Every constructor turns off text typeface
 * support after the base constructor runs. When attached inside an Activity it makes the status
 * bar transparent in dark mode. setColorTitle and setWhiteTitle switch between a coloured bar
 * without a name and a white bar showing one. The view fields are null until initView runs, so the
 * title setters depend on it, while the visibility methods check for null.
 */
package com.torlebex.qmbook.comment.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

import unnamed.StatusBarUtil2;

/**
 * 书友详情页面标题栏
 *
 */
public class KMBookFriendDetailTitleBar extends KMSubPrimaryTitleBar {

    public View rootLayout;

    public LinearLayoutForPress inviteLayout;

    public LinearLayoutForPress moreLayout;

    public LinearLayoutForPress circleLayout;

    public TextView centerNameView;

    public KMBookFriendDetailTitleBar(Context context) {
        super(context);
        setSupportTextTypeFace(false);
    }

    public KMBookFriendDetailTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setSupportTextTypeFace(false);
    }

    public KMBookFriendDetailTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSupportTextTypeFace(false);
    }

    @Override
    public void attachedToWindow() {
        // Only an Activity context gets status bar styling; any other context, including a wrapper
        // around an Activity, skips it.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            StatusBarUtil2.setStatusBarColor(activity, mStatusBar, activity.getResources().getColor(android.R.color.transparent));
            StatusBarUtil2.setStatusBarDarkMode(activity, true);
        }
    }

    public void setColorTitle(int colors) {
        // Alpha is restored to fully opaque before the colour is applied, and the centre name is
        // cleared.
        setAlpha(1.0f);
        setRootBackgroundColor(colors);
        centerNameView.setText("");
    }

    /**
     * Same opacity reset, but with a white background and the given name shown in the centre.
     */
    public void setWhiteTitle(String name) {
        setAlpha(1.0f);
        setRootBackgroundResource(android.R.color.white);
        centerNameView.setText(name);
    }

    @Override
    public int getResourcedId() {
        return R.layout.km_ui_title_bar_bookfriend_detail_layout;
    }

    public View getCircleView() {
        return circleLayout;
    }


    public View getInviteView() {
        return inviteLayout;
    }

    public View getMoreView() {
        return moreLayout;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        rootLayout = view.findViewById(R.id.tb_root_layout);
        centerNameView = view.findViewById(R.id.tb_center_name);
        inviteLayout = view.findViewById(R.id.ll_invite_layout);
        moreLayout = view.findViewById(R.id.ll_more_layout);
        circleLayout = view.findViewById(R.id.ll_circle_layout);
        inviteLayout.setPressAlpha(0.7F);
        moreLayout.setPressAlpha(0.7F);
        circleLayout.setPressAlpha(0.7F);
        mRightButton.setClickable(false);
    }

    public void hideOptionViews() {
        if (moreLayout != null) {
            moreLayout.setVisibility(View.GONE);
        }
        if (circleLayout != null) {
            circleLayout.setVisibility(View.GONE);
        }
        if (inviteLayout != null) {
            inviteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the more entry only when isOwner is true; invite and circle are left as they are.
     */
    public void setMoreShow(boolean isOwner) {
        if (moreLayout != null) {
            moreLayout.setVisibility(isOwner ? VISIBLE : View.GONE);
        }
    }
}
