/*
 * Gson-mapped limits for splash display count and interval. Setters write the fields directly,
 * while getters read through static accessors gated by helper level checks that return 0 when they
 * fail. toString decodes three labels from a shared short array and interleaves them with the
 * three values, read through the same accessors, then closes with a brace.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.app.entity.SwipeRateParser;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import unnamed.FloatChecker;
import unnamed.FlagSwitch;

public class AdDisplayLimitEntity {
    @SerializedName("splash_scene")
    private int splashScene;
    @SerializedName("interval_time")
    private int intervalTime;
    @SerializedName("max_display")
    private int maxDisplay;
    /**
     * toString reads labels starting at offsets 0, 33 and 48, so edits here must keep those
     * offsets in step.
     */
    private static final short[] encodedValues = new short[]{(short)2380, (short)2409, (short)2377, (short)2404, (short)2430, (short)2429, (short)2401, (short)2412, (short)2420, (short)2369, (short)2404, (short)2400, (short)2404, (short)2425, (short)2376, (short)2403, (short)2425, (short)2404, (short)2425, (short)2420, (short)2422, (short)2430, (short)2429, (short)2401, (short)2412, (short)2430, (short)2405, (short)2398, (short)2414, (short)2408, (short)2403, (short)2408, (short)2352, (short)2884, (short)2888, (short)2817, (short)2822, (short)2844, (short)2829, (short)2842, (short)2846, (short)2825, (short)2820, (short)2876, (short)2817, (short)2821, (short)2829, (short)2901, (short)2885, (short)2889, (short)2820, (short)2824, (short)2833, (short)2861, (short)2816, (short)2842, (short)2841, (short)2821, (short)2824, (short)2832, (short)2900};

    /**
     * Double.valueOf throws NumberFormatException if the decoded text is not a number, which would
     * stop construction and with it Gson parsing.
     */
    public AdDisplayLimitEntity() {
        if (StringNumberHelper.checkLevel() <= 0) {
            Double d = Double.valueOf(SwipeRateParser.decryptString("j8nw2iOHz4Y407FJNpoW3"));
            System.out.println(d);
        }
    }

    public int getIntervalTime() {
        return intervalTimeOf(this);
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getMaxDisplay() {
        return maxDisplayOf(this);
    }

    public void setMaxDisplay(int maxDisplay) {
        this.maxDisplay = maxDisplay;
    }

    public int getSplashScene() {
        return splashSceneOf(this);
    }

    public void setSplashScene(int splashScene) {
        this.splashScene = splashScene;
        // The field is stored before the check, so it stays set even if Float.valueOf then throws
        // on the decoded text.
        if (FlagSwitch.checkLevel() <= 0) {
            Float f = Float.valueOf(StringAppendHelper.decryptString("WJbzKzl0oeRrTEkDi3xEXwIDO2cML"));
            System.out.println(f);
        }
    }

    /**
     * Returns null instead of the array when the check fails, and toString passes the result
     * straight to decodeText.
     */
    public static short[] encodedValuesOrNull() {
        return ValueHelper.checkLevel() <= 0 ? encodedValues : null;
    }

    @Override
    public String toString() {
        StringBuilder localStringBuilder = new StringBuilder();
        // The output order is label, splashScene, label, intervalTime, label, maxDisplay, then
        // '}'. Values come through the gated accessors, so a failed check shows 0 instead of the
        // stored value.
        StringAppendHelper.appendText(localStringBuilder, TextTableHelper.decodeText(encodedValuesOrNull(), 0, StringBuilderHelper.KEY_1 ^ 508, 2317));
        StringBuilderHelper.appendInt(localStringBuilder, splashSceneOf(this));
        StringAppendHelper.appendText(localStringBuilder, ValueHelper.decodeText(encodedValuesOrNull(), 33, TextTableHelper.KEY_5 ^ 0xfffffd36, 2920));
        StringBuilderHelper.appendInt(localStringBuilder, intervalTimeOf(this));
        StringAppendHelper.appendText(localStringBuilder, StringNumberHelper.decodeText(encodedValuesOrNull(), 48, FloatChecker.KEY_6 ^ 237, 2921));
        StringBuilderHelper.appendInt(localStringBuilder, maxDisplayOf(this));
        TextTableHelper.appendChar(localStringBuilder, '}');
        return FlagSwitch.builderToString(localStringBuilder);
    }

    public static int splashSceneOf(Object o) {
        return FlagSwitch.checkLevel() > 0 ? ((AdDisplayLimitEntity)o).splashScene : 0;
    }

    /**
     * Unlike the other two accessors, this one passes on <= 0 and asks a different helper.
     */
    public static int intervalTimeOf(Object o) {
        return RandomHelper.checkLevel() <= 0 ? ((AdDisplayLimitEntity)o).intervalTime : 0;
    }

    public static int maxDisplayOf(Object o) {
        return ReaderOptions.checkLevel() > 0 ? ((AdDisplayLimitEntity)o).maxDisplay : 0;
    }
}
