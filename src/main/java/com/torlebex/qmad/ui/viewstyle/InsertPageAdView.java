/*
 * Renders one ad card that can show a video, a single image or a three-image strip, using a layout
 * resource picked from the response's layout style. setAdResponse stores the response wrapper, and
 * setupData reads its layout style config, inflates the layout once and installs the swipe-click
 * policy, so setupData needs setAdResponse to have run first. setupViews copies title, images and
 * live-room data from the ad into adViewEntity, and onAdBound turns that entity into texts, click
 * areas, bubbles and media. onMeasure sizes the media box from the image ratio and the space left,
 * and reloads images only when that box changes. Selection and lifecycle callbacks start and stop
 * the animations, and detaching from the window empties every container and resets cached state so
 * the instance can be bound to another ad.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalsavel.mobad.entity.bean.AnimateStyle;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.animate.BubbleFloatHolder;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.entity.AdBusinessConfig;
import com.torlebex.qmad.entity.LiveAdRoomInfo;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdLayoutStyleConfig;
import com.torlebex.qmad.ui.AdChapterInsertPromoteView;
import com.torlebex.qmad.ui.AdThreeImageView;
import com.torlebex.qmad.ui.BaseAdContainerView;
import com.torlebex.qmad.ui.BottomButtonContainer;
import com.torlebex.qmad.ui.DownloadClickTipView;
import com.torlebex.qmad.ui.PrinterTextView;
import com.torlebex.qmad.ui.animation.BubbleImageView;
import com.torlebex.qmad.ui.base.AdAuthRewardGuideView;
import com.torlebex.qmad.ui.base.AdLiveView;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmad.ui.base.AdPrivacyInfoView;
import unnamed.SourceType;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmad.ui.pendant.DiscountTagsContainer;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.utils.PerformanceConfig;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AdClickBinder;
import unnamed.AdClickListener;
import unnamed.AdData;
import unnamed.AdEventReporter;
import unnamed.AdExposureHelper;
import unnamed.AdLinkOpener;
import unnamed.AdManager;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AppContextHolder;
import unnamed.ClickUtil;
import unnamed.DownloadCallback;
import unnamed.DownloadTask;
import unnamed.FadeAnimation;
import unnamed.ImageUrlLoader;
import unnamed.NetworkUtil;
import unnamed.PulseAnimation;
import unnamed.ShakeAnimation;
import unnamed.SlideAnimation;
import unnamed.SwipeClickHelper;
import unnamed.SwipeClickPolicy;
import unnamed.SwipeGestureBase;
import unnamed.VideoOptions;
import unnamed.ZoomAnimation;

/**
 * QM 插页广告：支持图片、视频、三图等多样式；统一处理点击、滑屏、动画与生命周期。
 */
public class InsertPageAdView extends ExpressBaseAdView {
    /**
     * Used as the debug log tag in adaptAdImageSize; the swipe policy is given the same string as
     * its log tag in setupData.
     */
    public static final String TAG = "pendant_InsertPageAdView";
    /**
     * Inflated only once per instance in setupData, but added to this view on every setupData
     * call; releaseView detaches it so the next setupData can add it again without inflating.
     */
    public View rootView;

    // 广告标题控件。
    public PrinterTextView titleTextView;
    // 广告提示文案控件。
    public PrinterTextView remindTextView;
    // 底部提示文案容器。
    public LinearLayout tipsContainer;
    // 底部区域容器。
    public ViewGroup bottomRemindContainer;
    // 举报按钮控件。
    public ImageView reportButton;
    // 广告直播角标控件
    public ImageView liveBadgeView;
    /**
     * Holds the live coupon view that bindLiveRoom adds; it is made visible only when such a view
     * exists, and releaseView empties and hides it.
     */
    public FrameLayout couponContainer;
    // 广告直播头像控件
    public AdLiveView liveAvatarView;
    // 直播授权返金币引导控件
    public AdAuthRewardGuideView authRewardGuideView;
    // 底部按钮容器。
    public ViewGroup buttonContainer;
    // 底部进度条控件。
    public ProgressBar progressBar;
    // 底部按钮文案控件。
    public TextView bottomButtonTextView;
    // 广告区域容器。
    public RelativeLayout adRegionLayout;
    // 广告隐私信息区域。
    public AdPrivacyInfoView privacyInfoView;
    // 广告主图标控件。
    public KMImageView ownerIconView;
    // 按钮动画使用的按钮控件。
    public Button flashButton;
    // 广告主容器。
    public RelativeLayout adContainerLayout;
    // 广告背景视图。
    public ImageView backgroundView;
    // 广告内容容器，承载视频或图片。
    public FrameLayout largeVideoContainer;
    // 广告图片。
    public KMImageView adImageView;
    // 广告视频视图。
    public View videoView;

    // 三图广告控件。
    public AdThreeImageView threeImageView;
    // 广告底部 Logo 区域。
    public AdLogoView logoView;
    // 广告透明点击层。
    public View frameView;
    // 底部下载按钮容器。
    public BottomButtonContainer bottomButtonContainer;
    // 推广位控件。
    public AdChapterInsertPromoteView promoteView;
    // 激励视频标识。
    public ImageView rewardVideoIcon;
    // 摇一摇控件容器。
    public FrameLayout shakeContainer;
    // 广告摇一摇view
    public View shakeView;

    // 优惠标签容器。
    public DiscountTagsContainer discountTagsContainer;

    // 广告信息区域容器。
    public RelativeLayout remindLayout;
    // 直播商品容器
    public FrameLayout liveProductContainer;
    // 直播主播昵称view
    public TextView liveAuthorNameView;
    // 直播观看人数view
    public TextView liveWatchCountView;
    // 广告关闭按钮。
    public ImageView closeButton;
    // 广告描述信息容器。
    public RelativeLayout descGroupLayout;
    // 按钮点击下载提示控件
    public DownloadClickTipView downloadClickTipView;
    // 是否选中状态。
    public boolean isSelectedState;
    public boolean hasStartedVideo;
    /**
     * Handle of the YoYo zoom-in played on the live coupon view in startAnimation;
     * releaseResources2 stops it.
     */
    public YoYo.YoYoString zoomAnimator;

    /**
     * Set by setupBubbleViews when the bottom area is also registered as an extra view for
     * compliance info; while true, a click on that area in bindClickableViews does not pause a
     * running download.
     */
    public boolean complianceShown;

    /**
     * Built once in setupData and kept across rebinds; while it is still null,
     * onInterceptTouchEvent falls back to the default ViewGroup behaviour.
     */
    public SwipeClickPolicy swipeClickPolicy;
    /**
     * Ensures the slide-click report in onInterceptGesture is sent at most once until
     * releaseResources clears it for the next ad.
     */
    public boolean swipeTriggered;

    /**
     * 广告响应数据
     */
    public AdResponseWrapper2 responseData = null;
    /**
     * 是否是直播广告
     */
    public boolean isLiveAd;
    /**
     * Copied from responseData in setupData. Layout resource, image ratio, animations, bubbles and
     * icon sizes all branch on its layout style, and several of those methods read it without a
     * null check, so they rely on setupData having run.
     */
    public AdLayoutStyleConfig layoutStyleConfig;
    /**
     * Coupon view returned by the ad for live rooms; startAnimation zooms it and releaseResources2
     * clears its animation before releaseResources drops the reference.
     */
    public View liveCouponView;
    /**
     * The -1 values can never equal a real measure spec passed in, so the first onMeasure after
     * creation or after releaseResources always recomputes the media size.
     */
    public int lastHeightSpec = -1;
    public int lastWidthSpec = -1;

    /**
     * Attached in setupViews only when a layout style config exists, and released in releaseView.
     */
    public final AdExposureHelper adExposureHelper = new AdExposureHelper();
    /**
     * The five BubbleImageView instances created in setupBubbleViews; they are also in
     * clickableViews, and updateBubbleTouch scans them after each click.
     */
    public List<ImageView> bubbleViews = new ArrayList<>();
    // 可点击视图列表
    public List<View> clickableViews;
    // 附加点击视图列表
    public List<View> extraViews;
    /**
     * Guards the one-time inflate, bindViews call and creation of the image and three-image views;
     * it is never cleared, so later setupData calls reuse the same views.
     */
    public boolean viewsInflated;

    // 滑动点击辅助
    public SwipeClickHelper swipeClickHelper = new SwipeClickHelper();

    /**
     * Last media box size in pixels computed by adaptAdImageSize; image loads use it as the target
     * size, with each three-image picture getting a third of the height. Both values go back to 0
     * in releaseResources.
     */
    public int adHeight;
    public int adWidth;


