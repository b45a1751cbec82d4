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
     * Whether the reader menu's colours (and the status bar text) follow the reader skin: on
     * unless the feature is forbidden.
     */
    default boolean isMenuColorChangeWithSkin() {
        return !forbiddenFeatures().contains(Feature.menu_color_change_with_skin);
    }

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

        String menu_color_change_with_skin = "menu_color_change_with_skin";
    }
}
