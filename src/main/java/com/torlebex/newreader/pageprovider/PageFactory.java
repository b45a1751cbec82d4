/*
 * Keeps a window of reader pages keyed by consecutive positions around the page on screen. Each
 * PageWrapper is filled from its neighbour through fillPage (buildHelper, then pageLayoutHelper),
 * and pageLoader then draws its bitmap; bitmapListener reloads the wrapper whose holder finished.
 * Text comes from the page manager made for the book, and other pages come from the providers put
 * in fixed slots by initProviders. onPageSelected moves currentPosition and steps the page manager
 * to the chosen page's content index, while refillPages and refreshOnSuccess rebuild pages outward
 * from one wrapper, each against the neighbour just rebuilt. onSizeChanged and setBottomAdOffset
 * push view size, status bar height and bottom offset into the loader, the providers and the page
 * manager's range.
 */
package com.torlebex.newreader.pageprovider;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.manager.RecommendBookManager;
import com.torlebex.qmreader.bridge.ad.IPageAdManagerBridge;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

import unnamed.AppEnvironment;
import unnamed.AuthorSaidPageAdjoiner;
import unnamed.AutoReadDefaults;
import unnamed.BitmapHolder;
import unnamed.BitmapManager;
import unnamed.ChapterAdPageBuilder;
import unnamed.ChapterEndAdManager;
import unnamed.ChapterEndManager;
import unnamed.NotchUtil;
import unnamed.ReaderPage;
import unnamed.PageLayoutHelper;
import unnamed.PageLoader;
import unnamed.PageManagerFactory;
import unnamed.PageAdProvider;
import unnamed.PageChangeListener;
import unnamed.PageDrawHelper;
import unnamed.ParagraphEndPlugin;
import unnamed.ReaderConfigManager;
import unnamed.ReaderMenuManager;
import unnamed.ReaderPageManager;
import unnamed.ReaderSettings;
import unnamed.ReaderTextRenderer;
import unnamed.ScreenBangHelper;

/**
 * Builds and keeps the reader's pages. pageWrappers maps page position to PageWrapper;
 * getOrCreatePage only adds a first page or one right next to either end, so keys stay contiguous,
 * and refreshOnSuccess relies on that to turn an array index back into a key.
 */
public class PageFactory {
    public static final String TAG = "PageFactory";
    public RecommendBookManager recommendBookManager;
    public ChapterEndAdManager textLinkManager;
    public FBReaderApp readerApp;
    public KMBook book;
    public ReaderPageManager pageManager;
    public AuthorSaidPageAdjoiner authorSaidManager;
    public BitmapManager pageSource;
    public PageLoader pageLoader;

    /**
     * Gates the debug logging; in onPageSelected and turnPage it also makes a missing page throw
     * instead of being passed over.
     */
    public boolean debug = ReaderApplicationLike.isDebug();

    public PageLayoutHelper pageLayoutHelper;
    public PageDataBuildHelper buildHelper;

    public SparseArray<PageWrapper> pageWrappers = new SparseArray<>();
    /**
     * Integer.MIN_VALUE means no page is current. It is set by the first getOrCreatePage, by
     * onPageSelected and by turnPage, and reset by destroy; getCurrentPageData, getTailPageData
     * and getNextPageWrapper check for it.
     */
    public int currentPosition = Integer.MIN_VALUE;
    /**
     * Null until the first change of selection; true when the new position is larger than the old
     * one.
     */
    public Boolean lastDirectionForward = null;

    /**
     * Last status bar height taken from NotchUtil; while the bar is hidden, onSizeChanged compares
     * a fresh measure with it to detect a notch change.
     */
    public int statusBarHeight;
    /**
     * Passed to every loadBitmap call. The success flag is not read, so a finished load reloads
     * its wrapper whatever its outcome.
     */
    public BitmapHolder.LoadCallback bitmapListener = new BitmapHolder.LoadCallback() {
        @Override
        public void onFinished(boolean success, final BitmapHolder asyncBitmap) {
            // Holders are not keyed, so every wrapper is compared by identity; each wrapper
            // sharing the finished holder is reloaded.
            for (int i = 0; i < pageWrappers.size(); i++) {
                PageWrapper info = pageWrappers.valueAt(i);
                if (info.getBitmapHolder() == asyncBitmap) {
                    if (debug) LogCat.d(TAG, "onLoadFinished --- pageWrapper : " + info);
                    info.reload();
                }
            }
        }

        // Cancelled loads leave the wrappers as they are.
        @Override
        public void onCancelled() {
        }
    };

    /**
     * Field initializers such as doneCallback and statusListener have already run when this body
     * starts, so the loader below receives non-null listeners.
     */
    public PageFactory(KMBook book, FBReaderApp readerApp) {
        this.readerApp = readerApp;
        this.book = book;
        // May give null for a book the factory cannot handle; the block further down handles that
        // case.
        pageManager = PageManagerFactory.create(book, readerApp);
        pageSource = new BitmapManager();
        pageLoader = new PageLoader(pageSource);
        buildHelper = new PageDataBuildHelper(this);
        pageLayoutHelper = new PageLayoutHelper();

        pageLoader.setBook(book);
        pageLoader.setDoneCallback(doneCallback);
        pageLoader.setStatusListener(statusListener);

        // Providers are read from the reader window, so this needs readerApp to be set first;
        // without a window only slot 0 is filled.
        initProviders();
        if (getReaderWindow() != null) {
            // buildHelper follows the window's lifecycle from here until destroy removes it.
            getReaderWindow().getLifecycle().addObserver(buildHelper);
        }
        FBReader fbreader = null;
        // With no page manager the book cannot be paged: the window shows a short error toast,
        // finishes, and the book type and name are reported.
        if (pageManager == null) {
            if ((readerApp != null) && (readerApp.getWindow() != null)) {
                fbreader = readerApp.getWindow();
            }
            if (fbreader != null) {
                SetToast.setToastIntShort(ReaderApplicationLike.getContext(), R.string.reader_open_error_type);
                fbreader.finish();
                ReportErrorEntity error = ReportErrorEntity.createBuilderInstance()
                        .setInfo("Reader_Location", "reader_open")
                        .setInfo("bookType", book.getBookType())
                        .setInfo("book", book.getBookName()).build();
                ApiErrorReporter.reportErrorToBugly(new Exception("FBReader") , error, true);
            }
        }
        if (debug) LogCat.d(TAG, "PageFactory ------ 创建");
    }

