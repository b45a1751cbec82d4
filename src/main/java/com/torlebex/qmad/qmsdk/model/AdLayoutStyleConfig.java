/*
 * Holds the display settings for one ad layout style, built by getStyleConfig from a parsed style
 * item. getStyleConfig reads each item value with one helper call and stores it in the config with
 * another. Every getter reads its field through a static peek method, which returns the field only
 * when a guard level meets that method's condition and otherwise returns 0 or null. Some getters
 * then adjust the result: a background or button color of 0 becomes 1, and a null stat code
 * becomes a default from TextTableHelper. getStyleConfig does not fill regionPercent, so it stays
 * 0 unless setRegionPercent is called.
 */
package com.torlebex.qmad.qmsdk.model;

import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.FlagSwitch;
import unnamed.FloatChecker;
import unnamed.IntParser;

public class AdLayoutStyleConfig {

    /**
     * Short values passed to IntParser.decodeShorts to build the fallback stat code in
     * getStyleConfig; the method reaches them through peekShortKeys.
     */
    private static final short[] shortKeys = new short[]{
            2307, 2306, 2305, 2310, 2322, 2315, 2323};

    private int displayPercent;

    private List<String> bubbleIconList;

    private int layout;

    private int bgColor;

    private String statCode;

    private int animation;

    private int animationSwitchStyle;

    private int btnColor;

    /**
     * Written only by setRegionPercent, because getStyleConfig never copies a region value from
     * the item.
     */
    private int regionPercent;

    public AdLayoutStyleConfig() {
        if (ValueHelper.guardLevel() >= 0) {
            Double d = Double.valueOf(ReaderConstants.decodeText("e6odlXcz0nupzyWxGbtF5VdeBHC"));
            System.out.println(d);
        }
    }

    /**
     * Each statement pairs a reader that takes the item with an applier that takes the new config.
     * readStatCode is called twice: once for the emptiness test and once more for the value that
     * is kept when it is not empty.
     */
    public static AdLayoutStyleConfig getStyleConfig(AdLayoutStyleEntity.AdLayoutStyleItemEntity item) {
        AdLayoutStyleConfig styleConfig = new AdLayoutStyleConfig();

        FlagSwitch.applyAnimation(styleConfig, FloatChecker.readAnimation(item));
        FloatChecker.applyAnimationSwitchStyle(styleConfig, IntParser.readAnimationSwitchStyle(item));
        SwipeRateParser.applyBgColor(styleConfig, RandomHelper.readBgColor(item));
        IntParser.applyBtnColor(styleConfig, StringNumberHelper.readBtnColor(item));
        IntParser.applyBubbleIconList(styleConfig, FloatChecker.readBubbleIconList(item));
        ConstantsC.applyDisplayPercent(styleConfig, IntParser.readDisplayPercent(item));
        RandomHelper.applyLayout(styleConfig, SwipeRateParser.readLayout(item));
        // an empty stat code falls back to the one decoded from shortKeys
        StringTableHelper.applyStatCode(styleConfig, isEmptyText(
                FloatChecker.readStatCode(item)) ? IntParser.decodeShorts(peekShortKeys(), 0, ConstantsC.mask ^ 0xfffffc44, 2407) : FloatChecker.readStatCode(item));

        return styleConfig;
    }

    public int getAnimation() {
        return peekAnimation(this);
    }

    public int getAnimationSwitchStyle() {
        return peekAnimationSwitchStyle(this);
    }

    public int getBgColor() {
        int color = peekBgColor(this);
        // A 0 is reported as 1, whether the field holds 0 or peekBgColor returned 0 because its
        // guard check failed, so callers never get 0 here.
        return color == 0 ? 1 : color;
    }

    public int getBtnColor() {
        int btnColor = peekBtnColor(this);
        // Same rule as getBgColor: a btnColor of 0, stored or peeked, comes back as 1.
        return btnColor == 0 ? 1 : btnColor;
    }

    public List<String> getBubbleIconList() {
        return peekBubbleIconList(this);
    }

    public int getDisplayPercent() {
        return peekDisplayPercent(this);
    }

    public int getLayoutStyle() {
        return peekLayout(this);
    }

    public int getRegionPercent() {
        return peekRegionPercent(this);
    }

