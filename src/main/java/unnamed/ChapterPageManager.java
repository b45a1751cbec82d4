/*
 * Keeps a sliding window of reader pages around the current page index, stored by integer slot in
 * a size-limited page data source, and builds neighbouring pages chapter by chapter.
 * ensureCurrentPage creates or rebuilds the page at pageIndex, then fillForward and fillBackward
 * walk outward from it, starting each neighbour from the current page's end or start cursor and
 * crossing into the next or previous chapter at text boundaries. Pages whose chapter model is not
 * ready register this manager as a model listener. onChapterModelLoaded then renders them on a
 * two-thread executor through loadPageAsync and delivers results on the main thread, which starts
 * another fill. Page turns in isPageVisible move pageIndex and repeat the cycle, while
 * progressPosition holds a pending restore position until ensureCurrentPage consumes it.
 */
package unnamed;

import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.DBHandle;
import org.geometerplus.fbreader.util.ReaderThreadFactory;
import org.geometerplus.zlibrary.text.model.CachedCharStorageException;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;

/**
 * 按章节管理Page缓存的管理器。
 */
public class ChapterPageManager implements ReaderPageManager, ChapterBookModelWrapper.ChapterModelListener {
    public static String TAG = "PageManager";
    /**
     * Replaced as a whole by addChapters; the chapter index stored on each page is a position in
     * this list.
     */
    public List<KMChapter> chapters;
    /**
     * -1 means no chapter is open, and ensureCurrentPage does nothing until this lies inside the
     * chapter list.
     */
    public int chapterIndex = -1;
    /**
     * 当前 page index
     */
    public int pageIndex = 1;
    /**
     * Stays -1 until setRange supplies the view size, which loadPageAsync passes to the page
     * builder.
     */
    public int viewHeight = -1;
    public int viewWidth = -1;
    /**
     * Position to restore on the current page the next time it is rebuilt; ensureCurrentPage
     * clears it after use, and null means the page starts at the chapter start.
     */
    public ZLTextFixedPosition progressPosition;
    /**
     * 当前page之前和之后的page缓存数量
     */
    public int cacheBefore = 0;
    /**
     * The cached window runs from pageIndex - cacheBefore to pageIndex + cacheAfter; with
     * pageIndex 1 that is slots -1 through 4, six pages, which matches cacheCapacity (2 + 1 + 3).
     */
    public int cacheAfter = 0;
    public ChapterModelCache<ChapterBookModelWrapper> chapterModelCache;
    /**
     * Renders pages off the main thread with two threads and a queue of six tasks; when the queue
     * is full, DiscardOldestPolicy drops the oldest queued render.
     */
    public ThreadPoolExecutor executor;
    public KMBook book;
    public DBHandle dbHandle;
    public ParagraphEndPlugin paraEndPlugin;

    /**
     * Declared final, so setPosition can resize the data source but never changes this value.
     */
    public final int cacheCapacity = 6;
    public PageDataSource<ReaderPage> pageCache;
    public boolean debug = ReaderApplicationLike.isDebug();

    /**
     * When book is null, only the chapter list is created; the caches, executor and window sizes
     * are left unset.
     */
    public ChapterPageManager(KMBook book, DBHandle dbHandle) {
        this.chapters = new ArrayList<>();
        if (book != null) {
            this.book = book;
            this.dbHandle = dbHandle;

            pageCache = new PageDataSource<ReaderPage>(cacheCapacity) {
                @Override
                public void entryRemoved(int key, ReaderPage value) {

                    // Releases the removed page only when no page is stored under its key any
                    // more.
                    if (ChapterPageManager.this.pageCache.get(key) == null) {
                        value.release();
                    }
                }

                @Override
                public int getMaxSize() {
                    // The data source reads its limit through getCacheCapacity, so the limit
                    // follows that method.
                    return ChapterPageManager.this.getCacheCapacity();
                }

                @Override
                public float getLoadFactor() {
                    return 0.66666667f;
                }
            };
            chapterModelCache = ChapterModelLoader.create(book, false);
            chapterModelCache.setPreloadCount(3);


            // Core and maximum size are both 2; threads beyond the core size time out after 10
            // seconds.
            executor = new ThreadPoolExecutor(2, 2, 10,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<>(cacheCapacity), new ReaderThreadFactory("net_page_manager"),
                    new ThreadPoolExecutor.DiscardOldestPolicy());

            // Two pages behind and three ahead, plus the current page, fill the six-page capacity.
            cacheBefore = 2;
            cacheAfter = 3;
        }
    }