    /**
     * get page index by wrapper.
     */
    public int getPageIndex(PageWrapper wrapper) {
        // SparseArray.indexOfValue compares by identity, so only this very wrapper is found, not
        // an equal one. The sentinel is the same value currentPosition uses for "none".
        int index = pageWrappers.indexOfValue(wrapper);
        return index < 0 ? Integer.MIN_VALUE : pageWrappers.keyAt(index);
    }

    public ZLTextFixedPosition getProgress() {
        return (pageManager != null) ? pageManager.getProgress() : null;
    }

    public ReaderPage getCurrentPage() {
        // Uses the page manager's own current content index, not currentPosition, so it can differ
        // from the wrapper on screen until onPageSelected has synced the two.
        return (pageManager != null) ? pageManager.getPage(pageManager.getCurrentIndex()) : null;
    }

    public final SparseArray<ReaderPage> getCachedPages() {
        // Reads pageManager without a null check, so it needs a page manager to exist.
        return (pageManager.getPageList() != null) ? pageManager.getPageList().getMap() : null;
    }

    /**
     * 只要只有一页已经填充完则认为是已经加载完成。
     */
    public boolean hasLoadedPage() {
        if (pageWrappers.size() > 0) {
            for (int i = 0; i < pageWrappers.size(); i++) {
                if (pageWrappers.valueAt(i).isLoaded()) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * check current items contains the specified chapterId page or not.
     */
    public boolean hasPageOfChapter(String chapterId) {
        for (int i = 0; i < pageWrappers.size(); i++) {
            PageWrapper childWrapper = pageWrappers.valueAt(i);
            // Only chapter pages count; chapterId must be non-null because equals is called on it.
            if (childWrapper.isChapterPage() && chapterId.equals(childWrapper.getChapterId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * if current page's previous page (-1) / next page (1) is loaded.
     */
    public boolean isAdjacentPageLoaded(int type) {
        // Neighbours are looked up by key plus or minus one, which works because keys are
        // contiguous. A type other than -1 or 1 tests the current page itself.
        PageWrapper wrapper = getCurrentWrapper();
        if (wrapper != null) {
            int curIndex = getPageIndex(wrapper);
            if (curIndex == Integer.MIN_VALUE) {
                return false;
            } else {
                PageWrapper adjPageWrapper = wrapper;
                if (-1 == type) {
                    adjPageWrapper = getPage(curIndex - 1);
                } else if (1 == type) {
                    adjPageWrapper = getPage(curIndex + 1);
                }

                if (adjPageWrapper != null) {
                    return adjPageWrapper.isLoaded();
                }
            }
        }

        return false;
    }

    /**
     * False when there is no current page, when it is not stored, or when its text page or start
     * cursor is missing.
     */
    public boolean isAtTextStart() {
        PageWrapper wrapper = getCurrentWrapper();
        if (wrapper != null) {
            if (getPageIndex(wrapper) == Integer.MIN_VALUE) {
                return false;
            } else if (wrapper.getPageData() != null
                    && wrapper.getPageData().getTextPage() != null
                    && wrapper.getPageData().getTextPage().getStartCursor() != null) {
                return wrapper.getPageData().getTextPage().getStartCursor().isStartOfText();
            }
        }
        return false;
    }

    public interface PageDoneCallback {
        void done(PageWrapper pageInfo);
    }

    public List<PageDoneCallback> callbacks = new ArrayList<>();
    /**
     * Given to pageLoader in the constructor. For page types 2 and 3 a finished page triggers
     * refreshOnSuccess, which refills the pages on its side of the current one. It reads the page
     * data without a null check.
     */
    public PageDoneCallback doneCallback = new PageDoneCallback() {
        @Override
        public void done(PageWrapper pageInfo) {
            ReaderPage pageData = pageInfo.getPageData();
            int type = pageData.getPageType();
            if (type == 2 || type == 3) {
                refreshOnSuccess(pageInfo);
            }
        }
    };

    public final void notifyPageDone(PageWrapper pageInfo) {
        // Iterates in registration order. Only statusListener calls this, and only for the page on
        // screen.
        for (PageDoneCallback callback : callbacks) {
            callback.done(pageInfo);
        }

    }

    public void addCallback(PageDoneCallback callback) {
        callbacks.add(callback);
    }

    /**
     * currentPosition is reset before the pages go, so later lookups find no current page.
     * Wrappers are reset and detached from their holders before the bitmap manager and loader are
     * released.
     */
    public void destroy() {
        if (getReaderWindow() != null) {
            getReaderWindow().getLifecycle().removeObserver(buildHelper);
        }
        currentPosition = Integer.MIN_VALUE;
        destroyProviders();
        callbacks.clear();
        removeAllPages();
        pageSource.release();
        pageLoader.release();
        pageLayoutHelper.release();
        if (menuManager != null) {
            menuManager.release();
            menuManager = null;
        }
        if (debug) LogCat.d(TAG, "PageFactory ------ onDestroy销毁");
    }

    /**
     * Forwards a status change only when the changed wrapper is the very one on screen (identity
     * compare) and its type is 2 or 3; changes on off-screen pages are dropped.
     */
    public PageLoader.StatusListener statusListener = new PageLoader.StatusListener() {
        @Override
        public void onStatusChanged(PageWrapper pageInfo) {
            if ((pageInfo != null) && (pageInfo.getPageData() != null)) {
                int adType = pageInfo.getPageData().getPageType();
                if (adType == 2 || adType == 3) {
                    PageWrapper curPage = pageWrappers.get(currentPosition);
                    if (curPage != null && curPage == pageInfo) {
                        if (debug) LogCat.d(TAG, "notifyStatus --- curPage ");
                        notifyPageDone(pageInfo);

                    }
                }
            }
        }
    };

    /**
     * dst keeps the old position for the debug dump. On the first selection currentPosition is
     * Integer.MIN_VALUE, so any other position counts as forward.
     */
    public void onPageSelected(int position, FBReader readerContext) {
        int dst = currentPosition;
        int fixPosition = dst;
        if (currentPosition != position) {
            lastDirectionForward = position > currentPosition;
            // 翻页指针偏移
            currentPosition = position;
            PageWrapper info = pageWrappers.get(position);

            if (null != info) {
                if (info.isTextPage()) {
                    int currentChapterIndex = info.getPageData().getChapterIndex();
                    // Picks the neighbour on the side the reader came from: the page before when
                    // moving forward, the page after when moving back.
                    int position2 = lastDirectionForward ? (currentPosition - 1) : (currentPosition + 1);
                    fixPosition = position2;
                    boolean needUpdate = false;
                    //判断相邻页面所在章节是否与当前章节不同
                    PageWrapper otherInfo = pageWrappers.get(position2);
                    if (otherInfo != null) {
                        // A non-text neighbour has no chapter of its own, so the chapter is taken
                        // from the page manager's page at its start content index when moving
                        // forward, or its end content index when moving back.
                        int otherChapterIndex = otherInfo.isTextPage() ?
                                otherInfo.getPageData().getChapterIndex() : pageManager.getPage(lastDirectionForward ?
                                otherInfo.getStartContentIndex() : otherInfo.getEndContentIndex()).getChapterIndex();
                        if (otherChapterIndex != currentChapterIndex) {
                            needUpdate = true;
                        }
                    }
                    //判断当前index是否需要偏差，文本页偏差
                    if (info.getContentIndex() != pageManager.getCurrentIndex()) {
                        // Brings the page manager's current index onto this page one step at a
                        // time: with content index 12 and manager index 10, pos is 2 and
                        // isPageVisible(1) is called twice.
                        int pos = info.getContentIndex() - pageManager.getCurrentIndex();
                        for (int i = 0; i < Math.abs(pos); i++) {
                            pageManager.isPageVisible(pos > 0 ? 1 : -1);
                        }
                    }
                    //如果章节改变，刷新adapter
                    if (needUpdate) {
                        // Only a chapter change between the two pages refreshes the reader's data.
                        readerContext.notifyDataChanged(currentChapterIndex);
                    }
                    readerContext.pageChange(lastDirectionForward ? ZLViewEnums.PageIndex.next : ZLViewEnums.PageIndex.previous);
                } else {
                    // 非文本页
                    if (readerContext.getVoiceViewHelper() != null) {
                        // Non-text pages do not move the page manager; only the voice helper, if
                        // any, hears of the turn.
                        readerContext.getVoiceViewHelper().onPageChanged(lastDirectionForward ? ZLViewEnums.PageIndex.next : ZLViewEnums.PageIndex.previous, readerContext.getBaseBook());
                    }
                }
            } else {
                // Outside debug a missing page is skipped, and currentPosition still holds the new
                // position.
                if (debug) throw new IllegalArgumentException("找不到当前页");
            }
        }

        // Debug only: dumps every stored key with its start, current and end content indexes, then
        // the page manager's current index and cached keys.
        if (debug && position != dst) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < pageWrappers.size(); i++) {
                PageWrapper page = pageWrappers.valueAt(i);
                builder.append("data[").append(i).append("]  ")
                        .append("key = ").append(pageWrappers.keyAt(i) + " contentIndex:")
                        .append(page.getStartContentIndex() + ", " + page.getContentIndex() + ", " + page.getEndContentIndex())
                        .append("\n");
            }
            SparseArray<ReaderPage> datas = pageManager.getPageList().getMap();
            builder.append("pageManager: " + pageManager.getCurrentIndex()).append("\n");
            builder.append("Key: ");
            for (int i = 0; i < datas.size(); i++) {
                builder.append(datas.keyAt(i)).append(", ");
            }
            if (debug) LogCat.d(TAG, "onPageSelected --- " + " position:  " + position + ", oldPosition: " + dst + " - " + "fix: " + fixPosition + ",  \n" + builder.toString());
        }
    }

    /**
     * 除当前屏幕内容需要重新填充外，需要前后两页面做处理
     */
    public void refillPages() {
        int size = pageWrappers.size();
        if (size <= 0) {
            return;
        }
        // Array index of the current page; the two loops below walk outward from it.
        int oldIndex = pageWrappers.indexOfKey(currentPosition);

        PageWrapper info = pageWrappers.get(currentPosition);
        if (info == null) {
            return;
        }
        info.reset();
        // The current page is filled with no neighbour, so it is built from the page manager's own
        // position; every other page is then built against a page already rebuilt.
        fillPage(currentPosition, null, true, info);
        pageLoader.loadBitmap(pageWrappers, info, bitmapListener);

        // A text page of type 4 is only reloaded, and its neighbours are left untouched.
        if (info.isTextPage() && info.getPageData().getPageType() == 4) {
            info.reload();
            return;
        }

        // Forward pass: each later page is filled after the one before it, so the order from
        // oldIndex upward is required.
        for (int i = oldIndex + 1; i < size; i++) {
            PageWrapper postInfo = pageWrappers.valueAt(i);
            postInfo.reset();
            fillPage(pageWrappers.keyAt(i), pageWrappers.valueAt(i - 1), true, postInfo);
            pageLoader.loadBitmap(pageWrappers, postInfo, bitmapListener);
            // Text pages other than type 4 are redrawn by bitmapListener once their bitmap is
            // done; the rest reload here.
            if (!postInfo.isTextPage() || postInfo.getPageData().getPageType() == 4) {
                postInfo.reload();
            }
        }
        // Backward pass: each earlier page is filled before the one after it, working down to
        // index 0.
        for (int i = oldIndex - 1; i >= 0; i--) {
            PageWrapper before = pageWrappers.valueAt(i);
            before.reset();
            PageWrapper post = pageWrappers.valueAt(i + 1);
            fillPage(pageWrappers.keyAt(i), post, false, before);
            pageLoader.loadBitmap(pageWrappers, before, bitmapListener);
            if (!before.isTextPage() || before.getPageData().getPageType() == 4) {
                before.reload();
            }
        }
        if (debug) LogCat.d(TAG, "reFillAllIfNeed() --- currentPageIndex : " + currentPosition);
    }

    /**
     * The pages are refilled whenever a current page is stored, text page or not.
     */
    public final void refillIfNeeded() {
        PageWrapper info = pageWrappers.get(currentPosition);
        if (info != null) {
            refillPages();
        }
    }

    /**
     * 刷新全部页面
     */
    public void refreshPageManager() {
        int size = pageWrappers.size();
        for (int i = 0; i < size; i++) {
            PageWrapper info = pageWrappers.valueAt(i);
            if (info.isTextPage()) {
                // For each text page the holder goes back to the pool and the pool is cleared
                // before a new bitmap is asked for, so no stale bitmap is reused.
                info.getBitmapHolder().returnToPool();
                pageSource.clearPool();
                pageLoader.loadBitmap(pageWrappers, info, bitmapListener);
            } else {
                info.reload(); // 重新加载非文本页数据
            }
        }
    }

    /**
     * Refills the pages from info outward on its side of the current page. Keys come from array
     * indexes through the contiguous-key rule: with keys 5 to 9 and currentPosition 7, refIndex is
     * 2, and info at index 4 gets key 7 + (4 - 2) = 9.
     */
    public final void refreshOnSuccess(PageWrapper info) {
        int index = pageWrappers.indexOfValue(info);
        int refIndex = pageWrappers.indexOfKey(currentPosition);
        // Nothing happens when the wrapper was removed meanwhile or no current page is stored.
        if (index < 0 || refIndex < 0) {
            LogCat.e(TAG, "refreshOnSuccess --- 当前内容列表找不到该数据！ " + "index: " + index + ", refIndex: " + refIndex);
            return;
        }
        int pages = pageWrappers.size();
        boolean after = index >= refIndex;

        if (debug) LogCat.d(TAG, "refreshOnSuccess --- pages : " + pages
                + ",  after: " + after + "，refIndex： " + refIndex + "， index：" + index);
        if (after) {
            for (int i = index; i < pages; i++) {
                int key = currentPosition + (i - refIndex);
                // Index 0 has no page before it and is filled from the page manager's position.
                PageWrapper pre = i > 0 ? pageWrappers.valueAt(i - 1) : null;
                PageWrapper cur = pageWrappers.valueAt(i);
                cur.reset();
                fillPage(key, pre, true, cur);
                pageLoader.loadBitmap(pageWrappers, cur, bitmapListener);
                if (!cur.isTextPage() || cur.getPageData().getPageType() == 4) {
                    cur.reload();
                }
            }
            // 重新填充当前页到其前一页
            if (index == refIndex) {
                for (int i = index - 1; i >= 0; i--) {
                    int key = currentPosition - (refIndex - i);
                    PageWrapper pre = pageWrappers.valueAt(i + 1);
                    PageWrapper cur = pageWrappers.valueAt(i);
                    cur.reset();
                    fillPage(key, pre, false, cur);
                    pageLoader.loadBitmap(pageWrappers, cur, bitmapListener);
                    if (!cur.isTextPage() || cur.getPageData().getPageType() == 4) {
                        cur.reload();
                    }
                }
            }
        } else {
            // index is below refIndex here, so the page at i + 1 always exists as the neighbour to
            // fill against.
            for (int i = index; i >= 0; i--) {
                int key = currentPosition - (refIndex - i);
                PageWrapper pre = pageWrappers.valueAt(i + 1);
                PageWrapper cur = pageWrappers.valueAt(i);
                cur.reset();
                fillPage(key, pre, false, cur);
                pageLoader.loadBitmap(pageWrappers, cur, bitmapListener);
                if (!cur.isTextPage() || cur.getPageData().getPageType() == 4) {
                    cur.reload();
                }
            }
        }
    }


    public final void removeAllPages() {
        // Walks from the end so removing a key does not shift the indexes still to be visited.
        for (int i = pageWrappers.size() - 1; i >= 0; i--) {
            removePage(pageWrappers.keyAt(i));
        }
    }

    /**
     * Slot number to provider; initProviders and addProvider fill it.
     */
    public SparseArray<PageAdProvider> providers = new SparseArray<>();

    public final void destroyProviders() {
        // The count is read once; the loop only reads, and the map is cleared afterwards.
        int count = providers.size();
        for (int i = 0; i < count; i++) {
            PageAdProvider handler = providers.valueAt(i);
            if (handler != null) {
                handler.onDestroy();
            } else {
                int key = providers.keyAt(i);
                // An empty slot is reported to crash reporting rather than called.
                CrashReport.postCatchedException(new Throwable("PageFactory onDestroy index=" + i + "   key=" + key));
            }
        }
        providers.clear();
    }

    /**
     * The wrapper is reset and loses its holder before leaving the map. A missing key is only
     * logged, since removing it changes nothing.
     */
    public void removePage(int key) {
        PageWrapper info = pageWrappers.get(key);
        if (info != null) {
            info.reset();
            info.setBitmapHolder(null);
        } else {
            LogCat.e(TAG, "remove 对象不存在!!!! ");
        }
        pageWrappers.remove(key);
        if (debug) LogCat.d(TAG, "remove() --- key : "+ key);
    }

    public void removePageOfWrapper(PageWrapper wrapper) {
        int index = pageWrappers.indexOfValue(wrapper);
        if (index != -1) {
            removePage(pageWrappers.keyAt(index));
        }
    }

    public void refreshCurrentPage() {
        // The page manager refreshes first so the refill that follows builds from its new layout.
        pageManager.refresh();
        refillIfNeeded();
    }

    /**
     * 点击页面；书末页交给presenter处理，其余按内容索引处理。
     *
     * @param pageIndex 缓存的页码
     */
    public void onPageTapped(int pageIndex) {
        PageWrapper info = pageWrappers.get(pageIndex);
        // End-of-book text pages go to the presenter. Any other key reaches getContentIndex, which
        // throws for a missing or non-text page, so callers pass keys of text pages.
        if (info != null && info.isTextPage() && info.getPageData().getStatus() == ReaderPage.STATUS_END) {
            readerApp.getWindow().getPresenter().onBookEndClick();
        } else {
            pageManager.setCurrentPage(getContentIndex(pageIndex));
        }
    }

    public void onWrapperTapped(PageWrapper wrapper) {
        int index = pageWrappers.indexOfValue(wrapper);
        if (index != -1) {
            onPageTapped(pageWrappers.keyAt(index));
        }
    }

    public boolean bottomAdVisible;

    /**
     * Only a change of visibility acts. Each height is lastHeight minus the dp_64 dimension when
     * the ad shows: with lastHeight 2000 and dp_64 at 168 px, the providers get 1832.
     */
    public void setBottomAdOffset(final boolean bottomAdVisible) {
        if (this.bottomAdVisible != bottomAdVisible) {
            this.bottomAdVisible = bottomAdVisible;
            if (chapterEndManager != null) {
                chapterEndManager.setHeight(lastHeight - (bottomAdVisible ? KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64) : 0));
            }

            if (textLinkManager != null) {
                textLinkManager.setViewHeight(lastHeight - (bottomAdVisible ? KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64) : 0));
            }
            if (recommendBookManager != null) {
                recommendBookManager.setRecommendHeight(lastHeight - (bottomAdVisible ? KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64) : 0));
            }
            FBReader reader = null;
            if ((readerApp != null) && (readerApp.getWindow() != null)) {
                reader = readerApp.getWindow();
            }
            int offset = bottomAdVisible ? KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64) : 0;
            pageLoader.setBottomOffset(offset);
            if (reader != null && reader.getViewWidget() != null) {
                reader.getViewWidget().setBottomOverlap(offset);
            }
            Point size = pageLoader.getPageSize();
            // The page manager's range is the loader's page size shortened by the same offset, not
            // lastHeight.
            pageManager.setRange(size.x, size.y - (bottomAdVisible ?
                    KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64) : 0));
        }
    }