    public String getStatCode() {
        String str = peekStatCode(this);
        // A null stat code, whether the field is unset or peekStatCode's guard check failed, is
        // replaced by TextTableHelper.defaultStatCode().
        return str == null ? TextTableHelper.defaultStatCode() : str;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setAnimationSwitchStyle(int animationSwitchStyle) {
        this.animationSwitchStyle = animationSwitchStyle;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        if (StringAppendHelper.guardLevel() <= 0) {
            Double d = Double.valueOf(StringTableHelper.decodeDouble("PhCcyLHC32b59rDp"));
            System.out.println(d);
        }
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
        if (ReaderConstants.guardLevel() >= 0) {
            Float f = Float.valueOf(ValueHelper.decodeFloat("xVtGRC5"));
            System.out.println(f);
        }
    }

    public void setBubbleIconList(List<String> bubbleIconList) {
        this.bubbleIconList = bubbleIconList;
    }

    public void setDisplayPercent(int displayPercent) {
        this.displayPercent = displayPercent;
        if (SwipeRateParser.guardLevel() >= 0) {
            int value = Integer.parseInt(ReaderOptions.decodeText("6LQoPc"));
            System.out.println(value);
        }
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setRegionPercent(int regionPercent) {
        this.regionPercent = regionPercent;
    }

    public void setStatCode(String statCode) {
        this.statCode = statCode;
        if (StringAppendHelper.guardLevel() <= 0) {
            Double d = Double.valueOf(ConstantsC.decodeText("dA4LEskS0ZBAgdGPkzJBVYW9MPYm"));
            System.out.println(d);
        }
    }



    /**
     * Each peek method casts its argument only when its guard condition holds, so an object of
     * another class then throws ClassCastException. Here the field is returned when
     * ReaderConstants.guardLevel() is below zero, and 0 otherwise.
     */
    public static int peekAnimation(Object object) {
        return ReaderConstants.guardLevel() < 0 ? ((AdLayoutStyleConfig) object).animation : 0;
    }

    /**
     * The condition differs per method: this one needs IntParser.guardLevel() above zero.
     */
    public static int peekAnimationSwitchStyle(Object object) {
        return IntParser.guardLevel() > 0 ? ((AdLayoutStyleConfig) object).animationSwitchStyle : 0;
    }

    public static int peekBgColor(Object object) {
        return SwipeRateParser.guardLevel() <= 0 ? ((AdLayoutStyleConfig) object).bgColor : 0;
    }

    public static int peekBtnColor(Object object) {
        return StringTableHelper.guardLevel() <= 0 ? ((AdLayoutStyleConfig) object).btnColor : 0;
    }

    /**
     * Returns a raw List, which getBubbleIconList passes on as List<String> without a check. The
     * result is null unless StringNumberHelper.guardLevel() is above zero.
     */
    public static List peekBubbleIconList(Object object) {
        return StringNumberHelper.guardLevel() > 0 ? ((AdLayoutStyleConfig) object).bubbleIconList : null;
    }

    public static int peekDisplayPercent(Object object) {
        return StringTableHelper.guardLevel() < 0 ? ((AdLayoutStyleConfig) object).displayPercent : 0;
    }

    public static int peekLayout(Object object) {
        return StringNumberHelper.guardLevel() > 0 ? ((AdLayoutStyleConfig) object).layout : 0;
    }

    public static int peekRegionPercent(Object object) {
        return StringAppendHelper.guardLevel() > 0 ? ((AdLayoutStyleConfig) object).regionPercent : 0;
    }

    public static String peekStatCode(Object object) {
        return RandomHelper.guardLevel() < 0 ? ((AdLayoutStyleConfig) object).statCode : null;
    }


    /**
     * Casts the value to CharSequence for TextUtil.isEmpty only when ReaderConstants.guardLevel()
     * is at most zero. Otherwise it reports false, so getStyleConfig keeps the item's own stat
     * code.
     */
    public static boolean isEmptyText(Object value) {
        return ReaderConstants.guardLevel() <= 0 ? TextUtil.isEmpty((CharSequence) value) : false;
    }


    /**
     * Hands out the shared static array itself rather than a copy, so writing to it changes the
     * keys for every later call. The result is null when TextTableHelper.guardLevel() is above
     * zero.
     */
    public static short[] peekShortKeys() {
        return TextTableHelper.guardLevel() <= 0 ? shortKeys : null;
    }
}
