/*
 * Applies server-sent ad strategies for reader ad units to a shared AdStrategyConfig, picking
 * values from the ad entity's policy and the current ad response. Each apply method asks
 * StrategyMatcher for the parameter map that matches the response; when none matches, the dynamic
 * and floor-price methods fall back to the unit's default policy. Results are stored as chapter,
 * time and page intervals, a next-request timestamp and a strategyType code: 0 none, 1 floor
 * price, 2 stock, 3 low-price replacement. The config is changed in place, so a later call
 * overwrites fields set by an earlier one.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.torlebex.qmad.entity.FloorConfig;
import com.torlebex.qmad.entity.LowReplacementData;
import com.torlebex.qmad.entity.StrategyFilterItem;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdDefaultPolicyEntity;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdStrategyConfig;
import com.torlebex.qmad.qmsdk.util.AdCountUtil;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 策略
 */
public class AdStrategyApplier {

    /**
     * The target that every apply method writes to; it is held by reference, so whoever supplied
     * it sees each change.
     */
    public AdStrategyConfig config;

    public static final String TAG = "ReaderAdStrategy 策略" ;

    public AdStrategyApplier(AdStrategyConfig config) {
        this.config = config;
    }


    /**
     * 动态间隔策略
     */
    public void applyDynamicStrategy(@NonNull AdEntity item, @NonNull AdResponseWrapper adResponseWrapper) {
        // Matched parameters hold numbers as Double, hence the Double casts followed by intValue
        // below; a key absent from the map fails with a NullPointerException.
        Map<String, Object> dynamicStrategy = StrategyMatcher.matchStrategy(item.getPolicy().getAdUnitPolicy().getDynamicAd().getLevel(), item.getPolicy().getAdUnitPolicy().getDynamicAd().getData(), adResponseWrapper);
        if (dynamicStrategy != null) {
            // Stop units get chapter and time intervals, in-chapter and scroll units get a page
            // interval, and bottom units take their time from display_time; any other unit leaves
            // the config untouched.
            if (item.getAdUnitId().equals(Position.BOOK_STOP_AD.getAdUnitId())) {
                config.setIntervalChapter(((Double) dynamicStrategy.get("interval_chapter")).intValue());
                config.setIntervalTime(((Double) dynamicStrategy.get("interval_time")).intValue());
            } else if (item.getAdUnitId().equals(Position.BOOK_IN_CHAPTER_AD.getAdUnitId()) || item.getAdUnitId().equals(Position.BOOK_SCROLL_AD.getAdUnitId())) {
                config.setIntervalPage(((Double) dynamicStrategy.get("interval_page")).intValue());
            } else if (item.getAdUnitId().equals(Position.BOOK_BOTTOM_AD.getAdUnitId())) {
                config.setIntervalTime(((Double) dynamicStrategy.get("display_time")).intValue());
            }
        } else {
            // In the fallback, -1 means unset and is replaced with a built-in value: a stop unit
            // with intervalChapter -1 and intervalTime 30000 ends with chapter 2 and time 30000.
            AdDefaultPolicyEntity defaultPolicy = item.getPolicy().getAdUnitPolicy().getDefaultPolicy();
            int intervalChapter = defaultPolicy.getIntervalChapter();
            int intervalTime = defaultPolicy.getIntervalTime();
            int intervalPage = defaultPolicy.getIntervalPage();
            int displayTime = defaultPolicy.getDisplayTime();
            if (item.getAdUnitId().equals(Position.BOOK_STOP_AD.getAdUnitId())) {
                config.setIntervalChapter(intervalChapter == -1 ? 2 : intervalChapter);
                config.setIntervalTime(intervalTime == -1 ? 90000 : intervalTime);
            } else if (item.getAdUnitId().equals(Position.BOOK_IN_CHAPTER_AD.getAdUnitId()) || item.getAdUnitId().equals(Position.BOOK_SCROLL_AD.getAdUnitId())) {
                config.setIntervalPage(intervalPage == -1 ? 4 : intervalPage);
            } else if (item.getAdUnitId().equals(Position.BOOK_BOTTOM_AD.getAdUnitId())) {
                // Bottom units store their display time in the interval-time field, defaulting to
                // 60000 when it is unset.
                config.setIntervalTime(displayTime == -1 ? 60000 : displayTime);
            }
        }
        if(AppContextHolder.isLogEnabled()) {
            LogCat.d(TAG, "动态间隔策略 ----->" + config.toString());
        }
    }


