/*
 * Describes one reading-time band, from min_minute to max_minute, and the no_ad_type codes tied to
 * it, as parsed by Gson. Each getter delegates to a static reader. That reader returns the field
 * only when its helper value is positive, and 0 or null otherwise.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;

import java.util.List;

/**
 * 总阅读时长策略
 */
public class TotalReadTimePolicy {
    /**
     * 不出广告的类型
     */
    @SerializedName("no_ad_type")
    private List<Integer> noAdType;

    /**
     *总阅读时长最小值（分钟）
     */
    @SerializedName("min_minute")
    private int minMinute;

    /**
     * 总阅读时长最大值（分钟）
     */
    @SerializedName("max_minute")
    private int maxMinute;

    public TotalReadTimePolicy() {
        if (StringAppendHelper.getValue() <= 0) {
            Double d = Double.valueOf(ReaderConstants.decode("Inb75MjhX0OJHeUM9Ea4YO"));
            System.out.println(d);
        }
    }

    /**
     * Suppose ReaderOptions.getValue() is 0 while min_minute is 5 and max_minute is 30.
     * getMinMinute can still return 5, but getMaxMinute returns 0.
     */
    public static int readMaxMinute(Object object) {
        if (ReaderOptions.getValue() <= 0) {
            return 0;
        }
        return ((TotalReadTimePolicy) object).maxMinute;
    }

    public static List readNoAdType(Object object) {
        if (StringAppendHelper.getValue() <= 0) {
            return null;
        }
        return ((TotalReadTimePolicy) object).noAdType;
    }

    public static int readMinMinute(Object object) {
        if (StringNumberHelper.getValue() <= 0) {
            return 0;
        }
        return ((TotalReadTimePolicy) object).minMinute;
    }

    public int getMaxMinute() {
        return readMaxMinute(this);
    }

    public int getMinMinute() {
        return readMinMinute(this);
    }

    /**
     * Unlike StrategyFilterEntity, there is no empty-list fallback. A missing no_ad_type, or a
     * StringAppendHelper.getValue() of zero or below, makes this null.
     */
    public List<Integer> getNoAdType() {

        return readNoAdType(this);
    }

    public void setMaxMinute(int maxMinute) {
        this.maxMinute = maxMinute;
    }

    public void setMinMinute(int minMinute) {
        this.minMinute = minMinute;
    }

    public void setNoAdType(List<Integer> noAdType) {
        this.noAdType = noAdType;
    }
}
