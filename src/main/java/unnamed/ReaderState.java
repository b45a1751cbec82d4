package unnamed;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * The loading state of the book open in the reader: the book and its reading position, whether it
 * is on the shelf, and its whole-book download. This base state serves books whose content is a
 * file on the device; OnlineReaderState adds what books read from the server need.
 */
public class ReaderState {

    public final KMBook book;
    public final IKMBookDBProvider bookDbProvider;
    /**
     * Whether the book is on the shelf.
     */
    public boolean started;
    /**
     * Set by stop() and release(): the state then starts no more work.
     */
    public boolean stopped;
    /**
     * The link of the whole-book download last started, "" when none.
     */
    public String downloadUrl = "";
    public TaskCallback<ChapterLoadTask.ChapterLoadResult> downloadCallback;

    public ReaderState(KMBook book) {
        this.book = book;
        this.started = book.isBookInBookshelf();
        this.bookDbProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
    }

    public KMBook getBook() {
        return book;
    }

    public void setChapterId(String chapterId) {
        book.setBookChapterId(chapterId);
    }

    /**
     * A book file on the device is ready at once: it needs no catalog from the server.
     */
    public boolean isReady() {
        String path = getBookPath();
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public String getBookPath() {
        return book.getBookPath();
    }

    public boolean isStarted() {
        // The book may be found on the shelf after this state was made.
        return started || book.isBookInBookshelf();
    }

    /**
     * Only a state that knows the book's catalog can tell; a book file has none.
     */
    public boolean isNearEnd() {
        return false;
    }

    public void updateChapter(String chapterId, String chapterName) {
        book.setBookChapterId(chapterId);
        book.setBookChapterName(chapterName);
        book.setBookTimestamp(System.currentTimeMillis());
    }

    /**
     * Writes the book's reading position into its shelf entry, so the shelf shows it.
     */
    public void updateUi() {
        if (stopped || !isStarted()) {
            return;
        }
        bookDbProvider.updateBook(book).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean updated) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Puts the book on the shelf (its shelf entry in the database); the callback gets whether it
     * is there now.
     */
    public void requestAddToShelf(final TaskCallback<Boolean> callback, boolean sendToServer, String autoShelfFromId) {
        if (isStarted()) {
            callback.onTaskSuccess(true);
            return;
        }
        book.setBookTimestamp(System.currentTimeMillis());
        bookDbProvider.insertBook(sendToServer, book).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean inserted) throws Exception {
                callback.onTaskSuccess(inserted);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onTaskFail(false, 0);
            }
        });
    }

    /**
     * Reads the book's shelf entry: whether it is on the shelf, and its download state.
     */
    public void checkBookState(KMBook book, final TaskCallback<Boolean> callback) {
        bookDbProvider.queryBook(this.book.getBookId()).subscribe(new Consumer<KMBook>() {
            @Override
            public void accept(KMBook shelfBook) throws Exception {
                boolean onShelf = shelfBook != null && shelfBook.getBookId() != null;
                started = onShelf;
                ReaderState.this.book.setBookInBookshelf(onShelf);
                if (onShelf) {
                    ReaderState.this.book.setBookDownloadState(shelfBook.getBookDownloadState());
                }
                callback.onTaskSuccess(onShelf);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                started = false;
                ReaderState.this.book.setBookInBookshelf(false);
                callback.onTaskSuccess(false);
            }
        });
    }

    public void addToShelf() {
        started = true;
        book.setBookInBookshelf(true);
    }

    /**
     * Starts (or joins) the whole-book download behind the link, quietly.
     */
    public void startDownload(String link, TaskCallback<ChapterLoadTask.ChapterLoadResult> callback) {
        if (stopped) {
            return;
        }
        downloadUrl = link;
        downloadCallback = callback;
        ChapterLoadTask.getInstance().startTask(link, newDownloadRequest(), false, false, callback);
    }

    /**
     * Starts (or joins) the whole-book download the user asked for: it reports every result and
     * asks for the success toast.
     */
    public void downloadByLink(String link, TaskCallback<ChapterLoadTask.ChapterLoadResult> callback) {
        if (stopped) {
            return;
        }
        downloadUrl = link;
        downloadCallback = callback;
        ChapterLoadTask.getInstance().startTask(link, newDownloadRequest(), true, true, callback);
    }

    /**
     * Hands the callback the results of the download running for this book; with none running, a
     * book downloaded earlier is reported as finished.
     */
    public void fetchDownloadInfo(TaskCallback<ChapterLoadTask.ChapterLoadResult> callback) {
        downloadCallback = callback;
        ChapterLoadTask.getInstance().resumeTask(downloadUrl, book.getBookId(), callback);
    }

    /**
     * The book's download state changed on the device (ChapterLoadTask stored it already): the
     * open book takes it.
     */
    public void cacheChapter(int bookDownloadState) {
        book.setBookDownloadState(bookDownloadState);
    }

    /**
     * The reader came back: a download started earlier reports to its callback again.
     */
    public void onResume() {
        stopped = false;
        if (downloadCallback != null && downloadUrl.length() > 0) {
            ChapterLoadTask.getInstance().resumeTask(downloadUrl, book.getBookId(), downloadCallback);
        }
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stopped = true;
        downloadCallback = null;
    }

    public DownloadRequest newDownloadRequest() {
        return new DownloadRequest(book.getBookId(), book.getBookType(), book.getBookDownloadState());
    }

    /**
     * The directory the book's chapter files are downloaded into.
     */
    public String getBookDirectory() {
        return BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()) + book.getBookId();
    }
}
