/*
 * getNetworkType turns NetworkStateManager's type code into a NetType, whose code and name go to
 * the ad servers; isWifiNetWork builds on it, and isAvailable asks NetworkStateManager directly.
 */
package com.dalsavel.mobad.util;

import android.content.Context;

import unnamed.NetworkStateManager;

/**
 * The network the own ad SDK reports to its servers (net_env) and plays videos on.
 */
public class NetworkUtils {

    /**
     * The network kinds with the codes and names the ad servers take.
     */
    public enum NetType {
        NONE(0, "none"),
        WIFI(1, "wifi"),
        NET_2G(2, "2g"),
        NET_3G(3, "3g"),
        NET_4G(4, "4g"),
        NET_5G(5, "5g");

        private final int value;
        private final String nameValue;

        NetType(int value, String nameValue) {
            this.value = value;
            this.nameValue = nameValue;
        }

        public int getValue() {
            return value;
        }

        public String getNameValue() {
            return nameValue;
        }
    }

    public static NetType getNetworkType() {
        switch (NetworkStateManager.getNetworkTypeCode()) {
            case NetworkStateManager.TYPE_NONE:
                return NetType.NONE;
            case NetworkStateManager.TYPE_WIFI:
                return NetType.WIFI;
            case NetworkStateManager.TYPE_2G:
                return NetType.NET_2G;
            case NetworkStateManager.TYPE_3G:
                return NetType.NET_3G;
            case NetworkStateManager.TYPE_5G:
                return NetType.NET_5G;
            // Any code not matched above, whether a 4G code or one unknown here, is reported as
            // NET_4G, so a new network kind reads as 4g rather than none.
            default:
                return NetType.NET_4G;
        }
    }

    public static boolean isWifiNetWork() {
        return getNetworkType() == NetType.WIFI;
    }

    /**
     * The context is not used; availability comes from NetworkStateManager alone.
     */
    public static boolean isAvailable(Context context) {
        return NetworkStateManager.isNetworkAvailable();
    }
}
