/*
 * Holds partner app ids in a static map that the getters read by partner code. init copies every
 * entry of a config, null or empty values included. updateAppId copies only entries with a
 * non-empty value, so it can replace an id but never clear one. Until a call has stored an id for
 * a partner, that partner's getter returns null.
 */
package com.torlebex.qmad.qmsdk.init;

import android.text.TextUtils;

import com.torlebex.qmad.qmsdk.model.AdConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方广告SDKId管理工具类
 */
public class QMAdSdk {

    public static Map<Integer, String> appId = new HashMap<>(10);

    public static void init(QMAdConfig config) {
        if (config == null || config.getAppIdMap() == null) {
            return;
        }

        appId.putAll(config.getAppIdMap());
    }

    /**
     * 更改第三方广告SDKId
     */
    public static void updateAppId(QMAdConfig config) {
        if (config == null) {
            return;
        }

        Map<Integer, String> temp = config.getAppIdMap();
        if (config.getAppIdMap() == null || temp.isEmpty()) {
            return;
        }

        // A null or empty value is skipped, so any id already stored for that partner code stays
        // as it was.
        for (Map.Entry<Integer, String> entry : temp.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                appId.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static String getTTAppId() {
        return appId.get(AdConstant.PartnerCode.CSJ);
    }

    public static String getGDTAppId() {
        return appId.get(AdConstant.PartnerCode.GDT);
    }

    public static String getKMAppId() {
        return appId.get(AdConstant.PartnerCode.QM);
    }

    public static String getBaiduAppId() {
        return appId.get(AdConstant.PartnerCode.BAIDU);
    }

    public static String getKSAppId() {
        return appId.get(AdConstant.PartnerCode.KS);
    }
}
