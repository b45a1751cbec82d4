/*
 * Renders a video ad in a full-height insert page, with a bottom button area and report,
 * reward-video and close buttons on top. setupData builds the video container and hands it to the
 * ad, and onAdBound resolves the ad controller and wires the touch helper and click binding. The
 * three top buttons stay hidden until the click listener's show callback reports a successful
 * render. While attached, the view observes the host activity's lifecycle so pause, resume and
 * stop drive playback, and detaching stops and destroys the ad and clears qmAd so later calls do
 * nothing.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdConfig;
import com.torlebex.qmad.ui.BottomButtonContainer;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdClickBinder;
import unnamed.AdClickListener;
import unnamed.AdLayoutUtils;
import unnamed.AdLinkOpener;
import unnamed.AdManager;
import unnamed.AdResponseWrapper2;
import unnamed.AdStatistics;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.DeeplinkRequest;
import unnamed.InsertPageSwipeClickHelper;
import unnamed.InsertPageTouchHelper;
import unnamed.NetworkUtil;
import unnamed.VideoOptions;

/**
 * 插页模板渲染的视频广告视图
 */
public class InsertSimpleExpressAdView extends ExpressBaseAdView {

    public static final String TAG = "InsertSimpleExpAdView";

    /**
     * Holds the ad's video view with the bottom button container laid over its lower part, and is
     * registered as a clickable view in onAdBound.
     */
    public FrameLayout videoContainer;
    public BottomButtonContainer bottomButtonContainer;

    /**
     * Set only while attached to a window, so the lifecycle observer can be removed from the same
     * activity on detach.
     */
    public FragmentActivity hostActivity;

    public View reportView;
    public View rewardVideoView;
    public View directCloseView;

    public InsertPageSwipeClickHelper swipeClickHelper;

    /**
     * Null until onAdBound resolves it from adResponse, and the direct-close and report handlers
     * read it.
     */
    public AdResponseWrapper2 adController;

    /**
     * Built once on the first onAdBound with a controller and reused on rebinding; once set, it
     * decides all touch interception.
     */
    public InsertPageTouchHelper insertPageHelper;

    public InsertSimpleExpressAdView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public InsertSimpleExpressAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InsertSimpleExpressAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    private void initViews() {

        // The same helper is shared with the bottom button container and the touch helper, so
        // trigger mode and ad entity set on it reach both.
        swipeClickHelper = new InsertPageSwipeClickHelper();

        videoContainer = new FrameLayout(getContext());
        bottomButtonContainer = new BottomButtonContainer(getContext());
        bottomButtonContainer.setInsertPageSwipeClickHelper(swipeClickHelper);

    }

    @Override
    public void setupData() {
        // Video options must be bound before getVideoView so the view is created with the chosen
        // autoplay policy.
        if (qmAd != null) {
            ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            VideoOptions videoOptions = getQmVideoOptions();

            qmAd.bindVideoOptions(videoOptions);
            // 视频的容器
            View videoView = qmAd.getVideoView(context);
            // Clears the previous video view and the bottom container, so a repeated setupData can
            // re-add the container without it still having a parent.
            videoContainer.removeAllViews();
            videoContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


            // 底部按钮容器 - 屏幕高度的 30%
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (KMScreenUtil.getScreenHeight(getContext()) * 0.3f));
            bottomParams.gravity = Gravity.BOTTOM;
            videoContainer.addView(bottomButtonContainer, bottomParams);

            // 样式为 "14" 时，容器高度取真实屏幕高度的 80%
            if (qmAd.getQmAdBaseSlot() != null) {
                if ("14".equals(qmAd.getQmAdBaseSlot().getAdStyle())) {
                    // With style "14" and a real screen height of 2400 px the container becomes
                    // 1920 px tall; any other style keeps MATCH_PARENT.
                    matchParent.height = (int) (KMScreenUtil.getRealScreenHeight(getContext()) * 0.8f);
                }
            }

            qmAd.insertAdContainer(this, videoContainer, matchParent);
        }

