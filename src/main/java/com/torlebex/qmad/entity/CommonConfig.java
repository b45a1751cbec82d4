/*
 * Keeps the app-wide settings the ad code reads: per-platform app ids and on/off switches, both
 * keyed by integer platform codes, plus app, channel and device details. Each platform getter
 * reads one fixed key, for example 1 for getTTAppId and isTTOpen, 2 for the GDT pair and 3 for the
 * Baidu pair, so an id getter and its switch share a key. Switches default to open when a key is
 * absent. Several device values are fetched on first request and cached in their fields, and the
 * boot and update marks are read once when the object is built.
 */
package com.torlebex.qmad.entity;

import android.text.TextUtils;

import com.km.bootupdatemark.BootUpdateMarkUtils;
import com.dalsavel.video.videoplayer.utils.CommonUtil;
import com.torlebex.qmutil.TextUtil;
import com.tencent.mm.opensdk.constants.Build;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.AdManager;
import unnamed.CustomerSettingController;

public class CommonConfig {
    /**
     * sysVersion starts null and is filled by getSysVersion on first use.
     */
    private String appVersionCode = "", sysVersion;

    /**
     * Public, and set by this class only in the constructor, from BootUpdateMarkUtils.
     */
    public String bootMark, updateMark;
    private String channel = "",projectId = "", projectTag = "";
    private String wxSDKVersion;
    private String wxAppId = "";
    private String vivoPackageVersion, ipv4,networkOperatorNumber,networkOperatorName;
    /**
     * Maps platform code to app id. It is filled only through updateAppId, so an id getter returns
     * null for a code never supplied.
     */
    private Map<Integer, String> appId = new HashMap<>(10);
    /**
     * Maps platform code to switch; a missing entry reads as open in each switch method below.
     */
    private Map<Integer, Boolean> appSwitchMap = new HashMap<>(10);
    private CustomerSettingController customerSettingController;

    private boolean isTTSupportMergeRequest;

    private int notificationIcon = 0;

    private int defaultSplashIntervalTime;
    private String mHttpUserAgent = "";

    /**
     * Copies both marks once at construction; the getters return these copies, not fresh reads.
     */
    public CommonConfig() {
        setBootMark(BootUpdateMarkUtils.getBootMark());
        setUpdateMark(BootUpdateMarkUtils.getUpdateMark());
    }

    private void setBootMark(String bootMark) {
        this.bootMark = bootMark;
    }

