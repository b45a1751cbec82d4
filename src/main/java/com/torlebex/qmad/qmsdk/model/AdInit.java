/*
 * Holds ad, reward and voice configuration whose fields map to JSON keys through Gson's
 * SerializedName annotations, including a nested CsjAuthOption object and a partner map. Every
 * field is read through a static reader that returns it only when a guard value from some other
 * class passes that reader's own comparison, and otherwise returns null or 0. Instance getters
 * delegate to these readers, and a few getters substitute defaults: text decoded from the
 * shortValues table, or TextTableHelper.defaultText() when the nested option is missing. Both
 * constructors and several setters also run a guarded step that parses a decoded string and prints
 * the number.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.Map;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.FlagSwitch;

/**
 * Fields are private with no direct access, so every read passes through a guarded reader and
 * every write through a setter.
 */
public class AdInit {

    /**
     * Returned by readAlEntity only when ValueHelper's guard is zero or below.
     */
    @SerializedName("al")
    private AppListConfigEntity alEntity;

    /**
     * An absent JSON key leaves the Java default 0, which is also what the reader returns when its
     * guard fails, so callers cannot tell the two cases apart.
     */
    @SerializedName("install_attribution_seconds")
    private int installAttributionSeconds;

    @SerializedName("install_auto_set_switch")
    private int installAutoSwitch;

    /**
     * Kept as a String, not a boolean, so callers interpret its text themselves; readIsShowAd
     * exposes it only when StringTableHelper's guard is zero or below.
     */
    @SerializedName("is_show_ad")
    private String isShowAd;

    @SerializedName("package_name_switch")
    private String packageLaunchSwitch;

    /**
     * 品牌词开关
     */
    @SerializedName("brandname_switch")
    private String brandnameSwitch;

    /**
     * 价格倍率功能的开关
     */
    @SerializedName("multiple_switch")
    private String multipleSwitch;

    @SerializedName("recommend_install_max_count")
    private int recommendInstallMaxCount;

    /**
     * 最大 多少倍
     */
    @SerializedName("multiple_max")
    private String multipleMax;

    /**
     * 最小 多少倍
     */
    @SerializedName("multiple_min")
    private String multipleMin;

    /**
     * Gson turns the JSON object's keys into Integer; readPartnerConfig returns it as a raw Map
     * and getPartnerConfig gives it back typed, null when the key is absent or the guard fails.
     */
    @SerializedName("partner_config")
    private Map<Integer, AdPartnerCodeEntity> partnerConfig;

    /**
     * 累计播放次数
     */
    @SerializedName("total_play_count")
    private int totalPlayCount;

    @SerializedName("voice_mode")
    private String voiceMode;

    @SerializedName("voice_free_chapter_count")
    private String voiceFreeChapterCount;

    @SerializedName("ad_local_filter_count")
    private String adLocalFilterCount;

    /**
     * 最大奖励上限
     */
    @SerializedName("reward_upper_limit")
    private String rewardUpperLimit;

    /**
     * 免广告时长
     */
    @SerializedName("reward_no_ad_time")
    private String rewardNoAdTime;

    @SerializedName("watch_vfn")
    private String watchVfn;

    /**
     * 摇一摇 开关
     */
    @SerializedName("shake_entrance")
    private int shakeEntrance;

    @SerializedName("total_coin_count")
    private int totalCoinCount;

    /**
     * 产品id
     */
    @SerializedName("product_id")
    private String productId;

    /**
     * token刷新时间
     */
    @SerializedName("get_token_time")
    private int tokenTime;

    @SerializedName("csj_order_switch")
    private String csjOrderSwitch;

    @SerializedName("csj_order_coin")
    private String csjOrderCoin;

    /**
     * Null when csj_byte_auth is absent; every CSJ auth getter below tests for that null before
     * touching the option.
     */
    @SerializedName("csj_byte_auth")
    private CsjAuthOption csjAuthCoinOption;

    /**
     * 是否启用csj live 穿山甲直播插件
     */
    @SerializedName("csj_live_plugin")
    private String csjLivePlugin;

    /**
     * When ValueHelper's guard is zero or more, Long.decode parses a decoded string and prints it;
     * Long.decode throws NumberFormatException for non-numeric text, so construction depends on
     * that text parsing.
     */
    public AdInit() {
        if (ValueHelper.guardValue() >= 0) {
            Long l = Long.decode(AdModelHelper.decode("heq7ilEpHVW5UFjA"));
            System.out.println(l);
        }
    }

