/*
 * Carries no_ad_time and no_fill_count from JSON. Both getters pass through static readers that
 * return 0 instead of the field when their helper value is positive.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;

/**
 * 展现不填充时间
 */
public class NoFillLimitTimeRestriction {
    @SerializedName("no_ad_time")
    private int noAdTime;

    /**
     * 请求不填充的次数阈值
     */
    @SerializedName("no_fill_count")
    private int noFillCount;

    /**
     * Gson invokes this for each parsed object, so the guarded Long.valueOf parse and print run
     * during deserialization.
     */
    public NoFillLimitTimeRestriction() {
        if (ValueHelper.getValue() >= 0) {
            Long l = Long.valueOf(StringBuilderHelper.decode("V9xoYWkpXwpBCoDXWzIto0"));
            System.out.println(l);
        }
    }

    /**
     * A RandomHelper.getValue() of 1 returns 0; a value of 0 or below returns the stored
     * noFillCount.
     */
    public static int readNoFillCount(Object object) {
        if (RandomHelper.getValue() > 0) {
            return 0;
        }
        return ((NoFillLimitTimeRestriction) object).noFillCount;
    }

    /**
     * Same pattern keyed on StringTableHelper.getValue(): a positive value yields 0, and zero or
     * below yields noAdTime.
     */
    public static  int readNoAdTime(Object object) {
        if (StringTableHelper.getValue() > 0) {
            return 0;
        }
        return ((NoFillLimitTimeRestriction) object).noAdTime;
    }

    public int getNoAdTime() {
        return readNoAdTime(this);
    }

    public int getNoFillCount() {
        return readNoFillCount(this);
    }

    public void setNoAdTime(int noAdTime) {
        this.noAdTime = noAdTime;
    }

    public void setNoFillCount(int noFillCount) {
        this.noFillCount = noFillCount;
    }
}
