/*
 * Shows one ad, either an image or a video, inside a layout that the subclass supplies, and closes
 * it through a callback after a timed delay. Construction inflates the layout and looks up the
 * child views. bindAd then stores the response, entity and listener and calls renderAd, which
 * fills in the text, chooses image or video rendering and wires up click handling. Both render
 * paths size the media with computeAdSize using the subclass bounds. startCloseTimer keeps at most
 * one pending close in timerDisposable. Detaching disposes that timer, drops the listener, and
 * stops and destroys the ad.
 */
package com.torlebex.qmad.ui.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.base.AdLogoView;
import com.torlebex.qmad.ui.base.AdPrivacyInfoView;
import unnamed.SourceType;
import com.torlebex.qmad.ui.base.QMImage;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AdError;
import unnamed.AdResponseWrapper2;
import unnamed.AdClickBinder;
import unnamed.AdStatistics;
import unnamed.AdData;
import unnamed.ResultObserver;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.TimerScheduler;
import unnamed.AdCacheStore;
import unnamed.VideoListener;
import unnamed.PlaybackLimits;
import unnamed.ClickUtil;
import unnamed.AdLinkOpener;
import unnamed.NetworkUtil;
import unnamed.AdClickListener;
import unnamed.AdManager;
import unnamed.CounterStore;
import unnamed.VideoOptions;

/**
 * 听书广告顶部组件基类
 */
public abstract class ReaderVoiceBaseView extends FrameLayout {
    /**
     * Called when the close timer fires. It is set to null on detach, and the timer callback
     * checks for null before using it.
     */
    public CloseListener closeListener;
    public Context context;
    public AdPrivacyInfoView privacyView;
    public AdResponseWrapper2 adResponse;
    public FrameLayout container;
    public View rootView;
    public ConstraintLayout rootLayout;
    public AdEntity adEntity;
    /**
     * 记录点击了的view的id
     */
    public int clickedViewId;

    public AdLogoView logoView;
    public KMImageView adIconView;
    public TextView titleView;
    public TextView descView;
    public TextView downloadView;
    public ImageView coverView;
    /**
     * Pending close timer. startCloseTimer disposes it before scheduling a new one, and
     * onDetachedFromWindow disposes it too.
     */
    public Disposable timerDisposable;
    /**
     * Copied from the response in bindAd. recordVideoPlay returns early while it is null, and
     * canPlayVideoOnMobile returns false.
     */
    public AdDataConfig adDataConfig;

