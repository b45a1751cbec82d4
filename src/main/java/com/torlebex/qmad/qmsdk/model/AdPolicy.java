/*
 * Holds the ad policy settings that Gson fills from JSON, one field per policy key such as
 * policy_no_ad or window_ad_config. Each field is read through a static readX helper that returns
 * it only when an external sign check passes and null otherwise, and every public getter goes
 * through that helper rather than the field. Most getters store a new empty entity when the read
 * yields null, so callers can skip a null check as long as the check passes. The getters for the
 * no-ad, window, touch-word and total-reading-time policies return the read value as is. Only two
 * policies have setters.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.torlebex.qmad.entity.BottomDialogNoAdConfig;
import com.torlebex.qmad.entity.ListenerRewardPolicy;
import com.torlebex.qmad.entity.WordLinkPolicy;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.IntParser;

/**
 * 广告策略数据
 */

public class AdPolicy {
    @SerializedName("policy_low_price_ad_replace")
    private AdLowReplaceEntity lowReplaceEntity;
    @SerializedName("policy_no_ad")
    private AdNoAdPolicyEntity adNoAdPolicy;
    @SerializedName("policy_low_price_ad_reduce")
    private AdStockEntity lowPriceReduce;
    @SerializedName("word_touch_policy")
    private AgileWordAdPolicyEntity adTouchWordPolicy;
    @SerializedName("ad_unit_policy")
    private AdUnitPolicyEntity adUnitPolicy;
    @SerializedName("policy_swipe_click")
    private AdSwipeClickPolicy adSwipeClickPolicy;
    @SerializedName("policy_deny_video_creative")
    private AdDenyVideoPolicyEntity adDenyVideoPolicyEntity;
    @SerializedName("word_link_policy")
    private WordLinkPolicy wordLinkPolicy;
    @SerializedName("listen_reward_policy")
    private ListenerRewardPolicy listenerRewardPolicy;
    @SerializedName("bottom_window_no_ad_policy")
    private BottomDialogNoAdConfig bottomDialogNoAdConfig;

    /**
     * These last three keys feed getters of which only the fast-read one substitutes a default, so
     * window_ad_config and total_reading_time_no_ad must be handled as possibly null by callers.
     */
    @SerializedName("window_ad_config")
    private AdWindowPolicyEntity adWindowPolicyEntity;
    @SerializedName("fast_read_no_ad")
    private AdFastReadNoAdPolicyEntity adFastReadNoAdPolicyEntity;
    @SerializedName("total_reading_time_no_ad")
    private TotalReadingTimeNoAdPolicy totalReadingTimeNoAdPolicy;

    /**
     * Sets no fields, so every policy starts null until Gson or a setter fills it.
     */
    public AdPolicy() {
        if (IntParser.parserSign() <= 0) {
            double parseDouble = Double.parseDouble(ReaderOptions.resolveOption("R3F0XQKG9amQCywX"));
            System.out.println(parseDouble);
        }
    }

    /**
     * Each readX helper casts its argument to AdPolicy only when its own comparison passes (the
     * operator differs per helper: <=0, <0, >=0 or >0). A failing check returns null without
     * touching the instance, and a passing check on a non-AdPolicy argument throws
     * ClassCastException.
     */
    public static AdNoAdPolicyEntity readNoAdPolicy(Object instance) { return ReaderConstants.constantSign() <= 0 ? ((AdPolicy) instance).adNoAdPolicy : null; }

    public static AdLowReplaceEntity readLowReplaceEntity(Object instance) { return RandomHelper.randomSign() <= 0 ? ((AdPolicy) instance).lowReplaceEntity : null; }

    public static WordLinkPolicy readWordLinkPolicy(Object instance) { return StringTableHelper.tableSign() <= 0 ? ((AdPolicy) instance).wordLinkPolicy : null; }

    public static AdUnitPolicyEntity readAdUnitPolicy(Object instance) { return TextTableHelper.textTableSign() < 0 ? ((AdPolicy) instance).adUnitPolicy : null; }

    public static AdFastReadNoAdPolicyEntity readFastReadNoAdPolicy(Object instance) { return SwipeRateParser.rateSign() <= 0 ? ((AdPolicy) instance).adFastReadNoAdPolicyEntity : null; }

    public static AgileWordAdPolicyEntity readTouchWordPolicy(Object instance) { return IntParser.parserSign() >= 0 ? ((AdPolicy) instance).adTouchWordPolicy : null; }

    public static TotalReadingTimeNoAdPolicy readTotalReadingTimeNoAdPolicy(Object instance) { return ReaderOptions.optionSign() >= 0 ? ((AdPolicy) instance).totalReadingTimeNoAdPolicy : null; }

    public static AdDenyVideoPolicyEntity readDenyVideoPolicy(Object instance) { return IntParser.parserSign() > 0 ? ((AdPolicy) instance).adDenyVideoPolicyEntity : null; }

    public static ListenerRewardPolicy readListenerRewardPolicy(Object instance) { return StringTableHelper.tableSign() < 0 ? ((AdPolicy) instance).listenerRewardPolicy : null; }

