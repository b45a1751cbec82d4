package unnamed;

/**
 * Whether the app is in the background, as the app module's lifecycle hooks (AppApplicationLike)
 * record it.
 */
public class AppLifecycleManager {

    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    public volatile boolean inBackground;

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }
}
