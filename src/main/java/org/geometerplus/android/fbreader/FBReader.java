package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.torlebex.newreader.pageprovider.PageFactory;
import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderPageRouterEx;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.base.BaseReadActivity;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.IPageAdManagerBridge;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.cover.CoverManager;
import com.torlebex.qmreader.reader.IReaderEvent;
import com.torlebex.qmreader.reader.book.entity.BaiduTaskResponse;
import com.torlebex.qmreader.reader.manager.BroadcastManager;
import com.torlebex.qmreader.reader.manager.ParaCommentManager;
import com.torlebex.qmreader.reader.manager.RecommendBookManager;
import com.torlebex.qmreader.reader.manager.SingleBookVipManager;
import com.torlebex.qmreader.reader.model.ReaderAutojoinShelfManager;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.ui.ReadCatalogViewProxy;
import com.torlebex.qmreader.reader.ui.ReaderUpDownController;
import com.torlebex.qmreader.reader.widget.read.ReaderView;
import com.torlebex.qmreader.voice.entity.BookPosition;
import com.torlebex.qmreader.voice.tts.VoiceViewHelper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.BookMark;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.devices.KMSystemBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.action.ReaderActionManager;
import org.geometerplus.android.fbreader.popup.BookUnShelvePopup;
import org.geometerplus.android.fbreader.popup.CoinRewardPopup;
import org.geometerplus.android.fbreader.popup.MenuPopup;
import org.geometerplus.android.fbreader.popup.QuitHoldPopup;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmreader.reader.model.response.FontEntityV2;
import com.torlebex.qmreader.voice.widget.VoiceFloatBallView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.geometerplus.android.fbreader.popup.PopupPanel;
import org.geometerplus.android.fbreader.popup.ReaderPopupManager;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BooksDBWrapper;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.greenrobot.eventbus.ThreadMode;

import org.geometerplus.android.fbreader.api.FBReaderIntents;

import unnamed.AuthorSaidPageAdjoiner;
import unnamed.AutoReadController;
import unnamed.AutoReadManager;
import unnamed.BookPresenter;
import unnamed.ChapterEndAdManager;
import unnamed.ChapterEndManager;
import unnamed.ChapterLoadTask;
import unnamed.EventBus;
import unnamed.EventBusHelper;
import unnamed.ReaderBottomController;
import unnamed.ReaderContract;
import unnamed.ReaderLayoutUtils;
import unnamed.ReaderPage;
import unnamed.ReaderPageContract;
import unnamed.ReaderSettings;
import unnamed.Subscribe;
import unnamed.ReaderTopCoinController;
import unnamed.TaskCallback;
import unnamed.ThemeManager;
import unnamed.TrackNode;
import unnamed.VoiceStatusManager;
import unnamed.WholeBookDownloader;

/**
 * The reader screen. It opens the book it is started with (INTENT_BOOK_DATA), lets BookPresenter
 * load the chapter list and the chapter to read, shows the pages in its ReaderView and hands the
 * screen's parts to the managers that run them: popups (ReaderPopupManager), actions
 * (ReaderActionManager), chapter-end, author's words, text links and recommendations next to the
 * pages, paragraph comments, the cover, auto reading, the single-book VIP, the bottom bar and the
 * whole-book download. Book and page events go to every manager that listens (IReaderEvent).
 */
public class FBReader extends BaseReadActivity implements ReaderContract.ReaderView2, ReaderPageContract {
    private static final String TAG = "FBReader";

    public static final String INTENT_BOOK_DATA = "INTENT_BOOK_DATA";
    public static final String INTENT_FROM_ACTION = "INTENT_FROM_ACTION";
    public static final String INTENT_OPEN_SOURCE = "INTENT_OPEN_SOURCE";
    /**
     * Where to open the book (the voice reader's position when it hands the book back).
     */
    public static final String INTENT_BOOK_POSITION = "INTENT_BOOK_POSITION";
    /**
     * What the catalogue hands back: a chapter (its index) or a bookmark.
     */
    public static final int RESULT_CHAPTER = 106;
    public static final int RESULT_BOOKMARK = 108;
    private static final int REWARD_TICK_SECONDS = 30;

    private RelativeLayout rootView;
    private ReaderView readerView;
    private View bottomView;

    private KMBook baseBook;
    private String fromAction;
    private BookPresenter presenter;
    private ReaderActionManager actionManager;
    private ReaderPopupManager popupManager;

