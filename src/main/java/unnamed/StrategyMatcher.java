/*
 * Picks an ad strategy by walking a tree of StrategyFilterItem nodes one level at a time.
 * collectStrategyValues reads the current value for each level key, such as partner id, today's
 * bottom-ad count, ecpm, reading speed and reading durations. toLevelItems or the scoped methods
 * pair each value with a comparison mode, and matchLevels feeds the pairs in order to
 * matchFilterItem. A match yields either child items, which become the candidates for the next
 * level, or a data map, which ends the search. The scoped methods also append each matched item
 * value to a caller-supplied list.
 */
package unnamed;

import com.torlebex.qmad.entity.LowReplacementData;
import com.torlebex.qmad.entity.SelfOperatorAd;
import com.torlebex.qmad.entity.StrategyFilterItem;
import com.torlebex.qmad.model.entity.PrivacyInfoEntity;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.slot.BiddingParameters;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmad.qmsdk.util.AdCountUtil;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyMatcher {
    /**
     * Level keys recognised by collectStrategyValues; each names the runtime value that a strategy
     * level compares against.
     */
    public static final String READING_SPEED_KEY = "reading_speed";
    public static final String DAY_READING_TIME_KEY = "day_reading_time";
    public static final String SINGLE_READING_TIME_KEY = "single_reading_time";
    public static final String READING_ECPM_KEY = "reading_ecpm";
    public static final String PARTNER_KEY = "partner";
    public static final String BOTTOM_SHOW_COUNT_KEY = "bottom_show_ct";

    /**
     * Joins partnerName and each scope entry with commas, so "p1" with ["100","20"] gives
     * "p1,100,20"; with no scope entries the result is an empty string, not the bare partner name.
     */
    public static String appendScope(String partnerName, List<String> scopeList) {
        if (TextUtil.isNotEmpty(scopeList)) {
            StringBuilder partnerScope = new StringBuilder(partnerName);
            for (String mScope : scopeList) {
                partnerScope.append(",");
                partnerScope.append(mScope);
            }
            return partnerScope.toString();
        }
        return "";
    }

    /**
     * Wraps LowReplacementData in a self-operated ad on a default-built slot and flags the wrapper
     * with setLowInsertAd.
     */
    public static AdResponseWrapper buildLowReplacementAd(final LowReplacementData data) {
        AdResponseWrapper adResponseWrapper = new AdResponseWrapper(QMAdBaseSlot.Builder.getBuilder().build());
        adResponseWrapper.setLowInsertAd(true);
        // The overrides read straight from data; getExtraInfo builds a new map on every call,
        // holding data under the key "data".
        adResponseWrapper.setQMAd(new SelfOperatorAd(data) {
            @Override
            public String getImgUrl() {
                return data.getDisplayImageUrl();
            }

            @Override
            public HashMap<String, Object> getExtraInfo() {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("data", data);
                return hashMap;
            }

            @Override
            public PrivacyInfoEntity getComplianceInfo() {
                return AdUtil.getInstance().getPrivacyInfo(data);
            }
        });
        return adResponseWrapper;
    }

    /**
     * Builds one current-value string per recognised key, in the order of strategyValueList;
     * values stay strings so matchFilterItem can compare them either numerically or as text.
     */
    public static List<String> collectStrategyValues(AdResponseWrapper adResponseWrapper, List<String> strategyValueList) {
        List<String> currentValueList = new ArrayList<>();
        for (String strategyValue : strategyValueList) {
            switch (strategyValue) {
                case PARTNER_KEY:
                    // Partner stays an empty string when there is no wrapper or an isADX wrapper
                    // has no bidding parameters; isADX wrappers take the partner from the slot's
                    // bid, others from the ad data config.
                    String partner = "";
                    if (adResponseWrapper != null) {
                        if (adResponseWrapper.isADX()) {
                            BiddingParameters biddingParameters = adResponseWrapper.getQmAdBaseSlot().getBid();
                            if (biddingParameters != null) {
                                partner = biddingParameters.getPartnerId();
                            }
                        } else {
                            partner = adResponseWrapper.getAdDataConfig().getPartnerId();
                        }
                    }
                    currentValueList.add(partner);
                    break;
                case BOTTOM_SHOW_COUNT_KEY:
                    int bottomShowCount = AdCountUtil.getTodayRecordTimes("KEY_BOTTOM_AD_SHOW_COUNT");
                    currentValueList.add(String.valueOf(bottomShowCount));
                    if (AppContext.isDebug()) {
                        LogCat.d("策略", "底部展示次数=" + bottomShowCount);
                    }
                    break;
                case READING_ECPM_KEY:
                    // Without a wrapper the ecpm level compares as "0".
                    String ecpm = "0";
                    if (adResponseWrapper != null) {
                        ecpm = AdUtil.getEcpm(adResponseWrapper);
                    }
                    currentValueList.add(ecpm);
                    if (AppContext.isDebug()) {
                        LogCat.d("策略", "广告真实价格=" + ecpm);
                    }
                    break;
                // Reading speed and single-reading duration come from the shared ad config and do
                // not depend on the wrapper.
                case READING_SPEED_KEY:
                    String speed = AdManager.getInstance().getAdCommonConfig()
                            .getSingleReaderData().getReaderSpeed();
                    if (AppContext.isDebug()) {
                        LogCat.d("策略", "阅读速度=" + speed);
                    }
                    currentValueList.add(speed);
                    break;
                case SINGLE_READING_TIME_KEY:
                    String currentTime = AdManager.getInstance().getAdCommonConfig()
                            .getSingleReaderData().getReaderDuration();
                    currentValueList.add(currentTime);
                    if (AppContext.isDebug()) {
                        LogCat.d("策略", "当次阅读时长=" + currentTime);
                    }
                    break;
                case DAY_READING_TIME_KEY:
                    // String.valueOf turns the tracker's figure into the same string form as the
                    // other values.
                    String dayReadTime = String.valueOf(AdTimeTracker.getDayReadingTime());
                    currentValueList.add(dayReadTime);
                    if (AppContext.isDebug()) {
                        LogCat.d("策略", "当天阅读时长=" + dayReadTime);
                    }
                    break;
                // Unknown keys contribute no entry.
                default:
                    break;
            }
        }
        return currentValueList;
    }

    /**
     * Walks the levels top-down, narrowing strategyList at each one. A List result becomes the
     * candidate set for the next level, and any other non-null result is returned as the chosen
     * map. A level that matches nothing, or whose match has neither data nor children, keeps the
     * current candidates. Returns null when the levels run out first. Example: partner "p1"
     * matches a node whose children are ecpm thresholds, and the ecpm level then returns the
     * chosen child's data.
     */
    public static Map<String, Object> matchLevels(List<LevelItem> levelItems,
                                                  List<StrategyFilterItem> originStrategyList,
                                                  List<String> scopeList) {

        List<StrategyFilterItem> strategyList = originStrategyList;
        for (int i = 0; i < levelItems.size(); i++) {
            LevelItem levelItem = levelItems.get(i);
            String key = levelItem.value;
            int mode = levelItem.mode;
            Object result = matchFilterItem(key, strategyList, mode, scopeList);
            if (result != null) {
                if (result instanceof List) {
                    strategyList = (List<StrategyFilterItem>) result;
                } else {
                    return (Map<String, Object>) result;
                }
            }
        }
        return null;
    }

    /**
     * Uses the per-key modes from toLevelItems and records no scope values.
     */
    public static Map<String, Object> matchStrategy(List<String> differentLevel, List<StrategyFilterItem> strategyItemList, AdResponseWrapper adResponseWrapper) {
        List<String> currentValueList = collectStrategyValues(adResponseWrapper, differentLevel);
        List<LevelItem> levelItems = toLevelItems(differentLevel, currentValueList);
        return matchLevels(levelItems, strategyItemList, null);
    }

    public static Map<String, Object> matchStrategyDefault(List<String> differentLevel, List<StrategyFilterItem> strategyItemList, AdResponseWrapper adResponseWrapper) {
        List<String> currentValueList = collectStrategyValues(adResponseWrapper, differentLevel);
        List<LevelItem> levelItems = toLevelItems(differentLevel, currentValueList);
        return matchLevels(levelItems, strategyItemList, null);
    }

    /**
     * Compares every level in mode 1, partner included, so a level matches when the current value
     * is strictly below the item's threshold. It passes scopeList so each matched item value is
     * appended to it.
     */
    public static Map<String, Object> matchStrategyScoped(List<String> differentLevel, List<StrategyFilterItem> strategyItemList, AdResponseWrapper adResponseWrapper, List<String> scopeList) {
        List<String> currentValueList = collectStrategyValues(adResponseWrapper, differentLevel);
        List<LevelItem> levelItems = new ArrayList<>();
        for (int i = 0; i < differentLevel.size(); i++) {
            String strategyValue = currentValueList.get(i);
            LevelItem levelItem = new LevelItem(strategyValue, 1);
            levelItems.add(levelItem);
        }
        return matchLevels(levelItems, strategyItemList, scopeList);
    }

    /**
     * Builds levels the same way as matchStrategyScoped: mode 1 for every key, with matched values
     * appended to scopeList.
     */
    public static Map<String, Object> matchStrategyScopedList(List<String> differentLevel, List<StrategyFilterItem> strategyItemList, AdResponseWrapper adResponseWrapper, List<String> scopeList) {
        List<String> currentValueList = collectStrategyValues(adResponseWrapper, differentLevel);
        List<LevelItem> levelItems = new ArrayList<>();
        for (int i = 0; i < differentLevel.size(); i++) {
            String strategyValue = currentValueList.get(i);
            LevelItem levelItem = new LevelItem(strategyValue, 1);
            levelItems.add(levelItem);
        }
        return matchLevels(levelItems, strategyItemList, scopeList);
    }

    /**
     * Example: keys ["partner","reading_ecpm"] with values ["p1","350"] give LevelItem("p1", 0)
     * and LevelItem("350", 4).
     */
    public static List<LevelItem> toLevelItems(List<String> differentLevel, List<String> currentValueList) {
        List<LevelItem> levelItems = new ArrayList<>();
        for (int i = 0; i < differentLevel.size(); i++) {
            String strategyKey = differentLevel.get(i);
            String strategyValue = currentValueList.get(i);
            LevelItem levelItem;
            if (PARTNER_KEY.equals(strategyKey)) {
                // partner has to match exactly
                levelItem = new LevelItem(strategyValue, 0);
            } else {
                // other levels match once the value reaches the threshold
                levelItem = new LevelItem(strategyValue, 4);
            }

            levelItems.add(levelItem);
        }
        return levelItems;
    }

    // mode: 0 equal, 1 less, 2 greater, 3 less or equal, 4 greater or equal
    public static Object matchFilterItem(String originData, List<StrategyFilterItem> filterList,
                                         int mode, final List<String> scopeList) {

        // Sorts filterList in place, so the caller's list is reordered. Thresholds go ascending
        // for modes 1 and 3 and descending for modes 2 and 4, so the first numeric match is the
        // tightest bound. Mode 0 and non-numeric pairs compare equal and, since Collections.sort
        // is stable, keep their order. Example, mode 4 with values 10, 30, 20: sorted to 30, 20,
        // 10, and origin 25 fails 30, then matches 20.
        Collections.sort(filterList, new Comparator<StrategyFilterItem>() {
            @Override
            public int compare(StrategyFilterItem o1, StrategyFilterItem o2) {
                String value1 = o1.getValue();
                String value2 = o2.getValue();
                if (TextUtil.isNumer(value1) && TextUtil.isNumer(value2)) {
                    long current1 = Long.parseLong(value1);
                    long current2 = Long.parseLong(value2);
                    if (mode == 1 || mode == 3) {
                        return Long.compare(current1, current2);
                    } else if (mode == 2 || mode == 4) {
                        return Long.compare(current2, current1);
                    }
                }
                return 0;

            }
        });
        // The first matching item wins. Its data is returned if non-null, otherwise its children;
        // null comes back when nothing matches.
        for (StrategyFilterItem filterItem : filterList) {
            boolean matchResult = true;

            // Numeric comparison applies only when both the current value and the item value are
            // numeric; otherwise the item is matched as text.
            if (TextUtil.isNumer(originData) && TextUtil.isNumer(filterItem.getValue())) {
                long originTime = Long.parseLong(originData);

                long targetTime = Long.parseLong(filterItem.getValue());
                // A mode outside 0 to 4 leaves matchResult true, so the first numeric item
                // matches.
                if (mode == 0) {
                    matchResult = originTime == targetTime;
                } else if (mode == 1) {
                    matchResult = originTime < targetTime;
                } else if (mode == 2) {
                    matchResult = originTime > targetTime;
                } else if (mode == 3) {
                    matchResult = originTime <= targetTime;
                } else if (mode == 4) {
                    matchResult = originTime >= targetTime;
                }
                if (matchResult) {
                    // Records the item's threshold value, not the current value.
                    if (scopeList != null) {
                        scopeList.add(filterItem.getValue());
                    }
                    Object data = filterItem.getData();
                    if (data != null) {
                        return data;
                    }
                    // Children may be null, and matchLevels then treats this level as unmatched.
                    return filterItem.getChildren();
                }
            } else {
                String value = filterItem.getValue();
                if (TextUtil.isNotEmpty(value)) {
                    // A comma-separated item value lists alternatives, each compared by exact
                    // string equality; for example, partner "p2" against "p1,p2" matches on the
                    // second entry.
                    if (value.contains(",")) {
                        String[] split = value.split(",");
                        for (String item : split) {
                            Object result = matchValue(scopeList, originData, item, filterItem);
                            if (result != null) {
                                return result;
                            }
                        }
                    } else {
                        Object result = matchValue(scopeList, originData, value, filterItem);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the item's data, or else its children, when value equals originData exactly, and
     * null otherwise; a null originData never matches.
     */
    public static Object matchValue(List<String> scopeList, String originData, String value, StrategyFilterItem filterItem) {
        if (value.equals(originData)) {
            if (TextUtil.isNotEmpty(scopeList)) {
                scopeList.add(value);
            }
            Object data = filterItem.getData();
            if (data != null) {
                return data;
            }
            return filterItem.getChildren();
        }
        return null;
    }
}
