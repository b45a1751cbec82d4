package unnamed;

/**
 * The ad module's start task: AdInitializer sets the ad SDK up with the app's ids, loads the
 * splash and refreshes the shelf ad's config, and builds the filter manager before the first ad
 * is asked for (the ad service itself is registered by RouterRegistry).
 */
public class AdInitTask extends BaseAppTask {

    @Override
    public void run() {
        AdInitializer.init();
    }
}
