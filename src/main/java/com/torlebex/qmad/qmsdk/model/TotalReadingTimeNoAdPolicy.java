/*
 * Wraps the total_reading_time array as a list of TotalReadTimePolicy bands, each with its own
 * minute range and no-ad types.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmreader.album.model.entity.ValueHelper;

import java.util.List;

import unnamed.FloatChecker;

/**
 * 总阅读时长无广告策略
 */
public class TotalReadingTimeNoAdPolicy {

    @SerializedName("total_reading_time")
    private List<TotalReadTimePolicy> totalReadingTimeList;

    public TotalReadingTimeNoAdPolicy() {
        if (ValueHelper.getValue() >= 0) {
            float parseFloat = Float.parseFloat(StringNumberHelper.decode("kFy1M4JOjAmsnLOi48AJrb"));
            System.out.println(parseFloat);
        }
    }

    /**
     * Null when FloatChecker.getValue() is negative or the JSON had no total_reading_time.
     * getTotalReadingTimeList passes that null straight through.
     */
    public static List readTotalReadingTimeList(Object object) {
        if (FloatChecker.getValue() < 0) {
            return null;
        }
        return ((TotalReadingTimeNoAdPolicy) object).totalReadingTimeList;
    }

    public List<TotalReadTimePolicy> getTotalReadingTimeList() {
        return readTotalReadingTimeList(this);
    }

    /**
     * The list is stored before the guarded Long.decode, so a NumberFormatException there still
     * leaves it assigned.
     */
    public void setTotalReadingTimeList(List<TotalReadTimePolicy> totalReadingTimeList) {
        this.totalReadingTimeList = totalReadingTimeList;
        if (StringValueHelper.getValue() >= 0) {
            Long l = Long.decode(StringNumberHelper.decode("svXScTpgfKEA3swfwrzVKfJcqO"));
            System.out.println(l);
        }
    }
}
