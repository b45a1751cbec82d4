package com.torlebex.newreader.pageprovider;

import android.graphics.RectF;
import android.view.View;

import com.torlebex.qmservice.reader.entity.BookMark;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapHolder;
import unnamed.PageBitmap;
import unnamed.PageContent;
import unnamed.ReaderPage;

/**
 * One position of the reader's page list as the page views show it: the laid-out page data behind
 * it, what kind of page it is, where it stands in its chapter and in the book, the views attached
 * to it (ad, chapter end, author's words, cover details, the menu's top view, a recommendation)
 * and the selection and voice highlights drawn over it.
 * <p>
 * The page builders set its state; every change of page state is told to the page's view
 * (Callback) and, in tests, to a PageListener.
 */
public class PageWrapper {

    /**
     * Page types.
     */
    public static final int PAGE_TYPE_NONE = 0;
    public static final int PAGE_TYPE_LOADING = 1;
    public static final int PAGE_TYPE_CONTENT = 2;
    public static final int PAGE_TYPE_AD = 3;
    public static final int PAGE_TYPE_ERROR = 4;
    public static final int PAGE_TYPE_COVER = 5;
    public static final int PAGE_TYPE_CHAPTER_END = 6;
    public static final int PAGE_TYPE_HEADER = 7;
    public static final int PAGE_TYPE_END = 8;
    public static final int PAGE_TYPE_BLANK = 9;

    /**
     * Load states of the page's content.
     */
    public static final int LOAD_NONE = 0;
    public static final int LOAD_LOADING = 1;
    public static final int LOAD_DONE = 2;
    public static final int LOAD_FAILED = 3;
    /**
     * The content changed and the page has to be laid out again.
     */
    public static final int LOAD_CHANGED = 4;

    /**
     * Page states: 2 when the page's text fills it completely.
     */
    public static final int PAGE_STATE_PARTIAL = 1;
    public static final int PAGE_STATE_FULL = 2;

    private PageFactory pageFactory;

    private ReaderPage pageData;

    private int pageType = PAGE_TYPE_NONE;

    private int loadState = LOAD_NONE;

    private int pageState;

    // Positions.
    private int index;
    private int previousIndex;
    private int nextIndex;
    private int posX;
    private int posY;
    private int pageIndex;
    private int contentIndex;
    private int startContentIndex;
    private int endContentIndex;

    // Chapters.
    private int chapterIndex = -1;
    private int targetChapterIndex = -1;
    private int linkedChapterIndex = -1;
    private int startChapterIndex = -1;
    private int endChapterIndex = -1;
    private int prevChapterIndex = -1;
    private int nextChapterIndex = -1;
    private int endOffset;
    private String chapterId;
    private String bookId;

    // Where the page stands.
    private boolean chapterFirstPage;
    private boolean chapterLastPage;
    private boolean bookStart;
    private boolean bookEnd;
    private boolean preloaded;
    private boolean placeholder;
    private boolean locked;
    private boolean secondaryPage;
    private float progress;

    // What the page carries.
    private boolean recommendPage;
    private boolean authorSaidPage;
    private boolean needAuthorSaidPage;
    private boolean chapterEnd;
    private boolean chapterEndPending;
    private boolean adRequired;
    private boolean adAttached;
    private boolean addToHead;
    private boolean bottomShown;
    private boolean hintBarShown;
    private boolean authorWords;

    // Views.
    private View adView;
    private View chapterEndView;
    private String chapterEndChapterId;
    private boolean lastChapterSingleEnd;
    private View chapterEndAdView;
    private View authorSaidView;
    private String authorSaidChapterId;
    private boolean authorSaidOffset;
    private View headerView;
    private View chapterTitleView;
    private View extraView;
    private View attachedView;
    private String attachedChapterId;

    private BitmapHolder pageBitmap;

    private List<RectF> selectionRects;
    private List<RectF> highlightRects;
    private final List<BookmarkHighlight> bookmarkHighlights = new ArrayList<>();

    private Snapshot snapshot;
    private ReadStatusHolder statusHolder;

    private Callback callback;
    private PageListener pageListener;

