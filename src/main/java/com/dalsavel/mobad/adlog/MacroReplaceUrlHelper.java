/*
 * Rewrites third-party monitoring URLs by replacing macro placeholders before they are reported.
 * Click and exposure URLs go through a strategy chosen by the bean's partner code from a static
 * map, with a default strategy as the fallback. Time-stamp, video-play and other-event URLs are
 * handled here directly with String.replace on fixed tokens. The map is filled once in the static
 * initializer and only read after that.
 */
package com.dalsavel.mobad.adlog;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.entity.bean.ThirdMonitorMacroBean;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用途:替换第三方url中的参数
 */
public class MacroReplaceUrlHelper {

    /**
     * Maps partner code to strategy. Only the one entry registered below exists, so every other
     * code resolves to the default.
     */
    private static final Map<String, MacroReplaceStrategy> REPLACE_STRATEGY_MAP = new HashMap<>();

    static {
        REPLACE_STRATEGY_MAP.put("7", new OppoReplaceStrategy());
    }

    private static final MacroReplaceStrategy DEFAULT_REPLACE_STRATEGY = new DefaultReplaceStrategy();

    /**
     * A null bean gives a null key, which getReplaceStrategy maps to the default strategy. The
     * null bean is still passed on to that strategy.
     */
    public static List<String> clickReplace(List<String> urlList, ThirdMonitorMacroBean thirdMonitorMacroBean) {
        String key = null;
        if (thirdMonitorMacroBean != null) {
            key = thirdMonitorMacroBean.getPartnerCode();
        }
        return getReplaceStrategy(key).clickReplace(urlList, thirdMonitorMacroBean);
    }

    @NonNull
    private static MacroReplaceStrategy getReplaceStrategy(String key) {
        MacroReplaceStrategy macroReplaceStrategy;
        if (!TextUtils.isEmpty(key)) {
            macroReplaceStrategy = REPLACE_STRATEGY_MAP.get(key);
        } else {
            macroReplaceStrategy = null;
        }
        if (macroReplaceStrategy == null) {
            macroReplaceStrategy = DEFAULT_REPLACE_STRATEGY;
        }
        return macroReplaceStrategy;
    }

    public static List<String> exposeRePlace(List<String> urlList, ThirdMonitorMacroBean thirdMonitorMacroBean) {
        String key = null;
        if (thirdMonitorMacroBean != null) {
            key = thirdMonitorMacroBean.getPartnerCode();
        }
        return getReplaceStrategy(key).exposeReplace(urlList, thirdMonitorMacroBean);
    }

    /**
     * 时间戳的宏替换  __TS__
     */
    public static String timeStampReplace(String url) {
        // Null or empty input yields an empty string rather than null.
        if (TextUtil.isEmpty(url)) {
            return "";
        }
        // __TS__ is filled with epoch milliseconds, and every occurrence is replaced, not just the
        // first.
        return url.replace("__TS__", System.currentTimeMillis() + "");
    }

    /**
     * 视频播放上报的宏替换  __TS__、__DURATION__、__TIMESTAMP__
     */
    public static List<String> videoPlayRePlace(List<String> urlList, ThirdMonitorMacroBean thirdMonitorMacroBean) {
        List<String> playUrlList = new ArrayList<>();
        // A missing list or bean yields a new empty list, never null. The input list itself is
        // never modified.
        if (urlList == null || thirdMonitorMacroBean == null) {
            return playUrlList;
        }

        for (String url : urlList) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // __TS__ takes milliseconds and __TIMESTAMP__ takes seconds: 1700000000123 ms gives
            // __TS__=1700000000123 and __TIMESTAMP__=1700000000. The clock is read separately for
            // each token and each URL, so the values can straddle a tick. Empty entries are
            // dropped, so the result can be shorter than the input.
            String replaceUrl = url.replace("__TS__", System.currentTimeMillis() + "")
                    .replace("__DURATION__", thirdMonitorMacroBean.getPlayDuration())
                    .replace("__TIMESTAMP__", System.currentTimeMillis() / 1000 + "");
            playUrlList.add(replaceUrl);
        }

        return playUrlList;
    }

    /**
     * 功能描述: 用于替换上报部分宏参数
     */
    public static List<String> otherReplace(List<String> urlList, ThirdMonitorMacroBean thirdMonitorMacroBean) {
        List<String> resultUrlList = new ArrayList<>();
        if (urlList == null || thirdMonitorMacroBean == null) {
            return resultUrlList;
        }

        for (String url : urlList) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Uses the same time handling as videoPlayRePlace, and also fills the deep-link
            // failure reason and the applet call-up result from the bean.
            String replaceUrl = url.replace("__TS__", System.currentTimeMillis() + "")
                    .replace("__DP_REASON__", thirdMonitorMacroBean.getDeepLinkFailReason())
                    .replace("__CALL_UP_RESULT__", thirdMonitorMacroBean.getAppletCallUpResult())
                    .replace("__TIMESTAMP__", System.currentTimeMillis() / 1000 + "");
            resultUrlList.add(replaceUrl);
        }

        return resultUrlList;
    }
}
