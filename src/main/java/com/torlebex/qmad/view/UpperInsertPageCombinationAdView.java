/*
 * Adds reward-video, close and report actions to the combination-style insert-page ad and themes
 * its ad region. setupData shows the reward entry only for non-VIP users and wires the close and
 * report taps, and releaseResources clears the reward and close listeners. The theme is applied on
 * bind and again on each EventObservable notification while the view is attached, with the
 * observer added and removed alongside the window. applyCombinationTheme gives the ad region a
 * rounded background from the colour set and dims the tips container.
 */
package com.torlebex.qmad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.ThemeColorEntity;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.ui.viewstyle.InsertPageCombinationAdView;

import java.util.Arrays;
import java.util.Observable;

import unnamed.AdManager;
import unnamed.AdResponseWrapper2;
import unnamed.AdRewardHelper;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AdVipUtil;
import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.RoundedColorDrawable;
import unnamed.ThemeColorManager;
import java.util.Observer;

public class UpperInsertPageCombinationAdView extends InsertPageCombinationAdView implements Observer {

    public UpperInsertPageCombinationAdView(@NonNull Context context) {
        super(context);
    }

    public UpperInsertPageCombinationAdView(@NonNull Context context,
                                            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperInsertPageCombinationAdView(@NonNull Context context,
                                            @Nullable AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setupData() {
        super.setupData();
        // Visibility is set in both branches so each setup follows the current VIP flag; the tap
        // handler casts context to Activity, which requires an Activity context.
        if (!AdVipUtil.isVip()) {
            watchRewardVideoView.setVisibility(VISIBLE);
            watchRewardVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdRewardHelper.showRewardVideo((Activity) context, Position.REWARD_CHAPTER_WATCH_VIDEO_FREE_AD, null);
                }
            });
        } else {
            watchRewardVideoView.setVisibility(GONE);
        }

        directCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close view closes the ad for this ad unit and scene.
                AdManager.getInstance().getAdCloseHandler().onCloseAd(adEntity.getAdUnitId(), adEntity.getScene());
            }
        });
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Fast repeated taps return early; the report page gets a wrapper built from
                // adResponse rather than the raw response.
                AdResponseWrapper2 trackInfo = AdUtil.createResponseWrapper(adResponse);
                AdUtil.openAdPage(context, true, true, true, false, trackInfo);
            }
        });
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // The null checks let release run when either view is null; each listener is cleared after
        // the parent's release.
        if (watchRewardVideoView != null) {
            watchRewardVideoView.setOnClickListener(null);
        }
        if (directCloseView != null) {
            directCloseView.setOnClickListener(null);
        }
    }

    @Override
    public void onAdBound() {
        super.onAdBound();
        // Themes a freshly bound ad from the mode currently held by EventObservable.
        applyCombinationTheme(EventObservable.getInstance().getThemeMode());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registration lasts only while the view is attached, matched by the removal on
        // detach.
        EventObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Late notifications after detach are dropped; arg must be an Integer theme mode, or the
        // cast or unboxing throws.
        if (!isAttachedToWindow()) {
            return;
        }
        applyCombinationTheme((Integer) arg);
    }

    public final void applyCombinationTheme(int themeMode) {
        // The colour set is looked up with a fixed second argument of 1; its head background
        // colour becomes a fill with all eight radius values set to 8dp.
        ThemeColorEntity themeColor = ThemeColorManager.getInstance().getThemeColor(themeMode, 1);
        float[] outerRadii = new float[8];
        Arrays.fill(outerRadii, getResources().getDimensionPixelSize(R.dimen.dp_8));
        RoundedColorDrawable drawable = new RoundedColorDrawable(Color.parseColor(themeColor.getHeadBgColor()));
        drawable.setCornerRadii(outerRadii);
        adRegion.setBackground(drawable);

        // The tips container is looked up by id on every call and, when present, set to 0.6 alpha;
        // the value is assigned rather than multiplied, so repeat calls stay at 0.6.
        View tipsContainer = findViewById(com.torlebex.qmad2.R.id.ll_ad_tips_container);
        if (tipsContainer != null) {
            tipsContainer.setAlpha(0.6F);
        }
    }
}
