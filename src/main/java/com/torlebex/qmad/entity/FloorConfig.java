package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The ad server's floor price policy of a position: the floor price and how often (in seconds,
 * chapters and pages) a floor price ad may come.
 */
public class FloorConfig {
    @SerializedName("floor_price")
    private int floorPrice;
    @SerializedName("interval_time")
    private int intervalTime;
    @SerializedName("interval_chapter")
    private int intervalChapter;
    @SerializedName("interval_page")
    private int intervalPage;

    public int getFloorPrice() {
        return floorPrice;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getIntervalChapter() {
        return intervalChapter;
    }

    public int getIntervalPage() {
        return intervalPage;
    }
}
