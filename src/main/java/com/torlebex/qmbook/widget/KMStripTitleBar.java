/*
 * A sticky title bar holding a tab strip, a back button, a search entry and a background image
 * that also covers the status bar. initView inflates the layout and wires the search and back
 * clicks. onAttachedToWindow then sizes the bar and its background image to the status bar height
 * plus the title bar height.
 */
package com.torlebex.qmbook.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.imageview.KMImageView;

import unnamed.BookNavigator;
import unnamed.ClickGuard;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;

/**
 * @Description 悬停title
 */

public class KMStripTitleBar extends LinearLayout {
    public KMTabStripLayout titleBarStripLayout;
    public ImageView leftReturnButton;
    public KMImageView statusBarImage;
    public View searchView;

    public KMStripTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public KMStripTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KMStripTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(final Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.km_strip_title_bar, this);
        titleBarStripLayout = mView.findViewById(R.id.title_bar_strip_layout);
        leftReturnButton = mView.findViewById(R.id.tb_left_button);
        statusBarImage = mView.findViewById(R.id.book_store_status_bar);
        searchView = mView.findViewById(R.id.book_store_strip_title_search);

        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before tracking, so they neither log extra events
                // nor open extra search screens.
                if (ClickGuard.isFastClick()) return;
                StatisticsAgent.trackEvent("bs-section_top_search_click");
                BookNavigator.startSearchActivity(v.getContext());
            }
        });

        leftReturnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back works only when the bar was created with an Activity context; with any
                // other context the click does nothing.
                if (context instanceof Activity) {
                    ((Activity)context).onBackPressed();
                }
            }
        });
    }

    public ImageView getLeftReturnButton() {
        return leftReturnButton;
    }

    public View getSearchView() {
        return searchView;
    }

    public KMTabStripLayout getTitleBarStripLayout() {
        return titleBarStripLayout;
    }

    /**
     * Requires an Activity context, because the status bar lookup casts getContext() and throws
     * ClassCastException otherwise.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 背景高度 = 标题栏高度 + 状态栏高度
        int statusBarHeight = StatusBarUtil2.getStatusBarHeight((Activity) getContext(), statusBarImage);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int toolbarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.km_title_bar_height_52);
        // For example, a 75 px status bar plus a 156 px title bar dimension makes the bar 231 px
        // tall.
        layoutParams.height = statusBarHeight + toolbarHeight;
        setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = statusBarImage.getLayoutParams();
        // The background image gets the same total height, so it fills the area behind both the
        // status bar and the title.
        layoutParams1.height = statusBarHeight + toolbarHeight;
        statusBarImage.setLayoutParams(layoutParams1);
    }
}