    // ------------------------------------------------------------------ page data

    public PageFactory getPageFactory() {
        return pageFactory;
    }

    public PageFactory getFactory() {
        return pageFactory;
    }

    public void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    public ReaderPage getPageData() {
        return pageData;
    }

    public ReaderPage getPage() {
        return pageData;
    }

    public ReaderPage getReaderPage() {
        return pageData;
    }

    public ReaderPage getCurrentPage() {
        return pageData;
    }

    public ReaderPage getTextPage() {
        return pageData;
    }

    /**
     * The page data's reading state: its status, chapter and book.
     */
    public ReaderPage getReadStatus() {
        return pageData;
    }

    /**
     * Binds the laid-out page data and its type, and tells the page's view.
     */
    public void setPageData(ReaderPage pageData, int pageType) {
        this.pageData = pageData;
        this.pageType = pageType;
        notifyStateChanged();
    }

    /**
     * Binds a page of the chapter content: a text page of its chapter, first and last in the
     * chapter when its text starts and ends there. A null page leaves an empty page.
     */
    public void setReaderPage(ReaderPage page) {
        if (page == null) {
            setPageData(null, PAGE_TYPE_NONE);
            return;
        }
        chapterIndex = startChapterIndex = endChapterIndex = page.getChapterIndex();
        prevChapterIndex = chapterIndex - 1;
        nextChapterIndex = chapterIndex + 1;
        chapterId = page.getChapter() != null ? page.getChapter().getChapterId() : null;
        bookId = page.getBook() != null ? page.getBook().getBookId() : null;
        chapterFirstPage = page.getStartCursor() != null && page.getStartCursor().isStartOfText();
        chapterLastPage = page.getEndCursor() != null && page.getEndCursor().isEndOfText();
        chapterEnd = chapterLastPage;
        loadState = page.getStatus() == ReaderPage.STATUS_DONE ? LOAD_DONE
                : page.getStatus() == ReaderPage.STATUS_ERROR ? LOAD_FAILED : LOAD_LOADING;
        setPageData(page, PAGE_TYPE_CONTENT);
    }

    public int getPageType() {
        return pageType;
    }

    /**
     * The laid-out text of the page is at hand.
     */
    public boolean hasLayout() {
        return pageData != null && pageData.getContent() != null;
    }

    public PageContent getLayout() {
        return pageData != null ? pageData.getContent() : null;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        if (this.loadState != loadState) {
            this.loadState = loadState;
            notifyStateChanged();
        }
    }

    public int getPageState() {
        return pageState;
    }

    public void setPageState(int pageState) {
        this.pageState = pageState;
    }

    public PageBitmap getPageBitmap() {
        return pageBitmap;
    }

    public BitmapHolder getBitmapHolder() {
        return pageBitmap;
    }

    public void setBitmapHolder(BitmapHolder pageBitmap) {
        this.pageBitmap = pageBitmap;
    }

    // ------------------------------------------------------------------ kinds of page

    public boolean isContentPage() {
        return pageType == PAGE_TYPE_CONTENT;
    }

    public boolean isTextPage() {
        return pageType == PAGE_TYPE_CONTENT;
    }

    public boolean isChapterPage() {
        return pageType == PAGE_TYPE_CONTENT || pageType == PAGE_TYPE_COVER;
    }

    public boolean hasTextContent() {
        return pageType == PAGE_TYPE_CONTENT && pageData != null;
    }

    public boolean isAdPage() {
        return pageType == PAGE_TYPE_AD;
    }

    public boolean isPreAdPage() {
        return pageType == PAGE_TYPE_AD && !adAttached;
    }

    public boolean isErrorPage() {
        return pageType == PAGE_TYPE_ERROR;
    }

    public boolean isLoadingPage() {
        return pageType == PAGE_TYPE_LOADING;
    }

    public boolean isLoading() {
        return pageType == PAGE_TYPE_LOADING || loadState == LOAD_LOADING;
    }

    public boolean isCoverPage() {
        return pageType == PAGE_TYPE_COVER;
    }

    public boolean isChapterEndPage() {
        return pageType == PAGE_TYPE_CHAPTER_END;
    }

