package unnamed;

import com.torlebex.qmservice.reader.entity.KMBook;

/**
 * The whole-book (batch) download as the reader's menu shows it. The reader reports its download
 * as {@link ChapterLoadTask.ChapterLoadResult}s; {@link #adapt} hands those on to a menu callback
 * as {@link DownloadTaskData}.
 */
public class BatchDownloadDataSource {

    public static final int STATE_NOT_DOWNLOADED = 0;
    public static final int STATE_DOWNLOADED = 1;
    public static final int STATE_LOAD_FAILED = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_DOWNLOADING = 4;

    /**
     * The state of the book's whole download: 0 not downloaded, 1 downloaded, 2 load failed,
     * 3 error, 4 downloading (progress in percent).
     */
    public static class DownloadTaskData {
        public int state;
        public int progress;
        /**
         * The download run has ended (all chapters tried).
         */
        public boolean isFinished;
        public Extra extra;
    }

    /**
     * What the report is about beyond its state.
     */
    public static class Extra {
        /**
         * The book the report is about; empty when unknown.
         */
        public String bookId = "";
        /**
         * The book open in the reader when the report came.
         */
        public String currentBookId = "";

        /**
         * A report about another book than the open one is not shown.
         */
        public boolean shouldIgnore() {
            return bookId.length() > 0 && currentBookId.length() > 0 && !bookId.equals(currentBookId);
        }
    }

    /**
     * The menu's view of one download report.
     */
    public static DownloadTaskData from(ChapterLoadTask.ChapterLoadResult result, String currentBookId) {
        DownloadTaskData data = new DownloadTaskData();
        switch (result.callbackType) {
            case ChapterLoadTask.CALLBACK_FINISHED:
                data.state = STATE_DOWNLOADED;
                data.progress = 100;
                data.isFinished = true;
                break;
            case ChapterLoadTask.CALLBACK_LOAD_FAILED:
                data.state = STATE_LOAD_FAILED;
                data.isFinished = true;
                break;
            case ChapterLoadTask.CALLBACK_ERROR:
                data.state = STATE_ERROR;
                data.isFinished = true;
                break;
            case ChapterLoadTask.CALLBACK_PROGRESS:
            case ChapterLoadTask.CALLBACK_CACHING:
                data.state = STATE_DOWNLOADING;
                data.progress = result.progress;
                break;
            default:
                data.state = result.bookDownloadState == ChapterLoadTask.BOOK_DOWNLOADED ? STATE_DOWNLOADED : STATE_NOT_DOWNLOADED;
                break;
        }
        data.extra = new Extra();
        if (result.status != null) {
            data.extra.bookId = result.status.getBookId();
        }
        data.extra.currentBookId = currentBookId == null ? "" : currentBookId;
        return data;
    }

    /**
     * A download callback of the reader that hands each report on to the menu's callback, for the
     * book open now.
     */
    public static TaskCallback<ChapterLoadTask.ChapterLoadResult> adapt(final TaskCallback<DownloadTaskData> callback, final KMBook book) {
        return new TaskCallback<ChapterLoadTask.ChapterLoadResult>() {
            @Override
            public void onTaskSuccess(ChapterLoadTask.ChapterLoadResult dataSource) {
                callback.onTaskSuccess(dataSource == null ? null : from(dataSource, book == null ? null : book.getBookId()));
            }

            @Override
            public void onTaskFail(ChapterLoadTask.ChapterLoadResult dataSource, int errorCode) {
                callback.onTaskFail(dataSource == null ? null : from(dataSource, book == null ? null : book.getBookId()), errorCode);
            }
        };
    }
}