        // Runs even when qmAd is null, so the buttons and the visibility callback do not depend on
        // an ad being present.
        initReportView();
        onAdVisible();
    }


    private void initReportView() {
        // 初始化举报按钮
        View insertPageReportView = LayoutInflater.from(getContext()).inflate(R.layout.ad_include_insert_page_report_view, null);
        reportView = insertPageReportView.findViewById(R.id.ad_report);
        rewardVideoView = insertPageReportView.findViewById(R.id.ad_watch_reward_video);
        directCloseView = insertPageReportView.findViewById(R.id.ad_direct_close);

        // All three start hidden and become visible only in the show callback once rendering
        // succeeds.
        reportView.setVisibility(GONE);
        rewardVideoView.setVisibility(GONE);
        directCloseView.setVisibility(GONE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = (int) KMScreenUtil.dpToPx(getContext(), 3);
        insertPageReportView.setLayoutParams(layoutParams);

        addView(insertPageReportView);
        // 举报
        reportView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtil.showReportDialog(getClickContext(InsertSimpleExpressAdView.this), true, true, true, false, adController);
            }
        });

        // 激励视频
        rewardVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeeplinkRequest myFreeVideoRequest = new DeeplinkRequest(getRewardContext(InsertSimpleExpressAdView.this), "play_reward_video");
                myFreeVideoRequest.putExtra("ad_position", Position.REWARD_CHAPTER_WATCH_VIDEO_FREE_AD);
                AdLinkOpener.open(myFreeVideoRequest);
            }
        });

        // 直接关闭
        directCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes by the slot's ad unit id and tag id, read from the controller set in
                // onAdBound.
                AdManager.getInstance().getAdCloseHandler().closeAd(adController.getQmAdBaseSlot().getAdUnitId(), adController.getQmAdBaseSlot().getTagId());
            }
        });
    }

    /**
     * Static accessors let the anonymous listeners reach this view's fields through an explicit
     * instance.
     */
    public static Context getClickContext(InsertSimpleExpressAdView view) {
        return view.context;
    }

    public static View getReportView(InsertSimpleExpressAdView view) {
        return view.reportView;
    }

    public static View getRewardVideoView(InsertSimpleExpressAdView view) {
        return view.rewardVideoView;
    }

    public static View getDirectCloseView(InsertSimpleExpressAdView view) {
        return view.directCloseView;
    }

    public static Context getRewardContext(InsertSimpleExpressAdView view) {
        return view.context;
    }

    @Override
    public void onAdBound() {
        adController = AdUtil.getAdController(adResponse);
        // Without a controller nothing is wired: no touch helper, no click binding, so the top
        // buttons stay hidden.
        if (adController == null) return;


        swipeClickHelper.setAdEntity(adEntity);

        if (insertPageHelper == null) {
            insertPageHelper = new InsertPageTouchHelper(this) {
                @Override
                public boolean canIntercept() {
                    // Interception depends on trigger mode and stop state: once the ad is
                    // force-stopped only modes "3" and "4" intercept, otherwise every mode except
                    // "0" does.
                    String triggerMode = getSwipeClickHelper(InsertSimpleExpressAdView.this).getTriggerMode();

                    if (isAdForceStopped()) {
                        return "3".equals(triggerMode) || "4".equals(triggerMode);
                    }
                    return !"0".equals(triggerMode);
                }

                @Override
                public void onTrigger() {
                    String triggerMode = getSwipeClickHelper(InsertSimpleExpressAdView.this).getTriggerMode();

                    // When force-stopped, modes "1" and "0" turn the trigger into a click; when
                    // playing, only mode "0" does, and every other mode does nothing.
                    if (isAdForceStopped()) {
                        if ("1".equals(triggerMode) || "0".equals(triggerMode)) {
                            getSwipeClickHelper(InsertSimpleExpressAdView.this).performClick();
                        }
                        return;
                    }

                    if ("0".equals(triggerMode)) {
                        getSwipeClickHelper(InsertSimpleExpressAdView.this).performClick();
                    }
                }

                @Override
                public boolean isTriggerEnabled() {
                    String triggerMode = getSwipeClickHelper(InsertSimpleExpressAdView.this).getTriggerMode();
                    return !"0".equals(triggerMode);
                }
            };

            insertPageHelper.setTag(TAG);
        }


        AdClickListener adClickListener = new AdClickListener() {
            @Override
            public void show(View adView) {
                if (AdManager.isDebug()) {
                    Log.d(TAG, "show()");
                }

                if (adView != null) {
                    // Inserted at index 0 so the rendered ad sits beneath the report view and
                    // other children added earlier.
                    InsertSimpleExpressAdView.this.addView(adView, 0);
                }

                AdStatistics.onEvent("adrender", getAdController(InsertSimpleExpressAdView.this).getQmAdBaseSlot());
                // 渲染成功之后才显示举报、激励视频和关闭按钮
                getReportView(InsertSimpleExpressAdView.this).setVisibility(VISIBLE);
                getRewardVideoView(InsertSimpleExpressAdView.this).setVisibility(VISIBLE);
                getDirectCloseView(InsertSimpleExpressAdView.this).setVisibility(VISIBLE);
            }

            @Override
            public void onAdClick(View clickView, String reason) {
                if (AdManager.isDebug()) {
                    Log.d(TAG, "onAdClick()");
                }
            }

            @Override
            public void onADExposed() {
                if (AdManager.isDebug()) {
                    Log.d(TAG, "onADExposed()");
                }
            }
        };

        // Both the bottom button area and the video container count as navigating views; the close
        // list is passed empty.
        if (qmAd != null) {
            List<View> navigateView = new ArrayList<>();
            List<View> closeView = new ArrayList<>();

            navigateView.add(bottomButtonContainer);
            navigateView.add(videoContainer);
            AdClickBinder.bind(adController, this, navigateView, closeView, adClickListener);
        }
    }


    public static InsertPageSwipeClickHelper getSwipeClickHelper(InsertSimpleExpressAdView view) {
        return view.swipeClickHelper;
    }

    public static AdResponseWrapper2 getAdController(InsertSimpleExpressAdView view) {
        return view.adController;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers this view as an observer so the lifecycle callbacks below reach the ad's video
        // while the view is on screen.
        hostActivity = (FragmentActivity) AdLayoutUtils.getActivity(getContext());
        if (hostActivity != null) {
            hostActivity.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hostActivity != null) {
            hostActivity.getLifecycle().removeObserver(this);
        }

        // After this qmAd is null, so playVideo, stopVideo, setSelected and the lifecycle
        // callbacks become no-ops until a new ad is set.
        releaseResources();

        if (qmAd != null) {
            qmAd.stopVideo();
            qmAd.destroy();
        }
        qmAd = null;

        hostActivity = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (insertPageHelper != null) {
            // Once the helper exists its result replaces the default interception entirely.
            return insertPageHelper.interceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (AdManager.isDebug()) {
            Log.d(TAG, "onPause()");
        }
        if (qmAd != null) {
            qmAd.pauseVideo();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (AdManager.isDebug()) {
            Log.d(TAG, "onResume()");
        }
        if (qmAd != null) {
            qmAd.resumeVideo();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (AdManager.isDebug()) {
            Log.d(TAG, "onStop()");
        }
        if (qmAd != null) {
            qmAd.stopVideo();
        }
    }

    @Override
    public void setupViews() {
    }


    @Override
    public void playVideo() {
        if (AdManager.isDebug()) {
            Log.d(TAG, "playVideo() ");
        }
        if (qmAd != null) {
            qmAd.startVideo();
        }
    }


    @Override
    public void stopVideo() {
        if (AdManager.isDebug()) {
            Log.d(TAG, "stopVideo() ");
        }
        if (qmAd != null) {
            qmAd.stopVideo();
        }
    }


    @Override
    public void setSelected(boolean selected) {
        // Deselection does nothing here; selection runs render notification, activation and render
        // in this order.
        if (qmAd != null && selected) {
            qmAd.onAdRender();
            qmAd.onActiveChanged(true);
            qmAd.render();
        }
    }

    @NonNull
    private VideoOptions getQmVideoOptions() {
        VideoOptions.VideoOptionsBuilder videoBuilder = new VideoOptions.VideoOptionsBuilder();

        int autoPlayPolicy;
        // With autoplay enabled the policy is 1 on mobile data when allowed and 0 otherwise; with
        // autoplay disabled it is 2.
        if (AdUtil.isVideoAutoPlayEnabled()) {
            // True on mobile data when canPlayVideoOnMobile() holds.
            boolean playOnMobile = NetworkUtil.isMobile() && canPlayVideoOnMobile();

            if (playOnMobile) {
                autoPlayPolicy = 1;
            } else {
                autoPlayPolicy = 0;
            }
        } else {
            autoPlayPolicy = 2;
        }

        // 当前广告禁止自动播放时固定使用策略 2
        boolean autoPlayForbidden = AdUtil.isVideoAutoPlayForbidden(adEntity, adController);

        // A forbidden ad overrides the policy computed above, so for example policy 1 on mobile
        // data still becomes 2.
        if (!autoPlayForbidden) {
            videoBuilder.setAutoPlayPolicy(autoPlayPolicy);
        } else {
            videoBuilder.setAutoPlayPolicy(2);
        }
        videoBuilder.setEnableSound(true);
        videoBuilder.setShowProgress(true);

        // Sound and progress are on, and the detail page is turned off for this in-page player.
        videoBuilder.setEnableDetailPage(false);
        return videoBuilder.build();
    }

    private String getSlideMode() {
        if (adEntity != null) {
            AdConfig adConfig = adEntity.getConfig();
            if (adConfig != null) {
                return adConfig.getTriggerAdEnable();
            }
        }
        return "";
    }
}
