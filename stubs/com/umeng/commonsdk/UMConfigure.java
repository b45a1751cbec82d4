// Stand-in for the Umeng common SDK (com.umeng.commonsdk), which this build does not have.
// init only records that it ran; the SDK has no device id (ZID) to give.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static volatile boolean isInit = false;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        isInit = true;
    }

    public static String getUmengZID(Context context) {
        return "";
    }
}
