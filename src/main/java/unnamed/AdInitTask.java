package unnamed;

/**
 * The ad module's start task: builds the ad SDK's manager with its config and its filters before
 * the first ad is asked for (the ad service itself is registered by RouterRegistry).
 */
public class AdInitTask extends BaseAppTask {

    @Override
    public void run() {
        com.torlebex.qmad.qmsdk.AdManager.getInstance().getAdFilterManager();
    }
}
