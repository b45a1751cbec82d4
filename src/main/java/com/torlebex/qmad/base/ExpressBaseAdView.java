/*
 * Abstract base for feed-style ad views. bindAd stores the response package and entity, takes the
 * ad data config, AdData and its download controller from the wrapper, then calls the subclass
 * hooks setupData, setupViews and onAdBound in that order. It also keeps per-view state for
 * exposure and focus timing, an optional countdown timer, an idle handler that runs onIdleRefresh
 * on request, and counters that cap video playback on a mobile network. Lifecycle callbacks pass
 * create, start and destroy to LifecycleAdHelper and track isForeground, while detach and
 * releaseResources reset or free this state.
 */
package com.torlebex.qmad.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.AdViewEntity;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import unnamed.AdBindable;
import unnamed.AdCacheStore;
import unnamed.AdData;
import unnamed.AdManager;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.CounterStore;
import unnamed.DownloadTask;
import unnamed.DrawableScaler;
import unnamed.LifecycleAdHelper;
import unnamed.NetworkUtil;
import unnamed.PlaybackControl;
import unnamed.PlaybackLimits;
import unnamed.TouchTracker;
import unnamed.XmlHierarchyHelper;

/**
 * 信息流baseAdView
 */
public abstract class ExpressBaseAdView extends FrameLayout implements DefaultLifecycleObserver, AdBindable {

    public Context context;

    /**
     * When positive and window focus returns, the elapsed time is written as a duration on the
     * base slot and this is reset to 0. Detach also zeroes it.
     */
    public long focusStartTime;

    public long exposureStartTime;

    public AdResponsePackage adResponse;

    public AdEntity adEntity;

    /**
     * 广告对象
     */
    public AdData qmAd;

    /**
     * 广告位配置
     */
    public AdDataConfig adDataConfig;

    public DownloadTask downloadController;

    /**
     * stopTimer cancels the timer and drops the reference, so later startTimer calls do nothing
     * until a new timer is assigned.
     */
    public PlaybackControl countDownTimer;

    public MessageQueue.IdleHandler idleHandler;

    /**
     * A one-shot request: the idle handler clears it before calling onIdleRefresh, so each set
     * triggers one refresh.
     */
    public boolean needsIdleRefresh;

    public int displayCount;

    /**
     * True from ON_RESUME until ON_STOP; ON_PAUSE leaves it unchanged.
     */
    public boolean isForeground;

    public AdViewEntity adViewEntity = new AdViewEntity();

    public ExpressBaseAdView(@NonNull Context context) {
        this(context, null);
    }

    public ExpressBaseAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressBaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void bindAd(@NonNull AdResponsePackage pAdResponse, AdEntity adEntity) {
        this.adResponse = pAdResponse;

        AdResponseWrapper2 responseWrapper = AdUtil.B(adResponse);
        this.adEntity = adEntity;

        if (responseWrapper != null) {
            this.adDataConfig = responseWrapper.getAdDataConfig();
            Object qmAd = responseWrapper.getQMAd();
            if (qmAd instanceof AdData) {
                this.qmAd = (AdData) qmAd;
                this.downloadController = this.qmAd.getDownloadController();
            }
        }
        // The hooks run after every field above is set, always in this order, so each one can read
        // what the previous one prepared.
        setupData();
        setupViews();
        onAdBound();
    }

    @Override
    public void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 广告渲染完成，可自行处理逻辑
     */
    public abstract void onAdBound();

    /**
     * 初始化view
     */
    public abstract void setupViews();

    /**
     * 获取数据
     */
    public abstract void setupData();

    public abstract int getLayoutRes();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the touch first. TouchTracker then sees the event together with whether it
        // was handled, and that result is returned unchanged.
        boolean handled = super.dispatchTouchEvent(ev);
        TouchTracker.trackTouch(ev, this, handled);
        return handled;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isAdForceStopped() {
        AdResponseWrapper2 responseWrapper = AdUtil.B(adResponse);
        return responseWrapper != null && responseWrapper.isForceStop();
    }

    /**
     * All four checks must pass: total plays today under the global cap, plays at this unit under
     * its frequency, user switch on, and NetworkUtil.getNetworkType() above 2. Example: total 3 of 5 but unit 1
     * of 1 returns false. It requires adEntity and adDataConfig to be non-null.
     */
    public boolean canPlayVideoOnMobile() {
        int playCount = CounterStore.getCount("MOBILE_NETWORK_PLAY_VIDEO_COUNT");
        int videoUnitCount = PlaybackLimits.s();//总次数
        int positionPlayCount = CounterStore.getCount(AdUtil.G(adEntity.getAdUnitId()));//当前位置移动网络下已播放的次数
        int limitCount = adEntity.getPolicy().getAdUnitPolicy()
                .getMobileNetworkVideoFrequency();
        boolean switchOn = AdManager.c().a().o();//用户开关

        LogCat.d("trace 当天播放总次数=%d，总次数=%d，当天 %s 播放次数=%d,当天 %s 次数=%d，用户开关=%b",
                playCount,
                videoUnitCount,
                adDataConfig.getAdUnitId(),
                positionPlayCount,
                adDataConfig.getAdUnitId(),
                limitCount,
                switchOn);
        return playCount < videoUnitCount && positionPlayCount < limitCount && switchOn && NetworkUtil.getNetworkType() > 2;
    }

