package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The texts of the ad setting screen from the ad server: why the app shows ads, and what each of
 * the "no personalised ads" and "no programmatic ads" switches does.
 */
public class AdSettingDescEntity {

    @SerializedName("ad_why_desc")
    private String adWhyDesc;

    @SerializedName("personal_ad_desc")
    private String adPersonalDesc;

    @SerializedName("program_ad_desc")
    private String adProgramDesc;

    public String getAdWhyDesc() {
        return adWhyDesc;
    }

    public String getAdPersonalDesc() {
        return adPersonalDesc;
    }

    public String getAdProgramDesc() {
        return adProgramDesc;
    }
}
