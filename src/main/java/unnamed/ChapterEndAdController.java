/*
 * Decides, each time a page turn passes through the interceptor chain, whether to insert an
 * end-of-chapter ad view. It keeps daily counts of forced-stay and interstitial displays, a
 * chapter-gap count and the reading time at the last display, and persists each in the default
 * key-value cache so they survive restarts. Config arrives through configUpdate, which runs
 * loadPolicy and then updateAdLoader. intercept runs evaluateChain for day rollover, daily caps
 * and first-display timing, then checkIntervals to decide whether to request material and whether
 * to pick a cached ad, then selectAd and showAd to build the view and update counters. Loader
 * success and failure callbacks both run applyStrategy.
 */
package unnamed;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.torlebex.qmad.entity.LowReplacementData;
import com.torlebex.qmad.entity.SelfOperatorAd;
import com.torlebex.qmad.model.entity.AdCacheViewEntity;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.ad.QMRewardedAdListener;
import com.torlebex.qmad.qmsdk.adapter.baidu.BaiduRewarInterstitialAd;
import com.torlebex.qmad.qmsdk.config.AdConfigListener;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.dispatch.QMAdDispatch;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.InterstitialConfig;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 阅读器 章末广告控制器；
 */
public class ChapterEndAdController  extends AdControllerBase implements ChainInterceptor, QMAdLoadListener<AdResponseWrapper>, AdConfigListener<AdEntity> {
    public static final String TAG = "chapter_end_wzq";
    /**
     * 章前广告加载器
     */
    public ChapterFrontAdLoader adLoader;
    /**
     * Set only by loadPolicy. canShowInterstitial, evaluateChain and filterFlow dereference it, so
     * they rely on a config having arrived first.
     */
    public InterstitialConfig interstitialConfig;
    /**
     * 首次展示时间
     */
    public int firstDisplayTime;
    /**
     * 最大展示次数
     */
    public int maxDisplay;
    /**
     * 已展示次数
     */
    public int forcedShowCount = 0;
    /**
     * Interstitials shown today. It is persisted under the interstitial show-count key, and
     * resetForNewDay sets it back to 0.
     */
    public int interstitialCount = 0;
    /**
     * Goes up by one for each interstitial shown and drops to 0 on a forced-stay or low-insert
     * display. It is persisted, but no decision in this class reads it.
     */
    public int showInterval = 0;
    /**
     * Forced-stay displays since the last interstitial. Showing an interstitial resets it to 0,
     * and canShowInterstitial compares it with the minimum display interval.
     */
    public int interstitialInterval = 0;
    /**
     * 切换章节后累计展示间隔数
     */
    public int chapterCount = 0;
    /**
     * 上一次展示时的有效时长
     */
    public long lastShowTime;
    /**
     * 提前请求广告时间
     */
    public int advanceTime = 30 * 1000;
    /**
     * 当天的有效阅读时长
     */
    public long readDuration;
    /**
     * Formatted date of the day the counters belong to. An empty value means nothing is stored
     * yet, and evaluateChain then records today.
     */
    public String readDate;
    /**
     * Builds views for non-interstitial ads. release sets it to null, and updateAdLoader creates a
     * new one when the next config has a flow.
     */
    public AdCacheViewFactory cacheViewFactory;

    /**
     * 广告容器
     */
    public ViewGroup adView;
    /**
     * 上一次的广告包装类
     */
    public AdResponseWrapper lastWrapper;

    /**
     * Copied from strategyConfig when a load ends with strategy type 3. applyDynamicInterval
     * applies both values only after a self-operated ad, and only if both are above 0.
     */
    public int tempIntervalChapter;
    public int tempIntervalTime;

    /**
     * Only the view factory is made here. The loader is created later by updateAdLoader, once a
     * config with a non-empty flow arrives.
     */
    public ChapterEndAdController(Activity activity) {
        super(activity);
        cacheViewFactory = new AdCacheViewFactory();
    }


    /**
     * When evaluateChain yields a view, the dynamic interval runs and the chain proceeds with an
     * ad, but the evaluateChain response is returned rather than the chain's. Otherwise the
     * chain's own response for "no ad" is returned.
     */
    @Override
    public ChainResponse intercept(InterceptorChain chain) {
        if (LogCat.isLogDebug()) {
            LogCat.d(TAG, "======== 章末广告start ======== 是否是章末= " + chain.isShowChapterEnd);
        }
        ChainResponse response = evaluateChain(chain);
        if (response.view != null) {
            applyDynamicInterval();
            chain.proceedWithAd(true);
            return response;
        }
        return chain.proceedWithAd(false);
    }


