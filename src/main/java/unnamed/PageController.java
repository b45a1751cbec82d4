package unnamed;

import android.graphics.Point;
import android.text.TextUtils;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.newreader.test.TestReaderActivity;
import com.torlebex.newreader.test.TestReaderView;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.List;

import org.geometerplus.fbreader.book.BooksDBWrapper;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * The page driver of the reader's test screen (TestReaderActivity): it opens a book on the
 * reader's own page factory, without the reader's window, as the reader does (the chapter list,
 * then the book's chapter and position once the page view has its size), and hands the screen the
 * page before or after the one it shows.
 */
public class PageController {

    public final TestReaderActivity activity;
    public FBReaderApp readerApp;
    public PageFactory pageFactory;
    /**
     * The book was opened at its chapter; later chapter lists only update the chapters.
     */
    public boolean opened;

    public PageController(TestReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the book where it was left (its chapter id and offsets). The source it was opened from
     * changes nothing here.
     */
    public void openBook(final KMBook book, int openSource) {
        readerApp = new FBReaderApp(null, new BooksDBWrapper(activity));
        pageFactory = new PageFactory(book, readerApp);
        readerApp.setPageFactory(pageFactory);
        new ChapterLoader(book).loadChapterList(true, book.getBookChapterId(), book.getBookId(), book.getBookType(),
                new TaskCallback<BookDataSource>() {
                    @Override
                    public void onTaskSuccess(BookDataSource result) {
                        onChaptersLoaded(book, result.getChapters());
                    }

                    @Override
                    public void onTaskFail(BookDataSource result, int errorCode) {
                        if (!opened) {
                            SetToast.setToastStrShort(activity, "获取章节失败[" + errorCode + "]");
                        }
                    }
                });
    }

    public final void onChaptersLoaded(KMBook book, List<KMChapter> chapters) {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        pageFactory.setChapters(chapters);
        if (opened) {
            return;
        }
        opened = true;
        final int chapterIndex = openIndex(book, chapters);
        final int paragraphIndex = ReaderUtil.parseIntOrDefault(book.getParagraphIndex(), 0);
        final int elementIndex = ReaderUtil.parseIntOrDefault(book.getElementIndex(), 0);
        final int charIndex = ReaderUtil.parseIntOrDefault(book.getCharIndex(), 0);
        // Run again on each size change of the page view: the pages are laid out anew for it, at
        // the page shown; only the first run goes to the book's position.
        Runnable openTask = new Runnable() {
            @Override
            public void run() {
                Point size = activity.getPageSize();
                pageFactory.onSizeChanged(size.x, size.y);
                if (pageFactory.getCurrentPosition() == Integer.MIN_VALUE) {
                    pageFactory.gotoPosition(chapterIndex, paragraphIndex, elementIndex, charIndex);
                } else {
                    pageFactory.refillIfNeeded();
                }
                int position = pageFactory.getCurrentPosition();
                showPage(pageFactory.getOrCreatePage(position == Integer.MIN_VALUE ? 0 : position));
            }
        };
        activity.setRunnable(openTask);
        if (activity.isLayout()) {
            openTask.run();
        }
    }

    /**
     * The book's chapter; without one (or at the cover of a book that has more) its first chapter.
     */
    public static int openIndex(KMBook book, List<KMChapter> chapters) {
        int index = 0;
        String chapterId = book.getBookChapterId();
        for (int i = 0; i < chapters.size() && !TextUtils.isEmpty(chapterId); i++) {
            if (chapterId.equals(chapters.get(i).getChapterId())) {
                index = i;
                break;
            }
        }
        if (index == 0 && !"1".equals(book.getBookType()) && chapters.size() > 1) {
            return 1;
        }
        return index;
    }

    /**
     * The page after (or before) the one shown, which becomes the one shown; null at the book's
     * end (or start).
     */
    public PageWrapper getAdjacentPage(boolean isNext) {
        if (pageFactory == null || pageFactory.getCurrentPosition() == Integer.MIN_VALUE) {
            return null;
        }
        int direction = isNext ? 1 : -1;
        PageWrapper page = pageFactory.getOrCreatePage(pageFactory.getCurrentPosition() + direction);
        if (page != null) {
            pageFactory.turnPage(direction);
        }
        return page;
    }

    /**
     * Shows the page in the screen's page view, which draws it again whenever its bitmap is drawn.
     */
    public void showPage(PageWrapper pageWrapper) {
        TestReaderView view = activity.contentView;
        view.page = pageWrapper;
        if (pageWrapper != null) {
            pageWrapper.setPageListener(view.pageListener);
        }
        view.invalidate();
    }
}
