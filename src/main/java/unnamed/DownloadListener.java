package unnamed;

/**
 * A listener of downloads, for the several download managers that report to one: the ad SDK's app
 * downloads (by AppDownloadInfo, for the download list and its rows), an ad view's
 * download state, the reader's font downloads (by DownloadEntity) and the book downloads (by a
 * result of type T, for the tasks whose address it matches). A listener overrides the events of
 * the manager it listens to; the others reach it as nothing to do.
 *
 * @param <T> the result of a book download
 */
public interface DownloadListener<T> {

    // The ad SDK's app downloads.

    default void onStart(AppDownloadInfo info) {
    }

    default void onProgress(AppDownloadInfo info, int progress, long currentSize, long totalSize) {
    }

    default void onPause(AppDownloadInfo info) {
    }

    default void onResume(AppDownloadInfo info) {
    }

    default void onComplete(AppDownloadInfo info, long totalSize) {
    }

    default void onError(AppDownloadInfo info, Exception exception) {
    }

    default void onInstalled(AppDownloadInfo info) {
    }

    // The download list's rows.

    default void onDownloadWaiting(AppDownloadInfo appInfo) {
    }

    default void onDownloadReady(AppDownloadInfo appInfo) {
    }

    default void onDownloadProgress(AppDownloadInfo appInfo, int progress, long currentSize, long totalSize) {
    }

    default void onDownloadPaused(AppDownloadInfo appInfo) {
    }

    default void onDownloadComplete(AppDownloadInfo appInfo, long fileSize) {
    }

    default void onDownloadFailed(AppDownloadInfo appInfo, Exception e) {
    }

    default void onAppInstalled(AppDownloadInfo appInfo) {
    }

    // An ad view's download.

    default void onDownloadStarted() {
    }

    default void onDownloadPaused() {
    }

    default void onDownloadFinished() {
    }

    default void onDownloadFailed() {
    }

    // The reader's font downloads.

    default void pending(DownloadEntity task) {
    }

    default void taskStart(DownloadEntity task) {
    }

    default void progress(DownloadEntity task) {
    }

    default void pause(DownloadEntity task) {
    }

    default void warn(DownloadEntity task) {
    }

    default void taskEnd(DownloadEntity task) {
    }

    default void taskError(DownloadEntity task) {
    }

    // The book downloads.

    /**
     * Whether this listener follows the download of the given address; none unless it says so.
     */
    default boolean match(String uri) {
        return false;
    }

    default void onTaskSuccess(T result) {
    }

    /**
     * The book download of a matched address failed, for the reason given.
     */
    default void onTaskFail(T result, int reason) {
    }
}
