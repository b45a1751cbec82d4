/*
 * Adapts download engine callbacks to a DownloadListener2 by turning each task event into a fresh
 * DownloadEntity snapshot. Each on* method logs first and then, only if a listener is set,
 * forwards the entity built by createTaskInfo to the matching listener method. The optional
 * urlConverter rewrites the task URL in every snapshot. The status comes from DownloadEngine,
 * except for a finished task, which gets a fixed -3.
 */
package unnamed;

public class DownloadTaskListener extends DownloadListenerBase {

    public DownloadListener2 listener;
    public UrlConverter urlConverter;

    public DownloadTaskListener() {

    }

    public DownloadTaskListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Start, end, error and warn pass 0 for both progress and total, so their sizeText shows two
     * formatted zeros rather than real byte counts.
     */
    public void onTaskStart(DownloadTask2 task) {
        DownloadLogger.logEvent();
        if (listener != null)
            listener.taskStart(createTaskInfo(task, 0L, 0L, false));
    }

    /**
     * soFar and sum arrive as int and widen to long when passed to createTaskInfo; this callback
     * logs the listener itself instead of calling logEvent.
     */
    public void onProgress(DownloadTask2 task, int soFar, int sum) {
        DownloadLogger.logListener(listener);
        if (listener != null)
            listener.progress(createTaskInfo(task, soFar, sum, false));
    }

    public void onPending(DownloadTask2 task, int soFar, int sum) {
        DownloadLogger.logEvent();
        if (listener != null)
            listener.pending(createTaskInfo(task, soFar, sum, false));
    }

    public void onPause(DownloadTask2 task, int soFar, int sum) {
        DownloadLogger.logEvent();
        if (listener != null)
            listener.pause(createTaskInfo(task, soFar, sum, false));
    }

    public void onTaskEnd(DownloadTask2 task) {
        DownloadLogger.logEvent();
        if (listener != null)
            listener.taskEnd(createTaskInfo(task, 0L, 0L, true));
    }

    /**
     * The Throwable is not forwarded; the listener only receives the entity, whose status is read
     * from DownloadEngine.
     */
    public void onTaskError(DownloadTask2 task, Throwable error) {
        DownloadLogger.logEvent();
        if (listener != null)
            listener.taskError(createTaskInfo(task, 0L, 0L, false));
    }

    public void onWarn(DownloadTask2 task) {
        DownloadLogger.logEvent();
        if (listener != null)
            listener.warn(createTaskInfo(task, 0L, 0L, false));
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setUrlConverter(UrlConverter urlConverter) {
        this.urlConverter = urlConverter;
    }

    public final DownloadEntity createTaskInfo(DownloadTask2 task, long current, long sum, boolean finished) {
        DownloadEntity info = new DownloadEntity();
        if (urlConverter != null) {
            info.setUrl(urlConverter.convert(task.getUrl()));
        } else {
            info.setUrl(task.getUrl());
        }
        info.setId(task.getId());
        // sizeText joins FileSizeFormatter.format(current) and format(sum) with "/", both
        // formatted with the same true flag.
        info.setSizeText(FileSizeFormatter.format(current, true) + "/" + FileSizeFormatter.format(sum, true));
        info.setFilename(task.getFilename());
        info.setSoFar(current);
        info.setTotal(sum);
        info.setTargetFilePath(task.getTargetFilePath());
        info.setPath(task.getPath());
        // Only onTaskEnd passes finished=true, so only it gets status -3 without a DownloadEngine
        // query by id and path.
        if (finished) {
            info.setStatus(-3);
        } else {
            info.setStatus(DownloadEngine.getInstance().getStatus(task.getId(), task.getPath()));
        }
        info.setExtra(task.getExtra());
        DownloadLogger.logEntity(info);
        DownloadLogger.logMessage("------------------------------------------------------------------------");
        return info;
    }
}
