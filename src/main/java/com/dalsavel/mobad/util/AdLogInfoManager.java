package com.dalsavel.mobad.util;

import unnamed.LogEventFactory;

/**
 * 管理Android的日志上传
 */

public class AdLogInfoManager {
    /**
     * base 上传
     *
     * @param event
     * @param tag
     */
    private static LogEventFactory logCommon(String event, String tag) {
        // Every event goes under module "ad" and is sent asynchronously.
        return LogEventFactory.module("ad").event(event).tag(tag).async();
    }

    /**
     * 上传debug内容，会进入到日志上传内
     *
     * @param event
     * @param tag
     * @param logInfo
     */
    public static void logDebug(String event, String tag, String logInfo) {
        if (KMAdLogCat.isDebug) {
            KMAdLogCat.d("广告埋点日志信息===> ", event + ", tag = " + tag + ",  " + logInfo);
        }
        // Null info is uploaded as an empty string; the local print only happens in debug, but the
        // upload always happens.
        logCommon(event, tag).log(logInfo == null ? "" : logInfo);

    }

}