    public ReaderVoiceBaseView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ReaderVoiceBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReaderVoiceBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs from the superclass constructor, so a subclass override executes before the subclass
     * constructor body and must not rely on fields set there. rootView is inflated without being
     * attached; only renderAd adds it to this view.
     */
    public void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), this, false);
        rootLayout = rootView.findViewById(R.id.cl_root);
        container = rootView.findViewById(R.id.fl_container);
        privacyView = rootView.findViewById(R.id.ad_privacy_view);
        ImageView reportView = rootView.findViewById(R.id.iv_report);
        logoView = rootView.findViewById(R.id.iv_logo_view);
        adIconView = rootView.findViewById(R.id.iv_ad_icon);
        titleView = rootView.findViewById(R.id.tv_ad_title);
        descView = rootView.findViewById(R.id.tv_ad_desc);
        downloadView = rootView.findViewById(R.id.rl_ad_bottom_download_layout);
        coverView = rootView.findViewById(R.id.iv_cover);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the report dialog opens once per burst.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                AdUtil.showReportDialog(context, true, false, false, false, adResponse);
            }
        });

    }

    /**
     * Layout inflated by initViews. The report view found there gets a listener with no null
     * check, so the layout must contain it.
     */
    public abstract int getLayoutRes();

    /**
     * The two bounds are the only sizes computeAdSize scales the media against.
     */
    public abstract int getMaxWidth();

    public abstract int getMaxHeight();

    /**
     * Call this after construction. renderAd reads only the fields set here, so a null response or
     * entity leaves the view empty.
     */
    public void bindAd(AdResponseWrapper2 adResponse, AdEntity adEntity, CloseListener closeListener) {
        this.adResponse = adResponse;
        this.closeListener = closeListener;
        this.adEntity = adEntity;
        if (adResponse != null) {
            this.adDataConfig = adResponse.getAdDataConfig();
        }
        renderAd();
    }

    public void renderAd() {
        if (adEntity == null || adResponse == null || adResponse.getQMAd() == null) {
            return;
        }
        AdData adItem = (AdData) adResponse.getQMAd();
        if (adItem == null) {
            return;
        }
        // A view can have only one parent, so rootView is removed from any earlier parent before
        // it is added. This lets renderAd run again on the same instance.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        addView(rootView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adItem.insertAdContainer(this, rootView, layoutParams);
        String title = adItem.getTitle();
        String desc = adItem.getDesc();
        // The title and the description each go through AdUtil.getDisplayText with the other
        // string as the second argument. The flag is true for the title call and false for the
        // description call.
        String finalTitle = AdUtil.getDisplayText(title, desc, true);
        titleView.setText(finalTitle);
        desc = AdUtil.getDisplayText(desc, title, false);
        // For QM ads with interaction type 1, a non-empty app name replaces the description.
        if (adItem.getPlatform() == SourceType.QM && adItem.getInteractionType() == 1) {
            String appName = adItem.getAppName();
            if (!TextUtil.isEmpty(appName)) {
                desc = appName;
            }
        }
        descView.setText(desc);

        List<View> clickableViewList = new ArrayList<>();
        List<View> creativeViewList = new ArrayList<>();

        // The privacy panel and the download wording appear only for interaction type 1 with
        // compliance info. Otherwise the panel is hidden and the button shows the detail text.
        if (adItem.getInteractionType() == 1 && adItem.getComplianceInfo() != null) {
            privacyView.setVisibility(VISIBLE);
            privacyView.setData(adItem.getComplianceInfo());
            privacyView.setMaxPublisherWidth(true);
            downloadView.setText(AdManager.getContext().getString(R.string.ad_click_instant_download));
        } else {
            privacyView.setVisibility(GONE);
            downloadView.setText(AdManager.getContext().getString(R.string.ad_check_detail));
        }

        clickableViewList.add(downloadView);

        //有推广行为的广告，创意元素必须包括下载按钮
        if (adItem.getPlatform() == SourceType.QM) {
            // QM makes the whole root clickable and tags the download view "button". Other
            // platforms also make the cover clickable. In both branches the download view joins
            // the creative list under the same type-1-with-compliance condition.
            clickableViewList.add(rootLayout);
            downloadView.setTag("button");
            if (adItem.getInteractionType() == 1 && adItem.getComplianceInfo() != null) {
                creativeViewList.add(downloadView);
            }
        } else {
            clickableViewList.add(rootLayout);
            clickableViewList.add(coverView);
            if (adItem.getInteractionType() == 1 && adItem.getComplianceInfo() != null) {
                creativeViewList.add(downloadView);
            }
        }
        // The container is cleared before media is added, so a re-render never stacks a second
        // image or video.
        container.removeAllViews();
        bindClickListeners(adItem, clickableViewList, creativeViewList);
        // Material type 1 takes the video path. It falls back to a still cover when AdUtil asks
        // for cover only, or when not on Wi-Fi and canPlayVideoOnMobile refuses. For example, on
        // mobile data with the global count at its limit, the cover shows and the image close
        // timer starts.
        if (adItem.getMaterialType() == 1) {
            if (AdUtil.shouldShowCoverOnly(adEntity, adResponse)
                    || (!NetworkUtil.isWifi() && !canPlayVideoOnMobile())) {
                renderImageAd(adItem, clickableViewList, creativeViewList, true);
                // For GDT a video view is still added to the container. It is hidden with
                // INVISIBLE rather than GONE, so it keeps its layout size under the cover.
                if (adItem.getPlatform() == SourceType.GDT) {
                    View videoView = adItem.getVideoView(context);
                    final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(lp);
                    container.addView(videoView);
                    videoView.setVisibility(INVISIBLE);
                }
                adItem.bindVideoOptions(getQmVideoOptions());
                adItem.onAdRender();
                adItem.onActiveChanged(true);
            } else {
                renderVideoAd(adItem, clickableViewList, creativeViewList);
            }
        } else {
            renderImageAd(adItem, clickableViewList, creativeViewList, false);
            adItem.onAdRender();
            adItem.onActiveChanged(true);
        }
        // With no icon, the description drops its END_OF rule and gets a 16dp start margin
        // instead. Otherwise the icon loads at 26dp square. The cast assumes these views sit in a
        // RelativeLayout.
        if (TextUtils.isEmpty(adItem.getIconUrl())) {
            RelativeLayout.LayoutParams adDescLp = (RelativeLayout.LayoutParams) descView.getLayoutParams();
            adDescLp.removeRule(RelativeLayout.END_OF);
            adDescLp.setMarginStart(KMScreenUtil.getDimensPx(context, R.dimen.dp_16));
            descView.setLayoutParams(adDescLp);
        } else {
            adIconView.setImageURI(adItem.getIconUrl(), KMScreenUtil.getDimensPx(context, R.dimen.dp_26), KMScreenUtil.getDimensPx(context, R.dimen.dp_26));
        }
        // An empty title leaves the icon nothing to sit below, so it is centred vertically
        // instead.
        if (TextUtils.isEmpty(titleView.getText())) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) adIconView.getLayoutParams();
            layoutParams1.removeRule(RelativeLayout.BELOW);
            layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
            adIconView.setLayoutParams(layoutParams1);
        }
        logoView.setLogo(adResponse.getSourceFrom(), adResponse.getPartnerCode(), Position.BOOK_LISTENER_TOP_AD, 1);
        //给点击元素添加点击事件限制
        AdUtil.setClickLimit(Arrays.asList(coverView, rootLayout), adEntity.getConfig().getAdClickLimit());
    }

    /**
     * Centres the video view at the size from computeAdSize. The close timer starts only on
     * completion or error, using the video stay time. The render and active callbacks come before
     * startVideo, and the play is then reported and counted through recordVideoPlay.
     */
    public final void renderVideoAd(AdData adItem, List<View> clickViews, List<View> creativeViews) {
        int[] wh = computeAdSize(adItem);
        View videoView = adItem.getVideoView(context);
        final LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = wh[0];
        layoutParams.height = wh[1];
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
        container.addView(videoView);
        adItem.setVideoListener(new VideoListener() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoResume() {
            }

            @Override
            public void onVideoCompleted() {
                startCloseTimer(true);
            }

            @Override
            public void onVideoError(@NonNull AdError error) {
                startCloseTimer(true);
            }
        });
        adItem.bindVideoOptions(getQmVideoOptions());
        adItem.onAdRender();
        adItem.onActiveChanged(true);
        adItem.startVideo();
        //获取视频播放统计
        AdStatistics.report("adrender", adResponse.getQmAdBaseSlot());
        recordVideoPlay();
    }

    /**
     * Muted autoplay with mobile-network play off. The mobile-data decision has already been made
     * in renderAd through canPlayVideoOnMobile.
     */
    private VideoOptions getQmVideoOptions() {
        VideoOptions.VideoOptionsBuilder videoOptionsBuilder = new VideoOptions.VideoOptionsBuilder();
        videoOptionsBuilder.setAutoPlayPolicy(0);
        videoOptionsBuilder.setMuted(true);
        videoOptionsBuilder.setAutoPlay(true);
        videoOptionsBuilder.setEnableMobileNetworkPlay(false);
        return videoOptionsBuilder.build();
    }

    /**
     * The image source is imgUrl when it is non-empty, else the first entry of imgList. With
     * neither, no view is added and only the close timer starts. isVideoAd picks the statistics
     * event: "adimage" for a video ad shown as its cover, "adrender" otherwise.
     */
    public final void renderImageAd(AdData adItem, List<View> clickViews, List<View> creativeViews, boolean isVideoAd) {
        String imageUrl;
        int imageWidth = 0;
        int imageHeight = 0;
        if (TextUtil.isNotEmpty(adItem.getImgUrl())) {
            imageUrl = adItem.getImgUrl();
            imageWidth = adItem.getImageWidth();
            imageHeight = adItem.getImageHeight();
        } else if (adItem.getImgList().size() > 0) {
            // Entries of imgList are cast to QMImage.
            imageUrl = ((QMImage) adItem.getImgList().get(0)).getImageUrl();
            imageWidth = adItem.getImageWidth();
            imageHeight = adItem.getImageHeight();
        } else {
            startCloseTimer(false);
            return;
        }
        int[] wh = computeAdSize(adItem);

        KMImageView kmImageView = new KMImageView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layoutParams.width = wh[0];
        layoutParams.height = wh[1];
        kmImageView.setLayoutParams(layoutParams);
        kmImageView.setScaleType(ScalingUtils.ScaleType.FIT_XY);
        kmImageView.setPlaceholderImage(R.drawable.img_placeholder_logo);
        kmImageView.setImageURI(imageUrl, imageWidth, imageHeight);
        container.addView(kmImageView);
        startCloseTimer(false);
        if (isVideoAd) {
            //获取图片广告统计
            AdStatistics.report("adimage", adResponse.getQmAdBaseSlot());
        } else {
            AdStatistics.report("adrender", adResponse.getQmAdBaseSlot());
        }
    }

    /**
     * Counts a play only on a mobile network with a config present. It increments both the global
     * counter and the per-ad-unit counter that canPlayVideoOnMobile compares against its limits.
     */
    public final void recordVideoPlay() {
        if (!NetworkUtil.isMobile()) {
            return;
        }
        if (adDataConfig == null) {
            return;
        }
        //移动网络下播放次数
        CounterStore.increment("MOBILE_NETWORK_PLAY_VIDEO_COUNT");
        CounterStore.increment(AdUtil.getVideoPlayCountKey(adDataConfig.getAdUnitId()));
    }

    /**
     * All four conditions must hold: the global mobile play count is below the PlaybackLimits
     * value, this unit's count is below the policy frequency, mobile play is enabled in the
     * config, and the network type code is above 2. For example, a limit of 5 with a count of 5
     * gives false whatever the rest. adEntity itself is not null-checked here.
     */
    public final boolean canPlayVideoOnMobile() {
        if (adDataConfig == null || adEntity.getPolicy() == null || adEntity.getPolicy().getAdUnitPolicy() == null) {
            return false;
        }
        int play_time_count = CounterStore.getCount("MOBILE_NETWORK_PLAY_VIDEO_COUNT");
        int moblie_play_time_limit = PlaybackLimits.getMobileVideoPlayLimit();
        int play_frequency_count = CounterStore.getCount(AdUtil.getVideoPlayCountKey(adDataConfig.getAdUnitId()));
        int play_frequency_alloed = adEntity.getPolicy().getAdUnitPolicy().getMobileNetworkVideoFrequency();
        boolean mobilePlayAble = AdManager.getInstance().getConfig().isMobileVideoPlayEnabled();
        return play_time_count < moblie_play_time_limit && play_frequency_count < play_frequency_alloed && mobilePlayAble && NetworkUtil.getNetworkType() > 2;
    }

    /**
     * The ratio is height over width. It uses the real image dimensions when both are positive,
     * otherwise 1.7778 for vertical media or 0.5625 for other media.
     */
    public final int[] computeAdSize(AdData adItem) {
        int imageWidth = adItem.getImageWidth();
        int imageHeight = adItem.getImageHeight();
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        float ratio = (adItem.isVerticalImage() || adItem.isVerticalVideo()) ? 1.7778F : 0.5625F;
        if (imageWidth > 0 && imageHeight > 0) {
            ratio = imageHeight * 1.0f / imageWidth;
        }
        int w, h;
        // w first holds the height the media would need at full width. With bounds 1000x400 and a
        // 1280x720 image, the ratio is 0.5625 and 562 exceeds 400, so h=400 and
        // w=(int)(400/0.5625)=711. With bounds 1000x600, 562 fits and the result is {1000, 562}.
        w = (int) (maxWidth * ratio);
        if (w >= maxHeight) {
            h = maxHeight;
            w = (int) (maxHeight / ratio);
        } else {
            h = w;
            w = maxWidth;
        }
        return new int[]{w, h};
    }

    /**
     * Replaces any pending close. Without an ad-unit policy it returns after disposing, leaving no
     * timer, so the ad never closes itself. The defaults are 3000 ms after a video and 15000 ms
     * for an image, each overridden by a non-zero policy value read as milliseconds.
     */
    public final void startCloseTimer(final boolean isVideo) {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (adEntity.getPolicy() == null || adEntity.getPolicy().getAdUnitPolicy() == null) {
            return;
        }
        int totalTime = isVideo ? 3 * 1000 : 15 * 1000;
        if (isVideo) {
            if (adEntity.getPolicy().getAdUnitPolicy().getVideoCompleteStayTime() != 0) {
                totalTime = adEntity.getPolicy().getAdUnitPolicy().getVideoCompleteStayTime();
            }
        } else {
            if (adEntity.getPolicy().getAdUnitPolicy().getDisplayTime() != 0) {
                totalTime = adEntity.getPolicy().getAdUnitPolicy().getDisplayTime();
            }
        }
        timerDisposable = TimerScheduler.delay(totalTime, TimeUnit.MILLISECONDS, new ResultObserver<Object>() {

            @Override
            public Object createResult() {
                return new Object();
            }

            @Override
            public void onResult(Object i) {
                super.onResult(i);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * On exposure, stores the current time under KEY_AD_VOICE_TOP_SHOW_TIME. A click records the
     * clicked view's id and, for QM with a non-empty target, opens the link here.
     * AdClickBinder.bind attaches this listener to both view lists.
     */
    public final void bindClickListeners(AdData adData, List<View> clickableViewList, List<View> creativeViewList) {
        AdClickListener adShowClickListener = new AdClickListener() {
            @Override
            public void onADExposed() {
                AdCacheStore.getInstance().putLong("KEY_AD_VOICE_TOP_SHOW_TIME", System.currentTimeMillis());
            }

            @Override
            public void show(View clickView) {

            }

            @Override
            public void onAdClick(View clickView, String targetUrl) {
                if (clickView != null) {
                    clickedViewId = clickView.getId();
                }
                // 自己的广告才通过业务拼接好的地址去打开落地页面
                if (adResponse.getPlatform() == SourceType.QM && TextUtil.isNotEmpty(targetUrl)) {
                    AdLinkOpener.open(context, targetUrl);
                }
            }
        };
        AdClickBinder.bind(adResponse
                , this, clickableViewList, creativeViewList, adShowClickListener);
    }

    /**
     * Disposing the timer stops onClose from firing after detach. The ad's video is stopped before
     * the ad is destroyed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (closeListener != null) {
            closeListener = null;
        }
        if (adResponse != null && adResponse.getQMAd() != null) {
            ((AdData) adResponse.getQMAd()).stopVideo();
            adResponse.getQMAd().destroy();
        }
        // Reset so a later bind does not start with a stale click id.
        clickedViewId = 0;
    }

    public interface CloseListener {
        void onClose();
    }
}
