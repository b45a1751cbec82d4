/*
 * Receives lifecycle callbacks for download tasks; each callback passes the DownloadEntity2 that
 * the event concerns.
 */
package unnamed;

public interface TaskListener {
    void pending(final DownloadEntity2 task);

    void taskStart(final DownloadEntity2 task);

    void taskEnd(final DownloadEntity2 task);

    void progress(final DownloadEntity2 task);

    void taskError(final DownloadEntity2 task);

    void pause(final DownloadEntity2 task);

    void warn(final DownloadEntity2 task);
}
