/*
 * Keeps one Running entry per download link in a map shared by caller threads and the single
 * worker thread. startTask creates the entry and queues download; resumeTask only attaches to an
 * existing entry or checks the book's stored state. download runs fetch, unpack and the database
 * update in that order, removes the entry and then reports. Every report is posted to the main
 * looper and goes to a copy of the entry's callbacks taken when the report is made, so a callback
 * added later sees only the reports that follow.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 整本下载: fetches the package of a whole book (a zip of its chapter files) from the download
 * link, unpacks it into the book's download directory and marks the book downloaded. Each link is
 * downloaded once at a time; callers that start or resume the same link share its progress.
 * Results are delivered on the main thread.
 */
public class ChapterLoadTask {

    private static final String TAG = "ChapterLoadTask";

    /**
     * Book download state stored once the whole book is on the device.
     */
    public static final int BOOK_DOWNLOADED = 2;

    /**
     * Callback types of a result.
     */
    public static final int CALLBACK_FINISHED = 1;
    /**
     * Reported when the link or request is missing, and when download throws an IOException, which
     * covers a non-success HTTP code and a book directory that cannot be made.
     */
    public static final int CALLBACK_LOAD_FAILED = 2;
    /**
     * Reported when download fails with any other exception, such as one from the database update.
     */
    public static final int CALLBACK_ERROR = 3;
    /**
     * Sent each time the whole-number percent changes, and only when the server gives a content
     * length.
     */
    public static final int CALLBACK_PROGRESS = 4;
    /**
     * Sent once, before the download is queued, to the caller that started the link; a caller that
     * joins later does not get it.
     */
    public static final int CALLBACK_CACHING = 5;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ChapterLoadTask instance;

    /**
     * A single worker thread: downloads of different links run one after another, and resumeTask's
     * database check waits behind any queued download.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps a link to its running download; it is read and changed only while holding its own
     * monitor, so checking for a link and adding it happen as one step.
     */
    private final Map<String, Running> running = new HashMap<>();

    /**
     * Made on first use by getHttpClient and kept for every later download.
     */
    private OkHttpClient httpClient;

    private ChapterLoadTask() {
    }

    public static ChapterLoadTask getInstance() {
        if (instance == null) {
            synchronized (ChapterLoadTask.class) {
                if (instance == null) {
                    instance = new ChapterLoadTask();
                }
            }
        }
        return instance;
    }