    /**
     * 底价策略：
     */
    public String applyFloorPriceStrategy(@NonNull AdEntity item, AdResponseWrapper adResponseWrapper) {
        // Uses matchStrategyDefault, where the dynamic method uses matchStrategy; a null result
        // sends the check to the unit's floor-price default policy.
        Map<String, Object> floorPriceStrategy = StrategyMatcher.matchStrategyDefault(item.getPolicy().getAdUnitPolicy().getFloorPriceFilter().getLevel(), item.getPolicy().getAdUnitPolicy().getFloorPriceFilter().getData(), adResponseWrapper);
        // With no response the eCPM counts as 0, so any positive floor applies.
        int ecpm = adResponseWrapper != null ? adResponseWrapper.getECPM() : 0;
        if (floorPriceStrategy != null) {
            int floorPrice = ((Double) floorPriceStrategy.get("floor_price")).intValue();
            // Applies only when the eCPM is strictly below the floor: eCPM 80 against floor 100
            // sets the floor intervals and returns "100", while eCPM 100 falls through to type 0.
            if (ecpm < floorPrice) {
                if (item.getAdUnitId().equals(Position.BOOK_STOP_AD.getAdUnitId())) {
                    config.setIntervalTime(((Double) floorPriceStrategy.get("interval_time")).intValue());
                    config.setIntervalChapter(((Double) floorPriceStrategy.get("interval_chapter")).intValue());
                } else if (item.getAdUnitId().equals(Position.BOOK_IN_CHAPTER_AD.getAdUnitId()) || item.getAdUnitId().equals(Position.BOOK_SCROLL_AD.getAdUnitId())) {
                    config.setIntervalPage(((Double) floorPriceStrategy.get("interval_page")).intValue());
                } else {
                    // Every unit other than the in-chapter and scroll kinds, the bottom unit
                    // included, gets the time interval here.
                    config.setIntervalTime(((Double) floorPriceStrategy.get("interval_time")).intValue());
                }
                if(AppContextHolder.isLogEnabled()) {
                    LogCat.d(TAG, "命中底价策略----->" + config.toString());
                }

                config.setStrategyType(1);
                return String.valueOf(floorPrice);
            }
        } else {
            // Default-policy values are used exactly as given here, without the -1 substitution
            // that applyDynamicStrategy performs.
            FloorConfig floorPriceDefaultPolicy = item.getPolicy().getAdUnitPolicy().getFloorPriceDefaultPolicy();
            int floorPrice = floorPriceDefaultPolicy.getFloorPrice();
            if (ecpm < floorPrice) {
                if (item.getAdUnitId().equals(Position.BOOK_STOP_AD.getAdUnitId())) {
                    config.setIntervalTime(floorPriceDefaultPolicy.getIntervalTime());
                    config.setIntervalChapter(floorPriceDefaultPolicy.getIntervalChapter());
                } else if (item.getAdUnitId().equals(Position.BOOK_IN_CHAPTER_AD.getAdUnitId()) || item.getAdUnitId().equals(Position.BOOK_SCROLL_AD.getAdUnitId())) {
                    config.setIntervalPage(floorPriceDefaultPolicy.getIntervalPage());
                } else {
                    config.setIntervalTime(floorPriceDefaultPolicy.getIntervalTime());
                }
                if(AppContextHolder.isLogEnabled()) {
                    LogCat.d(TAG, "命中底价策略----->" + config.toString());
                }

                config.setStrategyType(1);
                return String.valueOf(floorPrice);
            }
        }
        // Reached when no floor applies; the type is reset to 0, and the null return means that no
        // floor price was applied.
        config.setStrategyType(0);
        return null;
    }

