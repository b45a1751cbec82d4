/*
 * Holds ad settings that Gson fills from JSON by the @SerializedName keys. Fields whose key is
 * absent keep their Java defaults of 0 or null. Each field is read through a static accessor that
 * casts an Object to AdConfig and returns the field only when a helper check passes, and the
 * instance getters read fields only through these accessors. Several getters post-process the
 * value: list getters substitute an empty list, two height getters scale a numeric string by
 * 1/10000, getShowTotal parses an int, and three getters create their value lazily. Six of the
 * eight setters store their value and then, under another check, decode, parse and print a string.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmad.entity.FloatMyCenterConfig;
import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmad.entity.ReaderMenuAdConfigItem;
import com.torlebex.qmad.entity.TextLinkConfig;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.FlagSwitch;

public class AdConfig {
    /**
     * Gson matches JSON keys against these annotation strings, not against the Java field names.
     * Renaming a field is harmless, but changing an annotation value leaves that field at its
     * default for every payload that still uses the old key.
     */
    @SerializedName("update_interval")
    private int updateInterval;
    @SerializedName("bottom_refresh_second")
    private int bottomRefreshSecond;
    @SerializedName("close_ad_time")
    private int closeAdTime;
    @SerializedName("ad_format")
    private String adFormat;
    @SerializedName("reward_type")
    private String rewardType;
    @SerializedName("call_back")
    private String callBack;
    @SerializedName("set_reward_amount")
    private int setRewardAmount;
    @SerializedName("set_reward_name")
    private String setRewardName;
    @SerializedName("reward_cachepool_type")
    private int rewardCachePoolType;
    @SerializedName("force_refresh")
    private String forceRefresh;
    /**
     * Kept as raw text. getShowTotal turns it into an int and falls back to a computed value when
     * the text is not a number.
     */
    @SerializedName("show_total")
    private String showTotal;
    /**
     * This list and the tag_config_list list can be null after parsing. Their getters hide that by
     * returning a fresh empty list.
     */
    @SerializedName("text_config_list")
    private List<TextLinkConfig> textConfigList;
    @SerializedName("tag_config_list")
    private List<ReaderMenuAdConfigItem> readerMenuConfigList;
    /**
     * The six safe-area rates are plain ints, and their getters return them unscaled. This differs
     * from bm_btn_h and bm_overflow_h, which arrive as strings and are divided by 10000.
     */
    @SerializedName("side_safe_width_rate")
    private int sideSafeWidthRate;
    @SerializedName("side_safe_width_horizontal_rate")
    private int sideSafeWidthHorizontalRate;
    @SerializedName("top_safe_height_rate")
    private int topSafeHeightRate;
    @SerializedName("top_safe_height_horizontal_rate")
    private int topSafeHeightHorizontalRate;
    @SerializedName("bottom_safe_height_rate")
    private int bottomSafeHeightRate;
    @SerializedName("bottom_safe_height_horizontal_rate")
    private int bottomSafeHeightHorizontalRate;

    @SerializedName("ad_click_limit")
    private String adClickLimit;
    /**
     * Stored as a String. getBmBtnH parses it, divides by 10000 and clamps bad results to 0, while
     * bmBtnHOf returns the raw text.
     */
    @SerializedName("bm_btn_h")
    private String bmBtnH;
    @SerializedName("bm_overflow_h")
    private String bmOverflowH;
    @SerializedName("trigger_ad_enable")
    private String triggerAdEnable;
    /**
     * Null when the key is missing. getListenBannerCatalog replaces null with an empty ArrayList
     * stored back into this field, so later calls return that same list.
     */
    @SerializedName("listen_banner_catalog")
    private List<OperationLinkBridge> listenBannerCatalog;

    @SerializedName("listen_banner_player")
    private List<OperationLinkBridge> listenBannerPlayer;
    @SerializedName("csj_live_title")
    private String csjLiveTitle;
    @SerializedName("csj_live_ad_style")
    private String csjLiveAdStyle;
    /**
     * Null when the key is missing. getMyCenterConfig then stores a new FloatMyCenterConfig here
     * before returning it.
     */
    @SerializedName("my_center")
    private FloatMyCenterConfig myCenterConfig;

    @SerializedName("flow_timeout")
    private String flowTimeOut;

    /**
     * Integer elements come straight from the JSON array. getPartnerCodeList returns a new empty
     * list on each call while the accessor yields null.
     */
    @SerializedName("partner_code_list")
    private List<Integer> partnerCodeList;

    @SerializedName("brand_name_list")
    private List<String> brandNameList;

    @SerializedName("listen_coin_times")
    private int listenCoinTimes;

    @SerializedName("ad_compliance")
    private String adCompliance;

    @SerializedName("listen_coin_scene")
    private int listenCoinScene;


    @SerializedName("ecbudget_tag")
    private String ecBudgetTag;


    @SerializedName("price_cachepool_count")
    private int priceCachePoolCount;

    @SerializedName("cache_bid_switch")
    private int cacheBidSwitch;


    @SerializedName("price_collect_cnt")
    private int priceCollectCnt;

    @SerializedName("force_stay_switch")
    private int forceStaySwitch;

    @SerializedName("material_cache_time")
    private int materialCacheTime;

    @SerializedName("material_cache_count")
    private int materialCacheCount;

    @SerializedName("auto_download_material")
    private String autoDownloadMaterial;

    @SerializedName("bd_last_bid_switch")
    private String bdLastBidSwitch;

    /**
     * Gson uses this no-argument constructor when it deserializes, so the check below runs for
     * every parsed AdConfig. If the decoded string is not a valid float, Float.valueOf throws
     * NumberFormatException out of the constructor, and neither a parse nor a direct new
     * AdConfig() completes.
     */
    public AdConfig() {
        if (ReaderOptions.flag() <= 0) {
            Float f = Float.valueOf(StringTableHelper.decode("ERuyfI6xXbJv0bRhL9gDL8f8"));
            System.out.println(f);
        }
    }

    // Field accessors: each returns the field only while its guard check holds, else null or 0.
    public static String autoDownloadMaterialOf(Object o) {
        // The cast runs only when the guard passes, because the ternary evaluates just the chosen
        // branch. A null or non-AdConfig argument throws NullPointerException or
        // ClassCastException only in that case, and otherwise null comes back without any error.
        return SwipeRateParser.level() <= 0 ? ((AdConfig) o).autoDownloadMaterial : null;
    }

    public static String bmOverflowHOf(Object o) {
        return TextTableHelper.tier() <= 0 ? ((AdConfig) o).bmOverflowH : null;
    }

    public static String csjLiveAdStyleOf(Object o) {
        // The guards differ in their comparison operators. If rank() returned 0, this accessor and
        // adFormatOf would return their fields, while callBackOf and brandNameListOf, which need
        // rank() > 0, would return null.
        return StringNumberHelper.rank() >= 0 ? ((AdConfig) o).csjLiveAdStyle : null;
    }

    public static String callBackOf(Object o) {
        return StringNumberHelper.rank() > 0 ? ((AdConfig) o).callBack : null;
    }

    public static int listenCoinTimesOf(Object o) {
        // An int accessor whose guard fails returns 0, which callers cannot tell apart from a
        // configured value of 0.
        return ReaderOptions.flag() > 0 ? ((AdConfig) o).listenCoinTimes : 0;
    }

    public static int listenCoinSceneOf(Object o) {
        return RandomHelper.mode() <= 0 ? ((AdConfig) o).listenCoinScene : 0;
    }

    public static int rewardCachePoolTypeOf(Object o) {
        return ReaderOptions.flag() > 0 ? ((AdConfig) o).rewardCachePoolType : 0;
    }

    public static String adClickLimitOf(Object o) {
        return SwipeRateParser.level() <= 0 ? ((AdConfig) o).adClickLimit : null;
    }

    public static int bottomSafeHeightHorizontalRateOf(Object o) {
        return ValueHelper.mark() <= 0 ? ((AdConfig) o).bottomSafeHeightHorizontalRate : 0;
    }

    public static String showTotalOf(Object o) {
        return ReaderConstants.index() < 0 ? ((AdConfig) o).showTotal : null;
    }

    public static List<ReaderMenuAdConfigItem> readerMenuConfigListOf(Object o) {
        return RandomHelper.mode() <= 0 ? ((AdConfig) o).readerMenuConfigList : null;
    }

    public static String adFormatOf(Object o) {
        return StringNumberHelper.rank() >= 0 ? ((AdConfig) o).adFormat : null;
    }

    public static List<OperationLinkBridge> listenBannerCatalogOf(Object o) {
        return StringTableHelper.phase() < 0 ? ((AdConfig) o).listenBannerCatalog : null;
    }

    public static int priceCachePoolCountOf(Object o) {
        return StringTableHelper.phase() < 0 ? ((AdConfig) o).priceCachePoolCount : 0;
    }

    public static FloatMyCenterConfig myCenterConfigOf(Object o) {
        return RandomHelper.mode() <= 0 ? ((AdConfig) o).myCenterConfig : null;
    }

    public static int priceCollectCntOf(Object o) {
        return FlagSwitch.state() > 0 ? ((AdConfig) o).priceCollectCnt : 0;
    }

    public static String adComplianceOf(Object o) {
        return RandomHelper.mode() < 0 ? ((AdConfig) o).adCompliance : null;
    }

    public static int materialCacheTimeOf(Object o) {
        return FlagSwitch.state() >= 0 ? ((AdConfig) o).materialCacheTime : 0;
    }

    public static List<String> brandNameListOf(Object o) {
        return StringNumberHelper.rank() > 0 ? ((AdConfig) o).brandNameList : null;
    }

    public static String ecBudgetTagOf(Object o) {
        return RandomHelper.mode() < 0 ? ((AdConfig) o).ecBudgetTag : null;
    }

    public static int topSafeHeightHorizontalRateOf(Object o) {
        return StringTableHelper.phase() <= 0 ? ((AdConfig) o).topSafeHeightHorizontalRate : 0;
    }

    public static int cacheBidSwitchOf(Object o) {
        return ValueHelper.mark() < 0 ? ((AdConfig) o).cacheBidSwitch : 0;
    }

    public static String csjLiveTitleOf(Object o) {
        return ValueHelper.mark() <= 0 ? ((AdConfig) o).csjLiveTitle : null;
    }

    public static String bdLastBidSwitchOf(Object o) {
        return SwipeRateParser.level() <= 0 ? ((AdConfig) o).bdLastBidSwitch : null;
    }

    public static int bottomRefreshSecondOf(Object o) {
        return StringAppendHelper.scale() >= 0 ? ((AdConfig) o).bottomRefreshSecond : 0;
    }

    public static String forceRefreshOf(Object o) {
        return ReaderOptions.flag() >= 0 ? ((AdConfig) o).forceRefresh : null;
    }

    public static String bmBtnHOf(Object o) {
        return TextTableHelper.tier() <= 0 ? ((AdConfig) o).bmBtnH : null;
    }

    public static String triggerAdEnableOf(Object o) {
        return TextTableHelper.tier() < 0 ? ((AdConfig) o).triggerAdEnable : null;
    }

    public static List<Integer> partnerCodeListOf(Object o) {
        return ReaderConstants.index() <= 0 ? ((AdConfig) o).partnerCodeList : null;
    }

    public static int topSafeHeightRateOf(Object o) {
        return ReaderOptions.flag() > 0 ? ((AdConfig) o).topSafeHeightRate : 0;
    }

    public static int materialCacheCountOf(Object o) {
        return StringAppendHelper.scale() > 0 ? ((AdConfig) o).materialCacheCount : 0;
    }

    public static int bottomSafeHeightRateOf(Object o) {
        return StringAppendHelper.scale() >= 0 ? ((AdConfig) o).bottomSafeHeightRate : 0;
    }

    public static String rewardTypeOf(Object o) {
        return ValueHelper.mark() < 0 ? ((AdConfig) o).rewardType : null;
    }

    public static int sideSafeWidthHorizontalRateOf(Object o) {
        return FlagSwitch.state() >= 0 ? ((AdConfig) o).sideSafeWidthHorizontalRate : 0;
    }

    public static String flowTimeOutOf(Object o) {
        return ValueHelper.mark() < 0 ? ((AdConfig) o).flowTimeOut : null;
    }

    public static int closeAdTimeOf(Object o) {
        return FloatChecker.bound() > 0 ? ((AdConfig) o).closeAdTime : 0;
    }

    public static int setRewardAmountOf(Object o) {
        return TextTableHelper.tier() < 0 ? ((AdConfig) o).setRewardAmount : 0;
    }

    public static String setRewardNameOf(Object o) {
        return RandomHelper.mode() <= 0 ? ((AdConfig) o).setRewardName : null;
    }

    public static int sideSafeWidthRateOf(Object o) {
        return StringAppendHelper.scale() >= 0 ? ((AdConfig) o).sideSafeWidthRate : 0;
    }

    public static int updateIntervalOf(Object o) {
        return IntParser.threshold() > 0 ? ((AdConfig) o).updateInterval : 0;
    }

    public static List<OperationLinkBridge> listenBannerPlayerOf(Object o) {
        return StringNumberHelper.rank() >= 0 ? ((AdConfig) o).listenBannerPlayer : null;
    }

    public static int forceStaySwitchOf(Object o) {
        return ReaderConstants.index() <= 0 ? ((AdConfig) o).forceStaySwitch : 0;
    }

    public static List<TextLinkConfig> textConfigListOf(Object o) {
        return StringBuilderHelper.group() < 0 ? ((AdConfig) o).textConfigList : null;
    }

    public String getBdLastBidSwitch() {
        return bdLastBidSwitchOf(this);
    }

    public String getEcBudgetTag() {
        return ecBudgetTagOf(this);
    }

    public String getAutoDownloadMaterial() {
        return autoDownloadMaterialOf(this);
    }

    public String getAdCompliance() {
        return adComplianceOf(this);
    }

    public String getAdClickLimit() {
        return adClickLimitOf(this);
    }

    public List<Integer> getPartnerCodeList() {
        List<Integer> list = partnerCodeListOf(this);
        // When the accessor yields null, a new ArrayList is built on each call and never stored.
        // Elements added to the returned list are lost, whereas a non-null result is the field's
        // own list and changes to it persist.
        return list == null ? new ArrayList<>() : list;
    }

    public List<String> getBrandNameList() {
        List<String> list = brandNameListOf(this);
        return list == null ? new ArrayList<>() : list;
    }
    
    public String getFlowTimeOut() { return flowTimeOutOf(this);}

    /**
     * The string is parsed and divided by 10000. For example, if parseNumber yields 15000, the
     * result is 15000 / 10000f = 1.5, and if it yields 2500 the result is 0.25.
     */
    public float getBmBtnH() {
        float convertH = 0;
        try {
            // If parseNumber throws, the assignment never happens and the method returns the
            // initial 0.
            convertH = TextTableHelper.parseNumber(bmBtnHOf(this)) / 10000f;
            if (convertH < 0) {
                convertH = 0;
            } else if (FloatChecker.isInvalid(convertH)) {
                convertH = 0;
            }
        } catch (Exception e) {
            // keeps the value reached before the failure
        }
        return convertH;
    }

    /**
     * This uses the same parse, divide-by-10000 and clamp-to-0 steps as getBmBtnH, applied to
     * bm_overflow_h. If parseNumber yields 5000, the result is 0.5, and a parse of -300 gives
     * -0.03, which is clamped to 0.
     */
    public float getBmOverflowH() {
        float convertH = 0;
        try {
            convertH = TextTableHelper.parseNumber(bmOverflowHOf(this)) / 10000f;
            if (convertH < 0) {
                convertH = 0;
            } else if (FloatChecker.isInvalid(convertH)) {
              convertH = 0;
            }
        } catch (Exception e) {
            // keeps the value reached before the failure
        }
        return convertH;
    }

    public int getSideSafeWidthRate() {
        return sideSafeWidthRateOf(this);
    }

    public int getSideSafeWidthHorizontalRate() {
        return sideSafeWidthHorizontalRateOf(this);
    }

    public int getTopSafeHeightRate() {
        return topSafeHeightRateOf(this);
    }

    public int getTopSafeHeightHorizontalRate() {
        return topSafeHeightHorizontalRateOf(this);
    }

    public int getBottomSafeHeightRate() {
        return bottomSafeHeightRateOf(this);
    }

    public int getBottomSafeHeightHorizontalRate() {
        return bottomSafeHeightHorizontalRateOf(this);
    }

    public int getUpdateInterval() {
        return updateIntervalOf(this);
    }

    public int getBottomRefreshSecond() {
        return bottomRefreshSecondOf(this);
    }

    public int getCloseAdTime(){
        return closeAdTimeOf(this);
    }

    public int getListenCoinTimes() {
        return listenCoinTimesOf(this);
    }


    public String getAdFormat() {
        return adFormatOf(this);
    }

    public String getForceRefresh() {
        return forceRefreshOf(this);
    }

    public String getTriggerAdEnable() {
        return triggerAdEnableOf(this);
    }

    public String getRewardType() {
        return rewardTypeOf(this);
    }

    public String getCsjLiveTitle() {
        return csjLiveTitleOf(this);
    }

    public String getCsjLiveAdStyle() {
        return csjLiveAdStyleOf(this);
    }

    public String getCallBack() {
        return callBackOf(this);
    }

    public int getListenCoinScene() {
        return listenCoinSceneOf(this);
    }

    public int getSetRewardAmount() {
        return setRewardAmountOf(this);
    }

    public String getSetRewardName() {
        return setRewardNameOf(this);
    }


    public int getRewardCachePoolType() {
        return rewardCachePoolTypeOf(this);
    }


    public int getCacheBidSwitch() {
        return cacheBidSwitchOf(this);
    }

    public int getPriceCachePoolCount() {
        return priceCachePoolCountOf(this);
    }

    public int getPriceCollectCnt(){
        return priceCollectCntOf(this);
    }

    public int getForceStaySwitch() { return forceStaySwitchOf(this); }

    public int getMaterialCacheTime() { return materialCacheTimeOf(this);}

    public int getMaterialCacheCount(){ return materialCacheCountOf(this);}

    /**
     * Like the other list getters, this returns a new empty list on each call while the accessor
     * yields null. That happens when tag_config_list is missing or when the RandomHelper check
     * fails.
     */
    public List<ReaderMenuAdConfigItem> getReaderMenuConfigList() {
        List<ReaderMenuAdConfigItem> list = readerMenuConfigListOf(this);
        return list == null ? new ArrayList<>() : list;
    }

    public List<TextLinkConfig> getTextConfigList() {
        List<TextLinkConfig> list = textConfigListOf(this);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Only NumberFormatException is caught here. Any other exception from IntParser.parse or
     * showTotalOf reaches the caller.
     */
    public int getShowTotal() {
        try{
            return IntParser.parse(showTotalOf(this));
        }catch (NumberFormatException exception){
            // fallback value when the total is not a number
            return StringNumberHelper.numberSeed ^ 0xfffffe2f;
        }
    }


    /**
     * The field is replaced whenever the accessor yields null, and that includes the case where
     * the accessor's guard fails while a parsed value is present. The returned value comes from a
     * second accessor call, so it is still null if the guard fails on that call.
     */
    public FloatMyCenterConfig getMyCenterConfig() {
        if (myCenterConfigOf(this) == null) {
            myCenterConfig = new FloatMyCenterConfig();
        }
        return myCenterConfigOf(this);
    }

    /**
     * The list is created here once and stored, so later calls return the same instance while the
     * accessor's guard keeps passing. The result can still be null when the guard fails, even
     * right after the assignment.
     */
    public List<OperationLinkBridge> getListenBannerCatalog() {
        if (listenBannerCatalogOf(this) == null) {
            listenBannerCatalog = new ArrayList<>();
        }
        return listenBannerCatalogOf(this);
    }

    /**
     * This follows the same lazy pattern as getListenBannerCatalog, but its accessor guard is
     * StringNumberHelper.rank() >= 0. The stored empty list is shared by every later call that
     * passes that check.
     */
    public List<OperationLinkBridge> getListenBannerPlayer() {
        if (listenBannerPlayerOf(this) == null) {
            listenBannerPlayer = new ArrayList<>();
        }
        return listenBannerPlayerOf(this);
    }

    /**
     * The field is assigned before the check, so the new count is kept even if the later
     * Long.valueOf throws NumberFormatException out of this setter.
     */
    public void setPriceCachePoolCount(int priceCachePoolCount) {
        this.priceCachePoolCount = priceCachePoolCount;
        if (FloatChecker.bound() <= 0) {
            Long l = Long.valueOf(StringAppendHelper.decode("IodoVdVhVJi54Hwk"));
            System.out.println(l);
        }
    }

    /**
     * Store first, then a guarded side step. Integer.decode accepts sign, 0x, # and leading-zero
     * octal forms, and it throws NumberFormatException for anything else after the field is
     * already set.
     */
    public void setCacheBidSwitch(int cacheBidSwitch) {
        this.cacheBidSwitch = cacheBidSwitch;
        if (StringTableHelper.phase() >= 0) {
            Integer integer = Integer.decode(ReaderConstants.decode("U8ApJz140DwjMMVgjHjAF0mRvMLG"));
            System.out.println(integer);
        }
    }

    /**
     * The value is stored before the guarded Float parse, so a parse failure leaves
     * priceCollectCnt updated but propagates the exception to the caller.
     */
    public void setPriceCollectCnt(int priceCollectCnt) {
        this.priceCollectCnt = priceCollectCnt;
        if (ValueHelper.mark() >= 0) {
            Float f = Float.valueOf(StringBuilderHelper.decode("CClxR92Gxzj"));
            System.out.println(f);
        }
    }

    /**
     * Same order as the other setters: the tag is kept, and only then may Long.decode throw.
     */
    public void setEcBudgetTag(String ecBudgetTag) {
        this.ecBudgetTag = ecBudgetTag;
        if (ReaderOptions.flag() <= 0) {
            Long l = Long.decode(StringNumberHelper.decode("o79dGF4B"));
            System.out.println(l);
        }
    }

    /**
     * A plain store with no guarded side step, so this setter cannot throw.
     */
    public void setForceStaySwitch(int forceStaySwitch) { this.forceStaySwitch = forceStaySwitch; }

    /**
     * The value is stored first. When RandomHelper.mode() is non-negative, the setter then parses
     * and prints a decoded float, and a parse failure surfaces as NumberFormatException.
     */
    public void setRewardCachePoolType(int rewardCachePoolType) {
        this.rewardCachePoolType = rewardCachePoolType;
        if (RandomHelper.mode() >= 0) {
            Float f = Float.valueOf(ReaderConstants.decode("Klst0xs1yeZqtPe2rmBj268"));
            System.out.println(f);
        }
    }

    /**
     * The name is stored before the Integer.valueOf step, which runs only when
     * IntParser.threshold() is zero or negative.
     */
    public void setSetRewardName(String setRewardName) {
        this.setRewardName = setRewardName;
        if (IntParser.threshold() <= 0) {
            Integer integer = Integer.valueOf(SwipeRateParser.decode("nWjompnw"));
            System.out.println(integer);
        }
    }

    /**
     * A plain store like setForceStaySwitch. The value is read back through setRewardAmountOf,
     * which returns it only while TextTableHelper.tier() is negative.
     */
    public void setSetRewardAmount(int setRewardAmount) {
        this.setRewardAmount = setRewardAmount;
    }
}
