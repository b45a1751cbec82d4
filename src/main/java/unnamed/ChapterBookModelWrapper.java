package unnamed;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.fbreader.bookmodel.BookModel;

/**
 * One chapter of a book and its parsed text model, as the chapter caches of the reader and of
 * listening hold it. Its state: 0 new, 3 loading, 4 ready (parsed, or the cover which has nothing
 * to parse), 5 failed. Listeners hear of every change to ready or failed.
 */
public class ChapterBookModelWrapper {

    public static final int STATE_NEW = 0;
    public static final int STATE_LOADING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ERROR = 5;

    private KMBook book;

    private KMChapter chapter;

    private int chapterIndex;

    private volatile int state = STATE_NEW;

    private final AtomicBoolean cancelFlag = new AtomicBoolean(false);

    private volatile BookModel bookModel;

    private Disposable disposable;

    private int errorCode;

    private String errorMessage;

    /**
     * The chapter's length in playing time; -1 until it is worked out.
     */
    private int offset = -1;

    private final List<ChapterModelListener> listeners = new CopyOnWriteArrayList<>();

    public KMBook getBook() {
        return book;
    }

    public void setBook(KMBook book) {
        this.book = book;
    }

    public KMChapter getChapter() {
        return chapter;
    }

    public void setChapter(KMChapter chapter) {
        this.chapter = chapter;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setIndex(int index) {
        this.chapterIndex = index;
    }

    public int getState() {
        return state;
    }

    public int getStatus() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public AtomicBoolean getCancelFlag() {
        return cancelFlag;
    }

    /**
     * The parsed chapter; null for the cover and before the chapter is parsed.
     */
    public BookModel getContent() {
        return bookModel;
    }

    /**
     * The chapter is ready: stores its model (null for the cover) and tells the listeners.
     */
    public void setBookModel(BookModel bookModel) {
        this.bookModel = bookModel;
        this.state = STATE_READY;
        notifyListeners();
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * Stops the running load, if any.
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The chapter could not be parsed: keeps why and tells the listeners.
     */
    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.state = STATE_ERROR;
        notifyListeners();
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * A listener added to a chapter already ready or failed is told at once, as it would have
     * been had it been there before.
     */
    public void addListener(ChapterModelListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            // A listener already waiting asks again after its pages were reset: it is told too.
            if (state == STATE_READY || state == STATE_ERROR) {
                listener.onChapterModelLoaded(this);
            }
        }
    }

    public void notifyListeners() {
        for (ChapterModelListener listener : listeners) {
            listener.onChapterModelLoaded(this);
        }
    }

    /**
     * Told when a chapter becomes ready or fails. The page cache calls it "loaded", the sentence
     * cache "changed"; an implementation overrides the one it knows, and each default passes the
     * call to the other.
     */
    public interface ChapterModelListener {

        default void onChapterModelLoaded(ChapterBookModelWrapper wrapper) {
            onChapterModelChanged(wrapper);
        }

        default void onChapterModelChanged(ChapterBookModelWrapper wrapper) {
            onChapterModelLoaded(wrapper);
        }
    }
}