    /**
     * 收集当前页书签
     */
    public void collectBookmarks(ReaderPage page, PageContent content) {
        if (content != null) {
            try {
                // Only bookmarks of this page's chapter are checked; a chapter with no entry gives
                // an empty list, so the loop does nothing.
                List<Bookmark> bookmarks = dbHandle.getBookmarkListMap().getOrDefault(page.getChapter().getChapterId(), Collections.emptyList());
                for (Bookmark bookmark : bookmarks) {
                    // Type 0 marks a single point: the page is flagged when the point lies in
                    // [start, end), and the char index is ignored in the comparison.
                    if (bookmark.getMarkType() == 0) {

                        if (content.getStartPosition()
                                .compareToIgnoreChar(bookmark) <= 0 &&
                                content.getEndPosition()
                                        .compareToIgnoreChar(bookmark) > 0) {
                            page.setHasBookmark(true);
                        }
                    } else if (1 == bookmark.getMarkType()) {
                        // Type 1 is a range from the bookmark to getEnd(), added when the page
                        // start lies inside it, the page end lies inside it, or the page covers it
                        // whole. For a page spanning 10..20 and a range 15..30, the end 20 is
                        // above 15 and at most 30, so the bookmark is added. This branch fills the
                        // list but does not set the flag.
                        if ((content.getStartPosition()
                                .compareTo(bookmark) >= 0 && content.getStartPosition()
                                .compareTo(bookmark
                                        .getEnd()) < 0) ||
                                (content.getEndPosition()
                                        .compareTo(
                                                bookmark
                                        ) > 0 &&
                                        content.getEndPosition()
                                                .compareTo(bookmark.getEnd()) <= 0) ||
                                (content.getStartPosition()
                                        .compareTo(
                                                bookmark
                                        ) <= 0 &&
                                        content.getEndPosition()
                                                .compareTo(bookmark.getEnd()) >= 0)) {
                            page.getBookmarks()
                                    .add(bookmark);
                        }
                    }
                }
                // Returns here so flags set in the loop survive; null content or an exception
                // falls through and clears the flag.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        page.setHasBookmark(false);
    }

    /**
     * 判断当前positon是不是在page上
     */
    public final boolean isPositionInPage(PageContent content, ZLTextFixedPosition position) {
        // A null position is treated as the text origin (0,0,0).
        if (position == null) {
            position = new ZLTextFixedPosition(0, 0, 0);
        }
        try {
            ZLTextPosition startPos = content.getStartPosition();

            ZLTextPosition endPos = content.getEndPosition();
            // The range is half-open: a page from 10 to 20 contains 10 but not 20, which belongs
            // to the next page.
            return startPos.compareTo(position) <= 0 && endPos.compareTo(position) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public PageContent createPage(final ReaderPage page, int width, int height) {
        PageBuilder bp = new PageBuilder();
        bp.setParaEndPlugin(paraEndPlugin);

        // Type 1 uses buildFirstPage; any other type uses buildPage, whose flag is true only for
        // type 0, so type 2 pages (given an end cursor in loadPageAsync) pass false.
        switch (page.getType()) {
            case 1:
                return bp.buildFirstPage(width, height, page.getPosition(), page.getLoadingFlag());
            default:
                return bp.buildPage(width, height, page.getPosition(), page.getType() == 0, page.getLoadingFlag());

        }
    }

    public final void loadPageAsync(final int index, final ReaderPage page, final AtomicBoolean loadingFlag, final ChapterBookModelWrapper model) {
        // A COVER chapter has no model content to lay out, so only the neighbours are filled.
        if ("COVER".equals(page.getChapter().getChapterId())) {
            fillPages(index);
            return;
        }

        // The size is read on the calling thread before the task is queued, so a later setRange
        // does not affect a render already queued.
        final int width = getViewWidth(index);
        final int height = getViewHeight(index);


        // The callable runs on the executor and places the page's cursor by type before building;
        // the resulting disposable is kept on the page.
        page.setDisposable(Observable.fromCallable(() -> {
                    // Type 1 starts at the chapter start; with a saved start position the cursor
                    // is moved there and mode 1 is passed, otherwise mode 0.
                    if (page.getType() == 1) {
                        ZLTextWordCursor startCursor = PageBuilder.createStartCursor(model.getContent());
                        if (page.getStartPosition() != null) {
                            startCursor.moveTo(page.getStartPosition());
                            page.setCursor(startCursor, 1);
                        } else {
                            page.setCursor(startCursor, 0);
                        }
                    } else if (page.getType() == 0) {
                        // Type 0 is set up only when it has no position yet; a page that already
                        // has one keeps its cursor.
                        if (page.getPosition() == null) {//从头开始渲染
                            ZLTextWordCursor startCursor = PageBuilder.createStartCursor(model.getContent());
                            if (page.getStartPosition() != null) {
                                startCursor.moveTo(page.getStartPosition());
                            }
                            page.setCursor(startCursor, 0);
                        }
                    } else if (page.getType() == 2) {
                        // Type 2 without a position starts from the end of the chapter content.
                        if (page.getPosition() == null) {
                            ZLTextWordCursor endCursor = PageBuilder.createEndCursor(model.getContent());
                            page.setCursor(endCursor, 2);
                        }

                    }
                    // A null result is turned into PageBuildException so it reaches onError
                    // instead of onNext.
                    final PageContent content = createPage(page, width, height);
                    if (content != null) {
                        collectBookmarks(page, content);
                    } else {
                        throw new PageBuildException();
                    }
                    return content;
                }).subscribeOn(Schedulers.from(executor))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<PageContent>() {
                            @Override
                            public void onNext(PageContent content) {
                                if (debug) {
                                    LogCat.d(TAG, "page 成功回调");
                                }

                                // Runs on the main thread; storing the content before filling lets
                                // the neighbours read this page's cursors.
                                page.setPage(content);
                                fillPagesFor(page);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Error codes: 203002 for a failed build, the storage exception's
                                // own code, or 10000 with the exception message for anything else.
                                if (e instanceof PageBuildException) {
                                    page.setError(203002, ErrorMessages.messages.get(203002));
                                } else if (e instanceof CachedCharStorageException) {
                                    page.setError(((CachedCharStorageException) e).getCode(), ErrorMessages.messages.get(((CachedCharStorageException) e).getCode()));
                                } else {
                                    page.setError(10000, e.getMessage());
                                }

                                if (debug) {
                                    LogCat.e(TAG, e.toString());
                                    LogCat.d(TAG, "page 失败回调");
                                }
                                // Filling continues after an error too, so neighbours are still
                                // created or marked.
                                fillPagesFor(page);
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }


    /**
     * 根据当前页向后补齐
     */
    public final void fillForward(int index) {
        // Acts only on slots at or after pageIndex whose next slot is still inside the window, and
        // recurses one slot at a time. With pageIndex 1 and a maximum of 4, a call on slot 1 fills
        // 2, 3 and 4, and the call on slot 4 stops because 5 exceeds 4.
        if (index >= pageIndex && (index + 1 <= getMaxPageIndex())) {

            ReaderPage page = pageCache.get(index);
            ZLTextWordCursor pageCursor;
            try {
                // The end cursor can be null before the page is rendered; an exception is handled
                // the same way.
                pageCursor = page.getEndCursor();
            } catch (Exception e) {
                e.printStackTrace();
                pageCursor = null;
            }

            int anIndex = index + 1;
            ReaderPage nxtPage = pageCache.get(anIndex);
            int nxtChapter;
            // With no cursor or one at the end of text, the next slot belongs to the following
            // chapter; otherwise it continues the same chapter.
            if (pageCursor == null || pageCursor.isEndOfText()) {
                nxtChapter = page.getChapterIndex() + 1;
            } else {
                nxtChapter = page.getChapterIndex();
            }


            if (nxtChapter < chapters.size()) {
                if (nxtPage == null) {
                    //如果下一个章节存在，就将其尾部新建
                    nxtPage = ReaderPageFactory.create(chapters.get(nxtChapter), nxtChapter, book);
                    if (pageCursor != null && !pageCursor.isEndOfText()) {
                        nxtPage.setCursor(pageCursor, 0);
                    } else {
                        nxtPage.setCursor(null, 0);
                    }
                    pageCache.put(anIndex, nxtPage);
                    // A listener is registered only when this page has status 2 and the new page
                    // does not; the model callback then renders the new page.
                    if (nxtPage.getStatus() != 2 && page.getStatus() == 2
                            && chapterModelCache.get(nxtChapter) != null) {
                        chapterModelCache.get(nxtChapter).addListener(this);

                    }
                } else {
                    if (pageCursor == null || pageCursor.isEndOfText()) {

                        // The existing next page is kept when it already is the first page of the
                        // next chapter; statuses 0 and 3 re-register for the model callback.
                        if (nxtPage.getChapterIndex() == nxtChapter && nxtPage.getStartCursor() != null && nxtPage.getStartCursor().isStartOfText()) {
                            if (nxtPage.getStatus() == 0 || nxtPage.getStatus() == 3) {
                                if (chapterModelCache.get(nxtChapter) != null) {
                                    chapterModelCache.get(nxtChapter).addListener(this);
                                }
                            } else if (nxtPage.getStatus() == 2) {

                            }
                        } else {

                            // Otherwise the object is reset and pointed at the next chapter; a
                            // COVER chapter gets no cursor and is not prepared.
                            nxtPage.reset();
                            nxtPage.setChapter(chapters.get(nxtChapter));
                            nxtPage.setChapterIndex(nxtChapter);

                            if (!"COVER".equals((nxtPage.getChapter().getChapterId()))) {
                                nxtPage.setCursor(null, 0);
                                nxtPage.prepare();
                                if (page.getStatus() == 2 && chapterModelCache.get(nxtChapter) != null) {
                                    chapterModelCache.get(nxtChapter).addListener(this);
                                }
                            }
                        }
                    } else {

                        // Mid-chapter, the existing next page is kept when it is in the same
                        // chapter and this page's end cursor is at or after its start cursor.
                        if (nxtPage.getChapterIndex() == nxtChapter && nxtPage.getStartCursor() != null && pageCursor.compareTo(nxtPage.getStartCursor()) >= 0) {
                            if (nxtPage.getStatus() == 0 || nxtPage.getStatus() == 3) {
                                if (chapterModelCache.get(nxtChapter) != null) {
                                    chapterModelCache.get(nxtChapter).addListener(this);
                                }
                            } else if (nxtPage.getStatus() == 2) {

                            }
                        } else {
                            // Otherwise it restarts from this page's end cursor; a status 2 page
                            // is not prepared again.
                            nxtPage.reset();
                            nxtPage.setChapter(chapters.get(nxtChapter));
                            nxtPage.setChapterIndex(nxtChapter);

                            nxtPage.setCursor(pageCursor, 0);
                            if (nxtPage.getStatus() != 2) {
                                nxtPage.prepare();
                            }
                            if (page.getStatus() == 2 && chapterModelCache.get(nxtChapter) != null) {
                                chapterModelCache.get(nxtChapter).addListener(this);
                            }
                        }
                    }
                }
                // Recursion stops on its own once the next slot would pass getMaxPageIndex.
                fillForward(anIndex);
            } else {//已经超出了章节范围

                //删除下一页缓存的无效page
                for (int i = anIndex; i <= getMaxPageIndex(); i++) {
                    ReaderPage nxtPage2 = pageCache.get(i);

                    // Past the last chapter, every remaining slot to the window end becomes status
                    // 4 or, if empty, a placeholder page; isPageVisible will not move onto a
                    // status 4 page.
                    if (nxtPage2 != null && nxtPage2.getStatus() != 4) {
                        nxtPage2.reset();
                        nxtPage2.setStatus(4);
                    } else if (nxtPage2 == null) {
                        ReaderPage endPage = ReaderPageFactory.createPlaceholder(book);
                        pageCache.put(i, endPage);
                    }

                }
            }


        }

    }


    /**
     * 找到page在缓存中的位置，并从该位置向前后补齐
     */
    public final void fillPagesFor(ReaderPage page) {
        // Finds the page's slot by identity; if the page is no longer cached, nothing is filled.
        SparseArray arrayMap = pageCache.getMap();
        for (int i = 0; i < arrayMap.size(); i++) {
            if (page == arrayMap.valueAt(i)) {
                int index = arrayMap.keyAt(i);
                fillPages(index);
                break;
            }
        }
    }

    public final void fillPages(int index) {
        // Each direction checks which side of pageIndex the slot is on, so for pageIndex itself
        // both run, while other slots fill only away from the current page.
        fillForward(index);
        fillBackward(index);
    }

    /**
     * 根据当前页向前补齐
     */
    public final void fillBackward(int index) {

        // Mirror of fillForward: acts on slots at or before pageIndex while the previous slot is
        // inside the window. With pageIndex 1 and a minimum of -1, it fills slots 0 and -1.
        if (index <= pageIndex && ((index - 1) >= getMinPageIndex())) {
            ReaderPage page = pageCache.get(index);
            ZLTextWordCursor pageCursor = null;
            try {
                pageCursor = page.getStartCursor();
            } catch (Exception e) {
                e.printStackTrace();
            }

            int anIndex = index - 1;
            ReaderPage prePage = pageCache.get(anIndex);
            int preChapter;
            // At the start of text, the previous slot belongs to the preceding chapter; otherwise
            // it stays in this chapter.
            if (pageCursor == null || pageCursor.isStartOfText()) {
                //等于null的时候认为加载中，需要补充前一章
                preChapter = page.getChapterIndex() - 1;
            } else {
                preChapter = page.getChapterIndex();
            }

            if (preChapter >= 0) {
                if (prePage == null) {
                    // A new previous page ends at this page's start cursor when mid-chapter (mode
                    // 2), otherwise covers the end of the previous chapter.
                    prePage = ReaderPageFactory.create(chapters.get(preChapter), preChapter, book);

                    if (pageCursor != null && !pageCursor.isStartOfText()) {
                        prePage.setCursor(pageCursor, 2);
                    } else {
                        prePage.setCursor(null, 2);
                    }
                    pageCache.put(anIndex, prePage);
                    if (prePage.getStatus() != 2 && page.getStatus() == 2
                            && chapterModelCache.get(preChapter) != null) {
                        chapterModelCache.get(preChapter).addListener(this);//剩下的页由回调加载
                    }
                } else {//前一页已经存在
                    if (pageCursor == null || pageCursor.isStartOfText()) {
                        // The existing previous page is kept when it already ends its chapter's
                        // text or belongs to the COVER chapter. Unlike the forward case,
                        // re-registering here also requires this page to have status 2.
                        if (prePage.getChapterIndex() == preChapter && (prePage.getEndCursor() != null && prePage.getEndCursor().isEndOfText() || "COVER".equals(prePage.getChapter().getChapterId()))) {
                            if (prePage.getStatus() == 0 || prePage.getStatus() == 3) {
                                if (page.getStatus() == 2 && chapterModelCache.get(preChapter) != null) {
                                    chapterModelCache.get(preChapter).addListener(this);
                                }
                            } else if (prePage.getStatus() == 2) {

                            }
                        } else {

                            // Otherwise it is reset and retargeted; COVER chapters get no cursor
                            // and are not prepared.
                            prePage.reset();

                            prePage.setChapter(chapters.get(preChapter));
                            prePage.setChapterIndex(preChapter);
                            if (!"COVER".equals(prePage.getChapter().getChapterId())) {
                                prePage.setCursor(null, 2);
                                prePage.prepare();

                                if (page.getStatus() == 2 && chapterModelCache.get(preChapter) != null) {
                                    chapterModelCache.get(preChapter).addListener(this);
                                }
                            }
                        }
                    } else {

                        // Mid-chapter, the existing previous page is kept when it is in the same
                        // chapter and this page's start cursor is at or before its end cursor.
                        if (prePage.getChapterIndex() == preChapter && prePage.getEndCursor() != null && pageCursor.compareTo(prePage.getEndCursor()) <= 0) {

                            if (prePage.getStatus() == 0 || prePage.getStatus() == 3) {
                                if (page.getStatus() == 2 && chapterModelCache.get(preChapter) != null) {
                                    chapterModelCache.get(preChapter).addListener(this);
                                }
                            } else if (prePage.getStatus() == 2) {

                            }
                        } else {
                            // Otherwise it restarts so that it ends at this page's start cursor.
                            prePage.reset();
                            prePage.setChapter(chapters.get(preChapter));
                            prePage.setChapterIndex(preChapter);

                            prePage.setCursor(pageCursor, 2);
                            if (prePage.getStatus() != 2) {
                                prePage.prepare();
                            }
                            if (page.getStatus() == 2 && chapterModelCache.get(preChapter) != null) {
                                chapterModelCache.get(preChapter).addListener(this);
                            }
                        }
                    }
                }
                fillBackward(anIndex);
            } else {
                //已经超出了章节范围，标记前面缓存的page为结束
                for (int i = anIndex; i >= getMinPageIndex(); i--) {
                    ReaderPage prePage2 = pageCache.get(i);
                    // Before the first chapter, slots down to the window start are marked status 4
                    // or filled with placeholders, which stops backward page turns.
                    if (prePage2 != null && prePage2.getStatus() != 4) {
                        prePage2.reset();
                        prePage2.setStatus(4);
                    } else if (prePage2 == null) {
                        ReaderPage endPage = ReaderPageFactory.createPlaceholder(book);

                        pageCache.put(i, endPage);

                    }

                }
            }
        }
    }

    public void invalidatePages() {
        // Pages are reset in place and stay in their slots.
        for (int i = getMinPageIndex(); i <= getMaxPageIndex(); i++) {
            ReaderPage page = pageCache.get(i);
            if (page != null) {
                page.reset();
            }
        }
    }

    /**
     * 确保当前页已创建，并补齐前后缓存页
     */
    public final void ensureCurrentPage() {
        // Nothing happens until a chapter inside the list is selected.
        if (chapterIndex < chapters.size() && chapterIndex > -1) {
            ReaderPage page = pageCache.get(pageIndex);
            // A page that needs rebuilding is reused as an object and retargeted to the current
            // chapter.
            if (page == null || page.needsRebuild()) {
                if (page == null) {
                    page = ReaderPageFactory.create(chapters.get(chapterIndex), chapterIndex, book);
                } else {

                    page.setChapterIndex(chapterIndex);
                    page.setChapter(chapters.get(chapterIndex));
                }
                // A pending progress position is applied once, then cleared so later rebuilds
                // start from the cursor; the page becomes type 0.
                if (progressPosition != null) {
                    page.restorePosition(this.progressPosition);
                    this.progressPosition = null;
                    page.setType(0);
                } else {
                    page.setCursor(null, 0);
                }

                if (debug) {
                    LogCat.d(TAG, pageIndex + "   缓存新的page");
                }
                pageCache.put(pageIndex, page);

            }
            // After filling, the current page registers for its chapter model when its status is 0
            // or 3, so onChapterModelLoaded renders it.
            fillPages(pageIndex);
            ReaderPage cachePage = pageCache.get(pageIndex);
            if (cachePage != null) {
                if (cachePage.getStatus() == 0 || cachePage.getStatus() == 3) {
                    chapterModelCache.get(chapterIndex).addListener(this);
                } else if (cachePage.getStatus() == 2) {
                    chapterModelCache.get(chapterIndex);
                }
            }

        }
    }

    public final void reloadChapter(int nextChapter, ZLTextFixedPosition position) {
        // Neither argument is read; the position travels in progressPosition, which setMargins
        // sets before calling this.
        onChapterChanged(nextChapter);
    }


    public final void onChapterChanged(int chapterIndex) {
        // The argument is ignored; the rebuild uses the chapterIndex field, so callers set it
        // first.
        invalidatePages();
        ensureCurrentPage();
    }

    public final void updateProgress() {
        // Takes the current page's start, preferring the live cursor over the stored start
        // position, and also syncs chapterIndex to that page.
        ReaderPage page = getPageAt(0);
        if (page != null) {

            setChapterIndex(page.getChapterIndex());

            if (page.getStartCursor() != null) {
                ZLTextWordCursor pageCursor = page.getStartCursor();
                progressPosition = new ZLTextFixedPosition(pageCursor.getParagraphIndex(), pageCursor.getElementIndex(), pageCursor.getCharIndex());
            } else if (page.getStartPosition() != null) {
                progressPosition = new ZLTextFixedPosition(page.getStartPosition().getParagraphIndex(), page.getStartPosition().getElementIndex(), page.getStartPosition().getCharIndex());
            }
        }
        // If no position was found and none was pending, progress falls back to the origin.
        if (progressPosition == null) {
            progressPosition = new ZLTextFixedPosition(0, 0, 0);
        }
    }

    public final void setChapterIndex(int chapterIndex) {
        // The model cache is only told about real changes of chapter.
        if (chapterIndex != this.chapterIndex) {
            this.chapterIndex = chapterIndex;
            chapterModelCache.setCurrentChapter(chapterIndex);

        }
    }

    @Override
    public boolean addChapters(List<KMChapter> chapters) {
        // Before the list is replaced, the open chapter is found again by id in the new list so
        // its new index is known.
        int openChapterIndex = -1;
        if (this.chapterIndex > -1) {
            KMChapter chapter = this.chapters.get(this.chapterIndex);
            openChapterIndex = findChapterIndex(chapter.getChapterId(), this.chapterIndex, chapters);
        }
        this.chapters.clear();
        this.chapters.addAll(chapters);

        // Chapter indices returned by the model cache have their pages reset through removePages.
        List<Integer> integerList = chapterModelCache.updateChapters(this.chapters);
        boolean needsFilled = false;
        if (integerList != null && !integerList.isEmpty()) {
            Integer[] indices = new Integer[integerList.size()];
            integerList.toArray(indices);
            needsFilled = removePages(indices);
        }

        // When the open chapter moved to another index, the window is reloaded there from the
        // chapter start, since setMargins turns 0,0,0 into no position.
        if (openChapterIndex > -1 && openChapterIndex != chapterIndex) {//这里需要强制刷新
            setMargins(openChapterIndex, 0, 0, 0);
        } else if (this.chapterIndex > -1) {
            ensureCurrentPage();
        }
        return needsFilled;
    }


    /**
     * 触发刷新page
     */
    @Override
    public void refresh() {
        // Progress is cleared first so updateProgress recomputes it from the page now shown rather
        // than keeping an older value.
        PageBuilder.reset();
        progressPosition = null;
        updateProgress();
        invalidatePages();

        if (this.chapterIndex >= 0) {
            // The reader is reloaded at the same spot; a position of 0,0,0 becomes null in
            // setMargins and restarts the chapter.
            setMargins(this.chapterIndex, progressPosition.getParagraphIndex(), progressPosition.getElementIndex(), progressPosition.getCharIndex());
        }
    }


    @Override
    public void clear() {
        clearPages();
        chapterModelCache.clearAll();
    }

    @Override
    public ReaderPageManager setPosition(int cacheCapacity) {
        // Only a positive size different from 6 resizes the data source, and a refill happens only
        // when growing a non-empty cache.
        if (cacheCapacity > 0 && cacheCapacity != this.cacheCapacity) {

            cacheBefore = 2;
            cacheAfter = 3;
            pageCache.resize(cacheCapacity);
            if (cacheCapacity > this.cacheCapacity && pageCache.size() > 0) {  //需要扩大缓存，填充
                ensureCurrentPage();
            }
        }
        return this;
    }

    @Override
    public ReaderPageManager setMargins(int chapterIndex, int paraIndex, int wordIndex, int charIndex) {
        // Chapter indices outside the list are ignored and nothing is reloaded.
        if (chapterIndex < chapters.size() && chapterIndex >= 0) {
            setChapterIndex(chapterIndex);
            // The origin is stored as no position, so the page is built from the chapter start
            // instead of a restore.
            if (paraIndex == 0 && wordIndex == 0 && charIndex == 0) {
                this.progressPosition = null;
            } else {
                this.progressPosition = new ZLTextFixedPosition(paraIndex, wordIndex, charIndex);
            }
            reloadChapter(this.chapterIndex, this.progressPosition);
        }
        return this;
    }


    /**
     * 从缓存中删除指定章节的所有Page
     */
    @Override
    public boolean removePages(Integer... chapterIds) {
        // Progress is taken before any reset so ensureCurrentPage can restore the reading spot
        // afterwards.
        updateProgress();
        boolean needsFilled = false;
        for (int chapterId : chapterIds) {

            // Each value is compared with page chapter indices and used to invalidate that
            // chapter's model.
            chapterModelCache.invalidate(chapterId);
            for (int index = getMinPageIndex(); index <= getMaxPageIndex(); index++) {
                ReaderPage page = pageCache.get(index);
                if (page != null && page.getChapterIndex() == chapterId) {
                    page.reset();

                    // When the current chapter is removed, its saved position is dropped and the
                    // chapter is rebuilt from the start.
                    if (this.chapterIndex == chapterId) {//删除的是当前的chapter
                        this.progressPosition = null;
                    }
                    needsFilled = true;
                }
            }
        }
        if (needsFilled) {
            ensureCurrentPage();
        }
        return needsFilled;
    }

    @Override
    public ZLTextFixedPosition getProgress() {
        // Same lookup as updateProgress but with no state change, returning the origin when
        // nothing is known.
        ReaderPage page = getPageAt(0);
        ZLTextFixedPosition position = null;
        if (page != null) {
            if (page.getStartCursor() != null) {
                ZLTextWordCursor pageCursor = page.getStartCursor();
                position = new ZLTextFixedPosition(pageCursor.getParagraphIndex(), pageCursor.getElementIndex(), pageCursor.getCharIndex());
            } else if (page.getStartPosition() != null) {
                position = new ZLTextFixedPosition(page.getStartPosition().getParagraphIndex(), page.getStartPosition().getElementIndex(), page.getStartPosition().getCharIndex());
            }
        }

        if (position == null) {
            position = new ZLTextFixedPosition(0, 0, 0);
        }
        return position;
    }

    @Override
    public void onChapterModelLoaded(ChapterBookModelWrapper model) {
        int chapterId = model.getChapterIndex();

        // Status 4: every cached page of that chapter not yet at status 1 or 2 is set to 1 before
        // rendering, so a repeated callback does not queue it twice.
        if (model.getStatus() == 4) {//解析成功
            if (debug) {
                LogCat.d(TAG, " model解析成功  " + model.getChapterIndex() + "   ");
            }
            for (int index = getMinPageIndex(); index <= getMaxPageIndex(); index++) {
                ReaderPage page = pageCache.get(index);

                if (page != null && page.getChapterIndex() == chapterId && page.getStatus() != 2 && page.getStatus() != 1) {
                    try {
                        page.setStatus(1);
                        loadPageAsync(index, page, page.getLoadingFlag(), model);
                    } catch (CachedCharStorageException e) {
                        page.setError(e.getCode(), ErrorMessages.messages.get(e.getCode()));
                        fillPagesFor(page);
                    }
                }
            }

        } else if (model.getStatus() == 5) {//解析发生错误

            // Status 5: every page of that chapter gets the model's error and filling continues
            // from it.
            for (int index = getMinPageIndex(); index <= getMaxPageIndex(); index++) {
                ReaderPage page = pageCache.get(index);
                if (page != null && page.getChapterIndex() == chapterId) {
                    page.setError(model.getErrorCode(), model.getErrorMessage());
                    fillPagesFor(page);
                }
            }


        } else if (model.getStatus() == 2) {

            // Status 2: matched by chapter id rather than index, and the model cache is updated
            // once, at the first match.
            for (int index = getMinPageIndex(); index <= getMaxPageIndex(); index++) {
                ReaderPage page = pageCache.get(index);
                if (page != null && (page.getChapter() != null) && model.getChapter().getChapterId().equals(page.getChapter().getChapterId())) {
                    chapterModelCache.update(model);
                    break;
                }
            }
        }

    }


    public int findChapterIndex(String chapterId, int chapterIndex, List<KMChapter> chapters) {
        // Matches by chapter id first.
        for (int i = 0; i < chapters.size(); i++) {
            KMChapter newChapter = chapters.get(i);
            if (newChapter.getChapterId().equals(chapterId)) {
                return i;
            }
        }
        // If the id is missing, the old index minus one is used when the new list is at least that
        // long; for an old index 5 in a list of 10 this gives 4, otherwise 0.
        if (chapters.size() >= chapterIndex && chapterIndex > 0) {
            return chapterIndex - 1;//否则用之前的索引
        }

        return 0;
    }


    public boolean process(int index, PageWrapper page, PageWrapper pageWrapper) {
        // Wires the wrapper to the cached page at index and its neighbour indices, and always
        // returns true.
        ReaderPage contentPage = getPage(index);
        pageWrapper.setIndex(index);
        pageWrapper.setPreviousIndex(index - 1);
        pageWrapper.setNextIndex(index + 1);
        pageWrapper.setReaderPage(contentPage);
        return true;
    }

    @Override
    public boolean isPageVisible(int index) {
        // A positive index turns forward one page, a negative one back one page, and zero does
        // nothing. A turn happens only onto a cached page whose status is not 4; the window is
        // then refilled around the new index, e.g. pageIndex 3 becomes 4 and the window becomes 2
        // to 7.
        if (index > 0) {
            int nextPage = pageIndex + 1;

            ReaderPage page = pageCache.get(nextPage);

            if (debug) {
                LogCat.d(TAG, "后翻页" + nextPage);
            }

            if (page != null && page.getStatus() != 4) {
                if (debug) {
                    LogCat.d(TAG, "可以后翻页" + nextPage);
                }
                this.progressPosition = null;
                this.pageIndex = nextPage;
                setChapterIndex(page.getChapterIndex());
                ensureCurrentPage();
                return true;
            }

        } else if (index < 0) {
            int prePage = pageIndex - 1;

            ReaderPage page = pageCache.get(prePage);

            if (page != null && page.getStatus() != 4) {
                if (debug) {
                    LogCat.d(TAG, "前翻页" + prePage);
                }
                this.progressPosition = null;
                this.pageIndex = prePage;
                setChapterIndex(page.getChapterIndex());
                ensureCurrentPage();
                return true;

            }
        }
        return false;
    }

    @Override
    public void setCurrentPage(int index) {
        // Resets and refills every page of that slot's chapter through removePages.
        ReaderPage readerPage = pageCache.get(index);
        if (readerPage != null) {
            removePages(readerPage.getChapterIndex());
        }
    }

    @Override
    public void jumpToPage(int index) {
        ReaderPage readerPage = getPage(index);
        if (readerPage != null) {
            // Stores the page start in the database, using the live cursor, else the stored start
            // position, else the origin.
            if (readerPage.getStartCursor() != null) {
                ChapterBookModelWrapper model = chapterModelCache.get(readerPage.getChapterIndex());
                if (model != null && model.getContent() != null) {
                    dbHandle.storePosition(new ZLTextFixedPosition(readerPage.getStartCursor()));
                } else {
                    dbHandle.storePosition(new ZLTextFixedPosition(readerPage.getStartCursor()));
                }
            } else if (readerPage.getStartPosition() != null) {
                dbHandle.storePosition(readerPage.getStartPosition());
            } else {
                dbHandle.storePosition(new ZLTextFixedPosition(0, 0, 0));
            }

        } else {
            dbHandle.storePosition(new ZLTextFixedPosition(0, 0, 0));
        }

    }

    @Override
    public ReaderPageManager setRange(int width, int height) {

        // Relayout happens only when the size actually changes, and refresh keeps the current
        // reading spot.
        if (viewHeight != height || viewWidth != width) {
            this.viewHeight = height;
            this.viewWidth = width;
            refresh();
        }
        return this;
    }

    @Override
    public void onDestroy() {
        // Pages and models are cleared before the executor is stopped and the model cache is
        // destroyed.
        clear();
        try {
            executor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        chapterModelCache.onDestroy();
    }

    @Override
    public ReaderPage getPageAt(int index) {
        // The index is relative to pageIndex, so 0 is the current page and -1 the one before.
        ReaderPage page = pageCache.get(index + pageIndex);
        if (debug) {
            LogCat.d(TAG, new StringBuffer("" + (index + pageIndex)).append("   ").append(page == null).toString());
        }
        return page;
    }

    public int getViewHeight(int index) {
        // The index is ignored; every page uses the same view size.
        return viewHeight;
    }

    public int getViewWidth(int index) {
        return viewWidth;
    }

    /**
     * Window bounds move with pageIndex, so pages outside them are left in the data source but no
     * longer filled.
     */
    public final int getMinPageIndex() {
        return pageIndex - cacheBefore;
    }

    public final int getMaxPageIndex() {
        return pageIndex + cacheAfter;
    }

    @Override
    public MutableLiveData<KMChapter> getChapterLiveData() {
        return chapterModelCache.getChapterLiveData();
    }

    @Override
    public int getCurrentIndex() {
        return this.pageIndex;
    }

    @Override
    public PageDataSource<ReaderPage> getPageList() {
        return pageCache;
    }

    @Override
    public ReaderPage getPage(int index) {
        return pageCache.get(index);
    }

    @Override
    public void setListener(ParagraphEndPlugin paraEndPlugin) {
        this.paraEndPlugin = paraEndPlugin;
    }

    @Override
    public int getPageCount() {
        // Counts chapters, not pages.
        return chapters.size();
    }

    public void clearPages() {
        pageCache.clear();

    }

    public int getCacheCapacity() {
        return cacheCapacity;
    }
}
