package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One network's entry of the ad config's partner config (by partner code): the app id the app has
 * with it, and the label its ads carry.
 */
public class AdPartnerCodeEntity {

    @SerializedName("appid")
    private String appid;

    @SerializedName("logo_text")
    private String logoText;

    public String getAppid() {
        return appid;
    }

    public String getLogoText() {
        return logoText == null ? "" : logoText;
    }
}
