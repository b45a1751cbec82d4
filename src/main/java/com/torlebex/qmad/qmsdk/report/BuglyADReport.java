/*
 * Keeps recent ad events in a small, insertion-ordered static map and turns them into readable
 * records keyed by formatted time. putADInfoToMemory copies slot fields, and details for native
 * ads, into an ADevent. getAdMemoryCache later renders each event through getBuglyAdString and
 * timeStamp2Date. Both methods are static synchronized, so they share the class lock, and the
 * cache lasts as long as the class is loaded.
 */
package com.torlebex.qmad.qmsdk.report;

import android.text.TextUtils;

import com.torlebex.qmad.qmsdk.ad.INativeAd;
import com.torlebex.qmad.qmsdk.ad.IQMAd;
import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BuglyADReport {
    /**
     * 广告请求成功
     */
    public static final String LOAD_SUCCESS = "广告请求成功";
    /**
     * 广告请求
     */
    public static final String AD_REQUEST = "广告请求";
    public static final String AD_FAIL = "广告请求失败";
    public static final String AD_SHOW = "广告展示";
    public static final String AD_CLICK = "广告点击";
    public static final String AD_CLOSE = "广告关闭";
    public static final String AD_EXPOSURE = "广告曝光";

    /**
     * Keys are the insertion time in milliseconds as a decimal string. LinkedHashMap keeps
     * insertion order, so the first key is the oldest event.
     */
    private static volatile Map<String, ADevent> adMemoryCache = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Builds "<codeId>_<platform>_<tagId><format>". When adInfo is non-empty it adds "_ ", a
     * detail label and adInfo. A null codeId becomes empty, but a null tagId appends "null".
     * Example: codeId "X", platform 2, tagId "t1", adType "2" and empty adInfo give
     * "X_gdt_t1splash". Any platform outside 1 to 4 maps to "qm".
     */
    public static String getBuglyAdString(String codeId, int platform, String tagId, String adType, String adInfo) {
        StringBuilder stringBuilderAd = new StringBuilder();
        stringBuilderAd.append(codeId == null ? "" : codeId).append("_");
        String ad;
        switch (platform) {
            case 1:
                ad = "csj";
                break;

            case 2:
                ad = "gdt";
                break;

            case 3:
                ad = "baidu";
                break;

            case 4:
                ad = "ks";
                break;
            default:
                ad = "qm";
                break;
        }
        if (!TextUtils.isEmpty(ad)) {
            stringBuilderAd.append(ad);
        }
        stringBuilderAd.append("_").append(tagId);
        String format = null;
        // If adType is null or not one of the listed codes, no format is added, and the tag id
        // ends the string.
        if (adType != null) {
            switch (adType) {
                case "1":
                    format = "feed";
                    break;
                case "2":
                    format = "splash";
                    break;

                case "3":
                    format = "reward";
                    break;

                case "6":
                    format = "INTERSTITIAL";
                    break;

                case "8":
                    format = "DRAW";
                    break;
                case "9":
                    format = "NATIVE";
                    break;
            }
        }
        if (!TextUtils.isEmpty(format)) {
            stringBuilderAd.append(format);
        }
        if (!TextUtils.isEmpty(adInfo)) {
            stringBuilderAd.append("_ 广告具体信息：").append(adInfo);
        }
        return stringBuilderAd.toString();
    }

    public static void putADInfoToMemory(String eventType, QMAdBaseSlot qmAdBaseSlot) {
        putADInfoToMemory(eventType, qmAdBaseSlot, null);
    }

    public static synchronized void putADInfoToMemory(String eventType, QMAdBaseSlot qmAdBaseSlot,
                                                      IQMAd IQMAd) {
        // Trimming stops once the size drops to ten, so after the put the map can hold eleven
        // events. Any exception, such as a null slot reaching the ADevent constructor, drops the
        // event silently.
        try {
            // keep at most 10 entries, dropping the oldest first
            while (adMemoryCache.size() >= 11) {
                Iterator<String> iterator = adMemoryCache.keySet().iterator();
                String firstKey = iterator.next();
                adMemoryCache.remove(firstKey);
            }
            // Two events in the same millisecond share a key. The later event replaces the earlier
            // value but keeps the earlier entry's position in the order.
            adMemoryCache.put("" + System.currentTimeMillis(),
                    new ADevent(eventType, qmAdBaseSlot, IQMAd));
        } catch (Exception ignored) {
        }
    }


    /**
     * Returns a fresh map from formatted time to record string, oldest first. An empty cache gives
     * an empty map. Because it shares the class lock with putADInfoToMemory, that method cannot
     * add an event while this loop iterates.
     */
    public static synchronized LinkedHashMap<String, String> getAdMemoryCache() {
        LinkedHashMap<String, String> adMemoryCacheRecord = new LinkedHashMap<>();
        if (adMemoryCache != null) {
            if (adMemoryCache.size() > 0) {
                for (Map.Entry<String, ADevent> ad : adMemoryCache.entrySet()) {
                    String time = ad.getKey();
                    ADevent adEvent = ad.getValue();
                    // The stored event label is passed as codeId, so each record starts with that
                    // label.
                    adMemoryCacheRecord.put(timeStamp2Date(time),
                            getBuglyAdString(adEvent.getAdHeader(),
                                    adEvent.getPartnerCode(),
                                    adEvent.getTagId(),
                                    adEvent.getFormat(),
                                    adEvent.getAdMessage()));
                }
            }
        }
        return adMemoryCacheRecord;
    }

    /**
     * Null or non-numeric input throws NumberFormatException from Long.valueOf. Otherwise the date
     * uses the device's default time zone and locale, with milliseconds after the last colon.
     */
    public static String timeStamp2Date(String timeStamp) {
        Long timestamp = Long.valueOf(timeStamp);
        String tsStr = String.valueOf(timestamp);
        if ((tsStr.isEmpty()) || (tsStr.equals("null"))) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String date = sdf.format(new Date(timestamp));
        return date;
    }

    public static class ADevent {
        private String adHeader;
        private int partnerCode;
        private String tagId;
        private String format;
        private StringBuilder stringBuilder = new StringBuilder();

        /**
         * Copies the partner code, format and tag id from the slot when the event is created, so
         * later changes to the slot don't alter the record. A null slot throws here.
         */
        public ADevent(String adHeader, QMAdBaseSlot qmAdBaseSlot, IQMAd ad) {
            partnerCode = qmAdBaseSlot.getPartnerCode();
            format = qmAdBaseSlot.getFormat();
            tagId = qmAdBaseSlot.getTagId();
            this.adHeader = adHeader;
            transFormMessage(ad);
        }

        /**
         * Only an INativeAd adds detail: app name, title, description and image URL, joined by
         * five spaces, with null fields shown as "null". For any other ad, or null, the message
         * stays empty and the record has no detail suffix.
         */
        private void transFormMessage(Object ad) {
            if (ad instanceof INativeAd) {
                INativeAd nativeAd = (INativeAd) ad;
                stringBuilder.append(nativeAd.getAppName());
                stringBuilder.append("     ");
                stringBuilder.append(nativeAd.getTitle());
                stringBuilder.append("     ");
                stringBuilder.append(nativeAd.getDesc());
                stringBuilder.append("     ");
                stringBuilder.append(nativeAd.getImgUrl());
            }
        }

        public String getAdHeader() {
            return adHeader == null ? "" : adHeader;
        }

        public String getAdMessage() {
            return stringBuilder.toString();
        }

        public String getFormat() {
            return format;
        }

        public int getPartnerCode() {
            return partnerCode;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getTagId() {
            return tagId;
        }
    }





}
