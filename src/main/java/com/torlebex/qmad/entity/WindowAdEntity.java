/*
 * Describes a pop-up ad by package name, stat code and ad type. Click time and the install and
 * coin flags are filled in later through setters. The constructor derives the stat code, the
 * boolean helpers read the integer flags, and toString prints every field.
 */
package com.torlebex.qmad.entity;

import android.text.TextUtils;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 弹窗广告
 *
 */
public class WindowAdEntity implements INetEntity {
    /**
     * 包名
     */
    private String packageName;

    /**
     * 点击时间
     */
    private String clickTime;

    private String stat_code;

    /**
     * 是否安装，0:未安装，1：已安装
     */
    private int installStatus;

    /**
     * 是否领取福币标识，1:已领取
     */
    private int getCoinStatus;

    /**
     * 广告类型
     */
    private String ad_type;

    /**
     * When statCode is non-empty, every "#" is stripped and "downloadcoin_" is appended, so "ab#c"
     * becomes "abcdownloadcoin_". A null or empty statCode leaves stat_code null.
     */
    public WindowAdEntity(String packageName, String statCode, String adType) {
        this.packageName = packageName;
        if (!TextUtils.isEmpty(statCode)) {
            this.stat_code = statCode.replaceAll("#", "");
            this.stat_code += "downloadcoin_";
        }
        this.ad_type = adType;
    }


    public String getAd_type() {
        return ad_type;
    }

    public String getClickTime() {
        return clickTime;
    }

    public int getGetCoinStatus() {
        return getCoinStatus;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStat_code() {
        return stat_code;
    }

    /**
     * Returns true only when getCoinStatus is exactly 1. Any other value, including the default 0,
     * counts as not collected.
     */
    public boolean hadGetCoin() {
        return getCoinStatus == 1;
    }

    /**
     * Likewise returns true only for installStatus 1, following the 0/1 encoding in the field
     * comment.
     */
    public boolean isInstalled() {
        return installStatus == 1;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public void setGetCoinStatus(int getCoinStatus) {
        this.getCoinStatus = getCoinStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Stores the value as given, without the "#" stripping or the suffix that the constructor
     * applies.
     */
    public void setStat_code(String stat_code) {
        this.stat_code = stat_code;
    }

    @Override
    public String toString() {
        return "WindowAdEntity{" +
                "packageName='" + packageName + '\'' +
                ", clickTime='" + clickTime + '\'' +
                ", stat_code='" + stat_code + '\'' +
                ", installStatus=" + installStatus +
                ", getCoinStatus=" + getCoinStatus +
                ", ad_type='" + ad_type + '\'' +
                '}';
    }
}