    /**
     * Whether this is the chapter-end page of that chapter.
     */
    public boolean isChapterEndPage(int chapterIndex) {
        return isChapterEndPage() && startChapterIndex == chapterIndex;
    }

    public boolean isHeader() {
        return pageType == PAGE_TYPE_HEADER;
    }

    public boolean isEndPage() {
        return pageType == PAGE_TYPE_END;
    }

    public boolean isBlankPage() {
        return pageType == PAGE_TYPE_BLANK;
    }

    public boolean isEmpty() {
        return pageType == PAGE_TYPE_NONE;
    }

    public boolean isNormalPage() {
        return pageType == PAGE_TYPE_CONTENT || pageType == PAGE_TYPE_COVER;
    }

    /**
     * Pages that are not text of the book (ads, chapter ends, recommendations...).
     */
    public boolean isSpecialPage() {
        return !isNormalPage() || recommendPage || authorSaidPage;
    }

    public boolean isFullPage() {
        return pageState == PAGE_STATE_FULL;
    }

    public boolean isPageComplete() {
        return loadState == LOAD_DONE && pageState == PAGE_STATE_FULL;
    }

    public boolean isLoaded() {
        return pageData != null && (loadState == LOAD_DONE || loadState == LOAD_CHANGED);
    }

    public boolean isValid() {
        return pageData != null;
    }

    public boolean isValidPage() {
        return pageData != null && !isLoading() && !isErrorPage();
    }

    public boolean isPageAvailable() {
        return isLoaded();
    }

    public boolean isReady() {
        return isLoaded();
    }

    public boolean isReadable() {
        return isLoaded() && isNormalPage();
    }

    public boolean isSecondaryPage() {
        return secondaryPage;
    }

    public void setSecondaryPage(boolean secondaryPage) {
        this.secondaryPage = secondaryPage;
    }

    // ------------------------------------------------------------------ positions

    public int getIndex() {
        return index;
    }

    /**
     * The page manager's index of the content this page shows, which is also its content index.
     */
    public void setIndex(int index) {
        this.index = index;
        this.contentIndex = index;
        setContentRange(index, index);
    }

    public int getPrevIndex() {
        return previousIndex;
    }

