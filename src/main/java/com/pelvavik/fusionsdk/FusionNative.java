/*
 * Keeps process-wide static state for the ad SDK: the application context, the app and user IDs
 * taken at first init, and a secondary-confirm flag.
 */
package com.pelvavik.fusionsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvavik.fusionsdk.activity.DelegateActivity;

public class FusionNative {

    public static Context sContext;

    /**
     * 获取上下文
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 初始化应用上下文信息
     */
    public static void init(Context context) {
        // The first non-null context wins and later calls are ignored; storing the application
        // context avoids holding on to an Activity.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /**
     * 初始化广告关键数据
     */
    public static void init(Context context, String appId, String userId) {
        init(context);
        // Each ID is stored once, only while unset and only if non-empty; the app ID is trimmed,
        // the user ID is not.
        if (sTempAppId == null && !TextUtils.isEmpty(appId)) {
            sTempAppId = appId.trim();
        }
        if (sTempUserId == null && !TextUtils.isEmpty(userId)) {
            sTempUserId = userId;
        }
    }

    public static String sTempAppId;

    public static String sTempUserId;

    public static String sTempCodeId;

    public static boolean sSecondaryConfirm = false;

    public static void requestPermissionIfNecessary(Context context) {
        try {
            Intent jumpIntent = new Intent(context, DelegateActivity.class);
            // NEW_TASK lets a non-Activity context start the activity; any failure is dropped
            // without a trace.
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(jumpIntent);
        } catch (Exception e) {
        }
    }
}
