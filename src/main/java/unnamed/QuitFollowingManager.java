/*
 * Decides whether the leaving-reader prompt about reaching a serial's latest chapter is due, and
 * remembers the reader and book for that prompt. shouldShowFollowingLatest comes first. When it
 * answers true, it has already recorded the book in its own SharedPreferences file and kept the
 * reader, which exitReader later uses to leave and then drops.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlebex.qmservice.reader.entity.KMBook;

import org.geometerplus.android.fbreader.FBReader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 退出阅读时的“已追到最新章节”提示
 * <p>
 * Shown once per book, when the user leaves a serial book (not finished) while reading its
 * latest chapter. It keeps the reader and the book that the prompt is about.
 */
public class QuitFollowingManager {
    public static final String SP_NAME = "quit_following_latest";
    /**
     * Weak, so the singleton does not keep a closed reader alive.
     */
    public WeakReference<FBReader> readerRef;
    public String bookId;
    public String bookName;

    public static QuitFollowingManager getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final QuitFollowingManager INSTANCE = new QuitFollowingManager();
    }

    /**
     * 是否显示追更提示：连载书、读到最新一章、该书未提示过
     */
    public boolean shouldShowFollowingLatest(FBReader reader) {
        if (reader == null) {
            return false;
        }
        KMBook book = reader.getBaseBook();
        if (book == null || book.getBookId() == null || book.getBookOverType() == 1) {
            return false;
        }
        List<?> chapters = reader.getChapters();
        // Only the last entry of the chapter list counts as the latest chapter: with 10 chapters,
        // the current index must be 9.
        if (chapters == null || chapters.isEmpty() || reader.getCurrentChapterIndex() != chapters.size() - 1) {
            return false;
        }
        SharedPreferences sp = reader.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(book.getBookId(), false)) {
            return false;
        }
        // The book is marked as soon as this answers true, before any prompt is shown, so a second
        // call for the same book answers false.
        sp.edit().putBoolean(book.getBookId(), true).apply();
        readerRef = new WeakReference<>(reader);
        bookId = book.getBookId();
        bookName = book.getBookName();
        return true;
    }

    public String getBookName() {
        return bookName;
    }

    /**
     * 离开阅读器
     */
    public void exitReader() {
        FBReader reader = readerRef != null ? readerRef.get() : null;
        if (reader != null && !reader.isFinishing()) {
            reader.setExitSwichLayout();
        }
        readerRef = null;
    }
}
