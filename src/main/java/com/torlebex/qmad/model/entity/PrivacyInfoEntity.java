/*
 * Carries privacy and app details for display as strings, plus two int platform fields. String
 * getters turn null into "", while toString prints the raw fields so unset values show as null.
 * The eight-argument constructor delegates to the full one with an empty function description and
 * function platform 1.
 */
package com.torlebex.qmad.model.entity;

import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 隐私政策
 */
public class PrivacyInfoEntity implements INetEntity {
    /**
     * app图标
     */
    private String mAppIcon;
    /**
     * app名称
     */
    private String mAppName;
    /**
     * app简介信息
     */
    private String mAppDesc;
    /**
     * app版本号
     */
    private String mAppVersion;
    /**
     * app所属广告公司
     */
    private String mAdCompany;
    /**
     * 隐私政策
     */
    private String mPrivacyPolicy;
    /**
     * 隐私权限
     */
    private String mPrivacyText;

    /**
     * Set only by the full constructor or its setter; the eight-argument constructor leaves it "".
     */
    private String mFunctionDesc;

    private int platform;

    /**
     * The eight-argument constructor sets this to 1, while the no-argument constructor leaves it
     * 0.
     */
    private int mFunctionPlatform;

    /**
     * Leaves every string null and both ints 0; the string getters still return "".
     */
    public PrivacyInfoEntity() {
    }

    public PrivacyInfoEntity(String mAppIcon, String mAppName, String mAppDesc,
                             String mAppVersion, String mAdCompany, String mPrivacyPolicy,
                             String mPrivacyText, int platform) {
        // Delegating keeps one place that assigns fields, with "" as function description and 1 as
        // function platform.
        this(mAppIcon, mAppName, mAppDesc, mAppVersion, mAdCompany, mPrivacyPolicy, mPrivacyText, "", platform, 1);
    }

    public PrivacyInfoEntity(String mAppIcon, String mAppName, String mAppDesc,
                             String mAppVersion, String mAdCompany, String mPrivacyPolicy,
                             String mPrivacyText, String mFunctionDesc, int platform, int mFunctionPlatform) {
        this.mAppIcon = mAppIcon;
        this.mAppName = mAppName;
        this.mAppDesc = mAppDesc;
        this.mAppVersion = mAppVersion;
        this.mAdCompany = mAdCompany;
        this.mPrivacyPolicy = mPrivacyPolicy;
        this.mPrivacyText = mPrivacyText;
        this.mFunctionDesc = mFunctionDesc;
        this.platform = platform;
        this.mFunctionPlatform = mFunctionPlatform;
    }

    public String getmAppIcon() {
        // Callers get "" instead of null here, as with every other string getter, while setters
        // store null as given.
        return mAppIcon == null ? "" : mAppIcon;
    }

    public void setmAppIcon(String mAppIcon) {
        this.mAppIcon = mAppIcon;
    }

    public String getmAppName() {
        return mAppName == null ? "" : mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getAppDesc() {
        return mAppDesc == null ? "" : mAppDesc;
    }

    public void setAppDesc(String mAppDesc) {
        this.mAppDesc = mAppDesc;
    }

    public String getmAppVersion() {
        return mAppVersion == null ? "" : mAppVersion;
    }

    public void setmAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public String getmAdCompany() {
        return mAdCompany == null ? "" : mAdCompany;
    }

    public void setmAdCompany(String mAdCompany) {
        this.mAdCompany = mAdCompany;
    }

    public String getmPrivacyPolicy() {
        return mPrivacyPolicy == null ? "" : mPrivacyPolicy;
    }

    public void setmPrivacyPolicy(String mPrivacyPolicy) {
        this.mPrivacyPolicy = mPrivacyPolicy;
    }

    /**
     * Int getters return the stored value with no default mapping.
     */
    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getmPrivacyText() {
        return mPrivacyText == null ? "" : mPrivacyText;
    }

    public void setmPrivacyText(String mPrivacyText) {
        this.mPrivacyText = mPrivacyText;
    }

    public String getmFunctionDesc() {
        return mFunctionDesc == null ? "" : mFunctionDesc;
    }

    public void setmFunctionDesc(String mFunctionDesc) {
        this.mFunctionDesc = mFunctionDesc;
    }

    public int getmFunctionPlatform() {
        return mFunctionPlatform;
    }

    public void setmFunctionPlatform(int mFunctionPlatform) {
        this.mFunctionPlatform = mFunctionPlatform;
    }

    @Override
    public String toString() {
        // Unlike the getters, this prints null fields literally, which shows which values were
        // never set.
        return "PrivacyInfoEntity{" +
                "mAppIcon='" + mAppIcon + '\'' +
                ", mAppName='" + mAppName + '\'' +
                ", mAppDesc='" + mAppDesc + '\'' +
                ", mAppVersion='" + mAppVersion + '\'' +
                ", mAdCompany='" + mAdCompany + '\'' +
                ", mPrivacyPolicy='" + mPrivacyPolicy + '\'' +
                ", mPrivacyText='" + mPrivacyText + '\'' +
                ", mFunctionDesc='" + mFunctionDesc + '\'' +
                ", platform=" + platform +
                ", mFunctionPlatform=" + mFunctionPlatform +
                '}';
    }
}
