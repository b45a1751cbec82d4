/*
 * Detail-page title bar that starts see-through over the header and fades to an opaque bar as the
 * page scrolls. updateByScroll maps scroll distance to the alpha of a background view and switches
 * between two looks: the dark look uses the white back and VIP icons, lightTextColor for the VIP
 * text and a hidden center title, while the light look uses the default icons, darkTextColor and a
 * visible title. The transparent flag records which look is active, so each switch body runs only
 * when the look actually changes. maxScroll must be set through setMaxScroll for the fade range,
 * and the VIP entry reports a click event with albumId before opening the VIP page.
 */
package com.torlebex.qmbook.audiobook.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

import java.util.HashMap;

import unnamed.BookNavigator;
import unnamed.StatisticsAgent;
import unnamed.StatusBarUtil2;

public class AudioBookDetailTitleBar extends KMSubPrimaryTitleBar {
    public boolean transparent = true;
    public int maxScroll;
    public View bgView;
    public int darkTextColor;
    public int lightTextColor;
    public ImageButton vipButton;
    public TextView vipTextView;
    public String albumId;

    public AudioBookDetailTitleBar(Context context) {
        super(context);
    }

    public AudioBookDetailTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioBookDetailTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setBgAlpha(float alpha) {
        if (bgView != null) {
            bgView.setAlpha(alpha);
        }
    }

    private void setStatusBarColor(boolean dark) {
        if (getContext() instanceof Activity) {
            StatusBarUtil2.setStatusBarMode((Activity) getContext(), dark);
        }
    }

    @Override
    public void attachedToWindow() {
        // Only an Activity host gets its status bar area, mStatusBar, set to the transparent
        // color; other contexts are left unchanged.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            StatusBarUtil2.setStatusBarColor(activity, mStatusBar, getContext().getResources().getColor(android.R.color.transparent));
        }
    }

    public void updateByScroll(int scrollY) {
        // Below 5px the bar is fully clear; from maxScroll on it is opaque; in between alpha is
        // scrollY / maxScroll, so maxScroll 400 and scrollY 100 give 0.25. The middle branch is
        // reached only when 5 <= scrollY < maxScroll, so maxScroll is above 5 there and the
        // division is never by zero.
        if (scrollY < 5) {
            setBgAlpha(0);
            applyDarkTheme();
        } else if (scrollY >= maxScroll) {
            setBgAlpha(1);
            applyLightTheme();
        } else {
            setBgAlpha(scrollY * 1f / maxScroll);
            applyLightTheme();
        }
    }

    public final void applyLightTheme() {
        // Guarded by transparent so repeated scroll events do not redo the status-bar and resource
        // changes; once this runs, only applyDarkTheme can run its body next.
        if (!transparent) {
            return;
        }
        setStatusBarColor(true);
        transparent = false;
        mCenterName.setVisibility(VISIBLE);
        vipTextView.setTextColor(darkTextColor);
        setLeftResource(R.drawable.app_bar_btn_back_default);
        vipButton.setImageResource(R.drawable.app_bar_icon_listen_close_ad_default);
    }

    public final void applyDarkTheme() {
        if (transparent) {
            return;
        }
        setStatusBarColor(false);
        transparent = true;
        mCenterName.setVisibility(INVISIBLE);
        vipTextView.setTextColor(lightTextColor);
        setLeftResource(R.drawable.app_bar_btn_back_white_default);
        vipButton.setImageResource(R.drawable.app_bar_icon_listen_close_ad_white_default);
    }

    @Override
    public int getResourcedId() {
        return R.layout.audio_book_detail_title_bar_layout;
    }


    @Override
    public void initView(View root) {
        super.initView(root);
        darkTextColor = ContextCompat.getColor(getContext(), R.color.color_222222);
        lightTextColor = ContextCompat.getColor(getContext(), R.color.white);
        bgView = root.findViewById(R.id.bg_view);
        LinearLayoutForPress vipView = root.findViewById(R.id.ll_vip_layout);
        vipTextView = root.findViewById(R.id.vip_tv);
        vipButton = root.findViewById(R.id.tb_vip_button);
        vipView.setPressAlpha(0.7f);
        // The right button is made non-clickable; taps in the VIP area go to vipView's listener
        // instead.
        mRightButton.setClickable(false);
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the album id as last set by setAlbumId, which is null if that
                // was never called.
                HashMap<String, String> map = new HashMap<>(2);
                map.put("albumid", albumId);
                StatisticsAgent.onEvent("detail-album_top_openvip_click",map);
                BookNavigator.openVipPage(v.getContext(),"audiobook_detail");
            }
        });
        // A clickable bar consumes touches on it, so they do not reach views underneath.
        setClickable(true);
        // Requests the dark look; applyDarkTheme does its work only while transparent is false.
        applyDarkTheme();
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setMaxScroll(int maxScroll) {
        this.maxScroll = maxScroll;
    }
}
