package unnamed;

/**
 * Whether the app is in the foreground, as the reader module was last told.
 */
public class ReaderStateManager {
    private static final ReaderStateManager INSTANCE = new ReaderStateManager();

    private volatile boolean appForeground = true;

    public static ReaderStateManager getInstance() {
        return INSTANCE;
    }

    public void setAppForeground(boolean appForeground) {
        this.appForeground = appForeground;
    }

    public boolean isAppForeground() {
        return appForeground;
    }
}
