/*
 * Keeps the reward coin settings for each position in an in-memory map keyed by the position's pos
 * string. The map is loaded once from a JSON string in the ad preference store, and the whole map
 * is written back after each accepted change. As a config listener, it takes coin data from the
 * word-link policy of each updated ad config for four reader positions and merges it into the map;
 * callers can also push configs directly. A merge keeps the entry with the larger timestamp and
 * refills missing coin amounts from the cached entry.
 */
package com.torlebex.qmad.entity;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torlebex.qmad.qmsdk.config.CoinPosition;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmsdk.tools.LogCat;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.AdCacheStore;
import unnamed.AdConfigListener;
import unnamed.AdManager;
import unnamed.GsonHolder2;
import unnamed.PreferenceStore;

public class RewardCoinConfigManager implements AdConfigListener<AdEntity> {

    private static final String TAG = "RewardCoinConfigManager";

    /**
     * Preference key under which the whole map is stored as one JSON object; it is read at
     * start-up and overwritten on every save.
     */
    private static final String KEY_REWARD_COIN_CONFIG = "reward_coin_config";

    /**
     * The field is volatile so that a thread seeing a non-null value in the unlocked check of
     * getInstance also sees a fully built manager.
     */
    private static volatile RewardCoinConfigManager sInstance;

    private static final Object LOCK = new Object();

    /**
     * Values may be changed in place by the time-left overload of saveNewestRewardCoinConfig, so
     * callers holding a returned config see those resets.
     */
    private HashMap<String, RewardCoinConfig> rewardCoinConfigMap;

    /**
     * When this is null, nothing is loaded or written and the map lives only in memory.
     */
    private final PreferenceStore adMMKVCache;

    private RewardCoinConfigManager() {
        // The store must be set before initRewardCoinConfig runs, because loading reads from it.
        adMMKVCache = AdCacheStore.getAdMMKV();
        //初始化奖励金币配置
        initRewardCoinConfig();
    }

    /**
     * 创建单例
     */
    public static RewardCoinConfigManager getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each building a manager.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new RewardCoinConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化金币配置
     */
    private void initRewardCoinConfig() {
        // An empty map is set first, so a missing store, an empty string or a parse error all
        // leave a usable empty map.
        rewardCoinConfigMap = new HashMap<>();
        if (adMMKVCache != null) {
            String rewardCoinJson = adMMKVCache.getString(KEY_REWARD_COIN_CONFIG, "");
            if (!TextUtils.isEmpty(rewardCoinJson)) {
                try {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                    // RewardCoinConfig values rather than plain maps.
                    Type type = new TypeToken<HashMap<String, RewardCoinConfig>>() {
                    }.getType();
                    rewardCoinConfigMap = GsonHolder2.getInstance().getGson().fromJson(rewardCoinJson, type);
                } catch (JsonSyntaxException e) {
                    LogCat.e(TAG, "init reward coin config error");
                }
            }
        }
    }

