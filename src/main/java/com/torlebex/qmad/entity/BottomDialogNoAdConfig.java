/*
 * Read-only config that Gson fills from snake_case keys such as no_ad_type and display_max. It has
 * no setters, so values come only from deserialization. A missing int key leaves that field at 0,
 * and a missing no_ad_type makes getNoAdType return null.
 */
package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmsdk.base.entity.INetEntity;

public class BottomDialogNoAdConfig implements INetEntity {
    @SerializedName("no_ad_type")
    private String noAdType;
    @SerializedName("no_ad_time")
    private int noAdTime;
    @SerializedName("achieve_page")
    private int achievePage;
    @SerializedName("interval_page")
    private int intervalPage;
    @SerializedName("display_max")
    private int displayMax;
    /**
     * The received and not-received day counts are separate fields, and either can be 0
     * independently when its key is absent.
     */
    @SerializedName("received_next_display_day")
    private int receivedNextDisplayDay;
    @SerializedName("not_received_next_display_day")
    private int notReceivedNextDisplayDay;

    public String getNoAdType() {
        return noAdType;
    }

    public int getNoAdTime() {
        return noAdTime;
    }

    public int getAchievePage() {
        return achievePage;
    }

    public int getIntervalPage() {
        return intervalPage;
    }

    public int getDisplayMax() {
        return displayMax;
    }

    public int getReceivedNextDisplayDay() {
        return receivedNextDisplayDay;
    }

    public int getNotReceivedNextDisplayDay() {
        return notReceivedNextDisplayDay;
    }
}
