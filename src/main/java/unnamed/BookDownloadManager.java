package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whole-book downloads started from the shelf (the books whose update came with a download link):
 * each link is downloaded by ChapterLoadTask, and every report of it is handed to the listeners
 * that match the link.
 */
public class BookDownloadManager {

    private static volatile BookDownloadManager instance;

    private final List<DownloadListener<DownloadResult>> listeners = new CopyOnWriteArrayList<>();

    private BookDownloadManager() {
    }

    public static BookDownloadManager getInstance() {
        if (instance == null) {
            synchronized (BookDownloadManager.class) {
                if (instance == null) {
                    instance = new BookDownloadManager();
                }
            }
        }
        return instance;
    }

    public void addListener(DownloadListener<DownloadResult> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener<DownloadResult> listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Starts the download of every link of the map (link to the book it fills).
     */
    public void download(Map<String, DownloadRequest> requests) {
        if (requests == null) {
            return;
        }
        for (Map.Entry<String, DownloadRequest> entry : requests.entrySet()) {
            ChapterLoadTask.getInstance().startTask(entry.getKey(), entry.getValue(), false, false,
                    new TaskCallback<ChapterLoadTask.ChapterLoadResult>() {
                        @Override
                        public void onTaskSuccess(ChapterLoadTask.ChapterLoadResult result) {
                            DownloadResult downloadResult = new DownloadResult(result);
                            for (DownloadListener<DownloadResult> listener : listeners) {
                                if (listener.match(downloadResult.uri)) {
                                    listener.onTaskSuccess(downloadResult);
                                }
                            }
                        }

                        @Override
                        public void onTaskFail(ChapterLoadTask.ChapterLoadResult result, int errorCode) {
                            DownloadResult downloadResult = new DownloadResult(result);
                            for (DownloadListener<DownloadResult> listener : listeners) {
                                if (listener.match(downloadResult.uri)) {
                                    listener.onTaskFail(downloadResult, errorCode);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * One report of a book download: the link and what is known of its file.
     */
    public static class DownloadResult {
        public final String uri;
        public final DownloadInfo info;

        public DownloadResult(ChapterLoadTask.ChapterLoadResult result) {
            this.uri = result.url;
            this.info = new DownloadInfo(result.progress,
                    result.callbackType == ChapterLoadTask.CALLBACK_FINISHED && result.code == 1);
        }
    }

    /**
     * How far a book download got: percent arrived, and whether the book is complete on the device.
     */
    public static class DownloadInfo {
        public final int progress;
        private final boolean complete;

        public DownloadInfo(int progress, boolean complete) {
            this.progress = progress;
            this.complete = complete;
        }

        public boolean isComplete() {
            return complete;
        }
    }
}
