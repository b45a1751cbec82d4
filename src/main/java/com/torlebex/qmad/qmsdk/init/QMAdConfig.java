/*
 * Collects partner app ids, keyed by partner code, through chained setters, to be handed to
 * QMAdSdk.init or updateAppId. The map is static, so every instance built here reads and writes
 * the same entries. A later set for a partner code replaces the earlier value.
 */
package com.torlebex.qmad.qmsdk.init;

import com.torlebex.qmad.qmsdk.model.AdConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告初始化配置
 */
public class QMAdConfig {

    /**
     * 广告合作方AppId
     */
    public static Map<Integer, String> appIdMap = new HashMap<>(10);

    private QMAdConfig() {
    }

    /**
     * Each call gives a new object, but its setters still fill the one shared static map.
     */
    public static QMAdConfig build() {
        return new QMAdConfig();
    }

    public Map<Integer, String> getAppIdMap() {
        return appIdMap;
    }

    public QMAdConfig setAppId(int partner, String appId) {
        appIdMap.put(partner, appId);
        return this;
    }

    public QMAdConfig setTTAppId(String appId) {
        appIdMap.put(AdConstant.PartnerCode.CSJ, appId);
        return this;
    }

    public QMAdConfig setGDTAppId(String appId) {
        appIdMap.put(AdConstant.PartnerCode.GDT, appId);
        return this;
    }

    public QMAdConfig setKMAppId(String appId) {
        appIdMap.put(AdConstant.PartnerCode.QM, appId);
        return this;
    }

    public QMAdConfig setBaiduAppId(String appId) {
        appIdMap.put(AdConstant.PartnerCode.BAIDU, appId);
        return this;
    }

    public QMAdConfig setKSAppId(String appId) {
        appIdMap.put(AdConstant.PartnerCode.KS, appId);
        return this;
    }

}
