package unnamed;

/**
 * Hears one download task of the engine (DownloadTask2) at every stage, with the bytes done and
 * the total where the stage has them.
 */
public abstract class DownloadListenerBase {

    public abstract void onPending(DownloadTask2 task, int soFar, int total);

    public abstract void onTaskStart(DownloadTask2 task);

    public abstract void onProgress(DownloadTask2 task, int soFar, int total);

    public abstract void onPause(DownloadTask2 task, int soFar, int total);

    public abstract void onTaskEnd(DownloadTask2 task);

    public abstract void onTaskError(DownloadTask2 task, Throwable error);

    public abstract void onWarn(DownloadTask2 task);
}
