package unnamed;

import com.torlebex.qmad.qmsdk.init.QMAdSdk;
import com.torlebex.qmad.qmsdk.util.AdInitUtils;

/**
 * Whether the app shows ads: the ad server's init config may switch them off (is_show_ad "0"), and
 * the splash over home needs the networks' SDK ids set up first.
 */
public class AdSwitchUtil {

    /**
     * Ads show unless the ad server said is_show_ad "0".
     */
    public static boolean isAdOpen() {
        return !"0".equals(AdInitUtils.getIsShowAd());
    }

    public static boolean isAdEnabled() {
        return isAdOpen();
    }

    /**
     * Ads show and the networks' SDK ids are set up (AdInitializer).
     */
    public static boolean isSDKInit() {
        return isAdOpen() && !QMAdSdk.appId.isEmpty();
    }
}
