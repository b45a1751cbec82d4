package unnamed;

/**
 * Launch step: creates the app's caches (the app cache and the disk cache) before the pages use
 * them.
 */
public class StartupCacheTask extends BaseInitTask {

    @Override
    public void run() {
        AppCacheManager.getInstance();
        CacheProvider.getInstance().getCache(context);
    }
}
