package unnamed;

/**
 * A listener of every app download (AppDownloadManager.addListener): the rows' events of
 * DownloadListener, and a download that joins or leaves the list.
 */
public interface DownloadStatusListener extends DownloadListener {

    default void onDownloadCreated(AppDownloadInfo appInfo) {
    }

    default void onDownloadRemoved(AppDownloadInfo appInfo) {
    }
}