    public int getBottomOffset() {
        return bottomAdVisible ? KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64) : 0;
    }

    /**
     * Size from the last onSizeChanged that relaid the pages; zero until then. setBottomAdOffset
     * measures from lastHeight.
     */
    public int lastWidth;
    public int lastHeight;

    /**
     * 尺寸或刘海屏高度变化时，重新计算页面尺寸与偏移。
     */
    public void onSizeChanged(int w, int h) {
        FBReader reader = null;
        if ((readerApp != null) && (readerApp.getWindow() != null)) {
            reader = readerApp.getWindow();
        }
        if (reader != null && reader.getBottomView() != null) {
            // With a bottom view present, the ad counts as visible only when not auto-reading and
            // the window reports its ad view state as on.
            if (AutoReadDefaults.isAutoReading() || !reader.getBottomAdViewState()) {
                bottomAdVisible = false;
            } else {
                bottomAdVisible = true;
            }
        }
        boolean screenBarHeightChanged = false;
        ZLAndroidLibrary library = (ZLAndroidLibrary) ZLibrary.Instance();
        boolean statusBarShown = false;
        if (library != null) {
            statusBarShown = library.ShowStatusBarOption.getValue();
            // 隐藏状态栏时，判断刘海屏高度是否变化
            if (!statusBarShown && reader != null) {
                NotchUtil.measure(reader);
                int barHeight = NotchUtil.getStatusBarHeight();
                if (barHeight != statusBarHeight) {
                    statusBarHeight = barHeight;
                    screenBarHeightChanged = true;
                }
            }
        }
        // The offset reaches the loader and the view widget on every call, even when the size is
        // unchanged.
        int offset = bottomAdVisible ? KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_64) : 0;
        pageLoader.setBottomOffset(offset);
        if (reader != null && reader.getViewWidget() != null) {
            reader.getViewWidget().setBottomOverlap(offset);
        }
        // Everything below runs only on a new size or a changed bar height.
        if (lastWidth != w || lastHeight != h || screenBarHeightChanged) {
            lastWidth = w;
            lastHeight = h;
            if (!screenBarHeightChanged && reader != null) {
                /**
                 * 未覆盖刘海屏显示高度时，需要根据分辨率重新计算
                 */
                NotchUtil.measure(reader);
            }
            boolean hasScreenBang = NotchUtil.hasNotch();

            int statusBarH = NotchUtil.getStatusBarHeight();
            statusBarHeight = statusBarH;
            // When the status bar is shown, the layout reserves no height for it.
            pageLayoutHelper.setStatusBarHeight(statusBarShown ? 0 : statusBarHeight);
            if (AutoReadDefaults.isAutoReading()) {
                ScreenBangHelper.getInstance().setScreenBang(false, 0);
            } else {
                ScreenBangHelper.getInstance().setScreenBang(hasScreenBang, statusBarHeight);
            }

            ReaderConfigManager readerChapterManager = AppEnvironment.getInstance().getChapterManager();
            Rect rect = new Rect();
            // Insets stay empty unless notch adaptation is on. With the status bar shown, only the
            // top and bottom insets are kept and left and right become 0.
            if (AppEnvironment.getInstance().getSettings().isNotchAdapted()) {
                if (statusBarShown) {
                    rect.set(NotchUtil.getSafeInsetRect());
                    rect.set(0, rect.top, 0, rect.bottom);
                } else {
                    rect.set(NotchUtil.getSafeInsetRect());
                }
            }
            readerChapterManager.getLayoutConfig().setWindowInsets(rect);
            if (reader != null) {
                reader.controlHeadBottomPost(statusBarH, statusBarShown);
            }
            setStatusBarShown(statusBarShown);
            pageLoader.setViewSize(w, h);
            if (chapterEndManager != null) {
                chapterEndManager.setHeight(h - offset);
            }
            if (authorSaidManager != null) {
                authorSaidManager.updateSize(w, h - offset);
            }
            if (textLinkManager != null) {
                textLinkManager.setViewHeight(h - offset);
            }
            if (recommendBookManager != null) {
                recommendBookManager.setRecommendHeight(h - offset);
                // The recommend top margin is the bar height (0 when the bar is shown) plus the
                // dp_50 dimension.
                recommendBookManager.setRecommendTopMargin((statusBarShown ? 0 : statusBarH) + KMScreenUtil.getDimensPx(ReaderApplicationLike.getContext(), R.dimen.dp_50));
            }
            Point size = pageLoader.getPageSize();
            // The same offset is taken off the page height here as in setBottomAdOffset.
            pageManager.setRange(size.x, size.y - offset);

            if (debug)
                LogCat.d(TAG, "getPointSize() --" + " > " + " w: " + w + ", h: " + h + ", point: " + size.x + ", " + size.y + ", screenBarHeightChanged: " + screenBarHeightChanged);
        }
    }

    public void toggleBookmark(boolean hasNormalMark) {
        if (readerApp != null) {
            // The wrapper holding the current page data is found by identity.
            ReaderPage pageData = getCurrentPageData();
            PageWrapper info = null;
            if (pageData != null) {
                for (int i = 0; i < pageWrappers.size(); i++) {
                    PageWrapper item = pageWrappers.valueAt(i);
                    if (item.getPageData() == pageData) {
                        info = item;
                        break;
                    }
                }
            }
            // A bookmark is added only when readerApp does not report the same one. The mark goes
            // on the wrapper, or on the page data when no stored wrapper holds it.
            if (hasNormalMark && !readerApp.isSameBookmark()) {
                readerApp.addBookmark();
                if (info != null) {
                    info.setHasBookmark(true);
                    info.invalidate();
                } else if (pageData != null){
                    pageData.setHasBookmark(true);
                    pageData.invalidate();
                }
            } else if (!hasNormalMark && info != null) {
                readerApp.deleteNormalBookmark(info.getPageData());
                info.setHasBookmark(false);
                info.invalidate();
            }
        }
    }

    public void gotoPosition(int chapterIndex, int paraIndex, int elementIndex, int charIndex) {
        // The page manager moves first, then the stored pages are rebuilt around the new position.
        pageManager.setMargins(chapterIndex, paraIndex, elementIndex, charIndex);
        refillIfNeeded();
    }

    /**
     * 该方法已过期，不建议使用。
     */
    @Deprecated
    public void turnPage(int direction) {
        // A direction of 0 counts as backward. Only text pages move the page manager, by one step.
        if (direction > 0) {
            currentPosition++;
        } else {
            currentPosition--;
        }
        PageWrapper info = pageWrappers.get(currentPosition);
        if (null != info) {
            if (info.isTextPage()) {
                pageManager.isPageVisible(direction);
            }
        } else {
            if (debug) throw new IllegalArgumentException("找不到当前页");
        }
    }

    public final void fillPage(int position, PageWrapper adjoin, boolean direction, PageWrapper result) {
        // direction true fills result as the page after adjoin and false as the page before it; a
        // null adjoin builds from the page manager's position. Layout follows, with a window that
        // may be null.
        buildHelper.buildPage2(position, adjoin, direction, result);
        FBReader reader = getReaderWindow();
        pageLayoutHelper.layout(result, reader);
    }

    /**
     * init real  data providers
     */
    public final void initProviders() {
        // Fixed slots: 0 content, 1 author said, 2 chapter end, 3 text link, 4 recommended books,
        // 5 insert-page ads.
        // Without a window only slot 0 is filled.
        providers.put(0, pageManager);    // 文章内容
        // Provider fields are assigned even when null, and the size and offset handlers null-check
        // them. The author-said manager registers on the event bus here.
        if ((readerApp != null) && (readerApp.getWindow() != null)) {
            authorSaidManager = readerApp.getWindow().getAuthorSaidManager();
            if (authorSaidManager != null) {
                providers.put(1, this.authorSaidManager);  // 作者说
                this.authorSaidManager.registerEventBus();
            }
            chapterEndManager = readerApp.getWindow().getChapterEndManager();
            if (chapterEndManager != null) {
                providers.put(2, chapterEndManager); // 章末
            }

            textLinkManager = readerApp.getWindow().getTextLinkManager();
            if (textLinkManager != null) {
                providers.put(3, textLinkManager); // 文字链
            }

            recommendBookManager = readerApp.getWindow().getRecommendBookManager();
            if (recommendBookManager != null) {
                providers.put(4, recommendBookManager);
            }

            IPageAdManagerBridge pageAdManager = readerApp.getWindow().getPageADManager();
            if (pageAdManager != null) {
                providers.put(5, new ChapterAdPageBuilder(pageAdManager)); // 插页广告
            }
        }
    }

    public ChapterEndManager chapterEndManager; // 章末

    public boolean hasAdPage() {
        for (int i = 0; i < pageWrappers.size(); i++) {
            PageWrapper info = pageWrappers.valueAt(i);
            // True only for a text page of page type 2 that ends its chapter.
            if (info.isTextPage() && info.getPageType() == 2 && info.isChapterEnd()) {
                return true;
            }
        }
        return false;
    }

    public final int getContentIndex(int pageIndex) {
        PageWrapper info = pageWrappers.get(pageIndex);
        if (info != null && info.isTextPage()) {
            return info.getContentIndex();
        }
        // Missing and non-text pages have no content index of their own and are rejected.
        throw new IllegalArgumentException("输入无效的页码： " + pageIndex);
    }

    public void onBookmarkChanged(Bookmark bookmark) {
        if (bookmark != null) {
            // Type 0: after deletion, each cached page that still shows a normal bookmark is
            // checked again, and only those that lost it are invalidated. Type 1 redraws the
            // underline and needs a reader window.
            if (bookmark.getMarkType() == 0) { // 普通书签
                // 移除书签并修正缓存页的书签状态
                readerApp.deleteBookmark(bookmark);
                SparseArray<ReaderPage> datas = getCachedPages();
                int length = datas != null ? datas.size() : 0;
                for (int i = 0; i < length; i++) {
                    ReaderPage data = datas.valueAt(i);
                    if (data != null && data.hasNormalBookmark()) {
                        readerApp.fixHasNormalBookMarkState(data);
                        if (!data.hasNormalBookmark()) {
                            data.invalidate();
                        }
                    }
                }
            } else if (1 == bookmark.getMarkType()) { // 划线
                getReaderWindow().getViewWidget().getUnderLineHelper().updateUnderline(true, bookmark);
            }
        }
    }

    public FBReader getReaderWindow() {
        FBReader reader = null;
        if (readerApp != null && readerApp.getWindow() != null) {
            reader = readerApp.getWindow();
        }
        return reader;
    }

    /**
     * 获取当前页
     *
     * @return null 若没找到
     */
    public ReaderPage getCurrentPageData() {
        if (currentPosition != Integer.MIN_VALUE) {
            PageWrapper info = getCurrentWrapper();
            if (info != null) {
                if (info.isTextPage()) {
                    return info.getPageData();
                } else {
                    // A non-text page stands for the page manager's page at its start content
                    // index.
                    int contentIndex = info.getStartContentIndex();
                    return pageManager.getPage(contentIndex);
                }
            }
        }

        return null;
    }

    /**
     * 获取尾页。
     */
    public ReaderPage getTailPageData() {
        // Only text pages answer; the page manager's page at their end content index is returned.
        if (currentPosition != Integer.MIN_VALUE) {
            PageWrapper info = getCurrentWrapper();
            if (info != null && info.isTextPage()) {
                int contentIndex = info.getEndContentIndex();
                return pageManager.getPage(contentIndex);
            }
        }

        return null;
    }

    /**
     * An existing wrapper is returned as it is. A new one is made only as the first page, which
     * becomes current, or right next to either end.
     */
    public PageWrapper getOrCreatePage(int position) {
        PageWrapper info = pageWrappers.get(position);
        int pages = pageWrappers.size();
        if (info == null) {
            info = new PageWrapper();
            info.setPageFactory(this);
            if (pages <= 0) {
                fillPage(position, null, true, info);
                currentPosition = position;
            } else {
                int before = pageWrappers.keyAt(0);
                int after = pageWrappers.keyAt(pages - 1);
                // With keys 3 to 6, position 2 is filled before key 3 and position 7 after key 6;
                // position 9 is reported and gives null.
                if ((before - 1) == position) {
                    fillPage(position, pageWrappers.get(before), false, info);
                } else if ((after + 1) == position) {
                    fillPage(position, pageWrappers.get(after), true, info);
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(" 输入错误的页码: ").append(position).append(", ").append("当前：").append(currentPosition)
                            .append(", ").append("长度：").append(pages)
                            .append(", ").append("全部: ");
                    for (int i = 0; i < pages; i++) {
                        builder.append(pageWrappers.keyAt(i)).append("  ");
                    }
                    ReportErrorEntity error = ReportErrorEntity.createBuilderInstance().setInfo("PageFactory", "getPage").setInfo("Msg" , builder.toString()).build();
                    ApiErrorReporter.reportErrorToBugly(new Exception("PageFactory") , error, true);
                    return null;
                }
            }
            // A text page of type 4 or an invalid page is thrown away and not stored, so the
            // caller gets null.
            if (!(info.isTextPage() && info.getPageData().getPageType() == 4) && info.isValid()) {
                pageWrappers.put(position, info);
                pageLoader.loadBitmap(pageWrappers, info, bitmapListener);
            } else {
                info = null;
            }
        }
        return info;
    }

    public SparseArray<PageAdProvider> getProviders() {
        return providers;
    }

    public PageLayoutHelper getPageLayoutHelper() {
        return pageLayoutHelper;
    }

    public void addProvider(PageAdProvider adHandler) {
        // Replaces whatever sits in slot 5.
        providers.put(5, adHandler);
    }

    public boolean isLastPage(PageWrapper pageInfo) {
        // True only for a chapter-end page whose chapter index equals the page manager's page
        // count minus one.
        return (pageInfo.isChapterEnd() && pageInfo.getPageData().getChapterIndex() == getPageManagerInstance().getPageCount() - 1);
    }

    public PageWrapper getCurrentWrapper() {
        return pageWrappers.get(currentPosition);
    }

    public Boolean getLastDirection() {
        return lastDirectionForward;
    }

    /**
     * Lays the text out again after a text setting (font, size, line space) changed: the page
     * manager re-paginates from the current reading position and the shown pages are refilled.
     */
    public void reloadPages() {
        if (pageManager != null) {
            pageManager.refresh();
        }
        refillPages();
    }

    /**
     * The reading position can be reported and restored once a page manager exists and at least
     * one page is filled.
     */
    public boolean supportsPageProgress() {
        return pageManager != null && hasLoadedPage();
    }

    /**
     * A page that failed to load is filled again from the page manager, which asks for its
     * chapter anew, and its bitmap is drawn again.
     */
    public void retryLoad(PageWrapper wrapper) {
        int index = pageWrappers.indexOfValue(wrapper);
        if (index < 0) {
            return;
        }
        wrapper.reset();
        fillPage(pageWrappers.keyAt(index), null, true, wrapper);
        pageLoader.loadBitmap(pageWrappers, wrapper, bitmapListener);
    }

    public void refreshPageManager0() {
        pageManager.setCurrentPage(pageManager.getCurrentIndex());
    }

    public boolean setChapters(List<KMChapter> chapters) {
        return pageManager.addChapters(chapters);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PageLoader getPageLoader() {
        return pageLoader;
    }

    public ReaderPageManager getPageManagerInstance() {
        return pageManager;
    }

    public void setBookSource(String id) {
        pageLoader.setBookSource(id);
    }

    public void addParaEndPlugin(ParagraphEndPlugin plugin) {
        pageManager.setListener(plugin);
    }

    public void clearPageManager() {
        pageManager.clear();
    }

    public void setStatusBarShown(boolean shown) {
        pageLoader.setStatusBarShown(shown);
    }

    public PageWrapper getPage(int pageIndex) {
        return pageWrappers.get(pageIndex);
    }

    /**
     * The page after the current one; null when there is none yet.
     */
    public PageWrapper getNextPageWrapper() {
        return currentPosition == Integer.MIN_VALUE ? null : pageWrappers.get(currentPosition + 1);
    }

    /**
     * A page put before this one must go to the head of the list: the page is shown now or lies
     * before the one shown, so adding after it would move what the reader sees.
     */
    public boolean shouldAddToHead(PageWrapper page) {
        int index = getPageIndex(page);
        // Compares the page's key with currentPosition; a page that is not stored gives false.
        return index != Integer.MIN_VALUE && index <= currentPosition;
    }

    /**
     * The author's words next to this page are pushed below its text: the page's text is laid out.
     */
    public boolean shouldOffsetAuthorSaid(PageWrapper page) {
        return page != null && page.hasLayout();
    }

    /**
     * The page record the chapter content fills: the factory keeps the read status of the page
     * built last.
     */
    public PageFactory getPageRecord() {
        // The factory itself is the record, and setReadStatus and resetPageState change its
        // lastReadStatus.
        return this;
    }

    public ReaderPage lastReadStatus;

    public void setReadStatus(ReaderPage readStatus) {
        this.lastReadStatus = readStatus;
    }

    /**
     * The page record starts over, as for a newly opened chapter.
     */
    public void resetPageState() {
        this.lastReadStatus = null;
    }

    public MutableLiveData<KMChapter> getChapterLiveData() {
        return pageManager.getChapterLiveData();
    }

    /**
     * Lays the pages out again, e.g. after the room kept after paragraphs changed.
     */
    public void refreshPages() {
        reloadPages();
    }

    /**
     * The laid-out pages the page manager keeps, by content index.
     */
    public SparseArray<ReaderPage> getPages() {
        return getCachedPages();
    }

    /**
     * The listener tells the layout how much room to keep after a paragraph.
     */
    public void setPageChangeListener(final PageChangeListener listener) {
        // A null listener clears the plugin; otherwise each paragraph-end height request is
        // answered by the listener's padding.
        addParaEndPlugin(listener == null ? null : new ParagraphEndPlugin() {
            @Override
            public int getParagraphEndHeight(String chapterId, int paragraphIndex) {
                return listener.getParagraphPadding(chapterId, paragraphIndex);
            }
        });
    }

    /**
     * The page shown now.
     */
    public ReaderPage getCurrentReaderPage() {
        return getCurrentPageData();
    }

    public void setBottomShown(boolean shown) {
        setBottomAdOffset(shown);
    }

    /**
     * Whether the page pageIndex places after the current one leaves out the bottom bar: only
     * content pages carry it.
     */
    public boolean shouldHideBottom(int pageIndex) {
        // pageIndex is an offset from the current key, so 1 means the next page. A missing page
        // gives false.
        PageWrapper wrapper = currentPosition == Integer.MIN_VALUE ? null : pageWrappers.get(currentPosition + pageIndex);
        return wrapper != null && !wrapper.isContentPage();
    }

    /**
     * The room at the bottom of a page that the bottom bar covers.
     */
    public int getBottomPadding() {
        return getBottomOffset();
    }

    /**
     * What draws the pages' text.
     */
    public ReaderTextRenderer getDrawer() {
        return pageLoader.renderer;
    }

    /**
     * The reader's page settings (margins, page-turn mode, page header style).
     */
    public ReaderSettings getSettings() {
        return AppEnvironment.getInstance().getSettings();
    }

    /**
     * Draws the pages' header and footer parts with the pages' text renderer.
     */
    public PageDrawHelper getDrawHelper() {
        // Made on first use with the renderer the loader holds at that moment.
        if (drawHelper == null) {
            drawHelper = new PageDrawHelper(getDrawer());
        }
        return drawHelper;
    }

    private PageDrawHelper drawHelper;

    /**
     * The page header's menu state and back icon in the reading theme's colours; made on first
     * use and released with the factory.
     */
    public ReaderMenuManager getMenuManager() {
        // destroy releases and clears it, so a call after destroy makes a new one.
        if (menuManager == null) {
            menuManager = new ReaderMenuManager();
        }
        return menuManager;
    }

    private ReaderMenuManager menuManager;

    public void updateBookmark(boolean add) {
        // true adds a bookmark on the current page and false removes it, as toggleBookmark
        // decides.
        toggleBookmark(add);
    }

    public void removeBookmark(Bookmark bookmark) {
        // Deletes a normal bookmark and fixes the cached pages' marks, or redraws an underline, by
        // mark type.
        onBookmarkChanged(bookmark);
    }
}
