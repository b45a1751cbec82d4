/*
 * Holds ad-related shared data in one object. Some values live only in memory: per-position stock
 * strategy hits, remaining reward counts, display limits and the AdInit. Others are loaded lazily
 * from key-value stores or a disk cache and written back: shield and filter words, the reward
 * free-ad date and end time, and the reward video again data. Most getters load a value on their
 * first call and keep it in a field, and setters update both the field and the store. setAdInit
 * pushes per-platform app ids into the ad SDK, and getDecryptNoAdDuration later reads the same
 * AdInit.
 */
package com.torlebex.qmad.entity;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.km.bootupdatemark.BootUpdateMarkUtils;
import com.dalsavel.video.videoplayer.utils.CommonUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmad.model.response.AdFliterResponse;
import com.torlebex.qmad.qmsdk.filter.FilterConfig;
import com.torlebex.qmad.qmsdk.init.QMAdConfig;
import com.torlebex.qmad.qmsdk.init.QMAdSdk;
import com.torlebex.qmad.qmsdk.model.AdDisplayLimitEntity;
import com.torlebex.qmad.qmsdk.model.AdInit;
import com.torlebex.qmad.qmsdk.model.AdPartnerCodeEntity;
import com.torlebex.qmad.qmsdk.util.MyPair;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.encryption.Encryption;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.DevicesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.AdMmkvCache;
import unnamed.ConfigManager;
import unnamed.GsonProvider2;
import unnamed.AppContextHolder;
import unnamed.DiskCacheManager;
import unnamed.AdSdkProvider;
import unnamed.ServiceInstanceCache;
import unnamed.PreferenceStore2;

/**
 * @description 一些需要缓存到本地的公用数据
 */
@NBSInstrumented
public class AdCommonConfig {

    /**
     * 开机标记
     **/
    public String bootMark;
    /**
     * 升级标记
     **/
    public String updateMark;
    /**
     * 激励广告
     */
    private int rewardFreeAdDuration;
    /**
     * Decoded free-ad duration from the AdInit; it stays 0 until a positive value has been
     * decoded.
     */
    private int noAdDuration;
    /**
     * Null means not yet read from the store; after the first read it holds the stored string,
     * which defaults to empty.
     */
    private String rewardFreeAdDate;
    /**
     * Stays null until the first get or set; the getter then seeds it from the global store, with
     * 0 as the default.
     */
    private AtomicLong rewardFreeAdEndTime;
    /**
     * 激励视频再次弹窗数据：开始时间和免广告时长
     */
    private MyPair<String, String> rewardVideoAgainPair;

    private boolean isAdSelectedShow;
    private AdInit adInit;

    /**
     * Keyed by position ad unit id; each value pairs the last interval key hit with how many times
     * in a row it was hit.
     */
    private final HashMap<String, Pair<String, Integer>> stockStrategyMap = new HashMap<>(5); // 记录库存策略命中
    /**
     * Kept only in memory, so the counts start empty for each new instance.
     */
    private final HashMap<String, Integer> receiveCoinCountMap = new HashMap<>(5); // 记录各广告位激励奖励剩余次数
    private List<AdDisplayLimitEntity> displayLimit; // 用户进行广告频次校验（获取单条广告配置详情是有该字段，从缓存中获取）
    /**
     * The operator name and number are cached once fetched and fetched again while still empty.
     */
    private String networkOperatorName;
    private String networkOperatorNumber;
    /**
     * Shield words and the reward free-ad date go to this store, while the end time and the reward
     * video again data go to the global store.
     */
    private AdMmkvCache adMMKVCache;
    private PreferenceStore2 globalMMVKCache;
    /**
     * Holds the filter words JSON, which is written by saveFilterWords and read by
     * getCacheFilterWords.
     */
    private final DiskCacheManager diskLruCacheManager;
    private String wxSDKVersion;
    private String sysVersion;
    private String vivoPackageVersion;


    /**
     * An empty string marks the user agent as not yet read.
     */
    private String mHttpUserAgent = "";

