package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.functions.Consumer;

/**
 * The reading session of the open book: which book, its last chapter read and how long the
 * reader was really read (the screen resumed, not paused, and no listening going on). It also
 * saves the book's reading record.
 */
public class ReaderSession {

    private static final ReaderSession INSTANCE = new ReaderSession();

    public static ReaderSession getInstance() {
        return INSTANCE;
    }

    private String bookId;
    private String lastChapterId;
    private int lastChapterSort;
    private boolean reading;
    private boolean resumed = true;
    private boolean listenPlaying;
    /**
     * Start of the running stretch of reading, 0 when none runs.
     */
    private long stretchStart;
    private long readDuration;

    /**
     * Opens a session for the state's book; what was counted for another book is dropped.
     */
    public synchronized void startSession(ReaderState readerState) {
        KMBook book = readerState == null ? null : readerState.getBook();
        String id = book == null ? null : book.getBookId();
        if (bookId != null && TextUtils.equals(bookId, id)) {
            return;
        }
        resetStats();
        bookId = id;
    }

    /**
     * The book is open and shown: reading time starts to count.
     */
    public synchronized void startReading() {
        reading = true;
        updateStretch();
    }

    /**
     * Notes the chapter read last; a chapter of another book starts that book's session.
     */
    public synchronized void recordChapter(KMChapter chapter, ReaderState readerState) {
        KMBook book = readerState == null ? null : readerState.getBook();
        if (book != null && !TextUtils.equals(bookId, book.getBookId())) {
            startSession(readerState);
        }
        if (chapter != null && !TextUtils.isEmpty(chapter.getChapterId())) {
            lastChapterId = chapter.getChapterId();
            lastChapterSort = chapter.getChapterSort();
        }
    }

    public synchronized void onResume() {
        resumed = true;
        updateStretch();
    }

    public synchronized void onPause() {
        resumed = false;
        updateStretch();
    }

    /**
     * Time spent listening is not reading time.
     */
    public synchronized void setListenPlaying(boolean playing) {
        listenPlaying = playing;
        updateStretch();
    }

    /**
     * Closes the session: the counted time and the last chapter are dropped with it.
     */
    public synchronized void endSession() {
        reading = false;
        resetStats();
        bookId = null;
    }

    /**
     * Milliseconds really read in this session so far.
     */
    public synchronized long getReadDuration() {
        long running = stretchStart > 0 ? SystemClock.elapsedRealtime() - stretchStart : 0;
        return readDuration + running;
    }

    /**
     * Saves (inserts or updates) the book's reading record at its current chapter. The chapter's
     * index is known when that chapter was recorded in this session, else it is stored as 0.
     */
    public void saveBookRecord(KMBook book) {
        if (book == null || TextUtils.isEmpty(book.getBookId())) {
            return;
        }
        int index;
        synchronized (this) {
            index = TextUtils.equals(lastChapterId, book.getBookChapterId()) ? lastChapterSort : 0;
        }
        KMBookRecord bookRecord = new KMBookRecord(book.getBookId(), book.getBookUrlId(), book.getBookType(),
                book.getBookName(), book.getBookAuthor(), book.getBookChapterId(), book.getBookChapterName(), index,
                book.getBookImageLink(), book.getBookTimestamp(), book.getBookPath(), book.getIsAutoBuyNext(),
                book.getBookVersion(), book.getBookCorner(), book.getBookLastChapterId(), book.getFirstCategory(),
                book.getSecondCategory(), book.getContentLabel(), book.getSourceId(), book.getAliasTitle());
        if (book.getReadedTime() != 0) {
            bookRecord.setReadedTime(book.getReadedTime());
        }
        if (!TextUtils.isEmpty(book.getIsAddedShelf())) {
            bookRecord.setIsAddedShelf(book.getIsAddedShelf());
        }
        ReaderDBHelper.getInstance().getKMBookDBProvider().insertOrUpdateBookRecord(bookRecord)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Drops the counted time and the last chapter; a stretch still running starts again now.
     */
    private void resetStats() {
        stretchStart = 0;
        readDuration = 0;
        lastChapterId = null;
        lastChapterSort = 0;
        updateStretch();
    }

    /**
     * Starts or stops the running stretch so that it runs exactly while reading, resumed and not
     * listening.
     */
    private void updateStretch() {
        boolean counting = reading && resumed && !listenPlaying;
        long now = SystemClock.elapsedRealtime();
        if (counting && stretchStart == 0) {
            stretchStart = now;
        } else if (!counting && stretchStart > 0) {
            readDuration += now - stretchStart;
            stretchStart = 0;
        }
    }
}
