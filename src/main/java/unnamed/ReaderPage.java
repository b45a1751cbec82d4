package unnamed;

import android.graphics.Point;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * One page of the reader's page cache: the chapter it belongs to, where its text is laid out
 * from and, once built, its laid-out content. ChapterPageManager moves it through its states and
 * builds it on a worker thread; the page views read it through PageWrapper.
 * <p>
 * The build type says how the cursor is used: TYPE_FORWARD lays the page out from the cursor
 * onwards, TYPE_POSITION is the first page of an open and starts at the saved start position,
 * TYPE_BACKWARD lays out the page that ends at the cursor.
 */
public class ReaderPage {

    /**
     * Waiting for its chapter's text.
     */
    public static final int STATUS_NONE = 0;
    /**
     * Being laid out.
     */
    public static final int STATUS_LOADING = 1;
    /**
     * Laid out: its content is at hand.
     */
    public static final int STATUS_DONE = 2;
    /**
     * The chapter or the layout failed; error code and message tell why.
     */
    public static final int STATUS_ERROR = 3;
    /**
     * Before the first or after the last chapter: no page there.
     */
    public static final int STATUS_END = 4;

    public static final int TYPE_FORWARD = 0;
    public static final int TYPE_POSITION = 1;
    public static final int TYPE_BACKWARD = 2;

    private final KMBook book;
    private KMChapter chapter;
    private int chapterIndex;

    private int status = STATUS_NONE;
    private int type = TYPE_FORWARD;
    /**
     * The cursor the page is laid out from (forward) or up to (backward); null to start at the
     * chapter's start (forward) or end (backward).
     */
    private ZLTextWordCursor position;
    /**
     * A saved reading position the first page opens at.
     */
    private ZLTextFixedPosition startPosition;

    private volatile PageContent content;
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    private Disposable disposable;

    private int errorCode;
    private String errorMessage;

    private boolean hasBookmark;
    private final List<Bookmark> bookmarks = new ArrayList<>();
    /**
     * Counts the changes of what the page shows (a bookmark added or removed...), so a drawn
     * bitmap of an older state can be told apart.
     */
    private int version;

    public ReaderPage(KMChapter chapter, int chapterIndex, KMBook book) {
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
        this.book = book;
    }

    public KMBook getBook() {
        return book;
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

    /**
     * The index of the chapter the page belongs to.
     */
    public int getIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getStatus() {
        return status;
    }

    public int getState() {
        return status;
    }

    /**
     * The page's state as the page list reads it: 2 laid out, 3 failed, 4 no page there.
     */
    public int getPageType() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets where the page is laid out from and how. The cursor is copied: it is usually the live
     * end (or start) cursor of the neighbouring page.
     */
    public void setCursor(ZLTextWordCursor cursor, int type) {
        this.position = cursor == null ? null : new ZLTextWordCursor(cursor);
        this.type = type;
    }

    public ZLTextWordCursor getPosition() {
        return position;
    }

    /**
     * A cursor in the page's text: its start once laid out, else the cursor it is laid out from.
     */
    public ZLTextWordCursor getCursor() {
        ZLTextWordCursor start = getStartCursor();
        return start != null ? start : position;
    }

    /**
     * Opens the page at a saved reading position; the cursor is found when the page is built.
     */
    public void restorePosition(ZLTextFixedPosition position) {
        this.startPosition = position;
        this.position = null;
    }

    /**
     * Where the page starts: the start of its laid-out text, else the saved position it opens at.
     */
    public ZLTextFixedPosition getStartPosition() {
        ZLTextWordCursor start = getStartCursor();
        if (start != null && !start.isNull()) {
            return new ZLTextFixedPosition(start);
        }
        return startPosition;
    }

    /**
     * Where the page's laid-out text ends; null before it is built.
     */
    public ZLTextPosition getEndPosition() {
        ZLTextWordCursor end = getEndCursor();
        return end != null && !end.isNull() ? new ZLTextFixedPosition(end) : null;
    }

    public ZLTextWordCursor getStartCursor() {
        PageContent c = content;
        return c != null ? c.getStartCursor() : null;
    }

    public ZLTextWordCursor getEndCursor() {
        PageContent c = content;
        return c != null ? c.getEndCursor() : null;
    }

    /**
     * Takes the built content: the page is laid out.
     */
    public void setPage(PageContent content) {
        this.content = content;
        this.status = STATUS_DONE;
        this.errorCode = 0;
        this.errorMessage = null;
        this.disposable = null;
        version++;
    }

    public PageContent getContent() {
        return content;
    }

    public PageContent getPageContent() {
        return content;
    }

    public PageContent getPageLayout() {
        return content;
    }

    public TextPage getTextPage() {
        PageContent c = content;
        return c != null ? c.getTextPage() : null;
    }

    /**
     * Top left of the page's text.
     */
    public Point getStartPoint() {
        PageContent c = content;
        return c != null ? c.getStartPoint() : null;
    }

    /**
     * Bottom of the page's last line: the room below it is free.
     */
    public Point getEndPoint() {
        PageContent c = content;
        return c != null ? c.getEndPoint() : null;
    }

    /**
     * Where the text area begins on the page: left and top margins.
     */
    public Point getOffsetPoint() {
        PageContent c = content;
        return c != null ? c.getOffsetPoint() : null;
    }

    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.status = STATUS_ERROR;
        this.disposable = null;
        version++;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Set to true to stop the build running for the page.
     */
    public AtomicBoolean getLoadingFlag() {
        return loadingFlag;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    /**
     * Whether the page has to be set up again before it can be shown: it stands for no page, was
     * reset (a jump or a new layout) or lost its chapter.
     */
    public boolean needsRebuild() {
        return status == STATUS_NONE || status == STATUS_END || chapter == null;
    }

    /**
     * Stops a running build and makes the page ready to be built anew from its cursor.
     */
    public void prepare() {
        cancelBuild();
        content = null;
        status = STATUS_NONE;
        errorCode = 0;
        errorMessage = null;
        version++;
    }

    /**
     * Drops what the page showed and where it started; its chapter stays until set anew.
     */
    public void reset() {
        prepare();
        position = null;
        startPosition = null;
        type = TYPE_FORWARD;
        hasBookmark = false;
        bookmarks.clear();
    }

    /**
     * The page left the cache.
     */
    public void release() {
        reset();
        chapter = null;
    }

    private void cancelBuild() {
        loadingFlag.set(true);
        loadingFlag = new AtomicBoolean(false);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    public boolean hasBookmark() {
        return hasBookmark;
    }

    /**
     * A plain (type 0) bookmark lies on the page.
     */
    public boolean hasNormalBookmark() {
        return hasBookmark;
    }

    public void setHasBookmark(boolean hasBookmark) {
        this.hasBookmark = hasBookmark;
    }

    /**
     * The underlines (type 1 bookmarks) that cross the page.
     */
    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * What the page shows changed: a drawn bitmap of it is out of date.
     */
    public void invalidate() {
        version++;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ReaderPage{chapter=" + chapterIndex + ", status=" + status + ", type=" + type
                + ", start=" + getStartPosition() + ", end=" + getEndPosition() + '}';
    }
}
