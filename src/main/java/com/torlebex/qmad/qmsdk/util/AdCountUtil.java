/*
 * Keeps daily records per scene in the key-value store from ServiceInstanceCache. Each record is
 * saved under the scene name as a JSON MyPair whose first element is the date string from
 * DateTimeUtil.getDateStr and whose second is the value. Readers return the stored value only when
 * that date equals today's, so a record from an earlier day reads as the default and the next
 * update starts it over. Records that fail to parse are overwritten with an empty string. Play and
 * show counts share one counter, keyed only by the string passed in. A separate lifetime counter
 * with no date limits the mobile-network video tip.
 */
package com.torlebex.qmad.qmsdk.util;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;

import unnamed.AdSdkProvider;
import unnamed.AppContextHolder;
import unnamed.GsonProvider2;
import unnamed.ServiceInstanceCache;

/**
 * 广告计数
 */
@NBSInstrumented
public class AdCountUtil {
    /**
     * 获取当日播放次数
     */
    public static int getTodayPlayVideoTimes(String position) {
        return getTodayRecordTimes(position);
    }

    /**
     * 获取当日展示次数
     */
    public static int getTodayShowTimes(String bootScene) {
        return getTodayRecordTimes(bootScene);
    }

    /**
     * 更新当日播放次数
     */
    public static void updateTodayPlayVideoTimes(String position) {
        updateTodayRecordTimes(position);
    }

    /**
     * 更新当日展示次数
     */
    public static void updateTodayScreenAdShowTimes(String bootScene) {
        updateTodayRecordTimes(bootScene);
    }

    /**
     * 获取当日布尔值记录
     *
     * @param scene     场景 value
     * @param value     默认值
     */
    public static boolean getTodayRecordBooleanValue(String scene, boolean value) {
        // An empty scene has no record key, so the caller's default comes back without touching
        // storage.
        if (TextUtil.isEmpty(scene)) {
            return value;
        }
        String json = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getString(scene, "");
        if (TextUtil.isNotEmpty(json)) {
            try {
                Gson gson = GsonProvider2.getInstance().getGson();
                // MyPair is read as a raw class, so second holds whatever type the JSON value
                // parses to. If that is not a Boolean, the unboxing on return throws, and the
                // catch below handles it.
                MyPair<String, Boolean> pair = !(gson instanceof Gson) ? gson.fromJson(json, MyPair.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, MyPair.class);
                // A record that parses to null is cleared, so later reads skip the parse.
                if (pair == null) {
                    ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveString(scene, "");
                } else {
                    String currentTodayStr = DateTimeUtil.getDateStr();
                    // A record dated any other day, or an empty date from DateTimeUtil, falls
                    // through to the default without being erased. The next update overwrites it.
                    if (TextUtil.isNotEmpty(currentTodayStr) && currentTodayStr.equals(pair.first)) {
                        return pair.second;
                    }
                }
            } catch (Exception e) {
                // Any parse or type failure erases the record, so a corrupt value costs one failed
                // read and afterwards reads as the default.
                ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveString(scene, "");
            }
        }
        return value;
    }

    /**
     * 获取当日的次数
     *
     * @param scene 场景
     * @return 次数
     */
    public static int getTodayRecordTimes(String scene) {
        if (TextUtil.isEmpty(scene)) {
            return 0;
        }

        String json = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getString(scene, "");
        if (TextUtil.isNotEmpty(json)) {
            try {
                Gson gson = GsonProvider2.getInstance().getGson();
                MyPair<String, String> pair = !(gson instanceof Gson) ? gson.fromJson(json, MyPair.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, MyPair.class);
                if (pair == null) {
                    ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveString(scene, "");
                } else {
                    String currentTodayStr = DateTimeUtil.getDateStr();
                    // For example, a stored record of today's date with second "4" returns 4,
                    // while a record from yesterday returns 0.
                    if (TextUtil.isNotEmpty(currentTodayStr) && currentTodayStr.equals(pair.first)) {
                        if (LogCat.isLogDebug()) {
                            LogCat.d("AdRecord %s %s", scene, pair.second);
                        }
                        // A non-numeric second throws here. The catch below turns that into an
                        // erased record and a result of 0.
                        return Integer.parseInt(pair.second);
                    }
                }
            } catch (Exception e) {
                ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveString(scene, "");
            }
        }
        if (LogCat.isLogDebug()) {
            LogCat.d("AdRecord %s %s", scene, "0");
        }
        return 0;
    }

    /**
     * 获取是否需要显示移动网络弹框提示
     */
    public static boolean isNeedShowMobilePlayVideoTip() {
        int showTimes = AdSdkProvider.getDefaultCache().getInt("MOBILE_NETWORK_PLAY_VIDEO_TIP_SHOW_COUNT", 0);
        LogCat.d("AdTip", "获取本地移动网络下播放视频弹框提示的次数 = " + showTimes);
        // The tip is wanted while fewer than two have been shown: counts 0 and 1 give true, 2 and
        // above give false. The count lives in AdSdkProvider's default cache and carries no date,
        // so it does not reset by day.
        return showTimes < 2;
    }

