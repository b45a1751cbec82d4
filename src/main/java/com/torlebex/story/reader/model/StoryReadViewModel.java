/*
 * Drives a short-story reader: it resolves a book, loads its chapter list, picks the chapter and
 * position to open, hands them to a ReadController for layout, and saves reading progress and
 * reading records. Control runs openStory → queryBook → loadChapterList → ChapterLoader callback →
 * handleOpenBook → resolveOpenChapter and getOpenPosition → openChapter, which opens the chapter
 * in the controller, publishes book info and calls saveProgress. State shared between these steps
 * sits in mStoryBookInfo (chapter list, current chapter, open position), mCommonBook and
 * mPreLoadBook. Results reach the UI through three LiveData holders: the book, a read status code
 * and the book info. Preload mode is on by default and holds back record writes and cloud reports
 * until setPreLoadBook(false).
 */
package com.torlebex.story.reader.model;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.FileUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

import unnamed.AppSettingsProvider;
import unnamed.ChapterLoader;
import unnamed.PageData;
import unnamed.ReaderConfigManager;
import unnamed.OpenChapterPlugin;
import unnamed.ReaderGlobalConfig;
import unnamed.ReadController;
import unnamed.PreferenceStore;
import unnamed.BookDataSource;
import unnamed.ChapterListener;
import unnamed.ChapterTaskCallback;
import unnamed.BookLoadCallback;
import unnamed.BookRepository;
import unnamed.NetworkUtil;
import unnamed.ResponseObserver;

/**
 * 阅读器
 */
public class StoryReadViewModel extends KMBaseViewModel {
    public static final String TAG = "SHORT_STORY_StoryReadViewModel";

    /**
     * Registered with addModel in the constructor; it serves both the book lookup in openStory and
     * getBookFromRepository.
     */
    public final BookRepository mBookRepository;
    public final MutableLiveData<CommonBook> mBookLiveData;
    /**
     * Carries the outcome codes this class posts: 1 means loading failed or no chapter could be
     * opened, 2 means the book is blacklisted, 3 means it was removed, and 4 means loading failed
     * with no network available.
     */
    public final MutableLiveData<ReadStatusHolder.ReadStatus>
            mReadStatusLiveData = new MutableLiveData<>();

    /**
     * Receives mStoryBookInfo each time openChapter runs, after the controller has been told to
     * open that chapter.
     */
    public final MutableLiveData<StoryBookInfo> mBookInfoLiveData = new MutableLiveData<>();
    /**
     * Set only by openStory; while it is null, saveProgress, pauseReading and setPreLoadBook do
     * nothing, and addToBookshelf reports failure.
     */
    public CommonBook mCommonBook;
    public IKMBookDBProvider mBookDBProvider;
    public PreferenceStore mPreferenceStore;

    /**
     * Replaced by a new loader on every loadChapterList call, so only the latest load is
     * referenced here.
     */
    public ChapterLoader mChapterListLoader;
    /**
     * Width in pixels passed to the controller when a chapter opens; initWidth replaces 0 with the
     * configured content width.
     */
    public int mReadWidth;
    @Nullable
    public OpenChapterPlugin mOpenChapterPlugin;

    /**
     * One instance is kept for the life of the view model and is reused across loads; chapter
     * list, flags, current chapter and open position are overwritten in place.
     */
    public final StoryBookInfo mStoryBookInfo = new StoryBookInfo();
    public ReadController mReadController;


    public boolean mDebug = ReaderApplicationLike.isDebug();
    /**
     * Starts true, so record writes and cloud progress reports are held back until loadBook or
     * setPreLoadBook(false) switches it off.
     */
    public boolean mPreLoadBook = true;

    /**
     * Static and shared by every instance, so the remove-then-post in onBookReleased folds
     * releases that come close together into a single push.
     */
    public static Runnable RECORD_PUSH_TASK = new Runnable() {
        @Override
        public void run() {
            CloudBookRecordHelper.getInstance().pushAndPullRecords(false, "storyDestroy");
        }
    };

    /**
     * mBookLiveData is created before initController runs; mFontSizeListener already exists at
     * that point because field initializers run before the constructor body.
     */
    public StoryReadViewModel() {
        mBookRepository = new BookRepository();
        mBookLiveData = new MutableLiveData<>();
        addModel(mBookRepository);
        initController();
    }

    public Observable<CommonBook> getBookFromRepository(String bookId, String bookSource) {
        return mBookRepository.queryCommonBook(bookId, bookSource);
    }

    /**
     * Linear scan that skips null entries and entries with a null id and returns the first match;
     * it returns null for an empty id or before a chapter list has been loaded.
     */
    public CommonChapter findChapterById(String chapterId) {
        CommonChapter targetChapter = null;
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }

