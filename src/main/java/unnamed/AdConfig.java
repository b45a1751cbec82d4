/*
 * Provides one process-wide string lookup table for advertising setup, filled once by the static
 * initializer when the class is first loaded. Each key constant holds a string equal to its own
 * name, and callers pass these constants to appIdConfigMap.get to read the value stored under
 * them. The table mixes provider app ids, numeric placement and reward slot ids, endpoint strings
 * and a package name. Every value is a String, so a reader that needs a number must parse it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告配置
 *
 */

public class AdConfig {

    /**
     * The final modifier fixes only the reference. The HashMap itself stays mutable and
     * unsynchronized, so a put from any other code changes what every reader sees.
     */
    public static final Map<String, String> appIdConfigMap;


    /**
     * Each key constant's value is its own name, so a literal with the same text looks up the same
     * entry.
     */
    public static final String GENERAL_PACKAGE = "GENERAL_PACKAGE";

    public static final String TT_DEFAULT_ID = "TT_DEFAULT_ID";

    public static final String BD_DEFAULT_APPID = "BD_DEFAULT_APPID";

    public static final String GDT_DEFAULT_APPID = "GDT_DEFAULT_APPID";

    public static final String KS_DEFAULT_APPID = "KS_DEFAULT_APPID";

    public static final String QM_DEFAULT_ID = "QM_DEFAULT_ID";

    public static final String AD_FILTER = "AD_FILTER";

    public static final String SPLASH_AD = "SPLASH_AD";

    public static final String BOOK_IN_CHAPTER_AD = "BOOK_IN_CHAPTER_AD";

    public static final String BOOK_SCROLL_AD = "BOOK_SCROLL_AD";

    public static final String BOOK_STOP_AD = "BOOK_STOP_AD";

    public static final String BOOK_BOTTOM_AD = "BOOK_BOTTOM_AD";

    public static final String BOOK_LISTENER_TOP_AD = "BOOK_LISTENER_TOP_AD";

    public static final String BOOK_LISTENER_BOTTOM_AD = "BOOK_LISTENER_BOTTOM_AD";

    public static final String SHELF_AD = "SHELF_AD";

    public static final String REWARD_BOOK_DOWNLOAD = "REWARD_BOOK_DOWNLOAD";

    public static final String REWARD_REPLACE_AD = "REWARD_REPLACE_AD";

    public static final String REWARD_TEXT_LINK_GET_COIN = "REWARD_TEXT_LINK_GET_COIN";

    public static final String REWARD_CHAPTER_WATCH_VIDEO_FREE_AD = "REWARD_CHAPTER_WATCH_VIDEO_FREE_AD";

    public static final String REWARD_FEEDBACK = "REWARD_FEEDBACK";

    public static final String REWARD_VOICE_UNLOCK_TIME = "REWARD_VOICE_UNLOCK_TIME";

    public static final String REWARD_ALBUM_UNLOCK_CHAPTER = "REWARD_ALBUM_UNLOCK_CHAPTER";

    public static final String REWARD_NO_AD = "REWARD_NO_AD";

    public static final String REWARD_VOICE_GET_COIN = "REWARD_VOICE_GET_COIN";

    public static final String REWARD_AUTO_SCROLL = "REWARD_AUTO_SCROLL";

    public static final String REWARD_DETAIL_BOOKDOWN = "REWARD_DETAIL_BOOKDOWN";

    public static final String REWARD_TEXT_LINK_NO_AD = "REWARD_TEXT_LINK_NO_AD";

    public static final String AD_REWARD_VIDEO_URL = "AD_REWARD_VIDEO_URL";

    public static final String AD_BAD_DIG = "AD_BAD_DIG";

    public static final String AD_CLICK_DIG = "AD_CLICK_DIG";

    public static final String AD_COLLECT_DIG = "AD_COLLECT_DIG";

    public static final String WEIXIN_APPID = "WEIXIN_APPID";


    static {
        // Runs once, before any static member is first used, so a lookup through any key constant
        // above already finds its entry.
        appIdConfigMap = new HashMap<>();
        appIdConfigMap.put(BD_DEFAULT_APPID, "YOUR_BD_APP_ID");
        appIdConfigMap.put(GDT_DEFAULT_APPID, "YOUR_GDT_APP_ID");
        appIdConfigMap.put(KS_DEFAULT_APPID, "YOUR_KS_APP_ID");
        appIdConfigMap.put(TT_DEFAULT_ID, "YOUR_TT_APP_ID");
        // Stored as a string like every other value; a caller that needs a number parses it
        // itself.
        appIdConfigMap.put(AD_FILTER, "-999");

        // QM_DEFAULT_ID gets its own numeric-string value, separate from the four provider app ids
        // above.
        appIdConfigMap.put(QM_DEFAULT_ID, "6666666");
        // Each key is put only once in this block. A second put for the same key would silently
        // replace the earlier value.
        appIdConfigMap.put(SPLASH_AD, "10070");
        appIdConfigMap.put(BOOK_IN_CHAPTER_AD, "10071");
        appIdConfigMap.put(BOOK_SCROLL_AD, "10072");
        appIdConfigMap.put(BOOK_STOP_AD, "10073");
        appIdConfigMap.put(BOOK_BOTTOM_AD, "10074");
        appIdConfigMap.put(BOOK_LISTENER_TOP_AD, "10075");
        appIdConfigMap.put(BOOK_LISTENER_BOTTOM_AD, "10076");
        appIdConfigMap.put(SHELF_AD, "10077");
        appIdConfigMap.put(REWARD_BOOK_DOWNLOAD, "10080");
        appIdConfigMap.put(REWARD_REPLACE_AD, "10084");
        appIdConfigMap.put(REWARD_TEXT_LINK_GET_COIN, "10085");
        appIdConfigMap.put(REWARD_CHAPTER_WATCH_VIDEO_FREE_AD, "10089");
        appIdConfigMap.put(REWARD_FEEDBACK, "10091");
        appIdConfigMap.put(REWARD_VOICE_UNLOCK_TIME, "10095");
        appIdConfigMap.put(REWARD_ALBUM_UNLOCK_CHAPTER, "10096");
        appIdConfigMap.put(REWARD_NO_AD, "10097");
        appIdConfigMap.put(REWARD_VOICE_GET_COIN, "10098");
        appIdConfigMap.put(REWARD_AUTO_SCROLL, "10101");
        appIdConfigMap.put(REWARD_DETAIL_BOOKDOWN, "10102");
        appIdConfigMap.put(REWARD_TEXT_LINK_NO_AD, "10103");

        // These four keys map to request endpoint strings rather than ids.
        appIdConfigMap.put(AD_REWARD_VIDEO_URL, "https://api.example/api/v1/app/encourage-ads");
        appIdConfigMap.put(AD_BAD_DIG, "https://dig.example/api/v1/ad-bad/dig");
        appIdConfigMap.put(AD_CLICK_DIG, "https://dig.example/api/v1/ad-click/dig");
        appIdConfigMap.put(AD_COLLECT_DIG, "https://dig.example/api/v1/ad-collect/dig");

        appIdConfigMap.put(WEIXIN_APPID, "YOUR_WEIXIN_APP_ID");

        appIdConfigMap.put(GENERAL_PACKAGE, "com.xk.qreader");

    }
}
