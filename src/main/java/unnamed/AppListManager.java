package unnamed;

import com.torlebex.qmad.qmsdk.model.AppListConfigEntity;

/**
 * Keeps the ad server's config of the installed apps' list (the "al" config of the splash
 * config's init data).
 */
public class AppListManager {

    private static final AppListManager INSTANCE = new AppListManager();

    private volatile AppListConfigEntity config;

    public static AppListManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(AppListConfigEntity config) {
        this.config = config;
    }
}
