/*
 * Holds interstitial ad settings that Gson reads from string-valued JSON fields, and returns them
 * as ints that fall back to zero.
 */
package com.torlebex.qmad.qmsdk.model;

import com.google.gson.annotations.SerializedName;

public class InterstitialConfig {

    /**
     * 插页广告初始展示位置
     */
    @SerializedName("initial_position")
    private String initialPosition;

    /**
     * 最大展示数
     */
    @SerializedName("max_display")
    private String maxDisplay;

    /**
     * 最小展示间隔
     */
    @SerializedName("min_display_interval")
    private String minDisplayInterval;

    /**
     * The value is parsed on every call. Null, non-numeric or out-of-int-range text yields 0, so
     * "3" gives 3 but "3.5" gives 0. The other two getters follow the same rule.
     */
    public int getInitialPosition() {
        try {
            return Integer.parseInt(initialPosition);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public int getMaxDisplay() {
        try {
            return Integer.parseInt(maxDisplay);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public int getMinDisplayInterval() {
        try {
            return Integer.parseInt(minDisplayInterval);
        } catch (Exception ignored) {
        }
        return 0;
    }
}
