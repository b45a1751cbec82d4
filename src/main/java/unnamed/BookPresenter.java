/*
 * Opens a book in the reader and keeps reading progress in step with what is on screen.
 * updateBookProgress builds a fresh PageFactory, records the book and open mode, and reuses or
 * fetches the chapter list. onChaptersLoaded then leads through saveBook and openBook to
 * openAtPosition and gotoPosition, which moves the factory now or once the view is laid out.
 * onOpenReady, reached from chapter jumps, bookmark changes and list updates, runs the first-open
 * steps once per open and then updateChapterState. The chapters list, book, openSource, loaded and
 * firstLoad fields are the state these paths share, and most other work is forwarded to one
 * ReaderBookRepository.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.book.entity.BaiduTaskResponse;
import com.torlebex.qmreader.reader.book.entity.RecoverProgress;
import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmreader.reader.model.BookReadTimeManager;
import com.torlebex.qmreader.reader.model.ReaderAutojoinShelfManager;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmreader.voice.entity.BookPosition;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

/**
 * Serves both as the reader's action handler and as its control interface. The chapter list and
 * load flags live here, and almost every other request is passed to the repository it owns.
 */
public class BookPresenter extends ReaderContract.ReaderAction implements ReaderContract.ReaderControl {

    public static final String TAG = "BookPresenter";

    /**
     * Values stored in openSource by updateBookProgress and read back through getCurrentIndex.
     * openBook and openAtPosition branch on them to choose the starting chapter and offset.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_RESUME = 1;

    /**
     * In this mode and MODE_RECOVER, openAtPosition ignores any given position and opens the
     * stored chapter at its start, unless a different chapter id was asked for.
     */
    public static final int MODE_BOOKMARK = 2;
    public static final int MODE_RECOVER = 3;

    public static final int MODE_PARAGRAPH = 4;

    /**
     * openBook snapshots a RecoverProgress for shelved books in this mode and takes the position
     * from resolveStartTimestamp.
     */
    public static final int MODE_VOICE = 5;

    /**
     * openBook takes the position from the view's pending BookPosition in this mode, then clears
     * it so it is used once.
     */
    public static final int MODE_BAIDU = 6;

    /**
     * Created in the constructor and never replaced. It holds the current book, progress writes,
     * downloads and network loads.
     */
    public final ReaderBookRepository dataManager;


    public final ReaderContract.ReaderView2 view;
    /**
     * One of the MODE_ values, set by updateBookProgress; getCurrentIndex returns it.
     */
    public int openSource;

    /**
     * The book passed to the latest updateBookProgress. gotoPosition and updateChapterState hand
     * it to setBookChapter. getCurrentBook asks the repository instead, so the two can differ.
     */
    public KMBook book;

    /**
     * Chapters in reading order; an index into this list is the chapter index used by PageFactory
     * and gotoPosition. It is null until the first load and is replaced whole on each load.
     */
    public List<KMChapter> chapters;
    /**
     * The chapter shown before the current one, handed to updateTagCount when the chapter changes.
     */
    public KMChapter lastChapter;


    /**
     * False until onOpenReady has run once for the current open. updateBookProgress and prepare
     * reset it, so the next onOpenReady runs onBookOpened again.
     */
    public boolean loaded = false;

    /**
     * Snapshot taken by openBook in voice mode for a shelved book; null until then.
     */
    public RecoverProgress recoverProgress;

    public BookPresenter(ReaderContract.ReaderView2 view) {
        this.view = view;
        this.dataManager = new ReaderBookRepository();
    }

    /**
     * Cleared by the first gotoPosition runnable that finds a factory, so notifyReaderView and
     * hideLoading run once per presenter; nothing here sets it back to true.
     */
    public boolean firstLoad = true;

    /**
     * Refetches the catalog when getBookOverType() is 0 and the current chapter is at most 20
     * below the total count. For example, a total of 120 and index 101 gives 19, so
     * loadRemainingChapters runs. An unknown chapter id maps to index 0, which makes the gap the
     * full total.
     */
    public void preloadNextChapters() {
        if (getCurrentBook() == null) return;
        KMBook book = getCurrentBook();

        LogCat.d("xiaoming-->是否连载：" + (book.getBookOverType() == 0));
        LogCat.d("xiaoming-->currentIndex: " + chapterIndexOf(book.getBookChapterId()) + " totalNum: " + book.getTotalChapterNum());
        if (book.getBookOverType() == 0 && (book.getTotalChapterNum() - chapterIndexOf(book.getBookChapterId()) <= 20)) {
            loadRemainingChapters();
        }
    }


