package unnamed;

/**
 * Leaving the app (basic model with ads not allowed): marks the app as exiting, as the launch
 * controller's exit does, before the caller closes every page.
 */
public class AppExitManager {

    public static AppExitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final AppExitManager INSTANCE = new AppExitManager();
    }

    public void exit() {
        AppConfigManager.getInstance().setExitFlag(true);
    }
}