    /** 单品阅读数据 **/
    private SingleReaderData singleReaderData;
    /** 文字链展示次数缓存 **/
    private WordLinkShowCountBean wordLinkShowCountBean;

    /**
     * Static, so the device model is fetched at most once and shared by every instance.
     */
    private static String deviceModel;

    /**
     * Both marks are read once here, and their setters are private, so they stay fixed for the
     * life of the instance.
     */
    public AdCommonConfig() {
        adMMKVCache = AdSdkProvider.getDefaultCache();
        globalMMVKCache = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext());
        diskLruCacheManager = AdSdkProvider.getAdDiskCache();
        setBootMark(BootUpdateMarkUtils.getBootMark());
        setUpdateMark(BootUpdateMarkUtils.getUpdateMark());
    }

    public AdInit getAdInit() {
        return adInit;
    }


    public String getBootMark() {
        return bootMark;
    }

    public int getRewardFreeAdDuration() {
        return rewardFreeAdDuration;
    }



    public String getShieldWords() {
        return adMMKVCache.getString("KEY_SHIELD_WORDS", "");
    }

    public String getUpdateMark() {
        return updateMark;
    }

    public boolean isAdSelectedShow() {
        return isAdSelectedShow;
    }


    public void saveFilterWords(String filterWords) {
        diskLruCacheManager.putString("KEY_FILTER_WORDS", filterWords);
    }

    public void saveShieldWords(String filterWord) {
        adMMKVCache.putString("KEY_SHIELD_WORDS", filterWord);
    }

    /**
     * adInit must not be null, because getPartnerConfig is called on it directly. updateAppId
     * still runs with an empty config when no partner entries exist.
     */
    public void setAdInit(AdInit adInit) {
        this.adInit = adInit;
        Map<Integer, AdPartnerCodeEntity> partnerConfig = adInit.getPartnerConfig();
        QMAdConfig config = QMAdConfig.build();
        if (partnerConfig != null && !partnerConfig.isEmpty()) {
            // key 为平台类型，value 为对应的 appId 配置
            for (Map.Entry<Integer, AdPartnerCodeEntity> entry : partnerConfig.entrySet()) {
                // Each entry maps a platform type key to the appid of its AdPartnerCodeEntity.
                config.setAppId(entry.getKey(), entry.getValue().getAppid());
            }
        }
        QMAdSdk.updateAppId(config);
    }

    private void setBootMark(String bootMark) {
        this.bootMark = bootMark;
    }

    private void setUpdateMark(String updateMark) {
        this.updateMark = updateMark;
    }

    public void setAdSelectedShow(boolean adSelectedShow) {
        isAdSelectedShow = adSelectedShow;
    }


    /**
     * 记录同一位置连续命中同一区间的次数：
     * 与原有 key 相同则命中次数+1，否则重置为当前 key，次数为1
     */
    public void updateContinuousCount(String positionAdUnitId, String key) {
        // Example: calls for one position with keys "A", "A", "B" leave (A,1), then (A,2), then
        // (B,1).
        if (stockStrategyMap.containsKey(positionAdUnitId)) { // 如果不为null 当前key和原有key比较，命中，则更新命中次数
            Pair<String, Integer> originKey = stockStrategyMap.get(positionAdUnitId);
            if (key.equals(originKey.first)) {
                Pair<String, Integer> pair = new Pair<>(originKey.first, originKey.second + 1);
                stockStrategyMap.put(positionAdUnitId, pair);
            } else { // 不匹配，则覆盖原有的命中记录
                removeStockKey(positionAdUnitId);
                Pair<String, Integer> pair = new Pair<>(key, 1);
                stockStrategyMap.put(positionAdUnitId, pair);
            }
        } else { // 如果为null，则重置命中次数为1
            Pair<String, Integer> pair = new Pair<>(key, 1);
            stockStrategyMap.put(positionAdUnitId, pair);

        }
        // The debug log reads the entry back after it has been stored, so the lookup always finds
        // it.
        if (AppContextHolder.isDebug()) {
            LogCat.d("策略", "库存cpm连续命中同一区间=" + String.valueOf(stockStrategyMap.get(positionAdUnitId).second));
        }

    }

    public Pair<String, Integer> getContinuousCount(String positionAdUnitId) {

        // Returns null for a position that has no record, so callers must check for null before
        // reading the count.
        return stockStrategyMap.containsKey(positionAdUnitId) ? stockStrategyMap.get(positionAdUnitId) : null;
    }

    public void removeStockKey(String positionAdUnitId) {
        if (stockStrategyMap.containsKey(positionAdUnitId)) {
            stockStrategyMap.remove(positionAdUnitId);
        }
    }

    public void setRewardFreeAdDuration(int rewardFreeAdDuration) {
        this.rewardFreeAdDuration = rewardFreeAdDuration;
    }

    /**
     * 解密看视频后的免广告时长
     */
    public int getDecryptNoAdDuration() {
        // Only a positive value is cached. A failed or short decode leaves 0, and the next call
        // tries decoding again.
        if (noAdDuration > 0) {
            return noAdDuration;
        }
        if (getAdInit() != null) {
            String[] split = Encryption.getDecodeData(getAdInit().getRewardNoAdTime());
            // The duration is taken from the second decoded element, so at least two elements are
            // needed.
            if (split != null && split.length > 1) {
                try {
                    noAdDuration = Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
        return noAdDuration;
    }

    public String getRewardFreeAdDate() {
        if (rewardFreeAdDate == null) {
            rewardFreeAdDate = adMMKVCache.getString("KEY_REWARD_VIDEO_NO_AD_DATE", "");
        }
        return rewardFreeAdDate;

    }

    public void setRewardFreeAdDate(String dateStr) {
        this.rewardFreeAdDate = dateStr;
        adMMKVCache.putString("KEY_REWARD_VIDEO_NO_AD_DATE", rewardFreeAdDate);
    }


    /**
     * 激励广告时间结束
     */
    public long getRewardFreeAdEndTime() {
        // The AtomicLong is created once from the stored value, and later reads skip the store.
        if (rewardFreeAdEndTime == null) {
            long freeAdEndTime = globalMMVKCache.getLong("KEY_READER_FREE_TIME_END", 0L);
            rewardFreeAdEndTime = new AtomicLong(freeAdEndTime);
        }
        return rewardFreeAdEndTime.get();
    }

    public void setRewardFreeAdEndTime(long rewardFreeAdEndTime) {
        // The setter also creates the holder when no get has happened yet, then writes the value
        // through to the global store.
        if (this.rewardFreeAdEndTime == null) {
            this.rewardFreeAdEndTime = new AtomicLong();
        }
        this.rewardFreeAdEndTime.set(rewardFreeAdEndTime);
        globalMMVKCache.putLong("KEY_READER_FREE_TIME_END", rewardFreeAdEndTime);
    }

    /**
     * 获取激励视频再次弹窗数据
     */
    public MyPair<String, String> getRewardVideoAgainData() {
        String data;
        try {
            // When nothing is stored, a new ("0","0") pair is returned without being cached, so
            // the store is read again on the next call. A parse failure also yields ("0","0").
            if (rewardVideoAgainPair == null) {
                data = globalMMVKCache.getString("KEY_REWARD_VIDEO_DIALOG_AGAIN_DATA", "");
                if (TextUtil.isEmpty(data)) {
                    return new MyPair<>("0", "0");
                }

                Gson gson = GsonProvider2.getInstance().getGson();
                rewardVideoAgainPair = gson.fromJson(data, MyPair.class);
            }
            return rewardVideoAgainPair;
        } catch (Exception e) {
            return new MyPair<>("0", "0");
        }


    }


    public void setRewardVideoAgainDate(String startTime, String freeAdDuration) {

        try {
            // An existing pair is changed in place, so a pair that getRewardVideoAgainData handed
            // out earlier sees the new values. Any exception while serializing or saving is
            // ignored.
            if (rewardVideoAgainPair == null) {
                rewardVideoAgainPair = new MyPair<>(startTime, freeAdDuration);
            } else {
                rewardVideoAgainPair.first = startTime;
                rewardVideoAgainPair.second = freeAdDuration;
            }
            Gson gson = GsonProvider2.getInstance().getGson();
            String dataJson = gson.toJson(rewardVideoAgainPair);
            globalMMVKCache.saveString("KEY_REWARD_VIDEO_DIALOG_AGAIN_DATA", dataJson);
        } catch (Exception e) {

        }
    }

    /**
     * 清空库存策略命中记录
     */
    public void stockClear() {
        stockStrategyMap.clear();
    }

    public int getReplaceRewardRemainCount(String adUnitId) {
        // Returns 0 for an ad unit that has never been updated.
        if (receiveCoinCountMap.containsKey(adUnitId)) {
            return receiveCoinCountMap.get(adUnitId);
        }
        return 0;
    }

    public void updateReplaceRewardRemainCount(String adUnitId, int remainCount) {
        receiveCoinCountMap.put(adUnitId, remainCount);
    }

    public String getNetworkOperatorName() {
        if (TextUtils.isEmpty(networkOperatorName)) {
            networkOperatorName = CommonUtil.getNetworkOperatorName(AppContextHolder.getContext());
        }
        return networkOperatorName;
    }

    public String getNetworkOperatorNumber() {
        if (TextUtils.isEmpty(networkOperatorNumber)) {
            networkOperatorNumber = CommonUtil.getNetworkOperatorNumber(AppContextHolder.getContext());
        }
        return networkOperatorNumber;
    }

    public List<AdDisplayLimitEntity> getDisplayLimit() {
        // A null list gives a new empty list that is not stored, so items added to it are lost.
        return displayLimit == null ? new ArrayList<>() : displayLimit;
    }

    public void setDisplayLimit(List<AdDisplayLimitEntity> displayLimit) {
        this.displayLimit = displayLimit;
    }

    public AdDisplayLimitEntity getTargetDisplayLimit(int mTargetPage) {
        List<AdDisplayLimitEntity> displayLimit = getDisplayLimit();
        // Returns the first entry whose splash scene equals the target page, or null when none
        // matches or the list is empty.
        for (AdDisplayLimitEntity displayLimitEntity : displayLimit) {
            if (displayLimitEntity.getSplashScene() == mTargetPage) {
                return displayLimitEntity;
            }
        }
        return null;
    }

    public String getHttpUserAgent() {

        // If the property is absent, the field becomes null and is read again on the next call.
        if (TextUtil.isEmpty(mHttpUserAgent)) {
            mHttpUserAgent = System.getProperty("http.agent");
        }
        return mHttpUserAgent;
    }

    public String getWxSDKVersion() {
        try {
            // Reads the static SDK_VERSION_NAME field by reflection. Any failure is swallowed, and
            // the field stays unset and is retried on the next call.
            if (TextUtil.isEmpty(wxSDKVersion)) {
                Class<?> aClass = com.tencent.mm.opensdk.constants.Build.class;
                Field sdkVersionName = aClass.getDeclaredField("SDK_VERSION_NAME");
                sdkVersionName.setAccessible(true);
                String o = (String) sdkVersionName.get(null);
                if (TextUtil.isNotEmpty(o)) {
                    // Removes ASCII letters and trims the result, so "1.2.3 beta" becomes "1.2.3".
                    wxSDKVersion = o.replaceAll("[a-zA-Z]", "").trim();
                }
            }
        } catch (Exception e) {
        }
        return wxSDKVersion;
    }

    public String getSysVersion() {
        // Only null triggers a fetch, so an empty result is cached as well.
        if (sysVersion == null) {

            sysVersion = CommonUtil.getSysVersion();
        }
        return sysVersion;
    }

    public String getVivoPackageVersionCode() {

        if (TextUtils.isEmpty(vivoPackageVersion)) {
            vivoPackageVersion = AdUtil.getVivoPackageVersion(AppContextHolder.getContext());
        }
        return vivoPackageVersion;
    }

    public static boolean isForbCSJZAnimation() {

        // Every device below API level 29 returns true without reading the model.
        if (Build.VERSION.SDK_INT < 29) {
            return true;
        }

        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = DevicesUtil.getDeviceModel();
        }

        // For API level 29 and above, the result is true only when the model matches one of these
        // fixed values, ignoring case.
        return "M2104K10AC".equalsIgnoreCase(deviceModel) ||
                "PDVM00".equalsIgnoreCase(deviceModel) ||
                "EML-AL00".equalsIgnoreCase(deviceModel) ||
                "PCHM10".equalsIgnoreCase(deviceModel) ||
                "PACM00".equalsIgnoreCase(deviceModel) ||
                "ELS-AN00".equalsIgnoreCase(deviceModel) ||
                "STK-AL00".equalsIgnoreCase(deviceModel) ||
                "V2036A".equalsIgnoreCase(deviceModel);
    }



    public int getUserActivateDay() {

        long activatedTime = ConfigManager.getInstance().getUserActivateTime();

        // 0 covers both a missing activation time and a time that is not in the past.
        if (activatedTime == 0L) {
            return 0;
        }

        long duration = System.currentTimeMillis() - activatedTime;

        if (duration <= 0) {
            return 0;
        }
        // Integer division counts whole elapsed days. For example, 3.5 days gives 3 and 9 days
        // gives -1.
        int result =  (int) (duration / 1000 / 60 / 60 / 24);

        // Any result above 7 days is reported as -1, so callers receive only values from 0 to 7 or
        // -1.
        return result>7 ? -1 : result;
    }


    /**
     * 获取缓存的过滤词
     */
    public synchronized String getCacheFilterWords() {
        // The method is synchronized because it may overwrite the stored value while reading it.
        // Example: a stored version of "100" is below the threshold, so the cache is emptied and
        // the built-in default is returned.
        String filterWords = diskLruCacheManager.getString("KEY_FILTER_WORDS", "");
        if (filterWords != null) { // 如果不为null,检查缓存的版本是否低于本地过滤词版本，低则重置
            AdFliterResponse.AdFilter adFilter = NBSGsonInstrumentation.fromJson(new Gson(),filterWords, AdFliterResponse.AdFilter.class);
            if (adFilter != null) {
                if (!TextUtils.isEmpty(adFilter.getVersion())) {
                    try {
                        long serverFilterVersion = Long.parseLong(adFilter.getVersion().trim());
                        // A version that is not numeric skips this check and keeps the stored
                        // words.
                        if (serverFilterVersion < 1653962876L) {
                            // 置空然后再存一次
                            filterWords = "";
                            saveFilterWords(filterWords);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The default is built from the local white and filter lists and stamped with the
        // threshold version. It is returned but not saved.
        if(TextUtils.isEmpty(filterWords)){
            //赋值一个初始默认值
            AdFliterResponse.AdFilter filter = new AdFliterResponse.AdFilter();
            filter.setWhite_dict(Arrays.asList(FilterConfig.filterWhite));
            filter.setVersion(String.valueOf(1653962876L));
            filter.setDict(Arrays.asList(FilterConfig.mLocalFilterWords));
            filterWords = NBSGsonInstrumentation.toJson(new Gson(),filter);
        }
        return filterWords;
    }

    /** 获取单品阅读数据 **/
    public SingleReaderData getSingleReaderData() {
        // Created lazily and kept only in memory for this instance.
        if (singleReaderData==null){
            singleReaderData = new SingleReaderData();
        }
        return singleReaderData;
    }

    public WordLinkShowCountBean getWordLinkCache() {
        // Created lazily, so callers always receive a non-null object shared by later calls.
        if (wordLinkShowCountBean==null){
            wordLinkShowCountBean = new WordLinkShowCountBean();
        }
        return wordLinkShowCountBean;
    }
}