    public final void onBookOpened() {

        BookReadTimeManager.getInstance().onReadingBook(book);
        loadBaiduExtraField();

        BridgeManager.getUserService().activeRecordStatistic();
        ReaderSession.getInstance().startReading();
        dataManager.resumeReading();
        dataManager.checkBookState(getCurrentBook());

        loadCopyRight();

        view.notifyOperateSuccessToOther();

    }

    /**
     * Looks up openChapterId in chapters. If it is absent, the 1-based sort is used instead, or 0
     * when sort is outside 1..size. With 10 chapters and an unknown id, sort 4 gives index 3 and
     * sort 11 gives 0. chapters must be non-null.
     */
    public int findChapterIndex(String openChapterId, int sort) {

        int current = 0;
        for (int i = 0; i < chapters.size(); i++) {
            KMChapter chapter = chapters.get(i);
            if (chapter.getChapterId().equals(openChapterId)) {
                current = i;
                return current;
            }
        }
        if (chapters.size() < sort || sort <= 0) {
            return 0;
        }
        current = sort - 1;
        return current;
    }

    /**
     * For book types other than "1", index 0 becomes 1 when there is more than one chapter, so
     * such books never open on the first entry. This also applies when the id truly matched
     * chapter 0.
     */
    public int resolveOpenIndex(String openChapterId, int sort) {
        int openIndex = findChapterIndex(openChapterId, sort);
        if (!"1".equals(book.getBookType()) && openIndex == 0 && chapters.size() > 1) {
            return openIndex + 1;
        } else {
            return openIndex;
        }
    }

