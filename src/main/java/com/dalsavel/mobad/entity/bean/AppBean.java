/*
 * Carries the details of a download-type ad's app: name, version, developer, icon, download link,
 * permission and privacy texts, package name and deeplinks. Gson fills it from JSON through the
 * annotated keys. It implements Parcelable so it can pass between Android components, and
 * writeToParcel and the Parcel constructor must agree on one field order. isPrivacyEmpty tells
 * whether the disclosure fields shown for a download ad are all present.
 */
package com.dalsavel.mobad.entity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.torlebex.qmutil.TextUtil;

public class AppBean implements Parcelable {
    //下载类广告 app_name（应用名） app_version（版本号） app_source（开发者） privacy_policy（隐私政策） permission_list（数据权限列表）
    @SerializedName("app_name")
    private String appName;//应用名
    @SerializedName("app_version")
    private String appVersion;//应用版本
    @SerializedName("app_source")
    private String appSource;//应用来源 -- 开发者
    @SerializedName("app_icon")
    private String appIcon;//应用图标
    @SerializedName("download_url")
    private String downloadUrl;//下载链接
    @SerializedName("permission_list")
    private String permissionList;//数据权限列表
    @SerializedName("privacy_policy")
    private String privacyPolicy;//隐私协议
    @SerializedName("package_name")
    private String packageName;//包名
    @SerializedName("deeplink")
    private String deeplink;//opendcamp跳转的动态deeplink
    @SerializedName("application_id")
    private String applicationId; //原生的包名
    @SerializedName("button_deeplink")
    private String buttonDeeplink;//按钮的deeplink

    /**
     * Returns true as soon as TextUtil.isEmpty holds for any of five fields, checked in this
     * order: source, version, permissions, privacy policy, name. The icon, URLs, package name and
     * deeplinks play no part. Example: a bean with every field set except appVersion yields true.
     */
    public boolean isPrivacyEmpty() {
        if (TextUtil.isEmpty(appSource)) {
            return true;
        }
        if (TextUtil.isEmpty(appVersion)) {
            return true;
        }
        if (TextUtil.isEmpty(permissionList)) {
            return true;
        }
        if (TextUtil.isEmpty(privacyPolicy)) {
            return true;
        }
        if (TextUtil.isEmpty(appName)) {
            return true;
        }
        return false;
    }

    public AppBean() {
    }

    /**
     * Sets the name and package only and leaves every other field null.
     */
    public AppBean(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    /**
     * Reads nine strings by position, so the order here must stay identical to writeToParcel.
     * Adding or moving a field in one place without the other shifts every later value into the
     * wrong field.
     */
    public AppBean(Parcel in) {
        appName = in.readString();
        appVersion = in.readString();
        appSource = in.readString();
        appIcon = in.readString();
        downloadUrl = in.readString();
        permissionList = in.readString();
        privacyPolicy = in.readString();
        packageName = in.readString();
        deeplink = in.readString();

    }

    /**
     * Android looks up this static CREATOR field to rebuild AppBean objects and arrays from a
     * Parcel.
     */
    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel in) {
            return new AppBean(in);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns an empty string instead of null, so callers can use the result directly. The other
     * getters can return null.
     */
    public String getButtonDeeplink() {
        if (buttonDeeplink == null) {
            return "";
        }
        return buttonDeeplink;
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

    public String getPermissionList() {
        return permissionList;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setButtonDeeplink(String buttonDeeplink) {
        this.buttonDeeplink = buttonDeeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPermissionList(String permissionList) {
        this.permissionList = permissionList;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(appVersion);
        dest.writeString(appSource);
        dest.writeString(appIcon);
        dest.writeString(downloadUrl);
        dest.writeString(permissionList);
        dest.writeString(privacyPolicy);
        dest.writeString(packageName);
        dest.writeString(deeplink);
    }
}
