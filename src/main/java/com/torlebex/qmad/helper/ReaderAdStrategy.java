/*
 * Tunes an AdStrategyConfig for reader ad units using server policy and the latest ad response.
 * Each apply method asks AdStrategyHelper to match a rule set against the response and the
 * dimension data. It then writes intervals, silence times or temporary insert intervals into the
 * shared strategyConfig, choosing which fields to set by comparing the ad unit id with known
 * Position ids. The floor-price, stock and low-price insert paths record a hit with
 * setStrategyType 1, 2 and 3 respectively, and a floor miss sets 0. Call setDimensionData before
 * the apply methods when dimension matching is needed, because they pass the field on even when it
 * is null.
 */
package com.torlebex.qmad.helper;

import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.torlebex.qmad.entity.FloorConfig;
import com.torlebex.qmad.entity.LowReplacementData;
import com.torlebex.qmad.entity.StrategyFilterItem;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdDefaultPolicyEntity;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdStrategyConfig;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdManager;
import unnamed.AdResponseList;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import unnamed.AdStrategyHelper;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.CounterStore;
import unnamed.DimensionData;

public class ReaderAdStrategy {

    /**
     * Shared output of every apply method. A later call overwrites fields set by an earlier one,
     * so the order of calls decides the final values.
     */
    public AdStrategyConfig strategyConfig;

    public static final String LOG_TAG = "ReaderAdStrategy 策略";

    /**
     * Extra matching input for AdStrategyHelper; it stays null until setDimensionData is called.
     */
    public DimensionData dimensionData;

    public ReaderAdStrategy() {
        strategyConfig = new AdStrategyConfig();
    }

    public ReaderAdStrategy(AdStrategyConfig strategyConfig) {
        this.strategyConfig = strategyConfig;
    }


