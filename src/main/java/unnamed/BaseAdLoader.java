/*
 * Abstract base for an ad loader that receives bidding results and passes at most one accepted ad
 * on to its own loadListener. Each loader keeps the nested request params, the AdEntity, a
 * nullable in-memory cache whose entries get an expiry time, and an optional AdStrategyApplier. A
 * static second-level cache of up to two ads is shared by every loader. setLoadParams must run
 * before the strategy methods, which otherwise return null or false. adEntity must be set before
 * results or failures arrive, since both paths read it.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.ad.QMAdLoadListener;
import com.torlebex.qmad.qmsdk.adx.model.AdxApi;
import com.torlebex.qmad.qmsdk.binding.AdBiddingWork;
import com.torlebex.qmad.qmsdk.binding.AdParams;
import com.torlebex.qmad.qmsdk.cache.AdMemoryCache;
import com.torlebex.qmad.qmsdk.cache.DefaultAdCacheChangeListener;
import com.torlebex.qmad.qmsdk.error.QMAdError;
import com.torlebex.qmad.qmsdk.model.AdDataConfig;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdStrategyConfig;
import com.torlebex.qmad.qmsdk.slot.BaiduSlotOption;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.BaiduExtraFieldEntity;
import com.torlebex.qmutil.TextUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告加载基类
 */
public abstract class BaseAdLoader implements QMAdLoadListener<AdResponseWrapper> {
    public static final String TAG = "BaseAdLoader 策略";
    /**
     * Request params grouped as a list of lists; the extras helpers and setBaiduExtraField walk
     * every element.
     */
    public List<List<AdParams>> adDataEntities;
    /**
     * Receives the outcome of onLoadSuccess. destroy2 sets it to null, after which results are no
     * longer forwarded.
     */
    public QMAdLoadListener<AdResponseWrapper> loadListener;
    /**
     * Starts as an empty map and is replaced by setLoadParams only when a non-null map is given.
     */
    public HashMap<String, Object> params = new HashMap<>();
    /**
     * 竞价服务
     */
    public AdBiddingWork biddingWork;
    public AdEntity adEntity;
    public Activity activity;
    /**
     * May be null; every cache helper here checks it before use.
     */
    public AdMemoryCache cache;
    /**
     * 加载策略配置控制
     */
    public AdStrategyConfig strategyConfig;


    public BaseAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 计算广告key
     */
    public String getAdKey(AdResponseWrapper adResponseWrapper) {
        // Returns null both when no strategy applier exists and when the applier throws. The
        // exception goes to the crash reporter wrapped in a StrategyException that carries only
        // its message.
        try {
            if (responseProcessor != null) {
                return responseProcessor.applyFloorPriceStrategy(adEntity, adResponseWrapper);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new AdStrategyApplier.StrategyException(e.getMessage()));
        }

        return null;
    }

    /**
     * 低价替换处理
     */
    public List<AdResponseWrapper> processAdList(AdResponseWrapper adResponseWrapper) {
        // Same guard as getAdKey: null means there is no strategy or the strategy failed, not that
        // the list is empty.
        try {
            if (responseProcessor != null) {
                return responseProcessor.applyLowReplaceStrategy(adEntity, adResponseWrapper);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new AdStrategyApplier.StrategyException(e.getMessage()));
        }
        return null;
    }

    /**
     * 广告校验
     */
    public boolean checkAdValid(AdResponseWrapper adResponseWrapper) {
        // With no applier, or when the applier throws, the ad counts as invalid.
        try {
            if (responseProcessor != null) {
                return responseProcessor.applyStockStrategy(adEntity, adResponseWrapper);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new AdStrategyApplier.StrategyException(e.getMessage()));
        }
        return false;
    }