    /**
     * 低价替换策略
     */
    public List<AdResponseWrapper> applyLowReplaceStrategy(@NonNull AdEntity item, @NonNull AdResponseWrapper adResponseWrapper) {
        List<String> replaceLevel = item.getPolicy().getLowReplaceEntity().getFilterEntity().getLevel();
        List<StrategyFilterItem> replaceData = item.getPolicy().getLowReplaceEntity().getFilterEntity().getData();
        LowReplacementData replacementEntity = item.getPolicy().getLowReplaceEntity().getReplacementEntity();
        // matchStrategyScoped fills this list, and it is then appended to the unit id so that
        // daily counts are kept separately for each matched scope.
        ArrayList<String> scope = new ArrayList<>();
        Map<String, Object> falsificationParamsMap = StrategyMatcher.matchStrategyScoped(replaceLevel, replaceData, adResponseWrapper, scope);
        List<AdResponseWrapper> adResponseWrappers = new ArrayList<>();
        int canInsertCount = 0;
        if (falsificationParamsMap != null) {
            int displayCount = ((Double) falsificationParamsMap.get("display_count")).intValue();
            int maxDisplayCount = ((Double) falsificationParamsMap.get("max_display_count")).intValue();
            String logUnitId = StrategyMatcher.appendScope(item.getAdUnitId(), scope);
            // The number of inserts already recorded today under the scoped id.
            int recordTimes = AdCountUtil.getTodayRecordTimes(logUnitId);

            if (recordTimes < maxDisplayCount) {
                // The room left today, capped by the per-match display count: max 5, recorded 3
                // and display 4 give min(2, 4) = 2 inserts. With 5 or more recorded, both the
                // insertion and the log are skipped.
                canInsertCount = Math.min(maxDisplayCount - recordTimes, displayCount);
                // For reward replacement (type "1"), the count is capped at the quota; zero
                // cancels every insert.
                boolean replaceTypeRewardAd = "1".equals(replacementEntity.getReplaceType());
                if(replaceTypeRewardAd){
                    int quota = getReplaceQuota(item.getAdUnitId(), canInsertCount);
                    canInsertCount = quota;
                }

                if (canInsertCount > 0) {
                    // Reached only with a positive count, so a zero quota leaves today's record
                    // untouched and returns an empty list.
                    AdCountUtil.updateTodayRecordTimes(logUnitId, canInsertCount);
                    for (int i = 0; i < canInsertCount; i++) {
                        adResponseWrappers.add(StrategyMatcher.buildLowReplacementAd(replacementEntity));
                    }
                    //临时隔间策略赋值
                    if (item.getAdUnitId().equals(Position.BOOK_STOP_AD.getAdUnitId())) {
                        // Temporary intervals go into the temp fields, leaving the regular
                        // intervals set by the other strategies as they were; stop units get
                        // chapter and time values, and every other unit gets a page value.
                        config.tempIntervalChapter = ((Double) falsificationParamsMap.get("display_interval_chapter")).intValue();
                        config.tempIntervalTime = ((Double) falsificationParamsMap.get("display_interval_time")).intValue();
                    } else {
                        config.tempIntervalPage = ((Double) falsificationParamsMap.get("display_interval_page")).intValue();
                    }
                    config.setStrategyType(3);
                }
                if(AppContextHolder.isLogEnabled()){
                    LogCat.d(TAG, "命中低价插入策略----->"+" 插入" + canInsertCount + "次，" + "总共展示次数=" + maxDisplayCount+",  章节间隔="+config.tempIntervalChapter+",间隔时间="+config.tempIntervalTime+",间隔页数="+config.tempIntervalPage);
                }
            }
        }
        // The list is empty when nothing matched, when today's cap was reached or when the quota
        // came out as zero.
        return adResponseWrappers;
    }

