package com.lorvelix.device;

import android.content.Context;

/**
 * The network state as the statistics SDK reports it; read through the app's
 * {@link unnamed.NetworkUtil}.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return unnamed.NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * "WiFi", "2G" to "5G", "" without a connection.
     */
    public static String getAccessType(Context context) {
        int code = unnamed.NetworkUtil.getNetworkType();
        switch (code) {
            case 1:
                return "WiFi";
            case 2:
            case 3:
            case 4:
            case 5:
                return code + "G";
            case 999:
                return "";
            default:
                return "unknown";
        }
    }
}
