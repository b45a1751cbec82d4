/*
 * Shared helpers for platform SDK initializers. They send null-tolerant success and failure
 * notifications to an InitListener, report the cold-start initialization time, and expose a
 * settings store named sdk-config that subclasses read their switches from.
 */
package com.torlebex.qmad.qmsdk.ad;

import android.os.SystemClock;
import android.text.TextUtils;

import com.torlebex.qmad.qmsdk.error.QMAdError;

import java.util.HashMap;

import unnamed.AdEventStatistic;
import unnamed.SettingsStore;
import unnamed.AppContextHolder;
import unnamed.PreferenceStore2;

public class SdkInit {

    public static PreferenceStore2 mSpCache = SettingsStore.getInstance().getStore(AppContextHolder.getContext(), "sdk-config");

    public static void initSuccess(final InitListener initListener) {
        if (initListener != null) {
            initListener.success();
        }
    }

    public static void initError(final InitListener initListener, QMAdError error) {
        if (initListener != null) {
            initListener.fail(error);
        }
    }

    public static void initSdkStatistic(String adtype, long startTime) {
        // Any exception thrown while building or sending the report is caught here, so statistics
        // cannot interrupt the initialization that calls this method.
        try {
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(adtype)) {
                map.put("adtype", adtype);
            }
            // startTime must come from SystemClock.elapsedRealtime so both values use the same
            // clock; for example, a start of 1000 and a current value of 1250 report "250".
            map.put("duration", (SystemClock.elapsedRealtime() - startTime) + "");
            AdEventStatistic.reportEvent("launch_coldboot_initialize_succeed", map);
        } catch (Exception e) {

        }

    }
}
