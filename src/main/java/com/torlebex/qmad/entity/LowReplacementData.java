/*
 * Gson fills each private field from the JSON key named in its SerializedName, and each getter
 * returns its field unchanged. The class has no setters and no logic. A key missing from the JSON
 * leaves a String field null and an int field 0.
 */
package com.torlebex.qmad.entity;

import com.google.gson.annotations.SerializedName;

/**
 * What the reader shows in place of an ad that pays too little (the ad config's replacement):
 * coins for a tap, or an app to download, with the app's compliance info.
 */
public class LowReplacementData {

    /**
     * What the replacement offers: coins or an app download ("1": coins).
     */
    @SerializedName("replace_type")
    private String replaceType;

    /**
     * Like coinAmount, an int that reads 0 when the JSON has no such key, never null.
     */
    @SerializedName("coin_times")
    private int coinTimes;

    @SerializedName("coin_amount")
    private int coinAmount;

    @SerializedName("coin_scene")
    private String coinScene;

    @SerializedName("display_image_url")
    private String displayImageUrl;

    @SerializedName("url")
    private String url;

    @SerializedName("deeplink")
    private String deeplink;

    /**
     * The app-download fields run from here through permissionList. They hold the app's source,
     * its package and how it is presented.
     */
    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("icon_url")
    private String iconUrl;

    @SerializedName("app_name")
    private String appName;

    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("description")
    private String description;

    /**
     * From here through permissionList are the compliance details. Each one is kept as a plain
     * string, permissionList included.
     */
    @SerializedName("developer")
    private String developer;

    @SerializedName("privacy_url")
    private String privacyUrl;

    @SerializedName("privacy_policy")
    private String privacyPolicy;

    @SerializedName("permission_list")
    private String permissionList;

    /**
     * A string code, so a check against "1" for coins must compare strings, not numbers.
     */
    public String getReplaceType() {
        return replaceType;
    }

    public int getCoinTimes() {
        return coinTimes;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public String getCoinScene() {
        return coinScene;
    }

    public String getDisplayImageUrl() {
        return displayImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getPermissionList() {
        return permissionList;
    }
}
