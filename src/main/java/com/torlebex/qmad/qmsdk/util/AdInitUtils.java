/*
 * Reads ad-init settings from the AdInit held in AdManager's common config and exposes each field
 * through a static getter. Every getter goes through getAdInit, which installs an empty AdInit
 * when the config has none. Getters therefore never see a null holder and return whatever an
 * unfilled AdInit yields. Only the local filter count and the watch value get defaults here.
 */
package com.torlebex.qmad.qmsdk.util;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.model.AdInit;
import com.torlebex.qmad.qmsdk.model.AdPartnerCodeEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.Map;

public class AdInitUtils {

    private static AdInit getAdInit() {
        AdInit adInit = AdManager.getInstance().getAdCommonConfig().getAdInit();
        // The created instance is stored back, so later calls and other readers of the common
        // config share it instead of each building a new one.
        if (adInit == null) {
            adInit = new AdInit();
            AdManager.getInstance().getAdCommonConfig().setAdInit(adInit);
        }
        return adInit;
    }

    /**
     * Without an ad-init config, the count ShieldFilter keeps by default (5).
     */
    public static String getAdLocalFilterCount() {
        String count = getAdInit().getAdLocalFilterCount();
        return TextUtil.isEmpty(count) ? "5" : count;
    }

    public static String getBrandnameSwitch() {
        return getAdInit().getBrandnameSwitch();
    }

    public static String getIsShowAd() {
        return getAdInit().getIsShowAd();
    }

    public static String getMultipleMax() {
        return getAdInit().getMultipleMax();
    }

    public static String getMultipleMin() {
        return getAdInit().getMultipleMin();
    }

    public static String getMultipleSwitch() {
        return getAdInit().getMultipleSwitch();
    }

    public static Map<Integer, AdPartnerCodeEntity> getPartnerConfig() {
        return getAdInit().getPartnerConfig();
    }

    public static String getRewardUpperLimit() {
        return getAdInit().getRewardUpperLimit();
    }

    public static int getTotalCoinCount() {
        return getAdInit().getTotalCoinCount();
    }

    public static int getTotalPlayCount() {
        return getAdInit().getTotalPlayCount();
    }

    public static int getWatchVfn() {
        String vfn = getAdInit().getWatchVfn();
        // Empty or non-integer text gives 10. For example, "7" yields 7 and "7a" yields 10.
        if(TextUtil.isEmpty(vfn)) {
            return 10;
        }
        try {
            return  Integer.parseInt(vfn);
        }catch (Exception exception) {

        }
        return 10;
    }


    public static String getVoiceFreeChapterCount() {
        return getAdInit().getVoiceFreeChapterCount();
    }

    public static String getVoiceMode() {
        return getAdInit().getVoiceMode();
    }
}