    /**
     * 创建广告 view
     */
    public Pair<ViewGroup, Boolean> createView(int id) {
        // lastWrapper is overwritten even when the poll yields null, so a failed attempt leaves
        // applyDynamicInterval nothing to act on.
        AdResponseWrapper adWrapper = adLoader.pollCachedAd();
        lastWrapper = adWrapper;
        if (adWrapper != null) {
            // id 1 takes the interstitial route. Other ids need a non-null wrapped ad, and a true
            // second value tells showAd that a display happened.
            if (id == 1) {
                //百度插屏广告处理
                return createBaiduInterstitial(adWrapper);
            } else {
                if (adWrapper.getQMAd() != null) {
                    AdCacheViewEntity adCacheViewEntity = buildCacheEntity(adWrapper);
                    return new Pair<>(AdContainerFactory.create(activity, adCacheViewEntity), true);
                }
            }
        }
        // A null result makes showAd return null without touching any counter.
        return null;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * 是否命中免广告策略
     */
    @Override
    public boolean isNoAd() {
        // True only when an entity and its policy both exist and the no-ad policy is active. A
        // missing config therefore counts as "ads allowed".
        return adEntity != null && adEntity.getPolicy() != null && AdUtil.isNoAdPolicyActive(adEntity.getPolicy().getAdNoAdPolicy());
    }




    @Override
    public void onDataChanged() {
        // With no config there is nothing to build a loader from, so the change is ignored.
        if (adEntity != null) {
            updateAdLoader();
        }
    }





    /**
     * ViewModel销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void loadConfig(String id) {
        // The book id is stored even when the animation type is 0. Config is requested only for a
        // non-zero type, and the result comes back through configUpdate.
        this.bookId = id;
        if (customAnimationType != 0) {
            AdManager.getInstance().getConfigCenter().unRegisterAdConfigListener(Position.BOOK_STOP_AD, this);
            AdManager.getInstance().getConfigCenter().getAdDataConfig(bookId, this, Position.BOOK_STOP_AD);
        }
    }

    @Override
    public void onFreeStateChanged(boolean isFree) {
        super.onFreeStateChanged(isFree);
        try {
            // Reads the reader's current animation type. Any exception thrown while reading it or
            // reloading is passed to handleException, so the free-state change itself still
            // completes.
            int customAnimationType = UriRouter.getReaderConfig().getCustomAnimationType();
            // Only a switch to paid with a different animation type triggers a reload. Switching
            // to free leaves the current config alone.
            if (!isFree && customAnimationType != this.customAnimationType) {
                //免费转收费 需要检测配置下发翻页动画
                this.customAnimationType = customAnimationType;
                loadConfig(bookId);
            }
        } catch (Exception e) {
            AdUtil.handleException(e);
        }
    }

    /**
     * 外置手动修改翻页动画
     *
     * @param animation 动画类型
     */
    @Override
    public void onCustomAnimationChanged(int animation) {
        // A new type of 0 tears everything down through release. Any other new type reloads the
        // config for the current book.
        if (customAnimationType != animation) {
            customAnimationType = animation;
            if (customAnimationType != 0) {
                loadConfig(bookId);
            } else {
                release();
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // After release, evaluateChain exits early because adLoader is null. Loader and factory
        // come back only when a later config runs updateAdLoader.
        AdManager.getInstance().getConfigCenter().unRegisterAdConfigListener(Position.BOOK_STOP_AD, this);
        if (adLoader != null) {
            adLoader.destroy2();
            adLoader = null;
        }
        if (cacheViewFactory != null) {
            cacheViewFactory.clear();
            cacheViewFactory = null;
        }
        if (adView != null) {
            adView = null;
        }

        // Clearing lastWrapper makes a later applyDynamicInterval a no-op until a new ad is
        // polled.
        lastWrapper = null;
    }


    @Override
    public void onAdLoadedFail(@NonNull QMAdError error) {
        if (LogCat.isLogDebug()) {
            LogCat.d(TAG, "素材请求失败");
        }
        // Failure and success both go through applyStrategy, so interval bookkeeping happens
        // whatever the outcome of the load.
        applyStrategy();
    }

    @Override
    public void configUpdate(Position position, String bid, AdEntity entity) {
        // Updates for other positions are ignored. The entity is stored even when null, but policy
        // and loader are refreshed only for a non-null one.
        if (position == Position.BOOK_STOP_AD) {
            if (LogCat.isLogDebug()) {
                LogCat.d(TAG, "configUpdate");
            }
            this.adEntity = entity;
            if (entity != null) {
                // loadPolicy runs before updateAdLoader so strategyConfig already holds its
                // interval defaults when it is put into the loader's params.
                loadPolicy();
                updateAdLoader();
            }
        }
    }

    @Override
    public void onLoadSuccess(@NonNull List<AdResponseWrapper> wrappers) {
        applyStrategy();
    }


    //region private method

    public final void updateAdLoader() {
        // When the no-ad policy is active, any existing loader is left exactly as it was.
        if (isNoAd()) {
            return;
        }

        List<List<AdDataConfig>> flowList = adEntity.getFlow().getList();
        // A non-empty flow creates the loader only once. An empty or null flow destroys it, which
        // later makes evaluateChain return "no ad".
        if (flowList != null && flowList.size() > 0) {
            if (adLoader == null) {
                adLoader = new ChapterFrontAdLoader(activity);
                adLoader.setLoadListener(this);
                //配置参数
                loadParams = new HashMap<>(5);
                // The map holds a reference to strategyConfig itself, so later interval changes to
                // that object are visible through these params.
                loadParams.put("strategy_config", strategyConfig);
                loadParams.put("bookid", bookId);
                adLoader.setLoadParams(loadParams);
            }
            if (cacheViewFactory == null) {
                cacheViewFactory = new AdCacheViewFactory();
            }
        } else {
            if (adLoader != null) {
                adLoader.destroy2();
                adLoader = null;
            }
        }
    }

    /**
     * 素材请求结束后，按策略类型更新间隔数据
     */
    public final void applyStrategy() {
        // Type 1 restarts both the chapter gap and the time baseline from the current reading
        // time, persists both, and clears lastWrapper. Type 3 only copies the temporary intervals,
        // and any other type changes nothing.
        if (strategyConfig.getStrategyType() == 1) {
            chapterCount = 0;
            lastShowTime = readDuration;
            lastWrapper = null;
            if (LogCat.isLogDebug()) {
                LogCat.d(TAG, "请求成功，命中底价策略，强插展示次数置为0");
            }
            AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_SHOW_CHAPTER_COUNT", chapterCount);
            AdSdkProvider.getDefaultCache().putLong("KEY_AD_STOP_SHOW_TIME_FREQUENCY", readDuration);
        } else if (strategyConfig.getStrategyType() == 3) {
            tempIntervalChapter = strategyConfig.tempIntervalChapter;
            tempIntervalTime = strategyConfig.tempIntervalTime;
            if (LogCat.isLogDebug()) {
                LogCat.d(TAG, "命中低价插入策略");
            }
        }
    }


    /**
     * 加载 策略配置
     */
    public final void loadPolicy() {

        // A negative server value means unset and falls back to 2 chapters. The result is written
        // only when strategyConfig still holds 0: with server -1 and strategyConfig 0 it becomes
        // 2, but an existing 3 stays 3.
        int chapterInterval = adEntity.getPolicy().getAdUnitPolicy().getDefaultPolicy().getIntervalChapter();
        if (chapterInterval < 0) {
            chapterInterval = 2;
        }
        if (strategyConfig.getIntervalChapter() == 0) {
            strategyConfig.setIntervalChapter(chapterInterval);
        }

        // Same rule for time: a negative value becomes 90000 ms, which is used only if
        // strategyConfig's interval time is still 0.
        int intervalTime = adEntity.getPolicy().getAdUnitPolicy().getDefaultPolicy().getIntervalTime();
        if (intervalTime < 0) {
            intervalTime = 90 * 1000;
        }
        if (strategyConfig.getIntervalTime() == 0) {
            strategyConfig.setIntervalTime(intervalTime);
        }

        firstDisplayTime = adEntity.getPolicy().getAdUnitPolicy().getDisplayFirstTime();
        // A negative first-display time falls back to 60000 ms of reading.
        if (firstDisplayTime < 0) {
            firstDisplayTime = 60 * 1000;
        }

        maxDisplay = adEntity.getPolicy().getAdUnitPolicy().getMaxDisplay();
        if (maxDisplay < 0) {
            // A negative cap falls back to 3 displays on a tablet and 30 otherwise. A cap of 0
            // disables first display in evaluateChain.
            maxDisplay = AppContextHolder.isTablet() ? 3 : 30;
        }

        LowReplacementData replacementData = adEntity.getPolicy().getLowReplaceEntity().getReplacementEntity();
        // The remaining replacement count is derived from the save time and coin times and
        // published to the common config. removeSelfOperatorAds reads it back from there.
        int remainReplacementCount = CounterStore.getCount("REPLACEMENT_STOP", adEntity.getSaveTime(), replacementData.getCoinTimes());
        AdManager.getInstance().getAdCommonConfig().updateReplaceRewardRemainCount(adEntity.getAdUnitId(), remainReplacementCount);

        interstitialConfig = adEntity.getPolicy().getAdUnitPolicy().getInterstitialConfig();
        // Restores the persisted daily counters. The stored time baseline defaults to whatever
        // readDuration the field holds at this moment.
        forcedShowCount = AdSdkProvider.getDefaultCache().getInt("KEY_AD_CHAPTER_END_SHOW_COUNT", 0);
        interstitialCount = AdSdkProvider.getDefaultCache().getInt("KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_COUNT", 0);
        chapterCount = AdSdkProvider.getDefaultCache().getInt("KEY_AD_CHAPTER_END_SHOW_CHAPTER_COUNT", 0); //章节界面间隔
        showInterval = AdSdkProvider.getDefaultCache().getInt("KEY_AD_CHAPTER_END_SHOW_INTERVAL", 0);//累计展示间隔数
        interstitialInterval = AdSdkProvider.getDefaultCache().getInt("KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_INTERVAL", 0);
        lastShowTime = AdSdkProvider.getDefaultCache().getLong("KEY_AD_STOP_SHOW_TIME_FREQUENCY", readDuration);//时间频次
        readDate = AdSdkProvider.getDefaultCache().getString("KEY_AD_CHAPTER_END_READ_DATE", "");
    }

    /**
     * 构建广告缓存实体
     */
    public AdCacheViewEntity buildCacheEntity(@NonNull AdResponseWrapper wrapper) {
        //强停类广告，且强停时长大于0s
        float forceStopTime = adEntity.getPolicy().getAdUnitPolicy().getDefaultPolicy().getForceStayTime() / 1000f;
        // Forced stop applies only to ads that are not self-operated and have a positive stay
        // time. Because the division is by 1000f, 500 ms gives 0.5 and still counts.
        wrapper.setForceStop(!(wrapper.getQMAd() instanceof SelfOperatorAd) && forceStopTime > 0);

        return cacheViewFactory.create(activity, wrapper, adEntity);
    }

    /**
     * 创建百度插屏广告
     */
    public final Pair<ViewGroup, Boolean> createBaiduInterstitial(AdResponseWrapper adWrapper) {
        // Only a reward-interstitial wrapper around an ExpressInterstitialAd qualifies, and any
        // other ad returns null. A qualifying ad that is not ready returns (null, false), so
        // showAd gives up without counting.
        if (adWrapper.getQMAd() instanceof BaiduRewarInterstitialAd && adWrapper.getQMAd().getOriginAd() instanceof ExpressInterstitialAd) {
            if (((ExpressInterstitialAd) adWrapper.getQMAd().getOriginAd()).isReady()) {
                String baiduStyle = adEntity.getPolicy().getAdUnitPolicy().getInterstitialShowStyle();
                // Style "1" shows the ad through the dispatcher and returns (null, true). showAd
                // then counts the display and returns a null view, so intercept proceeds without
                // inserting one.
                if ("1".equals(baiduStyle)) {
                    if (adWrapper.getQMAd() instanceof BaiduRewarInterstitialAd) {
                        // Every callback is empty, so no show, reward or close event from this ad
                        // changes controller state.
                        QMAdDispatch.showRewardAd(adWrapper, activity, new QMRewardedAdListener() {
                            @Override
                            public void onRewardedAdShow() {

                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onSkippedVideo() {
                            }

                            @Override
                            public void onVideoError(QMAdError adError) {
                            }

                            @Override
                            public void onReward(int rewardType, Map<String, String> params) {

                            }

                            @Override
                            public void onRewardedAdClosed(int rewardType) {

                            }

                            @Override
                            public void onRewardClick(int rewardType, String... url) {

                            }

                            @Override
                            public void show() {
                            }
                        });
                    }

                    return new Pair<>(null, true);
                }
                // Any other style wraps the ad in a container, with a null cached view and the
                // reward-interstitial flag set.
                AdCacheViewEntity adCacheViewEntity = new AdCacheViewEntity(null, adWrapper, adEntity);
                adCacheViewEntity.setBaiduRewardInterstitialAd(true);
                return new Pair<>(AdContainerFactory.create(activity, adCacheViewEntity), true);
            }
            return new Pair<>(null, false);
        }
        return null;
    }

    /**
     * 检查是否满足插屏广告展示条件
     */
    public final boolean canShowInterstitial() {
        if (LogCat.isLogDebug()) {
            LogCat.d(TAG, "插屏展示条件 已展示次数=%d，最大展示次数=%d，强插展示次数=%d，首次展示间隔数=%d，最小间隔数=%d", interstitialCount, interstitialConfig.getMaxDisplay(), forcedShowCount, interstitialConfig.getInitialPosition(), interstitialConfig.getMinDisplayInterval());
        }
        // The first interstitial of a day needs at least initialPosition forced-stay displays:
        // with position 2 and one forced display, the answer is false. Later ones need
        // interstitialInterval at or above the minimum: with a minimum of 3 and an interval of 2,
        // false.
        if (interstitialCount >= interstitialConfig.getMaxDisplay()) {
            return false;
        }

        boolean result = true;
        if (interstitialCount == 0) {
            //判断强停广告的展示次数
            if (forcedShowCount < interstitialConfig.getInitialPosition()) {
                result = false;
            }
        } else {
            //判断与上次插屏展示的间隔数
            if (interstitialInterval < interstitialConfig.getMinDisplayInterval()) {
                result = false;
            }
        }

        return result;
    }

    /**
     * 检查章末广告展屏策略
     */
    public final ChainResponse evaluateChain(InterceptorChain chain) {
        // Exits when the chain wants no ad, no loader exists, autoplay is on, ads are forbidden,
        // or the flow is empty.
        if (!chain.needTakeAd || adLoader == null
                || autoPlay
                || AdUtil.isAdForbidden()
                || TextUtil.isEmpty(adEntity.getFlow().getList())) {
            LogCat.d(TAG, "mPageChapterEndAdLoader == null || 自动播放 || 书籍推荐位 || 上下翻页，不支持章前广告"
            );
            return new ChainResponse(false, null);
        }

        if (adEntity != null && adEntity.getPolicy() != null
                && AdUtil.isNoAdPolicyActive(adEntity.getPolicy().getAdNoAdPolicy())) {
            LogCat.d(TAG, "新用户免广告");
            return new ChainResponse(false, null);
        }

        // readDuration is refreshed only when a reader config exists; otherwise the previous value
        // is used.
        if (UriRouter.getReaderConfig() != null) {
            readDuration = AdTimeTracker.getReadDuration();
        }

        LogCat.d(TAG, "当天的已阅读时长 = " + readDuration);

        String currentDate = AdUtil.formatDate(System.currentTimeMillis());
        //判断跨天，若新的一天，重置阅读章节数据
        boolean isCurDay = true;//是否是当天
        // Compares the stored date with today's to detect a new day. An empty stored date is
        // treated as the current day and recorded.
        if (TextUtil.isNotEmpty(readDate)) {
            isCurDay = currentDate.equals(readDate);
        } else {
            readDate = currentDate;
            AdSdkProvider.getDefaultCache().putString("KEY_AD_CHAPTER_END_READ_DATE", AdUtil.formatDate(System.currentTimeMillis()));
        }

        // A baseline of -1, or a new day, restarts the time gap from the current reading time. On
        // a new day resetForNewDay then writes 0 to the persisted baseline, while the field keeps
        // readDuration.
        if (lastShowTime == -1 || !isCurDay) {
            //app销毁处理
            LogCat.d(TAG, "App销毁重新打开重置章节和时间频率");
            lastShowTime = readDuration;
            AdSdkProvider.getDefaultCache().putLong("KEY_AD_STOP_SHOW_TIME_FREQUENCY", lastShowTime);
        }

        if (!isCurDay) {
            resetForNewDay(currentDate);
        }

        //强停和插屏今天都未展示，且未命中底价策略，视为当天首次展示
        boolean isTodayFirst = forcedShowCount == 0 && interstitialCount == 0 && strategyConfig.getStrategyType() != 1;

        // Runs before the caps so stale self-operated material is dropped from the cache even when
        // no ad is shown.
        removeSelfOperatorAds(isCurDay);

        //当天 强停广告和插屏广告的总展示次数 不超过从接口获取到的总的最大展示次数
        if ((forcedShowCount + interstitialCount) >= (maxDisplay + interstitialConfig.getMaxDisplay())) {
            // The combined cap is the sum of both limits. With maxDisplay 30 and an interstitial
            // max of 5, display stops once the two counts reach 35 together.
            LogCat.d(TAG, "当天强停、金币和插屏广告的累计次数已达到限制，不展示广告");
            return new ChainResponse(false, null);
        }

        //当天首次展示：判断阅读时长是否达到首次展示的提前请求节点
        if (isTodayFirst) {
            // A maxDisplay of 0 means there is no first-display node at all.
            long timeNode = maxDisplay != 0 ? firstDisplayTime : -1;
            if (timeNode == -1) {
                LogCat.d(TAG, "服务端没有下发首次请求时间，无广告");
                return new ChainResponse(false, null);
            }
            // Requests start advanceTime early. With firstDisplayTime 60000 and advanceTime 30000,
            // material is requested from 30000 ms of reading, but selectAd shows it only from
            // 60000 ms on.
            if (readDuration >= timeNode - advanceTime) {
                LogCat.d(TAG, "当天阅读时长已达到章前广告提前时间请求节点," + "当天阅读时长 = " + readDuration + " ，时间节点 = " + timeNode);
                requestAd();
                return checkIntervals(chain, advanceTime, lastShowTime, true);
            }
            LogCat.d(TAG, "当天阅读时长未达到章前广告提前请求节点，不展示章前广告");
            return new ChainResponse(false, null);
        }


        // The chapter gap grows only on chapter-end pages, and only after the first display of the
        // day.
        if (chain.isShowChapterEnd) {
            chapterCount++;
            AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_SHOW_CHAPTER_COUNT", chapterCount);
            LogCat.d(TAG, "章前章节间隔加1后章节间隔 =  " + chapterCount);
        }

        return checkIntervals(chain, advanceTime, lastShowTime, false);
    }

    public final void removeSelfOperatorAds(boolean isCurDay) {
        //移除自运营广告
        if (adEntity != null && adLoader != null && adLoader.getCachedAds().size() > 0) {
            //可替换时长视频,替换奖励次数为0 or 不是当日
            LowReplacementData replacementData = adEntity.getPolicy().getLowReplaceEntity().getReplacementEntity();
            if (TextUtil.isEmpty(replacementData.getReplaceType()) || (
                    "1".equals(replacementData.getReplaceType())
                            && AdManager.getInstance().getAdCommonConfig().getReplaceRewardRemainCount(adEntity.getAdUnitId()) <= 0
            ) || !isCurDay) {
                List<AdResponseWrapper> adResponseWrapperList = adLoader.getCachedAds();
                for (AdResponseWrapper wrapper : adResponseWrapperList) {
                    if (wrapper.getQMAd() instanceof SelfOperatorAd) {
                        adLoader.removeCachedAd(wrapper);
                    }
                }
            }
        }
    }

    /**
     * 如果是新的一天,重置数据
     *
     * @param currentDate 当前日期
     */
    public final void resetForNewDay(String currentDate) {
        // Zeroes the fields and their persisted keys, plus reward keys not held in fields.
        // lastShowTime is left to the caller.
        forcedShowCount = 0;
        interstitialCount = 0;
        chapterCount = 0;
        showInterval = 0;
        interstitialInterval = 0;
        readDate = currentDate;
        AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_SHOW_COUNT", 0);
        AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_COUNT", 0);
        AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_FLOOR_REWARD_SHOW_COUNT", 0);
        AdSdkProvider.getDefaultCache().putLong("KEY_AD_STOP_SHOW_TIME_FREQUENCY", 0L);
        AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_SHOW_CHAPTER_COUNT", 0);
        AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_SHOW_INTERVAL", 0);
        AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_INTERVAL", 0);
        AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_REWARD_VIDEO_SUCCESS_COUNT", 0);
        AdSdkProvider.getDefaultCache().putString("KEY_AD_CHAPTER_END_READ_DATE", readDate);
        if (LogCat.isLogDebug()) {
            LogCat.d(TAG, "跨天重置,上次的阅读日期 = " + readDate);
        }
    }

    public final ChainResponse selectAd(boolean isFirstDisplay) {
        // Only the first cached ad is inspected. The caller has already checked that the cache is
        // not empty.
        if (adLoader.getCachedAds().get(0) == null || adLoader.getCachedAds().get(0).getAdDataConfig() == null) {
            LogCat.d(TAG, "没有缓存素材，不展示");
            return new ChainResponse(false, null);
        }
        // Format "6" material takes the interstitial route. A first display needs the full
        // firstDisplayTime of reading, and later ones need canShowInterstitial.
        if ("6".equals(adLoader.getCachedAds().get(0).getAdDataConfig().getFormat())) {
            if (isFirstDisplay) {
                if (readDuration >= firstDisplayTime) {
                    LogCat.d(TAG, "当天第一次展示插屏广告");
                    return new ChainResponse(false, showAd(1));
                }

            } else {
                if (canShowInterstitial()) {
                    LogCat.d(TAG, "展示百度插屏广告 阅读时长=%d，最小展示间隔数=%d,已展示次数=%d，最大展示次数=%d ", readDuration, interstitialConfig.getMinDisplayInterval(), interstitialCount, interstitialConfig.getMaxDisplay());
                    return new ChainResponse(false, showAd(1));
                }

            }
            LogCat.d(TAG, "不展示百度插屏广告 阅读时长=%d，最小展示间隔数=%d,已展示次数=%d，最大展示次数=%d ", readDuration, interstitialConfig.getMinDisplayInterval(), interstitialCount, interstitialConfig.getMaxDisplay());
            return new ChainResponse(false, null);
        }
        // The first forced-stay display also needs firstDisplayTime. Later ones compare total
        // reading time, not the gap, with the interval time before picking a low-insert (id 2) or
        // capped forced-stay (id 0) display.
        if (isFirstDisplay) {
            if (readDuration >= firstDisplayTime) {
                LogCat.d(TAG, "当天第一次展示强停广告");
                return new ChainResponse(false, showAd(0));
            }
        } else if (readDuration >= strategyConfig.getIntervalTime()) {
            //判断是否是低价插入广告
            if (adLoader.getCachedAds().get(0).isLowInsertAd()) {
                //判断是否满足低价插入广告展示条件
                LogCat.d(TAG, "满足低价插入广告展示条件，展示低价插入广告");
                return new ChainResponse(false, showAd(2));
            } else {
                if (forcedShowCount < maxDisplay) {
                    //强停广告展示
                    LogCat.d(TAG, "强停广告满足条件，展示强停广告");
                    return new ChainResponse(false, showAd(0));
                }
            }
        }
        LogCat.d(TAG, "当天第一次强停未满足条件，不展示章前广告");
        return new ChainResponse(false, null);
    }

    /**
     * 证明当前章节等各种条件达到
     * 请求广告的条件：只要条件达到满足请求广告条件
     * 展示广告的条件：只有在当前章节末尾才展示插屏或强停广告
     */
    public final ChainResponse checkIntervals(InterceptorChain chain, long advanceTime, long lastTimeFrequency, boolean isFirstDisplay) {
        //请求广告
        if (isFirstDisplay) {
            // On the first display, the caller has already requested material, so the only
            // remaining gate is being at a chapter end.
            if (!chain.isShowChapterEnd) {
                LogCat.d(TAG, "当天第一次展示，不是章末");
                return new ChainResponse(false, null);
            }
        } else {
            // Continues if either ad kind is eligible: an interstitial by canShowInterstitial, or
            // a forced stay once past the request node and under its cap.
            if (canShowInterstitial() || readDuration >= firstDisplayTime - advanceTime && forcedShowCount < maxDisplay) {
                // Example: a last show at 120000, reading at 200000 and an interval of 90000 give
                // a gap of 80000, so no ad is shown and the dynamic interval runs at the chapter
                // end.
                if (readDuration - lastTimeFrequency >= strategyConfig.getIntervalTime()) {
                    LogCat.d(TAG, strategyConfig.toString());

                    // An interval of 0 chapters means no chapter gating, so the time gap alone
                    // decides.
                    if (strategyConfig.getIntervalChapter() == 0) {
                        requestAd();
                    } else {
                        //跳章走正常的章节间隔逻辑
                        if (chapterCount >= strategyConfig.getIntervalChapter()) {
                            //章末满足条件，请求广告
                            LogCat.d(TAG, "当前章前间隔=%d, 服务端展示间隔=%d,  请求广告 ", chapterCount, strategyConfig.getIntervalChapter());
                            requestAd();
                        } else {
                            // Requests one chapter early so material is ready in time. With an
                            // interval of 3 and a count of 2, a request is made but nothing is
                            // shown yet.
                            if (chapterCount + 1 == strategyConfig.getIntervalChapter()) {
                                //当前章节在跳章后不是章末，但是还差一章 请求广告
                                LogCat.d(TAG, "未满足章节间隔，不展示章前广告，但是达到了前一章，请求广告 当前章节间隔=" + chapterCount);
                                requestAd();
                            } else {
                                LogCat.d(TAG, "未满足章节间隔，不展示章前广告，当前章节间隔 = " + chapterCount);
                            }

                            if (chain.isShowChapterEnd) {
                                //章节间隔未满足，章末执行动态间隔策略
                                applyDynamicInterval();
                            }
                            return new ChainResponse(false, null);
                        }
                    }
                } else {
                    LogCat.d(TAG, "未满足时间间隔，不展示章前广告，当前时间间隔=" + (readDuration - lastTimeFrequency));
                    //时间间隔未满足，章末执行动态间隔策略
                    if (chain.isShowChapterEnd) {
                        applyDynamicInterval();
                    }
                    return new ChainResponse(false, null);
                }
                // Requests may happen on any page, but a display happens only on a chapter-end
                // page.
                if (!chain.isShowChapterEnd) {
                    LogCat.d(TAG, "非章末，不展示广告，章节间隔= " + chapterCount);
                    return new ChainResponse(false, null);
                }
            } else {
                LogCat.d(TAG, "强停、插页均不符合展示条件");
                return new ChainResponse(false, null);
            }
        }
        LogCat.d(TAG, "满足广告起始节点、章节间隔、时间间隔");

        //选择广告
        //没有缓存
        if (adLoader.getCachedAds().size() == 0) {
            //还是要判断达到具体节点，允许后面请求广告
            LogCat.d(TAG, "无缓存不返回广告");
            // With an empty cache the conditions are met but nothing can be shown. A request is
            // made so material is ready for a later page.
            requestAd();
            return new ChainResponse(false, null);
        } else {
            return selectAd(isFirstDisplay);
        }
    }


    /**
     * 展示广告
     *
     * @param id 广告类型：0 强停，1 插屏，2 低价插入
     * @return 广告容器
     */
    public final ViewGroup showAd(int id) {
        // A null pair or a null flag yields null. A false flag yields null without counting, while
        // a true flag counts the display even when the view is null.
        try {

            Pair<ViewGroup, Boolean> pair = createView(id);
            if (pair != null && pair.second != null) {
                if (!pair.second) {
                    return null;
                }
                adView = pair.first;
            } else {
                return null;
            }

            // Each display resets the chapter gap and the time baseline. id 0 adds a forced
            // display and a gap since the last interstitial; id 1 adds an interstitial and resets
            // that gap; id 2 only resets showInterval.
            chapterCount = 0;
            if (id == 0) {
                forcedShowCount++;
                showInterval = 0;
                interstitialInterval++;
                AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_SHOW_COUNT", forcedShowCount);
            } else if (id == 1) {
                interstitialCount++;
                showInterval++;
                interstitialInterval = 0;
                AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_COUNT", interstitialCount);
            } else if (id == 2) {
                showInterval = 0;
            }
            AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_SHOW_INTERVAL", showInterval);
            AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_INTERSTITIAL_SHOW_INTERVAL", interstitialInterval);


            lastShowTime = readDuration;
            AdSdkProvider.getDefaultCache().putLong("KEY_AD_STOP_SHOW_TIME_FREQUENCY", lastShowTime);
            AdSdkProvider.getDefaultCache().putInt("KEY_AD_CHAPTER_END_SHOW_CHAPTER_COUNT", chapterCount);
            if (LogCat.isLogDebug()) {
                LogCat.d(TAG, "章前广告渲染完成，数据重置,强停当日已展示次数 = " + forcedShowCount + ",章节间隔 = " + chapterCount + ",强停广告展示间隔=" + showInterval + "插屏广告展示间隔=" + interstitialCount);
                LogCat.d(TAG, "====== 章前广告 END ======");
            }

            return adView;

        } catch (Exception e) {
            // 无广告
        }

        return null;
    }


    /**
     * 章末，执行动态间隔策略
     */
    public final void applyDynamicInterval() {
        // Nothing happens without a last wrapper. Self-operated ads switch to the temporary
        // intervals, and other ads go through the base applyIntervalStrategy.
        if (lastWrapper != null) {
            if (lastWrapper.getQMAd() instanceof SelfOperatorAd) {
                if (tempIntervalTime > 0 && tempIntervalChapter > 0) {
                    strategyConfig.setIntervalChapter(tempIntervalChapter);
                    strategyConfig.setIntervalTime(tempIntervalTime);
                }
            } else {
                if (LogCat.isLogDebug()) {
                    LogCat.d(TAG, "章末，执行动态间隔策略");
                }
                if (adEntity != null) {
                    applyIntervalStrategy(adEntity, lastWrapper);
                }
            }
        }
    }

    public final void requestAd() {

        // Skips the request when there is no config, when cached material exists, or when the
        // forced-stay cap is reached. Otherwise the filtered flow and the extra field are handed
        // to the loader.
        if (adEntity == null) {
            return;
        }
        if (adLoader != null && adLoader.getCachedAds().size() > 0) {
            //直接复用缓存里的广告
            return;
        }
        if (forcedShowCount >= this.maxDisplay) {
            return;
        }

        List<List<AdDataConfig>> flowList = filterFlow();
        adLoader.setAdEntity(adEntity, flowList);
        adLoader.setBaiduExtraField(baiduExtraField);
    }

    /**
     * 过滤插屏id条件:强停展示次数已超限制、插屏展示条件不符合
     */
    public final List<List<AdDataConfig>> filterFlow() {
        // Each inner list is copied, so removals here never alter the config's own lists, though
        // the AdDataConfig objects are shared.
        List<List<AdDataConfig>> flowList = new ArrayList<>();
        // 创建flowList的深拷贝
        for (List<AdDataConfig> innerList : adEntity.getFlow().getList()) {
            List<AdDataConfig> newInnerList = new ArrayList<>(innerList);
            flowList.add(newInnerList);
        }

        boolean isRemoveInterstitial = false;
        boolean isRemoveForce = false;

        // Reaching the forced-stay cap removes both kinds. Reading time before the request node
        // removes only non-interstitial entries.
        if (forcedShowCount >= this.maxDisplay) {
            LogCat.d(TAG, "强停和金币展示次数都超限，过滤插屏id");
            isRemoveForce = true;
            isRemoveInterstitial = true;
        } else if (readDuration < firstDisplayTime - advanceTime) {
            isRemoveForce = true;
        }

        // Example: at 10000 ms of reading, with firstDisplayTime 60000 and advanceTime 30000,
        // forced entries are removed; if an interstitial is eligible, only format "6" entries
        // remain.
        if (!canShowInterstitial()) {
            LogCat.d(TAG, "插屏展示条件不符合，过滤插屏id");
            isRemoveInterstitial = true;
        }

        if (!isRemoveInterstitial && !isRemoveForce) {
            return flowList;
        }

        for (List<AdDataConfig> innerList : flowList) {
            Iterator<AdDataConfig> iterator = innerList.iterator();
            while (iterator.hasNext()) {
                AdDataConfig adDataConfig = iterator.next();
                // Null entries are kept whatever the flags say.
                if (adDataConfig != null) {
                    if ("6".equals(adDataConfig.getFormat())) {
                        // 如果需要移除插屏
                        if (isRemoveInterstitial) {
                            iterator.remove();
                        }
                    } else {
                        // 如果需要移除其他广告
                        if (isRemoveForce) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return flowList;
    }


    //endregion
}