    // Static field readers; each returns the field only when its guard value allows it.

    public static String readCsjOrderCoin(Object o) {
        // Each reader casts its Object argument, so a non-AdInit argument throws
        // ClassCastException and a null argument throws NullPointerException once the guard
        // passes; the comparison differs per reader (>=, >, <, <=), so each field is visible under
        // its own range of guard values.
        return ReaderOptions.guardValue() >= 0 ? ((AdInit) o).csjOrderCoin : null;
    }

    public static String readRewardNoAdTime(Object o) {
        return FlagSwitch.guardValue() >= 0 ? ((AdInit) o).rewardNoAdTime : null;
    }

    public static int readShakeEntrance(Object o) {
        return ReaderOptions.guardValue() >= 0 ? ((AdInit) o).shakeEntrance : 0;
    }

    public static String readAdLocalFilterCount(Object o) {
        return AdModelState.guardValue() > 0 ? ((AdInit) o).adLocalFilterCount : null;
    }

    /**
     * Reads bdMultiple, which is declared further down among the getters; a static method of the
     * class can read it regardless of position.
     */
    public static LastPriceMultiple readBdMultiple(Object o) {
        return SwipeRateParser.guardValue() <= 0 ? ((AdInit) o).bdMultiple : null;
    }

    public static Map readPartnerConfig(Object o) {
        return AdModelState.guardValue() >= 0 ? ((AdInit) o).partnerConfig : null;
    }

    public static int readInstallAttributionSeconds(Object o) {
        return StringAppendHelper.guardValue() > 0 ? ((AdInit) o).installAttributionSeconds : 0;
    }

    public static int readTokenTime(Object o) {
        // Unlike most readers, this one needs a strictly negative guard; with a guard of 0 it
        // returns 0 even when tokenTime is set.
        return ReaderConstants.guardValue() < 0 ? ((AdInit) o).tokenTime : 0;
    }

    public static AppListConfigEntity readAlEntity(Object o) {
        return ValueHelper.guardValue() <= 0 ? ((AdInit) o).alEntity : null;
    }

    public static CsjAuthOption readCsjAuthCoinOption(Object o) {
        return AdModelState.guardValue() >= 0 ? ((AdInit) o).csjAuthCoinOption : null;
    }

    public static String readPackageLaunchSwitch(Object o) {
        return IntParser.guardValue() > 0 ? ((AdInit) o).packageLaunchSwitch : null;
    }

    public static String readMultipleSwitch(Object o) {
        return ValueHelper.guardValue() <= 0 ? ((AdInit) o).multipleSwitch : null;
    }

    public static int readTotalPlayCount(Object o) {
        return RandomHelper.guardValue() <= 0 ? ((AdInit) o).totalPlayCount : 0;
    }

    public static String readVoiceMode(Object o) {
        return StringAppendHelper.guardValue() > 0 ? ((AdInit) o).voiceMode : null;
    }

    public static String readWatchVfn(Object o) {
        return ValueHelper.guardValue() <= 0 ? ((AdInit) o).watchVfn : null;
    }

    public static String readProductId(Object o) {
        // Also strictly negative: ValueHelper's guard must be below 0, while readWatchVfn and
        // readMultipleSwitch accept 0 from the same helper.
        return ValueHelper.guardValue() < 0 ? ((AdInit) o).productId : null;
    }

    public static String readBrandnameSwitch(Object o) {
        return ReaderConstants.guardValue() < 0 ? ((AdInit) o).brandnameSwitch : null;
    }

    public static String readRewardUpperLimit(Object o) {
        return StringTableHelper.guardValue() <= 0 ? ((AdInit) o).rewardUpperLimit : null;
    }

    public static String readMultipleMin(Object o) {
        return StringAppendHelper.guardValue() > 0 ? ((AdInit) o).multipleMin : null;
    }

    public static int readRecommendInstallMaxCount(Object o) {
        return ReaderOptions.guardValue() >= 0 ? ((AdInit) o).recommendInstallMaxCount : 0;
    }

    public static int readTotalCoinCount(Object o) {
        return StringBuilderHelper.guardValue() <= 0 ? ((AdInit) o).totalCoinCount : 0;
    }