    /**
     * Each attach makes the title and the two bottom containers (the views handed to
     * SlideAnimation in initAnimation) fully opaque again, and rebuilds the animation if onStop or
     * an earlier state left none.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bottomButtonContainer != null) {
            bottomButtonContainer.setAlpha(1f);
        }
        if (bottomRemindContainer != null) {
            bottomRemindContainer.setAlpha(1f);
        }
        if (titleTextView != null) {
            titleTextView.setAlpha(1f);
        }
        if (countDownTimer == null) {
            initAnimation();
        }
        // The cast requires a FragmentActivity context; any other non-null Context throws
        // ClassCastException. releaseView removes the same observer.
        if (context != null) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    /**
     * Cancelling and nulling the animation makes the next onAttachedToWindow or startAnimation
     * (reached again from onResume) build a fresh one through initAnimation.
     */
    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        super.onStop(owner);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (downloadClickTipView != null) {
            downloadClickTipView.cancel();
        }
    }

    /**
     * 创建View。
     */
    public InsertPageAdView(@NonNull Context context) {
        this(context, null, 0);
    }

    /**
     * 创建View。
     */
    public InsertPageAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 创建View。
     */
    public InsertPageAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Construction only calls super; inflation waits until setupData because the layout
        // resource depends on the response's layout style.
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills adViewEntity from qmAd and does nothing when no ad is set. bindTitleAndButton,
     * getImageZoomRatio and the image loaders later read the title, short title, image size and
     * URLs stored here.
     */
    @Override
    public void setupViews() {
        if (qmAd == null) {
            return;
        }
        if (layoutStyleConfig != null) {
            adExposureHelper.attach(this, qmAd, layoutStyleConfig.getLayoutStyle());
        }
        isLiveAd = qmAd.isLiveAd();
        // The title and description are passed to chooseText here and at the short title below in
        // opposite orders and with opposite flags.
        String title = AdUtil.chooseText(qmAd.getTitle(), qmAd.getDesc(), true);
        adViewEntity.setTitle(title);
        // A single image URL wins over the image list; otherwise the first list entry supplies the
        // URL and the width and height later used for the aspect ratio.
        if (!TextUtils.isEmpty(qmAd.getImgUrl())) {
            adViewEntity.setImageUrl1(qmAd.getImgUrl());
            adViewEntity.setWidth(qmAd.getImageWidth());
            adViewEntity.setHeight(qmAd.getImageHeight());
        } else if (TextUtil.isNotEmpty(qmAd.getImgList())) {
            QMImage image = qmAd.getImgList().get(0);
            adViewEntity.setImageUrl1(image.getImageUrl());
            adViewEntity.setWidth(image.getImageWidth());
            adViewEntity.setHeight(image.getImageHeight());
        }
        // Three or more list images also fill imageUrls for the three-image view; whether that
        // view is used is decided later by responseData.isThreeImage, not by this list.
        if (TextUtil.isNotEmpty(qmAd.getImgList()) && qmAd.getImgList().size() >= 3) {
            List<String> images = new ArrayList<>();
            for (QMImage image : qmAd.getImgList()) {
                images.add(image.getImageUrl());
            }
            adViewEntity.setImageUrls(images);
        }
        adViewEntity.setAdOwnerIcon(qmAd.getIconUrl());
        String adShortTitle = AdUtil.chooseText(qmAd.getDesc(), qmAd.getTitle(), false);
        // For SourceType.QM with interaction type 1, a non-empty app name replaces the description
        // or title chosen above.
        if (qmAd.getPlatform() == SourceType.QM && qmAd.getInteractionType() == 1) {
            String appName = qmAd.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                adShortTitle = appName;
            }
        }
        if (isLiveAd) {
            LiveAdRoomInfo liveAdRoomInfo = qmAd.getLiveAdRoomInfo();
            if (liveAdRoomInfo != null) {
                // bindLiveRoom runs after the image URL is stored because it falls back to that
                // URL for the avatar; it dereferences liveAvatarView, so bindViews must already
                // have assigned it.
                bindLiveRoom(liveAdRoomInfo);
                // The short title becomes the formatted count followed by 人正在观看; updateLiveAdView
                // splits on 正在观看 and colors the part before it, that is the count plus 人.
                adShortTitle = AdUtil.formatWatchCount(liveAdRoomInfo.getWatchCount()) + "人正在观看";
            }
        }
        adViewEntity.setAdShortTitle(adShortTitle);
    }

    @Override
    public void setAdResponse(@NonNull AdResponsePackage response, AdEntity pos) {
        // The wrapper is stored before calling super so it is already set if that call reaches
        // methods here that read responseData.
        responseData = AdUtil.getResponseData(response);
        super.setAdResponse(response, pos);
    }

    @Override
    public void setupData() {
        // Throws if setAdResponse has not stored a wrapper yet; everything below that depends on
        // layout style reads this field.
        layoutStyleConfig = responseData.getLayoutStyleConfig();
        if (!viewsInflated) {
            int layoutRes = getLayoutRes();
            // 加载广告布局
            rootView = LayoutInflater.from(context).inflate(layoutRes, this, false);
            viewsInflated = true;
            bindViews();
            // The image views are created in code rather than found in the layout; showAdContent
            // puts one of them into largeVideoContainer.
            adImageView = new KMImageView(context);
            threeImageView = new AdThreeImageView(context);
        }
        // Android throws IllegalStateException when adding a view that still has a parent, so a
        // repeated setupData relies on releaseView having detached rootView.
        addView(rootView);
        if (qmAd != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Hands this view, the inflated root and full-width, wrap-height params to the ad
            // object.
            qmAd.insertAdContainer(this, rootView, layoutParams);
        }

        if (downloadController != null && qmAd != null && qmAd.getInteractionType() == 1) {
            // A new listener is registered on each call that meets these conditions; it pushes
            // progress and status text into the bottom button through updateDownloadState.
            AdDownloadListener downloadListener = new AdDownloadListener();
            downloadController.addDownloadListener(downloadListener);
        }
        if (bottomButtonContainer != null) {
            // The bottom container and the policy below share this one helper, so both act on the
            // same slide mode and ad entity.
            bottomButtonContainer.setInsertPageSwipeClickHelper(swipeClickHelper);
        }
        swipeClickHelper.setAdEntity(adEntity);
        if (swipeClickPolicy == null) {
            // The anonymous methods read the slide mode from the helper on every call, so the
            // policy follows whatever ad entity the helper currently holds without being rebuilt.
            swipeClickPolicy = new SwipeClickPolicy(this) {
                // Traced: when the ad is force-stopped only modes "3" and "4" are intercepted;
                // otherwise every mode except "0" is. For example mode "1" returns true normally
                // and false when force-stopped.
                @Override
                public boolean shouldInterceptSwipe() {
                    String slideMode = InsertPageAdView.getSwipeClickHelper(InsertPageAdView.this).getSlideMode();
                    if (InsertPageAdView.this.isAdForceStopped()) {
                        return "3".equals(slideMode) || "4".equals(slideMode);
                    } else {
                        return !"0".equals(slideMode);
                    }
                }

                // When force-stopped, a swipe click is handled only in modes "1" and "0";
                // otherwise only in mode "0". Any other mode leaves the swipe without a click.
                @Override
                public void performSwipeAction() {
                    String slideMode = InsertPageAdView.getSwipeClickHelper(InsertPageAdView.this).getSlideMode();
                    if (InsertPageAdView.this.isAdForceStopped()) {
                        if ("1".equals(slideMode) || "0".equals(slideMode)) {
                            InsertPageAdView.getSwipeClickHelper(InsertPageAdView.this).handleSwipeClick();
                        }
                    } else {
                        if ("0".equals(slideMode)) {
                            InsertPageAdView.getSwipeClickHelper(InsertPageAdView.this).handleSwipeClick();
                        }
                    }
                }

                @Override
                public boolean isSlideEnabled() {
                    return !"0".equals(InsertPageAdView.getSwipeClickHelper(InsertPageAdView.this).getSlideMode());
                }
            };
            swipeClickPolicy.setLogTag("pendant_InsertPageAdView");
            // On the first intercepted gesture in mode "3" with a response present, a slide click
            // is reported and swipeTriggered blocks any repeat.
            swipeClickPolicy.setGestureListener(new SwipeGestureBase.GestureListener() {
                @Override
                public void onInterceptGesture() {
                    String slideMode = InsertPageAdView.getSwipeClickHelper(InsertPageAdView.this).getSlideMode();
                    Log.d("AdSwipeClickPolicy", "onInterceptGesture: slideMode=" + slideMode);
                    if (!swipeTriggered && "3".equals(slideMode) && responseData != null) {
                        swipeTriggered = true;
                        AdEventReporter.getInstance().reportSlideClick(responseData.getQmAdBaseSlot());
                    }
                }
            });
        }
    }

    /**
     * Looks up every named child of the inflated layout; ids absent from the chosen layout come
     * back null, which is why most later uses check for null. buttonContainer is dereferenced at
     * once, so every layout must contain it.
     */
    private void bindViews() {
        titleTextView = rootView.findViewById(R.id.tv_ad_title);

        remindTextView = rootView.findViewById(R.id.tv_ad_remind);

        bottomRemindContainer = rootView.findViewById(R.id.ll_ad_bottom_remind);

        reportButton = rootView.findViewById(R.id.ad_report);


        liveBadgeView = rootView.findViewById(R.id.ad_live_zhibo);
        couponContainer = rootView.findViewById(R.id.ad_coupon_container);
        liveAvatarView = rootView.findViewById(R.id.ad_live_avatar_icon);
        buttonContainer = rootView.findViewById(R.id.fl_ad_button);
        progressBar = buttonContainer.findViewById(R.id.progress_bar);
        bottomButtonTextView = buttonContainer.findViewById(R.id.ll_ad_bottom_reader_tv);

        adRegionLayout = rootView.findViewById(R.id.ad_region);
        privacyInfoView = rootView.findViewById(R.id.ad_privacy_view);
        ownerIconView = rootView.findViewById(R.id.iv_ad_from);
        flashButton = rootView.findViewById(R.id.flash_view_button);
        adContainerLayout = rootView.findViewById(R.id.rl_ad_container);
        backgroundView = rootView.findViewById(R.id.ad_layout_background);

        largeVideoContainer = rootView.findViewById(R.id.framelayout_large_video);
        logoView = rootView.findViewById(R.id.ad_logo_view);
        frameView = rootView.findViewById(R.id.frame_view);
        bottomButtonContainer = rootView.findViewById(R.id.rl_ad_bottom_download_layout);
        promoteView = rootView.findViewById(R.id.ad_promote_view);
        rewardVideoIcon = rootView.findViewById(R.id.ad_watch_reward_video);
        shakeContainer = rootView.findViewById(R.id.ad_shake_view_container);
        discountTagsContainer = rootView.findViewById(R.id.insert_ad_tags_container);
        remindLayout = rootView.findViewById(R.id.ad_remind_layout);
        liveProductContainer = rootView.findViewById(R.id.ad_live_product_container);
        liveAuthorNameView = rootView.findViewById(R.id.tv_live_author_name);
        liveWatchCountView = rootView.findViewById(R.id.tv_live_watch_count);
        closeButton = rootView.findViewById(R.id.ad_direct_close);
        descGroupLayout = rootView.findViewById(R.id.ad_desc_group);
        tipsContainer = rootView.findViewById(R.id.ll_ad_tips_container);
    }

    /**
     * Fits the media box into the space given by the parent. For non-vertical styles the bottom
     * remind area's height is taken off first, then the box keeps the image ratio and is limited
     * by whichever side runs out. Traced: width 1080, height 1600, horizontal style, remind area
     * 200 and the default 9/16 ratio give 1080 x 607; a vertical style with ratio 1.7778 gives
     * 1920 > 1600, so the box becomes 900 x 1600. The local adWidth and adHeight shadow the fields
     * until the end.
     */
    public final void adaptAdImageSize(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int adWidth;
        int adHeight;
        if (AdManager.isDebug()) {
            LogCat.d(TAG, "onMeasure adaptAdImageSize");
        }
        if (responseData == null) {
            return;
        }
        // A measure spec encodes both mode and size, so identical specs produce the same box and
        // the work is skipped.
        if (widthMeasureSpec == lastWidthSpec && heightMeasureSpec == lastHeightSpec) {
            return;
        }
        lastHeightSpec = heightMeasureSpec;
        lastWidthSpec = widthMeasureSpec;

        float adRatio = getImageZoomRatio();
        int availableHeight = height;
        // height剪去 bottomRemind的高度
        if (layoutStyleConfig != null && !AdUtil.isVerticalStyle(layoutStyleConfig.getLayoutStyle())) {
            if (bottomRemindContainer != null) {
                // Measuring with an exact width and an unspecified height yields the remind area's
                // natural height before the real layout pass.
                int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);      // 宽度完全由外层容器决定
                int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                bottomRemindContainer.measure(widthSpec, heightSpec);
                availableHeight = height - bottomRemindContainer.getMeasuredHeight();
            }
        }
        if ((int) (width * adRatio) > availableHeight) {
            adWidth = (int) (availableHeight / adRatio);
            adHeight = availableHeight;
        } else {
            adWidth = width;
            adHeight = (int) (width * adRatio);
        }
        // The media box is centered horizontally, while adContainerLayout keeps the full width at
        // the box height, leaving side margins when the box is narrower.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) largeVideoContainer.getLayoutParams();
        layoutParams.width = adWidth;
        layoutParams.height = adHeight;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        largeVideoContainer.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams adContainerLayouLayoutParams = (RelativeLayout.LayoutParams) adContainerLayout.getLayoutParams();
        adContainerLayouLayoutParams.width = width;
        adContainerLayouLayoutParams.height = adHeight;

        adContainerLayout.setLayoutParams(adContainerLayouLayoutParams);
        ViewGroup.MarginLayoutParams adRegionLayoutParams = (ViewGroup.MarginLayoutParams) adRegionLayout.getLayoutParams();
        // Only styles 7, 8 and 11 narrow the ad region to the media width when the box is narrower
        // than the parent; other styles keep the full width.
        if (adWidth < width && (layoutStyleConfig.getLayoutStyle() == 7 || layoutStyleConfig.getLayoutStyle() == 8 || layoutStyleConfig.getLayoutStyle() == 11)) {
            adRegionLayoutParams.width = adWidth;
        } else {
            adRegionLayoutParams.width = width;
        }
        // The region is centered in whichever of the two parent types holds it; other layout param
        // types keep only the width change.
        if (adRegionLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) adRegionLayoutParams).gravity = Gravity.CENTER;
        } else if (adRegionLayoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) adRegionLayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        adRegionLayout.setLayoutParams(adRegionLayoutParams);
        // Images are reloaded only when the computed box changed, so repeated measure passes with
        // new specs but the same box cost nothing.
        if (adWidth == this.adWidth && adHeight == this.adHeight) {
            return;
        }
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        refreshImageSize();

        if (LogCat.isLogDebug()) {
            LogCat.d("zjw", "InsertPageAdView parentWidth=" + width + ",parentHeight=" + height + ",adWidth=" + this.adWidth + ",adHeight=" + this.adHeight);
        }
    }

    /**
     * Returns height over width of the main image. For a three-image ad the height is tripled, so
     * three 480 x 320 pictures give 960 / 480 = 2.0. Missing or zero sizes fall back to 1.7778 for
     * vertical styles and 9/16 for the others.
     */
    private float getImageZoomRatio() {
        int adImageWidth = adViewEntity.getWidth();
        int adImageHeight = adViewEntity.getHeight();
        if (responseData.isThreeImage()) {
            adImageHeight = adImageHeight * 3;
        }
        if (AdUtil.isVerticalStyle(layoutStyleConfig.getLayoutStyle())) {
            if (adImageHeight <= 0 || adImageWidth <= 0) {
                return 1.7778f;
            }
        } else {
            if (adImageHeight <= 0 || adImageWidth <= 0) {
                return 9.0f / 16.0f;
            }
        }
        return (float) adImageHeight / adImageWidth;
    }

    /**
     * Maps layout styles 0, 4 to 11 and -100 to their layouts; any other style, such as 1, falls
     * back to the style 0 layout.
     */
    @Override
    public int getLayoutRes() {
        if (layoutStyleConfig.getLayoutStyle() == 0) {
            return R.layout.ad_unified_middle_video_pic_0;
        } else if (layoutStyleConfig.getLayoutStyle() == 4) {
            return R.layout.ad_unified_middle_video_pic_4;
        } else if (layoutStyleConfig.getLayoutStyle() == 5) {
            return R.layout.ad_unified_middle_video_pic_5;
        } else if (layoutStyleConfig.getLayoutStyle() == 6) {
            return R.layout.ad_unified_middle_video_pic_6;
        } else if (layoutStyleConfig.getLayoutStyle() == 7) {
            return R.layout.ad_unified_middle_video_pic_7;
        } else if (layoutStyleConfig.getLayoutStyle() == 8) {
            return R.layout.ad_unified_middle_video_pic_8;
        } else if (layoutStyleConfig.getLayoutStyle() == 9) {
            return R.layout.ad_unified_middle_video_pic_9;
        } else if (layoutStyleConfig.getLayoutStyle() == 10) {
            return R.layout.ad_unified_middle_video_pic_10;
        } else if (layoutStyleConfig.getLayoutStyle() == -100) {
            return R.layout.ad_unified_middle_video_pic_group_ad;
        } else if (layoutStyleConfig.getLayoutStyle() == 11) {
            return R.layout.ad_unified_middle_video_pic_11;
        }
        return R.layout.ad_unified_middle_video_pic_0;
    }


    /**
     * Runs text, live and click setup before the media is added. removeAllViewsInLayout empties
     * the media box without requesting another layout. Material type 1 goes through the video
     * render path, which can still fall back to images; every other type shows images directly.
     */
    @Override
    public void onAdBound() {
        bindClickLimit();
        bindTitleAndButton();
        updateLiveAdView();
        bindClickListeners();
        onAdVisible();
        setupBubbleViews();

        largeVideoContainer.removeAllViewsInLayout();
        if (qmAd.getMaterialType() == 1) {
            renderAdContent();
        } else {
            responseData.setRenderType("adrender");
            showAdContent();
        }
        notifyAdRendered();

    }

    /**
     * Decides whether bubbles are added and predownloads their icons as a side effect. Bubbles are
     * refused for low-end devices, styles -100, 4 and 7, or missing data. They are allowed either
     * for SourceType.QM ads whose animate style has render style 3, or when a configured brand
     * name matches, the partner code is listed and the layout animation is 10.
     */
    public final boolean shouldShowBubbles() {
        if (qmAd == null) {
            return false;
        }
        if (adEntity == null) {
            return false;
        }
        if (layoutStyleConfig == null) {
            return false;
        }
        if (qmAd.getQmAdBaseSlot() == null) {
            return false;
        }
        if (PerformanceConfig.isLowConfig) {
            return false;
        }
        if (layoutStyleConfig.getLayoutStyle() == -100 || layoutStyleConfig.getLayoutStyle() == 4) {
            return false;
        }
        if (layoutStyleConfig.getLayoutStyle() == 7) {
            return false; // 样式7不显示动画
        }
        if (qmAd.getPlatform() == SourceType.QM && qmAd.getAnimateStyle() != null) {
            AnimateStyle animateStyle = qmAd.getAnimateStyle();
            if (animateStyle.getRenderStyle() == 3) {
                if (TextUtil.isNotEmpty(animateStyle.getIcons())) {
                    BubbleFloatHolder.preDownload(animateStyle.getIcons());
                }
                return true;
            }
        }

        // getConfig is dereferenced without a null check here, unlike in getSlideMode.
        List<String> brandNameList = adEntity.getConfig().getBrandNameList();
        List<Integer> partnerCodeList = adEntity.getConfig().getPartnerCodeList();
        if (containsBrandName(brandNameList) && TextUtil.isNotEmpty(partnerCodeList) && partnerCodeList.contains(qmAd.getQmAdBaseSlot().getPartnerCodeValue())) {
            if (layoutStyleConfig.getAnimation() == 10) {
                List<String> bubbleIconList = layoutStyleConfig.getBubbleIconList();
                if (TextUtil.isNotEmpty(bubbleIconList)) {
                    BubbleFloatHolder.preDownload(bubbleIconList);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the click lists from scratch on each bind, reusing the list objects. The
     * transparent frame view is always clickable; style 11 uses the parent of the remind area, the
     * same parent showDownloadTip attaches its tip to, while other styles use the remind area and
     * the bottom button container.
     */
    private void setupBubbleViews() {
        if (qmAd == null) {
            return;
        }
        if (responseData == null) {
            return;
        }

        complianceShown = false;
        if (clickableViews == null) {
            clickableViews = new ArrayList<>();
        }

        clickableViews.clear();
        bubbleViews.clear();
        if (extraViews == null) {
            extraViews = new ArrayList<>();
        }
        extraViews.clear();

        clickableViews.add(frameView);
        frameView.setVisibility(View.VISIBLE);
        if (layoutStyleConfig.getLayoutStyle() == 11) {
            clickableViews.add((View) bottomRemindContainer.getParent());
            // For style 11 the compliance extra view is registered only on Wi-Fi; the other styles
            // register it whenever compliance info exists.
            if (qmAd.getInteractionType() == 1 && qmAd.getComplianceInfo() != null && NetworkUtil.isWifiConnected()) {
                extraViews.add((View) bottomRemindContainer.getParent());
                complianceShown = true;
            }
        } else {
            if (bottomRemindContainer != null) {
                clickableViews.add(bottomRemindContainer);
            }
            bottomButtonContainer.setTag(R.id.click_view, 1);
            clickableViews.add(bottomButtonContainer);
            if (qmAd.getInteractionType() == 1 && qmAd.getComplianceInfo() != null) {
                extraViews.add(bottomButtonContainer);
                complianceShown = true;
            }
        }
        // The video view is added as clickable under the same conditions that let renderVideoAd
        // attach it for video material.
        if (qmAd.getPlatform() == SourceType.BD && qmAd.getMaterialType() == 1) {
            if (isVideoRenderable() && !AdUtil.shouldDegradeRender(adEntity, responseData)) {
                clickableViews.add(qmAd.getVideoView(context));
            }
        }

        // Five bubble views are created and passed only through the click lists and bubbleViews
        // here; they are not added to a layout in this method.
        if (qmAd.getPlatform() != SourceType.GDT && shouldShowBubbles()) {
            for (int i = 0; i < 5; i++) {
                BubbleImageView bubbleImageView = new BubbleImageView(getContext());
                clickableViews.add(bubbleImageView);
                bubbleViews.add(bubbleImageView);
            }
        }
        bindClickableViews((ViewGroup) rootView, clickableViews, extraViews);
    }

    /**
     * Exceptions from either path are logged and swallowed, so onAdBound still calls
     * notifyAdRendered afterwards.
     */
    private void renderAdContent() {
        try {
            //视频
            if (qmAd.getPlatform() == SourceType.GDT) {
                renderGdtVideo();
            } else {
                renderVideoAd();
            }
        } catch (Exception exception) {
            AdUtil.logException(exception);
        }
    }

    /**
     * Unlike renderVideoAd, the video view is attached and given options before the degrade check.
     * On fallback the video becomes INVISIBLE, keeping its space, and the image is added after it
     * so it draws on top.
     */
    private void renderGdtVideo() {
        attachVideoView();
        VideoOptions qmVideoOptions = getQmVideoOptions();
        qmAd.bindVideoOptions(qmVideoOptions);
        if (AdUtil.shouldDegradeRender(adEntity, responseData) || !isVideoRenderable()) {
            responseData.setRenderType("adimage");
            if (videoView != null) {
                videoView.setVisibility(View.INVISIBLE);
            }
            showAdContent();
        } else {
            responseData.setRenderType("adrender");
            countMobileVideoPlay();
        }
    }

    /**
     * Forwards selection to the ad; called from setSelected for both selecting and deselecting.
     */
    private void notifyActiveChanged(boolean selected) {
        if (qmAd == null) {
            return;
        }
        qmAd.onActiveChanged(selected);
    }

    private void notifyAdRendered() {
        if (qmAd != null) {
            qmAd.onAdRender();
        }
    }

    private void pauseAdVideo() {
        if (qmAd != null) {
            SourceType platform = qmAd.getPlatform();
            if (platform == SourceType.BD || platform == SourceType.GDT || platform == SourceType.QM) {
                qmAd.pauseVideo();
            }
        }
    }

    private void resumeAdVideo() {
        if (qmAd != null) {
            qmAd.resumeVideo();
        }
    }

    /**
     * The reward guide is hidden first so it shows only when this ad meets its conditions. Live
     * ads from SourceType.CSJ show badge and avatar, recolor the viewer count and may show the
     * reward guide; SourceType.KS live ads hide the live elements and privacy view; non-live ads
     * hide the live elements; live ads from other sources only lose the guide.
     */
    public final void updateLiveAdView() {
        if (authRewardGuideView != null) {
            authRewardGuideView.setVisibility(GONE);
        }
        if (isLiveAd) {
            if (qmAd == null) {
                return;
            }
            if (qmAd.getPlatform() == SourceType.CSJ) {
                if (liveBadgeView != null) {
                    liveBadgeView.setVisibility(View.VISIBLE);
                }
                if (liveAvatarView != null) {
                    liveAvatarView.setVisibility(View.VISIBLE);
                }
                if (ownerIconView != null) {
                    ownerIconView.setVisibility(View.GONE);
                }
                // Traced: a short title of 12人正在观看 splits to 12人, which is wrapped in a red font
                // tag and followed again by 正在观看.
                if (remindTextView != null && adViewEntity.getAdShortTitle().split("正在观看").length > 0) {
                    String viewerStr = adViewEntity.getAdShortTitle().split("正在观看")[0];
                    remindTextView.setText(Html.fromHtml(String.format("<font color='#FF4242'>%s</font>正在观看", viewerStr)));
                }

                if (AdManager.isDebug()) {
                    if (qmAd.getLiveAdRoomInfo() != null) {
                        Log.d("TTNativeAdAdapter", "updateLiveAdView: 穿山甲返回 auth_reward_gold: " + qmAd.getLiveAdRoomInfo().getAuthGold());
                    }
                    if (qmAd.getQmAdBaseSlot().getRewardConfig() != null) {
                        Log.d("TTNativeAdAdapter", "updateLiveAdView: 是否满足 金币配置、登陆、未领取过 : " + qmAd.getQmAdBaseSlot().getRewardConfig().canShowAuthReward());
                    }
                }
                // All five checks must hold: room info with a non-empty auth gold value, a base
                // slot, its reward config, and that config allowing the auth reward.
                boolean canShowAuthRewardGuide = qmAd.getLiveAdRoomInfo() != null
                        && !TextUtils.isEmpty(qmAd.getLiveAdRoomInfo().getAuthGold())
                        && qmAd.getQmAdBaseSlot() != null
                        && qmAd.getQmAdBaseSlot().getRewardConfig() != null
                        && qmAd.getQmAdBaseSlot().getRewardConfig().canShowAuthReward();
                if (canShowAuthRewardGuide) {
                    if (AdManager.isDebug()) {
                        Log.d("TTNativeAdAdapter", "updateLiveAdView: 授权返金币UI展示");
                    }
                    // Created lazily and added 50dp below the top of adContainerLayout, centered;
                    // later binds reuse the same instance.
                    if (authRewardGuideView == null) {
                        authRewardGuideView = new AdAuthRewardGuideView(getContext());
                        RelativeLayout.LayoutParams authRewardGuideParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        authRewardGuideParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
                        authRewardGuideParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        adContainerLayout.addView(authRewardGuideView, authRewardGuideParams);
                    }
                    authRewardGuideView.setData(qmAd.getQmAdBaseSlot());
                    authRewardGuideView.setVisibility(VISIBLE);
                }
            } else if (qmAd.getPlatform() == SourceType.KS) {
                if (ownerIconView != null) {
                    ownerIconView.setVisibility(View.VISIBLE);
                }
                if (liveBadgeView != null) {
                    liveBadgeView.setVisibility(View.GONE);
                }
                if (couponContainer != null) {
                    couponContainer.setVisibility(View.GONE);
                }
                if (liveAvatarView != null) {
                    liveAvatarView.setVisibility(GONE);
                }
                if (privacyInfoView != null) {
                    privacyInfoView.setVisibility(View.GONE);
                }
            }
        } else {
            if (liveBadgeView != null) {
                liveBadgeView.setVisibility(View.GONE);
            }
            if (couponContainer != null) {
                couponContainer.setVisibility(View.GONE);
            }
            if (liveAvatarView != null) {
                liveAvatarView.setVisibility(GONE);
            }
        }
    }

    /**
     * 绑定直播间相关信息，仅直播广告生效；包括头像、主播昵称 、观看人数、直播卡片等。
     *
     * @param liveAdRoom 直播间信息
     */
    public final void bindLiveRoom(final LiveAdRoomInfo liveAdRoom) {
        // Acts only for live ads with room info. couponContainer is not emptied here; releaseView
        // empties it between ads.
        if (isLiveAd && liveAdRoom != null) {
            liveAvatarView.setData(TextUtil.isNotEmpty(liveAdRoom.getAvatarUrl()) ? liveAdRoom.getAvatarUrl() : adViewEntity.getImageUrl1());
            liveCouponView = qmAd.getLiveCouponView(getContext());
            if (couponContainer != null && liveCouponView != null) {
                couponContainer.setVisibility(View.VISIBLE);
                couponContainer.addView(liveCouponView);
            }
            if (liveAuthorNameView != null) {
                if (TextUtil.isNotEmpty(liveAdRoom.getAuthorNickname())) {
                    liveAuthorNameView.setVisibility(VISIBLE);
                    liveAuthorNameView.setText(liveAdRoom.getAuthorNickname());
                } else {
                    liveAuthorNameView.setVisibility(GONE);
                }
            }
            if (liveWatchCountView != null) {
                String watchCount = AdUtil.formatWatchCount(liveAdRoom.getWatchCount());
                String liveWatchText = getResources().getString(R.string.ad_live_people_watch_count, watchCount);
                liveWatchCountView.setText(liveWatchText);
            }

            if (liveProductContainer != null) {
                View productView = qmAd.getLiveProductView(getContext());
                liveProductContainer.removeAllViews();
                if (productView != null) {
                    // The product view is removed from any earlier parent first, since Android
                    // rejects adding a view that already has one.
                    AdUtil.removeFromParent(productView);
                    liveProductContainer.addView(productView);
                    liveProductContainer.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Close reports the ad unit id and scene to the close handler; the report button ignores fast
     * repeated taps via ClickUtil.isFastClick.
     */
    public void bindClickListeners() {
        qmAd.setLogoClickListener(logoView);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getService().getCloseHandler().onCloseAd(getAdEntity(InsertPageAdView.this).getAdUnitId(), getSceneAdEntity(InsertPageAdView.this).getScene());
            }
        });
        reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                AdUtil.showReportDialog(getHostContext(InsertPageAdView.this), true, true, true, false, responseData);
            }
        });
    }

    /**
     * 添加摇一摇View。
     */
    public final void showShakeView(boolean selected) {
        // Only shake ads on selection add the shake view; a visible container that already has a
        // child means it was added before, so repeated selection does not add another.
        if (qmAd == null || shakeContainer == null || !qmAd.isShakeAd() || !selected) {
            return;
        }
        if (shakeContainer.getVisibility() == VISIBLE && shakeContainer.getChildCount() > 0) {
            return;
        }
        shakeView = qmAd.getShakeView(getContext());
        if (shakeView == null) {
            return;
        }
        shakeContainer.setVisibility(VISIBLE);
        shakeContainer.addView(shakeView);
        // The new view can change this view's height, so the nearest ad container ancestor is
        // asked to lay out again.
        requestParentLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a policy installed, its decision fully replaces the default intercept logic.
        return swipeClickPolicy == null ? super.onInterceptTouchEvent(ev) : swipeClickPolicy.onTouchIntercept(ev);
    }

    /**
     * 根据接口规则绑定可点击区域。
     */
    public void bindClickableViews(ViewGroup parentView, List<View> clickViews, List<View> extraViews) {
        // Builds the click listener handed to AdClickBinder. For interaction types other than 1
        // the click time is stored and the click is reported here. For type 1, a click on the
        // bottom area without compliance shown pauses a download in status 1, the status for which
        // bindTitleAndButton shows the downloading text.
        AdClickListener listener = new AdClickListener() {
            @Override
            public void onAdClick(View view, String action) {
                if (getAdInfo(InsertPageAdView.this).getInteractionType() != 1) {
                    setClickTime(InsertPageAdView.this, System.currentTimeMillis());
                    //广告点击上报
                    AdUtil.reportClick(responseData);
                }
                if (getAdInfo(InsertPageAdView.this).getInteractionType() == 1) {
                    if (view == bottomButtonContainer || (null != bottomRemindContainer && view == bottomRemindContainer.getParent())) {
                        if (!isComplianceShown(InsertPageAdView.this)) {
                            if (getDownloadTask(InsertPageAdView.this) != null) {
                                if (getDownloadTaskForClick(InsertPageAdView.this).getStatus() == 1) {
                                    getDownloadTaskForStatus(InsertPageAdView.this).pauseDownload();
                                }
                            }
                        }
                    }
                }
                if (view != null) {
                    setClickedViewId(InsertPageAdView.this, view.getId());
                }

                refreshBubbleTouch(InsertPageAdView.this);
                // getClickTime and getStartTime both read exposureStartTime, so showduration is
                // written only after a selection set it. Traced: selected at 10,000 ms and clicked
                // at 13,500 ms gives "3500".
                if (getClickTime(InsertPageAdView.this) > 0 && System.currentTimeMillis() - getShowTime(InsertPageAdView.this) > 0) {
                    responseData.getQmAdBaseSlot().putReportParam("showduration", "" + (System.currentTimeMillis() - getStartTime(InsertPageAdView.this)));
                }
                // Only SourceType.QM ads with a non-empty action string open that link here.
                if (responseData.getPlatform() == SourceType.QM && TextUtil.isNotEmpty(action)) {
                    AdLinkOpener.open(getAdContext(InsertPageAdView.this), action);
                }
            }

            @Override
            public void show(View view) {
            }

            @Override
            public void onADExposed() {
            }
        };
        AdClickBinder.bind(responseData, this, clickViews, extraViews, listener);
    }

    /**
     * Static accessors used by the anonymous classes; each reads or writes a single field, and the
     * field may differ from the accessor's name, as this one writes focusStartTime.
     */
    public static long setClickTime(InsertPageAdView view, long value) {
        return view.focusStartTime = value;
    }

    public static boolean isComplianceShown(InsertPageAdView view) {
        return view.complianceShown;
    }

    public static DownloadTask getDownloadTask(InsertPageAdView view) {
        return view.downloadController;
    }

    public static DownloadTask getDownloadTaskForClick(InsertPageAdView view) {
        return view.downloadController;
    }

    public static DownloadTask getDownloadTaskForStatus(InsertPageAdView view) {
        return view.downloadController;
    }

    public static SwipeClickHelper getSwipeClickHelper(InsertPageAdView view) {
        return view.swipeClickHelper;
    }

    public static AdEntity getAdEntity(InsertPageAdView view) {
        return view.adEntity;
    }

    /**
     * Stores the clicked view's id in displayCount and returns it.
     */
    public static int setClickedViewId(InsertPageAdView view, int value) {
        return view.displayCount = value;
    }

    public static void refreshBubbleTouch(InsertPageAdView view) {
        view.updateBubbleTouch();
    }

    /**
     * This accessor, getShowTime and getStartTime all return exposureStartTime, which
     * setSelected(true) sets.
     */
    public static long getClickTime(InsertPageAdView view) {
        return view.exposureStartTime;
    }

    public static long getShowTime(InsertPageAdView view) {
        return view.exposureStartTime;
    }

    public static long getStartTime(InsertPageAdView view) {
        return view.exposureStartTime;
    }

    public static Context getAdContext(InsertPageAdView view) {
        return view.context;
    }

    public static void updateDownloadProgress(InsertPageAdView view, int progress, String text) {
        view.updateDownloadState(progress, text);
    }

    public static AdData getAdInfo(InsertPageAdView view) {
        return view.qmAd;
    }

    public static AdEntity getSceneAdEntity(InsertPageAdView view) {
        return view.adEntity;
    }

    public static Context getHostContext(InsertPageAdView view) {
        return view.context;
    }

    private String getSlideMode() {
        if (adEntity != null && adEntity.getConfig() != null) {
            return adEntity.getConfig().getTriggerAdEnable();
        }
        return "";
    }

    /**
     * 按点击限制配置设置透明点击层。
     */
    private void bindClickLimit() {
        frameView.setVisibility(View.VISIBLE);
        if ("2".equals(adEntity.getConfig().getAdClickLimit())) {
            frameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            List<View> views = Arrays.asList(frameView, titleTextView, bottomRemindContainer);
            AdUtil.applyClickLimit(views, adEntity.getConfig().getAdClickLimit());
        } else if (qmAd.getPlatform() != SourceType.FENGLAN && qmAd.getPlatform() != SourceType.VIVO) {
            frameView.setOnClickListener(null);
        } else {
            frameView.setClickable(false);
        }

    }


    /**
     * showDownloadTip runs first so style 11 swaps in its tip before texts are set. The title
     * visibility set here is decided again further down, and that later block wins.
     */
    private void bindTitleAndButton() {
        showDownloadTip();
        if (titleTextView != null) {
            if (TextUtil.isNotEmpty(adViewEntity.getTitle())) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(adViewEntity.getTitle());
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        }
        if (remindTextView != null) {
            if (TextUtil.isNotEmpty(adViewEntity.getAdShortTitle())) {
                remindTextView.setText(adViewEntity.getAdShortTitle());
                remindTextView.setVisibility(View.VISIBLE);
            } else {
                remindTextView.setVisibility(GONE);
            }
        }
        // Interaction type 1 shows the privacy view filled with compliance info; other types hide
        // it.
        if (qmAd.getInteractionType() == 1) {
            privacyInfoView.setVisibility(View.VISIBLE);
            privacyInfoView.setData(qmAd.getComplianceInfo());
            privacyInfoView.setMaxPublisherWidth(true);
        } else {
            privacyInfoView.setVisibility(GONE);
        }

        logoView.bindLogo(responseData.getSourceFrom(), responseData.getPartnerCode(), Position.BOOK_IN_CHAPTER_AD, 1);
        // For live reward-coin ads with order rewards enabled the button reads " 下单返{coin}金币",
        // with an 11dp coin icon span replacing the leading space; a coin value of 50 gives "
        // 下单返50金币".
        if (qmAd.isLiveAd() && qmAd.getLiveAdRoomInfo() != null && qmAd.getLiveAdRoomInfo().isRewardCoin() &&
                qmAd.getQmAdBaseSlot() != null && qmAd.getQmAdBaseSlot().getRewardConfig() != null && qmAd.getQmAdBaseSlot().getRewardConfig().isOrderRewardEnabled()) {
            String s = qmAd.getQmAdBaseSlot().getRewardConfig().getOrderRewardCoin();
            SpannableStringBuilder spanStr = new SpannableStringBuilder("下单返");
            spanStr.append(s).append("金币");
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ad_icon_excitation_gold, getContext().getTheme());
            if (drawable != null) {
                int size = getResources().getDimensionPixelSize(R.dimen.dp_11);
                drawable.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(drawable);
                spanStr.insert(0, " ");
                spanStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            bottomButtonTextView.setText(spanStr);
            String adLogInfo = qmAd.toString();
            if (AppContextHolder.isDebug()) {
                KMAdLogCat.d("TTNativeAdAdapter", "csj 插页直播：" + adLogInfo);
            }
        } else if (qmAd.getInteractionType() == 1 && downloadController != null) {
            String downloadText = qmAd.getButtonText();
            if (downloadController.getStatus() == 3) {
                downloadText = getResources().getString(R.string.app_download_complete);
            } else if (downloadController.getStatus() == 1) {
                downloadText = getResources().getString(R.string.app_downloading_text);
            }
            bottomButtonTextView.setText(downloadText);
        } else {
            bottomButtonTextView.setText(qmAd.getButtonText());
        }
        // Styles 5 and 6 with no title hide both title and owner icon; every other case shows the
        // title even when empty.
        if ((layoutStyleConfig.getLayoutStyle() == 5 || layoutStyleConfig.getLayoutStyle() == 6) && TextUtil.isEmpty(adViewEntity.getTitle())) {
            if (titleTextView != null) {
                titleTextView.setVisibility(View.GONE);
            }
            if (ownerIconView != null) {
                ownerIconView.setVisibility(View.GONE);
            }
        } else {
            if (titleTextView != null) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(adViewEntity.getTitle());
            }

            if (TextUtils.isEmpty(adViewEntity.getAdOwnerIcon())) {
                if (ownerIconView != null) {
                    ownerIconView.setVisibility(View.GONE);
                }
            } else {
                if (ownerIconView != null) {
                    if (isLiveAd) {
                        ownerIconView.setVisibility(GONE);
                    } else {
                        ownerIconView.setVisibility(View.VISIBLE);
                    }
                }
                // Owner icon is decoded at 28dp, 40dp for styles 5 and 6, and 56dp for style 11;
                // live ads load it but keep it hidden.
                int ownerIconImageSize = KMScreenUtil.dpToPx(context, 28F);
                if (layoutStyleConfig.getLayoutStyle() == 5 || layoutStyleConfig.getLayoutStyle() == 6) {
                    ownerIconImageSize = KMScreenUtil.dpToPx(context, 40F);
                } else if (layoutStyleConfig.getLayoutStyle() == 11) {
                    ownerIconImageSize = KMScreenUtil.dpToPx(context, 56F);
                }
                if (ownerIconView != null) {
                    ownerIconView.setImageURI(adViewEntity.getAdOwnerIcon(), ownerIconImageSize, ownerIconImageSize);
                }
            }

        }

        // Styles 4 and 7 give the title's parent its own background drawable; the others keep the
        // layout's background.
        if (titleTextView != null && titleTextView.getParent() != null) {
            if (layoutStyleConfig.getLayoutStyle() == 4) {
                ((ViewGroup) titleTextView.getParent()).setBackground(ContextCompat.getDrawable(context, R.drawable.ad_shape_vertical_style_4_bg));
            } else if (layoutStyleConfig.getLayoutStyle() == 7) {
                ((ViewGroup) titleTextView.getParent()).setBackground(ContextCompat.getDrawable(context, R.drawable.ad_shape_vertical_style_8_bg));
            }
        }

        if (promoteView != null) {
            boolean isSHow = false;
            // SourceType.GDT ads pass their widget_info extra, cast to String, with mode 1; every
            // other case calls mode 0 with an empty string.
            if (qmAd.getPlatform() == SourceType.GDT) {
                HashMap<String, Object> info = qmAd.getExtraInfo();
                if (info != null && info.get("widget_info") != null) {
                    String widget = (String) info.get("widget_info");
                    isSHow = promoteView.showPromote(1, widget);
                } else {
                    isSHow = promoteView.showPromote(0, "");
                }
            } else {
                isSHow = promoteView.showPromote(0, "");
            }
            // When the promote view shows, its bottom margin becomes minus 14dp, overlapping the
            // view below it.
            if (isSHow) {
                RelativeLayout.LayoutParams adInfoLayoutParams = (RelativeLayout.LayoutParams) promoteView.getLayoutParams();
                adInfoLayoutParams.bottomMargin = -KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
            }
        }

    }

    /**
     * Picks the animation object from the layout animation code: 1 and 7 fade, 2 pulses the
     * button, 4 slides, 5 zooms and 8 shakes the ad region. Any other code leaves countDownTimer
     * null, so startAnimation runs nothing for it. Without a config nothing is built.
     */
    public void initAnimation() {
        if (layoutStyleConfig == null) {
            return;
        }
        int animation = layoutStyleConfig.getAnimation();
        if (animation == 1) {
            countDownTimer = new FadeAnimation(buttonContainer);
        } else if (animation == 2) {
            // Style 4 uses 500 for the pulse value, every other style 1300.
            countDownTimer = new PulseAnimation(buttonContainer, flashButton, layoutStyleConfig.getLayoutStyle() == 4 ? 500 : 1300, true);
        } else if (animation == 4) {
            countDownTimer = new SlideAnimation(layoutStyleConfig, titleTextView, bottomRemindContainer, bottomButtonContainer);
        } else if (animation == 5) {
            countDownTimer = new ZoomAnimation(bottomButtonContainer, 1, 800);
        } else if (animation == 7) {
            countDownTimer = new FadeAnimation(adRegionLayout);
        } else if (animation == 8) {
            // Shake parameters: repeat interval 200, radian 10 falling to a minimum of 4.5, and 4
            // cycles.
            int shakeRepeatInterval = 200;
            float radian = 10f;
            int cycleTime = 4;
            float minRadian = 4.5f;
            countDownTimer = new ShakeAnimation.Builder().setRepeatInterval(shakeRepeatInterval).setRadian(radian).setMinRadian(minRadian).setCycleTime(cycleTime).setTargetView(adRegionLayout).build();
        }

    }

    @Override
    public void startAnimation() {
        // Animations run only while the ad is both selected and in the foreground; otherwise the
        // call does nothing.
        if (isSelectedState && isForeground) {
            if (countDownTimer == null) {
                initAnimation();
            }
            if (countDownTimer != null) {
                countDownTimer.start();
            }
            if (qmAd != null && isLiveAd) {
                // The coupon zoom is skipped only when the forbid flag and degraded rendering hold
                // together; the avatar animation is skipped on degraded rendering alone.
                if (liveCouponView != null &&
                        !(AdBusinessConfig.isForbCSJZAnimation() && AdUtil.shouldDegradeRender(adEntity, responseData))) {
                    zoomAnimator = YoYo.with(Techniques.ZoomIn).duration(1000L).playOn(liveCouponView);
                }
                if (liveAvatarView != null && !AdUtil.shouldDegradeRender(adEntity, responseData)) {
                    liveAvatarView.startLiveAnimation();
                }
            }

            if (downloadClickTipView != null) {
                downloadClickTipView.start();
            }
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        super.onResume(owner);
        // Resuming restarts animations, which onStop cancelled.
        startAnimation();
    }

    @Override
    public void onIdleRefresh() {
        // Reloads images at the current box size. A three-image ad with its view returns after
        // loading each picture at a third of the height; if that view is missing it falls through
        // to the single image. With no image URL, a frame URL is derived from the video and
        // applied asynchronously.
        if (responseData.isThreeImage()) {
            if (threeImageView != null) {
                threeImageView.loadImages(adViewEntity.getImageUrls(), 1, 1, false, adWidth, adHeight / 3);
                return;
            }
        }
        if (adImageView != null) {
            if (TextUtils.isEmpty(adViewEntity.getImageUrl1())) {
                ImageUrlLoader.loadVideoFrame(responseData.getVideoUrl(), new Consumer<String>() {
                    @Override
                    public void accept(String imageUrl) {
                        adImageView.setImageURI(imageUrl, adWidth, adHeight);
                    }
                });
            } else {
                adImageView.setImageURI(adViewEntity.getImageUrl1(), adWidth, adHeight);
            }
        }
    }

    /**
     * 移除下载点击提示控件，恢复底部按钮。
     */
    public final void removeDownloadTip() {
        if (downloadClickTipView != null && downloadClickTipView.getParent() != null) {
            if (downloadClickTipView != null) {
                downloadClickTipView.cancel();
                ((ViewGroup) downloadClickTipView.getParent()).removeView(downloadClickTipView);
                this.downloadClickTipView = null;
            }
            bottomButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 样式11下用下载点击提示替换底部按钮。
     */
    public final void showDownloadTip() {
        if (layoutStyleConfig.getLayoutStyle() == 11) {
            bottomButtonContainer.setVisibility(View.INVISIBLE);
            if (downloadClickTipView == null) {
                downloadClickTipView = new DownloadClickTipView(getContext());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                downloadClickTipView.setLayoutParams(layoutParams);
                downloadClickTipView.attachTo((ViewGroup) bottomRemindContainer.getParent(), qmAd.getSpecialButtonText());
            }
        }
    }

    /**
     * Runs after super.onMeasure so the remind area's parent has a measured height. The tip is
     * matched to that height and aligned to the bottom, and setLayoutParams, which requests
     * another layout, is called only when the height changed.
     */
    public final void adjustDownloadTipHeight() {
        if (bottomRemindContainer == null || bottomRemindContainer.getParent() == null || qmAd == null) {
            return;
        }
        if (downloadClickTipView == null || downloadClickTipView.getParent() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloadClickTipView.getLayoutParams();
        int height = ((ViewGroup) bottomRemindContainer.getParent()).getMeasuredHeight();
        if (layoutParams.height != height) {
            layoutParams.height = ((ViewGroup) bottomRemindContainer.getParent()).getMeasuredHeight();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            downloadClickTipView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 匹配广告的应用名、标题或描述中是否包含任一品牌名。
     */
    public final boolean containsBrandName(List<String> brandNameList) {
        if (qmAd != null && TextUtil.isNotEmpty(brandNameList)) {
            String appName = qmAd.getAppName();
            String title = qmAd.getTitle();
            String desc = qmAd.getDesc();
            if (qmAd.getPlatform() == SourceType.CSJ && qmAd.isLiveAd() && TextUtil.isEmpty(appName)) {
                appName = getContext().getString(R.string.ad_csj_live_brand_name);
            }
            for (String brandName : brandNameList) {
                if (TextUtil.isNotEmpty(appName) && appName.contains(brandName)
                        || TextUtil.isNotEmpty(title) && title.contains(brandName)
                        || TextUtil.isNotEmpty(desc) && desc.contains(brandName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The media box is sized before super so this pass already uses the new layout params; the
        // tip height is adjusted after super because it needs measured heights.
        adaptAdImageSize(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustDownloadTipHeight();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every detach releases the ad fully, so reattaching needs a new setAdResponse and
        // setupData.
        releaseView();

    }

    /**
     * Order of teardown: clear needsIdleRefresh, which showAdContent sets, stop observing the
     * lifecycle, stop animations, release exposure tracking and reset the shared selected-show
     * flag. Then the media, shake, product and coupon containers are emptied, rootView is detached
     * so setupData can re-add it, and releaseResources resets per-ad state.
     */
    public void releaseView() {
        needsIdleRefresh = false;
        if (context != null) {
            ((FragmentActivity) context).getLifecycle().removeObserver(this);
        }
        releaseResources2();
        if (adExposureHelper != null) {
            adExposureHelper.release();
        }
        AdManager.getAdStateHolder().setAdSelectedShow(false);
        if (largeVideoContainer != null) {
            largeVideoContainer.removeAllViewsInLayout();
        }
        shakeView = null;
        if (shakeContainer != null) {
            shakeContainer.removeAllViews();
            shakeContainer.setVisibility(View.GONE);
        }
        if (liveProductContainer != null) {
            liveProductContainer.removeAllViews();
            liveProductContainer.setVisibility(GONE);
        }
        if (couponContainer != null) {
            couponContainer.removeAllViews();
            couponContainer.setVisibility(GONE);
        }
        AdUtil.removeFromParent(rootView);
        removeAllViews();
        releaseResources();
    }

    /**
     * Resets state a new ad must not inherit: texts and images are blanked, responseData is
     * dropped so setAdResponse must run again, and the measure caches go back to their initial
     * values so the next measure recomputes the box. The progress bar returns to 100, visibility
     * is restored, view references and bubbles are dropped, the tip is removed and the swipe
     * helper is reset.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        if (titleTextView != null) {
            titleTextView.setText("");
        }
        if (remindTextView != null) {
            remindTextView.setText("");
        }
        if (bottomButtonTextView != null) {
            bottomButtonTextView.setText("");
        }
        if (adImageView != null) {
            adImageView.setImageURI("");
        }
        if (ownerIconView != null) {
            ownerIconView.setImageURI("");
        }
        responseData = null;
        hasStartedVideo = false;
        swipeTriggered = false;
        adHeight = 0;
        adWidth = 0;
        lastHeightSpec = -1;
        lastWidthSpec = -1;
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }

        setVisibility(VISIBLE);

        videoView = null;
        liveCouponView = null;
        bubbleViews.clear();
        removeDownloadTip();
        swipeClickHelper.reset();
    }

    /**
     * Stops the zoom with reset set to true, clears button and coupon animations, stops the
     * avatar's live animation and cancels the tip, without touching bound data.
     */
    @Override
    public void releaseResources2() {
        super.releaseResources2();
        if (zoomAnimator != null) {
            zoomAnimator.stop(true);
        }
        if (buttonContainer != null) {
            buttonContainer.clearAnimation();
        }
        if (liveCouponView != null) {
            liveCouponView.clearAnimation();
        }
        if (liveAvatarView != null) {
            liveAvatarView.stopLiveAnimation();
            liveAvatarView.clearAnimation();
        }
        if (downloadClickTipView != null) {
            downloadClickTipView.cancel();
        }
    }

    /**
     * 通知父布局 重新请求测量、布局。
     */
    public void requestParentLayout() {
        View parentView = this;
        while (true) {
            ViewParent parent = parentView.getParent();
            if (parent == null || !(parent instanceof View)) {
                return;
            }
            if (parent instanceof BaseAdContainerView) {
                parent.requestLayout();
                return;
            }
            parentView = (View) parent;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The selected flag is stored even without an ad, because startAnimation checks it.
        // Selecting also restarts the exposure clock read by the click listener.
        this.isSelectedState = selected;
        if (qmAd == null) {
            return;
        }
        if (selected) {
            this.exposureStartTime = System.currentTimeMillis();
        }
        notifyActiveChanged(selected);
        showShakeView(selected);
    }

    @Override
    public void playVideo() {
        if (qmAd != null) {
            qmAd.startVideo();
        }
    }

    @Override
    public void stopVideo() {
        if (qmAd != null) {
            qmAd.stopVideo();
        }
    }

    /**
     * After the base handling, a placeholder is set on the single image view before any image
     * loads.
     */
    @Override
    public void onAdVisible() {
        super.onAdVisible();
        setupPlaceholder(adImageView);
    }

    /**
     * Clears the touched flag of the first touched bubble only. When bubbles exist, the components
     * report param is "3" after a bubble touch and empty otherwise. The cast relies on bubbleViews
     * holding only BubbleImageView instances from setupBubbleViews.
     */
    public final void updateBubbleTouch() {
        boolean hasClicked = false;
        for (ImageView bubbleView : bubbleViews) {
            BubbleImageView bubbleImageView = (BubbleImageView) bubbleView;
            if (bubbleImageView.isTouched()) {
                bubbleImageView.setTouch(false);
                hasClicked = true;
                break;
            }
        }
        if (bubbleViews.size() > 0) {
            responseData.getQmAdBaseSlot().putReportParam("components", hasClicked ? "3" : "");
        }
    }

    /**
     * Turns download callbacks into progress and label updates on the bottom button. progress is
     * kept between callbacks, so a start after a pause at 40 formats the label with 40 again.
     */
    public class AdDownloadListener implements DownloadCallback {
        public static final String TAG_DOWNLOAD = "DOWNLOAD";
        public static final int MAX_PROGRESS = 100;
        public int progress = 0;

        @Override
        public void onDownloadStart() {
            if (AdManager.isDebug()) {
                LogCat.d(TAG_DOWNLOAD, "onDownloadStart");
            }
            updateDownloadProgress(InsertPageAdView.this, progress, String.format(getResources().getString(R.string.app_downloading), progress));
        }

        @Override
        public void onDownloadActive(int percent, long totalBytes, long currBytes, String fileName, String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG_DOWNLOAD, "onDownloadActive: " + currBytes + "/" + totalBytes);
            }
            progress = percent;
            updateDownloadProgress(InsertPageAdView.this, percent, String.format(getResources().getString(R.string.app_downloading), progress));
        }

        @Override
        public void onInstallStarted(String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG_DOWNLOAD, "onInstallStarted: " + appName);
            }
            // The empty text leaves the current label in place, because updateDownloadState skips
            // empty text, while the bar fills to 100.
            updateDownloadProgress(InsertPageAdView.this, 100, "");
        }

        @Override
        public void onDownloadFailed(int percent, long totalBytes, long currBytes, String fileName, String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG_DOWNLOAD, "onDownloadFailed: " + currBytes + "/" + totalBytes);
            }
            // A failure fills the bar to 100 and shows the retry string.
            updateDownloadProgress(InsertPageAdView.this, 100, getResources().getString(R.string.app_download_retry));
        }

        @Override
        public void onDownloadPaused(int percent, long totalBytes, long currBytes, String fileName, String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG_DOWNLOAD, "onDownloadPaused: " + currBytes + "/" + totalBytes);
            }
            this.progress = percent;
            updateDownloadProgress(InsertPageAdView.this, percent, getResources().getString(R.string.app_download_pause));
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG_DOWNLOAD, "onDownloadFinished: " + fileName);
            }
            updateDownloadProgress(InsertPageAdView.this, 100, getResources().getString(R.string.app_download_complete));
        }

        @Override
        public void onInstalled(String appName) {
            if (AdManager.isDebug()) {
                LogCat.d(TAG_DOWNLOAD, "onInstalled: " + appName);
            }
            updateDownloadProgress(InsertPageAdView.this, 100, getResources().getString(R.string.app_installed));
        }
    }

    /**
     * Empty or null text keeps the previous label; the bar always takes the given progress, and
     * any download tip is removed.
     */
    public final void updateDownloadState(int progress, String text) {
        if (bottomButtonTextView != null && TextUtil.isNotEmpty(text)) {
            bottomButtonTextView.setText(text);
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        removeDownloadTip();
    }

    /**
     * 显示广告内容。
     */
    public void showAdContent() {
        needsIdleRefresh = true;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (responseData.isThreeImage()) {
            if (threeImageView == null) {
                threeImageView = new AdThreeImageView(context);
            }

            threeImageView.setLayoutParams(layoutParams);
            largeVideoContainer.addView(threeImageView);
        } else {
            adImageView.setLayoutParams(layoutParams);
            largeVideoContainer.addView(adImageView);
            adImageView.setVisibility(VISIBLE);
        }

    }

    /**
     * Falls back to images when rendering is degraded or the network does not allow video;
     * otherwise the video view is attached and configured.
     */
    public void renderVideoAd() {
        if (AdUtil.shouldDegradeRender(adEntity, responseData) || !isVideoRenderable()) {
            responseData.setRenderType("adimage");
            showAdContent();
        } else {
            attachVideoView();
            VideoOptions qmVideoOptions = getQmVideoOptions();
            qmAd.bindVideoOptions(qmVideoOptions);
            responseData.setRenderType("adrender");
            countMobileVideoPlay();
        }
    }

    /**
     * Reuses the cached video view and adds it only when it has no parent; returns true only when
     * it was added by this call.
     */
    public boolean attachVideoView() {
        if (qmAd == null || context == null) {
            return false;
        }
        if (videoView == null) {
            videoView = qmAd.getVideoView(context);
        }
        if (videoView != null && videoView.getParent() == null) {
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(videoLayoutParams);
            largeVideoContainer.addView(videoView);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Traced: with auto-play limited, policy 1 is used on a mobile connection where mobile play is
     * allowed, 0 otherwise; without the limit it is 2. Degraded rendering forces 2. Playback is
     * muted, both in the card and on the detail page, and user control is off.
     */
    private VideoOptions getQmVideoOptions() {
        VideoOptions.VideoOptionsBuilder videoOptionsBuilder = new VideoOptions.VideoOptionsBuilder();
        int videoPlayPolicy = 0;
        if (AdUtil.isVideoAutoPlayLimited()) {
            if (NetworkUtil.isMobileConnected()) {
                if (canPlayVideoOnMobile()) {
                    videoPlayPolicy = 1;
                }
            }
        } else {
            videoPlayPolicy = 2;
        }
        videoOptionsBuilder.setAutoPlayPolicy(AdUtil.shouldDegradeRender(adEntity, responseData) ? 2 : videoPlayPolicy);
        videoOptionsBuilder.setAutoPlayMuted(true);
        videoOptionsBuilder.setDetailPageMuted(true);
        videoOptionsBuilder.setEnableUserControl(false);
        VideoOptions qmVideoOptions = videoOptionsBuilder.build();
        return qmVideoOptions;
    }

    /**
     * 移动网络下是否可播放视频。
     */
    public boolean isMobileVideoPlayable() {
        // Requires both the mobile-play permission and an active mobile connection.
        return canPlayVideoOnMobile() && NetworkUtil.isMobileConnected();
    }

    /**
     * 当前网络下是否可渲染视频。
     */
    public boolean isVideoRenderable() {
        // Wi-Fi always allows video; otherwise mobile play must be allowed and active.
        return NetworkUtil.isWifiConnected() || isMobileVideoPlayable();
    }

    /**
     * False for live ads and non-vertical styles; otherwise true only when title, remind area and
     * bottom button container were all found in the layout.
     */
    public boolean isLayoutEligible() {
        if (isLiveAd) {
            return false;
        }
        if (!AdUtil.isVerticalStyle(layoutStyleConfig.getLayoutStyle())) {
            return false;
        }
        return titleTextView != null
                && bottomRemindContainer != null
                && bottomButtonContainer != null;
    }

    /**
     * 按当前广告尺寸重新加载图片。
     */
    public void refreshImageSize() {
        // Loads only into a view that is attached and visible and only when AdUtil.canLoadImage
        // allows it. Each three-image picture gets a third of the height, so a 1200 px box loads
        // three 400 px images; with no image URL a frame URL derived from the video is applied
        // when it arrives.
        if (responseData.isThreeImage()) {
            if (threeImageView != null && threeImageView.getParent() != null && threeImageView.getVisibility() == VISIBLE) {
                if (AdUtil.canLoadImage()) {
                    threeImageView.loadImages(adViewEntity.getImageUrls(), 1, 1, false, adWidth, adHeight / 3);
                }
            }
        } else {
            if (adImageView != null && adImageView.getParent() != null && adImageView.getVisibility() == VISIBLE) {
                if (AdUtil.canLoadImage()) {
                    if (TextUtils.isEmpty(adViewEntity.getImageUrl1())) {
                        ImageUrlLoader.loadVideoFrame(responseData.getVideoUrl(), new Consumer<String>() {
                            @Override
                            public void accept(String imageUrl) {
                                adImageView.setImageURI(imageUrl, adWidth, adHeight);
                            }
                        });
                    } else {
                        adImageView.setImageURI(adViewEntity.getImageUrl1(), adWidth, adHeight);
                    }
                }

            }
        }

    }
}
