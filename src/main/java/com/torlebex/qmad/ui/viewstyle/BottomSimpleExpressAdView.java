/*
 * Shows a bottom template ad whose video fills this view, with two close buttons pinned top-right
 * that stay hidden until the ad renders. setupData wraps the SDK ad's video view in this
 * container, then adds the button overlay. onAdBound builds adData from adResponse and binds a
 * listener whose show callback puts the rendered view beneath the overlay, reports a render event
 * and reveals both buttons. It then asks qmAd to render. While attached, the view observes the
 * host FragmentActivity's lifecycle so pause, resume and stop drive the video. Detaching
 * unregisters, stops and destroys qmAd, and clears it.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;

import java.util.ArrayList;

import unnamed.AdClickBinder;
import unnamed.AdClickListener;
import unnamed.AdLayoutUtils;
import unnamed.AdManager;
import unnamed.AdResponseWrapper;
import unnamed.AdStatistics;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.NetworkUtil;
import unnamed.VideoOptions;

/**
 * 底部模板广告视图
 */
public class BottomSimpleExpressAdView extends ExpressBaseAdView {
    /**
     * Used only by log calls that first check AdManager.isDebug().
     */
    public final String logTag = "BottSimExpAdV";
    /**
     * Both buttons come from the overlay inflated in setupData and stay GONE until the show
     * callback makes them visible.
     */
    public ImageView directCloseView;
    public ImageView nativeCloseView;
    /**
     * Set on attach and cleared on detach; it is the activity whose lifecycle drives pause, resume
     * and stop.
     */
    public FragmentActivity attachedActivity;
    /**
     * Assigned in onAdBound and read by the click handlers, the render report and the play-mode
     * choice in getQmVideoOptions.
     */
    public AdResponseWrapper adData;

    public BottomSimpleExpressAdView(@NonNull Context context) {
        super(context);
    }

    public BottomSimpleExpressAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSimpleExpressAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_include_bottom_close_view;
    }

    @Override
    public void setupData() {
        // Without an SDK ad, only the close-button overlay is added.
        if (qmAd != null) {
            ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The options read adData, so the play mode depends on what onAdBound has assigned by
            // this point.
            qmAd.bindVideoOptions(getQmVideoOptions());
            View mediaView = qmAd.getVideoView(context);
            qmAd.insertAdContainer(this, mediaView, contentParams);
            // After insertion the media view's own params are forced to match parent in both
            // directions, so it fills this view whatever params insertAdContainer left on it.
            mediaView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.requestLayout();
        }
        // With a null parent the layout root's params are dropped, which is why lp is set on it
        // below.
        View finalView = LayoutInflater.from(getContext()).inflate(getLayoutRes(), null);
        addView(finalView);
        directCloseView = finalView.findViewById(R.id.iv_ad_direct_close);
        nativeCloseView = finalView.findViewById(R.id.iv_ad_native_close);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        finalView.setLayoutParams(lp);
        // The buttons stay hidden so they cannot be tapped before the ad renders.
        directCloseView.setVisibility(GONE);
        nativeCloseView.setVisibility(GONE);
        nativeCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtil.performCloseAction(context, true, true, true, false, adData);
            }
        });
        directCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads adData's slot, so it expects onAdBound to have built adData.
                AdManager.getInstance().getAdHelper().reportClick(adData.getQmAdBaseSlot().getSlotId(), adData.getQmAdBaseSlot().getPageId());
            }
        });
        // Called whether or not qmAd exists.
        onAdVisible();
    }

    @Override
    public void onAdBound() {
        // If no ad data can be built, nothing is bound or rendered and the close buttons stay
        // hidden.
        adData = AdUtil.buildAdData(adResponse);
        if (adData == null) {
            return;
        }
        AdClickListener listener = new AdClickListener() {
            @Override
            public void show(View view) {
                if (AdManager.isDebug()) {
                    Log.d(logTag, "show()");
                }
                if (view != null) {
                    // Index 0 puts the rendered ad below the overlay added in setupData, so the
                    // close buttons stay on top.
                    addView(view, 0);
                }
                AdStatistics.reportEvent("adrender", adData.getQmAdBaseSlot());
                // This relies on setupData having already found both buttons.
                directCloseView.setVisibility(VISIBLE);
                nativeCloseView.setVisibility(VISIBLE);
            }

            @Override
            public void onADExposed() {
                if (AdManager.isDebug()) {
                    Log.d(logTag, "onADExposed()");
                }
            }

            @Override
            public void onAdClick(View view, String videoUrl) {
                if (AdManager.isDebug()) {
                    Log.d(logTag, "onAdClick()");
                }
            }
        };
        if (qmAd != null) {
            // Both lists are passed empty.
            ArrayList<View> clickViewList = new ArrayList<>();
            ArrayList<View> creativeViewList = new ArrayList<>();
            AdClickBinder.bindClick(adData, this, clickViewList, creativeViewList, listener);
            // The SDK ad is marked rendered, then active, and only then asked to render, which
            // ends in the show callback.
            qmAd.onAdRender();
            qmAd.onActiveChanged(true);
            qmAd.render();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The result is cast to FragmentActivity. A null result passes the cast and skips
        // registration.
        attachedActivity = (FragmentActivity) AdLayoutUtils.getActivity(getContext());
        if (attachedActivity != null) {
            attachedActivity.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachedActivity != null) {
            attachedActivity.getLifecycle().removeObserver(this);
        }
        // Afterwards qmAd is nulled, so later lifecycle or play calls do nothing because of their
        // null checks.
        releaseResources();
        if (qmAd != null) {
            qmAd.stopVideo();
            qmAd.destroy();
        }
        qmAd = null;
        attachedActivity = null;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (AdManager.isDebug()) {
            Log.d(logTag, "onPause()");
        }
        if (qmAd != null) {
            qmAd.pauseVideo();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (AdManager.isDebug()) {
            Log.d(logTag, "onResume()");
        }
        if (qmAd != null) {
            qmAd.resumeVideo();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (AdManager.isDebug()) {
            Log.d(logTag, "onStop()");
        }
        if (qmAd != null) {
            // Stop fully stops playback, while onResume only resumes it.
            qmAd.stopVideo();
        }
    }

    @Override
    public void playVideo() {
        if (AdManager.isDebug()) {
            Log.d(logTag, "playVideo() ");
        }
        if (qmAd != null) {
            qmAd.startVideo();
        }
    }

    @Override
    public void stopVideo() {
        if (AdManager.isDebug()) {
            Log.d(logTag, "stopVideo() ");
        }
        if (qmAd != null) {
            qmAd.stopVideo();
        }
    }

    /**
     * Every option is fixed except the play mode: autoplay on, muted, no controls, no repeat.
     */
    private VideoOptions getQmVideoOptions() {
        VideoOptions.VideoOptionsBuilder builder = new VideoOptions.VideoOptionsBuilder();
        int tryPlayMode;
        // Example: on mobile data with canPlayVideoOnMobile() true the mode is 2, otherwise 0. If
        // adEntity is the same ad as adData, the mode is 2 either way.
        if (NetworkUtil.isMobile() && canPlayVideoOnMobile()) {
            tryPlayMode = 2;
        } else {
            tryPlayMode = 0;
        }
        // This check runs last, so it overrides the network-based choice.
        if (AdUtil.isSameAdEntity(adEntity, adData)) {
            tryPlayMode = 2;
        }
        builder.setPlayMode(tryPlayMode);
        builder.setAutoPlay(true);
        builder.setMuted(true);
        builder.setShowControls(false);
        builder.setRepeat(false);
        return builder.build();

    }
}
