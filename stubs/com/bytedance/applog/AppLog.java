// Stand-in for the app-log (applog) analytics SDK's global log, which no registry serves. Every
// call goes to one AppLogInstance (see unnamed.AppLogInstance for what the stand-in does).
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppLogInitConfig;
import unnamed.AppLogInstance;

public final class AppLog {
    private static final AppLogInstance GLOBAL = new AppLogInstance();

    private AppLog() {
    }

    public static void init(Context context, AppLogInitConfig config) {
        GLOBAL.init(context, config);
    }

    /** A separate log with its own settings, apart from the global one. */
    public static AppLogInstance newInstance() {
        return new AppLogInstance();
    }

    public static boolean hasStarted() {
        return GLOBAL.hasStarted();
    }

    public static String getAppId() {
        return GLOBAL.getAppId();
    }

    public static String getDid() {
        return GLOBAL.getDid();
    }

    public static String getIid() {
        return GLOBAL.getIid();
    }

    public static String getSsid() {
        return GLOBAL.getSsid();
    }

    public static String getSessionId() {
        return GLOBAL.getSessionId();
    }

    public static String getSdkVersion() {
        return GLOBAL.getSdkVersion();
    }

    public static void onEventV3(String event, JSONObject params) {
        GLOBAL.onEventV3(event, params);
    }

    public static void addDataObserver(IDataObserver observer) {
        GLOBAL.addDataObserver(observer);
    }

    public static void removeDataObserver(IDataObserver observer) {
        GLOBAL.removeDataObserver(observer);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        GLOBAL.setOaidObserver(observer);
    }

    public static void setHeaderInfo(HashMap<String, Object> headerInfo) {
        GLOBAL.setHeaderInfo(headerInfo);
    }

    public static void putCommonParams(Context context, Map<String, String> params, boolean isApi, Level level) {
        GLOBAL.putCommonParams(context, params, isApi, level);
    }

    public static String addNetCommonParams(Context context, String url, boolean isApi, Level level) {
        return GLOBAL.addNetCommonParams(context, url, isApi, level);
    }
}