    /**
     * 广告在内存中缓存的时间，默认20分钟
     */
    public final long getCacheTimeMillis() {
        // A positive configured material cache time replaces the 1200000 default as is; zero or a
        // negative value keeps the default.
        long cacheMills = 1200000;
        if (adEntity != null) {
            int cacheSecond = adEntity.getConfig().getMaterialCacheTime();
            if (cacheSecond > 0) {
                cacheMills = cacheSecond;
            }
        }
        return cacheMills;
    }

    /**
     * 获取下一个缓存的AdWapper
     */
    public AdResponseWrapper pollCachedAd() {
        // Goes through hasCachedAd, so nothing is polled while biddingWork is null, even if the
        // cache holds ads.
        if (hasCachedAd()) {
            return cache.poll();
        }
        return null;
    }

    /**
     * 获取所有缓存的广告数据
     */
    public List<AdResponseWrapper> getCachedAds() {
        // Returns a new empty list instead of null when there is no cache.
        return cache != null ? cache.getAll() : new ArrayList<>();
    }

    /**
     * Static and shared by every loader instance; cacheToSecondLevel creates it lazily and
     * drainSecondLevelCache empties it.
     */
    public static volatile AdMemoryCache secondLevelCache;


    /**
     * 获取二级缓存数据
     * 取出并清空二级缓存，将二级缓存的数据返回
     */
    public List<AdResponseWrapper> drainSecondLevelCache() {
        // Polls until the cache yields null, so each ad is returned once and the cache ends empty.
        // Returns null, not an empty list, when there is nothing to drain.
        if (secondLevelCache != null && secondLevelCache.getSize() > 0) { //二级缓存有，那么是get，并且清空二级缓存
            List<AdResponseWrapper> secondCacheList = new ArrayList<>();
            AdResponseWrapper secondWrapper = secondLevelCache.poll();
            while (secondWrapper != null) {
                secondCacheList.add(secondWrapper);
                secondWrapper = secondLevelCache.poll();
            }
            return secondCacheList;
        }
        return null;
    }

    /**
     * 是否有缓存的广告
     */
    public boolean hasCachedAd() {
        // A loader without bidding work reports no cached ads, which also makes pollCachedAd
        // return null.
        if (biddingWork == null) {
            return false;
        }
        return cache != null && cache.getSize() > 0;
    }