    /**
     * 动态时间策略
     *  @param adEntity          广告配置实体
     * @param adResponseWrapper 请求结果
     */
    public void applyDynamicInterval(@NonNull AdEntity adEntity,
        @NonNull AdResponsePackage adResponseWrapper) {
        //匹配动态策略参数
        Map<String, Object> dynamicParams = AdStrategyHelper.matchDynamicAdPolicy(
                adEntity.getPolicy().getAdUnitPolicy().getDynamicAd().getLevel(),
                adEntity.getPolicy().getAdUnitPolicy().getDynamicAd().getData(), adResponseWrapper, dimensionData);
        //处理策略配置
        if (dynamicParams != null) {
            // Matched values are read as Double and cut down with intValue, so 45.9 becomes 45.
            // Stop ads set chapter and time intervals; in-chapter and scroll ads set page, time
            // and forced stay; both bottom ads use display_time as their interval time. Any other
            // unit leaves strategyConfig unchanged.
            if (Position.BOOK_STOP_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())) {
                strategyConfig.setIntervalChapter(((Double) dynamicParams.get("interval_chapter")).intValue());
                strategyConfig.setIntervalTime(((Double) dynamicParams.get("interval_time")).intValue());
            } else if (Position.BOOK_IN_CHAPTER_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())
                    || Position.BOOK_SCROLL_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())) {
                strategyConfig.setIntervalPage(((Double) dynamicParams.get("interval_page")).intValue());
                strategyConfig.setIntervalTime(((Double) dynamicParams.get("interval_time")).intValue());
                strategyConfig.setForceStayTime(((Double) dynamicParams.get("force_stay_time")).intValue());
            } else if (Position.BOOK_BOTTOM_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())) {
                strategyConfig.setIntervalTime(((Double) dynamicParams.get("display_time")).intValue());
            } else if (Position.PLAYLET_BOTTOM_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())) {
                strategyConfig.setIntervalTime(((Double) dynamicParams.get("display_time")).intValue());
            }
        } else {
            //使用动态化的默认策略
            AdDefaultPolicyEntity defaultPolicyEntity =
                    adEntity.getPolicy().getAdUnitPolicy().getDefaultPolicy();
            // With no dynamic match, the default policy is used, where -1 means unset and selects
            // a built-in value in milliseconds.
            int displayTime = defaultPolicyEntity.getDisplayTime();
            int forceStayTime = defaultPolicyEntity.getForceStayTime();
            int intervalPage = defaultPolicyEntity.getIntervalPage();
            int intervalTime = defaultPolicyEntity.getIntervalTime();
            int intervalChapter = defaultPolicyEntity.getIntervalChapter();
            if (Position.BOOK_STOP_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())) {
                // Example: intervalChapter -1 and intervalTime -1 give an interval of 2 chapters
                // and 90000 ms.
                strategyConfig.setIntervalChapter(intervalChapter == -1 ? 2 : intervalChapter);
                strategyConfig.setIntervalTime(intervalTime == -1 ? 90 * 1000 : intervalTime);
            } else if (Position.BOOK_IN_CHAPTER_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())
                    || Position.BOOK_SCROLL_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())) {
                strategyConfig.setIntervalPage(intervalPage == -1 ? 4 : intervalPage);
                strategyConfig.setIntervalTime(intervalTime == -1 ? 60 * 1000 : intervalTime);
                // Forced stay time has no built-in value and is copied as it is.
                strategyConfig.setForceStayTime(forceStayTime);
            } else if (Position.BOOK_BOTTOM_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())) {
                // Both bottom positions use displayTime, not intervalTime, as their interval time,
                // with a built-in value of 60000 ms.
                strategyConfig.setIntervalTime(displayTime == -1 ? 60 * 1000 : displayTime);
            } else if (Position.PLAYLET_BOTTOM_AD.getAdUnitId()
                    .equals(adEntity.getAdUnitId())) {
                strategyConfig.setIntervalTime(displayTime == -1 ? 60 * 1000 : displayTime);
            }
        }
        if (AdManager.isDebug()) {
            LogCat.d(LOG_TAG, "动态间隔策略 ----->" + strategyConfig.toString());
        }
    }

    /**
     * 判断底价策略 返回底价
     * 未命中底价策略时返回null
     */
    public String applyFloorPriceStrategy(@NonNull AdEntity adEntity,
        AdResponsePackage adResponseWrapper) {
        //匹配底价策略参数
        Map<String, Object> dynamicParams = AdStrategyHelper.matchFloorPricePolicy(
                adEntity.getPolicy().getAdUnitPolicy().getFloorPriceFilter().getLevel(),
                adEntity.getPolicy().getAdUnitPolicy().getFloorPriceFilter().getData(), adResponseWrapper,
                dimensionData);
        // Only the first response in the package is compared. With no response the eCPM is 0, so
        // any positive floor counts as a hit.
        AdResponseWrapper2 adResponseInfo = AdUtil.getFirstAdResponse(adResponseWrapper);
        int ecpm = 0;
        if (adResponseInfo != null) {
            ecpm = adResponseInfo.getECPM();
        }
        if (dynamicParams != null) {
            int floorPrice = ((Double) dynamicParams.get("floor_price")).intValue();
            // The comparison is strict, so an eCPM equal to the floor is not a hit. Example: eCPM
            // 30 and floor 50 update the intervals, set the type to 1 and return "50".
            if (ecpm < floorPrice) {
                //低于低价的情况
                if (Position.BOOK_STOP_AD.getAdUnitId()
                        .equals(adEntity.getAdUnitId())) {
                    strategyConfig.setIntervalTime(((Double) dynamicParams.get("interval_time")).intValue());
                    strategyConfig.setIntervalChapter(
                            ((Double) dynamicParams.get("interval_chapter")).intValue());
                } else if (Position.BOOK_IN_CHAPTER_AD.getAdUnitId()
                        .equals(adEntity.getAdUnitId())
                        || Position.BOOK_SCROLL_AD.getAdUnitId()
                        .equals(adEntity.getAdUnitId())) {
                    strategyConfig.setIntervalPage(((Double) dynamicParams.get("interval_page")).intValue());
                } else {
                    // Every unit other than stop, in-chapter and scroll takes only the interval
                    // time.
                    strategyConfig.setIntervalTime(((Double) dynamicParams.get("interval_time")).intValue());
                }
                if (AdManager.isDebug()) {
                    LogCat.d(LOG_TAG, "命中底价策略----->" + strategyConfig.toString());
                }
                strategyConfig.setStrategyType(1);
                return String.valueOf(floorPrice);
            }
        } else {
            //使用默认底价配置
            FloorConfig floorPriceDefaultPolicy =
                    adEntity.getPolicy().getAdUnitPolicy().getFloorPriceDefaultPolicy();
            // Applies the same rules as the matched branch, but reads the values from the default
            // floor policy.
            int floorPrice = floorPriceDefaultPolicy.getFloorPrice();
            if (ecpm < floorPrice) {
                //低于低价的情况
                if (Position.BOOK_STOP_AD.getAdUnitId()
                        .equals(adEntity.getAdUnitId())) {
                    strategyConfig.setIntervalTime(floorPriceDefaultPolicy.getIntervalTime());
                    strategyConfig.setIntervalChapter(floorPriceDefaultPolicy.getIntervalChapter());
                } else if (Position.BOOK_IN_CHAPTER_AD.getAdUnitId()
                        .equals(adEntity.getAdUnitId())
                        || Position.BOOK_SCROLL_AD.getAdUnitId()
                        .equals(adEntity.getAdUnitId())) {
                    strategyConfig.setIntervalPage(floorPriceDefaultPolicy.getIntervalPage());
                } else {
                    strategyConfig.setIntervalTime(floorPriceDefaultPolicy.getIntervalTime());
                }
                if (AdManager.isDebug()) {
                    LogCat.d(LOG_TAG, "命中底价策略----->" + strategyConfig.toString());
                }
                strategyConfig.setStrategyType(1);
                return String.valueOf(floorPrice);
            }
        }
        // Reached on any miss, which also clears a type set by an earlier hit.
        strategyConfig.setStrategyType(0);
        return null;
    }

    /**
     * 低价广告插入
     *
     * @param adEntity          广告配置实体
     * @param adResponseWrapper 请求结果
     * @return 插入的广告列表
     */
    public List<AdResponsePackage> applyLowPriceInsertStrategy(@NonNull AdEntity adEntity,
        @NonNull AdResponsePackage adResponseWrapper) {
        List<String> level = adEntity.getPolicy().getLowReplaceEntity().getFilterEntity().getLevel();
        List<StrategyFilterItem> data = adEntity.getPolicy().getLowReplaceEntity().getFilterEntity()
                .getData();
        LowReplacementData lowReplacementData =
                adEntity.getPolicy().getLowReplaceEntity().getReplacementEntity();
        // Passed empty to matchLowReplacePolicy, then combined with this unit's id to form the
        // display counter key.
        ArrayList<String> adUnitList = new ArrayList<>();
        Map<String, Object> lowInsertMap = AdStrategyHelper.matchLowReplacePolicy(level, data, adResponseWrapper,
                adUnitList, dimensionData);
        List<AdResponsePackage> startFillList = new ArrayList<>();
        if (lowInsertMap != null) {
            int insertCount = ((Double) lowInsertMap.get("display_count")).intValue();
            int maxDisplayCount = ((Double) lowInsertMap.get("max_display_count")).intValue();
            String adDisplayCountKey = AdStrategyHelper.buildDisplayCountKey(adEntity.getAdUnitId(), adUnitList);
            int adShowCount = CounterStore.getCount(adDisplayCountKey);
            // Example: max display count 5, already shown 3 and display count 4 give min(5 - 3, 4)
            // = 2 inserts. Once the shown count reaches the max, the returned list is empty.
            if (adShowCount < maxDisplayCount) {
                //已展示次数未超过限定次数 则进行插入
                int realInsert = Math.min(maxDisplayCount - adShowCount, insertCount);
                //插入替换广告的情况 判断是否有替换奖励次数 若无 则次数设为0 不插入
                if ("1".equals(lowReplacementData.getReplaceType())) {
                    // The insert count is capped at the available count; 0 or less cancels the
                    // insert.
                    realInsert = getReplaceRewardAvailable(adEntity.getAdUnitId(),
                            realInsert);
                }
                // The counter grows by the number actually inserted, so the cap counts every
                // inserted copy.
                if (realInsert > 0) {
                    //记录真正插入的次数
                    CounterStore.addCount(adDisplayCountKey,
                            realInsert);
                    // Each copy gets its own replacement response, wrapped in a one-element list
                    // package.
                    for (int i = 0; i < realInsert; i++) {
                        //插入自运营
                        AdResponseWrapper adResponse =
                                AdStrategyHelper.buildReplacementResponse(lowReplacementData);
                        ArrayList<AdResponseWrapper2> adResponseList = new ArrayList<>();
                        adResponseList.add(adResponse);
                        startFillList.add(new AdResponseList(adResponseList));
                    }
                    // Inserts write the temp interval fields, not the normal ones, so the normal
                    // intervals set by other strategies stay as they were.
                    if (Position.BOOK_STOP_AD.getAdUnitId()
                            .equals(adEntity.getAdUnitId())) {
                        //间隔章节间隔时间
                        strategyConfig.tempIntervalChapter =
                                ((Double) lowInsertMap.get("display_interval_chapter")).intValue();
                    } else {
                        //间隔页数间隔时间
                        strategyConfig.tempIntervalPage =
                                ((Double) lowInsertMap.get("display_interval_page")).intValue();
                    }
                    strategyConfig.tempIntervalTime =
                            ((Double) lowInsertMap.get("display_interval_time")).intValue();
                    strategyConfig.setStrategyType(3);
                }
                if (AdManager.isDebug()) {
                    LogCat.d(LOG_TAG, "命中低价插入策略----->" + " 插入" + realInsert + "次，总共展示次数=" + maxDisplayCount
                            + ",  章节间隔=" + strategyConfig.tempIntervalChapter + ",间隔时间="
                            + strategyConfig.tempIntervalTime + ",间隔页数=" + strategyConfig.tempIntervalPage);
                }
            }
        }
        return startFillList;
    }

    /**
     * 库存策略
     */
    public boolean applyStockStrategy(@NonNull AdEntity adEntity /* 位置Id*/,@NonNull AdResponsePackage adResponseWrapper) {
        // The level and data lists come from the custom policy of the low-price reduce config; the
        // first matched key is returned through level2Key.
        List<String> level = adEntity.getPolicy().getLowPriceReduce().getCustomPolicy().getLevel();
        List<StrategyFilterItem> data = adEntity.getPolicy().getLowPriceReduce().getCustomPolicy()
                .getData();
        List<String> level2Key = new ArrayList<>();
        Map<String, Object> stockPolicyResult = AdStrategyHelper.matchStockPolicy(level, data, adResponseWrapper,
                level2Key, dimensionData);
        if (stockPolicyResult != null) {
            // The record for this position is updated with the first matched key before the count
            // is read back below.
            AdManager.getStrategyRecordManager().updateContinuousCount(adEntity.getAdUnitId()/* 位置Id*/,level2Key.get(0));

            int continueCount = ((Double) stockPolicyResult.get("continue_count")).intValue();
            //判断当前返回的广告次数是否符合条件 比对连续次数
                        /*
                        连续次数符合 进入静默期
                         */
            AdResponseWrapper2 adInfoWrapper = AdUtil.getFirstAdResponse(
                    adResponseWrapper);
            Pair<String, Integer> continuousCountPair = null;
            if (adInfoWrapper != null && adInfoWrapper.getAdDataConfig() != null) {
                // The count is looked up by the returned ad's own unit id, which can differ from
                // the position id used above.
                continuousCountPair = AdManager.getStrategyRecordManager().getContinuousCount(adInfoWrapper.getAdDataConfig().getAdUnitId()
                        /* 返回的广告的库存key */);
            }
            // Silence starts only when the stored key matches and the count has reached
            // continue_count. Example: with continue_count 3, a stored count of 2 returns false
            // and 3 returns true.
            if (continuousCountPair != null && level2Key.get(0)
                    .equals(continuousCountPair.first) && continuousCountPair.second >= continueCount) {
                //连续次数匹配 进入静默期
                int silentTime = ((Double) stockPolicyResult.get("silent_time")).intValue();
                // The next request is set silent_time ms ahead on elapsedRealtime, which keeps
                // counting in deep sleep and ignores wall-clock changes. The stock key is then
                // removed, so counting starts again after silence.
                strategyConfig.setNextRequestTimeStamp(SystemClock.elapsedRealtime() + silentTime);
                strategyConfig.setIntervalTime(silentTime);
                AdManager.getStrategyRecordManager().removeStockKey(adEntity.getAdUnitId()/* 位置Id*/);
                strategyConfig.setStrategyType(2);
                if (AdManager.isDebug()) {
                    LogCat.d(LOG_TAG, "命中库存策略---->" + strategyConfig.toString());
                }
                return true;
            }
        } else {
            // With no match, the stock key is dropped, ending the count for this position.
            AdManager.getStrategyRecordManager().removeStockKey(adEntity.getAdUnitId()/* 位置Id*/);
        }
        return false;
    }

    /**
     * 获取替换奖励剩余可领取次数
     */
    public final int getReplaceRewardAvailable(String adUnitId/* 位置Id*/,int realInsert) {
        // Looks up the reward replace config with an empty package id.
        AdEntity firstFloorResponse = AdManager.getAdConfigManager()
                .getAdEntity("", Position.REWARD_REPLACE_AD);
        // Example: a remaining count of 1 with 3 requested gives 1. A missing reward replace
        // config or an empty flow list gives 0 whatever the count.
        int replaceRemain = Math.min(AdManager.getStrategyRecordManager()
                .getReplaceRewardRemainCount(adUnitId/* 位置Id*/), realInsert);

        //如果奖励配置获取为空 或者配置中无广告返回  次数返回0
        if (firstFloorResponse == null) {
            replaceRemain = 0;
        } else if (TextUtil.isEmpty(firstFloorResponse.getFlow().getList())) {
            replaceRemain = 0;
        }
        return replaceRemain;
    }

    /**
     * 动态策略加载自定义配置
     */
    public void setDimensionData(DimensionData dimensionData) {
        // Replaces the data used by every later apply call; a null value is passed on to the
        // helper as null.
        this.dimensionData = dimensionData;
    }

    /**
     * 策略异常定义异常
     */
    public static class AdStrategyThrowable extends Throwable {

        /**
         * Extends Throwable directly, so it is a checked type that callers must declare or catch.
         */
        public AdStrategyThrowable(String message) {
            super(message);
        }
    }
}