    public static String readCsjOrderSwitch(Object o) {
        return IntParser.guardValue() >= 0 ? ((AdInit) o).csjOrderSwitch : null;
    }

    public static String readVoiceFreeChapterCount(Object o) {
        return FloatChecker.guardValue() > 0 ? ((AdInit) o).voiceFreeChapterCount : null;
    }

    public static String readMultipleMax(Object o) {
        // Needs SwipeRateParser's guard below 0, whereas readBdMultiple accepts 0 from the same
        // helper, so the two differ exactly at a guard of 0.
        return SwipeRateParser.guardValue() < 0 ? ((AdInit) o).multipleMax : null;
    }

    public static String readCsjLivePlugin(Object o) {
        return ReaderOptions.guardValue() > 0 ? ((AdInit) o).csjLivePlugin : null;
    }

    public static int readInstallAutoSwitch(Object o) {
        return AdModelState.guardValue() > 0 ? ((AdInit) o).installAutoSwitch : 0;
    }

    public static String readIsShowAd(Object o) {
        return StringTableHelper.guardValue() <= 0 ? ((AdInit) o).isShowAd : null;
    }

    /**
     * Maps the csj_byte_auth JSON object; all four of its keys are kept as strings.
     */
    public static class CsjAuthOption {

        @SerializedName("switch")
        private String csjAuthSwitch;

        @SerializedName("coin")
        private String csjAuthCoin;

        @SerializedName("product_id")
        private String authProductId;

        @SerializedName("scene")
        private String coinScene;

        /**
         * Runs the same guarded parse-and-print step as AdInit's constructor, here with
         * Integer.parseInt, which throws NumberFormatException on non-numeric text.
         */
        public CsjAuthOption() {
            if (ValueHelper.guardValue() >= 0) {
                int parseInt = Integer.parseInt(ReaderOptions.decode("BksfdrxVhSheg52iUfcnt4"));
                System.out.println(parseInt);
            }
        }

        /**
         * Same pattern as the outer readers: cast the argument, and return the field or null
         * depending on one helper's guard.
         */
        public static String readCsjAuthSwitch(Object o) {
            return StringTableHelper.guardValue() <= 0 ? ((CsjAuthOption) o).csjAuthSwitch : null;
        }

        public static String readCsjAuthCoin(Object o) {
            return ReaderConstants.guardValue() <= 0 ? ((CsjAuthOption) o).csjAuthCoin : null;
        }

        public static String readCoinScene(Object o) {
            return AdModelState.guardValue() >= 0 ? ((CsjAuthOption) o).coinScene : null;
        }

        public static String readAuthProductId(Object o) {
            return StringAppendHelper.guardValue() > 0 ? ((CsjAuthOption) o).authProductId : null;
        }

    }

    /**
     * The getters below add no logic beyond the reader; a null or 0 result means either a missing
     * key or a failed guard.
     */
    public String getWatchVfn() {
        return readWatchVfn(this);
    }

    public int getShakeEntrance() {
        return readShakeEntrance(this);
    }

    public int getTotalCoinCount() {
        return readTotalCoinCount(this);
    }

    public String getRewardUpperLimit() {
        return readRewardUpperLimit(this);
    }

    public String getRewardNoAdTime() {
        return readRewardNoAdTime(this);
    }

    public AppListConfigEntity getAlEntity() {
        return readAlEntity(this);
    }

    public int getInstallAutoSwitch() {
        return readInstallAutoSwitch(this);
    }

    public int getInstallAttributionSeconds() {
        return readInstallAttributionSeconds(this);
    }

    public String getVoiceMode() {
        return readVoiceMode(this);
    }

    public String getVoiceFreeChapterCount() {
        return readVoiceFreeChapterCount(this);
    }

    public int getTotalPlayCount() {
        return readTotalPlayCount(this);
    }

    public Map<Integer, AdPartnerCodeEntity> getPartnerConfig() {
        return readPartnerConfig(this);
    }

    public int getRecommendInstallMaxCount() {
        return readRecommendInstallMaxCount(this);
    }

    public String getMultipleSwitch() {
        return readMultipleSwitch(this);
    }

    public LastPriceMultiple getBdMultiple() {
        return readBdMultiple(this);
    }

    public String getBrandnameSwitch() {
        return readBrandnameSwitch(this);
    }

    public int getTokenTime() {
        return readTokenTime(this);
    }