    /**
     * 判断是否是库存策略
     */
    public boolean applyStockStrategy(@NonNull AdEntity item, @NonNull AdResponseWrapper adResponseWrapper) {
        List<String> level = item.getPolicy().getLowPriceReduce().getCustomPolicy().getLevel();
        List<StrategyFilterItem> data = item.getPolicy().getLowPriceReduce().getCustomPolicy().getData();
        List<String> scopedOutList = new ArrayList<>();
        // matchStrategyScopedList writes the matched scope into scopedOutList, and index 0 is read
        // below, so any non-null match must add at least one entry.
        Map<String, Object> strategyParamsMap = StrategyMatcher.matchStrategyScopedList(level, data, adResponseWrapper, scopedOutList);
        if (strategyParamsMap != null) {
            // Updates the unit's continuous count with the matched scope before reading it back,
            // so the read below already reflects this response.
            AdManager.getInstance().getAdCommonConfig().updateContinuousCount(item.getAdUnitId(),scopedOutList.get(0));
            int continueCount = ((Double) strategyParamsMap.get("continue_count")).intValue();
            Pair continuousLowCount = AdManager.getInstance().getAdCommonConfig().getContinuousCount(adResponseWrapper.getAdDataConfig().getAdUnitId());
            // Fires when the stored pair names the same scope and its count has reached
            // continue_count: with continue_count 3, the pair (scope, 3) triggers, while (scope,
            // 2) or a different scope does not.
            if (continuousLowCount != null && scopedOutList.get(0).equals(continuousLowCount.first) && ((Integer) continuousLowCount.second).intValue() >= continueCount) {
                int silentTime = ((Double) strategyParamsMap.get("silent_time")).intValue();
                // Blocks requests until silent_time has passed on the elapsed-realtime clock,
                // which does not jump with wall-clock changes; for example, silent_time 60000 at
                // elapsed 1000000 gives 1060000.
                config.setNextRequestTimeStamp(SystemClock.elapsedRealtime() + silentTime);
                config.setIntervalTime(silentTime);
                //清空对应的 key
                AdManager.getInstance().getAdCommonConfig().removeStockKey(item.getAdUnitId());
                // Type 2 marks the stock strategy, and the true return reports that this response
                // hit it.
                config.setStrategyType(2);
                if(AppContextHolder.isLogEnabled()) {
                    LogCat.d(TAG, "命中库存策略---->" + config.toString());
                }
                return true;
            }
        }else {
            //广告位没有击中该策略，则清空曝光队列。
            AdManager.getInstance().getAdCommonConfig().removeStockKey(item.getAdUnitId());
        }
        // A match below the threshold returns false but keeps the counter for the next response.
        return false;
    }


    /**
     * Caps the insert count by the unit's remaining reward-replacement count, then sets it to zero
     * when the REWARD_REPLACE_AD config is missing or its flow list is empty. For example, 1
     * remaining and 3 requested give 1, provided the list is not empty.
     */
    public final int getReplaceQuota(String adUnitId, int canInsertCount) {
        AdEntity adDataConfig = AdManager.getInstance().getConfigCenter().syncGetAdDataConfig("", Position.REWARD_REPLACE_AD);
        int residualRewardCount = AdManager.getInstance().getAdCommonConfig().getReplaceRewardRemainCount(adUnitId);
        canInsertCount = Math.min(residualRewardCount, canInsertCount);
        //激励替换广告位未配置或其广告列表为空时不可替换
        canInsertCount = adDataConfig == null ? 0 : canInsertCount;
        canInsertCount =  adDataConfig ==null || !TextUtil.isEmpty(adDataConfig.getFlow().getList())? canInsertCount :0;
        return canInsertCount;
    }


    /**
     * The no-argument form creates its own fresh config instead of sharing one from the caller.
     */
    public AdStrategyApplier() {
        config = new AdStrategyConfig();
    }



    /**
     * Extends Throwable directly rather than Exception, so catch (Exception) blocks do not catch
     * it.
     */
    public static class StrategyException extends Throwable {
        public StrategyException(String message) {
            super(message);
        }
    }


}
