/*
 * Runs the reader's bottom ad slot as a timer-driven refresh loop. loadAds registers this object
 * for config and bridge updates; configUpdate stores the AdEntity and calls refreshAdConfig, which
 * configures the loader and calls requestAd. Results return through onAdLoaded or onAdError, which
 * either show the ad or put the slot into a wait state. A single EntranceHandler holds at most one
 * pending message, because scheduleMessage clears the queue before posting, and each fired message
 * requests again. mCurrentState, mCurrentAd and mAdContainer are shared by the callbacks, timers
 * and view helpers, and attachContainer must supply the container before a successful load
 * arrives.
 */
package com.torlebex.qmad.reader;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.torlebex.qmad.base.BottomAdState;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdFreeExtraParams;
import com.torlebex.qmad.ui.AdLayout;
import com.torlebex.qmad.ui.offline.OfflineBottomBannerAdView;
import com.torlebex.qmad.ui.viewstyle.BottomExpressAdView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import unnamed.AdError;
import unnamed.AdLoadListener;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AdStatistics;
import unnamed.AdResponseWrapper2;
import unnamed.AdResponsePackage;
import unnamed.AdFreeStateListener;
import unnamed.AdModule;
import unnamed.AdManager;
import unnamed.AdLogReporter;
import unnamed.AdDownloadListener;
import unnamed.AdViewFactory;
import unnamed.AdConfigListener;
import unnamed.AdEventBus;
import unnamed.BottomAdLoader;
import unnamed.NetworkUtil;

/**
 * 阅读器底部广告
 */
public class ReaderBottomAdEntrance extends AdModule implements AdLoadListener<AdResponsePackage>, AdConfigListener<AdEntity>, AdFreeStateListener, Observer<String> {

    /**
     * Host view supplied by attachContainer and set to null in onDestroy. Each shown ad sits
     * inside an AdLayout child of this view, and removeAdViews and hasOfflineAdView find it by
     * scanning these children.
     */
    public ViewGroup mAdContainer;
    /**
     * Response most recently polled by loadAndShowAd. The click overlay opens it and the
     * MSG_CACHE_CHECK branch tries to refill the loader from it.
     */
    public AdResponsePackage mCurrentAd;

    //默认60s，或者读取广告配置中的展示时间
    public int mDisplayTime = 60 * 1000;

    /**
     * Slot state: REQUEST while a load is running, SHOWING once an ad is displayed, FINISH
     * whenever a timer fires, NOAD or FLOORAD after a failure or under the floor strategy, and
     * LOWAD after a cache refill. isNoAdState groups the last three.
     */
    public BottomAdState mCurrentState = BottomAdState.DEFAULT;

    /**
     * Builds the ad view in createAdView; onDestroy releases it and sets it to null.
     */
    public AdViewFactory mAdViewFactory;

    //广告隐藏时间
    public long mAdHideTime;
    /**
     * Last value passed to onAdVisibilityChanged. Together with mAdHideTime it marks the hidden
     * period that reportAdShow measures; reportAdShow also sets it back to true.
     */
    public boolean isAdShow;

    /**
     * Every timer in this class goes through this handler, so clearing it in scheduleMessage or
     * onDestroy cancels all pending refreshes.
     */
    public final EntranceHandler mHandler;

    /**
     * 广告刷新的handler
     */
    public static class EntranceHandler extends Handler {
        /**
         * Because the reference is soft, a queued message does not keep the entrance strongly
         * reachable. handleMessage does nothing once the reference has been cleared.
         */
        public SoftReference<ReaderBottomAdEntrance> mEntrance;//持有软引用