    /**
     * Declared after several methods but still bound to bd_multiple by Gson, because annotations
     * apply to fields wherever they sit.
     */
    @SerializedName("bd_multiple")
    private LastPriceMultiple bdMultiple;

    public String getIsShowAd() {
        return readIsShowAd(this);
    }

    public String getPackageLaunchSwitch() {
        return readPackageLaunchSwitch(this);
    }

    /**
     * A null from the reader, whether from a failed guard or an absent key, is replaced by text
     * decoded from the shared table; shortValues() itself can return null, in which case
     * decodeShorts receives null.
     */
    public String getMultipleMax() {
        String max = readMultipleMax(this);
        if (max == null) {
            return StringTableHelper.decodeShorts(shortValues(), 0, 1, 584);
        }
        return max;
    }

    /**
     * Same fallback as getMultipleMax, but it starts at table index 1 and uses another helper and
     * key, so the two defaults differ.
     */
    public String getMultipleMin() {
        String min = readMultipleMin(this);
        if (min == null) {
            return StringBuilderHelper.decodeShorts(shortValues(), 1, 1, 2920);
        }
        return min;
    }

    public String getAdLocalFilterCount() {
        return readAdLocalFilterCount(this);
    }

    public String getProductId() {
        return readProductId(this);
    }

    public String getCsjOrderCoin() {
        return readCsjOrderCoin(this);
    }

    public String getCsjOrderSwitch() {
        return readCsjOrderSwitch(this);
    }

    /**
     * Gets the order switch through FlagSwitch.orderSwitchOf rather than this class's reader, then
     * compares it with text decoded from table index 2; the result is true only when
     * TextTableHelper.textEquals reports a match.
     */
    public boolean isCsjOrderEnable() {
        String orderSwitch = FlagSwitch.orderSwitchOf(this);
        return TextTableHelper.textEquals(IntParser.decodeShorts(shortValues(), 2, 1, 2945), orderSwitch);
    }

    /**
     * Returns false when the nested option is missing, either because the key is absent or because
     * readCsjAuthCoinOption's guard failed; otherwise it returns true only when the coin text is
     * not empty per AdModelHelper.isEmptyText.
     */
    public boolean isCsjAuthEnable() {
        CsjAuthOption option = readCsjAuthCoinOption(this);
        if (option == null) {
            return false;
        }
        String authCoin = FloatChecker.coinOf(option);
        return !AdModelHelper.isEmptyText(authCoin);
    }

    /**
     * Falls back to defaultText() only when the whole option is null; a present option with no
     * coin returns whatever FloatChecker.coinOf yields for it.
     */
    public String getCsjAuthCoin() {
        CsjAuthOption option = readCsjAuthCoinOption(this);
        return option == null ? TextTableHelper.defaultText() : FloatChecker.coinOf(option);
    }

    /**
     * Same null rule as getCsjAuthCoin; the product id comes from FloatChecker.productIdOf, not
     * from readAuthProductId.
     */
    public String getAuthProductId() {
        CsjAuthOption option = readCsjAuthCoinOption(this);
        return option == null ? TextTableHelper.defaultText() : FloatChecker.productIdOf(option);
    }

    /**
     * Reads the scene through RandomHelper.sceneOf, with the same defaultText() fallback when the
     * option is missing.
     */
    public String getAuthCoinScene() {
        CsjAuthOption option = readCsjAuthCoinOption(this);
        return option == null ? TextTableHelper.defaultText() : RandomHelper.sceneOf(option);
    }

    /**
     * Reads the switch through AdModelHelper.switchOf; a missing option yields defaultText(), not
     * null.
     */
    public String getCsjAuthSwitch() {
        CsjAuthOption option = readCsjAuthCoinOption(this);
        return option == null ? TextTableHelper.defaultText() : AdModelHelper.switchOf(option);
    }

    /**
     * Converts a null from readCsjLivePlugin into defaultText(), so this getter never returns null
     * unless defaultText() does.
     */
    public String getCsjLivePlugin() {
        String plugin = readCsjLivePlugin(this);
        return plugin == null ? TextTableHelper.defaultText() : plugin;
    }

    // Encoded text table used for the default values above.
    private static final short[] shortValues = new short[]{632, 2904, 2992};

