package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A file download of the download engine, kept over a FileDownloader task: where the file goes,
 * how often progress is reported, and who hears of it.
 */
public class DownloadTask2 {

    private final BaseDownloadTask task;

    /**
     * Free text the caller hands through to the download's reports.
     */
    private String extra;

    public DownloadTask2(BaseDownloadTask task) {
        this.task = task;
    }

    public BaseDownloadTask getTask() {
        return task;
    }

    /**
     * @param asDirectory true when the file is named after the download and put in this directory
     */
    public DownloadTask2 setDirectory(String path, boolean asDirectory) {
        task.setPath(path, asDirectory);
        return this;
    }

    public DownloadTask2 setFilePath(String filePath) {
        task.setPath(filePath, false);
        return this;
    }

    /**
     * The shortest time, in milliseconds, between two progress reports.
     */
    public DownloadTask2 setInterval(int millis) {
        task.setCallbackProgressMinInterval(millis);
        return this;
    }

    public DownloadTask2 setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Reports every stage of the download to the listener, with this task.
     */
    public DownloadTask2 setListener(final DownloadListenerBase listener) {
        task.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.onPending(DownloadTask2.this, soFarBytes, totalBytes);
            }

            @Override
            protected void started(BaseDownloadTask t) {
                listener.onTaskStart(DownloadTask2.this);
            }

            @Override
            protected void progress(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.onProgress(DownloadTask2.this, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask t) {
                listener.onTaskEnd(DownloadTask2.this);
            }

            @Override
            protected void paused(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.onPause(DownloadTask2.this, soFarBytes, totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask t, Throwable e) {
                listener.onTaskError(DownloadTask2.this, e);
            }

            @Override
            protected void warn(BaseDownloadTask t) {
                listener.onWarn(DownloadTask2.this);
            }
        });
        return this;
    }

    /**
     * Starts the download and returns its id.
     */
    public int start() {
        return task.start();
    }

    public int getId() {
        return task.getId();
    }

    public String getUrl() {
        return task.getUrl();
    }

    /**
     * The directory or file path the download was given.
     */
    public String getPath() {
        return task.getPath();
    }

    public String getFilename() {
        return task.getFilename();
    }

    public String getTargetFilePath() {
        return task.getTargetFilePath();
    }
}
