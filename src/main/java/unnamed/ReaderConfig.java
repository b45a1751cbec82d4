package unnamed;

/**
 * The reader's state as the ad views and the brightness control read it: whether the status bar
 * shows, the notch height, the day/night mode, and a reset of the reader view after a reward. The
 * reader module answers through its service (ReaderInitChecker); without the reader in the build
 * the status bar reads as hidden, the notch as 0, and a reset does nothing.
 */
public class ReaderConfig {

    public static ReaderConfig getInstance() {
        return ServiceHolder.getReaderConfig();
    }

    public final ReaderInitChecker reader() {
        return UriRouter.getService(ReaderInitChecker.class);
    }

    public boolean getShowStatusBarFlag() {
        ReaderInitChecker reader = reader();
        return reader != null && reader.getShowStatusBarFlag();
    }

    public int getScreenBangHeight() {
        ReaderInitChecker reader = reader();
        return reader != null ? reader.getScreenBangHeight() : 0;
    }

    public void resetReaderView() {
        ReaderInitChecker reader = reader();
        if (reader != null) {
            reader.resetReaderView();
        }
    }

    /**
     * The reader follows the app's day/night theme.
     */
    public boolean isNightMode() {
        return AppConfigManager.getInstance().isNightMode();
    }
}