    /**
     * 更新本地显示提示次数
     */
    public static void updateDevicesPlayVideoTimes() {
        // Reads, adds one and writes back as separate steps. Nothing in this class lowers the
        // count.
        int currentShowTimes = AdSdkProvider.getDefaultCache().getInt("MOBILE_NETWORK_PLAY_VIDEO_TIP_SHOW_COUNT", 0);
        currentShowTimes += 1;
        LogCat.d("AdTip", "更新本地移动网络下播放视频提示弹框的次数 = " + currentShowTimes);
        AdSdkProvider.getDefaultCache().putInt("MOBILE_NETWORK_PLAY_VIDEO_TIP_SHOW_COUNT", currentShowTimes);
    }

    /**
     * 更新当日布尔值记录
     *
     * @param scene     场景 value
     * @param value     布尔值
     */
    public static void updateTodayRecordBooleanValue(String scene, boolean value) {
        if (TextUtil.isEmpty(scene)) {
            return;
        }
        String json = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getString(scene, "");
        MyPair<String, Boolean> pair = null;
        final String currentTodayStr = DateTimeUtil.getDateStr();
        try {
            if (TextUtil.isNotEmpty(json)) {
                Gson gson = GsonProvider2.getInstance().getGson();
                MyPair<String, Boolean> realPair = !(gson instanceof Gson) ? gson.fromJson(json, MyPair.class)
                        : NBSGsonInstrumentation.fromJson(gson, json, MyPair.class);
                // Whether or not the stored record is from today, the pair written is today's date
                // with the new value. The old boolean is never combined with the new one.
                if (realPair != null && TextUtil.isNotEmpty(currentTodayStr) && currentTodayStr.equals(realPair.first)) {
                    pair = MyPair.create(currentTodayStr, value);
                }
            }
        } catch (Exception e) {
            // A corrupt stored record is simply replaced by today's date and the new value.
            pair = MyPair.create(currentTodayStr, value);
        }
        if (pair == null) {
            pair = MyPair.create(currentTodayStr, value);
        }
        Gson gson = GsonProvider2.getInstance().getGson();
        String realJson = !(gson instanceof Gson) ? gson.toJson(pair) : NBSGsonInstrumentation.toJson(gson, pair);
        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveString(scene, realJson);
    }

    /**
     * 直接写入当日固定值
     *
     * @param scene     场景 value
     * @param value     次数
     */
    public static void updateTodayRecordFixValue(String scene, String value) {
        // Overwrites the scene's record with today's date and the given value, discarding any
        // count already stored. An exception before the save is swallowed and leaves the old
        // record in place.
        try {
            if (TextUtil.isEmpty(scene)) {
                return;
            }
            final MyPair<String, String> pair;
            final String currentTodayStr = DateTimeUtil.getDateStr();
            pair = MyPair.create(currentTodayStr, value);
            Gson gson = GsonProvider2.getInstance().getGson();
            String realJson = !(gson instanceof Gson) ? gson.toJson(pair) : NBSGsonInstrumentation.toJson(gson, pair);
            ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveString(scene, realJson);
        } catch (Exception e) {
        }
    }

    /**
     * 更新默认场景的当日播放次数
     *
     * @param scene     场景 value
     */
    public static void updateTodayRecordTimes(String scene) {
        updateTodayRecordTimes(scene, 1);
    }

    /**
     * 更新默认场景的当日播放次数
     *
     * @param scene     场景 value
     * @param value     次数
     */
    public static void updateTodayRecordTimes(String scene, int value) {
        if (TextUtil.isEmpty(scene)) {
            return;
        }

        String json = ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).getString(scene, "");
        MyPair<String, String> pair = null;
        final String currentTodayStr = DateTimeUtil.getDateStr();
        try {
            Gson gson = GsonProvider2.getInstance().getGson();
            MyPair<String, String> pairOld = !(gson instanceof Gson) ? gson.fromJson(json, MyPair.class)
                    : NBSGsonInstrumentation.fromJson(gson, json, MyPair.class);
            // The stored count is kept only when the record is non-empty, parses, and is dated
            // today. For example, a stored "2" from today with value 1 becomes "3", while a record
            // from another day becomes "1".
            if (TextUtil.isNotEmpty(json) && pairOld != null && TextUtil.isNotEmpty(currentTodayStr) && currentTodayStr.equals(pairOld.first)) {
                int playVideoTimes = Integer.parseInt(pairOld.second);
                playVideoTimes += value;
                // The count is stored as text, which is why getTodayRecordTimes parses it back
                // with Integer.parseInt. A non-numeric old count throws and is replaced by the new
                // value alone.
                pair = MyPair.create(currentTodayStr, String.valueOf(playVideoTimes));
            }
            if (pair == null) {
                pair = MyPair.create(currentTodayStr, String.valueOf(value));
            }
        } catch (Exception e) {
            // 解析失败时按本次次数重新记录
            pair = MyPair.create(currentTodayStr, String.valueOf(value));
        }
        Gson gson = GsonProvider2.getInstance().getGson();
        if (!(gson instanceof Gson)) {
            json = gson.toJson(pair);
        } else {
            json = NBSGsonInstrumentation.toJson(gson, pair);
        }
        if (LogCat.isLogDebug()) {
            LogCat.d("AdRecord %s %s", scene, json);
        }
        ServiceInstanceCache.getInstance().getDefaultInstance(AppContextHolder.getContext()).saveString(scene, json);
    }
}
