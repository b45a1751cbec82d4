/*
 * Shows an interstitial template ad with an overlay of report, watch-reward-video and close
 * buttons. The buttons stay hidden until the ad renders. setupData builds the overlay, and
 * onAdBound builds adData and binds a listener whose show callback inserts the rendered view under
 * the overlay and reveals the buttons. For GDT ads the rendered view's visibility follows
 * selection. setSelected stores the state and toggles a view that is already shown, and show
 * applies the stored state when the view arrives. Detaching releases resources and drops the
 * rendered view.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.qmsdk.config.Position;
import unnamed.SourceType;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AdClickBinder;
import unnamed.AdClickListener;
import unnamed.AdLinkOpener;
import unnamed.AdManager;
import unnamed.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.DeeplinkRequest;

/**
 * 插页模板类型广告
 *
 */
public class InsertMouldAdView extends ExpressBaseAdView {
    /**
     * The rendered ad view, set in the show callback and cleared on detach.
     */
    public View adView;
    /**
     * Defaults to false, so a GDT ad shown before setSelected(true) starts invisible.
     */
    public boolean selectedState;
    public View reportView;
    public View watchRewardVideoView;
    public View directCloseView;
    public AdResponseWrapper adData;

    public InsertMouldAdView(@NonNull Context context) {
        super(context);
    }

    public InsertMouldAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InsertMouldAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void playVideo() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public int getLayoutRes() {
        // This class inflates its overlay directly in initChildViews instead.
        return 0;
    }

    @Override
    public void setupData() {
        initChildViews();
    }

    @Override
    public void onAdBound() {
        // A null result leaves the overlay hidden and renders nothing.
        adData = AdUtil.buildAdData(adResponse);
        if (adData == null) {
            return;
        }
        AdClickListener listener = new AdClickListener() {
            @Override
            public void show(View view) {
                if (view != null) {
                    adView = view;
                    // Index 0 keeps the button overlay, added earlier in setupData, above the ad.
                    addView(view, 0);
                    adData.setRenderType("adrender");
                    AdUtil.setViewVisibility(adView, View.VISIBLE);
                    // The view is made visible first and then hidden again for an unselected GDT
                    // ad, so selection decides what the user sees.
                    if (!selectedState && qmAd.getPlatform() == SourceType.GDT) {
                        adView.setVisibility(INVISIBLE);
                    }
                    reportView.setVisibility(View.VISIBLE);
                    watchRewardVideoView.setVisibility(View.VISIBLE);
                    directCloseView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADExposed() {

            }

            @Override
            public void onAdClick(View view, String videoUrl) {

            }
        };
        if (qmAd != null) {
            // Null is passed for the container and both view lists.
            AdClickBinder.bindClick(adData, null, null, null, listener);
            // The SDK ad is marked rendered, then active, and then rendered, which leads to the
            // show callback.
            qmAd.onAdRender();
            qmAd.onActiveChanged(true);
            qmAd.render();
        }
    }

    @Override
    public void stopVideo() {
    }


    public final void initChildViews() {
        // Inflated without a parent, so the overlay's params come from lp below.
        View adRegionView = LayoutInflater.from(getContext()).inflate(R.layout.ad_include_insert_page_report_view, null);
        reportView = adRegionView.findViewById(R.id.ad_report);
        watchRewardVideoView = adRegionView.findViewById(R.id.ad_watch_reward_video);
        directCloseView = adRegionView.findViewById(R.id.ad_direct_close);
        reportView.setVisibility(View.GONE);
        watchRewardVideoView.setVisibility(View.GONE);
        directCloseView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        // A 3 dp right margin, converted to pixels for the current screen.
        lp.rightMargin = KMScreenUtil.dpToPx(getContext(), 3.0F);
        adRegionView.setLayoutParams(lp);
        addView(adRegionView);
        reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report button runs the shared close action with this ad's data.
                AdUtil.performCloseAction(context, true, true, true, false, adData);
            }
        });
        watchRewardVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the "play_reward_video" deep link with the reward-chapter ad position.
                DeeplinkRequest deeplinkRequest = new DeeplinkRequest(context, "play_reward_video");
                deeplinkRequest.putParam("ad_position", Position.REWARD_CHAPTER_WATCH_VIDEO_FREE_AD);
                AdLinkOpener.openLink(deeplinkRequest);
            }
        });
        directCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads adData's slot and page ids, so it expects onAdBound to have built adData.
                AdManager.getInstance().getAdHelper().reportClick(adData.getQmAdBaseSlot().getSlotId(), adData.getQmAdBaseSlot().getPageId());
            }
        });
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
        // Clearing adView stops setSelected from toggling a detached view.
        adView = null;
    }


    @Override
    public void setSelected(boolean selected) {
        //先记录选中状态，adView回调时会据此设置可见性
        selectedState = selected;
        //广点通模板随选中状态切换可见性
        if (qmAd != null && qmAd.getPlatform() == SourceType.GDT && adView != null) {
            adView.setVisibility(selected ? View.VISIBLE : INVISIBLE);
        }
    }
}