    /**
     * Starts downloading the book behind the link, or joins the download already running for it.
     *
     * @param showToast   whether the finished result asks for the success toast
     * @param forceNotify whether every result is delivered to this caller even if it no longer
     *                    matches the link it is showing
     */
    public void startTask(final String url, final DownloadRequest request, boolean showToast, boolean forceNotify,
                          TaskCallback<ChapterLoadResult> callback) {
        // A missing link or request fails at once without touching the map; the report's book id
        // falls back to empty when there is no request.
        if (url == null || url.length() == 0 || request == null) {
            ChapterLoadResult result = new ChapterLoadResult(url, new DownloadStatus(request == null ? "" : request.getBookId()));
            result.callbackType = CALLBACK_LOAD_FAILED;
            deliverFail(callback, result, CALLBACK_LOAD_FAILED);
            return;
        }
        final Running task;
        synchronized (running) {
            Running existing = running.get(url);
            // The link is already running, so the caller joins it for later reports; the showToast
            // and forceNotify passed here are not used, because reports carry the first caller's
            // flags.
            if (existing != null) {
                existing.add(callback);
                return;
            }
            task = new Running(url, request, showToast, forceNotify);
            task.add(callback);
            running.put(url, task);
        }
        // Built after the lock is released; only callbacks added by then receive this caching
        // report.
        ChapterLoadResult caching = task.result(CALLBACK_CACHING);
        deliverSuccess(task.callbacks(), caching);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    /**
     * Hands the caller the results of the download running for the link. With none running, a
     * book downloaded earlier is reported as finished.
     *
     * @return whether a download for the link is running
     */
    public boolean resumeTask(final String url, final String bookId, final TaskCallback<ChapterLoadResult> callback) {
        synchronized (running) {
            Running task = running.get(url);
            // Only a running download of the same book counts; a link running for another book
            // falls through to the database check.
            if (task != null && task.request.getBookId().equals(bookId)) {
                task.add(callback);
                return true;
            }
        }
        // Runs on the download thread so the query stays off the caller's thread; a book not
        // marked as downloaded gets no report at all.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                KMBook book = ReaderDBHelper.getInstance().getKMBookDBProvider().queryBookSync(bookId);
                if (book != null && book.getBookDownloadState() == BOOK_DOWNLOADED && callback != null) {
                    ChapterLoadResult result = new ChapterLoadResult(url, new DownloadStatus(bookId, true, true));
                    result.callbackType = CALLBACK_FINISHED;
                    result.type = CALLBACK_FINISHED;
                    // These are the same values a live download reports when it finishes, so a
                    // caller handles both cases alike.
                    result.code = 1;
                    result.bookDownloadState = BOOK_DOWNLOADED;
                    List<TaskCallback<ChapterLoadResult>> callbacks = new ArrayList<>();
                    callbacks.add(callback);
                    deliverSuccess(callbacks, result);
                }
            }
        });
        // False even when the book turns out to be downloaded; in that case the finished report
        // arrives later on the main thread.
        return false;
    }

    public void download(Running task) {
        // Chapter files go in a directory named by the book id under the app's download-book
        // directory; for book id 123 the package is written beside it as 123.zip.tmp.
        File bookDir = new File(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()),
                task.request.getBookId());
        File packageFile = new File(bookDir.getParentFile(), task.request.getBookId() + ".zip.tmp");
        try {
            // Existence is checked first because mkdirs returns false for a directory that is
            // already there.
            if (!bookDir.exists() && !bookDir.mkdirs()) {
                throw new IOException("cannot create " + bookDir);
            }
            // A throw at any step skips the rest, so the book is marked downloaded only after
            // every entry has been unpacked.
            fetch(task, packageFile);
            unpack(packageFile, bookDir);
            ReaderDBHelper.getInstance().getKMBookDBProvider()
                    .updateBookDownloadState(task.request.getBookId(), task.request.getBookType(), BOOK_DOWNLOADED)
                    .blockingFirst(false);
            ChapterLoadResult done = task.result(CALLBACK_FINISHED);
            done.code = 1;
            done.bookDownloadState = BOOK_DOWNLOADED;
            // The entry leaves the map before the report, so a startTask for this link made from a
            // callback starts a new download instead of joining one that is over.
            finish(task);
            deliverSuccess(task.callbacks(), done);
        } catch (Exception e) {
            LogCat.e(TAG, e);
            // The exception's kind picks the report type: 2 for an IOException, 3 for anything
            // else.
            ChapterLoadResult failed = task.result(e instanceof IOException ? CALLBACK_LOAD_FAILED : CALLBACK_ERROR);
            finish(task);
            // Each callback gets its own posted failure, taken from the copy made after the entry
            // was removed.
            for (TaskCallback<ChapterLoadResult> callback : task.callbacks()) {
                deliverFail(callback, failed, failed.callbackType);
            }
        } finally {
            // Runs on success and on failure alike, so neither a partly fetched nor an unpacked
            // package stays on disk.
            if (packageFile.exists()) {
                packageFile.delete();
            }
        }
    }

    /**
     * Streams the response into target in 8192-byte chunks, sending progress to the callbacks held
     * at each step.
     */
    public void fetch(Running task, File target) throws IOException {
        Request request = new Request.Builder().url(task.url).build();
        try (Response response = getHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-success code or a missing body becomes an IOException and therefore a
            // load-failed report.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: " + response.code());
            }
            // contentLength is -1 when the server gives no length; total is then not above zero,
            // so no progress is sent, although the file is still written.
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // done is multiplied as a long before dividing; with a total of 200000,
                        // after 8192 bytes this gives 819200 / 200000 = 4, so 4 percent.
                        int progress = (int) (done * 100 / total);
                        // Starting lastProgress at -1 makes the first chunk always report; after
                        // that a report goes out only when the percent value changes.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            ChapterLoadResult result = task.result(CALLBACK_PROGRESS);
                            result.progress = progress;
                            deliverSuccess(task.callbacks(), result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unpacks the chapter files into the book directory. Entries that would land outside it are
     * skipped.
     */
    public static void unpack(File packageFile, File bookDir) throws IOException {
        // The separator is appended so that a sibling such as a directory named 1234 beside 123
        // does not pass the prefix test; an entry that resolves to bookDir itself fails the test
        // as well and is skipped.
        String root = bookDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new java.io.FileInputStream(packageFile)))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are taken relative to bookDir; parts such as .. are resolved by the
                // canonical path check that follows.
                File file = new File(bookDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                // Parents are created for files whose directory entry comes later in the zip or is
                // not there at all.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file of the same name is overwritten; zip.read returns -1 at the end
                // of the current entry, not at the end of the whole file.
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    /**
     * Removes by link; both outcomes in download call it before reporting.
     */
    public void finish(Running task) {
        synchronized (running) {
            running.remove(task.url);
        }
    }

    /**
     * Synchronized so concurrent first calls share a single client.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * Posts one runnable that calls onTaskSuccess on each callback in list order on the main
     * thread.
     */
    public void deliverSuccess(final List<TaskCallback<ChapterLoadResult>> callbacks, final ChapterLoadResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskCallback<ChapterLoadResult> callback : callbacks) {
                    callback.onTaskSuccess(result);
                }
            }
        });
    }

    public void deliverFail(final TaskCallback<ChapterLoadResult> callback, final ChapterLoadResult result, final int error) {
        // A null callback is skipped here, since startTask passes through whatever its caller gave
        // it.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTaskFail(result, error);
            }
        });
    }

    /**
     * A download in progress and the callers waiting for it.
     */
    public static class Running {
        public final String url;
        public final DownloadRequest request;
        public final boolean showToast;
        public final boolean forceNotify;
        /**
         * Guarded by this object's monitor through add and callbacks.
         */
        private final List<TaskCallback<ChapterLoadResult>> callbacks = new ArrayList<>();

        public Running(String url, DownloadRequest request, boolean showToast, boolean forceNotify) {
            this.url = url;
            this.request = request;
            this.showToast = showToast;
            this.forceNotify = forceNotify;
        }

        /**
         * Null and already-present callbacks are skipped, so a caller that resumes twice hears
         * each report once.
         */
        public synchronized void add(TaskCallback<ChapterLoadResult> callback) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        public synchronized List<TaskCallback<ChapterLoadResult>> callbacks() {
            // Returns a copy, so delivering on the main thread does not race with callbacks added
            // from other threads.
            return new ArrayList<>(callbacks);
        }

        /**
         * Builds a fresh report on each call, carrying the first caller's showToast and
         * forceNotify.
         */
        public ChapterLoadResult result(int callbackType) {
            ChapterLoadResult result = new ChapterLoadResult(url, new DownloadStatus(request.getBookId()));
            result.callbackType = callbackType;
            result.type = callbackType;
            result.showToast = showToast;
            result.forceNotify = forceNotify;
            return result;
        }
    }

    /**
     * One report of a whole-book download.
     */
    public static class ChapterLoadResult {
        /**
         * The download link the report is about.
         */
        public final String url;
        public final DownloadStatus status;
        /**
         * What happened: 1 finished, 2 load failed, 3 error, 4 progress, 5 started caching.
         */
        public int callbackType;
        /**
         * Set to the same value as callbackType in reports built by result and by resumeTask; the
         * early failure in startTask leaves it 0.
         */
        public int type;
        /**
         * 1 once the whole book is downloaded.
         */
        public int code;
        /**
         * Percent downloaded, for progress reports.
         */
        public int progress;
        /**
         * 2 in finished reports; the other reports leave it 0.
         */
        public int bookDownloadState;
        public boolean showToast;
        public boolean forceNotify;

        public ChapterLoadResult(String url, DownloadStatus status) {
            this.url = url;
            this.status = status;
        }
    }

    /**
     * What was known of the book's download before this report: finished when the book had been
     * downloaded already, and successful when that earlier download went through. A report of the
     * running download carries neither.
     */
    public static class DownloadStatus {
        private final String bookId;
        private final boolean finished;
        private final boolean success;

        public DownloadStatus(String bookId) {
            this(bookId, false, false);
        }

        public DownloadStatus(String bookId, boolean finished, boolean success) {
            // A null id becomes empty, so getBookId never returns null.
            this.bookId = bookId == null ? "" : bookId;
            this.finished = finished;
            this.success = success;
        }

        public String getBookId() {
            return bookId;
        }

        public boolean isFinished() {
            return finished;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
