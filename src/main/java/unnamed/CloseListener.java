package unnamed;

/**
 * Hears a tap on a download row's close button, with the row's app.
 */
public interface CloseListener {

    void onClose(AppDownloadInfo appInfo);
}