    /**
     * 销毁该类，以及对应的竞价类
     */
    public void destroy2() {
        // The listener is cleared first, then the bidding work is destroyed and logged with its
        // hash code before it is released.
        if (loadListener != null) {
            loadListener = null;
        }
        if (biddingWork != null) {
            biddingWork.onDestroy();
            HashMap map = new HashMap<>(1);
            map.put("action", "adworkflow =" + biddingWork.hashCode());
            AdTrackerUtil.logMapEvent("BaseAdLoader", "onDestroy", map);
            biddingWork = null;
        }

        // Only a registered instance is unregistered, so destroy2 works whether or not this loader
        // was ever registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 广告缓存
     */
    public void cacheSingleAd(AdResponseWrapper responseWrapper) {
        cacheAds(Collections.singletonList(responseWrapper));
    }

    /**
     * 多广告缓存
     */
    public void cacheAds(List<AdResponseWrapper> adResponseWrappers) {
        // Each ad gets an expiry on the elapsedRealtime clock, which is not affected by wall-clock
        // changes. The stamping happens even when there is no cache to store the ads in.
        for (AdResponseWrapper item : adResponseWrappers) {
            // 设置缓存过期时间
            item.setEndTime(SystemClock.elapsedRealtime() + getCacheTimeMillis());
        }
        if (cache != null) {
            cache.put(adResponseWrappers);
        }
    }

    @Override
    public void onLoadSuccess(@NonNull List<AdResponseWrapper> result) {

        // 为竞价广告增加竞价相关额外数据
        AdExtrasHelper.applyBidExtras(adEntity, result, adDataEntities);
        // Index 0 is treated as the winner, the same entry that applyBidExtras just described.
        AdResponseWrapper adResponseWrapper = result.get(0);

        // Responses with partner code 3 skip reportBaiduWin; that method sends a report only when
        // the slot's bd_report extra is "1".
        if (adResponseWrapper.getPartnerCode() != 3) {
            reportBaiduWin(adResponseWrapper);
        }

        List<AdResponseWrapper> otherWapper = new ArrayList<>();
        // When accepted, the winner is removed so that result holds only the losers, and
        // reportBiddingPrices reads the second price from them before they are destroyed below.
        // When rejected, the winner stays in result and is destroyed with the rest.
        if (shouldAcceptAds(result)) { //广告策略校验
            //从result移除第一条数据，单独返回
            result.remove(0);

            reportBiddingPrices(adResponseWrapper, result);
            otherWapper.add(adResponseWrapper);

        } else {
            AdEventStatistic.reportAdPollEvent("requestfail", adResponseWrapper.getQmAdBaseSlot(), String.valueOf(121001));
        }
        // 其余广告全部销毁
        for (AdResponseWrapper wrapper : result) {
            if(wrapper.getQMAd()!=null){
                wrapper.getQMAd().destroy();
            }
        }
        result.clear();
        // The listener always receives a list, which holds either the winner or nothing; it is
        // skipped only after destroy2.
        if (loadListener != null) {
            loadListener.onLoadSuccess(otherWapper);
        }
    }

    public void cacheToSecondLevel(AdResponseWrapper result) {

        // 最多存2个广告
        if (result != null) {
            // Built lazily on first use, in strict mode with at most two entries; later calls
            // reuse the same static instance.
            if (secondLevelCache == null) {
                secondLevelCache = (new AdMemoryCache.Builder()).setStrictMode(true).setMaxSize(2).addListener(new DefaultAdCacheChangeListener()).build();
            }

            secondLevelCache.put(Collections.singletonList(result));

            if (LogCat.isLogDebug()) {
                LogCat.d("二级缓存", result.toString());
            }
        }
    }

    public void removeCachedAd(AdResponseWrapper adResponseWrapper) {
        if (cache != null) {
            cache.remove(adResponseWrapper);
        }
    }

    /**
     * Sets second-price events on the winner's slot and sends requestsucc; cacheList.get(0) is the
     * ad used as the second price.
     */
    public void reportBiddingPrices(AdResponseWrapper firstWapper, List<AdResponseWrapper> cacheList) {
        if (cacheList.size() > 0) {
            AdResponseWrapper adResponseWrapper = cacheList.get(0);
            int bidP2Price = 0;
            int P2Price = 0;
            // For an ADX winner, the runner-up's bidding price is compared with the slot bid's
            // bidP2. For example, with bidP2 50 and P2 40, a runner-up at 60 is reported as its
            // own price string and "60". A runner-up at 30 instead yields "40" and "50".
            if (firstWapper.isADX()) {
                // If the bid or its fields cannot be read, both values stay 0, so any positive
                // runner-up price wins the comparison.
                try {
                    bidP2Price = firstWapper.getQmAdBaseSlot().getBid().getBidP2();
                    P2Price = firstWapper.getQmAdBaseSlot().getBid().getP2();
                } catch (Exception e) {
                }
                //第二名出价
                if (adResponseWrapper.getBiddingPrice() > bidP2Price) {
                    firstWapper.getQmAdBaseSlot().putEvent("pricesec", AdUtil.getPriceString(adResponseWrapper));
                    firstWapper.getQmAdBaseSlot().putEvent("bidpricesec", String.valueOf(adResponseWrapper.getBiddingPrice()));
                } else {
                    firstWapper.getQmAdBaseSlot().putEvent("pricesec", String.valueOf(P2Price));
                    firstWapper.getQmAdBaseSlot().putEvent("bidpricesec", String.valueOf(bidP2Price));
                }
            } else {
                // A non-ADX winner always reports the runner-up's values directly.
                firstWapper.getQmAdBaseSlot().putEvent("pricesec", AdUtil.getPriceString(adResponseWrapper));
                firstWapper.getQmAdBaseSlot().putEvent("bidpricesec", String.valueOf(adResponseWrapper.getBiddingPrice()));
            }

            // 第一条非adx且其余广告中有adx时标记adecode
            if (!firstWapper.isADX()) {
                // adecode is set to "0" once if any loser is ADX, and only when the winner itself
                // is not ADX.
                for (AdResponseWrapper wrapper : cacheList) {
                    if (wrapper.isADX()) {
                        firstWapper.getQmAdBaseSlot().putEvent("adecode", String.valueOf(0));
                        break;
                    }
                }
            }


        } else {
            // With no losers, only an ADX winner gets second-price values, taken from the slot bid
            // or 0 if unreadable; a non-ADX winner reports without them.
            if (firstWapper.isADX()) {
                int bid_P2Price = 0;
                int P2Price = 0;
                try {
                    bid_P2Price = firstWapper.getQmAdBaseSlot().getBid().getBidP2();
                    P2Price = firstWapper.getQmAdBaseSlot().getBid().getP2();
                } catch (Exception e) {
                }
                firstWapper.getQmAdBaseSlot().putEvent("pricesec", String.valueOf(P2Price));
                firstWapper.getQmAdBaseSlot().putEvent("bidpricesec", String.valueOf(bid_P2Price));
            }
        }

        firstWapper.getQmAdBaseSlot().putEvent("adtype", AdUtil.getAdType(firstWapper));
        AdEventStatistic.reportAdPoll("requestsucc", firstWapper.getQmAdBaseSlot());
        // Reset right after the report, so these values accompany only this requestsucc event.
        firstWapper.getQmAdBaseSlot().putEvent("pricesec", "");
        firstWapper.getQmAdBaseSlot().putEvent("bidpricesec", "");
    }

    public void reportBaiduWin(@NonNull AdResponseWrapper adResponseWrapper) {
        Object extraMessage = adResponseWrapper.getQmAdBaseSlot().getExtraMessage("bd_report");
        if (extraMessage != null && "1".equals((String) extraMessage)) {
            Map<String, String> map = new HashMap<>(8);
            // If a getter throws, AdUtil.handleException receives the exception and the fields put
            // so far are still sent, since only an empty map is withheld.
            try {
                map.put("request_id", adResponseWrapper.getQmAdBaseSlot().getRequestId());
                map.put("win_price", String.valueOf(adResponseWrapper.getECPM()));
                map.put("partner_code", String.valueOf(adResponseWrapper.getPartnerCode()));
                map.put("ad_type", AdUtil.getAdType(adResponseWrapper));
                map.put("brand_name", adResponseWrapper.getAdSource());
                map.put("title", adResponseWrapper.getTitle());
                map.put("desc", adResponseWrapper.getDesc());
                map.put("da_ext", "203");
            } catch (Exception e) {
                AdUtil.handleException(e);
            }
            if (!map.isEmpty()) {
                // The request is started by subscribe(); its response is not used here.
                AppModelManager.getInstance().createService(AdxApi.class).failReport(map).subscribe();
            }
        }
    }

    /**
     * 是否接受本次返回的广告
     **/
    public boolean shouldAcceptAds(List<AdResponseWrapper> result) {
        // This base implementation accepts every result; onLoadSuccess takes the rejection path
        // when an override returns false.
        return true;
    }


    /**
     * 缓存是否已满
     */
    public boolean isCacheFull() {
        return cache != null && cache.isReachMaxSize();
    }


    /**
     * Null until setLoadParams finds a strategy config; getAdKey, processAdList and checkAdValid
     * return their fallback values while it is null.
     */
    public AdStrategyApplier responseProcessor;

    public static final String STRATEGY_CONFIG_KEY = "strategy_config";

    /**
     * bookid
     */
    public String bookId;

    /**
     * A null map keeps the current params, but the keys below are still re-read from it. Each call
     * that finds a strategy config replaces both strategyConfig and responseProcessor.
     */
    public void setLoadParams(HashMap<String, Object> params) {
        if (params != null) {
            this.params = params;
        }
        if (this.params.containsKey(STRATEGY_CONFIG_KEY)) {
            Object configObj = this.params.get(STRATEGY_CONFIG_KEY);
            // The value under this key must be an AdStrategyConfig, or the cast throws
            // ClassCastException.
            this.strategyConfig = (AdStrategyConfig) configObj;
            this.responseProcessor = new AdStrategyApplier(strategyConfig);
        }

        if (this.params.containsKey("bookid")) {
            // reportRequestFail later puts bookId into its failure reports.
            bookId = (String) this.params.get("bookid");
        }
    }

    /**
     * 应用阅读额外数据
     */
    public void applyReadTimeExtras() {
        // Stays 0 when UriRouter has no current route. Otherwise the tracker duration is cast to
        // int and then divided by 1000, so 65432 becomes 65.
        int durationOnce = 0;
        if (UriRouter.getCurrent() != null) {
            durationOnce = (int) AdTimeTracker.getDuration() / 1000;
        }
        String durationDay = AdManager.getInstance().getAdCommonConfig().getSingleReaderData().getReaderDuration();
        if (TextUtil.isNotEmpty(adDataEntities)) {
            AdExtrasHelper.applyReadTimeExtras(adDataEntities, String.valueOf(durationOnce), durationDay);
        }
    }

    /**
     * 初始化参数
     */
    public void initAdEntity(AdEntity adEntity) {
        // Passes the flow's nested config list along with the entity; this base setAdEntity stores
        // only the entity.
        setAdEntity(adEntity, adEntity.getFlow().getList());
    }

    public void setAdEntity(AdEntity adEntity, List<List<AdDataConfig>> adDataConfigs) {
        this.adEntity = adEntity;
    }

    /**
     * 请求广告失败
     */
    @Override
    public void onAdLoadedFail(@NonNull QMAdError error) {
        reportRequestFail(error);
    }

    public final void reportRequestFail(QMAdError error) {
        // A failed request has no response slot, so one is built from the entity fields, the error
        // code and bookId to carry the requestfail event.
        AdEventStatistic.reportAdPollEvent("requestfail", QMAdBaseSlot.Builder.getBuilder()
                        .setAdUnitId(adEntity.getAdUnitId())
                        .setAbTestGroupId(adEntity.getAbTestGroupId())
                        .setCanaryGroupId(adEntity.getCanaryGroupId())
                        .setScene(adEntity.getScene())
                        .setPolicyIds(adEntity.getPolicy_ids())
                        .setAdFormat(adEntity.getConfig().getAdFormat())
                        .setFlowGroupId(adEntity.getFlow().getFlowGroupId())
                        .setMatchAb(adEntity.getMatchAb())
                        .setAdErrorCode(String.valueOf(error.getErrorCode()))
                        .setBookId(bookId)
                        .build(),
                String.valueOf(error.getErrorCode()));
    }

    /**
     * Every AdParams here must have a slot, since getQmAdBaseSlot() is used without a null check;
     * options are created where they are missing.
     */
    public void setBaiduExtraField(BaiduExtraFieldEntity entity) {
        if (adDataEntities != null) {
            for (List<AdParams> dataEntityList : adDataEntities) {
                for (AdParams params : dataEntityList) {
                    BaiduSlotOption option = params.getQmAdBaseSlot().getBaiduSlotOption();
                    if (option == null) {
                        option = new BaiduSlotOption();
                        params.getQmAdBaseSlot().setBaiduSlotOption(option);
                    }
                    option.setBaiduExtraFieldEntity(entity);
                }
            }

        }
    }

    public void setLoadListener(QMAdLoadListener<AdResponseWrapper> loadListener) {
        this.loadListener = loadListener;
    }

}
