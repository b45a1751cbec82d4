/*
 * Overlay that shows an ad inside a card with a title and a close control. Construction inflates
 * the layout and picks out the title, the close view and an InsertPageAdView. bindAd sets the
 * title to the ad's app name, hands the package to the ad view, restyles it with adjustLayout and
 * then queues video playback. The overlay never intercepts touches. Colours follow the night and
 * dark theme settings.
 */
package com.torlebex.qmad.agiletext.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.viewstyle.InsertPageAdView;
import com.torlebex.qmad2.R;

import unnamed.AdOverlay;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.BookConfigManager;
import unnamed.EventObservable;

/**
 * 广告覆盖view
 */
public class AgileTextAdOverLayView extends FrameLayout implements AdOverlay {

    public TextView titleView;

    public ImageView closeView;

    public InsertPageAdView adView;

    public boolean ready = false;

    public AgileTextAdOverLayView(@NonNull Context context) {
        this(context, null);
    }

    public AgileTextAdOverLayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so initView runs whether the view is built in code
     * or inflated from XML.
     */
    public AgileTextAdOverLayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void bindAd(AdEntity adEntity, AdResponsePackage adResponsePackage) {
        AdResponseWrapper2 adWrapper = AdUtil.getResponseWrapper(adResponsePackage);
        // Without a response wrapper nothing is bound: the title stays as inflated and no video
        // plays.
        if (adWrapper == null) {
            return;
        }
        titleView.setText(adWrapper.getAppName());
        adView.setAdResponse(adResponsePackage, adEntity);
        adjustLayout();
        // Posted to the view's message queue, so playback starts after bindAd returns rather than
        // while the layout is still being changed.
        post(new Runnable() {
            @Override
            public void run() {
                adView.playVideo();
            }
        });
    }

    /**
     * Always false, and setTouchIntercept ignores its argument, so this overlay never claims touch
     * gestures.
     */
    @Override
    public boolean shouldInterceptTouch() {
        return false;
    }

    @Override
    public void setTouchIntercept(boolean isDownSlide) {

    }

    /**
     * Only closeView gets the listener; adjustLayout hides the ad view's own close button, which
     * leaves closeView as the single close control.
     */
    @Override
    public void closeAdDialog(OnClickListener closeListener) {
        closeView.setOnClickListener(closeListener);
    }

    /**
     * Rounds the ad container to 12 and squares the lower region. That region turns dark if either
     * dark theme or night mode is on, and white otherwise. The three padded layouts lose their
     * left and right padding but keep top and bottom, and the report button, reward icon and inner
     * close button are hidden.
     */
    public final void adjustLayout() {
        if (adView.adContainerLayout != null) {
            AdUtil.setCornerRadius(adView.adContainerLayout,12);
        }
        if (adView.adRegionLayout != null) {
            AdUtil.setCornerRadius(adView.adRegionLayout,0);
            //调整下半部分背景色
            if (EventObservable.getInstance().isDarkTheme() || BookConfigManager.getInstance().isNightMode()) {
                adView.adRegionLayout.setBackgroundColor(getResources().getColor(R.color.color_333333));
            } else {
                adView.adRegionLayout.setBackgroundColor(Color.WHITE);
            }
        }
        // Each layout is looked up by id and skipped when it is absent, so ad styles without these
        // views are left untouched.
        RelativeLayout remindDescLayout = findViewById(R.id.rl_remind_desc);
        if (remindDescLayout != null) {
            remindDescLayout.setPadding(0, remindDescLayout.getPaddingTop(),0,remindDescLayout.getPaddingBottom());
        }
        RelativeLayout adRemindLayout = findViewById(R.id.ad_remind_layout);
        if (adRemindLayout != null) {
            adRemindLayout.setPadding(0, adRemindLayout.getPaddingTop(),0, adRemindLayout.getPaddingBottom());
        }
        RelativeLayout bottomDownloadLayout = findViewById(R.id.rl_ad_bottom_download_layout);
        if (bottomDownloadLayout != null) {
            bottomDownloadLayout.setPadding(0, bottomDownloadLayout.getPaddingTop(),0,bottomDownloadLayout.getPaddingBottom());

        }
        if (adView.reportButton != null) {
            adView.reportButton.setVisibility(View.GONE);
        }
        if (adView.rewardVideoIcon != null) {
            adView.rewardVideoIcon.setVisibility(View.GONE);
        }
        if (adView.closeButton != null) {
            adView.closeButton.setVisibility(View.GONE);
        }
    }

    public final void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated layout to this FrameLayout, and the
        // returned root is this view.
        ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.subadv_layout_agile_text_ad_container_h5, this);
        titleView = rootView.findViewById(R.id.tv_title);
        closeView = rootView.findViewById(R.id.v_close_ad);
        adView = rootView.findViewById(R.id.insert_ad);
        updateTitleColor();
    }

    /**
     * Checks only night mode, unlike adjustLayout, which also checks dark theme. It runs once from
     * initView, so the title colour does not follow later mode changes.
     */
    public final void updateTitleColor() {
        if (titleView == null) {
            return;
        }
        // 获取日夜间模式状态
        if (BookConfigManager.getInstance().isNightMode()) {
            titleView.setTextColor(getResources().getColor(R.color.white));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.color_111111));
        }
    }

    @Override
    public ViewGroup getAdContainerLayout() {
        return this;
    }
}