    public static AdSwipeClickPolicy readSwipeClickPolicy(Object instance) { return SwipeRateParser.rateSign() < 0 ? ((AdPolicy) instance).adSwipeClickPolicy : null; }

    public static AdWindowPolicyEntity readWindowPolicy(Object instance) { return StringAppendHelper.appendSign() >= 0 ? ((AdPolicy) instance).adWindowPolicyEntity : null; }

    public static AdStockEntity readLowPriceReduce(Object instance) { return IntParser.parserSign() >= 0 ? ((AdPolicy) instance).lowPriceReduce : null; }

    public static BottomDialogNoAdConfig readBottomDialogNoAdConfig(Object instance) { return IntParser.parserSign() >= 0 ? ((AdPolicy) instance).bottomDialogNoAdConfig : null; }

    /**
     * Lazy default: when the read yields null, a new empty entity is stored. The value is then
     * read again through the same check, so the caller gets the stored entity only if that check
     * still passes.
     */
    public AdDenyVideoPolicyEntity getAdDenyVideoPolicyEntity() {
        if (readDenyVideoPolicy(this) == null)
            adDenyVideoPolicyEntity = new AdDenyVideoPolicyEntity();


        return readDenyVideoPolicy(this);
    }

    public AdFastReadNoAdPolicyEntity getAdFastReadNoAdPolicyEntity() {
        if (readFastReadNoAdPolicy(this) == null)
            adFastReadNoAdPolicyEntity = new AdFastReadNoAdPolicyEntity();


        return readFastReadNoAdPolicy(this);
    }

    /**
     * No default is created here, so a response without policy_no_ad makes this return null.
     */
    public AdNoAdPolicyEntity getAdNoAdPolicy() {
        return readNoAdPolicy(this);
    }

    public AdSwipeClickPolicy getAdSwipeClickPolicy() {
        if (readSwipeClickPolicy(this) == null)
            adSwipeClickPolicy = new AdSwipeClickPolicy();


        return readSwipeClickPolicy(this);
    }

    /**
     * Replaces the stored policy, null included; getTotalReadingTimeNoAdPolicy then returns it
     * unchanged, with no default substituted.
     */
    public void setTotalReadingTimeNoAdPolicy(TotalReadingTimeNoAdPolicy totalReadingTimeNoAdPolicy) {
        this.totalReadingTimeNoAdPolicy = totalReadingTimeNoAdPolicy;
        if (ValueHelper.valueSign() >= 0) {
            String s = ReaderOptions.resolveOption("4AIM1ybXmANnMjF");
            System.out.println(s);
        }
    }

    public TotalReadingTimeNoAdPolicy getTotalReadingTimeNoAdPolicy() {
        return readTotalReadingTimeNoAdPolicy(this);
    }

    public AdUnitPolicyEntity getAdUnitPolicy() {
        if (readAdUnitPolicy(this) == null)
            adUnitPolicy = new AdUnitPolicyEntity();


        return readAdUnitPolicy(this);
    }

    /**
     * Returns null for a missing window_ad_config; unlike the defaulting getters, it stores no
     * empty entity.
     */
    public AdWindowPolicyEntity getAdWindowPolicyEntity() {
        return readWindowPolicy(this);
    }

    /**
     * Reads the word_touch_policy field; a missing key or a failed check yields null.
     */
    public AgileWordAdPolicyEntity getAgileTextAdPolicy() {
        return readTouchWordPolicy(this);
    }

    public BottomDialogNoAdConfig getBottomDialogNoAdConfig() {
        if (readBottomDialogNoAdConfig(this) == null)
            bottomDialogNoAdConfig = new BottomDialogNoAdConfig();


        return readBottomDialogNoAdConfig(this);
    }

    public ListenerRewardPolicy getListenerRewardPolicy() {
        if (readListenerRewardPolicy(this) == null)
            listenerRewardPolicy = new ListenerRewardPolicy();


        return readListenerRewardPolicy(this);
    }

    /**
     * The low-price reduce policy is an AdStockEntity whose own getter defaults its custom policy.
     * A chained call such as getLowPriceReduce().getCustomPolicy() therefore gets non-null values
     * whenever both checks pass.
     */
    public AdStockEntity getLowPriceReduce() {
        if (readLowPriceReduce(this) == null)
            lowPriceReduce = new AdStockEntity();


        return readLowPriceReduce(this);
    }

    public AdLowReplaceEntity getLowReplaceEntity() {
        if (readLowReplaceEntity(this) == null)
            lowReplaceEntity = new AdLowReplaceEntity();


        return readLowReplaceEntity(this);
    }

    public WordLinkPolicy getWordLinkPolicy() {
        if (readWordLinkPolicy(this) == null)
            wordLinkPolicy = new WordLinkPolicy();


        return readWordLinkPolicy(this);
    }

    /**
     * Stores the policy that getAgileTextAdPolicy reads; passing null clears it, and that getter
     * then returns null.
     */
    public void setAgileTextAdPolicy(AgileWordAdPolicyEntity adTouchWordPolicy) {
        this.adTouchWordPolicy = adTouchWordPolicy;
        if (StringAppendHelper.appendSign() <= 0) {
            Double d = Double.valueOf(IntParser.parseText("Vi5"));
            System.out.println(d);
        }
    }
}
