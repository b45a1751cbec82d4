/*
 * Builds and drives the reader's first-level menu overlay: a top bar (back, batch download, more),
 * a bottom bar (catalog, day/night, settings, brightness), a chapter or page progress slider with
 * undo, a listen entry, a coin view and a rotating menu ad. createControlPanel inflates the layout
 * once per activity and runs findView, initView and initData in that order. show_ and hide_
 * (through show and hideMenuPopup) animate the bars, install or remove the download-progress
 * callback and toggle a window-focus listener that removes the window once it loses focus after
 * hiding. Shared fields such as mShowingBottom, mHistoryProgress, bookmark, isWholeDownloadFail
 * and wordLink carry state between these calls, the click handlers and the asynchronous download
 * callbacks.
 */
package org.geometerplus.android.fbreader.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.eventtrack.core.TrackEvent;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.entity.OperationLinkBridge;
import com.torlebex.qmreader.bridge.bookstore.IBsReaderPresenterBridge;
import com.torlebex.qmreader.bridge.user.IReaderTopViewBridge;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmreader.reader.ui.ReaderSettingsPanel;
import com.torlebex.qmreader.share.ReaderMoreDialog;
import com.torlebex.qmreader.voice.widget.VoiceFloatBallView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.BookMark;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.torlebex.qmutil.devices.KMSystemBarUtil;
import com.torlebex.qmutil.devices.SDCardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.library.ZLibrary;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;

import android.view.TouchDelegate;
import unnamed.ThemeResourceManager;
import unnamed.CoinsShortageDialog;
import unnamed.EventTracker;
import unnamed.ParaCommentPanel;
import unnamed.ReadProgressSeekBar;
import unnamed.AppSettingsProvider;
import unnamed.KeyValueStore;
import unnamed.VipDownloadDialog;
import unnamed.ReaderLayoutUtils;
import unnamed.ReaderConfigManager;
import unnamed.ReaderConfigManager2;
import unnamed.SpendCoinsConfirmDialog;
import unnamed.BatchDownloadDataSource;
import unnamed.ClickUtil;
import unnamed.PageProgressUtils;
import unnamed.ChapterTaskCallback;
import unnamed.ReadBrightnessPanel;
import unnamed.ReaderPage;
import unnamed.NetworkUtil;
import unnamed.ColorUtils;
import unnamed.StatusBarUtil2;
import unnamed.EventObservable;
import unnamed.PreferenceHelper;

/**
 * 阅读一级弹窗
 */
public class MenuPopup extends ButtonsPopupPanel implements KMSystemBarUtil.OnNavigationStateListener, LifecycleObserver {
    /**
     * Identifier returned by getId; onClickOther also passes it to isPopupShowing to check whether
     * this menu is the active popup.
     */
    public static final String ID = "ShowMenuPopup";
    private final String TAG = "MenuPopup1";
    public RelativeLayout root;
    public ConstraintLayout menuTop;
    public LinearLayout menuBottom;
    public RelativeLayout menu_mid_two;
    public RelativeLayout blankLayout;
    public TextView mAddBookToBookshelf;
    public LinearLayout mProgressContainer;
    public TextView mBrightnessBt;
    public TextView mTypefaceBt;

    /**
     * Result of the last successful whole-book download task; the pay-by-coin path, the video path
     * and the delayed download in onResume all read it, and closing the download dialog clears it
     * to null.
     */
    private BatchDownloadResponse.DownData mBatchDownloadData;
    private View bookDownloadButton;
    public ReadProgressSeekBar mSliderSb;
    public TextView mLeftTv;
    public TextView mRightTv;
    public ConstraintLayout mReadChapterLayout;
    public TextView mProgressTitleTv;
    public ImageButton mBackIBtn;

    /**
     * Which panel occupies the bottom area: the progress slider, the brightness panel or the
     * reading-settings panel; controlBottomLayout switches between them and mShowingBottom records
     * the current one.
     */
    public enum Bottom {
        Progress,
        Brightness,
        Typeface,
    }

