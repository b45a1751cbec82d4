/*
 * Initializes the ad SDK with the app IDs of five ad networks, then loads the splash ad, forces a
 * refresh of the ad config for the shelf position only, and fetches the ad filter manager.
 */
package unnamed;

import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.init.QMAdConfig;
import com.torlebex.qmad.qmsdk.init.QMAdSdk;
import com.torlebex.qmad.qmsdk.splash.helper.SplashADManager;

public class AdInitializer {

    public static void init() {
        QMAdSdk.init(QMAdConfig.build().setBaiduAppId(AdAppIds.getBaiduAppId()).setGDTAppId(AdAppIds.getGdtAppId())
                .setKMAppId(AdAppIds.getKmAppId()).setKSAppId(AdAppIds.getKsAppId()).setTTAppId(AdAppIds.getTtAppId()));

        SplashADManager.getInstance().load(false);
        AdManager.getInstance().getConfigCenter().forcedUpdateAdDataConfig(null, new Position[]{Position.SHELF_AD});
        AdManager.getInstance().getAdFilterManager();
    }
}