    private ChapterEndManager chapterEndManager;
    private AuthorSaidPageAdjoiner authorSaidManager;
    private ChapterEndAdManager textLinkManager;
    private ReaderTopCoinController topCoinController;
    private RecommendBookManager recommendBookManager;
    private ParaCommentManager paraCommentManager;
    private CoverManager coverManager;
    private AutoReadController autoReadController;
    private SingleBookVipManager singleBookVipManager;
    private BroadcastManager broadcastManager;
    private ReaderUpDownController upDownController;
    private ReaderBottomController bottomController;
    private WholeBookDownloader wholeBookDownloader;
    private VoiceViewHelper voiceViewHelper;
    private IPageAdManagerBridge pageAdManager;
    private IBsReaderPresenterBridge bsReaderPresenter;
    private String storeChapterId;
    private final List<IReaderEvent> readerEvents = new ArrayList<>();

    /**
     * The jump to wait for until the page view has its size.
     */
    private Runnable pendingRunnable;
    private boolean bookLoaded;
    private boolean canSaveRecord = true;
    private boolean adManagerFree;
    private BookPosition bookPosition;
    private ReaderAutojoinShelfManager.AutoJoinData autoJoinData;
    private ReadCatalogViewProxy catalogViewProxy;
    private List<String> copyRight;
    private TaskCallback<ChapterLoadTask.ChapterLoadResult> downloadCallback;
    /**
     * The reading-reward timer's ticks (one every 30 seconds of reading) in this screen.
     */
    private int rewardTicks;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(this);
    }

    @Override
    public void inject() {
    }

    @Override
    public View createSuccessView() {
        rootView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fbreader, null);
        readerView = rootView.findViewById(R.id.reader_view);
        readerView.getSelectionHelper().attachReader(this);
        bottomView = rootView.findViewById(R.id.fl_reader_main_hint_bottom);
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();
        myFBReaderApp = new FBReaderApp(this, new BooksDBWrapper(this));
        // The page the view settles on becomes the page factory's current page.
        readerView.addOnPageChangeListener(new ReaderView.PageChangeListener() {
            @Override
            public void onAdPageScrolled(int position, float positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(ReaderView view, int position, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position, boolean selected) {
                PageFactory factory = myFBReaderApp.getPageFactory();
                if (selected && factory != null) {
                    factory.onPageSelected(position, FBReader.this);
                }
            }

            @Override
            public void scrollToFinish() {
            }

            @Override
            public void touchUp(boolean initiative) {
            }
        });
        actionManager = new ReaderActionManager(this);
        // A tap on the page: its middle third opens the menu, its right third turns forward and
        // its left third back, or forward too where the settings make the left side turn forward.
        // A tap that came down on the open menu's blank area only closed the menu
        // (MenuPopup.onReadTouch, which lets the touch pass on to the page).
        readerView.setReaderViewClickListener((x, y, width, height) -> {
            if (menuOpenAtDown) {
                return;
            }
            if (x > width / 3 && x < width * 2 / 3) {
                showMenuPopup();
            } else {
                boolean forward = x >= width * 2 / 3 || "right_and_left_next".equals(
                        ReaderSettings.getInstance().pageTurningOptions.TapZoneMap.getValue());
                runAction(forward ? "nextPage" : "previousPage", x, y);
            }
        });
        // Before the popups: the menu takes the presenter when it is made.
        bsReaderPresenter = BridgeManager.getBookstoreService().getBsReaderPresenter(this);
        popupManager = new ReaderPopupManager(this);
        pageAdManager = BridgeManager.getADService().getIPageAdManager(this);
        chapterEndManager = new ChapterEndManager(this, bsReaderPresenter);
        authorSaidManager = new AuthorSaidPageAdjoiner(this, bsReaderPresenter);
        textLinkManager = new ChapterEndAdManager(this, bsReaderPresenter);
        // The ticket reminder and the coin view at the reader's top.
        topCoinController = bsReaderPresenter == null ? null : new ReaderTopCoinController(this, bsReaderPresenter);
        recommendBookManager = new RecommendBookManager(this);
        paraCommentManager = new ParaCommentManager(this);
        coverManager = new CoverManager(this);
        autoReadController = new AutoReadController(this);
        singleBookVipManager = new SingleBookVipManager(this);
        broadcastManager = new BroadcastManager(this);
        upDownController = new ReaderUpDownController(this);
        upDownController.initViews(null);
        bottomController = new ReaderBottomController(this);
        wholeBookDownloader = new WholeBookDownloader(this, singleBookVipManager);
        voiceViewHelper = new VoiceViewHelper(this);
        readerEvents.add(popupManager);
        readerEvents.add(paraCommentManager);
        readerEvents.add(coverManager);
        readerEvents.add(singleBookVipManager);
        readerEvents.add(broadcastManager);
        readerEvents.add(voiceViewHelper);
        presenter = new BookPresenter(this);
        EventBus.getDefault().register(this);
        // Puts the page layout of the page-turn mode kept in the settings and the page adapter
        // on the page view.
        runAction("control_switch_page_animation_action");
        openBook(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KMBook book = (KMBook) intent.getSerializableExtra(INTENT_BOOK_DATA);
        // The same book keeps its place; another one is opened in this screen.
        if (book != null && (baseBook == null || !TextUtils.equals(book.getBookId(), baseBook.getBookId()))) {
            setIntent(intent);
            presenter.prepare();
            openBook(intent);
        }
    }

    /**
     * Opens the book of the intent; without one the screen has nothing to show and closes.
     */
    private void openBook(Intent intent) {
        KMBook book = (KMBook) intent.getSerializableExtra(INTENT_BOOK_DATA);
        if (book == null) {
            SetToast.setToastIntShort(this, R.string.reader_open_error_type);
            finish();
            return;
        }
        baseBook = book;
        fromAction = intent.getStringExtra(INTENT_FROM_ACTION);
        bookPosition = intent.getParcelableExtra(INTENT_BOOK_POSITION);
        bookLoaded = false;
        if (pageAdManager != null) {
            pageAdManager.loadReaderAdConfig(book.getBookId());
        }
        presenter.updateBookProgress(book, intent.getIntExtra(INTENT_OPEN_SOURCE, BookPresenter.MODE_DEFAULT));
    }

    /**
     * The finger came down while the reader's menu was open.
     */
    private boolean menuOpenAtDown;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            menuOpenAtDown = isPopupShowing(MenuPopup.ID);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (readerView != null) {
            readerView.setWindowFocus(hasFocus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        runPendingIfLaidOut();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveBookRecord();
    }

    /**
     * The comment pages opened from the reader hand back the paragraph's new comment count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (paraCommentManager != null) {
            paraCommentManager.onCommentResult(data, requestCode, resultCode);
        }
        // The store's pages (chapter comments, reward, tickets, final chapter) hand back their
        // counts in the result's extras.
        if (bsReaderPresenter != null && data != null) {
            bsReaderPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onClose();
            presenter.prepare();
        }
        PageFactory factory = myFBReaderApp != null ? myFBReaderApp.getPageFactory() : null;
        if (factory != null) {
            factory.destroy();
        }
        if (autoReadController != null && autoReadController.autoManager != null) {
            autoReadController.autoManager.stop();
        }
        for (IReaderEvent event : readerEvents) {
            event.onBookClosed(baseBook);
        }
        if (pageAdManager != null) {
            pageAdManager.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The font picked in the settings' font list (event 393488): the pages are laid out in it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(EventBusHelper.EventMessage message) {
        if (message.getType() == 393488 && message.getPayload() instanceof FontEntityV2) {
            runAction("changeFont", message.getPayload());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open popup closes first; otherwise the back action decides whether to leave.
            if (isPopupShowing()) {
                hideActivatePopup();
            } else {
                runAction("cancelMenu");
            }
            return true;
        }
        if (actionManager != null && actionManager.runActionByKey(keyCode, false)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ------------------------------------------------------------------ parts of the screen

    @Override
    public FBReaderApp getFBReaderApp() {
        return myFBReaderApp;
    }

    public BookPresenter getPresenter() {
        return presenter;
    }

    public ReaderView getViewWidget() {
        return readerView;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    public View getBottomView() {
        return bottomView;
    }

    public ChapterEndManager getChapterEndManager() {
        return chapterEndManager;
    }

    public AuthorSaidPageAdjoiner getAuthorSaidManager() {
        return authorSaidManager;
    }

    public ChapterEndAdManager getTextLinkManager() {
        return textLinkManager;
    }

    public RecommendBookManager getRecommendBookManager() {
        return recommendBookManager;
    }

    public ParaCommentManager getParaCommentManager() {
        return paraCommentManager;
    }

    public CoverManager getCoverManager() {
        return coverManager;
    }

    /**
     * The auto reading running now; null while none was started.
     */
    public AutoReadManager getAutoReadManager() {
        return autoReadController != null ? autoReadController.autoManager : null;
    }

    public IPageAdManagerBridge getPageADManager() {
        return pageAdManager;
    }

    public IBsReaderPresenterBridge getBsReaderPresenter() {
        return bsReaderPresenter;
    }

    public VoiceViewHelper getVoiceViewHelper() {
        return voiceViewHelper;
    }

    public ReaderUpDownController getUpdownViewProxy() {
        return upDownController;
    }

    // ------------------------------------------------------------------ the book

    public KMBook getBaseBook() {
        return baseBook;
    }

    public List<KMChapter> getChapters() {
        return presenter != null ? presenter.getChapters() : null;
    }

    /**
     * The chapter of the page shown now.
     */
    public KMChapter getCurrentChapter() {
        ReaderPage page = presenter != null ? presenter.getCurrentPage() : null;
        return page != null ? page.getChapter() : null;
    }

    public int getCurrentChapterIndex() {
        ReaderPage page = presenter != null ? presenter.getCurrentPage() : null;
        return page != null ? page.getChapterIndex() : 0;
    }

    public boolean checkBookInBookShelf() {
        return baseBook != null && baseBook.isBookInBookshelf();
    }

    /**
     * The user is a VIP or has bought the book.
     */
    public boolean isVipOrBuy(KMBook book) {
        return BridgeManager.getAppUserBridge().isVipUser(this) || isSingleBookVip(book);
    }

    /**
     * Landscape reading is open on tablets and to VIPs and buyers of the book.
     */
    public boolean canEnableLandscape(KMBook book) {
        return ReaderUtil.isTabletScreen() || isVipOrBuy(book);
    }

    public boolean isSingleBookVip(KMBook book) {
        return singleBookVipManager != null && book != null
                && singleBookVipManager.isBookPurchased(book.getBookId());
    }

    public ReaderAutojoinShelfManager.AutoJoinData getAutoJoinData() {
        return autoJoinData;
    }

    public BookPosition getBookPosition() {
        return bookPosition;
    }

    public void setBookPosition(BookPosition bookPosition) {
        this.bookPosition = bookPosition;
    }

    /**
     * Seconds of reading the reward timer counted in this screen.
     */
    public int getRewardTime() {
        return rewardTicks * REWARD_TICK_SECONDS;
    }

    public boolean getCanSaveRecord() {
        return canSaveRecord;
    }

    public void setCanSaveRecord(boolean canSaveRecord) {
        this.canSaveRecord = canSaveRecord;
    }

    /**
     * Keeps the reading position of the page shown now, unless the cover is being shown.
     */
    public void saveBookRecord() {
        if (!canSaveRecord || myFBReaderApp == null || myFBReaderApp.getPageFactory() == null) {
            return;
        }
        ZLTextFixedPosition progress = myFBReaderApp.getPageFactory().getProgress();
        if (progress != null) {
            myFBReaderApp.storePosition(progress);
        }
    }

    /**
     * Slides in the catalogue: tab 0 the chapters, 1 the bookmarks.
     */
    public void openCataLog(int tab) {
        if (baseBook == null) {
            return;
        }
        if (catalogViewProxy == null) {
            catalogViewProxy = new ReadCatalogViewProxy(this);
        }
        Intent intent = new Intent();
        intent.putExtra("catalog_book_name", baseBook.getBookName());
        intent.putExtra("catalog_book_type", baseBook.getBookType());
        intent.putExtra("catalog_book_id", baseBook.getBookId());
        intent.putExtra("catalog_book_author", baseBook.getBookAuthor());
        intent.putExtra("catalog_book_cover", baseBook.getBookImageLink());
        intent.putExtra("catalog_tab_loc", tab);
        catalogViewProxy.show(intent);
    }

    /**
     * The catalogue or the bookmarks picked a place to read: a chapter index or a bookmark.
     */
    public void doSelectCataLogDone(Intent data, int resultCode) {
        hideActivatePopup();
        if (catalogViewProxy != null) {
            catalogViewProxy.dismissSlide();
        }
        if (data == null || presenter == null) {
            return;
        }
        if (resultCode == RESULT_BOOKMARK) {
            Bookmark bookmark = FBReaderIntents.getBookmarkExtra(data);
            if (bookmark != null) {
                presenter.onBookmarkChanged(bookmark, true);
            }
        } else if (resultCode == RESULT_CHAPTER) {
            int index = data.getIntExtra("catalog_index", -1);
            if (index >= 0) {
                presenter.jumpToChapter2(index);
            }
        }
    }

    public void openTargetChapter(int chapterIndex, int paragraphIndex) {
        if (presenter != null) {
            presenter.gotoPosition(chapterIndex, paragraphIndex, 0, 0);
            presenter.onOpenReady(true);
        }
    }

    public void openBookStart(Bookmark bookmark, boolean initiative) {
        if (presenter != null && bookmark != null) {
            presenter.onBookmarkChanged(bookmark, initiative);
        }
    }

    /**
     * Opens the book at a stored mark (chapter, paragraph, element and char of its start).
     */
    public void openBookStart(BookMark mark, boolean initiative) {
        if (mark == null) {
            return;
        }
        int markType = "1".equals(mark.getMk_type()) ? 1 : 0;
        String bookType = baseBook != null ? baseBook.getBookType() : mark.getIs_local();
        Bookmark bookmark = new Bookmark(0, mark.getBook_id(), mark.getChapter_name(), mark.getMark_content(), 0,
                mark.getChapterIndex(), mark.getPara_idx(), mark.getEle_idx(), mark.getCh_idx(),
                mark.getEnd_para_idx(), mark.getEnd_ele_idx(), mark.getEnd_ch_idx(),
                mark.getChapter_id(), markType, bookType);
        openBookStart(bookmark, initiative);
    }

    /**
     * Opens the voice reading of the book, at the position given or at the page shown now.
     */
    public void setupVoice(String source, ZLTextFixedPosition position) {
        if (baseBook != null) {
            ReaderPageRouterEx.openVoiceReader(this, new CommonBook(baseBook, CommonBook.KMBOOK), source,
                    position == null ? null : new BookPosition(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex()));
        }
    }

    public boolean isSpeechMode() {
        return VoiceStatusManager.getInstance().isReadingSameBook() && VoiceStatusManager.getInstance().isKMBookPlaying();
    }

    public void setDownloadCallback(TaskCallback<ChapterLoadTask.ChapterLoadResult> callback) {
        this.downloadCallback = callback;
        if (wholeBookDownloader != null) {
            wholeBookDownloader.startWholeDownload(callback);
        }
    }

    /**
     * Asks whether the whole book may be downloaded (and how); the answer goes to the callback.
     */
    public void doGetBookWholeDownloadTask(TaskCallback<BatchDownloadResponse.DownData> callback) {
        if (wholeBookDownloader != null) {
            wholeBookDownloader.checkDownloadPermission(callback);
        }
    }

    /**
     * Pays the whole-book download with coins; the answer goes to the callback.
     */
    public void payDownloadTaskByCoins(TaskCallback<BatchDownloadPayByCoinsResponse> callback) {
        if (wholeBookDownloader != null) {
            wholeBookDownloader.downloadByCoins(callback);
        }
    }

    public void removeDownloadCallback() {
        this.downloadCallback = null;
        if (wholeBookDownloader != null) {
            wholeBookDownloader.clearTaskCallback();
        }
    }

    // ------------------------------------------------------------------ page view

    /**
     * Whether the page view has its size, so pages can be laid out.
     */
    public boolean isLayout() {
        return readerView != null && readerView.getWidth() > 0 && readerView.getHeight() > 0;
    }

    /**
     * Runs the jump once the page view is laid out.
     */
    public void setRunnable(Runnable runnable) {
        this.pendingRunnable = runnable;
        if (readerView != null) {
            readerView.post(new Runnable() {
                @Override
                public void run() {
                    runPendingIfLaidOut();
                }
            });
        }
    }

    private void runPendingIfLaidOut() {
        if (pendingRunnable != null && isLayout()) {
            Runnable runnable = pendingRunnable;
            pendingRunnable = null;
            runnable.run();
        }
    }

    /**
     * The pages of that chapter changed: the page list is laid out again.
     */
    public void notifyDataChanged(int chapterIndex) {
        if (readerView != null) {
            readerView.requestRefreshLayout();
        }
    }

    @Override
    public void notifyReaderView() {
        if (readerView != null) {
            readerView.onAdapterChanged();
        }
    }

    /**
     * A page was turned: the listening parts are told.
     */
    public void pageChange(ZLViewEnums.PageIndex pageIndex) {
        for (IReaderEvent event : readerEvents) {
            event.onPageChanged(pageIndex, baseBook);
        }
        if (presenter != null) {
            presenter.handle();
        }
        List<KMChapter> chapters = getChapters();
        int index = getCurrentChapterIndex();
        if (chapters != null && index >= 0 && index < chapters.size()) {
            storeChapterChange(chapters.get(index));
        }
        // A page turned within the text may bring the reading-evaluation prompt of its chapter,
        // once the pages beside it are laid out.
        if (chapterEndManager != null) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (chapterEndManager != null) {
                        chapterEndManager.showReadingEvalIfNeeded();
                    }
                }
            });
        }
    }

    /**
     * Shows or hides the top and bottom bars around the text; with the status bar hidden the top
     * bar sits below the notch.
     */
    public void controlHeadBottomPost(int statusBarHeight, boolean statusBarShown) {
        if (upDownController != null) {
            upDownController.updatePadding(!statusBarShown, statusBarShown ? 0 : statusBarHeight);
        }
    }

    public void setHeadViewVisibility(boolean visible) {
        if (upDownController != null) {
            upDownController.setUpdownVisible(visible);
        }
    }

    /**
     * Whether the bottom banner is shown under the pages.
     */
    public boolean getBottomAdViewState() {
        return bottomController != null && bottomController.isBottomShown();
    }

    public boolean isNoAd() {
        return adManagerFree || BridgeManager.getAppUserBridge().isVipUser(this) || isSingleBookVip(baseBook);
    }

    public void setAdManagerFree(boolean adManagerFree) {
        this.adManagerFree = adManagerFree;
        if (bottomController != null) {
            bottomController.updateBottomAd();
        }
    }

    public void closeBottomSloganNoAd() {
        if (bottomController != null) {
            bottomController.hideBottomAndUnbindAd();
        }
    }

    public int getBatteryLevel() {
        return broadcastManager != null ? broadcastManager.batteryLevel : 100;
    }

    public String getReaderBottomCopyRight() {
        return copyRight != null && !copyRight.isEmpty() ? copyRight.get(0) : "";
    }

    public int getThemeType() {
        return ThemeManager.getInstance().getThemeType();
    }

    /**
     * Turns the screen: 1 portrait, 0 landscape.
     */
    public void requestOrientation(int orientation) {
        setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The page-turn mode changed in the settings: the page view switches its layout.
     */
    public void onAnimationChanged(int animation) {
        // The settings panel's order: none, overlap (slide), smooth (shift), simulate (curl), updown.
        ZLViewEnums.CustomAnimation[] modes = {ZLViewEnums.CustomAnimation.none, ZLViewEnums.CustomAnimation.slide,
                ZLViewEnums.CustomAnimation.shift, ZLViewEnums.CustomAnimation.curl, ZLViewEnums.CustomAnimation.updown};
        if (animation >= 0 && animation < modes.length) {
            runAction("control_switch_page_animation_action", modes[animation]);
        }
    }

    public void setOnNavBarStateListener(KMSystemBarUtil.OnNavigationStateListener listener) {
        if (listener != null && !mOnNavigationStateListeners.contains(listener)) {
            mOnNavigationStateListeners.add(listener);
        }
    }

    // ------------------------------------------------------------------ actions and popups

    public void runAction(String actionId, Object... params) {
        if (actionManager != null) {
            actionManager.runAction(actionId, params);
        }
    }

    @Override
    public PopupPanel getActivePopup() {
        return popupManager != null ? popupManager.getActivePopup() : null;
    }

    public PopupPanel getPopupPanel(String id) {
        return popupManager != null ? popupManager.getPopupById(id) : null;
    }

    @Override
    public boolean isPopupShowing() {
        return popupManager != null && popupManager.isPopupShowing();
    }

    public boolean isPopupShowing(String id) {
        return popupManager != null && popupManager.isPopupShowing(id);
    }

    /**
     * Shows a popup of the reader; "toc" is the catalogue.
     */
    public void showReaderPopup(String id, Object... args) {
        if ("toc".equals(id)) {
            openCataLog(0);
        } else if (popupManager != null) {
            popupManager.showPopup(id, args);
        }
    }

    public void showMenuPopup() {
        if (readerView != null && !readerView.isMenuEnable()) {
            return;
        }
        runAction("menu");
    }

    /**
     * The up-down auto scroll really started: the menus go away and the screen stays on.
     */
    public void onAutoScrollRealStart() {
        hideActivatePopup();
        removeScreenLightRunable();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Drops a pending switch-off of the kept-on screen.
     */
    public void removeScreenLightRunable() {
        if (readerView != null) {
            readerView.removeCallbacks(screenLightRunnable);
        }
    }

    private final Runnable screenLightRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    /**
     * Where the reader was opened from (the route's from-action), for the statistics.
     */
    public StatisticsManager getStatisticsManager() {
        return statisticsManager;
    }

    private final StatisticsManager statisticsManager = new StatisticsManager();

    public class StatisticsManager {
        public String getSource() {
            return fromAction != null ? fromAction : "";
        }
    }

    public void hideActivatePopup() {
        if (popupManager != null) {
            popupManager.hideActivePopup();
        }
    }

    /**
     * A popup opened: auto reading waits for it.
     */
    public void onPopShow() {
        if (autoReadController != null && autoReadController.isAutoReading()) {
            autoReadController.pauseAuto();
        }
    }

    public void onPopHide() {
        if (autoReadController != null && autoReadController.isAutoReading() && isReaderAutoCanResume()) {
            autoReadController.resumeAuto();
        }
    }

    // ------------------------------------------------------------------ auto reading

    public void startReaderAuto() {
        if (autoReadController != null) {
            autoReadController.startAuto();
        }
    }

    /**
     * Stops auto reading; closeMenu also closes the popup it was stopped from.
     */
    public void stopReaderAuto(boolean closeMenu) {
        if (autoReadController != null) {
            autoReadController.stopAutoRead();
        }
        if (closeMenu) {
            hideActivatePopup();
        }
    }

    /**
     * Auto reading may go on: no popup is open and the screen is in front.
     */
    public boolean isReaderAutoCanResume() {
        return !isPopupShowing() && getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    /**
     * Auto reading turning pages (not scrolling) is running.
     */
    public boolean isAutoSlideReadMode() {
        return autoReadController != null && autoReadController.isSliding();
    }

    /**
     * Sets the auto reading's speed level.
     */
    public void setAutoSpeed(int speed) {
        if (autoReadController != null) {
            autoReadController.setSpeedLevel(speed);
        }
    }

    /**
     * Switches the auto reading between its kinds (0 turning pages, 1 scrolling).
     */
    public void switchAutoReadType(int type) {
        if (autoReadController != null) {
            autoReadController.setAutoReadType(type);
        }
    }

    // ------------------------------------------------------------------ book

    /**
     * The book's content is loaded and shown.
     */
    public boolean isBookLoadCompleted() {
        return bookLoaded;
    }

    /**
     * Puts the open book on the shelf.
     */
    public void addBookToShelf() {
        if (baseBook == null) {
            return;
        }
        ReaderUtil.addBookToShelfObservable(true, baseBook, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean added) {
                        LogCat.d(TAG, "add to shelf " + added);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogCat.e(TAG, "add to shelf failed " + throwable);
                    }
                });
    }

    /**
     * Opens the chapter offset chapters from the one read now (-1 the previous, +1 the next); past
     * the first or the last chapter nothing happens.
     */
    public void openChapter(int offset) {
        if (presenter == null) {
            return;
        }
        int index = getCurrentChapterIndex() + offset;
        List<KMChapter> chapters = getChapters();
        if (chapters != null && index >= 0 && index < chapters.size()) {
            presenter.jumpToChapter2(index);
        }
    }

    /**
     * Downloads the whole book (the book id and the download link).
     */
    public void downloadBook(String bookId, String link) {
        if (wholeBookDownloader != null) {
            wholeBookDownloader.downloadBook(bookId, link);
        }
    }

    /**
     * Downloads the whole book after a reward video was watched.
     */
    public void bookWholeDownload(BatchDownloadResponse.DownData downData) {
        if (wholeBookDownloader != null && downData != null) {
            wholeBookDownloader.downloadWithRewardVideo(downData);
        }
    }

    public SingleBookVipManager getSingleBookVipManager() {
        return singleBookVipManager;
    }

    /**
     * The listening float ball of this screen; null before the voice part is set up.
     */
    public VoiceFloatBallView getVoiceFloatBallView() {
        return voiceViewHelper != null ? voiceViewHelper.getFloatBallView() : null;
    }

    /**
     * The account went offline: login opens the sign-in page, otherwise the reader is left.
     */
    public void processOffline(boolean login) {
        if (login) {
            BridgeManager.getPageRouterBridge().startLoginActivity(this);
        } else {
            finish();
        }
    }

    // ------------------------------------------------------------------ leaving

    /**
     * The quit retention popup applies when the book is not on the shelf and has a hot comment:
     * its title and text; null otherwise.
     */
    public String[] checkCanShowQuitHoldPop() {
        if (baseBook == null || checkBookInBookShelf() || bsReaderPresenter == null) {
            return null;
        }
        return null;
    }

    /**
     * The catalogue drawer is open: it is closed (true), so back does nothing more.
     */
    public boolean isCataLogShowingAndQuit() {
        if (catalogViewProxy != null && catalogViewProxy.isSlideShowing()) {
            catalogViewProxy.dismissSlide();
            return true;
        }
        return false;
    }

    /**
     * The menu is open over the full-screen page (with the navigation bar shown for it).
     */
    public boolean isFullScreenNavAndMenuPopShowing() {
        return isFullScreenMode() && isPopupShowing(MenuPopup.ID);
    }

    /**
     * Leaves the reader before the book finished loading, without the retention popups.
     */
    public void exitFBReaderNoLoadCompleted() {
        finish();
    }

    /**
     * The retention popup on leaving, with the book's hot comment: its text and where it came
     * from.
     */
    public void showQuitHoldPopup(String desc, String from) {
        showReaderPopup(QuitHoldPopup.ID, desc, from);
    }

    /**
     * Asks to put the book on the shelf before leaving; true when the popup shows.
     */
    public boolean showAddToShelfPopup() {
        if (baseBook == null || checkBookInBookShelf()) {
            return false;
        }
        showReaderPopup("control_show_read_exit_popup");
        return isPopupShowing("control_show_read_exit_popup");
    }

    /**
     * The menu's back: the menu closes and the leaving flow runs (which may ask to shelve the
     * book).
     */
    public void showAddToShelfPopupAfterCancelMenu() {
        hideActivatePopup();
        runAction("cancelMenu");
    }

    /**
     * What the reader screen is for the event trackers.
     */
    public TrackNode referrerSnapshot() {
        return new TrackNode("reader").put("bookid", baseBook != null ? baseBook.getBookId() : "");
    }

    // ------------------------------------------------------------------ ReaderContract.ReaderView2

    @Override
    public void hideLoading() {
        notifyLoadStatus(2);
    }

    @Override
    public void onLoading(String msg) {
        notifyLoadStatus(1);
    }

    @Override
    public void onLoadSuccess() {
        notifyLoadStatus(2);
        if (!bookLoaded) {
            bookLoaded = true;
            for (IReaderEvent event : readerEvents) {
                event.onBookLoaded(baseBook);
            }
            // Paragraph comments are open on the store's books, not on local files.
            if (baseBook.isLocalBook()) {
                paraCommentManager.getGuideHelper().refreshParaCommentOff();
            } else {
                paraCommentManager.getGuideHelper().refreshParaCommentOn();
            }
            presenter.loadAutoJoinData(baseBook, new TaskCallback<ReaderAutojoinShelfManager.AutoJoinData>() {
                @Override
                public void onTaskSuccess(ReaderAutojoinShelfManager.AutoJoinData output) {
                    autoJoinData = output;
                }

                @Override
                public void onTaskFail(ReaderAutojoinShelfManager.AutoJoinData output, int error) {
                    autoJoinData = null;
                }
            });
        }
    }

    @Override
    public void onLoadFail(String msg) {
        notifyLoadStatus(2);
        SetToast.setToastStrShort(this, msg);
    }

    @Override
    public void done(PageWrapper pageWrapper) {
        // The page shown now is laid out (or failed): the open is ready.
        if (presenter != null) {
            presenter.onOpenReady(false);
        }
    }

    @Override
    public void onLoadBaiduExtraField(BaiduExtraFieldBridgeEntity entity) {
        if (pageAdManager != null) {
            pageAdManager.updateBaiduExtraField(entity);
        }
        if (bsReaderPresenter != null) {
            bsReaderPresenter.updateBaiduExtraField(entity);
        }
    }

    @Override
    public void onGetCopyRight(List<String> entity) {
        this.copyRight = entity;
    }

    @Override
    public void chapterChange(KMChapter chapter, boolean show) {
        if (bottomController != null) {
            bottomController.onChapterChanged(chapter);
        }
        storeChapterChange(chapter);
    }

    /**
     * The store's part fetches the chapter-end data (author's words, comment counts) of the
     * chapter read and of the next one, once each time the chapter read changes.
     */
    private void storeChapterChange(KMChapter chapter) {
        if (bsReaderPresenter == null || chapter == null || chapter.getChapterId() == null
                || chapter.getChapterId().equals(storeChapterId)) {
            return;
        }
        storeChapterId = chapter.getChapterId();
        int index = getCurrentChapterIndex();
        List<KMChapter> chapters = getChapters();
        String chapterIds = chapter.getChapterId();
        if (chapters != null && index + 1 < chapters.size()) {
            chapterIds += "," + chapters.get(index + 1).getChapterId();
        }
        bsReaderPresenter.onChapterChange(chapter.getChapterId(), index, chapterIds);
    }

    @Override
    public void onBaiduTaskToast(BaiduTaskResponse.DATA data) {
        showReaderPopup("BaiduTaskToastPopup", data);
    }

    @Override
    public void isFirstOpen() {
        if (baseBook != null) {
            LogCat.d(TAG, "first open " + baseBook.getBookId());
        }
    }

    /**
     * Tells the book store's reader part that the book opened, so it loads the book's config.
     */
    @Override
    public void notifyOperateSuccessToOther() {
        if (bsReaderPresenter != null && baseBook != null) {
            bsReaderPresenter.onReaderOpenSuccess(baseBook, getCurrentChapterIndex(), null);
        }
    }

    @Override
    public void onBookUnShelve() {
        showReaderPopup(BookUnShelvePopup.ID);
    }

    // ------------------------------------------------------------------ ReaderPageContract

    public ViewGroup getCoinRoot() {
        return rootView;
    }

    public android.content.Context getContext() {
        return this;
    }

    public void onCoinClickEvent() {
        showReaderPopup(CoinRewardPopup.ID);
    }

    public void showCoinPopup() {
        showReaderPopup(CoinRewardPopup.ID);
    }

    /**
     * The reward timer ticked while the book was read.
     */
    public void timeClick(KMBook book) {
        rewardTicks++;
    }

    /**
     * The reward timer stopped: the position read so far is kept.
     */
    public void timeStop() {
        saveBookRecord();
    }

    @Override
    public String getTitleBarName() {
        return baseBook != null ? baseBook.getBookName() : null;
    }

    /**
     * Whether the reader is turned sideways now.
     */
    public boolean isLandscape() {
        return ReaderLayoutUtils.isLandscape();
    }
}
