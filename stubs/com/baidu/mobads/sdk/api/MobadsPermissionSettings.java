// Stand-in for the Baidu mobile ads (mobads) SDK's privacy switches.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    private static volatile boolean permissionReadDeviceID;
    private static volatile boolean limitPersonalAds;

    public static void setPermissionReadDeviceID(boolean allowed) {
        permissionReadDeviceID = allowed;
    }

    public static void setLimitPersonalAds(boolean limit) {
        limitPersonalAds = limit;
    }
}
