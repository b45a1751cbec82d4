package unnamed;

/**
 * Hears the stages of a download, each with a snapshot of the task (DownloadEntity). The download
 * manager hands the engine's reports on to the listeners kept for a url and to the global ones.
 * A listener that only wants the outcome may leave out pending, progress and pause.
 */
public interface DownloadListener2 {

    default void pending(DownloadEntity entity) {
    }

    default void progress(DownloadEntity entity) {
    }

    default void pause(DownloadEntity entity) {
    }

    void taskStart(DownloadEntity entity);

    void taskEnd(DownloadEntity entity);

    void taskError(DownloadEntity entity);

    void warn(DownloadEntity entity);
}