    /**
     * 保存最新的奖励金币配置到缓存中
     *
     * @param coinPosition    缓存位置
     * @param rewardCoinConfig 奖励金币配置实体
     */
    private boolean saveNewestRewardCoinConfigToCache(
            CoinPosition coinPosition, RewardCoinConfig rewardCoinConfig) {
        // Returns false only for UNKNOWN or null, so callers skip the write. Every other path
        // returns true, even when an older config is ignored.
        if (coinPosition == CoinPosition.UNKNOWN || rewardCoinConfig == null) {
            return false;
        }
        //检查缓存中是否已经存在该奖励金额配置
        if (rewardCoinConfigMap.containsKey(coinPosition.getPos())) {
            //如果存在，则替换最新的timestamp 的数据
            RewardCoinConfig cacheRewardCoinConfig = rewardCoinConfigMap.get(coinPosition.getPos());
            // A new config replaces the cached one only when its timestamp is strictly greater; an
            // equal or older timestamp leaves the map unchanged.
            if (cacheRewardCoinConfig == null
                    || cacheRewardCoinConfig.getTimestamp() < rewardCoinConfig.getTimestamp()) {
                //再次判断一次奖励数是否符合要求：无奖励数时沿用缓存中的奖励数
                try {
                    if (cacheRewardCoinConfig != null) {
                        // A non-positive amount means no amount, so the cached amount and its
                        // provide value are copied in as a pair. Example: cached amount "20" at
                        // timestamp 100 and new amount "0" at 200 give a stored entry with
                        // timestamp 200 and amount "20".
                        if (Integer.parseInt(rewardCoinConfig.getCoinAmount()) <= 0) {
                            rewardCoinConfig.setCoinAmount(cacheRewardCoinConfig.getCoinAmount());
                            rewardCoinConfig.setCoinProvide(cacheRewardCoinConfig.getCoinProvide());
                        }
                        // The second tier is checked on its own, so one tier can be refilled from
                        // the cache while the other keeps its new value.
                        if (Integer.parseInt(rewardCoinConfig.getCoinAmountSecond()) <= 0) {
                            rewardCoinConfig
                                    .setCoinAmountSecond(cacheRewardCoinConfig.getCoinAmountSecond());
                            rewardCoinConfig
                                    .setCoinProvideSecond(cacheRewardCoinConfig.getCoinProvideSecond());
                        }
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric amount string drops the new config and keeps the cached one,
                    // along with any fields already copied into the discarded object.
                    LogCat.e(TAG, "parse coin amount error");
                    //解析失败时保留缓存中的配置
                    rewardCoinConfig = cacheRewardCoinConfig;
                }
                rewardCoinConfigMap.put(coinPosition.getPos(), rewardCoinConfig);
            }
        } else {
            //否则，直接保存到缓存中
            rewardCoinConfigMap.put(coinPosition.getPos(), rewardCoinConfig);
        }
        return true;
    }

    /**
     * Serialises the whole map, not just the changed entry, so each call overwrites every stored
     * position.
     */
    private void saveRewardCoinConfig() {
        //将缓存中最新的数据rewardCoinConfigMap 写入到本地mmkv文件中
        if (adMMKVCache != null) {
            adMMKVCache.putString(KEY_REWARD_COIN_CONFIG,
                    GsonHolder2.getInstance().getGson().toJson(rewardCoinConfigMap));
        }
    }

    /**
     * 保存文字链金币配置
     *
     * @param coinPosition 保存位置
     * @param readerPositionWordlink 金币配置实体
     */
    private void saveWordLinkCoinConfToCache(CoinPosition coinPosition,
            ReaderWordLinkPosition readerPositionWordlink, long timestamp) {
        // Null word-link data, an empty position list and items without coin data all store
        // nothing for that position.
        if (coinPosition == CoinPosition.UNKNOWN) {
            return;
        }
        if (readerPositionWordlink != null) {
            if (readerPositionWordlink.getPositionList() != null
                    && readerPositionWordlink.getPositionList().size() > 0) {
                // Only the first item of the position list supplies the coin values.
                WordLinkPositionItem positionItem = readerPositionWordlink.getPositionList().get(0);
                if (positionItem != null && positionItem.getCoin() != null) {
                    // All four positions use the ad config's save time as their timestamp, so a
                    // later update replaces them only if its save time is greater.
                    RewardCoinConfig config = new RewardCoinConfig(
                            String.valueOf(positionItem.getCoin().getFirstDefaultCoin()),
                            String.valueOf(positionItem.getCoin().getCoinAmount()),
                            String.valueOf(positionItem.getCoin().getCoinAmountSecond()),
                            positionItem.getCoin().getCoinProvide(),
                            positionItem.getCoin().getCoinProvideSecond(),
                            timestamp);
                    saveNewestRewardCoinConfigToCache(coinPosition, config);
                }
            }
        }
    }

    @Override
    public void configUpdate(Position position, String packageId, AdEntity adEntity) {
        // Registration happens on every call, including calls whose config turns out to be empty.
        AdManager.getAdConfigManager().registerConfigListener(Position.OPERATE_WORD_LINK, this);
        //若联盟广告配置为空则无需持久化保存金额数据
        if (adEntity == null || adEntity.getPolicy() == null
                || adEntity.getPolicy().getWordLinkPolicy() == null) {
            return;
        }
        //处理章节内金币配置
        saveWordLinkCoinConfToCache(CoinPosition.INSERT_CHAPTER,
                adEntity.getPolicy().getWordLinkPolicy().getReaderChapter(),
                adEntity.getSaveTime());
        //处理滚屏金币配置
        saveWordLinkCoinConfToCache(CoinPosition.CHAPTER_SCROLL,
                adEntity.getPolicy().getWordLinkPolicy().getReaderScroll(),
                adEntity.getSaveTime());
        //处理章节内滞留金币配置
        saveWordLinkCoinConfToCache(CoinPosition.INSERT_CHAPTER_FORCE_STAY,
                adEntity.getPolicy().getWordLinkPolicy().getReaderForceStay(),
                adEntity.getSaveTime());
        //处理章节尾部金币配置
        saveWordLinkCoinConfToCache(CoinPosition.CHAPTER_END,
                adEntity.getPolicy().getWordLinkPolicy().getReaderChapterEnd(),
                adEntity.getSaveTime());
        //保存配置到本地文件
        saveRewardCoinConfig();
    }

    /**
     * 获取最新的奖励配置
     *
     * @param coinPosition 奖励配置字段
     */
    public RewardCoinConfig getRewardCoinConfig(CoinPosition coinPosition) {
        // Returns null when no config has been stored for the position.
        return rewardCoinConfigMap.get(coinPosition.getPos());
    }

    /**
     * 保存最新的奖励金币配置到缓存中
     *
     * @param coinPosition 奖励金币配置字段
     * @param rewardCoinConfig 奖励金币配置实体
     */
    public void saveNewestRewardCoinConfig(CoinPosition coinPosition, RewardCoinConfig rewardCoinConfig) {
        if (saveNewestRewardCoinConfigToCache(coinPosition, rewardCoinConfig)) {
            //保存配置到本地文件
            saveRewardCoinConfig();
        }
    }

    /**
     * 保存最新的奖励金币配置到缓存中；若剩余领取时间不大于0，则重置所有配置的领取数据
     *
     * @param coinPosition 奖励金币配置字段
     * @param rewardCoinConfig 奖励金币配置实体
     * @param timeLeaveFirst 剩余下一次领取金币时间
     * @param timeLeaveSecond 剩余下二级 次领取金币时间
     */
    public void saveNewestRewardCoinConfig(CoinPosition coinPosition, RewardCoinConfig rewardCoinConfig,
            String timeLeaveFirst, String timeLeaveSecond) {
        // The merge runs first, so the reset below also covers the config just stored.
        boolean hasSaved = saveNewestRewardCoinConfigToCache(coinPosition, rewardCoinConfig);
        // Both values stay -1 if parsing fails. The reset loop is then skipped, but the final
        // check still sees a non-positive value and writes to storage.
        int timeLeaveInt = -1;
        int timeLeaveSecondInt = -1;
        try {
            timeLeaveInt = Integer.parseInt(timeLeaveFirst);
            timeLeaveSecondInt = Integer.parseInt(timeLeaveSecond);
            // A non-positive time left resets every stored position, not just the given one.
            // Example: first "0" and second "30" set coin provide to "0" and the amount to the
            // first default coin in all entries, while the second-tier fields stay as they are.
            if (timeLeaveInt <= 0 || timeLeaveSecondInt <= 0) {
                Set<Map.Entry<String, RewardCoinConfig>> rewardCoinConfigSet = rewardCoinConfigMap.entrySet();
                for (Map.Entry<String, RewardCoinConfig> rewardCoinConfigEntry : rewardCoinConfigSet) {
                    RewardCoinConfig value = rewardCoinConfigEntry.getValue();
                    if (timeLeaveInt <= 0) {
                        value.setCoinProvide("0");
                        value.setCoinAmount(value.getFirstDefaultCoin());
                    }
                    if (timeLeaveSecondInt <= 0) {
                        value.setCoinProvideSecond("0");
                    }
                }
            }
        } catch (NumberFormatException e) {
            LogCat.e(TAG, "parse leave time error");
        }
        //若新增数据需要保存，或者领取时间为0的配置需要保存
        if (hasSaved || timeLeaveInt <= 0 || timeLeaveSecondInt <= 0) {
            //保存配置到本地文件
            saveRewardCoinConfig();
        }
    }

}
