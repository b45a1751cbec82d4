package com.dalsavel.reader.umengpush;

import android.content.Context;

import org.android.agoo.control.NotifManager;

/**
 * Hands a phone maker's push token (Xiaomi, Huawei...) to the Umeng push channel, so that pushes
 * can reach the app through that maker's service.
 */
public class UmengNotifyManagerWrapper {

    /**
     * @param type the maker's token type, e.g. "MI_TOKEN", "HW_TOKEN"
     */
    public static void reportThirdPushToken(Context context, String token, String type) {
        NotifManager notifManager = new NotifManager();
        notifManager.init(context.getApplicationContext());
        notifManager.reportThirdPushToken(token, type);
    }
}