    /**
     * Returns the shared array itself, not a copy, and only when AdModelState's guard is above 0;
     * any change a caller makes to it alters every later decoded default.
     */
    public static short[] shortValues() {
        return AdModelState.guardValue() > 0 ? shortValues : null;
    }

    /**
     * The field is assigned before the guarded parse, so a parse exception still leaves the new
     * value stored.
     */
    public void setTokenTime(int tokenTime) {
        this.tokenTime = tokenTime;
        if (ReaderOptions.guardValue() <= 0) {
            int parseInt = Integer.parseInt(FloatChecker.decode("4B1tKj6LQ6kZ3MHQLUGZH9o"));
            System.out.println(parseInt);
        }
    }

    /**
     * Plain assignment with no guarded step; getBdMultiple will still hide the value unless
     * SwipeRateParser's guard is zero or below.
     */
    public void setBdMultiple(LastPriceMultiple bdMultiple) {
        this.bdMultiple = bdMultiple;
    }

    /**
     * Stores first, then, when ValueHelper's guard is zero or more, parses a decoded string with
     * Long.valueOf and prints it.
     */
    public void setIsShowAd(String isShowAd) {
        this.isShowAd = isShowAd;
        if (ValueHelper.guardValue() >= 0) {
            Long l = Long.valueOf(StringBuilderHelper.decode("R83hbDG33nfSvJXGv3BQ"));
            System.out.println(l);
        }
    }

    /**
     * Stores first; the following Float.parseFloat step runs when AdModelHelper's guard is zero or
     * more.
     */
    public void setMultipleMax(String multipleMax) {
        this.multipleMax = multipleMax;
        if (AdModelHelper.guardValue() >= 0) {
            float parseFloat = Float.parseFloat(FloatChecker.decode("zt6Fm1NeD0vnTiNsPYmUm7Sv"));
            System.out.println(parseFloat);
        }
    }

    public void setMultipleMin(String multipleMin) {
        this.multipleMin = multipleMin;
    }

    /**
     * The guarded step here runs when ReaderOptions' guard is zero or below, the opposite range
     * from readMultipleSwitch's ValueHelper check.
     */
    public void setMultipleSwitch(String multipleSwitch) {
        this.multipleSwitch = multipleSwitch;
        if (ReaderOptions.guardValue() <= 0) {
            long parseLong = Long.parseLong(AdModelHelper.decode("8Ifpa43g"));
            System.out.println(parseLong);
        }
    }

    /**
     * Stores first, then runs Long.parseLong on a decoded string when ValueHelper's guard is zero
     * or more.
     */
    public void setBrandnameSwitch(String brandnameSwitch) {
        this.brandnameSwitch = brandnameSwitch;
        if (ValueHelper.guardValue() >= 0) {
            long parseLong = Long.parseLong(StringTableHelper.decode("ek"));
            System.out.println(parseLong);
        }
    }

    /**
     * Plain assignment with no guarded step.
     */
    public void setAlEntity(AppListConfigEntity alEntity) {
        this.alEntity = alEntity;
    }

    /**
     * Stores first; Float.valueOf on decoded text runs when ReaderConstants' guard is zero or
     * more.
     */
    public void setAdLocalFilterCount(String adLocalFilterCount) {
        this.adLocalFilterCount = adLocalFilterCount;
        if (ReaderConstants.guardValue() >= 0) {
            Float f = Float.valueOf(RandomHelper.decode("Rcx1EsLsypA"));
            System.out.println(f);
        }
    }

    /**
     * Stores first; the Long.valueOf step runs when TextTableHelper's guard is zero or more.
     */
    public void setShakeEntrance(int shakeEntrance) {
        this.shakeEntrance = shakeEntrance;
        if (TextTableHelper.guardValue() >= 0) {
            Long l = Long.valueOf(IntParser.decode("Bc1SGrACg"));
            System.out.println(l);
        }
    }

    /**
     * Plain assignment with no guarded step.
     */
    public void setInstallAttributionSeconds(int installAttributionSeconds) {
        this.installAttributionSeconds = installAttributionSeconds;
    }

    /**
     * Stores first; Integer.decode on decoded text runs when RandomHelper's guard is zero or more.
     */
    public void setWatchVfn(String watchVfn) {
        this.watchVfn = watchVfn;
        if (RandomHelper.guardValue() >= 0) {
            Integer integer = Integer.decode(FlagSwitch.decode("Ow"));
            System.out.println(integer);
        }
    }
}
