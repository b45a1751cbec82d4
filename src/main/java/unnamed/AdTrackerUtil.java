/*
 * Formats ad slot and ad details into one text line and sends ad tracking events through an async
 * logger built per call. Every log method gets a logger from EventTracker4 for the "ad" category
 * with the given page and tag, then logs at a fixed level, and no state is kept between calls. The
 * slot-based methods use the slot's ad unit ID as the page and the buildAdLogMessage text as the
 * content.
 */
package unnamed;

import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;

public class AdTrackerUtil {

    /**
     * 拼接日志信息
     */
    public static String buildAdLogMessage(QMAdBaseSlot qmAdBaseSlot, IQMAd qmAdResponse, String... args) {
        // qmAdBaseSlot must be non-null. Example: unit "u1", tag "t9", no native ad and args ("a",
        // "") give "adUnitId:u1   tagId:t9     a".
        StringBuilder stringBuilder = new StringBuilder()
                .append("adUnitId:")
                .append(qmAdBaseSlot.getAdUnitId())
                .append("   tagId:")
                .append(qmAdBaseSlot.getTagId());

        // A null or non-native response fails this check, so only the slot IDs and args are
        // written.
        if (qmAdResponse instanceof INativeAd) {

            INativeAd ad = (INativeAd) qmAdResponse;
            stringBuilder.append("      ")
                    .append(ad.getAppName())
                    .append("     ")
                    .append(ad.getTitle())
                    .append("     ")
                    .append(ad.getDesc())
                    .append("     ")
                    .append(ad.getImgUrl());
        }
        for (String arg : args) {
            // Null and empty args are skipped, so they add no blank separators.
            if (TextUtil.isNotEmpty(arg)) {
                stringBuilder.append("     ").append(arg);
            }
        }
        return stringBuilder.toString();
    }


    /**
     * 返回广告位 ID，为空时返回空串
     */
    public static String getAdUnitIdOrEmpty(QMAdBaseSlot qmAdBaseSlot) {
        if (qmAdBaseSlot != null && qmAdBaseSlot.getAdUnitId() != null) {
            return qmAdBaseSlot.getAdUnitId();
        }
        return "";
    }

    public static void logStringEvent(String page, String tag, String contentJson) {
        // The debug flag only controls the logcat copy; the tracker event is sent either way.
        if (AppContextHolder.debug) {
            LogCat.d("广告埋点日志信息===> ", page + ", tag = " + tag + ",  " + contentJson);
        }
        buildTracker(page, tag).logVerbose(contentJson);

    }

    public static void logMapEvent(String page, String tag, HashMap<String, String> map) {
        if (AppContextHolder.debug) {
            LogCat.d("广告埋点日志信息===> ", page + ", tag = " + tag + ",  " + map.toString());
        }
        buildTracker(page, tag).logVerbose(map);
    }

    public static void logMapEventWithFlush(String page, String tag, HashMap<String, String> map, boolean flush) {
        // With flush the tracker is reset before logging and no logcat copy is written; otherwise
        // this behaves exactly like logMapEvent.
        if (flush) {
            buildTracker(page, tag).reset().logVerbose(map);
        } else {
            logMapEvent(page, tag, map);
        }
    }


    public static AsyncLogger buildTracker(String page, String tag) {
        return EventTracker4.create("ad").page(page).tag(tag).async();
    }

    public static void logAdEvent(String tag, QMAdBaseSlot slot) {
        // Only the slot's IDs go into the content, because no response and no args are passed.
        buildTracker(getAdUnitIdOrEmpty(slot), tag)
                .logVerbose(buildAdLogMessage(slot, null));
    }

    public static void logAdEventWithExtras(String tag, QMAdBaseSlot slot,
                                            IQMAd response, String... args) {
        buildTracker(getAdUnitIdOrEmpty(slot), tag)
                .logVerbose(buildAdLogMessage(slot, response, args));
    }


    public static void logDirect(String page, String tag, HashMap<String, String> map) {
        // This and the three methods below differ only in the level used (warning, info, error,
        // debug in that order), and none writes a logcat copy.
        buildTracker(page, tag).logWarning(map);
    }

    public static void logCached(String page, String tag, HashMap<String, String> map) {
        buildTracker(page, tag).logInfo(map);
    }

    public static void logBatch(String page, String tag, HashMap<String, String> map) {
        buildTracker(page, tag).logError(map);
    }

    public static void logOnce(String page, String tag, HashMap<String, String> map) {
        buildTracker(page, tag).logDebug(map);
    }
}