    /**
     * Configures the placeholder once per image view: the R.id.base_ad_view tag marks views
     * already done, so rebinding keeps the first choice even if the AdManager.c().a().a() check
     * later changes. A missing RoundingParams is created and set so the scaled night drawable can
     * reuse it.
     */
    public void setupPlaceholder(KMImageView imageView) {
        if (imageView == null) {
            return;
        }
        int viewTagKey = R.id.base_ad_view;
        if (imageView.getTag(viewTagKey) == null) {
            RoundingParams placeholderRoundingParams = imageView.getHierarchy().getRoundingParams();
            if (null == placeholderRoundingParams) {
                placeholderRoundingParams = new RoundingParams();
                imageView.getHierarchy().setRoundingParams(placeholderRoundingParams);
            }

            // When true, the xml config colour is set and the night placeholder is scaled by
            // DrawableScaler with that colour, a 0.5 FIT_CENTER scale type and the rounding
            // params. When false, the day logo is used at the same 0.5 FIT_CENTER scale.
            if (AdManager.c().a().a()) {
                imageView.getXmlConfig().d = ContextCompat.getColor(context, R.color.subadv_color_ff262626);
                ScalingUtils.ScaleType placeScaleType = XmlHierarchyHelper.createScaleType(0.5F, ScalingUtils.ScaleType.FIT_CENTER);
                //开启夜间模式 替换 placeholder 图片
                Drawable placeHolder = ContextCompat.getDrawable(getContext(), R.drawable.img_placeholder_logo_reader_night);
                placeHolder = DrawableScaler.scaleDrawable(placeHolder, imageView.getXmlConfig().d,
                        placeScaleType, placeholderRoundingParams, getResources());
                imageView.getHierarchy().setPlaceholderImage(placeHolder, placeScaleType);
            } else {
                imageView.setPlaceholderImage(R.drawable.img_placeholder_logo, 0.5F, ScalingUtils.ScaleType.FIT_CENTER);
            }
            imageView.invalidate();
            imageView.setTag(viewTagKey, new Object());
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The idle handler is installed only when AdUtil.T() returns false.
        if (!AdUtil.T()) {
            addIdleHandler2();
        }
    }

    public void addIdleHandler2() {
        // Returning true keeps the handler for every later idle pass. Each attach stores a new
        // handler in the field, and detach removes the stored one.
        idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (needsIdleRefresh) {
                    needsIdleRefresh = false;
                    onIdleRefresh();
                }
                return true;
            }
        };
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    public void onAdVisible() {
    }

    /**
     * 资源释放
     */
    public void releaseResources() {
        if (adResponse != null && TextUtil.isNotEmpty(adResponse.b())) {
            adResponse.b().clear();
        }
        adResponse = null;
        adDataConfig = null;
        adEntity = null;
        downloadController = null;
        // The video is stopped before the ad is destroyed. Afterwards the bound response, entity,
        // config, controller and ad are all null, so the view needs a new bindAd before it can
        // show an ad again.
        if (qmAd != null) {
            qmAd.stopVideo();
            qmAd.destroy();
        }
        qmAd = null;
        if (adViewEntity != null) {
            adViewEntity.destroy();
        }
    }

    /**
     * idle 状态操作
     */
    public void onIdleRefresh()  {
    }

    /**
     * Despite the name, this increments the bottom-ad show counter, and only when this view's unit
     * id equals the book-bottom position; adDataConfig must be non-null.
     */
    public void resetBottomAdCount() {
        if (Position.BOOK_BOTTOM_AD.getAdUnitId().equals(adDataConfig.getAdUnitId())) {
            CounterStore.increment("KEY_BOTTOM_AD_SHOW_COUNT");
        }
    }

    /**
     * 移动网络下播放视频计数 总次数+1 位置次数+1
     */
    public void countMobileVideoPlay() {
        // Counts only when NetworkUtil.isMobile() is true. The keys are the same global and AdUtil.G
        // per-unit keys that canPlayVideoOnMobile reads.
        if (NetworkUtil.isMobile() && adDataConfig != null) {
            CounterStore.increment("MOBILE_NETWORK_PLAY_VIDEO_COUNT");//视频播放的计数
            CounterStore.increment(AdUtil.G(adDataConfig.getAdUnitId()));
            LogCat.d("trace 移动网络下播放视频 总次数+1 位置次数+1");
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching zeroes the display count and both timing starts, so a reattached view starts
        // fresh, and removes the idle handler so the queue no longer holds this view.
        displayCount = 0;
        if (idleHandler != null) {
            Looper.myQueue().removeIdleHandler(idleHandler);
        }
        focusStartTime = 0;
        exposureStartTime = 0;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        LifecycleAdHelper.handleCreate(this, owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        LifecycleAdHelper.handleDestroy(this, owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        isForeground = true;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        LifecycleAdHelper.handleStart(this, owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        isForeground = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            AdResponseWrapper2 responseWrapper = AdUtil.B(adResponse);
            // Example: focus lost at 10000 and regained at 13500 records a duration of 3500 ms. A
            // zero or negative gap records nothing, but the start is still reset and the entry
            // cached under KEY_AD_LAST_LICK_INFO is still removed.
            if (focusStartTime > 0 && responseWrapper != null && responseWrapper.getQmAdBaseSlot() != null) {
                long playTime = System.currentTimeMillis() - focusStartTime;
                if (playTime > 0) {
                    responseWrapper.getQmAdBaseSlot().A0("duration", playTime + "");
                }
                focusStartTime = 0L;
                AdCacheStore.getInstance().remove("KEY_AD_LAST_LICK_INFO");
            }
        }
    }
}
