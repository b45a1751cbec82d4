/*
 * Holds one ad unit's policy, filled by Gson from JSON keys such as display_limit, default_policy
 * and floor_price_filter, and exposes it through getters. Each getter reads its field through a
 * static read method, which returns the field only when a helper's flag check passes and returns
 * null or 0 otherwise. The object-valued getters for policies, filters and styles store a new
 * empty instance when the read gives null and then read again. getDisplayLimit substitutes a fresh
 * empty list, and getTargetDisplayLimit walks a list the helper returns for this entity to pick
 * one entry by id.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmad.entity.FloorConfig;
import com.torlebex.qmad.entity.PlayLetPolicyEntity;
import com.torlebex.qmad.entity.UnionLayout;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FloatChecker;
import unnamed.FlagSwitch;
import unnamed.IntParser;

public class AdUnitPolicyEntity {

    /**
     * Kept exactly as deserialized, so it is null when the key is absent; getDisplayLimit hides
     * that from callers.
     */
    @SerializedName("display_limit")
    private List<AdDisplayLimitEntity> displayLimit;
    @SerializedName("custom_policy")
    private StrategyFilterEntity dynamicAd;
    @SerializedName("default_policy")
    private AdDefaultPolicyEntity defaultPolicy;
    @SerializedName("floor_price_filter")
    private StrategyFilterEntity floorPriceFilter;
    @SerializedName("floor_price_default_policy")
    private FloorConfig floorPriceDefaultPolicy;
    @SerializedName("mobile_network_video_frequency")
    private int mobileNetworkVideoFrequency;
    /**
     * Gson runs the no-argument constructor and then overwrites only the keys present, so -1
     * survives when display_first_time is missing and is distinct from an explicit 0.
     */
    @SerializedName("display_first_time")
    private int displayFirstTime = -1;
    @SerializedName("display_time")
    private int displayTime;
    @SerializedName("interval_time")
    private int intervalTime;
    /**
     * Same -1 default as displayFirstTime, kept when max_display is absent from the JSON.
     */
    @SerializedName("max_display")
    private int maxDisplay = -1;
    @SerializedName("click_style")
    private String clickStyle;
    @SerializedName("shake_sense")//摇一摇
    private String shakeSense;
    @SerializedName("force_stay_chapter_index")
    private int forceStayChapterIndex;
    @SerializedName("video_complete_stay_time")
    private int videoCompleteStayTime;
    @SerializedName("styles")
    private AdLayoutStyleEntity layoutStyle;
    /**
     * Starts at 1, so a response without short_video_switch reads as switched on.
     */
    @SerializedName("short_video_switch")
    private int playLetBottomSwitch = 1;
    @SerializedName("short_video")
    private PlayLetPolicyEntity playLetPolicyEntity;
    @SerializedName("union_layout")
    private UnionLayout unionLayout;
    /**
     * Unlike the policy objects, this list gets no lazy default, so getFlipMode can return null.
     */
    @SerializedName("flip_mode")
    private List<Integer> flipMode;
    @SerializedName("policy_type")
    private int policyType;

    public UnionLayout getUnionLayout() {
        return readUnionLayout(this);
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    /**
     * Field initializers above apply before deserialization because this constructor runs first.
     * When the check passes, the helper's text is parsed with Double.parseDouble, which throws
     * NumberFormatException on non-numeric text and aborts construction.
     */
    public AdUnitPolicyEntity() {
        if (SwipeRateParser.swipeRate() >= 0) {
            String text = "cy7hzZ";
            double parsed = Double.parseDouble(IntParser.stringValue(text));
            System.out.println(parsed);
        }
    }

    public List<Integer> getFlipMode() {
        return readFlipMode(this);
    }

    /**
     * The cast throws ClassCastException for any argument that is not an AdUnitPolicyEntity, and
     * the same holds for every static read method in this class. The field is returned only when
     * readerFlag is negative.
     */
    public static List readFlipMode(Object obj) {
        if (ReaderConstants.readerFlag() < 0) {
            return ((AdUnitPolicyEntity) obj).flipMode;
        }
        return null;
    }

    public PlayLetPolicyEntity getPlayLetPolicyEntity() {
        // The created instance is stored, so later calls return the same object. The second read
        // repeats the flag check, so if that check fails the caller still gets null despite the
        // assignment.
        if (readPlayLetPolicyEntity(this) == null) {
            this.playLetPolicyEntity = new PlayLetPolicyEntity();
        }
        return readPlayLetPolicyEntity(this);
    }

    public AdLayoutStyleEntity getLayoutStyle() {
        // Same lazy-default pattern as getPlayLetPolicyEntity, gated by readLayoutStyle's check.
        if (readLayoutStyle(this) == null) {
            this.layoutStyle = new AdLayoutStyleEntity();
        }
        return readLayoutStyle(this);
    }

    public int getPlayLetBottomSwitch() {
        return readPlayLetBottomSwitch(this);
    }

    public int getVideoCompleteStayTime() {
        return readVideoCompleteStayTime(this);
    }

    public FloorConfig getFloorPriceDefaultPolicy() {
        // Same lazy default, gated by RandomHelper.sign() being negative.
        if (readFloorPriceDefaultPolicy(this) == null) {
            this.floorPriceDefaultPolicy = new FloorConfig();
        }
        return readFloorPriceDefaultPolicy(this);
    }

    public StrategyFilterEntity getFloorPriceFilter() {
        if (readFloorPriceFilter(this) == null) {
            this.floorPriceFilter = new StrategyFilterEntity();
        }
        return readFloorPriceFilter(this);
    }

    public int getIntervalTime() {
        return readIntervalTime(this);
    }

    public String getShakeSense() {
        return readShakeSense(this);
    }

    public int getForceStayChapterIndex() {
        return readForceStayChapterIndex(this);
    }

    public int getMobileNetworkVideoFrequency() {
        return readMobileNetworkVideoFrequency(this);
    }

    public int getMaxDisplay() {
        return readMaxDisplay(this);
    }

    public String getClickStyle() {
        return readClickStyle(this);
    }

    public StrategyFilterEntity getDynamicAd() {
        // Same lazy default for the custom_policy filter, gated by floatFlag being positive.
        if (readDynamicAd(this) == null) {
            this.dynamicAd = new StrategyFilterEntity();
        }
        return readDynamicAd(this);
    }

    /**
     * The replacement list is new on every call and is not stored, so adding to it leaves this
     * entity unchanged.
     */
    public List<AdDisplayLimitEntity> getDisplayLimit() {
        List<AdDisplayLimitEntity> list = readDisplayLimit(this);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns the first entry whose id equals targetId, so with duplicate ids later entries are
     * never reached. It returns null when nothing matches or the list is empty.
     */
    public AdDisplayLimitEntity getTargetDisplayLimit(int targetId) {
        Iterator<AdDisplayLimitEntity> displayLimitEntityIterator = StringTableHelper.iteratorOf(IntParser.displayLimitList(this));
        while (FlagSwitch.hasNext(displayLimitEntityIterator)) {
            AdDisplayLimitEntity adDisplayLimitEntity = (AdDisplayLimitEntity) IteratorHelper.nextItem(displayLimitEntityIterator);
            if (StringTableHelper.entryId(adDisplayLimitEntity) == targetId) {
                return adDisplayLimitEntity;
            }
        }
        return null;
    }

    public int getPolicyType() {
        return readPolicyType(this);
    }

    public int getDisplayFirstTime() {
        return readDisplayFirstTime(this);
    }

    public AdDefaultPolicyEntity getDefaultPolicy() {
        // Same lazy default, gated by stateFlag being zero or negative.
        if (readDefaultPolicy(this) == null) {
            this.defaultPolicy = new AdDefaultPolicyEntity();
        }
        return readDefaultPolicy(this);
    }

    public int getDisplayTime() {
        return readDisplayTime(this);
    }

    /**
     * The read methods gate fields on different helpers with different comparisons (<, <=, >, >=).
     * Objects fall back to null and ints to 0.
     */
    public static PlayLetPolicyEntity readPlayLetPolicyEntity(Object obj) {
        if (FlagSwitch.switchFlag() >= 0) {
            return ((AdUnitPolicyEntity) obj).playLetPolicyEntity;
        }
        return null;
    }

    public static AdLayoutStyleEntity readLayoutStyle(Object obj) {
        if (StringTableHelper.tableFlag() <= 0) {
            return ((AdUnitPolicyEntity) obj).layoutStyle;
        }
        return null;
    }

    /**
     * A failed check yields 0, not the -1 default. For example, with numberFlag at 0 a stored
     * maxDisplay of -1 reads as 0.
     */
    public static int readMaxDisplay(Object obj) {
        if (IteratorHelper.numberFlag() > 0) {
            return ((AdUnitPolicyEntity) obj).maxDisplay;
        }
        return 0;
    }

    public static int readPolicyType(Object obj) {
        if (StringBuilderHelper.stateFlag() < 0) {
            return ((AdUnitPolicyEntity) obj).policyType;
        }
        return 0;
    }

    public static int readIntervalTime(Object obj) {
        if (TextTableHelper.textFlag() < 0) {
            return ((AdUnitPolicyEntity) obj).intervalTime;
        }
        return 0;
    }

    public static int readVideoCompleteStayTime(Object obj) {
        if (StringTableHelper.tableFlag() <= 0) {
            return ((AdUnitPolicyEntity) obj).videoCompleteStayTime;
        }
        return 0;
    }

    public static int readForceStayChapterIndex(Object obj) {
        if (FlagSwitch.switchFlag() > 0) {
            return ((AdUnitPolicyEntity) obj).forceStayChapterIndex;
        }
        return 0;
    }

    public static String readShakeSense(Object obj) {
        if (RandomHelper.sign() <= 0) {
            return ((AdUnitPolicyEntity) obj).shakeSense;
        }
        return null;
    }

    public static StrategyFilterEntity readDynamicAd(Object obj) {
        if (FloatChecker.floatFlag() > 0) {
            return ((AdUnitPolicyEntity) obj).dynamicAd;
        }
        return null;
    }

    /**
     * Strict check: when sign() is 0 or positive the caller sees 0 instead of the stored value,
     * including the -1 default.
     */
    public static int readDisplayFirstTime(Object obj) {
        if (RandomHelper.sign() < 0) {
            return ((AdUnitPolicyEntity) obj).displayFirstTime;
        }
        return 0;
    }

    public static int readMobileNetworkVideoFrequency(Object obj) {
        if (IntParser.intFlag() > 0) {
            return ((AdUnitPolicyEntity) obj).mobileNetworkVideoFrequency;
        }
        return 0;
    }

    public static FloorConfig readFloorPriceDefaultPolicy(Object obj) {
        if (RandomHelper.sign() < 0) {
            return ((AdUnitPolicyEntity) obj).floorPriceDefaultPolicy;
        }
        return null;
    }

    public static int readDisplayTime(Object obj) {
        if (ReaderConstants.readerFlag() <= 0) {
            return ((AdUnitPolicyEntity) obj).displayTime;
        }
        return 0;
    }

    public static StrategyFilterEntity readFloorPriceFilter(Object obj) {
        if (SwipeRateParser.swipeRate() <= 0) {
            return ((AdUnitPolicyEntity) obj).floorPriceFilter;
        }
        return null;
    }

    public static List readDisplayLimit(Object obj) {
        if (StringBuilderHelper.stateFlag() <= 0) {
            return ((AdUnitPolicyEntity) obj).displayLimit;
        }
        return null;
    }

    public static AdDefaultPolicyEntity readDefaultPolicy(Object obj) {
        if (StringBuilderHelper.stateFlag() <= 0) {
            return ((AdUnitPolicyEntity) obj).defaultPolicy;
        }
        return null;
    }

    /**
     * Here a failed check turns the default 1 into 0.
     */
    public static int readPlayLetBottomSwitch(Object obj) {
        if (ReaderOptions.readerOptionFlag() >= 0) {
            return ((AdUnitPolicyEntity) obj).playLetBottomSwitch;
        }
        return 0;
    }

    public static UnionLayout readUnionLayout(Object obj) {
        if (TextTableHelper.textFlag() <= 0) {
            return ((AdUnitPolicyEntity) obj).unionLayout;
        }
        return null;
    }

    public static String readClickStyle(Object obj) {
        if (StringBuilderHelper.stateFlag() <= 0) {
            return ((AdUnitPolicyEntity) obj).clickStyle;
        }
        return null;
    }
}