    //阅读二级菜单界面
    public ReadBrightnessPanel mBrightnessContainer;
    /**
     * Settings panel created in initView; it receives the root view and configuration changes, and
     * hideMenuPopup asks it to dismiss its dialogs.
     */
    public ReaderSettingsPanel mTypeFaceContainer;
    /**
     * Bottom buttons in the order found in initView; index 1 is the day/night button that
     * setupDayNightDisplay relabels, so the list must hold at least two found views.
     */
    public List<TextView> mBottomView;
    /**
     * Top buttons in the order found in initView; index 0 is the batch-download button whose text
     * the download callback rewrites and whose text onClickBookDownload compares.
     */
    public List<TextView> mTopView;
    public Bottom mShowingBottom;
    public TextView mProgressChapterNameTv;
    /**
     * True while the user drags the slider; update skips setupNavigation during the drag so a page
     * refresh does not move the thumb under the finger. Declared volatile, so a write from one
     * thread is visible to others.
     */
    private volatile boolean myIsInProgress;
    public View mStatusBarView;
    public View mReadSettingBadge;
    /**
     * Set on each bottom or top button click; true only when the reading-settings button was the
     * last one pressed, and hideMenuPopup then keeps the landscape badge flag set.
     */
    private boolean mIsHideByReadSetting;
    /**
     * Loaded in initView from the saved badge flag and landscape support; hideMenuPopup clears
     * both the field and the stored flag unless the menu was closed from the settings button.
     */
    private boolean mIsShowLandscapeBadge;
    public TextView read_listen_text;
    public ImageView read_listen_introduce;
    public KMImageView reader_listen_entry;
    public KMImageView menuAD;
    public TextView undoIv;
    /**
     * Pixel size of a dimension resource, read when the object is built; show derives the
     * chapter-progress bottom margin from it.
     */
    public int dp_20 = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_20);

    /**
     * Slider position captured in show_ right after setupNavigation; -1 until the first show. The
     * undo button is enabled while the slider differs from it, and undo reopens this position when
     * no bookmark exists.
     */
    private int mHistoryProgress = -1;
    /**
     * Set when the back arrow is tapped while the status bar is hidden, so hideMenuPopup does not
     * re-hide the system bars; show_ resets it to false.
     */
    private boolean mIsImmersiveExit = false;
    /**
     * Becomes true when a download failure callback reports state 2 or 3; while true, a finished
     * success callback keeps the re-download label instead of mapping its state.
     */
    private boolean isWholeDownloadFail = false;
    private KeyValueStore mCacheManager;
    /**
     * Marks that the presenter was present when the comment view was last checked, so show_ does
     * not insert the comment view into the top container a second time.
     */
    private boolean commentViewAdd = false;
    public View view_dialog_dg;
    public VipDownloadDialog mBookDownloadPop;
    /**
     * Position snapshot taken by createBookmark each time the menu shows; the undo button prefers
     * it over mHistoryProgress, and it is null when any part of the current position is
     * unavailable.
     */
    private BookMark bookmark;
    private boolean isShowAutoScrollReadBadge;
    /**
     * 激活支付弹窗后，生命周期回到激活状态，检查是否需要重新 弹出消耗金币的二次提示弹窗
     */
    private boolean needCheckShowSpendCoinsConfirmDialogWhenResume = false;
    private IBsReaderPresenterBridge bsReaderPresenter;

    /**
     * Returns the application-wide context rather than the activity; used for dimension lookups,
     * toasts and bridge calls that take a context.
     */
    private Context getContext() {
        return ReaderApplicationLike.getContext();
    }

    /**
     * Registers this object as a lifecycle observer so the ON_RESUME handler runs, reads the
     * presenter and key-value store, and flags the popup to be removed on hide and allowed above
     * the navigation bar. The focus listener built here is only attached by hideMenuPopup; when
     * the window then loses focus, the listener unregisters itself, hides the active popup if it
     * is this menu, and removes the window.
     */
    public MenuPopup(FBReader fbReader) {
        super(fbReader);
        fbReader.getLifecycle().addObserver(this);
        bsReaderPresenter = fbReader.getBsReaderPresenter();
        mCacheManager = PreferenceHelper.getInstance().getStore(ReaderApplicationLike.getContext());
        setOnHideRemove(true);
        setCanOnTopOfNavigation(true);

        onWindowFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (!hasFocus && myWindow != null) {
                    myWindow.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    if (fbReader.isPopupShowing("ShowMenuPopup")) {
                        fbReader.hideActivatePopup();
                    }
                    MenuPopup.this.removeWindow();
                }
            }
        };
    }

    /**
     * Binds every view field from the inflated layout and takes the shared voice float ball from
     * the activity, turning off its own dragging because it is placed inside this menu. Must run
     * before initView, which uses root, blankLayout, mSliderSb and topButtonContainer.
     */
    private void findView(View rootView) {
        root = rootView.findViewById(R.id.root);
        mProgressContainer = rootView.findViewById(R.id.read_progress_layout);
        mBrightnessBt = rootView.findViewById(R.id.book_reading_brightness);
        mTypefaceBt = rootView.findViewById(R.id.book_reading_option);
        menuTop = rootView.findViewById(R.id.menu_top);
        menuBottom = rootView.findViewById(R.id.menu_bottom);
        mAddBookToBookshelf = rootView.findViewById(R.id.add_to_bookshelf);
        mSliderSb = rootView.findViewById(R.id.schedule_seekbar_seek);
        mLeftTv = rootView.findViewById(R.id.btn_progress_left);
        mRightTv = rootView.findViewById(R.id.btn_progress_right);
        mReadChapterLayout = rootView.findViewById(R.id.read_chapter_layout);
        mProgressTitleTv = rootView.findViewById(R.id.progress_title);
        mBackIBtn = rootView.findViewById(R.id.read_title_left_arrow);
        blankLayout = rootView.findViewById(R.id.read_blank_area);
        mProgressChapterNameTv = rootView.findViewById(R.id.read_chapter_progress_id);
        mStatusBarView = rootView.findViewById(R.id.status_bar_view);
        mReadSettingBadge = rootView.findViewById(R.id.read_setting_badge);
        undoIv = rootView.findViewById(R.id.undo_iv);
        menu_mid_two = rootView.findViewById(R.id.menu_mid_two);
        view_dialog_dg = rootView.findViewById(R.id.view_dialog_dg);
        read_listen_text = rootView.findViewById(R.id.read_listen_text);
        read_listen_introduce = rootView.findViewById(R.id.read_listen_introduce);
        reader_listen_entry = rootView.findViewById(R.id.reader_listen_entry);
        menuAD = rootView.findViewById(R.id.menu_ad);
        voiceFloatBallView = fbReader.getVoiceFloatBallView();
        if (voiceFloatBallView != null) {
            voiceFloatBallView.setCustomIsDrag(false);
        }
        topButtonContainer = rootView.findViewById(R.id.ll_menu_top_container);
    }

    /**
     * Creates the brightness and settings panels, resets the bottom area to the progress slider,
     * collects the top and bottom button lists and wires three click handlers. Any id in the click
     * arrays that is missing from the layout would make findViewById return null and
     * setOnClickListener throw. It also decides the settings badge, hooks configuration changes to
     * the settings panel and adds the coin view, float ball and, when a presenter exists, the
     * comment view at index 2 of the top container.
     */
    private void initView(View rootView) {
        mBrightnessContainer = new ReadBrightnessPanel(fbReader);
        mTypeFaceContainer = new ReaderSettingsPanel(fbReader);
        mTypeFaceContainer.setMenuPopRoot(root);
        mShowingBottom = Bottom.Progress;
        controlBottomLayout(mShowingBottom);

        //底部控制栏
        mBottomView = new ArrayList<>();
        int[] bottomIDList = new int[]{R.id.book_directory, R.id.book_brightness, R.id.book_reading_option};
        for (int bottomID : bottomIDList) {
            TextView item = rootView.findViewById(bottomID);
            if (item != null) {
                mBottomView.add(item);
            }
        }
        //顶部控制栏
        mTopView = new ArrayList<>();
        int[] topIDList = new int[]{R.id.read_title_btn_batch_download, R.id.read_title_more, R.id.read_title_book_name
        };
        for (int topID : topIDList) {
            TextView item = rootView.findViewById(topID);
            if (item != null) {
                mTopView.add(item);
            }
        }
        // 阴影点击取消
        blankLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onReadTouch(v, event);
            }
        });

        int[] clickID2 = new int[]{R.id.read_title_more, R.id.add_to_bookshelf, R.id.btn_progress_left, R.id.btn_progress_right, R.id.para_switch, R.id.undo_iv, R.id.reader_listen_entry, R.id.menu_mid_two};
        View.OnClickListener otherClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOther(v);
            }
        };
        for (int id : clickID2) {
            rootView.findViewById(id).setOnClickListener(otherClickListener);
        }
        int[] onClickID1 = new int[]{R.id.book_directory, R.id.book_brightness, R.id.book_reading_option, R.id.book_reading_brightness, R.id.read_title_left_arrow, R.id.read_title_book_name};
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        };
        for (int id : onClickID1) {
            rootView.findViewById(id).setOnClickListener(buttonClickListener);
        }
        View.OnClickListener downloadButtonlistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBookDownload(v);
            }
        };
        bookDownloadButton = rootView.findViewById(R.id.read_title_btn_batch_download);
        bookDownloadButton.setOnClickListener(downloadButtonlistener);
        menuAD.setOnClickListener(otherClickListener);

        updateStatusBar();

        if (mReadChapterLayout != null) {
            mReadChapterLayout.setVisibility(View.GONE);
        }
        // Local books hide the batch-download button; update repeats this while the menu is
        // showing.
        if (isLocalBook()) {
            mTopView.get(0).setVisibility(View.GONE);
        }
        // The badge shows when either stored flag is still true and the matching layout feature is
        // supported; both flags default to true when never stored.
        mIsShowLandscapeBadge = AppSettingsProvider.getReaderSettings().getBoolean("is_show_landscape_read_red_point", true) && ReaderConfigManager.getInstance().getLayoutConfig().supportsLandscapeRead();
        isShowAutoScrollReadBadge = AppSettingsProvider.getReaderSettings().getBoolean("is_setting_show_up_down_auto_read_red_point", true) && ReaderConfigManager.getInstance().getLayoutConfig().supportsAutoScrollRead();
        if (mIsShowLandscapeBadge || isShowAutoScrollReadBadge) {
            mReadSettingBadge.setVisibility(View.VISIBLE);
        } else {
            mReadSettingBadge.setVisibility(View.GONE);
        }
        myWindow.setConfigurationListener(new CustomPopupWindow.ConfigurationListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (mTypeFaceContainer != null) {
                    mTypeFaceContainer.onConfigChanged(newConfig);
                }
            }
        });
        initTopCoinView(rootView);
        initFloatBallView();
        // commentViewAdd becomes true whenever the presenter exists, even if it had no comment
        // view to insert.
        if (fbReader.getBsReaderPresenter() != null) {
            if (fbReader.getBsReaderPresenter().getReaderMenuBookCommentView() != null) {
                topButtonContainer.addView(fbReader.getBsReaderPresenter().getReaderMenuBookCommentView(), 2);
            }
            commentViewAdd = true;
        }

    }

    /**
     * A View can have only one parent, so the shared float ball is first detached from wherever it
     * was and then placed below the listen text in menu_mid_two with fixed dimension sizes. It
     * starts hidden; showFloatView reveals it only while voice is playing.
     */
    private void initFloatBallView() {
        if (voiceFloatBallView != null) {
            if (voiceFloatBallView.getParent() != null) {
                ((ViewGroup) voiceFloatBallView.getParent()).removeView(voiceFloatBallView);
            }
            int floatWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_150);
            int floatHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_56);
            int floatMarginLeft = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10);
            int floatMarginRight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
            int floatMarginTop = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(floatWidth, floatHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.addRule(RelativeLayout.BELOW, R.id.read_listen_text);
            params.setMargins(floatMarginLeft, floatMarginTop, floatMarginRight, floatMarginTop);
            menu_mid_two.addView(voiceFloatBallView, params);
            voiceFloatBallView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the user bridge for the coin view and anchors it to the top-right of the
     * menu_progress_undo container with portrait margins; showTopCoinView later adjusts these
     * margins for landscape. Nothing is added if the bridge returns no view.
     */
    private void initTopCoinView(View rootView) {
        readerTopView = BridgeManager.getUserService().getReaderMenuGetCoinView(fbReader.getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightToRight = R.id.menu_progress_undo;
        layoutParams.topToTop = R.id.menu_progress_undo;
        layoutParams.topMargin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_82);
        layoutParams.rightMargin = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_12);
        if (readerTopView.getReaderTopView() != null) {
            ((ViewGroup) rootView.findViewById(R.id.menu_progress_undo)).addView(readerTopView.getReaderTopView(), layoutParams);
        }
    }

    /**
     * Refreshes the night shadow overlay and reapplies the configured screen brightness; it does
     * nothing when the activity reference is null.
     */
    public void updateNightBg() {
        if (fbReader != null) {
            fbReader.getNightShadowHelper().refreshShadow();
            updateBrightness();
        }
    }

    private void updateBrightness() {
        ReaderConfigManager.getInstance().getBrightnessConfig().applyBrightness(fbReader);
    }

    /**
     * Chooses how the slider maps to the book: online books and local books with more than one
     * chapter use chapter indices, and local books with zero or one chapter (or no chapter list)
     * use page numbers.
     */
    private void setupNavigation() {
        if (isLocalBook() && fbReader != null && fbReader.getChapters() != null && fbReader.getChapters().size() > 1) {
            setupNavigationForOnline();
            return;
        }
        if (isLocalBook()) {
            setupNavigationForLocal();
        } else {
            setupNavigationForOnline();
        }
    }

    /**
     * Sets the slider range in chapters: size - 1 for online books and size for local
     * multi-chapter books. Example: an online book with 10 chapters at index 3 gets max 9,
     * progress 3 and a title from formatProgress(4, 10); the cover chapter is shown as position 0.
     * It stops early when the reader app is missing, the book is still loading or the index is
     * negative.
     */
    private void setupNavigationForOnline() {
        if (fbReader == null) {
            return;
        }

        LogCat.d("MenuPopup1", "ssetupNavigationForOnline --- >");
        if (fbReader != null && fbReader.getChapters() != null) {
            List<KMChapter> list = fbReader.getChapters();
            if (!isLocalBook()) {
                mSliderSb.setMax(list.size() - 1);  //非本地书
            } else {
                mSliderSb.setMax(list.size());  //本地多章节书
            }
            if (getReaderApp() != null) {
                if (fbReader.isBookLoadCompleted()) {
                    int curIndex = fbReader.getCurrentChapterIndex();
                    boolean isCover = fbReader.getCurrentChapter() != null && "COVER".equals(fbReader.getCurrentChapter().getChapterId());
                    if (curIndex >= 0) {
                        mSliderSb.setProgress(curIndex);
                        mProgressTitleTv.setText(PageProgressUtils.formatProgress(isCover ? 0 : curIndex + 1, mSliderSb.getMax() + 1));
                    } else {
                        return;
                    }
                    // At index 0 with more than one chapter the label shows a fixed cover text for
                    // a COVER chapter, otherwise chapter 0's name; a lone chapter at index 0
                    // leaves the label unchanged.
                    if (curIndex == 0 && 1 < list.size()) {
                        if ("COVER".equals(list.get(0).getChapterId())) {
                            mProgressChapterNameTv.setText("封面");
                        } else {
                            mProgressChapterNameTv.setText(list.get(0).getChapterName());
                        }
                    } else if (curIndex != 0 && curIndex < list.size()) {
                        mProgressChapterNameTv.setText(list.get(curIndex).getChapterName());
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Page-based progress for local single-chapter books, applied only when the current page's
     * type is 2. Slider values are zero-based: totalPage 120 and currentPage 37 give max 119,
     * progress 36 and a title from formatProgress(37, 120). The views are touched only when max or
     * progress actually changes.
     */
    private void setupNavigationForLocal() {
        LogCat.d("MenuPopup1", "setupNavigationForLocal --- >");
        PageProgressUtils progressInfo = PageProgressUtils.getProgress(getReaderApp().getPageFactory());
        ReaderPage pageState = getReaderApp().getPageFactory().getCurrentPage();
        if (pageState != null && pageState.getPageType() == 2) {
            int sliderMax = progressInfo.totalPage - 1; //slide max的取值从0开始
            int sliderPosition = progressInfo.currentPage - 1; //slide position的取值从0开始，position的值赋值为randerPage - 1;
            if (mSliderSb.getMax() != sliderMax || mSliderSb.getProgress() != sliderPosition) {
                mSliderSb.setMax(sliderMax);
                mSliderSb.setProgress(sliderPosition);
                mProgressTitleTv.setText(PageProgressUtils.formatProgress(sliderPosition + 1, sliderMax + 1));
            }
        }
    }

    /**
     * Starts the entry animations and sets visibility for the shelf button, listen entry, coin
     * view, float ball and ad. A stored speak-guide flag of 1 shows the guide once and resets the
     * flag to 0. The download callback installed here is removed again in hide_, so download
     * progress updates the top button only while the menu is up.
     */
    private void show() {

        if (mCacheManager.getInt("KEY_UPDATE_USER_READER_SPEAK", 0) == 1) {
            showSpeakGuide();
            mCacheManager.saveInt("KEY_UPDATE_USER_READER_SPEAK", 0);
        }

        Animation animation = AnimationUtils.loadAnimation(fbReader, R.anim.push_top_in);
        menuTop.startAnimation(animation);
        Animation animation2 = AnimationUtils.loadAnimation(fbReader, R.anim.slide_bottom_in_300);
        menuBottom.startAnimation(animation2);
        mAddBookToBookshelf.setVisibility(View.VISIBLE);
        if (fbReader != null && fbReader.checkBookInBookShelf()) {
            mAddBookToBookshelf.setVisibility(View.GONE);
        } else {
            Animation animationAddToShelves = AnimationUtils.loadAnimation(fbReader, R.anim.add_book_to_bookshelf_in);
            mAddBookToBookshelf.startAnimation(animationAddToShelves);
        }
        fbReader.setDownloadCallback(BatchDownloadDataSource.adapt(downloadCallback, fbReader.getBaseBook()));
        isShowing = true;

        Animation voiceAnimation = AnimationUtils.loadAnimation(fbReader, R.anim.reader_voice_push_in);
        boolean readerSetting = ReaderConfigManager2.getInstance().isVoiceOpen();
        if (readerSetting && ReaderConfigManager2.getInstance().isVoiceReading()) {
            reader_listen_entry.setVisibility(View.GONE);
        } else {
            reader_listen_entry.setVisibility(View.VISIBLE);
            reader_listen_entry.startAnimation(voiceAnimation);
        }
        boolean isLandScape = ReaderConfigManager.getInstance().getLayoutConfig().isLandscape();
        // Integer division runs first: dp_20 = 60 px gives 60 / 5 * 21 = 252, and landscape
        // subtracts 2 * dp_20 for 132; dp_20 = 58 gives 11 * 21 = 231.
        int height = dp_20 / 5 * 21;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mReadChapterLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = isLandScape ? (height - 2 * dp_20) : height;
        }
        showTopCoinView(isLandScape, voiceAnimation);
        showFloatView();
        showAd();
        setParaCommentSwitch();
    }

    /**
     * No ad shows on the first start (the flag defaults to true) or while voice plays. Otherwise
     * getAdData picks a link, the image loads and the view stays disabled until the load succeeds.
     * onSuccess tracks the show event only while the view is still disabled, so repeated callbacks
     * for one load report once; a failed load hides the view.
     */
    private void showAd() {
        if (mCacheManager.getBoolean("is_first_start", true) || ReaderConfigManager2.getInstance().isVoicePlaying()) {
            menuAD.setVisibility(View.GONE);
        } else {
            wordLink = getAdData();
            if (wordLink != null) {
                if (reader_listen_entry.getAnimation() != null) {
                    menuAD.startAnimation(reader_listen_entry.getAnimation());
                }
                menuAD.setVisibility(View.VISIBLE);
                menuAD.setEnabled(false);
                menuAD.setImageURI(wordLink.getImageIcon(), new KMImageView.LoadListener() {
                    @Override
                    public void onFailure() {
                        menuAD.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        if (!menuAD.isEnabled()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tagid", wordLink.getStatistical_code());
                            EventTracker.trackWithParams("reader_menuad_#_show", map);
                        }
                        menuAD.setEnabled(true);
                    }
                });
            } else {
                menuAD.setVisibility(View.GONE);
            }
        }
    }

    private void hideFloatView() {
        if (voiceFloatBallView != null && voiceFloatBallView.getVisibility() == View.VISIBLE) {
            voiceFloatBallView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the float ball and tracks its display only while voice is playing, so the ball never
     * lingers when playback has stopped.
     */
    private void showFloatView() {
        if (voiceFloatBallView != null) {
            if (ReaderConfigManager2.getInstance().isVoicePlaying()) {
                EventTracker.track("listen_player_#_show");
                voiceFloatBallView.setVisibility(View.VISIBLE);
            } else {
                voiceFloatBallView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the more dialog in portrait, plays the exit animations and posts the real window hide
     * after MENU_HIDE_DELAY. The posted task rechecks isShowing, so a show that arrives during the
     * delay keeps the window. It then re-hides the system bars unless the reader shows the status
     * bar or the back arrow set mIsImmersiveExit, clears the landscape badge flag and attaches the
     * focus listener that removes the window after focus is lost.
     */
    private void hideMenuPopup() {
        boolean landscape = ReaderConfigManager.getInstance().getLayoutConfig().isLandscape();
        if (fbReader.getDialogHelper().isDialogShow(ReaderMoreDialog.class) && !landscape) {
            fbReader.getDialogHelper().dismissDialogByType(ReaderMoreDialog.class);
        }
        Animation animation = AnimationUtils.loadAnimation(fbReader, R.anim.push_top_out);
        menuTop.startAnimation(animation);
        Animation animationBottom = AnimationUtils.loadAnimation(fbReader, R.anim.reader_push_bottom_out);
        menuBottom.startAnimation(animationBottom);
        Animation animationVoice = AnimationUtils.loadAnimation(fbReader, R.anim.reader_voice_push_out);
        if (reader_listen_entry.getVisibility() == View.VISIBLE) {
            reader_listen_entry.startAnimation(animationVoice);
        }
        hideFloatView();
        Animation animationAddBook = AnimationUtils.loadAnimation(fbReader, R.anim.add_book_to_bookshelf_out);
        mAddBookToBookshelf.startAnimation(animationAddBook);
        menu_mid_two.setVisibility(View.VISIBLE);
        hideChapterProgressPop();
        ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myWindow != null && !isShowing) {
                    myWindow.hide();
                }
            }
        }, ReaderConstants.AnimationTiming.MENU_HIDE_DELAY);
        isShowing = false;
        mReadSettingBadge.setVisibility(View.GONE);
        if (fbReader != null && !fbReader.getShowStatusBarFlag() && !mIsImmersiveExit) {
            hideSystemUI();
        }

        // The landscape badge counts as seen only when the menu closes by some path other than the
        // settings button.
        if (!mIsHideByReadSetting && mIsShowLandscapeBadge) {
            AppSettingsProvider.getReaderSettings().putBoolean("is_show_landscape_read_red_point", false);
            mIsShowLandscapeBadge = false;
        }
        if (myWindow != null) {
            myWindow.getViewTreeObserver().addOnWindowFocusChangeListener(onWindowFocusChangeListener);
        }

        if (mTypeFaceContainer != null) {
            mTypeFaceContainer.dismissDialogs();
        }
    }

    private void hideSpeakGuide() {
        view_dialog_dg.setVisibility(View.GONE);
        read_listen_text.setVisibility(View.GONE);
        read_listen_introduce.setVisibility(View.GONE);
    }

    /**
     * Runs after SYSTEM_UI_HIDE_DELAY so the hide follows the exit animation; full-screen mode
     * uses the activity-based variant and other modes the window-based one, then the status bar
     * text colour is reapplied for the current theme.
     */
    private void hideSystemUI() {
        ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fbReader != null) {
                    if (fbReader.isFullScreenMode()) {
                        KMSystemBarUtil.hideSystemUIWithoutResize(fbReader, false);
                    } else {
                        KMSystemBarUtil.hideSystemUIWithoutResize(fbReader.getWindow());
                    }
                    setStatusBarColor(EventObservable.getInstance().getTheme());
                }
            }
        }, ReaderConstants.AnimationTiming.SYSTEM_UI_HIDE_DELAY);
    }

    /**
     * Applies the day/night label from the current wallpaper theme type and wires the slider
     * listener. For non-epub online books the slider is offset by one from the chapter list, so
     * slider 0 maps to chapter index 1 in the listener and in openTargetChapter. Local
     * single-chapter books work in pages instead.
     */
    private void initData() {
        boolean isNight = ReaderConfigManager.getInstance().getThemeConfig().getCurrentTheme().getWallPaper().getThemeType() == 3;
        setupDayNightDisplay(!isNight);
        // 设置进度条
        mSliderSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Position 1 uses gotoFirstPage and any other value gotoPage; the up/down scroll mode
            // also needs a layout refresh, and update then resyncs the slider.
            private void gotoPage(int position) {
                LogCat.d(TAG, " gotoPage: " + position);
                if (position == 1) {
                    PageProgressUtils.gotoFirstPage(fbReader.getFBReaderApp().getPageFactory());
                } else {
                    PageProgressUtils.gotoPage(position, fbReader.getFBReaderApp().getPageFactory());
                }
                if (ReaderLayoutUtils.isUpDownScrollMode()){
                    if (fbReader != null) {
                        fbReader.getViewWidget().requestRefreshLayout();
                    }
                }
                update();
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int position, boolean fromUser) {
                // Undo is enabled whenever the slider leaves the position recorded at show time;
                // local single-chapter books skip this.
                if (!isLocalBook() || !isSingleChapter()) {
                    undoIv.setEnabled(position != mHistoryProgress);
                }
                // Page mode: slider 36 of max 119 shows formatProgress(37, 120).
                if (fromUser && isLocalBook() && isSingleChapter()) {
                    if (seekbar != null) {
                        position += 1;
                        int max = seekbar.getMax() + 1;
                        if (mProgressTitleTv != null) {
                            mProgressTitleTv.setText("" + PageProgressUtils.formatProgress(position, max));
                        }
                    }
                } else if (fromUser) {
                    if (mProgressTitleTv != null) {
                        mProgressTitleTv.setText(PageProgressUtils.formatProgress(position + 1, seekbar.getMax() + 1));
                    }
                    if (mProgressChapterNameTv != null) {
                        if (fbReader != null && fbReader.getChapters() != null) {
                            // The index is clamped to the last chapter: with 10 chapters, slider 9
                            // of an online book gives index 10, which is clamped to 9.
                            int index = position;
                            if (!isEpub() && !isLocalBook()) {
                                index += 1;
                            }
                            List<KMChapter> chapters = fbReader.getChapters();
                            int size = chapters.size();
                            KMChapter chapter = chapters.get(index >= size ? size - 1 : index);
                            mProgressChapterNameTv.setText(chapter.getChapterName());
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                myIsInProgress = true;
                if (isLocalBook() && isSingleChapter()) {
                    return;
                }
                if (fbReader != null && fbReader.getChapters() != null) {
                    showChapterProgressPop();
                    int position = seekBar.getProgress();
                    if (!isEpub() && !isLocalBook()) {
                        position += 1;
                    }
                    List<KMChapter> chapters = fbReader.getChapters();
                    int size = chapters.size();
                    if (size > 0) {
                        if (position >= 0 && position < size) {
                            KMChapter chapter = chapters.get(position);
                            mProgressChapterNameTv.setText(chapter.getChapterName());
                        }
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                myIsInProgress = false;
                int sliderPosition = seekBar.getProgress();
                if (isLocalBook() && isSingleChapter()) {
                    gotoPage(sliderPosition + 1);
                    return;
                }
                if (fbReader != null && fbReader.getChapters() != null) {
                    if (!isEpub() && !isLocalBook()) {
                        sliderPosition += 1;
                    }
                    fbReader.openTargetChapter(sliderPosition, 0);
                }
                EventTracker.track("reader_menu_bar_drag");
            }
        });
        if (fbReader.getBaseBook() == null) {
            return;
        }
        setParaCommentSwitch();
    }

    /**
     * Pushes the comment switch state into the paragraph-comment panel; the switch reads on only
     * when the presenter exists and reports comments open.
     */
    private void setParaCommentSwitch() {
        if (fbReader != null && fbReader.getParaCommentManager() != null) {
            ParaCommentPanel panel = fbReader.getParaCommentManager().getPanel();
            panel.updateSwitch(root, bsReaderPresenter != null && bsReaderPresenter.isCommentOpen());
        }
    }

    /**
     * Builds the window only when none exists or it belongs to another activity; the window must
     * exist before initView, which sets its configuration listener. Reusing an existing window
     * just resets the bottom area to the progress slider.
     */
    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        if (myWindow == null || activity != myWindow.getActivity()) {
            myWindow = new CustomPopupWindow(
                    activity, root,
                    CustomPopupWindow.Location.BottomTopMenu
            );
            myWindow.setFocusable(true);
            LogCat.d("SUMMER", "createControlPanel>>>MenuPopup");

            final LayoutInflater inflater = activity.getLayoutInflater();
            final View view = inflater.inflate(R.layout.reader_menupop, myWindow, false);
            myWindow.addView(view);

            findView(view);
            initView(view);
            initData();
            fbReader.setOnNavBarStateListener(this);
        } else {
            mShowingBottom = Bottom.Progress;
            controlBottomLayout(mShowingBottom);
        }
    }

    /**
     * Extra parameters are ignored; both overloads build the same panel.
     */
    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... paramList) {
        createControlPanel(activity, root);
    }

    @Override
    public String getId() {
        return MenuPopup.ID;
    }

    public void clear() {
    }

    /**
     * Runs the base hide and then the menu's own exit path; isShowing is set false again after
     * hideMenuPopup.
     */
    @Override
    public void hideActiveMenu() {
        super.hideActiveMenu();
        hideMenuPopup();
        isShowing = false;
    }

    /**
     * Full hide: exit animations, removal of the download callback, the speak guide and the
     * comment panel, then the ad state is dropped so the next show picks a fresh link.
     */
    @Override
    public void hide_() {
        hideMenuPopup();
        if (fbReader != null) {
            fbReader.removeDownloadCallback();
        }
        hideSpeakGuide();
        if (fbReader != null) {
            if (fbReader.getParaCommentManager() != null) fbReader.getParaCommentManager().getPanel().hide();
        }
        wordLink = null;
        menuAD.showPlaceholder();
        menuAD.setVisibility(View.GONE);
        if (readerTopView.getReaderTopView() != null) {
            readerTopView.getReaderTopView().setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the slider unless the user is dragging or no window exists, and keeps the download
     * button hidden for local books while the menu is showing.
     */
    @Override
    public void update() {
        if (!myIsInProgress && myWindow != null) {
            setupNavigation();
        }
        if (isShowing()) {
            if (isLocalBook()) {
                mTopView.get(0).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: setupNavigation must run before mHistoryProgress is read so undo compares
     * against the current position, and createBookmark snapshots that same position. The focus
     * listener added on hide is removed here so a focus change while visible does not remove the
     * window. The comment view is inserted here if the presenter was absent during initView.
     */
    @Override
    public void show_(Object... params) {
        mIsImmersiveExit = false;
        super.show_(params);
        ZLAndroidLibrary library = (ZLAndroidLibrary) ZLibrary.Instance();
        // 导航栏
        if (library != null) {
            if (!library.ShowStatusBarOption.getValue()) {
                showSystemUI();
            }
        }
        if (myWindow != null) {
            setupNavigation();
            mHistoryProgress = mSliderSb.getProgress();
            createBookmark();

            boolean isNight = ReaderConfigManager.getInstance().getThemeConfig().getCurrentTheme().getWallPaper().getThemeType() == 3;
            setupDayNightDisplay(!isNight);
        }
        show();
        EventTracker.track("reader_menu_#_show");
        if (myWindow != null) {
            myWindow.getViewTreeObserver().removeOnWindowFocusChangeListener(onWindowFocusChangeListener);
        }
        if (fbReader != null && fbReader.getParaCommentManager() != null) {
            fbReader.getParaCommentManager().onMenuShow(root);
        }
        if (!commentViewAdd && fbReader != null) {
            if (fbReader.getBsReaderPresenter() != null) {
                if (fbReader.getBsReaderPresenter().getReaderMenuBookCommentView() != null) {
                    topButtonContainer.addView(fbReader.getBsReaderPresenter().getReaderMenuBookCommentView(), 2);
                }
                commentViewAdd = true;
            }
        }
    }

    /**
     * Hides the chapter progress popup together with the listen entry that shares its area.
     */
    public void hideChapterProgressPop() {
        if (mReadChapterLayout != null) {
            mReadChapterLayout.setVisibility(View.GONE);
        }
        if (reader_listen_entry != null) {
            reader_listen_entry.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the bottom bar and back controls. The brightness and settings buttons skip the
     * fast-click check so their panels toggle on every tap; the catalog button hides the active
     * popup before opening the table of contents. Back or the title routes to the add-to-shelf
     * prompt after cancelling the menu.
     */
    public void onButtonClick(final View v) {
        hideSpeakGuide();
        final int v_id = v.getId();
        mIsHideByReadSetting = (v_id == R.id.book_reading_option);
        if (fbReader != null && fbReader.isPopupShowing()) {
            if (!fbReader.getShowStatusBarFlag() && v.getId() == R.id.read_title_left_arrow) {
                mIsImmersiveExit = true;
            }
            if (v.getId() == R.id.book_directory) {
                fbReader.hideActivatePopup();
            }
        }
        if (v_id != R.id.book_reading_brightness && v_id != R.id.book_reading_option) {
            if (ClickUtil.isFastClick(v)) {
                return;
            }
        }

        if (v_id == R.id.book_directory) {
            EventTracker.track("reader_menu_catalog_click");
            fbReader.showReaderPopup("toc");
        } else if (v_id == R.id.book_brightness) {
            switchDayOrNightMode();
            setParaCommentSwitch();
            mTypeFaceContainer.refreshWallPaperSelection();
        } else if (v_id == R.id.book_reading_option) {
            controlBottomLayout(Bottom.Typeface);
            mReadSettingBadge.setVisibility(View.GONE);
            AppSettingsProvider.getReaderSettings().putBoolean("is_setting_show_up_down_auto_read_red_point", false);
            EventTracker.track("reader_menu_settings_click");
        } else if (v_id == R.id.book_reading_brightness) {
            controlBottomLayout(Bottom.Brightness);
            EventTracker.track("reader_menu_light_click");
        } else if (v_id == R.id.read_title_book_name || v_id == R.id.read_title_left_arrow) {
            fbReader.showAddToShelfPopupAfterCancelMenu();
            EventTracker.track("reader_navibar_back_click");
        }
    }

    /**
     * Toggles the theme through the config manager, which returns whether the result is night,
     * then tracks the matching event and relabels the button.
     */
    private void switchDayOrNightMode() {
        boolean isNight = ReaderConfigManager.getInstance().getThemeConfig().switchDayNightMode(fbReader);
        EventTracker.track(isNight ? "reader_menu_night_click" : "reader_menu_daylight_click");
        setupDayNightDisplay(!isNight);
    }

    /**
     * Starts a whole-book download only when the top button shows the not-downloaded, re-download
     * or update label; any other label, such as a progress percentage, does nothing. It also skips
     * local books and returns when disableBasicFun reports true. The tracking event is chosen from
     * the same label.
     */
    public void onClickBookDownload(View v) {
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        hideSpeakGuide();
        if (v.getId() == R.id.read_title_btn_batch_download) {
            if (disableBasicFun()) {
                return;
            }
            if (!isLocalBook()) {
                if (fbReader.getResources().getString(R.string.reader_book_whole_download_un_download).equals(mTopView.get(0).getText())
                        || fbReader.getResources().getString(R.string.reader_book_whole_download_re_download).equals(mTopView.get(0).getText()) ||
                        fbReader.getResources().getString(R.string.reader_book_whole_download_update_download).equals(mTopView.get(0).getText())) {
                    bookWholeDownload();
                }

                KMBook baseBook = fbReader.getBaseBook();
                if (baseBook == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("bookid", baseBook.getBookId());
                if (fbReader.getResources().getString(R.string.reader_book_whole_download_re_download).equals(mTopView.get(0).getText())) {
                    EventTracker.trackWithParams("reader_navibar_redown_click", map);
                } else if (fbReader.getResources().getString(R.string.reader_book_whole_download_update_download).equals(mTopView.get(0).getText())) {
                    EventTracker.trackWithParams("reader_navibar_updatedown_click", map);
                } else if (fbReader.getResources().getString(R.string.reader_book_whole_download_un_download).equals(mTopView.get(0).getText())) {
                    EventTracker.trackWithParams("reader_navibar_download_click", map);
                }
            }
        }
    }

    /**
     * Dispatches the remaining clicks after a shared fast-click guard and hiding the speak guide.
     * Undo disables itself, then reopens the bookmark if one was captured at show time, otherwise
     * the chapter recorded in mHistoryProgress. The ad click opens the book-VIP page or the link
     * URI and toasts when neither is possible.
     */
    public void onClickOther(View v) {
        if (ClickUtil.isFastClick(v)) {
            return;
        }
        hideSpeakGuide();
        KMBook book = fbReader.getBaseBook();
        int id = v.getId();
        if (id == R.id.read_title_more) {
            if (fbReader.isBookLoadCompleted()) {
                fbReader.getDialogHelper().addDialog(ReaderMoreDialog.class);
                ReaderMoreDialog readerMoreDialog = fbReader.getDialogHelper().getDialog(ReaderMoreDialog.class);
                readerMoreDialog.setData(fbReader.getBaseBook());
                if (bsReaderPresenter != null) {
                    readerMoreDialog.setReaderPresenter(bsReaderPresenter);
                }
                fbReader.getDialogHelper().showDialog(ReaderMoreDialog.class);
                EventTracker.track("reader_navibar_more_click");
                if (ReaderConfigManager.getInstance().getLayoutConfig().isLandscape()) {
                    fbReader.hideActivatePopup();
                }
            }
        } else if (id == R.id.add_to_bookshelf) {
            if (disableBasicFun()) {
                return;
            }
            if (fbReader != null) {
                fbReader.hideActivatePopup();
            }
            fbReader.addBookToShelf();
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "已经加入书架");
            if (book == null) {
                return;
            }
            String chapterId = book.getBookChapterId();
            HashMap<String, String> mapAddToShelf = new HashMap<>(HashMapUtils.getCapacity(3));
            mapAddToShelf.put("bookid", "" + getReaderApp().getBookId());
            // A cover chapter is reported as chapter id 0.
            if ("COVER".equals(chapterId)) {
                mapAddToShelf.put("chapterid", "0");
            } else {
                mapAddToShelf.put("chapterid", chapterId);
            }
            mapAddToShelf.put("source", fbReader.getStatisticsManager() != null ? fbReader.getStatisticsManager().getSource() : "");
            TrackEvent.create("reader_top_shelf_join").setView(v).setParams(mapAddToShelf).report();
        } else if (id == R.id.btn_progress_left) {
            // Single-chapter local books have no previous chapter, so only a toast is shown; other
            // books show the chapter popup and open the previous chapter once loading has
            // completed.
            if (isLocalBook() && isSingleChapter()) {
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "本章已是第一章");
            } else {
                showChapterProgressPop();
                if (fbReader.isBookLoadCompleted()) {
                    fbReader.openChapter(-1);
                }
            }
            update();
            EventTracker.track("reader_menu_lastchp_click");
        } else if (id == R.id.btn_progress_right) {
            if (isLocalBook() && isSingleChapter()) {
                SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "本章已是最后一章");
            } else {
                showChapterProgressPop();
                fbReader.openChapter(+1);
            }
            update();
            EventTracker.track("reader_menu_nextchp_click");
        } else if (id == R.id.menu_mid_two) {
            if (fbReader != null) {
                fbReader.hideActivatePopup();
            }
        } else if (id == R.id.para_switch) {
            if (disableBasicFun()) {
                return;
            }
            if (fbReader != null && fbReader.getParaCommentManager() != null) {
                fbReader.getParaCommentManager().toggleSwitch(root);
            }
        } else if (id == R.id.reader_listen_entry) {
            if (disableBasicFun()) {
                return;
            }
            if (fbReader != null) {
                fbReader.hideActivatePopup();
            }
            fbReader.setupVoice("OPEN_VOICE", null);
            HashMap<String, String> map = new HashMap<>(HashMapUtils.getCapacity(1));
            map.put("source", fbReader.getStatisticsManager() != null ? fbReader.getStatisticsManager().getSource() : "");
            EventTracker.trackWithParams("reader_navibar_listen_click", map);
        } else if (id == R.id.undo_iv) {
            undoIv.setEnabled(false);
            if (fbReader != null && fbReader.getChapters() != null) {
                if (bookmark == null) {
                    fbReader.openTargetChapter(mHistoryProgress, 0);
                } else {
                    fbReader.openBookStart(bookmark, true);
                }
            }
            update();
            EventTracker.track("reader_bar_cancel_click");
        } else if (id == R.id.menu_ad) {
            if (fbReader != null && wordLink != null) {
                KMBook kmBook = fbReader.getBaseBook();
                if (wordLink.isBookVip()) { //单本VIP
                    if (canJumpSingleVip()) {
                        BridgeManager.getPageRouterBridge().startSingleCloseAdActivity(fbReader, kmBook.getBookId(), "menuad", kmBook.getBookImageLink());
                    } else {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "“本书暂不支持该功能”");
                    }
                } else {// 点击事件
                    boolean success = BridgeManager.getHomeService().handUri(fbReader, wordLink.getLink());
                    if (fbReader != null && !success) {
                        SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "“本书暂不支持该功能”");
                    }
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("tagid", wordLink.getStatistical_code());
                EventTracker.trackWithParams("reader_menuad_#_click", map);
                if (fbReader.isPopupShowing(MenuPopup.ID)) {
                    fbReader.hideActivatePopup();
                }
            }
        }
    }

    /**
     * Allowed only for a loaded book whose type is not "1" (the value isLocalBook tests) and when
     * the presenter reports single-book VIP open.
     */
    private boolean canJumpSingleVip() {
        if (fbReader == null || fbReader.getBaseBook() == null) {
            return false;
        }
        KMBook baseBook = fbReader.getBaseBook();
        if (baseBook == null || "1".equals(baseBook.getBookType())) {
            return false;
        }
        if (bsReaderPresenter != null && bsReaderPresenter.isSingleVipOpen()) {
            return true;
        }
        return false;
    }

    /**
     * Tapping the button of the panel already open returns to the progress slider; tapping the
     * other button opens its panel and hides the slider and middle area. Selection states follow
     * mShowingBottom; the chapter popup is hidden in both panel cases.
     */
    private void controlBottomLayout(Bottom bottom) {
        switch (bottom) {
            case Typeface:
                if (mShowingBottom == Bottom.Typeface) {
                    mBrightnessContainer.hide();
                    mTypeFaceContainer.hide();
                    mProgressContainer.setVisibility(View.VISIBLE);
                    menu_mid_two.setVisibility(View.VISIBLE);
                    mShowingBottom = Bottom.Progress;
                    mTypefaceBt.setSelected(false);
                    mBrightnessBt.setSelected(false);
                } else {
                    mBrightnessContainer.hide();
                    mTypeFaceContainer.show();
                    mProgressContainer.setVisibility(View.GONE);
                    menu_mid_two.setVisibility(View.GONE);
                    mShowingBottom = Bottom.Typeface;
                    mTypefaceBt.setSelected(true);
                    mBrightnessBt.setSelected(false);
                }
                mReadChapterLayout.setVisibility(View.GONE);
                break;
            case Brightness:
                if (mShowingBottom == Bottom.Brightness) {
                    mBrightnessContainer.hide();
                    mTypeFaceContainer.hide();
                    mProgressContainer.setVisibility(View.VISIBLE);
                    menu_mid_two.setVisibility(View.VISIBLE);
                    mShowingBottom = Bottom.Progress;
                    mTypefaceBt.setSelected(false);
                    mBrightnessBt.setSelected(false);
                } else {
                    mBrightnessContainer.show();
                    mTypeFaceContainer.hide();
                    mProgressContainer.setVisibility(View.GONE);
                    menu_mid_two.setVisibility(View.GONE);
                    mShowingBottom = Bottom.Brightness;
                    mTypefaceBt.setSelected(false);
                    mBrightnessBt.setSelected(true);
                }
                mReadChapterLayout.setVisibility(View.GONE);
                break;
            case Progress:
                mBrightnessContainer.hide();
                mTypeFaceContainer.hide();
                mProgressContainer.setVisibility(View.VISIBLE);
                menu_mid_two.setVisibility(View.VISIBLE);
                mShowingBottom = Bottom.Progress;
                mTypefaceBt.setSelected(false);
                mBrightnessBt.setSelected(false);
            default:
                break;
        }
    }

    /**
     * Checks storage, then network, then that the download button and activity exist, before
     * requesting the whole-book task. A successful task stores its data and opens the download
     * dialog; a failed task does nothing here.
     */
    private void bookWholeDownload() {
        if (SDCardUtil.isSDCardAvailable(40)) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), fbReader.getString(R.string.sdcard_less_size_reminder));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), fbReader.getString(R.string.km_ui_empty_remind_network_error));
            return;
        }
        if (mTopView.get(0) == null || fbReader == null) {
            return;
        }
        fbReader.doGetBookWholeDownloadTask(new ChapterTaskCallback<BatchDownloadResponse.DownData>() {
            @Override
            public void onTaskFail(BatchDownloadResponse.DownData dataSource, int errorCode) {
            }

            @Override
            public void onTaskSuccess(BatchDownloadResponse.DownData dataSource) {
                mBatchDownloadData = dataSource;
                showBookDownloadDialog();
            }
        });
    }

    /**
     * Adds the dialog only when mBookDownloadPop is null, then fills it with the exchange coin
     * amount and listeners. Paying by coin before login sets the resume flag and opens login;
     * onResume then picks the flow up again.
     */
    private void showBookDownloadDialog() {
        if (fbReader == null) {
            return;
        }
        if (mBookDownloadPop == null) {
            fbReader.getDialogHelper().addDialog(VipDownloadDialog.class);
        }
        final VipDownloadDialog dialog = (VipDownloadDialog) fbReader.getDialogHelper().getDialog(VipDownloadDialog.class);
        if (dialog != null) {
            String amount = BridgeManager.getAppUserBridge().getExchangeCoinAmount(ReaderApplicationLike.getContext());
            dialog.setData(amount);
            dialog.setListener(new VipDownloadDialog.DownloadDialogListener() {
                @Override
                public void onClose() {
                    mBatchDownloadData = null;
                    EventTracker.track("reader_bookdown_cancel_click");
                }

                @Override
                public void onVideo() {
                    fbReader.bookWholeDownload(mBatchDownloadData);
                    EventTracker.track("reader_bookdown_download_click");
                }

                @Override
                public void onPayByCoin() {
                    if (!BridgeManager.getAppUserBridge().isUserLogin()) {
                        needCheckShowSpendCoinsConfirmDialogWhenResume = true;
                        BridgeManager.getPageRouterBridge().startLoginActivity(getContext());
                    } else {
                        showSpendCoinsConfirmDialog();
                    }
                }

                @Override
                public void onOpenVip() {
                    BridgeManager.getPageRouterBridge().startVipPay(fbReader, "reader_bookdown");
                    EventTracker.track("reader_bookdown_vip_click");
                }
            });
            fbReader.getDialogHelper().showDialog(VipDownloadDialog.class);
        }
    }

    /**
     * On confirm, pays by coins and downloads with the stored task data; error code 21010116 opens
     * the coins shortage dialog. A success without stored data calls onTaskFail(null, 0), which
     * matches no error branch, so nothing is shown.
     */
    private void showSpendCoinsConfirmDialog() {
        fbReader.getDialogHelper().addDialog(SpendCoinsConfirmDialog.class);
        SpendCoinsConfirmDialog spendCoinsConfirmDialog = (SpendCoinsConfirmDialog) fbReader.getDialogHelper().getDialog(SpendCoinsConfirmDialog.class);
        if (spendCoinsConfirmDialog != null) {
            spendCoinsConfirmDialog.setPageType(SpendCoinsConfirmDialog.PageType.READER_SOURCE);
            String amount = BridgeManager.getAppUserBridge().getExchangeCoinAmount(ReaderApplicationLike.getContext());
            spendCoinsConfirmDialog.setData(amount);
            spendCoinsConfirmDialog.setCallback(new SpendCoinsConfirmDialog.ConfirmCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    fbReader.payDownloadTaskByCoins(new ChapterTaskCallback<BatchDownloadPayByCoinsResponse>() {
                        @Override
                        public void onTaskFail(BatchDownloadPayByCoinsResponse dataSource, int errorCode) {
                            if (errorCode == 21010116) {
                                showCoinsShortageDialog();
                            }
                        }

                        @Override
                        public void onTaskSuccess(BatchDownloadPayByCoinsResponse dataSource) {
                            if (mBatchDownloadData != null) {
                                AppSettingsProvider.getCommonSettings().putBoolean("KEY_DOWNLOAD_BOOK_CHANCE_GET", true);
                                fbReader.downloadBook(mBatchDownloadData.getId(), mBatchDownloadData.getLink());
                            } else {
                                onTaskFail(null, 0);
                            }
                        }
                    });
                }
            });
        }
        fbReader.getDialogHelper().showDialog(SpendCoinsConfirmDialog.class);
    }

    /**
     * Opens the shortage dialog with scene 1; showDialog runs even if getDialog returned null.
     */
    private void showCoinsShortageDialog() {
        if (fbReader == null || fbReader.getDialogHelper() == null) {
            return;
        }
        fbReader.getDialogHelper().addDialog(CoinsShortageDialog.class);
        CoinsShortageDialog dialog = (CoinsShortageDialog) fbReader.getDialogHelper().getDialog(CoinsShortageDialog.class);
        if (dialog != null) {
            dialog.setScene(1);
        }
        fbReader.getDialogHelper().showDialog(CoinsShortageDialog.class);
    }

    private void showSpeakGuide() {
        view_dialog_dg.setVisibility(View.VISIBLE);
        read_listen_text.setVisibility(View.VISIBLE);
        read_listen_introduce.setVisibility(View.VISIBLE);
    }

    /**
     * Posted to the main thread; a hidden status bar in full-screen uses the activity-based call
     * and other cases the window-based one, then status bar text colour is reapplied.
     */
    private void showSystemUI() {
        ReaderApplicationLike.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fbReader != null) {
                    boolean showFullScreenFlag = fbReader.getShowFullScreenFlag();
                    if (!fbReader.getShowStatusBarFlag() && showFullScreenFlag) {
                        KMSystemBarUtil.showSystemUIWithoutResize(fbReader, false);
                    } else {
                        KMSystemBarUtil.showSystemUIWithoutResize(fbReader.getWindow());
                    }
                    setStatusBarColor(EventObservable.getInstance().getTheme());
                }
            }
        });
    }

    /**
     * Callers stop their action when this returns true.
     */
    private boolean disableBasicFun() {
        return BridgeManager.getHomeService().getStateAndShowStandardModeDialog(fbReader);
    }

    /**
     * Reads the auto-landscape setting from the settings panel; false before the panel exists.
     */
    public boolean isNeedAutoLandscape() {
        return null != mTypeFaceContainer && mTypeFaceContainer.isAutoLandscape();
    }

    public void setNeedAutoLandscape(boolean need) {
        if (null != mTypeFaceContainer) {
            mTypeFaceContainer.setAutoLandscape(need);
        }
    }

    /**
     * Navigation bar callback registered in createControlPanel; it repositions the bottom views
     * and resizes the status bar placeholder.
     */
    @Override
    public void onNavigationBarState(WindowInsets windowInsets, boolean isShowing, Rect navPadding) {
        updateNavigationBar(isShowing, navPadding);
        updateStatusBar();
    }

    private boolean fullDownloadSwitchOn() {
        return BridgeManager.getAppUserBridge().fullDownloadSwitchOn();
    }

    /**
     * Closes the active popup on any touch of the empty area and returns false so the touch is not
     * consumed.
     */
    public boolean onReadTouch(View v, MotionEvent event) {
        if (fbReader != null) {
            fbReader.hideActivatePopup();
        }
        return false;
    }

    /**
     * With the full-screen option on and the navigation bar showing, the bottom views are lifted
     * by the bar height: navPadding.bottom 126 gives translationY -126, and root takes only left
     * and right padding. With the option off everything returns to 0. The translation check skips
     * repeat work; with the option on but the bar hidden nothing changes.
     */
    private void updateNavigationBar(boolean isShowing, Rect navPadding) {
        boolean navigationHide = ((ZLAndroidLibrary) ZLibrary.Instance()).EnableFullscreenModeOption.getValue() && isShowing;
        if (navigationHide) {
            if (menuBottom.getTranslationY() != -navPadding.bottom) {
                menuBottom.setTranslationY(-navPadding.bottom);
                mReadChapterLayout.setTranslationY(-navPadding.bottom);
                menu_mid_two.setTranslationY(-navPadding.bottom);
                read_listen_introduce.setTranslationY(-navPadding.bottom);
                KMSystemBarUtil.showSystemUIWithoutResize(fbReader, false);
                setStatusBarColor(EventObservable.getInstance().getTheme());
            }
            root.setPadding(navPadding.left, 0, navPadding.right, 0);
        } else if (!((ZLAndroidLibrary) ZLibrary.Instance()).EnableFullscreenModeOption.getValue()) {
            if (menuBottom.getTranslationY() != 0) {
                menuBottom.setTranslationY(0f);
                mReadChapterLayout.setTranslationY(0f);
                menu_mid_two.setTranslationY(0f);
                read_listen_introduce.setTranslationY(0f);
                root.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * When the reader shows the status bar the placeholder is hidden; otherwise it is sized to the
     * status bar height, and a height of 0 or less leaves it unchanged.
     */
    private void updateStatusBar() {
        boolean showStatusBar = ((ZLAndroidLibrary) ZLibrary.Instance()).ShowStatusBarOption.getValue();
        if (showStatusBar) {
            mStatusBarView.setVisibility(View.GONE);
        } else {
            int barHeight = StatusBarUtil2.getStatusBarHeight(fbReader);
            if (barHeight > 0) {
                ViewGroup.LayoutParams statusBarRecoverParams = mStatusBarView.getLayoutParams();
                statusBarRecoverParams.height = barHeight;
                mStatusBarView.setLayoutParams(statusBarRecoverParams);
                mStatusBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void removeWindow() {
        super.removeWindow();
        LogCat.d("SUMMER", "removeWindow>>>MenuPopup");
    }

    /**
     * Returns early without a reader app or activity; a true argument sets one fixed label on the
     * day/night button and false the other, then the shadow, brightness and comment switch are
     * refreshed.
     */
    public void setupDayNightDisplay(boolean showNight) {
        if (getReaderApp() == null) {
            return;
        }
        if (fbReader == null) {
            return;
        }
        if (mBottomView.get(1) != null) {
            mBottomView.get(1).setText(showNight ? "夜间" : "白天");
        }
        updateNightBg();
        setParaCommentSwitch();
    }

    /**
     * Captures the current page start as a bookmark for undo; any missing link in the app, book,
     * page factory, page or cursor chain yields null.
     */
    public void createBookmark() {
        if (getReaderApp() == null || fbReader.getBaseBook() == null || getReaderApp().getPageFactory() == null
                || getReaderApp().getPageFactory().getCurrentPage() == null || getReaderApp().getPageFactory().getCurrentPage().getStartCursor() == null) {
            bookmark = null;
            return;
        }
        try {
            // Long.parseLong fails on a non-numeric book id. A missing current chapter also
            // throws. Both are swallowed by the catch below, and bookmark is cleared there.
            ZLTextWordCursor wordCursor = getReaderApp().getPageFactory().getCurrentPage().getStartCursor();
            bookmark = new BookMark("", Long.parseLong(fbReader.getBaseBook().getBookId()),
                    fbReader.getCurrentChapter().getChapterId(), fbReader.getCurrentChapter().getChapterName(),
                    0,
                    wordCursor.getParagraphIndex(), wordCursor.getElementIndex(),
                    wordCursor.getCharIndex(), 0, 0, 0, "0", fbReader.getBaseBook().getBookType());
            bookmark.setChapterIndex(fbReader.getCurrentChapterIndex());
        } catch (Exception ignore) {
            bookmark = null;
        }
    }

    private OperationLinkBridge wordLink;

    /**
     * Returns no ad in basic mode, young mode, for VIP users or for a purchased book; exceptions
     * in those checks are ignored and selection continues. For local books, book-VIP entries are
     * removed from the list object returned. The pick is weighted: random is 1..10000 and
     * show_percent values are summed in order, so weights 3000 and 5000 give the first link for
     * 1..3000, the second for 3001..8000 and null above 8000.
     */
    private OperationLinkBridge getAdData() {
        if (BridgeManager.getAppUserBridge().isBasicModel()) {
            return null;
        }
        try {
            if (isYoungMode()) {
                return null;
            }
            if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                return null;
            }
            if (fbReader != null) {
                if (fbReader.getSingleBookVipManager().isBookPurchased(fbReader.getBaseBook().getBookId())) {
                    return null;
                }
            }
        } catch (Exception e) {
        }
        List<OperationLinkBridge> listOperation = BridgeManager.getADService().getMenuTabList();
        if (isLocalBook() && listOperation != null) {
            Iterator<OperationLinkBridge> iterator = listOperation.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isBookVip()) {
                    iterator.remove();
                }
            }
        }
        if (listOperation == null || listOperation.isEmpty()) {
            return null;
        }
        int sumTemp = 0;
        int random = (new Random().nextInt(10000) + 1);
        for (OperationLinkBridge link : listOperation) {
            sumTemp += link.getShow_percent();
            if (random <= sumTemp) {
                return link;
            }
        }
        return null;
    }

    private boolean isYoungMode() {
        return BridgeManager.getAppUserBridge().isYoungModel();
    }

    /**
     * True only for a chapter list of exactly one entry.
     */
    private boolean isSingleChapter() {
        return fbReader != null && fbReader.getChapters() != null && fbReader.getChapters().size() == 1;
    }

    /**
     * Book type "3" is treated as epub; a missing app or type gives false.
     */
    private boolean isEpub() {
        if (getReaderApp() == null || getReaderApp().getBookType() == null) {
            return false;
        }
        return "3".equals(getReaderApp().getBookType());
    }

    /**
     * Book type "1" is treated as local; a missing app or type gives false.
     */
    private boolean isLocalBook() {
        if (getReaderApp() == null || getReaderApp().getBookType() == null) {
            return false;
        }
        return "1".equals(getReaderApp().getBookType());
    }

    /**
     * Installed in show and removed in hide_; it maps download task states to the top button
     * label. Both callbacks ignore local books, a disabled full-download switch, null data and
     * data marked to be ignored.
     */
    private ChapterTaskCallback<BatchDownloadDataSource.DownloadTaskData> downloadCallback = new ChapterTaskCallback<BatchDownloadDataSource.DownloadTaskData>() {
        @Override
        public void onTaskFail(BatchDownloadDataSource.DownloadTaskData dataSource, int errorCode) {
            if (!fullDownloadSwitchOn() || isLocalBook()) {
                return;
            }
            if (dataSource == null) {
                return;
            }
            if (dataSource.extra != null && dataSource.extra.shouldIgnore()) {
                return;
            }
            // Failure states 2 and 3 set the re-download label and mark the download as failed for
            // later success callbacks.
            if (dataSource.state == 2 || dataSource.state == 3) {
                mTopView.get(0).setText(fbReader.getResources().getString(R.string.reader_book_whole_download_re_download));
                isWholeDownloadFail = true;
            }
            mTopView.get(0).setSelected(false);
        }

        @Override
        public void onTaskSuccess(BatchDownloadDataSource.DownloadTaskData dataSource) {
            if (!fullDownloadSwitchOn() || isLocalBook()) {
                return;
            }
            if (dataSource == null) {
                return;
            }
            if (dataSource.extra != null && dataSource.extra.shouldIgnore()) {
                return;
            }
            if (dataSource.state != 0) {
                if (mAddBookToBookshelf.getVisibility() != View.GONE) {
                    mAddBookToBookshelf.setVisibility(View.GONE);
                }
            }
            if (mTopView.get(0).getVisibility() != View.VISIBLE) {
                mTopView.get(0).setVisibility(View.VISIBLE);
            }
            // A finished download that saw a failure keeps the re-download label; every other
            // success clears the failure mark.
            if (dataSource.isFinished && isWholeDownloadFail) { // 全本下载已完成，但有章节下载失败,则显示全本重试按钮
                mTopView.get(0).setText(fbReader.getResources().getString(R.string.reader_book_whole_download_re_download));
                return;
            }
            isWholeDownloadFail = false;

            // States map to labels: 0 not downloaded, 1 downloaded, 4 downloading or a percentage
            // once progress is above 0, 6 re-download, 5 update, 7 queued; other states keep the
            // current text.
            if (dataSource.state == 0) {
                mTopView.get(0).setText(fbReader.getResources().getString(R.string.reader_book_whole_download_un_download));
            } else if (dataSource.state == 1) {
                mTopView.get(0).setText(fbReader.getResources().getString(R.string.reader_book_downloaded));//已下载
            } else if (dataSource.state == 4) {
                //正在下载
                if (dataSource.progress == 0) {
                    mTopView.get(0).setText(fbReader.getResources().getString(R.string.reader_book_whole_download_downloading));//"正在下载"
                } else {
                    mTopView.get(0).setText(dataSource.progress + "%");
                }
            } else if (dataSource.state == 6) {
                //失败
                mTopView.get(0).setText(fbReader.getResources().getString(R.string.reader_book_whole_download_re_download));
            } else if (dataSource.state == 5) {
                // 待更新
                mTopView.get(0).setText(fbReader.getResources().getString(R.string.reader_book_whole_download_update_download));
            } else if (dataSource.state == 7) {
                //队列中
                mTopView.get(0).setText(fbReader.getResources().getString(R.string.reader_book_whole_download_ready_download));
            }

            // The downloaded state gets a tinted icon above the text and a fixed text colour;
            // mutate is called before tinting. Any other state only clears the selected state.
            if (dataSource.state == 1) {//下载完毕存在下载完成的Icon
                if (fbReader != null) {
                    Drawable downloadIcon = ThemeResourceManager.getInstance().getDrawable(R.drawable.reader_bar_icon_download_disabled);
                    if (downloadIcon != null) {
                        ColorUtils.tintDrawable(R.color.reader_typeface_pop_downloaded_icon_color, downloadIcon.mutate());
                    }
                    mTopView.get(0).setCompoundDrawablesWithIntrinsicBounds(null, downloadIcon, null, null);//"已下载"文案存在下icon
                    mTopView.get(0).setTextColor(ThemeResourceManager.getInstance().getColor(R.color.reader_typeface_pop_downloaded_title_text_color));
                }
            } else {
                mTopView.get(0).setSelected(false);
            }
        }
    };

    /**
     * Shows the coin view only when the bridge says so. Landscape pins it to the container's
     * bottom with no top margin and a wider right margin; portrait unsets the bottom constraint
     * and restores the top margin. It reuses the listen entry's animation.
     */
    private void showTopCoinView(boolean isLandScape, Animation voiceAnimation) {
        View topView = readerTopView.getReaderTopView();
        if (topView != null) {
            boolean isShow = readerTopView.checkShow();
            if (isShow) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topView.getLayoutParams();
                layoutParams.topMargin = isLandScape ? 0 : KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_82);
                layoutParams.rightMargin = KMScreenUtil.getDimensPx(getContext(), isLandScape ? R.dimen.dp_152 : R.dimen.dp_12);
                if (isLandScape) {
                    layoutParams.bottomToBottom = R.id.menu_progress_undo;
                } else {
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                }
                topView.setLayoutParams(layoutParams);
                topView.setVisibility(View.VISIBLE);
                topView.startAnimation(voiceAnimation);
            } else {
                topView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Continues a coin payment begun before login; the flag is cleared first so it runs once.
     * Logged-in users who are neither VIP nor owners of the book see the confirm dialog. VIP users
     * and owners get the download after 2000 ms, with the button unclickable until the delayed
     * task ends.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!needCheckShowSpendCoinsConfirmDialogWhenResume) {
            return;
        }
        needCheckShowSpendCoinsConfirmDialogWhenResume = false;
        if (!BridgeManager.getAppUserBridge().isUserLogin()) {
            return;
        }
        if (!BridgeManager.getAppUserBridge().isVipUser(getContext())){
            if (fbReader != null && fbReader.getBaseBook() != null &&
                    fbReader.getSingleBookVipManager().isBookPurchased(fbReader.getBaseBook().getBookId())) {
            } else {
                showSpendCoinsConfirmDialog();
                return;
            }
        }
        // 延迟处理下载点击事件，期间下载按钮不可点击
        bookDownloadButton.setClickable(false);
        bookDownloadButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fbReader != null && !fbReader.isFinishing() && mBatchDownloadData != null) {
                    fbReader.downloadBook(mBatchDownloadData.getId(), mBatchDownloadData.getLink());
                }
                bookDownloadButton.setClickable(true);
            }
        }, 2000);

    }

    /**
     * The hit area of the undo button is widened after layout: a rect of (100, 200, 148, 248)
     * becomes (50, 170, 198, 298), and the parent forwards touches in that area to the button.
     */
    private void showChapterProgressPop() {
        if (mReadChapterLayout != null) {
            mReadChapterLayout.setVisibility(View.VISIBLE);
        }
        mReadChapterLayout.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                undoIv.getHitRect(rect);
                rect.top -= 30;
                rect.left -= 50;
                rect.right += 50;
                rect.bottom += 50;
                ((View) undoIv.getParent()).setTouchDelegate(new TouchDelegate(rect, undoIv));
            }
        });
    }

    /**
     * Does nothing unless the feature bridge allows skin-based menu colours; theme types 3, 5, 6
     * and 8 select light status bar text and all others dark text.
     */
    public void setStatusBarColor(int themeType) {
        if (!BridgeManager.getFeatureBridge().isMenuColorChangeWithSkin()) {
            return;
        }
        boolean isDarkBg = themeType == 3 || themeType == 5 ||
                themeType == 6 || themeType == 8;
        StatusBarUtil2.setStatusBarDarkText(fbReader, !isDarkBg);

    }

    /**
     * Replaces the presenter used for the comment switch, the more dialog and the VIP check.
     */
    public void setBsReaderPresenter(IBsReaderPresenterBridge bsReaderPresenter) {
        this.bsReaderPresenter = bsReaderPresenter;
    }

    /**
     * Coin view bridge set in initTopCoinView; hide_ and showTopCoinView call it without a null
     * check, so it must be set first.
     */
    public IReaderTopViewBridge readerTopView;
    /**
     * Focus listener built in the constructor, added in hideMenuPopup and removed in show_ or by
     * itself after focus is lost.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener onWindowFocusChangeListener;
    /**
     * Shared voice float ball taken from the activity in findView and moved into this menu by
     * initFloatBallView.
     */
    private VoiceFloatBallView voiceFloatBallView;
    /**
     * Top button row from the layout; the presenter's comment view is inserted into it at index 2.
     */
    private LinearLayout topButtonContainer;
}
