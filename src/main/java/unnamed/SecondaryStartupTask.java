package unnamed;

/**
 * Start-up step before the app init (AppInitTask depends on it): reads back the app's tracking
 * switches (AppLogger2).
 */
public class SecondaryStartupTask extends BaseInitTask {

    @Override
    public void run() {
        AppLogger2.init(context);
    }
}
