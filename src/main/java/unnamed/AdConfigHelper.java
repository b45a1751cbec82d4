package unnamed;

import com.torlebex.qmad.entity.AdConfigBean;

/**
 * The ad config screen's choices (which network and slot each ad position tries, the ad styles),
 * kept for the running app: the screen reads and changes the one bean.
 */
public class AdConfigHelper {

    private static final AdConfigHelper INSTANCE = new AdConfigHelper();

    private final AdConfigBean adConfig = new AdConfigBean();

    public static AdConfigHelper getInstance() {
        return INSTANCE;
    }

    public AdConfigBean getAdConfig() {
        return adConfig;
    }
}