    /**
     * Linear search by id. It returns 0 for an empty id, a null or empty list, or no match, so
     * callers cannot tell a miss from the first chapter.
     */
    public int chapterIndexOf(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return 0;
        }
        if (chapters != null && !chapters.isEmpty()) {
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                KMChapter chapterInfo = chapters.get(i);
                if (chapterInfo != null) {
                    String id = chapterInfo.getChapterId();
                    if (!TextUtils.isEmpty(id) && id.equals(chapterId)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Chapter index of the page wrapper the factory is showing, or 0 when there is no factory or
     * wrapper.
     */
    public int getCurrentPageIndex() {
        int currentIndex = 0;
        PageFactory pageFactory = getPageFactory2();
        if (pageFactory != null && pageFactory.getCurrentWrapper() != null) {
            currentIndex = pageFactory.getCurrentWrapper().getChapterIndex();
        }
        return currentIndex;
    }


    /**
     * Null when the reader app or its factory is not set up yet.
     */
    public ReaderPage getCurrentPage() {
        PageFactory pageFactory = getPageFactory2();
        if (pageFactory != null) {
            return pageFactory.getCurrentPage();
        }
        return null;
    }

    /**
     * Reads the field once into a local, so the bounds check and the get use the same list even if
     * chapters is reassigned meanwhile.
     */
    @Nullable
    public KMChapter getChapterAt(int index) {
        List<KMChapter> chapters = this.chapters;
        if (chapters == null || index < 0 || index >= chapters.size()) {
            return null;
        }
        return chapters.get(index);
    }

    /**
     * Null until the view has a reader app.
     */
    public PageFactory getPageFactory2() {
        if (view.getFBReaderApp() != null) {
            return view.getFBReaderApp().getPageFactory();
        }
        return null;
    }

    /**
     * Returns the paragraph-comment manager's stored open position for book, read before any
     * clearing; the checks only decide whether that stored position is kept. It is kept when the
     * chapter at newOpenBookChapterId's index has that same id and the same MD5 as the manager's
     * current chapter. Since a missing id maps to index 0, the id check rejects ids not in the
     * list. Otherwise the stored position is cleared and a toast saying the book content changed
     * is shown.
     */
    public final ZLTextPositionWithTimestamp resolveStartTimestamp(KMBook book, String newOpenBookChapterId) {
        ParaCommentManager paraCommentManager = ((FBReader) view).getParaCommentManager();
        ZLTextPositionWithTimestamp tempTimestamp = paraCommentManager != null ? paraCommentManager.resolveOpenPosition(book) : null;
        boolean doLoad = false;
        KMChapter kmChapter = getChapterAt(chapterIndexOf(newOpenBookChapterId));
        if (kmChapter != null) {
            String chapterId = kmChapter.getChapterId();
            String chapterMd5 = kmChapter.getChapterMd5();
            if (paraCommentManager != null && paraCommentManager.getCurrentChapter() != null) {

                String chapterMd51 = paraCommentManager.getCurrentChapter().getChapterMd5();
                if (!TextUtils.isEmpty(chapterId) && chapterId.equals(newOpenBookChapterId)
                        && !TextUtils.isEmpty(chapterMd5) && chapterMd5.equals(chapterMd51)) {
                    doLoad = true;
                }
            }
        }
        if (!doLoad) {
            if (paraCommentManager != null) {
                paraCommentManager.clearPosition();
            }
            // The toast is posted to the main-thread handler rather than shown directly.
            ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "书籍内容已发生修改");
                }
            });
        }
        return tempTimestamp;
    }

    /**
     * Installs the list here and in the page factory and records the book's chapter in the
     * repository. saveBook then looks up the stored copy and continues into openBook.
     */
    public final void onChaptersLoaded(List<KMChapter> dataSource, final KMBook baseBook) {
        chapters = dataSource;
        PageFactory pageFactory = getPageFactory2();
        if (pageFactory != null) {
            pageFactory.setChapters(dataSource);
        }
        dataManager.setBookChapter(baseBook, baseBook.getBookChapterId(), baseBook.getBookChapterName());

        saveBook(baseBook);
    }

    /**
     * Does not assign the chapters field, so callers set it first. Only when the factory's
     * setChapters returns true does it refresh chapter state and show a toast saying chapter
     * content was updated; with no factory nothing happens.
     */
    public final void onChaptersUpdated(List<KMChapter> list) {
        PageFactory pageFactory = getPageFactory2();
        if (pageFactory != null && pageFactory.setChapters(list)) {
            onOpenReady(false);
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "章节内容有更新");
        }
    }

    /**
     * Synchronized on the presenter. An empty new id, or one equal to the book's stored id, opens
     * the stored chapter; recover and bookmark modes open it at 0,0,0. A different id opens that
     * chapter, at position when given or else at its start. Ids not in the list fall to chapter 0
     * through chapterIndexOf.
     */
    public final synchronized void openAtPosition(KMBook book, String newChapterId,
                                                  ZLTextPositionWithTimestamp position) {
        String localChapterId = book.getBookChapterId();
        if (TextUtils.isEmpty(newChapterId) || newChapterId.equals(localChapterId)) {
            int chapterIndex = chapterIndexOf(book.getBookChapterId());
            if ((getCurrentIndex() == MODE_RECOVER) ||
                    (getCurrentIndex() == MODE_BOOKMARK)) {
                gotoPosition(chapterIndex, 0, 0, 0);
                return;
            }
            if (position != null) {
                gotoPosition(chapterIndex, position.Position.getParagraphIndex(),
                        position.Position.getElementIndex(),
                        position.Position.getCharIndex());
            } else {
                gotoPosition(chapterIndex, 0, 0, 0);
            }
        } else {
            int chapterIndex = chapterIndexOf(newChapterId);
            if (position != null) {
                gotoPosition(chapterIndex, position.Position.getParagraphIndex(), position.Position.getElementIndex(), position.Position.getCharIndex());
            } else {
                gotoPosition(chapterIndex, 0, 0, 0);
            }
        }
    }

    /**
     * When the stored index is past the end or its chapter id no longer matches, it searches by id
     * and goes to the first match. There, a failed fixed-position cast falls back to the chapter
     * start. With no match the page stays put and a toast says the content changed and the
     * original spot cannot be found. Otherwise the stored index is used directly.
     */
    public void openBookmark(Bookmark bookmark) {
        if (bookmark != null) {
            int chapterIndex = bookmark.getChapterIndex();
            String bookmarkChapterId = bookmark.getChapterId();
            String chapterId = null;
            if (chapters.size() <= chapterIndex || !chapters.get(chapterIndex).getChapterId().equals(bookmarkChapterId)) {
                for (int i = 0; i < chapters.size(); i++) {
                    chapterId = chapters.get(i).getChapterId();
                    if (chapterId.equals(bookmarkChapterId)) {
                        try {
                            gotoPosition(i, ((ZLTextFixedPosition) bookmark).getParagraphIndex(),
                                    ((ZLTextFixedPosition) bookmark).getElementIndex(),
                                    ((ZLTextFixedPosition) bookmark).getCharIndex());
                        } catch (Exception e) {
                            gotoPosition(i, 0, 0, 0);
                        }
                        return;
                    }
                }
                SetToast.setToastStrLong(ReaderApplicationLike.getContext(), "内容有更新，无法定位到原文");
            } else {
                gotoPosition(bookmark.getChapterIndex(), ((ZLTextFixedPosition) bookmark).getParagraphIndex(),
                        ((ZLTextFixedPosition) bookmark).getElementIndex(),
                        ((ZLTextFixedPosition) bookmark).getCharIndex());
            }
        }
    }


    /**
     * Picks the start position by openSource, beginning from the offsets saved on kmBook (values
     * that do not parse become 0), then hands off to openAtPosition. In default mode, if the voice
     * player is playing this same book, the chapter id and position come from its listen state
     * instead. Modes not handled by a branch below use the saved offsets, except as the last
     * branch describes.
     */
    @SuppressLint("CheckResult")
    public final void openBook(final boolean inBookshelf, final KMBook kmBook, final String newOpenBookChapterId) {
        String open_book_chapter_id = newOpenBookChapterId;
        ZLTextPositionWithTimestamp position = new ZLTextPositionWithTimestamp(
                ReaderUtil.parseIntOrDefault(kmBook.getParagraphIndex(), 0),
                ReaderUtil.parseIntOrDefault(kmBook.getElementIndex(), 0),
                0,
                ReaderUtil.parseIntOrDefault(kmBook.getCharIndex(), 0),
                System.currentTimeMillis(), kmBook.getBookId(), kmBook.getBookType());
        if (getCurrentIndex() == MODE_VOICE) {

            // Records where the shelf copy was, preferring the repository's loader book when it
            // has a chapter id. The stored position is the one parsed from kmBook, taken before
            // position is replaced below.
            if (inBookshelf) {
                recoverProgress = new RecoverProgress();
                kmBook.getBookId();
                String bookChapterId = kmBook.getBookChapterId();
                kmBook.getBookType();
                kmBook.getBookPath();
                String bookChapterName = kmBook.getBookChapterName();
                KMBook tempBook = dataManager.getLoaderBook();
                if (tempBook != null && !TextUtils.isEmpty(tempBook.getBookChapterId())) {
                    bookChapterId = tempBook.getBookChapterId();
                    bookChapterName = tempBook.getBookChapterName();
                }
                recoverProgress.setBookChapterId(bookChapterId);
                int chapterIndex = chapterIndexOf(bookChapterId);
                recoverProgress.setChapterIndex(chapterIndex);
                recoverProgress.setBookChapterName(bookChapterName);
                recoverProgress.setPosition(position.Position);
            }
            // Replaces position in voice mode whether or not the book is shelved.
            position = resolveStartTimestamp(kmBook, newOpenBookChapterId);

        } else if (getCurrentIndex() == MODE_BAIDU) {
            // Position handed over by the view; setting it to null afterwards makes it one-shot.
            BookPosition bookPosition = ((FBReader) view).getBookPosition();
            if (bookPosition != null) {
                position = new ZLTextPositionWithTimestamp(bookPosition.paragraphIndex, bookPosition.elementIndex, 0, bookPosition.charIndex, System.currentTimeMillis(), kmBook.getBookId(), kmBook.getBookType());
            }
            ((FBReader) view).setBookPosition(null);
        } else if (getCurrentIndex() == MODE_DEFAULT) { //语音接续
            VoiceStatusManager voiceStatusManager = VoiceStatusManager.getInstance();
            if (voiceStatusManager.isReadingSameBook() && (voiceStatusManager.isKMBookPlaying())) {
                VoiceState voiceState = voiceStatusManager.getListenInfo();
                if (voiceState != null && voiceState.getBook() != null) {
                    // Switching the chapter id sends openAtPosition down its other branch unless
                    // it equals the book's stored chapter.
                    open_book_chapter_id = voiceState.getBook().getBookChapterId();
                    ZLTextPosition voicePosition = voiceState.getTextPosition();
                    if (voicePosition != null) {
                        position = new ZLTextPositionWithTimestamp(voicePosition.getParagraphIndex(), voicePosition.getElementIndex(), 0, voicePosition.getCharIndex(), System.currentTimeMillis(), kmBook.getBookId(), kmBook.getBookType());
                    } else {
                        position = new ZLTextPositionWithTimestamp(0, 0, 0, 0, System.currentTimeMillis(), kmBook.getBookId(), kmBook.getBookType());
                    }
                }
            }
        } else if (inBookshelf && !TextUtils.isEmpty(newOpenBookChapterId) && !newOpenBookChapterId.equals(kmBook.getBookChapterId())) {
            // A shelved book opened at a chapter other than its saved one starts at 0,0,0, because
            // the saved offsets belong to another chapter.
            position = new ZLTextPositionWithTimestamp(0, 0, 0, 0, System.currentTimeMillis(), kmBook.getBookId(), kmBook.getBookType());
        }
        openAtPosition(kmBook, open_book_chapter_id, position);
    }


    /**
     * Ignores indexes outside the list. Otherwise it moves to the chapter start, asks the widget
     * to relayout and runs onOpenReady with initiative true.
     */
    public final void jumpToChapter2(int index) {
        if (index >= 0 && index < chapters.size()) {
            gotoPosition(index, 0, 0, 0);
            ((FBReader) view).getViewWidget().requestRefreshLayout();
            onOpenReady(true);

        }
    }



    /**
     * Bookkeeping after the visible chapter may have changed. On the first call after an open
     * (mIsLoadCompleted false), lastChapter is first set to the current chapter, so updateTagCount
     * receives it with true. Progress, an auto-join reset, a chapter-read report and a download
     * request follow. lastChapter then holds the current chapter for the next call.
     */
    public final void updateChapterState(boolean mIsLoadCompleted, boolean initiative) {

        ReaderPage readerPage = getCurrentPage();
        if (readerPage == null) {
            return;
        }

        KMChapter chapter = getCurrentPage().getChapter();
        if (!mIsLoadCompleted) {
            lastChapter = chapter;
        }

        if (chapter != null) {
            PageFactory pageFactory = getPageFactory2();
            if (pageFactory != null) {
                pageFactory.resetPageState();
            }
            dataManager.setBookChapter(book, chapter.getChapterId(), chapter.getChapterName());
            dataManager.updateChapterProgress(chapter.getChapterId(), chapter.getChapterName());

        }
        dataManager.updateTagCount(lastChapter, !mIsLoadCompleted);
        view.chapterChange(chapter, initiative);

        dataManager.applyAutoJoin(null);

        lastChapter = chapter;
        dataManager.reportChapterRead(readerPage.getChapterIndex());
        view.onLoadSuccess();
        dataManager.downloadBook(0);
    }

    /**
     * Order matters: loaded is still false while updateChapterState runs on the first call, which
     * makes that call the initial one, and it is set true only afterwards.
     */
    public void onOpenReady(boolean initiative) {
        if (!loaded) {
            onBookOpened();
            view.isFirstOpen();
        }
        updateChapterState(loaded, initiative);
        loaded = true;
    }

    /**
     * Entry point for opening a book. It destroys the old page factory and builds a new one for
     * kmBook, registered with the view as callback and sized to the widget when present. It then
     * shows loading and resets loaded, openSource and book. The open continues in onChaptersLoaded
     * or in the fetch callbacks.
     */
    @Override
    public void updateBookProgress(final KMBook kmBook, final int source) {
        PageFactory factory = view.getFBReaderApp().getPageFactory();
        if (factory != null) {
            factory.destroy();
        }
        factory = new PageFactory(kmBook, view.getFBReaderApp());
        view.getFBReaderApp().setPageFactory(factory);
        factory.addCallback(view);
        ViewGroup viewGroup = ((FBReader) view).getViewWidget();
        if (viewGroup != null) {
            factory.onSizeChanged(viewGroup.getWidth(), viewGroup.getHeight());
        }
        view.onLoading("正在加载中...");
        loaded = false;
        openSource = source;
        book = kmBook;

        dataManager.setBookChapter(kmBook, kmBook.getBookChapterId(), kmBook.getBookChapterName());
        // A non-empty list left from an earlier load is reused and no fetch is made.
        if (chapters != null && !chapters.isEmpty()) {
            onChaptersLoaded(chapters, kmBook);
        } else {
            dataManager.loadChapterList(true, book.getBookType(), book.getBookId(),
                    book.getBookChapterId(),
                    new TaskCallback<BookDataSource>() {
                        @Override
                        public void onTaskFail(BookDataSource output, int error) {
                            if (output != null) {
                                // Status 0 with any error other than 202207 reports a failure that
                                // includes the code and still records the book's stored chapter.
                                // Any other status is treated as loaded, with a read-state refresh
                                // and download when the error is -10000 and the update flag is
                                // "1".
                                if (output.getStatus() == 0 && error != 202207) {
                                    view.onLoadFail("获取章节失败[" + error + "]");
                                    dataManager.updateChapterProgress(kmBook.getBookChapterId(), kmBook.getBookChapterName());

                                } else {
                                    if (error == -10000 && "1".equals(output.getUpdateFlag())) {
                                        dataManager.refreshReadState(true);
                                        dataManager.downloadBook(1);
                                    }
                                    if (view != null) {
                                        view.onLoadSuccess();
                                    }
                                }
                            }
                            // Error 202207 calls onBookUnShelve even when output is null.
                            if (error == 202207) {
                                if (view != null) {
                                    view.onBookUnShelve();
                                }
                            }
                        }

                        @Override
                        public void onTaskSuccess(BookDataSource output) {

                            if (output != null) {
                                List<KMChapter> list = output.getChapters();
                                chapters = list;
                                if (output.getStatus() == 0) { // 缓存未过期
                                    // Normalises the book's chapter id through resolveOpenIndex
                                    // before the open continues. For example, an unknown id with
                                    // sort 3 becomes the third chapter's id, or the second when
                                    // sort is out of range for non-"1" types.
                                    if (!chapters.isEmpty()) {
                                        kmBook.setBookChapterId(chapters.get(resolveOpenIndex(kmBook.getBookChapterId(), output.getSort())).getChapterId());
                                    }
                                    onChaptersLoaded(output.getChapters(), kmBook);
                                } else { // 缓存过期，请求接口
                                    // Only pushes the list to the factory, so onOpenReady runs
                                    // just when setChapters returns true; openBook is not reached
                                    // on this path.
                                    onChaptersUpdated(chapters);
                                }
                                if ("1".equals(output.getUpdateFlag())) {
                                    dataManager.refreshReadState(true);
                                    dataManager.downloadBook(1);
                                }
                            }
                        }

                    });
        }
    }

    @Override
    public void onPageChanged(int index, int progress) {
        // An index with no chapter is clamped to the last chapter; for example, 12 with 10
        // chapters opens index 9. With an empty list this gives -1, which jumpToChapter2 ignores.
        jumpToChapter2(getChapterAt(index) == null ? chapters.size() - 1 : index);
    }

    @Override
    public void onBookmarkChanged(Bookmark bookmark, boolean initiative) {
        // Reopening is skipped when the current page has type 2, belongs to the bookmark's
        // chapter, starts at or before the bookmark and ends after it. In that case a
        // non-initiative change only clears the app's stored position cache.
        boolean notOpenBookmark = false;
        ReaderPage readerPage = getCurrentPage();
        if (readerPage != null && readerPage.getPageType() == 2) {
            if (readerPage.getChapter() != null && readerPage.getChapter().getChapterId().equals(bookmark.getChapterId())) {
                if (readerPage.getStartPosition() != null && readerPage.getStartPosition().compareTo(bookmark) <= 0) {
                    if (readerPage.getEndPosition() != null && readerPage.getEndPosition().compareTo(bookmark) > 0) {
                        notOpenBookmark = true;
                    }
                }
            }
        }
        if (notOpenBookmark) {
            if (!initiative) {
                if (view.getFBReaderApp() != null) {
                    view.getFBReaderApp().clearStoredPositionCache();
                }
            }
            LogCat.d(TAG, " openBookStart() 打开书签位于同一页：" + bookmark);
        } else {
            openBookmark(bookmark);
            onOpenReady(initiative);
        }
    }

    /**
     * Stops the book in the repository and sends an event with false; the log line is written only
     * in debug builds.
     */
    @Override
    public void showLoading() {
        dataManager.stopBook();
        if (ReaderApplicationLike.isDebug()) {
            Log.d("ReadStatistics", "notifyEnterFinalChapterActivity ");
        }
        dataManager.uploadShumeiEvent(false);

    }


    /**
     * Only indexes below the chapter count proceed. The repository gets the target chapter id
     * paired with the book's stored chapter name.
     */
    public void gotoPosition(final int chapterIndex, final int paragraphIndex,
                             final int elementIndex, final int charIndex) {
        if (chapterIndex < chapters.size()) {
            dataManager.setBookChapter(book, chapters.get(chapterIndex).getChapterId(), book.getBookChapterName());
            Runnable gotoPositionRunnable = new Runnable() {
                @Override
                public void run() {
                    PageFactory pageFactory = getPageFactory2();
                    if (pageFactory != null) {
                        pageFactory.gotoPosition(chapterIndex, paragraphIndex, elementIndex, charIndex);
                        if (firstLoad) {
                            firstLoad = false;
                            view.notifyReaderView();
                            view.hideLoading();

                        }
                    }
                }
            };

            // Runs the move now when the view is laid out; otherwise it hands the move to
            // setRunnable to run later.
            if (((FBReader) view).isLayout()) {
                gotoPositionRunnable.run();
            } else {
                ((FBReader) view).setRunnable(gotoPositionRunnable);
            }
        }
    }


    /**
     * The chapter id is captured before the query, so both outcomes open the chapter the list was
     * loaded for. An emitted book is opened with inBookshelf true and its stored offsets; an error
     * opens baseBook with it false.
     */
    @Override
    @SuppressLint("CheckResult")
    public void saveBook(final KMBook baseBook) {
        final String chapterId = baseBook.getBookChapterId();
        dataManager.queryBook(baseBook)
                .subscribe(new Consumer<KMBook>() {
                    @Override
                    public void accept(KMBook bookInfo) throws Exception {
                        openBook(true, bookInfo, chapterId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        openBook(false, baseBook, chapterId);
                    }
                });
    }


    public void saveBook2(final KMBook baseBook) {
        dataManager.refreshBookInfo(baseBook);

    }


    /**
     * Stops downloads, releases the app in the repository and clears loaded, so the next
     * onOpenReady repeats the first-open steps.
     */
    @Override
    public void prepare() {
        dataManager.stopDownload();
        dataManager.release(view.getFBReaderApp());
        loaded = false;
    }


    /**
     * Saves the app's current paragraph index; getFBReaderApp() must be non-null here.
     */
    @Override
    public void onClose() {
        dataManager.saveParagraphIndex(view.getFBReaderApp().getCurParagraphIndex());
    }


    /**
     * Re-records the chapter of the page on screen: it resets page state and stores the chapter id
     * with no book. Progress is written only for shelved books. For book type "1", a type-2 page
     * in the chapter with id CONTENT first takes its name from the page title. The view's
     * auto-join data is applied last, or null when the view is not an FBReader.
     */
    @Override
    public void handle() {
        int index = getCurrentPageIndex();
        KMChapter chapter = getChapterAt(index);
        if (chapter != null) {
            PageFactory pageFactory = getPageFactory2();
            if (pageFactory != null) {
                pageFactory.resetPageState();
            }
            dataManager.setBookChapter(null, chapter.getChapterId(), chapter.getChapterName());

            if (canHandle()) {
                ReaderPage readerPage = getPageFactory2().getCurrentPage();
                if (readerPage != null && readerPage.getPageType() == 2) {
                    String title = PageTitleHelper.getPageTitle(readerPage, getPageFactory2());
                    if ("1".equals(book.getBookType()) && !TextUtils.isEmpty(title) && "CONTENT".equals(chapter.getChapterId())) {
                        chapter.setChapterName(title);
                    }
                }
                dataManager.updateChapterProgress(chapter.getChapterId(),
                        chapter.getChapterName());
            }
            final ReaderAutojoinShelfManager.AutoJoinData autoJoinData = view instanceof FBReader ? ((FBReader) view).getAutoJoinData() : null;
            dataManager.applyAutoJoin(autoJoinData);
        }
    }


    /**
     * Success goes to the view; failures are ignored.
     */
    public final void loadBaiduExtraField() { //百度小说加载额外信息
        dataManager.loadBaiduExtraField(new TaskCallback<BaiduExtraFieldBridgeEntity>() {
            @Override
            public void onTaskSuccess(BaiduExtraFieldBridgeEntity output) {
                BookPresenter.this.view.onLoadBaiduExtraField(output);
            }

            @Override
            public void onTaskFail(BaiduExtraFieldBridgeEntity output, int error) {

            }
        });
    }

    public String getChapterName(int currentReadingChapterIndex) {
        return dataManager.getNearbyChapterIds(currentReadingChapterIndex);
    }

    /**
     * Shelf membership; handle writes progress only when this is true.
     */
    @Override
    public boolean canHandle() {
        return dataManager.isBookInBookshelf();
    }

    public RecoverProgress getRecoverProgress() {
        return recoverProgress;
    }

    /**
     * The last page of the book was tapped: the book's final chapter page is entered.
     */
    public void onBookEndClick() {
        // Does nothing unless the view is an FBReader with a presenter.
        if (view instanceof FBReader) {
            FBReader reader = (FBReader) view;
            if (reader.getBsReaderPresenter() != null) {
                reader.getBsReaderPresenter().onReadyEnterFinalChapter(getCurrentBook(), reader.getRewardTime());
            }
        }
    }

    /**
     * Replaces the whole chapter list with the catalog before onChaptersUpdated. A failure still
     * calls onLoadSuccess, and error 202207 also calls onBookUnShelve.
     */
    public void loadRemainingChapters() {
        dataManager.loadCatalog(new TaskCallback<BookDataSource>() {
            @Override
            public void onTaskSuccess(BookDataSource output) {
                chapters = output.getChapters();
                onChaptersUpdated(chapters);
                if ("1".equals(output.getUpdateFlag())) {
                    dataManager.refreshReadState(true);
                    dataManager.downloadBook(1);
                }
            }

            @Override
            public void onTaskFail(BookDataSource output, int error) {
                if (view != null) {
                    view.onLoadSuccess();
                }

                if (error == 202207) {
                    if (view != null) {
                        view.onBookUnShelve();
                    }
                }
            }
        });
    }

    /**
     * Only a non-empty list reaches the view; failures are ignored.
     */
    public void loadCopyRight() {
        dataManager.loadCopyRight(new TaskCallback<List<String>>() {
            @Override
            public void onTaskSuccess(List<String> output) {
                if (output != null && !output.isEmpty()) {
                    view.onGetCopyRight(output);
                }
            }

            @Override
            public void onTaskFail(List<String> output, int error) {

            }
        });
    }

    public void loadAutoJoinData(KMBook book, TaskCallback<ReaderAutojoinShelfManager.AutoJoinData> callback) {
        dataManager.loadAutoJoinData(book, callback);
    }

    /**
     * Once the groups arrive, sets the book's group name from the group with a matching id and
     * emits a one-item list holding that same book. With no match the name becomes empty; with
     * several matches the last one wins.
     */
    public Observable<List<KMBook>> loadGroupedBook(KMBook book) {
        return dataManager.getAllGroups()
                .flatMap(new Function<List<KMBookGroup>, ObservableSource<List<KMBook>>>() {
                    @Override
                    public ObservableSource<List<KMBook>> apply(List<KMBookGroup> kmBookGroups) throws Exception {
                        long groupId = book.getBookGroupId();
                        String tempName = "";
                        for (KMBookGroup kmBookGroup : kmBookGroups) {
                            if (kmBookGroup.getGroup_id() == groupId) {
                                tempName = kmBookGroup.getGroupName();
                            }
                        }
                        List<KMBook> books = new ArrayList<>();
                        book.setBookGroupName(tempName);
                        books.add(book);
                        return Observable.just(books);
                    }
                });

    }

    /**
     * Comes from the repository, so it can differ from the book field.
     */
    @Override
    public KMBook getCurrentBook() {
        return dataManager.getCurrentBook();
    }

    @Override
    public void refreshPage() {

    }

    public void clearAutoJoin() {
        dataManager.applyAutoJoin(null);
    }

    /**
     * True once a book is open, so that book requests can be served.
     */
    public boolean isReady() {
        return dataManager.getCurrentBook() != null;
    }

    /**
     * Starts the whole-book download of the open book from the given link.
     */
    public void downloadBook(String bookId, String link, TaskCallback<ChapterLoadTask.ChapterLoadResult> callBack) {
        dataManager.joinDownload(bookId, link, null, callBack);
    }

    /**
     * Tells callBack the status of the running download.
     */
    public void registerDownloadCallback(TaskCallback<ChapterLoadTask.ChapterLoadResult> callBack) {
        dataManager.getDownloadStatusCallback(callBack);
    }

    public void recordChapter(String chapterId, String chapterName) {
        dataManager.updateChapterProgress(chapterId, chapterName);
    }

    /**
     * Only success reaches the view, as a toast payload.
     */
    public void loadBaiduTask() {
        dataManager.requestBaiduTaskToken(new TaskCallback<BaiduTaskResponse.DATA>() {

            @Override
            public void onTaskSuccess(BaiduTaskResponse.DATA output) {
                view.onBaiduTaskToast(output);
            }

            @Override
            public void onTaskFail(BaiduTaskResponse.DATA output, int error) {

            }
        });
    }

    /**
     * Loads the linked chapter through the repository, passing the app's current paragraph index.
     */
    @Override
    public void showBuyDialog(String bookId, String link, TaskCallback<ChapterLoadTask.ChapterLoadResult> callBack) {
        dataManager.loadLinkChapter(bookId, link,
                view.getFBReaderApp().getCurParagraphIndex(), callBack);
    }

    @Override
    public void batchPayByCoins(TaskCallback<BatchDownloadPayByCoinsResponse> callBack) {
        dataManager.payForDownload(callBack);
    }

    @Override
    public void dismissDialog() {
    }

    /**
     * Only registers callBack for download status, the same as registerDownloadCallback.
     */
    @Override
    public void requestPay(TaskCallback<ChapterLoadTask.ChapterLoadResult> callBack) {
        dataManager.getDownloadStatusCallback(callBack);
    }

    @Override
    public void jumpToChapter(int index) {
        // Refreshes chapter state through onOpenReady with initiative false.
        onOpenReady(false);
    }

    @Override
    public boolean isAutoBuyEnabled() {
        // Same shelf-membership check as canHandle.
        return dataManager.isBookInBookshelf();
    }

    @Override
    public void downloadBatch(TaskCallback<BatchDownloadResponse.DownData> callBack) {
        dataManager.requestBatchDownload(callBack);
    }

    @Override
    public boolean isVip() {
        return loaded;
    }

    @Override
    public List<KMChapter> getChapters() {
        return chapters;
    }

    /**
     * Returns the open mode, not a chapter index; openBook and openAtPosition compare it with the
     * MODE_ constants.
     */
    @Override
    public int getCurrentIndex() {
        return this.openSource;
    }
}