    public void setPreviousIndex(int previousIndex) {
        this.previousIndex = previousIndex;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getPosY() {
        return posY;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * This page's place in the list of pages.
     */
    public PageWrapper getPageInfo() {
        return this;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public int getStartContentIndex() {
        return startContentIndex;
    }

    public int getEndContentIndex() {
        return endContentIndex;
    }

    public void setContentRange(int startContentIndex, int endContentIndex) {
        this.startContentIndex = startContentIndex;
        this.endContentIndex = endContentIndex;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    // ------------------------------------------------------------------ chapters

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getTargetChapterIndex() {
        return targetChapterIndex;
    }

    public void setTargetChapterIndex(int targetChapterIndex) {
        this.targetChapterIndex = targetChapterIndex;
    }

    /**
     * The chapter an ad page belongs to.
     */
    public int getLinkedChapterIndex() {
        return linkedChapterIndex;
    }

    public void setLinkedChapterIndex(int linkedChapterIndex) {
        this.linkedChapterIndex = linkedChapterIndex;
    }

    public int getStartChapterIndex() {
        return startChapterIndex;
    }

    public void setStartChapterIndex(int startChapterIndex) {
        this.startChapterIndex = startChapterIndex;
    }

    public int getEndChapterIndex() {
        return endChapterIndex;
    }

    public void setEndChapterIndex(int endChapterIndex) {
        this.endChapterIndex = endChapterIndex;
    }

    public int getPrevChapterIndex() {
        return prevChapterIndex;
    }

    public void setPrevChapterIndex(int prevChapterIndex) {
        this.prevChapterIndex = prevChapterIndex;
    }

    public int getNextChapterIndex() {
        return nextChapterIndex;
    }

    public void setNextChapterIndex(int nextChapterIndex) {
        this.nextChapterIndex = nextChapterIndex;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Whether the page shows that chapter.
     */
    public boolean hasChapter(int chapterIndex) {
        return chapterIndex >= 0 && (this.chapterIndex == chapterIndex
                || (startChapterIndex <= chapterIndex && chapterIndex <= endChapterIndex));
    }

    /**
     * Whether that chapter's content is at hand (parsed and laid out) on this page.
     */
    public boolean isChapterCached(int chapterIndex) {
        return hasChapter(chapterIndex) && isLoaded();
    }

    public boolean isChapterAvailable(int chapterIndex) {
        return hasChapter(chapterIndex) && !recommendPage && !isErrorPage() && !locked;
    }

    public boolean isChapterFirstPage() {
        return chapterFirstPage;
    }

    public boolean isChapterStart() {
        return chapterFirstPage;
    }

    public boolean isFirstPage() {
        return chapterFirstPage;
    }

    public boolean isHeadPage() {
        return chapterFirstPage && !chapterLastPage;
    }

    public boolean isChapterLastPage() {
        return chapterLastPage;
    }

    public boolean isLastPage() {
        return chapterLastPage;
    }

    public boolean isLastPageOfChapter() {
        return chapterLastPage;
    }

    public boolean isTailPage() {
        return chapterLastPage && !chapterFirstPage;
    }

    /**
     * The chapter's only page.
     */
    public boolean isSinglePage() {
        return chapterFirstPage && chapterLastPage;
    }

    /**
     * Marks where the page stands in its chapter.
     */
    public void setChapterPosition(boolean firstPage, boolean lastPage) {
        this.chapterFirstPage = firstPage;
        this.chapterLastPage = lastPage;
    }

    public boolean isBookStart() {
        return bookStart;
    }

    public boolean isBookEnd() {
        return bookEnd;
    }

    public void setBookPosition(boolean bookStart, boolean bookEnd) {
        this.bookStart = bookStart;
        this.bookEnd = bookEnd;
    }

    public boolean canInsertBefore() {
        return isHeadPage() || isSinglePage();
    }

    public boolean canInsertAfter() {
        return isTailPage() || isSinglePage();
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Whether the chapter on this page is paid and not unlocked.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * The page stands in a paid chapter not unlocked yet.
     */
    public boolean isPayPage() {
        return locked;
    }

    // ------------------------------------------------------------------ chapter end, author, ads

    public boolean isChapterEnd() {
        return chapterEnd;
    }

    public boolean isChapterEnd(int chapterIndex) {
        return chapterEnd && endChapterIndex == chapterIndex;
    }

    public void setChapterEnd(boolean chapterEnd) {
        this.chapterEnd = chapterEnd;
    }

    public void setChapterEndPending(boolean chapterEndPending) {
        this.chapterEndPending = chapterEndPending;
    }

    public boolean isChapterEndPending() {
        return chapterEndPending;
    }

    public boolean hasChapterEndView() {
        return chapterEndView != null;
    }

    public View getChapterEndView() {
        return chapterEndView;
    }

    public void setChapterEndView(View chapterEndView, String chapterId, boolean lastChapterSingleEnd) {
        this.chapterEndView = chapterEndView;
        this.chapterEndChapterId = chapterId;
        this.lastChapterSingleEnd = lastChapterSingleEnd;
        this.chapterEndPending = false;
    }

    public View getChapterEndAdView() {
        return chapterEndAdView;
    }

    public void setChapterEndAdView(View chapterEndAdView) {
        this.chapterEndAdView = chapterEndAdView;
    }

    /**
     * The text-link ad at the chapter's end is on this page.
     */
    public boolean hasEndAd() {
        return chapterEndAdView != null;
    }

    public void setEndAdView(View endAdView) {
        this.chapterEndAdView = endAdView;
        notifyStateChanged();
    }

    public void setHintBarShown(boolean hintBarShown) {
        this.hintBarShown = hintBarShown;
    }

    public boolean isHintBarShown() {
        return hintBarShown;
    }

    public boolean isRecommendPage() {
        return recommendPage;
    }

    public void setRecommendPage(boolean recommendPage) {
        this.recommendPage = recommendPage;
    }

    public boolean isAuthorSaidPage() {
        return authorSaidPage;
    }

    public void setAuthorSaidPage(boolean authorSaidPage) {
        this.authorSaidPage = authorSaidPage;
    }

    public void setNeedAuthorSaidPage(boolean needAuthorSaidPage) {
        this.needAuthorSaidPage = needAuthorSaidPage;
    }

    public boolean isNeedAuthorSaidPage() {
        return needAuthorSaidPage;
    }

    /**
     * Puts the author's words of the chapter at the end of the page.
     *
     * @param offset whether they are pushed down below the text
     */
    public void attachAuthorSaid(View view, String chapterId, boolean offset) {
        this.authorSaidView = view;
        this.authorSaidChapterId = chapterId;
        this.authorSaidOffset = offset;
        this.authorWords = view != null;
        notifyStateChanged();
    }

    public boolean hasAuthorWords() {
        return authorWords;
    }

    public boolean hasBottomView() {
        return authorSaidView != null;
    }

    public View getBottomView() {
        return authorSaidView;
    }

    public boolean isAdRequired() {
        return adRequired;
    }

    public void setAdRequired(boolean adRequired) {
        this.adRequired = adRequired;
    }

    public boolean hasAdView() {
        return adView != null;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
        this.adRequired = false;
        notifyStateChanged();
    }

    /**
     * Whether a bottom banner ad is shown under this page: on text pages only.
     */
    public boolean hasBottomAd() {
        return isContentPage() && bottomShown;
    }

    public void setBottomShown(boolean bottomShown) {
        this.bottomShown = bottomShown;
    }

    public void setAdAttached(boolean adAttached) {
        this.adAttached = adAttached;
    }

    // ------------------------------------------------------------------ other views

    public boolean hasHeaderView() {
        return headerView != null;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * The reader menu's top view, shown above the text while the menu is open.
     */
    public void setTopView(View topView) {
        this.headerView = topView;
    }

    public boolean hasChapterTitleView() {
        return chapterTitleView != null;
    }

    public View getChapterTitleView() {
        return chapterTitleView;
    }

    public void setChapterTitleView(View chapterTitleView) {
        this.chapterTitleView = chapterTitleView;
    }

    public boolean hasExtraView() {
        return getExtraView() != null;
    }

    /** The cover details, or the view attached to the page (a recommendation) in their place. */
    public View getExtraView() {
        return attachedView != null ? attachedView : extraView;
    }

    /**
     * The cover details, shown on the cover page.
     */
    public void setCoverView(View coverView) {
        this.extraView = coverView;
    }

    public void attachView(View view) {
        this.attachedView = view;
        notifyStateChanged();
    }

    /**
     * Attaches a view that belongs to a chapter, such as a recommendation after it.
     */
    public void attachView(View view, String chapterId) {
        this.attachedChapterId = chapterId;
        attachView(view);
    }

    public View getAttachedView() {
        return attachedView;
    }

    public View getView() {
        return attachedView;
    }

    public void clearView() {
        this.attachedView = null;
        this.attachedChapterId = null;
    }

    public void setAddToHead(boolean addToHead) {
        this.addToHead = addToHead;
    }

    public boolean isAddToHead() {
        return addToHead;
    }

    // ------------------------------------------------------------------ marks

    /**
     * A plain bookmark lies on the page: its page data's flag, which the bookmarks' scan, the more
     * menu and the page manager read and set too.
     */
    public boolean hasBookmark() {
        return pageData != null && pageData.hasBookmark();
    }

    public void setHasBookmark(boolean hasBookmark) {
        if (pageData != null) {
            pageData.setHasBookmark(hasBookmark);
        }
    }

    public List<RectF> getSelectionRects() {
        return selectionRects;
    }

    public void setSelectionRects(List<RectF> selectionRects) {
        this.selectionRects = selectionRects;
    }

    public List<RectF> getHighlightRects() {
        return highlightRects;
    }

    public void setHighlightRects(List<RectF> highlightRects) {
        this.highlightRects = highlightRects;
    }

    public List<BookmarkHighlight> getBookmarkHighlights() {
        return bookmarkHighlights;
    }

    public Snapshot getSnapshot() {
        return snapshot != null ? snapshot : new Snapshot(pageData, pageType, chapterIndex);
    }

    public void setSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
        this.pageData = snapshot != null ? snapshot.pageData : pageData;
    }

    public ReadStatusHolder getStatusHolder() {
        return statusHolder;
    }

    public void setStatusHolder(ReadStatusHolder statusHolder) {
        this.statusHolder = statusHolder;
    }

    // ------------------------------------------------------------------ state

    /**
     * Drops what the page showed, keeping its place in the list, its view and its listeners.
     */
    public void reset() {
        pageData = null;
        pageType = PAGE_TYPE_NONE;
        loadState = LOAD_NONE;
        pageState = 0;
        previousIndex = nextIndex = index;
        chapterIndex = targetChapterIndex = linkedChapterIndex = -1;
        startChapterIndex = endChapterIndex = prevChapterIndex = nextChapterIndex = -1;
        endOffset = 0;
        chapterId = bookId = null;
        chapterFirstPage = chapterLastPage = bookStart = bookEnd = false;
        preloaded = placeholder = locked = false;
        recommendPage = authorSaidPage = needAuthorSaidPage = false;
        chapterEnd = chapterEndPending = adRequired = adAttached = addToHead = false;
        authorWords = false;
        adView = chapterEndView = chapterEndAdView = authorSaidView = attachedView = extraView = null;
        chapterEndChapterId = authorSaidChapterId = attachedChapterId = null;
        selectionRects = null;
        highlightRects = null;
        bookmarkHighlights.clear();
        snapshot = null;
        statusHolder = null;
    }

    /**
     * Marks the content changed so the page is laid out again.
     */
    public void invalidate() {
        loadState = LOAD_CHANGED;
        notifyStateChanged();
    }

    /**
     * The page's bitmap was drawn (again): its load state follows its page's status once more, and
     * its view is told.
     */
    public void reload() {
        int status = pageData != null ? pageData.getStatus() : ReaderPage.STATUS_NONE;
        loadState = status == ReaderPage.STATUS_DONE ? LOAD_DONE
                : status == ReaderPage.STATUS_ERROR ? LOAD_FAILED : LOAD_LOADING;
        notifyStateChanged();
    }

    /**
     * Redraws the page, e.g. after its highlights changed.
     */
    public void refresh() {
        notifyStateChanged();
    }

    public void refreshPage() {
        notifyStateChanged();
        if (pageListener != null) {
            pageListener.refresh();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void notifyStateChanged() {
        if (callback != null) {
            callback.onPageStateChanged(this);
        }
        if (pageListener != null) {
            pageListener.onPageUpdate(this);
        }
    }

    /**
     * The view a page is shown in.
     */
    public interface Callback {
        void onPageStateChanged(PageWrapper pageWrapper);
    }

    /**
     * Told when the page is drawn anew.
     */
    public interface PageListener {
        void refresh();

        void onPageUpdate(PageWrapper page);
    }

    /**
     * A bookmark's underline on this page.
     */
    public static class BookmarkHighlight {
        private final BookMark bookmark;
        private final List<RectF> rects;

        public BookmarkHighlight(BookMark bookmark, List<RectF> rects) {
            this.bookmark = bookmark;
            this.rects = rects;
        }

        public BookMark getBookmark() {
            return bookmark;
        }

        public List<RectF> getRects() {
            return rects;
        }
    }

    /**
     * The page as it was before something (a recommendation) was put in its place, so it can be
     * given back.
     */
    public static class Snapshot {
        public final ReaderPage pageData;
        public final int pageType;
        public final int chapterIndex;

        public Snapshot(ReaderPage pageData, int pageType, int chapterIndex) {
            this.pageData = pageData;
            this.pageType = pageType;
            this.chapterIndex = chapterIndex;
        }
    }

    /**
     * The read status kept with an ad page, so it survives the page being rebuilt.
     */
    public static class ReadStatusHolder {
        public final ReaderPage readStatus;

        public ReadStatusHolder(ReaderPage readStatus) {
            this.readStatus = readStatus;
        }
    }
}