    private void setUpdateMark(String updateMark) {
        this.updateMark = updateMark;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getBaiduAppId() {
        return appId.get(3);
    }

    public String getBootMark() {
        return bootMark;
    }

    public String getChannel() {
        return channel;
    }

    public CustomerSettingController getCustomerSettingController() {
        return customerSettingController;
    }

    public int getDefaultSplashIntervalTime() {
        return defaultSplashIntervalTime;
    }

    public String getFengLanAppId() {
        return appId.get(55);
    }

    public String getGDTAppId() {
        return appId.get(2);
    }

    public String getHttpUserAgent() {
        // Falls back to the JVM http.agent property when no agent is stored, and keeps the result
        // for later calls.
        if (TextUtil.isEmpty(mHttpUserAgent)) {
            mHttpUserAgent = System.getProperty("http.agent");
        }
        return mHttpUserAgent;
    }

    public String getHuiChuanAppId() {
        return appId.get(61);
    }

    public String getIpv4() {
        return ipv4;
    }

    public String getJDAppId() {
        return appId.get(50);
    }

    public String getKMAppId() {
        return appId.get(-1);
    }

    public String getKSAppId() {
        return appId.get(4);
    }

    public String getNetworkOperatorName() {
        // Looked up from the current context only while empty, so a blank result is retried on the
        // next call.
        if (TextUtils.isEmpty(networkOperatorName)) {
            networkOperatorName = CommonUtil.getNetworkOperatorName(AdManager.getContext());
        }
        return networkOperatorName;
    }

    public String getNetworkOperatorNumber(){
        if (TextUtils.isEmpty(networkOperatorNumber)){
            networkOperatorNumber = CommonUtil.getNetworkOperatorNumber(AdManager.getContext());
        }
        return networkOperatorNumber;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectTag() {
        return projectTag;
    }

    public String getQuMengAppId() {
        return appId.get(58);
    }

    public String getSdkVersion() {
        return CommonUtil.getVersionCode();
    }

    public String getSysVersion() {
        // Checks only for null, so an empty result from CommonUtil is cached and not retried.
        if (null == sysVersion) {
            sysVersion = CommonUtil.getSysVersion();
        }
        return sysVersion;
    }

    public String getTTAppId() {
        return appId.get(1);
    }

    public String getTanXAppId() {
        return appId.get(76);
    }

    public String getUpdateMark() {
        return updateMark;
    }

    public String getVivoAppId() {
        return appId.get(72);
    }

    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * Reads the WeChat SDK version constant by reflection and strips all letters; for example, a
     * name of "v6.8.0" becomes "6.8.0". Any reflection error is swallowed and the cached value is
     * returned, which may still be null.
     */
    public String getWxSDKVersion() {
        try {
            if (TextUtil.isEmpty(wxSDKVersion)) {
                Field field = Build.class.getDeclaredField("SDK_VERSION_NAME");
                field.setAccessible(true);
                String sdkName = (String) field.get(null);
                if (TextUtil.isNotEmpty(sdkName)) {
                    wxSDKVersion = sdkName.replaceAll("[a-zA-Z]", "").trim();
                }
            }
        }catch (Exception e) {

        }
        return wxSDKVersion;
    }

    public String getZhongGuanAppId() {
        return appId.get(62);
    }

    public boolean isBDOpen() {
        // Key 3 matches getBaiduAppId; an absent entry counts as open.
        Boolean isOpen = appSwitchMap.get(3);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    /**
     * Returns a boxed Boolean, unlike most switch methods, but never null, since the absent case
     * yields TRUE.
     */
    public Boolean isFengLanOpen() {
        Boolean isOpen = appSwitchMap.get(55);
        if (null != isOpen) {
            return isOpen;
        } else {
            return Boolean.TRUE;
        }
    }

    public boolean isGDTOpen() {
        Boolean isOpen = appSwitchMap.get(2);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    public boolean isHuiChuanOpen() {
        Boolean isOpen = appSwitchMap.get(61);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    public boolean isJDOpen() {
        Boolean isOpen = appSwitchMap.get(50);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    public Boolean isKSOpen() {
        Boolean isOpen = appSwitchMap.get(4);
        if (null != isOpen) {
            return isOpen;
        } else {
            return Boolean.TRUE;
        }
    }

    public boolean isQMOpen() {
        Boolean isOpen = appSwitchMap.get(-1);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    public boolean isQuMengOpen() {
        Boolean isOpen = appSwitchMap.get(58);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    public boolean isTTOpen() {
        Boolean isOpen = appSwitchMap.get(1);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    public boolean isTTSupportMergeRequest() {
        return isTTSupportMergeRequest;
    }

    public boolean isTanXOpen() {
        Boolean isOpen = appSwitchMap.get(76);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    public boolean isVivoOpen() {
        Boolean isOpen = appSwitchMap.get(72);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    public boolean isZhongGuanOpen() {
        Boolean isOpen = appSwitchMap.get(62);
        if (null != isOpen) {
            return isOpen;
        } else {
            return true;
        }
    }

    /**
     * Replaces the whole map rather than merging. The argument must not be null, because every
     * switch method calls get on it.
     */
    public void setAppSwitchMap(Map<Integer, Boolean> appSwitchMap) {
        this.appSwitchMap = appSwitchMap;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCustomerSettingController(CustomerSettingController customerSettingController) {
        this.customerSettingController = customerSettingController;
    }

    public void setDefaultSplashIntervalTime(int defaultSplashIntervalTime) {
        this.defaultSplashIntervalTime = defaultSplashIntervalTime;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectTag(String projectTag) {
        this.projectTag = projectTag;
    }

    public void setTTSupportMergeRequest(boolean TTSupportMergeRequest) {
        isTTSupportMergeRequest = TTSupportMergeRequest;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    /**
     * Merges rather than replaces: entries with empty or null values are skipped, and keys not in
     * the argument keep their old ids. For example, {1:"a"} merged with {1:"", 2:"b"} gives
     * {1:"a", 2:"b"}.
     */
    public void updateAppId(Map<Integer, String> appId) {
        if (appId != null && !appId.isEmpty()) {
            Set<Map.Entry<Integer, String>> entries = appId.entrySet();
            for (Map.Entry<Integer, String> entry : entries) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    this.appId.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