        if (mStoryBookInfo == null || mStoryBookInfo.getChapterList() == null) {
            return null;
        }
        List<CommonChapter> allChapters = mStoryBookInfo.getChapterList();
        int chapterNum = allChapters.size();
        if (chapterNum > 0) {
            for (int i = 0; i < chapterNum; i++) {
                if (allChapters.get(i) != null && allChapters.get(i).getChapterId() != null
                        && allChapters.get(i).getChapterId().equals(chapterId)) {
                    targetChapter = allChapters.get(i);
                    break;
                }
            }
        }
        return targetChapter;
    }

    /**
     * chapterId 获取章节序号
     *
     * @param chapterId 章节ID
     * @return 章节序号，未找到时为 -1
     */
    public int getChapterIndex(String chapterId) {
        // Unlike findChapterById, this also returns -1 until loadChapterList has stored a book in
        // mStoryBookInfo, not only when no list is present.
        int currentChapterIndex = -1;
        if (TextUtils.isEmpty(chapterId)) {
            return currentChapterIndex;
        }

        if (mStoryBookInfo == null || mStoryBookInfo.getCommonBook() == null
                || mStoryBookInfo.getChapterList() == null) {
            return currentChapterIndex;
        }
        List<CommonChapter> allChapters = mStoryBookInfo.getChapterList();
        int chapterNum = allChapters.size();
        if (chapterNum > 0) {
            for (int i = 0; i < chapterNum; i++) {
                if (allChapters.get(i) != null && allChapters.get(i).getChapterId() != null
                        && allChapters.get(i).getChapterId().equals(chapterId)) {
                    currentChapterIndex = i;
                    break;
                }
            }
        }
        return currentChapterIndex;
    }

    /**
     * Rounds to the nearest integer: font size 20 gives 20 × 1.15 + 0.5 = 23.5, truncated to 23,
     * and size 18 gives 21.2, truncated to 21.
     */
    public int getScaledFontSize() {
        return (int) (getFontSize() * 1.15f + 0.5);
    }

    public MutableLiveData<CommonBook> getBookLiveData() {
        return mBookLiveData;
    }

    public MutableLiveData<ReadStatusHolder.ReadStatus> getReadStatusLiveData() {
        return mReadStatusLiveData;
    }

    public MutableLiveData<StoryBookInfo> getBookInfoLiveData() {
        return mBookInfoLiveData;
    }

    /**
     * 获取传入字体大小对应的阅读字体大小
     */
    public int getTransferFontSize(final int value) {
        return ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle().getTransferFontSize(value);
    }

    /**
     * 获取字体大小
     */
    public int getFontSize() {
        return ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle().FontSizeOption.getValue();
    }

    public float getLineSpacing() {
        // Turns the percent setting into extra spacing as a fraction: 150 gives 0.5, and 100 gives
        // 0.
        return (ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle().getLineSpacePercent() - 100) / 100F;
    }

    /**
     * 设置字体样式
     *
     * @param typeface 字体
     */
    public void setTypeface(Typeface typeface) {
        mReadController.getTextPaint().setTypeface(typeface);
        mReadController.relayout();
    }

    /**
     * 获取字体样式
     */
    public Typeface getTypeface() {
        return mReadController.getTextPaint().getTypeface();
    }

    public int getFontColor() {
        // 获取当前字体颜色
        return ZLAndroidColorUtil.rgb(ReaderConfigManager.getInstance().getThemeConfig().getCurrentTheme().textColor);
    }

    /**
     * 设置字体大小
     *
     * @param fontSize 字体大小
     */
    public void setFontSize(int fontSize) {
        // Writes the option only when the value differs; no relayout is called here, and the
        // controller lays out again only when the "font_size" preference key fires
        // mFontSizeListener.
        ZLTextBaseStyle readerStyle = ReaderConfigManager.getInstance().getStyleCollection().getBaseStyle();

        if (fontSize != getFontSize()) {
            readerStyle.FontSizeOption.setValue(fontSize);
        }
    }

    /**
     * 设置章节打开策略，可传 null
     *
     * @param openPlugin 章节打开的策略
     */
    public void setOpenChapterPlugin(@Nullable OpenChapterPlugin openPlugin) {
        mOpenChapterPlugin = openPlugin;
    }

    /**
     * Must run before a chapter opens, because openChapter and reloadChapter pass mReadWidth to
     * the controller.
     */
    public final void initWidth(int readWidth) {
        this.mReadWidth = readWidth;
        if (readWidth == 0) {
            // 未传入宽度时使用配置中的宽度
            this.mReadWidth = ReaderConfigManager.getInstance().getSettings().getContentWidth();
        }
    }

    /**
     * Publishes the book at once, then loads its chapters asynchronously; every outcome is
     * reported through the status LiveData or by opening a chapter in handleOpenBook.
     */
    public final void loadChapterList(@NonNull final CommonBook commonBook, final String openChapterId) {
        if (TextUtils.isEmpty(commonBook.getBookChapterId())) {
            // 存在 bookChapterId 没有值
            commonBook.setChapterId("");
        }
        // setValue needs the main thread, so this method must be called from it.
        getBookLiveData().setValue(commonBook);

        mChapterListLoader = new ChapterLoader(commonBook.getKmBook());
        mChapterListLoader.loadChapterList(false, openChapterId,
                commonBook.getBookId(), commonBook.getBookType(), new ChapterTaskCallback<BookDataSource>() {
                    @Override
                    public void onTaskSuccess(BookDataSource dataSource) {
                        // The chapter list is converted and stored before any flag is checked, so
                        // findChapterById and getChapterIndex can see it even when the book is
                        // then rejected.
                        mStoryBookInfo.setChapterList(toCommonChapters(dataSource.getChapterList()));
                        // The finished flag is only ever set to true here; a later load that
                        // reports another type leaves an earlier true value unchanged.
                        if (dataSource.getBookOverType() == 1) {
                            mStoryBookInfo.setOver(dataSource.getBookOverType() == 1);
                            commonBook.setBookOverType(dataSource.getBookOverType());
                        }
                        mStoryBookInfo.setInBlack("1".equals(dataSource.getBlackFlag()));
                        mStoryBookInfo.setRemoved("1".equals(dataSource.getRemovedFlag()));
                        mStoryBookInfo.setCommonBook(commonBook);

                        // A blacklisted book (status 2) takes precedence over a removed one
                        // (status 3), and either one stops the chapter from opening.
                        if (mStoryBookInfo.isInBlack()) {
                            ReadStatusHolder.ReadStatus status = new ReadStatusHolder.ReadStatus(2);
                            getReadStatusLiveData().postValue(status);
                            return;
                        } else if (mStoryBookInfo.isRemoved()) {
                            ReadStatusHolder.ReadStatus status = new ReadStatusHolder.ReadStatus(3);
                            getReadStatusLiveData().postValue(status);
                            return;
                        }
                        if (mOpenChapterPlugin != null) {
                            // The plugin receives a read-only view of the list. Its saved sort
                            // position is kept only when the plugin returned the chapter that was
                            // asked for; otherwise -1 is passed so resolveOpenChapter falls back
                            // to the first chapter if the plugin's id is not in the list.
                            String plugChapterId = mOpenChapterPlugin.getOpenChapterId(openChapterId, Collections.unmodifiableList(mStoryBookInfo.getChapterList()));
                            handleOpenBook(mStoryBookInfo, commonBook, plugChapterId,
                                    TextUtils.isEmpty(openChapterId) || !openChapterId.equals(plugChapterId)
                                            ? -1 : dataSource.getSort());
                        } else {
                            handleOpenBook(mStoryBookInfo, commonBook, openChapterId, dataSource.getSort());
                        }
                    }

                    @Override
                    public void onTaskFail(BookDataSource dataSource, int errorCode) {
                        if (mDebug) {
                            Log.d(TAG, "getChapterList 失败 code: " + errorCode);
                        }
                        // This error code is handled the same as a removed flag: it sets the
                        // removed state and posts status 3 instead of a generic failure.
                        if (errorCode == 202207) { // 书籍已下架
                            mStoryBookInfo.setRemoved(true);
                            ReadStatusHolder.ReadStatus status = new ReadStatusHolder.ReadStatus(3);
                            getReadStatusLiveData().postValue(status);
                        } else {
                            // Other failures are split by connectivity at the time of the
                            // callback: status 1 with the error code when a network is present,
                            // otherwise status 4.
                            if (NetworkUtil.isNetworkAvailable()) {
                                //加载失败
                                ReadStatusHolder.ReadStatus status = new ReadStatusHolder.ReadStatus(1);
                                status.setErrorCode(errorCode);
                                getReadStatusLiveData().postValue(status);
                            } else {
                                //无网络
                                ReadStatusHolder.ReadStatus status = new ReadStatusHolder.ReadStatus(4);
                                status.setErrorCode(errorCode);
                                getReadStatusLiveData().postValue(status);
                            }
                        }
                    }
                });
    }

    /**
     * 当前需要打开的章节
     * 如果指定章节是空或在当前列表不存在，按章节序号打开，序号无效时打开第一章
     *
     * @param targetChapterId       当前需要打开的章节ID
     * @param targetChapterPosition 当前需要打开的章节位置sort
     */
    public final Pair<String, Boolean> resolveOpenChapter(String targetChapterId, int targetChapterPosition,
                                                          List<CommonChapter> chapterList) {
        // isFirst stays true on every path except a direct id match, so a chapter chosen by
        // position also opens at the start rather than at a saved position.
        boolean isFirst;
        if (TextUtils.isEmpty(targetChapterId)) {
            isFirst = true;
        } else {
            isFirst = true;
            // The caller must pass a non-empty list; handleOpenBook checks this before it calls
            // here, and an empty list would make the final get(0) fail.
            for (int i = 0; i < chapterList.size(); i++) {
                if (chapterList.get(i).getChapterId().equals(targetChapterId)) {//存在书规定章节 直接打开
                    isFirst = false;
                    return new Pair<String, Boolean>(targetChapterId, isFirst);
                }
            }

        }
        // 如果章节序号在列表存在  获取序号对应的章节ID打开
        // 如果章节序号不存在或在列表不存在 默认找第一章

        int index = 0;
        // Positions are 1-based: with 5 chapters, position 3 gives index 2 and position 5 gives
        // index 4, while 0, -1 or 7 all give index 0.
        if (chapterList.size() < targetChapterPosition || targetChapterPosition <= 0) {//无章节 打开第一章
            isFirst = true;
            index = 0;
        } else {
            //从序号 -1 获取目标ID
            index = targetChapterPosition - 1;
        }
        return new Pair<String, Boolean>(chapterList.get(index).getChapterId(), isFirst);
    }


    /**
     * 打开的章节与阅读记录的章节一致时，恢复记录中的阅读位置，否则从头开始
     */
    public final ZLTextFixedPosition getOpenPosition(@NonNull final CommonBook commonBook, @NonNull final String openChapterId) {
        // completeWordIndex stays 0 on both paths; only the paragraph, element and end word index
        // come from the saved record.
        int paragraphIndex = 0, elementIndex = 0, completeWordIndex = 0, endWordIndex = 0;
        ZLTextFixedPosition element = new ZLTextFixedPosition(paragraphIndex, elementIndex, completeWordIndex);
        // The saved position applies only when the chapter being opened is the one recorded on the
        // book; any other chapter opens at paragraph 0.
        if (openChapterId.equals(commonBook.getBookChapterId())) {
            try {
                // If parsing throws, the catch below leaves element at the (0, 0, 0) start
                // position built above.
                paragraphIndex = ColorUtil.parseInt(commonBook.getParagraphIndex(), 0);
                elementIndex = ColorUtil.parseInt(commonBook.getElementIndex(), 0);
                endWordIndex = ColorUtil.parseInt(commonBook.getCharIndex(), 0);
                element = new ZLTextFixedPosition(paragraphIndex, elementIndex, completeWordIndex, endWordIndex);
            } catch (Exception ex) {
            }
        }
        return element;
    }


    /**
     * Uses setValue for failures, unlike the postValue calls in the loader callback, so it is
     * expected to run on the main thread.
     */
    public final void handleOpenBook(@NonNull final StoryBookInfo storyBookInfo, @NonNull CommonBook commonBook,
                                     final String openChapterId,
                                     final int targetChapterPosition) {

        List<CommonChapter> chapterList = storyBookInfo.getChapterList();

        if (chapterList == null || chapterList.size() <= 0) {
            // 无章节数据
            ReadStatusHolder.ReadStatus status = new ReadStatusHolder.ReadStatus(1);
            getReadStatusLiveData().setValue(status);
            if (mDebug) {
                Log.e(TAG, "handleOpenBook --- 无章节数据");
            }

            return;
        }


        Pair<String, Boolean> pair = resolveOpenChapter(openChapterId, targetChapterPosition, storyBookInfo.getChapterList());

        String readChapterId = pair.first;

        boolean isFirst = pair.second;
        ZLTextFixedPosition element;
        if (isFirst) {
            //如果是第一章那么直接指向第一段
            element = new ZLTextFixedPosition(0, 0, 0);
        } else {
            // 按阅读记录恢复位置
            element = getOpenPosition(commonBook, readChapterId);
        }
        // The position is stored before openChapter runs, because openChapter reads
        // getOpenPosition().ParagraphIndex when it saves progress.
        storyBookInfo.setOpenPosition(element);
        commonBook.setChapterId(readChapterId);//设置当前阅读章节
        if (mDebug) {
            Log.d(TAG, " handleOpenBook: " + commonBook.getBookName() + ", chapterId: " + readChapterId
                    + ", pos: " + element);
        }
        String bookType = commonBook.getBookType();
        boolean opened = false;//是否已经打开
        int chapterNum = chapterList.size();
        // Only book type "4" is opened here; openStory sets that type on a successful lookup, and
        // any other type falls through to status 1 below.
        if ("4".equals(bookType)) {
            // 查找要打开的章节，找不到则打开第一章
            if (!TextUtils.isEmpty(readChapterId)) {
                // Searches again by id; if the resolved id is somehow absent, the first chapter is
                // opened instead of failing.
                for (int i = 0; i < chapterNum; i++) {
                    CommonChapter chapter = chapterList.get(i);
                    if (readChapterId.equals(chapter.getChapterId())) {
                        openChapter(commonBook, chapter);
                        opened = true;
                        break;
                    }
                }
            }
            if (!opened) {
                CommonChapter chapter = chapterList.get(0);
                openChapter(commonBook, chapter);
                opened = true;
            }
        }
        if (!opened) {
            // 未打开任何章节
            ReadStatusHolder.ReadStatus status = new ReadStatusHolder.ReadStatus(1);
            getReadStatusLiveData().setValue(status);
            if (mDebug) {
                Log.e(TAG, "handleOpenBook --- 未查到打开的章节");
            }
        }
    }

    /**
     * Runs from the constructor. It sets up the controller's release hook and the font-size
     * listener, which onCleared later releases and unregisters.
     */
    public final void initController() {
        mPreferenceStore = AppSettingsProvider.getPreferenceStore();
        mReadController = new ReadController();
        mReadController.setReadControllerListener(new ReadController.ReadControllerListener() {

            @Override
            public void onBookReleased(@NonNull CommonBook commonBook) {

                // On release, chapters stored for books outside the shelf are deleted, and cached
                // book directories are cleared.
                deleteChaptersIfNotInShelf(commonBook);

                deleteBookDirectories(commonBook);

                if (commonBook.isBookInBookshelf()) {
                    // Removing any pending run first means several releases within 100 ms cause
                    // one cloud push instead of one per release.
                    ReaderApplicationLike.getMainThreadHandler().removeCallbacks(RECORD_PUSH_TASK);
                    ReaderApplicationLike.getMainThreadHandler().postDelayed(RECORD_PUSH_TASK, 100L);
                }
            }
        });
        mBookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();

        mPreferenceStore.registerListener("font_size", mFontSizeListener);

    }

    /**
     * Only the "font_size" key triggers a relayout; other keys are just logged in debug builds.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener mFontSizeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (mDebug) {
                Log.d(TAG, " onSharedPreferenceChanged -- > : " + key + ", hash: " + StoryReadViewModel.this.hashCode());
            }
            if ("font_size".equals(key)) {
                mReadController.relayout();
            }
        }
    };

    /**
     * Keeps the input order, so list positions match chapter indices for the controller and
     * saveProgress; every chapter is wrapped with "0" as the second argument.
     */
    public final List<CommonChapter> toCommonChapters(final List<KMChapter> kmChapters) {
        List<CommonChapter> chapters = new ArrayList<>();
        for (KMChapter kmChapter : kmChapters) {
            CommonChapter commonChapter = new CommonChapter(kmChapter, "0");
            chapters.add(commonChapter);
        }

        return chapters;
    }

    /**
     * The book fields and mStoryBookInfo are updated before the controller opens the chapter, so
     * the controller and LiveData observers see the new chapter.
     */
    public final void openChapter(CommonBook commonBook, CommonChapter chapter) {
        commonBook.setChapterId(chapter.getChapterId());
        commonBook.setBookChapterName(chapter.getChapterName());
        mStoryBookInfo.setCommonBook(commonBook);
        mStoryBookInfo.setCommonChapter(chapter);
        // If the chapter is not found, -1 is passed to the controller, and saveProgress then fails
        // on get(-1) and only logs the error.
        int chapterIndex = getChapterIndex(chapter.getChapterId());
        mReadController.openChapter(mStoryBookInfo, chapterIndex, mReadWidth);
        getBookInfoLiveData().setValue(mStoryBookInfo);
        // The paragraph saved is the open position chosen in handleOpenBook: 0 for a first or
        // position-based open, or the restored paragraph otherwise.
        saveProgress(chapter.getBookId(), chapter.getChapterId(), chapterIndex, mStoryBookInfo.getOpenPosition().ParagraphIndex);
        if (!isPreLoadBook()) {
            //后台预加载，就不要操作记录表
            addOrUpdateBookRecord(commonBook);
        }
    }

    /**
     * Thin delegations to the controller that are kept for existing callers.
     */
    @Deprecated
    public boolean checkPageData(@NonNull PageData pageData) {
        return mReadController.checkPageData(pageData);
    }

    @Deprecated
    public void moveByOffset(int offset) {
        mReadController.moveByOffset(offset);
    }

    @Deprecated
    public PageData getPageAt(int index) {
        return mReadController.getPageAt(index);
    }

    public PageData getPageAtPosition(int chapterIndex, int paraOffset) {
        return mReadController.getPageAtPosition(chapterIndex, paraOffset);
    }

    // The members below are those StoryViewModel and StoryAdapter (of another version) call, in
    // the form this version has them.

    /**
     * Opens the book to be read now (not preloaded), laid out to readWidth.
     */
    public void loadBook(@NonNull CommonBook commonBook, int readWidth) {
        // Preload is switched off before openStory replaces mCommonBook, so the record written by
        // setPreLoadBook is for the previous book, or nothing is written on the first call; the
        // new book's record is then written by openChapter.
        setPreLoadBook(false);
        openStory(commonBook, readWidth);
    }

    public MutableLiveData<ReadStatusHolder.ReadStatus> getErrorLiveData() {
        return getReadStatusLiveData();
    }

    public PageData getPageData(int chapterIndex, int paraIndex) {
        return getPageAtPosition(chapterIndex, paraIndex);
    }

    /**
     * Opens the current chapter again, or the whole book when no chapter was opened.
     */
    public void reloadChapter() {
        CommonChapter chapter = mStoryBookInfo.getCommonChapter();
        if (chapter != null) {
            // Reopens the current chapter without saving progress again; before any chapter has
            // opened, it falls back to the full openStory path with the last book and width.
            mReadController.openChapter(mStoryBookInfo, getChapterIndex(chapter.getChapterId()), mReadWidth);
        } else if (mCommonBook != null) {
            openStory(mCommonBook, mReadWidth);
        }
    }

    public void seekToParagraph(int chapterIndex, int paraIndex) {
        startProgress(chapterIndex, paraIndex);
    }

    /**
     * Keeps the reading position when the screen leaves the front.
     */
    public void pauseReading() {
        // Saves the stored open position, which startProgress keeps up to date; a missing position
        // saves paragraph 0.
        CommonChapter chapter = mStoryBookInfo.getCommonChapter();
        if (mCommonBook != null && chapter != null) {
            ZLTextFixedPosition position = mStoryBookInfo.getOpenPosition();
            saveProgress(mCommonBook.getBookId(), chapter.getChapterId(), getChapterIndex(chapter.getChapterId()),
                    position == null ? 0 : position.ParagraphIndex);
        }
    }

    /**
     * Ignores progress for any book other than mCommonBook, which guards against callbacks from an
     * earlier book. An invalid chapterIndex throws inside the try, and the error is only logged.
     */
    public void saveProgress(@NonNull String bookId, String chapterId, int chapterIndex, int paraIndex) {

        if (mCommonBook == null || !bookId.equals(mCommonBook.getBookId())) {
            return;
        }
        try {
            CommonChapter chapter = mStoryBookInfo.getChapterList().get(chapterIndex);
            KMChapter kmChapter = chapter.getChapter();
            mCommonBook.setChapterId(kmChapter.getChapterId());
            mCommonBook.setBookChapterName(kmChapter.getChapterName());
            KMBook kmBook = mCommonBook.getKmBook();
            // 是否在书架
            if (kmBook != null && kmBook.isBookInBookshelf()) {
                // Finished state: for a book that is not type "1" and is marked over, 1 means the
                // current chapter equals the cloud latest chapter id, or the last chapter id when
                // no cloud id exists; every other case gives 2.
                if (!"1".equals(kmBook.getBookType()) &&
                        kmBook.getBookOverType() == 1) {
                    if (TextUtils.isEmpty(kmBook.getCloudLatestChapterId())) {
                        if (kmBook.getBookChapterId().equals(kmBook.getBookLastChapterId())) {
                            kmBook.setIsFinished(1);////如果更新的和最后章节相同，则为已读完
                        } else {
                            kmBook.setIsFinished(2);
                        }
                    } else {
                        if (kmBook.getBookChapterId().equals(kmBook.getCloudLatestChapterId())) {//已读完
                            kmBook.setIsFinished(1);
                        } else {
                            kmBook.setIsFinished(2);
                        }
                    }
                } else {
                    kmBook.setIsFinished(2);
                }

                // A corner value of 3 is reset to 0 whenever progress is saved for a shelved book.
                if (kmBook.getBookCorner() == 3)
                    kmBook.setBookCorner(0);

                if (kmBook.isBookInBookshelf()) {
                    kmBook.setParagraphIndex(String.valueOf(paraIndex));
                }
                // The progress write runs whether or not preload is on; only the cloud report in
                // the callback is held back during preload.
                mBookDBProvider.updateBookProgress(kmBook).subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (!isPreLoadBook()) {// 预加载时不上报阅读进度
                            CloudBookRecordHelper.getInstance().recordUpdateBookOperation(kmBook.getBookId(), "0", false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "saveProgress: " + e.getMessage());
        }
    }

    public void setChapterListener(ChapterListener chapterListener) {
        mReadController.setChapterListener(chapterListener);
    }


    /**
     * 保存或者更新阅读记录
     *
     * @param commonBook 书籍
     */
    public final void addOrUpdateBookRecord(@NonNull CommonBook commonBook) {
        KMBook kmBook = commonBook.getKmBook();
        String bookType = kmBook.getBookType();
        if (mDebug) {
            Log.d(TAG, "addOrUpdateBookRecord :" + kmBook.getBookName());
        }

        // Only book types "0", "2" and "4" get a reading record; other types are skipped without a
        // write.
        if ("0".equals(bookType)
                || "2".equals(bookType)
                || "4".equals(bookType)) {
            // A chapter that is not found gives -1, which is stored as 0 in the record.
            int chapterIndex = getChapterIndex(kmBook.getBookChapterId());

            // 创建阅读记录实体类
            KMBookRecord bookRecord = new KMBookRecord(kmBook.getBookId(), kmBook.getBookUrlId(),
                    kmBook.getBookType(), kmBook.getBookName(), kmBook.getBookAuthor(),
                    kmBook.getBookChapterId(), kmBook.getBookChapterName(), chapterIndex < 0 ? 0 : chapterIndex,
                    kmBook.getBookImageLink(), kmBook.getBookTimestamp(), kmBook.getBookPath(),
                    kmBook.getIsAutoBuyNext(), kmBook.getBookVersion(), kmBook.getBookCorner(), kmBook.getBookLastChapterId(),
                    kmBook.getFirstCategory(), kmBook.getSecondCategory(), kmBook.getContentLabel(),
                    kmBook.getSourceId(), kmBook.getAliasTitle());

            // A zero read time and an empty shelf flag are not copied, so the record keeps its own
            // values for those fields.
            if (kmBook.getReadedTime() != 0) {
                bookRecord.setReadedTime(kmBook.getReadedTime());
            }
            if (!TextUtils.isEmpty(kmBook.getIsAddedShelf())) {
                bookRecord.setIsAddedShelf(kmBook.getIsAddedShelf());
            }
            // 插入或者更新阅读记录
            mBookDBProvider.insertOrUpdateBookRecord(bookRecord).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean recordResult) throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
    }

    public final boolean isPreLoadBook() {
        return mPreLoadBook;
    }

    /**
     * 设置预加载模式
     *
     * @param preLoadBook true 预加载模式    false 阅读状态模式
     */
    public void setPreLoadBook(boolean preLoadBook) {
        // Only the switch to reading mode has side effects: it writes the reading record and, for
        // a shelved book, reports the update to the cloud.
        this.mPreLoadBook = preLoadBook;
        if (!isPreLoadBook() && mCommonBook != null) {
            addOrUpdateBookRecord(mCommonBook);
            if (mCommonBook.isBookInBookshelf()) {
                CloudBookRecordHelper.getInstance().recordUpdateBookOperation(mCommonBook.getBookId(), "0", false);
            }
        }
    }

    /**
     * Moves both the stored state and the controller to the paragraph and saves it. A bad index or
     * a null mCommonBook throws inside the try, and the error is only logged.
     */
    public void startProgress(int chapterIndex, int paraIndex) {
        if (mDebug) {
            Log.d(TAG, " startProgress -- > : " + chapterIndex + ", " + paraIndex);
        }
        try {
            CommonChapter chapter = mStoryBookInfo.getChapterList().get(chapterIndex);
            KMChapter kmChapter = chapter.getChapter();
            mCommonBook.setChapterId(kmChapter.getChapterId());
            mCommonBook.setBookChapterName(kmChapter.getChapterName());
            mStoryBookInfo.setCommonChapter(chapter);
            mStoryBookInfo.setOpenPosition(new ZLTextFixedPosition(paraIndex, 0, 0));
            mReadController.seekTo(chapterIndex, paraIndex, 0, 0);
            saveProgress(kmChapter.getBookId(), kmChapter.getChapterId(), chapterIndex, paraIndex);
        } catch (Exception e) {
            Log.e(TAG, " startProgress： " + e.getMessage());
        }

    }

    public void jumpToChapter(int chapterIndex) {
        mReadController.jumpToChapter(chapterIndex);
    }

    /**
     * 下一章
     */
    public void nextChapter() {
        if (mDebug) {
            Log.d(TAG, " 下一章");
        }
        mReadController.nextChapter();
    }

    /**
     * 上一章
     */
    public void previousChapter() {
        if (mDebug) {
            Log.d(TAG, " 上一章");
        }
        mReadController.previousChapter();
    }

    /**
     * mCommonBook and the width are set before the asynchronous lookup, so both callbacks below
     * work on this book.
     */
    public void openStory(@NonNull CommonBook commonBook, int readWidth) {
        if (mDebug) {
            Log.d(TAG, "openStory: " + commonBook.getBookName() + ", hash: " + hashCode());
        }
        this.mCommonBook = commonBook;
        initWidth(readWidth);
        final CommonBook commonBook1 = commonBook;
        mBookRepository.queryBook(commonBook.getKmBook()).subscribe(new ResponseObserver<KMBook>() {

            @Override
            public void doOnNext(KMBook book) {
                // A chapter id passed in by the caller wins; the stored book's chapter id is used
                // only when the incoming one is empty.
                String openChapterId = commonBook1.getBookChapterId();
                if (TextUtils.isEmpty(openChapterId)) {
                    openChapterId = book.getBookChapterId();
                }
                mCommonBook.setKmBook(book);

                // Forcing type "4" here is what lets handleOpenBook open a chapter after a
                // successful lookup.
                book.setBookType("4");
                loadChapterList(mCommonBook, openChapterId);
            }

            @Override
            public void onError(Throwable throwable) {
                // On lookup failure the chapter list still loads, using the incoming book and its
                // own chapter id, with no type change.
                super.onError(throwable);
                loadChapterList(mCommonBook, mCommonBook.getBookChapterId());
            }
        });
    }


    @Override
    public void onCleared() {
        super.onCleared();
        // Releasing the controller can fire onBookReleased, which starts file and database cleanup
        // and may schedule the cloud push.
        mReadController.release();
        mPreferenceStore.unregisterListener("font_size", mFontSizeListener);
    }

    /**
     * Deletes stored chapters only when no reader is open globally and the book is on neither the
     * reading shelf nor the voice shelf; the result is ignored.
     */
    public final void deleteChaptersIfNotInShelf(@NonNull CommonBook commonBook) {
        KMBook kmbook = commonBook.getKmBook();
        if (kmbook != null
                && !ReaderGlobalConfig.getInstance().isBookReaderOpen()
                && !kmbook.isBookInBookshelf()
                && !kmbook.isVoiceBookInBookshelf()) {
            mBookDBProvider.deleteChapters(kmbook.getBookId(), kmbook.getBookType()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
    }

    public final void deleteBookDirectories(@NonNull CommonBook commonBook) {
        // Runs on the io scheduler. The download directory is deleted only for books off the
        // shelf, while the parse directory is deleted for every book; each path is the base folder
        // followed directly by the book id.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (!commonBook.isBookInBookshelf()) {
                    // delete download
                    FileUtil.deleteDirectoryAll(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()) + commonBook.getBookId());
                }
                // delete parse
                FileUtil.deleteDirectoryAll(BridgeManager.getFileConfig().getAppParseBook(ReaderApplicationLike.getContext()) + commonBook.getBookId());
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean aBoolean) {

                    }
                });
    }

    /**
     * Reports failure with null when no book is open; otherwise the callback gets the book on
     * success, or an empty string on a false result or an error.
     */
    public void addToBookshelf(final BookLoadCallback callBack) {
        if (mCommonBook == null) {
            if (callBack != null) {
                callBack.onFailed(null);
            }
            return;
        }
        final KMBook kmBook = mCommonBook.getKmBook();
        kmBook.setBookClassifyModel(BridgeManager.getAppUserBridge().getAppRunModel());
        mBookDBProvider.insertBook(true, kmBook).flatMap(
                new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                        // The shelf flags are set once the insert emits, even when it emits false;
                        // only a true result records the add operation in the cloud.
                        kmBook.setBookInBookshelf(true);
                        if (mCommonBook != null)
                            mCommonBook.setBookInBookshelf(true);

                        if (aBoolean) {
                            // 记录加入书架操作
                            CloudBookRecordHelper.getInstance().recordAddShelfOperation(kmBook.getBookId(), "0", "VoiceAdd");
                            return Observable.just(true);
                        }
                        return Observable.just(false);
                    }
                }
        ).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean addBookSuccess) throws Exception {
                            if (callBack == null) {
                                return;
                            }
                            if (addBookSuccess) {
                                callBack.onSuccess(kmBook);
                            } else {
                                callBack.onFailed("");
                            }
                        }
                    },
                new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callBack != null) {
                            callBack.onFailed("");
                        }
                    }
                });
    }
}
