package com.torlebex.qmreader.bridge.reader;

import java.util.List;

/**
 * 功能禁用 桥
 */
public interface IFeatureBridge {
    /**
     * 禁用哪些功能
     *
     * @return
     */
    List<String> forbiddenFeatures();

    /**
     * 某些功能的 key
     */
    interface Feature {
        /**
         * Each value equals its constant's name. forbiddenFeatures() returns these strings for
         * features that should be disabled.
         */
        String coin_vip_wallpaper = "coin_vip_wallpaper";

        String coin_download = "coin_download";

        String tencent_share = "tencent_share";

        String single_vip = "single_vip";

        String brand_logo = "brand_logo";
    }
}