        public EntranceHandler(ReaderBottomAdEntrance adEntrance) {
            mEntrance = new SoftReference<>(adEntrance);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ReaderBottomAdEntrance readerBottomAdEntrance = mEntrance.get();
            if (readerBottomAdEntrance != null) {
                // Every message first sets the state to FINISH, whichever branch runs next. A
                // refill in the MSG_CACHE_CHECK branch then overrides it with LOWAD.
                readerBottomAdEntrance.mCurrentState = BottomAdState.FINISH;
                if (LogCat.isLogDebug()) {
                    LogCat.d("zjw 底部定时器计时结束 mCurrentState=" + readerBottomAdEntrance.mCurrentState.name());
                }
                // These six messages only request again. requestAd itself checks the skip
                // conditions, the network and whether a load is already running.
                switch (msg.what) {
                    case MSG_REFRESH_CACHE:
                    case MSG_FLOOR_REFRESH:
                    case MSG_NO_FILL_RETRY:
                    case MSG_CLICK_REFRESH:
                    case MSG_CLOSE_REFRESH:
                    case MSG_DOWNLOAD_RETRY: {
                        requestAdOf(readerBottomAdEntrance);
                        break;
                    }
                    // When the loader can refill from the current ad, the slot stays LOWAD and
                    // waits for the strategy interval before MSG_REFRESH_CACHE. An interval of 0
                    // or less falls back to 60 000 ms. With no current ad, or if the refill fails,
                    // a normal request is made.
                    case MSG_CACHE_CHECK: {
                        boolean filled = false;
                        if (getCurrentAdOf(readerBottomAdEntrance) != null) {
                            filled = readerBottomAdEntrance.mAdLoader.fillFromCache(getCurrentAdOf(readerBottomAdEntrance));
                        }
                        if (filled) {
                            setAdStateOf(readerBottomAdEntrance, BottomAdState.LOWAD);
                            int requestTime = readerBottomAdEntrance.adStrategy.getIntervalTime();
                            readerBottomAdEntrance.scheduleMessage(MSG_REFRESH_CACHE, requestTime > 0 ? requestTime : 60 * 1000);
                            if (LogCat.isLogDebug()) {
                                LogCat.d("zjw 底部命中库存控制策略 mCurrentState=" +
                                        getAdStateOf(readerBottomAdEntrance).name() + ",requestTime=" + readerBottomAdEntrance.adStrategy.getIntervalTime());
                            }
                        } else {
                            requestAdOf(readerBottomAdEntrance);
                        }
                        break;
                    }
                    case MSG_NO_NETWORK_RETRY: {
                        // While offline, the shown AdLayout is swapped for the cached view and the
                        // check repeats every 60 000 ms. Once the network is back, a real request
                        // replaces the loop.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            if (LogCat.isLogDebug()) {
                                LogCat.d("zjw", "底部无网状态");
                            }
                            readerBottomAdEntrance.removeAdViews();
                            readerBottomAdEntrance.addCachedAdView();
                            readerBottomAdEntrance.scheduleMessage(MSG_NO_NETWORK_RETRY, 60 * 1000);
                        } else {
                            requestAdOf(readerBottomAdEntrance);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 广告展示计时
     */
    public static final int MSG_REFRESH_CACHE = 1;

    /**
     * 底价广告展示计时
     */
    public static final int MSG_FLOOR_REFRESH = 2;

    /**
     * 广告无填充计时
     */
    public static final int MSG_NO_FILL_RETRY = 3;

    /**
     * 点击广告刷新
     */
    public static final int MSG_CLICK_REFRESH = 4;

    /**
     * 关闭广告刷新
     */
    public static final int MSG_CLOSE_REFRESH = 5;

    /**
     * 无网络刷新
     */
    public static final int MSG_NO_NETWORK_RETRY = 6;

    /**
     * 下载状态刷新
     */
    public static final int MSG_DOWNLOAD_RETRY = 7;

    /**
     * 库存控制策略检查
     */
    public static final int MSG_CACHE_CHECK = 0;

    /**
     * The loader is created before setListener so load results reach this object. Both event bus
     * keys deliver their strings to onChanged for as long as the observers stay registered.
     */
    public ReaderBottomAdEntrance(FragmentActivity activity) {
        super(activity);
        mHandler = new EntranceHandler(this);
        mAdViewFactory = new AdViewFactory();
        mAdLoader = new BottomAdLoader(mContext);
        mAdLoader.setListener(this);
        AdEventBus.getInstance().with("bottomAdClose", String.class).observeForever(this);
        AdEventBus.getInstance().with("bottomAdClick", String.class).observeForever(this);
    }

    /**
     * 添加广告view的LayoutParams：FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
     *
     * @param adViewGroup
     */
    public final void addAdLayout(ViewGroup adViewGroup) {
        //广告view可能带着原来的父容器
        if (adViewGroup.getParent() != null && adViewGroup.getParent() instanceof ViewGroup) {
            ((ViewGroup) adViewGroup.getParent()).removeAllViews();
        }
        // The check just above clears every child of the old parent, not only this view. The
        // wrapper fills the container.
        AdLayout adLayout = new AdLayout(mContext);
        adLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reads adEntity.getConfig() without a null check, so a config must be set first. An empty
        // value counts as "0", and scroll triggering is enabled only for "0". For example, "1"
        // gives false and "" gives true.
        String triggerAdInScrollingEnable = adEntity.getConfig().getTriggerAdEnable();
        if (TextUtils.isEmpty(triggerAdInScrollingEnable)) {
            triggerAdInScrollingEnable = "0";
        }
        adLayout.setTriggerAdInScrollingEnable("0".equals(triggerAdInScrollingEnable));
        adLayout.addView(adViewGroup);
        mAdContainer.addView(adLayout);
        if (AdManager.isDebugMode()) {
            LogCat.d("zjw 添加底部广告view");
        }
    }

    /**
     * Adds nothing when the cache has no view for key 1. Unlike addAdLayout, the wrapper always
     * has scroll triggering turned off.
     */
    public final void addCachedAdView() {
        ViewGroup cachedView = adCache.getAdView(1);
        if (cachedView != null) {
            //广告view可能带着原来的父容器
            if (cachedView.getParent() != null && cachedView.getParent() instanceof ViewGroup) {
                ((ViewGroup) cachedView.getParent()).removeAllViews();
            }
            AdLayout adLayout = new AdLayout(mContext);
            adLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //本地兜底广告不支持滑动触发上报
            adLayout.setTriggerAdInScrollingEnable(false);
            adLayout.addView(cachedView);
            mAdContainer.addView(adLayout);
        }
    }

    /**
     * 有缓存且尚未添加离线广告时，展示缓存广告
     */
    public boolean showCachedAdIfNeeded() {
        // Runs only when a cache object exists and no offline banner is already inside the
        // container. It returns true even if the cache then yields no view, so callers still
        // schedule the no-network retry.
        if (adCache != null && !hasOfflineAdView()) {
            removeAdViews();
            addCachedAdView();
            return true;
        }
        return false;
    }

    /**
     * 创建一个点击事件覆盖层
     * 添加上一层template view LayoutParams {width:20dp,height:8dp,gravity:BOTTOM|RIGHT}
     */
    public final void addClickOverlay() {
        if (mAdContainer != null) {
            // The work is posted so that mAdContainer.getHeight() is read after layout; read
            // earlier, it could still be 0.
            mAdContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        View adView = new View(mContext);
                        int dp20 = AdUtil.dp(20);
                        int dp8 = AdUtil.dp(8);
                        FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(dp20, dp8);
                        // The 20×8 dp view is placed on the activity's content root at the
                        // bottom-right corner. It is lifted from the bottom by the container's
                        // height, so it sits above that height band.
                        adLp.bottomMargin = mAdContainer.getHeight();
                        adLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        adView.setLayoutParams(adLp);
                        ViewGroup viewContainer = mContext.findViewById(android.R.id.content);
                        viewContainer.addView(adView);
                        adView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicks do nothing until an ad has been polled into mCurrentAd.
                                if (mCurrentAd != null) {
                                    AdResponseWrapper2 adResponseWrapper = AdUtil.getResponseWrapper(mCurrentAd);
                                    AdUtil.openAdPage(mContext, true, true, true, false, adResponseWrapper);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void configUpdate(Position position, String bookId, AdEntity adConfig) {
        // Updates for other positions are ignored. A null config is still stored, which makes
        // isAdListEmpty and isRequestSkipped true, but it triggers no refresh.
        if (position == Position.BOOK_BOTTOM_AD) {
            this.adEntity = adConfig;
            if (adConfig != null) {
                refreshAdConfig();
            }
        }
    }

    /**
     * 开始倒计时展示广告
     */
    public void scheduleShowAd() {
        // The show report is sent only when a config exists. The display timer uses the strategy
        // interval, not mDisplayTime, and falls back to 60 000 ms when the interval is 0 or less.
        if (adEntity != null) {
            onAdShow(adEntity, mCurrentAd);
        }
        mCurrentState = BottomAdState.SHOWING;
        int refreshTime = adStrategy.getIntervalTime();
        if (refreshTime <= 0) {
            refreshTime = 60 * 1000;
        }
        if (LogCat.isLogDebug()) {
            LogCat.d("zjw 底部动态adLoad计算展示时间=%d，mCurrentState=%s", refreshTime, mCurrentState.name());
        }
        scheduleMessage(MSG_REFRESH_CACHE, refreshTime);
    }

    public ViewGroup createAdView() {
        // In debug mode a build failure is rethrown. Otherwise it is swallowed and null is
        // returned, which makes loadAndShowAd skip displaying the ad and starting its timer.
        try {
            if (adEntity != null) {
                return mAdViewFactory.create(mContext, mCurrentAd, adEntity).getmAdFrameLayout();
            }
        } catch (Exception e) {
            if (AdManager.isDebugMode()) {
                throw e;
            }
        }
        return null;
    }

    public BottomAdState getAdState() {
        return mCurrentState;
    }

    /**
     * 加载广告并展示
     */
    public final void loadAndShowAd() {
        // If nothing is queued, no view, state or timer changes.
        mCurrentAd = mAdLoader.pollAdResponse();
        if (mCurrentAd != null) {
            // A false result means no AdLayout was present, so this is treated as the first bottom
            // ad and the wrapper is flagged before the view is built.
            boolean isRemove = removeAdViews();
            if (!isRemove) {
                //满足首次请求底部广告
                AdResponseWrapper2 adResponseWrapper = AdUtil.getResponseWrapper(mCurrentAd);
                if (adResponseWrapper != null) {
                    adResponseWrapper.setIsFirstLoadAdBottom(true);
                }
            }
            AdResponseWrapper2 adResponseWrapper = AdUtil.getResponseWrapper(mCurrentAd);
            // By this point the previous ad view has already been removed, so returning here
            // leaves the container without an ad and with no new timer.
            if (adResponseWrapper == null || adResponseWrapper.getQMAd() == null) {
                return;
            }
            ViewGroup adView = createAdView();
            if (adView != null) {
                // The order is: attach the view, start the display timer, then attach the download
                // listener. A later download event replaces the display timer, because
                // scheduleMessage clears the queue.
                addAdLayout(adView);
                scheduleShowAd();
                //下载监听
                setDownloadListener(adView);
            }
        }
    }

    /**
     * 判断消息队列是否空闲
     */
    public final boolean isHandlerIdle() {
        // A null handler counts as busy, not idle, so resumeAdIfNeeded will not request. The list
        // covers all eight message codes defined above.
        if (mHandler == null) {
            return false;
        }
        return !mHandler.hasMessages(MSG_NO_FILL_RETRY) &&
                !mHandler.hasMessages(MSG_FLOOR_REFRESH) &&
                !mHandler.hasMessages(MSG_REFRESH_CACHE) && !mHandler.hasMessages(MSG_CACHE_CHECK)
                && !mHandler.hasMessages(MSG_CLOSE_REFRESH) && !mHandler.hasMessages(MSG_CLICK_REFRESH)
                && !mHandler.hasMessages(MSG_NO_NETWORK_RETRY) && !mHandler.hasMessages(MSG_DOWNLOAD_RETRY);
    }

    public boolean isAdBlocked() {
        // The block check uses the bottom position's unit id, the current bookId and, when
        // available, the entity's policy.
        AdFreeExtraParams extraParams = new AdFreeExtraParams();
        if (adEntity != null && adEntity.getPolicy() != null) {
            extraParams.setAdPolicy(adEntity.getPolicy());
        }
        return AdManager.getAdBridge().checkBlocked(Position.BOOK_BOTTOM_AD.getAdUnitId(), bookId, extraParams);
    }

    public final boolean isNoAdState() {
        return mCurrentState == BottomAdState.NOAD || mCurrentState == BottomAdState.LOWAD || mCurrentState == BottomAdState.FLOORAD;
    }

    //判断是否已经添加了离线广告
    public final boolean hasOfflineAdView() {
        // Searches only one level inside each AdLayout. An offline banner nested deeper is not
        // found.
        if (mAdContainer != null) {
            for (int i = 0; i < mAdContainer.getChildCount(); i++) {
                View view = mAdContainer.getChildAt(i);
                if (view instanceof AdLayout) {
                    ViewGroup viewGroup = (AdLayout) view;
                    for (int j = 0; j < viewGroup.getChildCount(); j++) {
                        if (viewGroup.getChildAt(j) instanceof OfflineBottomBannerAdView) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    //返回刷新计时的广告是否要显示
    public final boolean shouldShowAd() {
        // The checks run in order: offline returns true after trying the cached view; an empty
        // flow returns false; a running load polls and shows the queued response and returns true;
        // customAnimation 0 returns true; a no-ad state removes the view and returns false;
        // otherwise the result is the container's visibility.
        if (mAdLoader != null && !isAdBlocked()) {
            if (!NetworkUtil.isNetworkAvailable()) {
                if (showCachedAdIfNeeded()) {
                    scheduleMessage(MSG_NO_NETWORK_RETRY, 60 * 1000);
                }
                return true;
            }
            if (isAdListEmpty()) {
                return false;
            }
            if (mAdLoader.isLoading()) {
                loadAndShowAd();
                return true;
            }
            if (customAnimation == 0) {
                return true;
            }
            //底部广告显示条件，判断当前广告展示的状态是不是缓存广告/底价广告/无填充广告
            if (isNoAdState()) {
                removeAdViews();
                return false;
            }
            boolean visible = mAdContainer != null && mAdContainer.getVisibility() == View.VISIBLE;
            // A hidden container also loses its ad view, so a later show must load a fresh one.
            if (!visible) {
                removeAdViews();
            }
            return visible;
        }
        return false;
    }

    public boolean updateAdVisibility() {
        // Passes the decision to onAdVisibilityChanged so the hidden-time tracking follows what
        // shouldShowAd decided.
        boolean shouldShow = shouldShowAd();
        onAdVisibilityChanged(shouldShow);
        return shouldShow;
    }

    /**
     * 刷新广告配置
     *
     */
    public final void refreshAdConfig() {
        // Expects adEntity, its flow and, when the list is non-empty, the policy chain to be
        // non-null; both callers check adEntity first. A display time of 0 or less becomes 60 000
        // ms. The loader is updated before any request is made.
        List<List<AdDataConfig>> flows = adEntity.getFlow().getList();
        if (flows != null && flows.size() > 0) {
            mDisplayTime = adEntity.getPolicy().getAdUnitPolicy().getDefaultPolicy().getDisplayTime();
            if (mDisplayTime <= 0) {
                mDisplayTime = 60 * 1000;
            }
        }
        mAdLoader.setAdEntity(adEntity);
        mAdLoader.setPosition(adPosition);
        if (!isRequestSkipped()) {
            requestAd();
        }
    }

    /**
     * Clears every pending message before posting, so only one timer exists at a time. For
     * example, a click refresh cancels a pending MSG_REFRESH_CACHE. The delay is in milliseconds.
     */
    public void scheduleMessage(int what, int delayMillis) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public final void requestAd() {
        if (isRequestSkipped()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable()) {
            // Skips the request while a load is running or when canRequestAd refuses. REQUEST is
            // set just before loadAd so that resumeAdIfNeeded will not start a second load.
            if (!mAdLoader.isLoading() && canRequestAd()) {
                if (LogCat.isLogDebug()) {
                    LogCat.d("zjw 请求广告 mCurrentState=" + mCurrentState.name());
                }
                mCurrentState = BottomAdState.REQUEST;
                mAdLoader.loadAd();
            }
        } else {
            //无网直接请求缓存兜底
            if (LogCat.isLogDebug()) {
                LogCat.d("zjw", "底部无网状态");
            }
            // When offline, no request is made. The retry timer starts only if the cached view was
            // actually considered.
            if (showCachedAdIfNeeded()) {
                scheduleMessage(MSG_NO_NETWORK_RETRY, 60 * 1000);
            }
        }
    }

    /**
     * These static helpers let the nested static handler act on the entrance it got from its soft
     * reference.
     */
    public static void requestAdOf(ReaderBottomAdEntrance readerBottomAdEntrance) {
        readerBottomAdEntrance.requestAd();
    }

    public static void addCachedAdViewOf(ReaderBottomAdEntrance readerBottomAdEntrance) {
        readerBottomAdEntrance.addCachedAdView();
    }

    public static boolean removeAdViewsOf(ReaderBottomAdEntrance readerBottomAdEntrance) {
        return readerBottomAdEntrance.removeAdViews();
    }

    public static AdResponsePackage getCurrentAdOf(ReaderBottomAdEntrance readerBottomAdEntrance) {
        return readerBottomAdEntrance.mCurrentAd;
    }

    public static BottomAdState getAdStateOf(ReaderBottomAdEntrance readerBottomAdEntrance) {
        return readerBottomAdEntrance.mCurrentState;
    }

    public static BottomAdState setAdStateOf(ReaderBottomAdEntrance readerBottomAdEntrance, BottomAdState adState) {
        readerBottomAdEntrance.mCurrentState = adState;
        return adState;
    }

    public static ViewGroup getAdContainerOf(ReaderBottomAdEntrance readerBottomAdEntrance) {
        return readerBottomAdEntrance.mAdContainer;
    }

    public boolean isAdListEmpty() {
        // Also true when the flow list is null or empty; getFlow() itself must not be null.
        return adEntity == null || TextUtil.isEmpty(adEntity.getFlow().getList());
    }

    @Override
    public void onAdError(@NonNull AdError adError) {
        // The failure is reported first. Under the floor strategy (type 1), the next request waits
        // for the interval, or 60 000 ms when it is 0 or less. Otherwise, when online, the retry
        // waits mDisplayTime. When offline, no state change and no timer happen here.
        reportRequestFail(adError);
        if (adStrategy.getStrategyType() == 1) {
            //触发底价策略,等待n秒后调用进行下次请求
            mCurrentState = BottomAdState.FLOORAD;
            int requestTime = adStrategy.getIntervalTime();
            requestTime = requestTime > 0 ? requestTime : 60 * 1000;
            scheduleMessage(MSG_FLOOR_REFRESH, requestTime);
        } else if (NetworkUtil.isNetworkAvailable()) {
            mCurrentState = BottomAdState.NOAD;
            scheduleMessage(MSG_NO_FILL_RETRY, mDisplayTime);
            if (LogCat.isLogDebug()) {
                LogCat.d("zjw 底部广告请求失败，无填充，" + " 下次请求时间=%d，mCurrentState=%s", mDisplayTime, mCurrentState.name());
            }
        }
    }

    @Override
    public void onAdLoaded(@NonNull List<AdResponsePackage> list) {
        // Under the floor strategy even a successful load is not shown; the next request waits for
        // the interval. Otherwise the ad is shown only if the container is visible. mAdContainer
        // must be attached before this runs.
        if (adStrategy.getStrategyType() == 1) {
            //触发底价策略,等待n秒后调用进行下次请求
            mCurrentState = BottomAdState.FLOORAD;
            int requestTime = adStrategy.getIntervalTime();
            requestTime = requestTime > 0 ? requestTime : 60 * 1000;
            scheduleMessage(MSG_FLOOR_REFRESH, requestTime);
            if (LogCat.isLogDebug()) {
                LogCat.d("zjw 底部广告请求成功，触发底价策略 下次请求时间=%d，mCurrentState=%s", requestTime, mCurrentState.name());
            }
        } else {
            //可见状态外的不进行展示
            if (mAdContainer.getVisibility() == View.VISIBLE) {
                loadAndShowAd();
            } else {
                // No timer is scheduled, so the handler is idle and resumeAdIfNeeded can request
                // again on the next resume or free-mode change.
                mCurrentState = BottomAdState.FINISH;
            }
        }
    }

    @Override
    public boolean isRequestSkipped() {
        // Also true after onDestroy, because the loader is set to null there.
        return isAdListEmpty() || mAdLoader == null || isAdBlocked();
    }

    @Override
    public void registerAdListener() {
        // Registers for bottom-position config updates for the current book, which arrive in
        // configUpdate.
        AdManager.getConfigManager().addConfigListener(bookId, this, Position.BOOK_BOTTOM_AD);
    }

    @Override
    public void unregisterAdListener() {
        AdManager.getConfigManager().removeConfigListener(Position.BOOK_BOTTOM_AD, this);
    }

    public final void onAdVisibilityChanged(boolean isVisible) {
        // The hide time is recorded on a visible-to-hidden change. A hidden-to-visible change
        // reports the hidden period. For example, hidden at 1000 ms and shown again at 6000 ms
        // gives a duration of 5000.
        if (!isVisible && isAdShow) {
            mAdHideTime = System.currentTimeMillis();
        }
        if (isVisible && !isAdShow) {
            reportAdShow();
        }
        isAdShow = isVisible;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogCat.isLogDebug()) {
            if (mCurrentState != null) {
                LogCat.d("zjw 从后台返回前台 mCurrentState=%s", mCurrentState.name());
            }
        }
        // After returning to the foreground, a request is made only if nothing is pending.
        resumeAdIfNeeded();
    }

    public final void resumeAdIfNeeded() {
        // The check requires an idle loader, no pending timer, a config and a state other than
        // REQUEST, so it never stacks a request on top of a scheduled refresh.
        if (mAdLoader != null && !mAdLoader.isLoading() && isHandlerIdle()) {
            if (canRequestAd() && adEntity != null && mCurrentState != BottomAdState.REQUEST) {
                requestAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Any open hidden period is reported before the views and the loader go away. Clearing the
        // handler afterwards stops queued messages from reaching an entrance with a null loader or
        // container.
        super.onDestroy();
        reportAdShow();
        removeAdViews();
        if (mAdLoader != null) {
            mAdLoader.destroy();
            mAdLoader = null;
        }
        if (mAdViewFactory != null) {
            mAdViewFactory.release();
            mAdViewFactory = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        mAdContainer = null;
        mCurrentAd = null;
        AdManager.getConfigManager().removeConfigListener(Position.BOOK_BOTTOM_AD, this);
        AdManager.getAdBridge().removeBridgeListener(Position.BOOK_BOTTOM_AD, this);
        AdEventBus.getInstance().remove("bottomAdClose");
        AdEventBus.getInstance().remove("bottomAdClick");
    }

    @Override
    public void onPause() {
        super.onPause();
        reportAdShow();
    }

    /**
     * Removes only the first AdLayout found and returns true. Returns false when there is no
     * container or no wrapper.
     */
    public final boolean removeAdViews() {
        if (mAdContainer != null) {
            for (int i = 0; i < mAdContainer.getChildCount(); i++) {
                View view = mAdContainer.getChildAt(i);
                if (view instanceof AdLayout) {
                    mAdContainer.removeView(view);
                    return true;
                }
            }
        }
        return false;
    }

    public final void reportAdShow() {
        // Reports only when a hide time was recorded. The duration runs from the moment the ad was
        // hidden until now. Resetting the time and setting isAdShow prevents the same period from
        // being reported twice.
        if (mAdHideTime > 0 && adEntity != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("adunitid", adEntity.getAdUnitId());
            data.put("abtestgroupid", adEntity.getAbTestGroupId());
            data.put("canarygroupid", adEntity.getCanaryGroupId());
            data.put("policyid", adEntity.getPolicy_ids());
            // getFlow() and getConfig() are read without null checks, so both must exist when a
            // hide time has been recorded.
            data.put("flowgroupid", adEntity.getFlow().getFlowGroupId());
            data.put("scene", adEntity.getScene());
            data.put("adformat", adEntity.getConfig().getAdFormat());
            data.put("matchab", adEntity.getMatchAb());
            data.put("bookid", bookId);
            data.put("duration", String.valueOf(System.currentTimeMillis() - mAdHideTime));
            AdStatistics.report("reader_bottom_noad_show", data);

            mAdHideTime = 0;
            isAdShow = true;
        }
    }

    @Override
    public void onFreeModeChanged(boolean isFree) {
        super.onFreeModeChanged(isFree);
        // Resumes only when free mode ends; entering free mode leaves the timers as they are.
        if (!isFree) {
            resumeAdIfNeeded();
        }
    }

    public final void reportRequestFail(AdError adError) {
        // Sent even when adError is null; in that case the error field is left out.
        HashMap<String, String> data = new HashMap<>();
        data.put("class", getClass().getName());
        if (adError != null) {
            data.put("error", adError.getCode() + " " + adError.getMessage());
        }
        AdLogReporter.report("reader_bottom", "req_ad_fail", data);
    }

    @Override
    public void loadAds(String bookId) {
        // Removing each listener before adding it again keeps the registrations unique and binds
        // them to the new bookId.
        this.bookId = bookId;
        AdManager.getConfigManager().removeConfigListener(Position.BOOK_BOTTOM_AD, this);
        AdManager.getConfigManager().addConfigListener(bookId, this, Position.BOOK_BOTTOM_AD);
        AdManager.getAdBridge().removeBridgeListener(Position.BOOK_BOTTOM_AD, this);
        AdManager.getAdBridge().addBridgeListener(bookId, this, Position.BOOK_BOTTOM_AD);
    }

    @Override
    public void onAdTypeChanged(String adUnitId, String bookId, boolean isFreeAd, HashMap<String, String> hashMap) {
        // Refreshes only when leaving the ad-free type and a config is already stored.
        if (!isFreeAd && adEntity != null) {
            refreshAdConfig();
        }
    }

    @Override
    public void setCustomAnimation(int customAnimation) {
        this.customAnimation = customAnimation;
    }

    /**
     * 设置广告下载监听
     *
     * @param adView
     */
    public final void setDownloadListener(View adView) {
        // Only BottomExpressAdView gets a listener. A download start waits 2 minutes in debug mode
        // or 5 minutes otherwise; pause, failure and finish wait 10 000 ms. Each replaces whatever
        // timer is pending.
        if (adView instanceof BottomExpressAdView) {
            ((BottomExpressAdView) adView).setDownLoadListener(new AdDownloadListener() {
                @Override
                public void onDownloadStart() {
                    //循环检测
                    if (AdManager.isDebugMode()) {
                        scheduleMessage(MSG_DOWNLOAD_RETRY, 2 * 60 * 1000);
                    } else {
                        scheduleMessage(MSG_DOWNLOAD_RETRY, 5 * 60 * 1000);
                    }
                }

                @Override
                public void onDownloadPause() {
                    scheduleMessage(MSG_DOWNLOAD_RETRY, 10 * 1000);
                }

                @Override
                public void onDownloadFailed() {
                    scheduleMessage(MSG_DOWNLOAD_RETRY, 10 * 1000);
                }

                @Override
                public void onDownloadFinished() {
                    scheduleMessage(MSG_DOWNLOAD_RETRY, 10 * 1000);
                }
            });
        }
    }

    public void attachContainer(ViewGroup viewGroup) {
        // The container must be set before the overlay is added, because addClickOverlay does
        // nothing while it is null.
        mAdContainer = viewGroup;
        //底部广告，创建一个点击事件的覆盖层
        addClickOverlay();
    }

    @Override
    public void onChanged(String s) {
        if ("bottomAdClose".equals(s)) {
            // The refresh delay defaults to 30 000 ms. A positive closeAdTime from the config is
            // used directly as milliseconds.
            removeAdViews();
            int delay = 30 * 1000;
            if (adEntity != null && adEntity.getConfig() != null) {
                int closeTime = adEntity.getConfig().getCloseAdTime();
                if (closeTime > 0) {
                    delay = closeTime;
                }
            }
            scheduleMessage(MSG_CLOSE_REFRESH, delay);
            if (LogCat.isLogDebug()) {
                LogCat.d("zjw 手动关闭广告，刷新时间=%d，mCurrentState=%s", delay,
                        mCurrentState.name());
            }
            HashMap<String, String> map = new HashMap<>(1);
            map.put("action", "hideBottomAd ");
            // Logs the manual hide through the ad log reporter.
            AdLogReporter.report("ReaderAdManager", "", map);
        } else if ("bottomAdClick".equals(s)) {
            // Without a config the click refresh delay is 10 000 ms. Otherwise the configured
            // value in seconds is converted to milliseconds.
            int refreshTime = adEntity != null ? adEntity.getConfig().getBottomRefreshSecond() * 1000 : 10 * 1000;
            // This replaces any pending timer. A configured value of 0 seconds gives a delay of 0,
            // so the refresh fires right away. Unlike the close branch, it reads getConfig()
            // without a null check.
            scheduleMessage(MSG_CLICK_REFRESH, refreshTime);
        }
    }

}
