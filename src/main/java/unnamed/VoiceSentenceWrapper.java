/*
 * Carries the state of one read-aloud sentence: book, chapter, chapter index, the text slice with
 * its cursors, a status code, error details and the disposable of its pending work. Setting status
 * 2, 3 or 4 posts this object as a Runnable to the main thread, where the weakly held callback
 * receives onSentenceReady. cancel stops pending work and drops the slice. reset returns every
 * field that isIdle checks to its idle value, so the object can be reused.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * 朗读句子的包装类
 */
public class VoiceSentenceWrapper implements Runnable {
    private StringSlice stringSlice;
    /**
     * -1 means no cursor is set. With 2, getStartCursor falls back to cursor, and with 0,
     * getEndCursor does.
     */
    private int cursorStatus = -1;
    private int chapterIndex;//当前章节的下标
    private KMChapter chapter; // 当前章节
    private KMBook book;// 当前所在的书籍

    /**
     * Held weakly, so this wrapper does not keep the callback alive. getCallback returns null once
     * the callback has been collected or cleared.
     */
    private WeakReference<VoiceSentenceCallback> callback = null; // 弱引用
    private Disposable disposable;
    /**
     * Set to true only when a live disposable is disposed. cancelAndReset swaps in a new object,
     * so code still holding the old one keeps seeing true.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false); // 是否取消
    /**
     * One main-thread handler, shared by every wrapper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private int status;
    private int chapterTime;
    private int errorCode = 0;
    private String errorMessage;
    private ZLTextFixedPosition fixedPosition;

    private ZLTextWordCursor cursor;


    public VoiceSentenceWrapper(KMChapter chapter, int chapterIndex, KMBook book) {
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
        this.book = book;
    }

    public void setCursor(ZLTextWordCursor mCursor, int cursorStatus) {
        this.cursor = mCursor;
        setCursorStatus(cursorStatus);
    }

    public int getCursorStatus() {
        return cursorStatus;
    }

    /**
     * Stores the error, then sets status 3, which posts the callback.
     */
    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        setStatus(3);
    }

    public void setChapter(KMChapter mChapter) {
        this.chapter = mChapter;
        // A chapter whose id is "COVER" gets status 2 at once, which posts the callback. The
        // argument must be non-null.
        if (mChapter.getChapterId().equals("COVER")) {
            setStatus(2);
        }
    }

    public void setStatus(int status) {
        this.status = status;
        // 状态 2、3、4 时通知回调
        if (status == 2 ||
                status == 3 ||
                status == 4) {
            // Status values other than 2, 3 and 4, including the 0 set by cancel, update the field
            // without notifying anyone.
            postToMainHandler();
        }
    }

    public int getSliceIndex() {
        // Without a slice, both the index and the count are -1.
        return stringSlice != null ? stringSlice.getIndex() : -1;
    }

    public int getSliceCount() {
        return stringSlice != null ? stringSlice.getCount() : -1;
    }

    public int getStatus() {
        return status;
    }

    public ZLTextFixedPosition getFixedPosition() {
        return fixedPosition;
    }

    public void setFixedPosition(ZLTextFixedPosition fixedPosition) {
        this.fixedPosition = fixedPosition;
    }

    public VoiceSentenceCallback getCallback() {
        return callback != null ? callback.get() : null;
    }

    public AtomicBoolean getCancelled() {
        return cancelled;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        // Never returns null. A missing message becomes "".
        return errorMessage == null ? "" : errorMessage;
    }


    public int getChapterTime() {
        return chapterTime;
    }

    public void setChapterTime(int chapterTime) {
        this.chapterTime = chapterTime;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void attachStringSlice(StringSlice stringSlice) {
        this.stringSlice = stringSlice;
        // chapter must be set before this call. After reset it is null, so setChapter must come
        // first.
        this.stringSlice.setChapterId(chapter.getChapterId());
        setStatus(2);
    }

    public void cancel() {
        // Work is disposed and flagged as cancelled only while it is still live. The slice is
        // cleared and status set to 0 in every case.
        if (disposable != null && !disposable.isDisposed()) {
            cancelled.set(true);
            disposable.dispose();
            disposable = null;
        }
        stringSlice = null;
        setStatus(0);
    }

    /**
     * 下一句开始的游标位置（本句的结束位置）
     *
     * @return 下一句开始的游标位置
     */
    public ZLTextWordCursor getStartCursor() {
        // Uses the attached slice only while status is 2. Otherwise it falls back to cursor when
        // cursorStatus is 2, and returns null if neither holds.
        if (stringSlice != null && status == 2) {
            return stringSlice.getEndCursor();
        }

        if (cursorStatus == 2) {
            return cursor;
        }
        return null;
    }

    /**
     * 上一句结束的游标位置（本句的开始位置）
     *
     * @return 上一句结束的游标位置
     */
    public ZLTextWordCursor getEndCursor() {
        if (stringSlice != null && status == 2) {
            return stringSlice.getStartCursor();
        }

        // Mirrors getStartCursor, except the fallback to cursor needs cursorStatus 0.
        if (cursorStatus == 0) {
            return cursor;
        }

        return null;
    }

    @Override
    public void run() {
        // Runs on the main thread. It reads the callback at that moment, so a callback cleared or
        // collected after posting receives nothing.
        VoiceSentenceCallback voiceSentenceCallback = getCallback();
        if (voiceSentenceCallback != null) {
            voiceSentenceCallback.onSentenceReady(this);
        }
    }

    public KMBook getBook() {
        return book;
    }

    /**
     * 抛到主线程处理
     */
    public void postToMainHandler() {
        // Removing any pending post first means several status changes before the main thread runs
        // produce one callback, which then sees the latest state.
        mainHandler.removeCallbacks(this);
        mainHandler.post(this);
    }

    /**
     * 重置所有状态
     */
    public void reset() {
        // After reset, isIdle is true. chapterTime becomes -1, unlike the constructor, which
        // leaves it 0. book and callback are kept.
        cancelAndReset();
        status = 0;
        chapter = null;
        chapterIndex = -1;
        errorCode = 0;
        errorMessage = null;
        stringSlice = null;
        cursor = null;
        cursorStatus = -1;
        fixedPosition = null;
        chapterTime = -1;
    }

    public void cancelAndReset() {
        cancel();
        // The old flag object is replaced rather than set to false, so a cancelled task still
        // holding it cannot be revived.
        cancelled = new AtomicBoolean(false);
        status = 0;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setCursorStatus(int cursorStatus) {
        this.cursorStatus = cursorStatus;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public void setBook(KMBook book) {
        this.book = book;
    }

    public void setCallback(VoiceSentenceCallback callback) {
        // Passing null clears the callback, the same as clearCallback.
        this.callback = callback != null ? new WeakReference<>(callback) : null;
    }

    public StringSlice getStringSlice() {
        return stringSlice;
    }

    public KMChapter getChapter() {
        return chapter;
    }

    public ZLTextWordCursor getCursor() {
        return cursor;
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public void clearCallback() {
        callback = null;
    }

    @Override
    public String toString() {
        return "VoiceSentenceWrapper{" +
                "stringSlice=" + stringSlice +
                ", cursorStatus=" + cursorStatus +
                ", chapterIndex=" + chapterIndex +
                ", kmChapter=" + chapter +
                ", kmBook=" + book +
                ", mCallback=" + callback +
                ", disposable=" + disposable +
                ", cancel=" + cancelled +
                ", status=" + status +
                ", chapterTime=" + chapterTime +
                '}';
    }

    public boolean isFinished() {
        return status == 4;
    }

    public boolean isIdle() {
        // True only when chapter is null, chapterIndex is -1, there is no slice and status is 0. A
        // wrapper built by the constructor is not idle until reset.
        return chapter == null && chapterIndex == -1 && stringSlice == null && status == 0;
    }

    public interface VoiceSentenceCallback {
        void onSentenceReady(VoiceSentenceWrapper wrapper);
    }

}
