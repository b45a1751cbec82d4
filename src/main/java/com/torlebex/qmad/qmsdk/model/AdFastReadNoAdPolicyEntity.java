/*
 * Carries the fast_read_no_ad_* settings parsed by Gson, read-only, with the enable flag held as a
 * string and the time as an int that stays 0 when its key is absent.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;

public class AdFastReadNoAdPolicyEntity {
    /**
     * 快阅酬金广告 免广告时长策略
     */
    @SerializedName("fast_read_no_ad_enable")
    private String fastReadNoAdEnable;

    @SerializedName("fast_read_no_ad_time")
    private int fastReadNoAdTime;

    public String getFastReadNoAdEnable() {
        return fastReadNoAdEnable;
    }

    public int getFastReadNoAdTime() {
        return fastReadNoAdTime;
    }
}
