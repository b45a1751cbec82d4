/*
 * Manages the book cover detail page at the start of a reading session. It is shown either as an
 * overlay slid in by a CoverContainerScroll or as a view attached to pages of the chapter whose id
 * is COVER. loadCover asks a CoverViewModel for data, and two LiveData observers store the result
 * in coverEntity and rebind the detail view; its status is -1 while loading, 100 after a failed
 * load and 200 once loaded. getDetailView builds that view lazily and rebuilds it when orientation
 * changes. Reader lifecycle and page callbacks decide whether the book opened on the cover, hold
 * back progress saving until the cover is left, and run exitCover once when it is.
 */
package com.torlebex.qmreader.cover;

import android.content.res.Configuration;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlebex.newreader.pageprovider.PageWrapper;
import com.torlebex.qmreader.ColorUtil;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.CloudBook;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.reader.IReaderEvent;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.model.entity.CoverDetailEntity;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse.ExtraInfo;
import com.torlebex.qmreader.reader.ui.CoverContainerScroll;
import com.torlebex.qmreader.reader.ui.ReaderCoverDetailLView;
import com.torlebex.qmreader.reader.ui.ReaderCoverDetailPView;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;

import unnamed.AppContextHolder;
import unnamed.EventTracker;
import unnamed.PageAdProvider;
import unnamed.PreferenceHelper;
import unnamed.ReaderConfigManager;
import unnamed.ReaderLayoutUtils;
import unnamed.ReaderViewHelper;
import unnamed.ResponseObserver;

public class CoverManager implements PageAdProvider, IReaderEvent {

    public static int coverInstanceCount = 0;
    public final CoverContainerScroll mContainerScroll;
    public RelativeLayout mRootView;
    public ReaderCoverDetailPView mCoverView;
    /**
     * Weak, so this manager does not keep the reader activity reachable; every use of get() checks
     * for null.
     */
    public WeakReference<FBReader> mReader;
    /**
     * Set in onBookLoaded from isCoverOpen; it gates first-start handling, the entered flag and
     * the progress save in exitCover.
     */
    public boolean mIsCoverBook;
    public boolean mCoverExited = false; // 是否已经被退出回收
    public boolean mDataNotInitialWhenEnter; // 刚进入封面时，数据还未加载
    /**
     * Last non-empty id given to loadCover, reused by the retry button and by onResume; cleared by
     * saveCoverRecord.
     */
    public String coverId = "";

    /**
     * 是否是第一次按照首次进入。处理处理本地 isFirstStart 变量
     */
    public boolean mIsApplyFirstStart = false;
    public final CoverViewModel coverViewModel;
    /**
     * Status -1 loading, 100 failed, 200 loaded; null after saveCoverRecord, so code reading it
     * checks for null.
     */
    public CoverDetailEntity coverEntity;
    public boolean mHasEntered; // 是否已经进入过封面页
    public boolean mV5ResumeFromTicket; // 是否从福利页返回

    public CoverManager(FBReader reader) {
        mReader = new WeakReference<>(reader);

        // The ViewModel and both observers are scoped to the reader activity, so LiveData stops
        // delivering when that lifecycle is destroyed.
        coverViewModel = new ViewModelProvider(reader).get(CoverViewModel.class);
        coverViewModel.getCoverLiveData().observe(reader, new Observer<CoverDetailEntity>() {
            @Override
            public void onChanged(CoverDetailEntity coverDetailEntity) {
                if (coverDetailEntity != null) {
                    // A delivered entity always counts as loaded: status is forced to 200, which
                    // also makes the status observer ignore any later 100.
                    coverEntity = coverDetailEntity;
                    coverEntity.setStatus(200);
                    // When no detail view can be had (reader gone or no base book), the entity is
                    // kept but nothing is bound or copied into the book.
                    if (getDetailView() != null) {
                        getDetailView().bindCoverData(coverEntity, isCoverVisible());
                        KMBook kmBook = reader.getBaseBook();
                        if (null != kmBook) {
                            kmBook.setBookImageLink(coverEntity.getImage_link());
                            kmBook.setBookName(coverEntity.getTitle());
                            kmBook.setBookOverType(ColorUtil.parseInt(coverEntity.getIs_over()));
                            kmBook.setBookAuthor(coverEntity.getAuthor());
                            kmBook.setBookVersion(ColorUtil.parseInt(coverEntity.getChapter_ver()));
                        }

                        reader.notifyReaderView();
                        // Ticket exposure is reported here only if showCover ran before the data
                        // arrived; clearing the flag keeps it to one report.
                        if (mDataNotInitialWhenEnter) {
                            reportTicketShow();
                            mDataNotInitialWhenEnter = false;
                        }
                    }
                }
            }
        });

        coverViewModel.getStatusLiveData().observe(reader, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                // 100 is the failed status. A failure after data has loaded is ignored; otherwise
                // the view is rebound to show the failed state, and an entity is created first if
                // it was released.
                if (type == 100) {
                    if (coverEntity != null && 200 == coverEntity.getStatus()) {
                        // 数据加载成功，不处理网络错误
                        return;
                    }
                    if (coverEntity == null) {
                        coverEntity = new CoverDetailEntity();
                    }
                    coverEntity.setStatus(100);
                    if (getDetailView() != null) {
                        getDetailView().bindCoverData(coverEntity, isCoverVisible());
                    }
                }
            }
        });

        // Starts in the loading state until one of the observers updates or replaces it.
        coverEntity = new CoverDetailEntity();
        coverEntity.setStatus(-1);

        mContainerScroll = new CoverContainerScroll(reader);
        mContainerScroll.setOnStartCloseListener(new CoverContainerScroll.ContainerListener() {
            @Override
            public void onStartClose() {
                FBReader fbReader = mReader.get();
                if (fbReader != null) {
                    fbReader.setAdManagerFree(false);
                    ReaderViewHelper.onCoverClosed(fbReader);
                    exitCover();
                    fbReader.setHeadViewVisibility(true);
                }
            }
        });
        mRootView = reader.findViewById(R.id.root_view);
    }

    /**
     * 关闭封面
     */
    public void hideCover(boolean animated) {
        mContainerScroll.hideCover(mRootView, animated);
    }

    /**
     * 判断是否有福利数据
     */
    public boolean hasTicketInfo() {
        // Only loaded data (status 200) is searched. The result is true as soon as any extra info
        // item is a ticket, and false for a missing attribute, an empty list or no ticket.
        if (coverEntity != null && 200 == coverEntity.getStatus()) { // 数据加载成功
            if (coverEntity.getAttribute() != null) {
                if (!TextUtil.isEmpty(coverEntity.getAttribute().getExtra_info_list())) {
                    for (ExtraInfo info : coverEntity.getAttribute().getExtra_info_list()) {
                        if (info.isTicket()) { // 找到了福利信息
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 动画是否已经执行
     */
    public boolean isCoverShowing() {
        return mContainerScroll != null && mContainerScroll.isCoverShowing();
    }

    /**
     * 数据是否已经加载
     */
    public boolean isCoverLoaded() {
        return coverEntity != null && coverEntity.getStatus() == 200;
    }

    /**
     * 是否已经进入过封面
     */
    public boolean hasEnteredCover() {
        return mHasEntered;
    }

    /**
     * 判断后台给的类型是否是封面类型
     */
    public boolean isCoverOpen(KMBook kmBook) {
        // A book counts as opened on the cover if the overlay is visible or its saved chapter id
        // is the literal COVER.
        return isCoverVisible() || (kmBook != null && "COVER".equals(kmBook.getBookChapterId()));
    }

    /**
     * 动画完成 或者 Scroller 正在 show cover 时封面可以
     */
    public boolean isCoverVisible() {
        return isCoverShowing() || mContainerScroll.isCoverOpen();
    }

    public ReaderCoverDetailPView getDetailView() {
        FBReader fbReader = mReader.get();
        // Returns null when the reader is gone or has no book; process and showCover pass that
        // null on.
        if (fbReader == null || fbReader.getBaseBook() == null) {
            return null;
        }
        boolean lScapePage = ReaderConfigManager.getInstance().getConfig().isLandscape();

        if (null == mCoverView) {
            // A new view first shows the loading state rather than coverEntity; later observer
            // updates bind the real data.
            mCoverView = lScapePage ? new ReaderCoverDetailLView(fbReader) : new ReaderCoverDetailPView(fbReader);
            // 首先设置为loadding
            CoverDetailEntity entity = new CoverDetailEntity();
            entity.setStatus(-1);
            mCoverView.bindCoverData(entity, isCoverVisible());
        }
        // This check and the next handle a view built for the other orientation: it is replaced
        // and bound to the current coverEntity, so the loaded or failed state carries over.
        if (lScapePage && !mCoverView.isLandscape()) {
            mCoverView = new ReaderCoverDetailLView(fbReader);
            mCoverView.bindCoverData(coverEntity, isCoverVisible());
        }
        if (!lScapePage && mCoverView.isLandscape()) {
            mCoverView = new ReaderCoverDetailPView(fbReader);
            mCoverView.bindCoverData(coverEntity, isCoverVisible());
        }
        // The listener is set again on every call, so whichever view is current has one. Retry
        // shows loading and reloads the stored coverId, which does nothing if the id is empty.
        mCoverView.setRetryListener(new ReaderCoverDetailPView.RetryClickListener() {
            @Override
            public void onRetryClick() {
                CoverDetailEntity entity = new CoverDetailEntity();
                entity.setStatus(-1);
                mCoverView.bindCoverData(entity, isCoverVisible());
                loadCover(coverId);
            }
        });
        return mCoverView;
    }

    public void handleConfigChange(@NonNull Configuration newConfig) {
        // Hiding and then showing without animation makes showCover call getDetailView, which
        // swaps in the landscape view.
        if (ReaderLayoutUtils.isLandscape() && isCoverShowing()) {
            hideCover(false);
            showCover(false);
        }
    }

    public void resetCoverOnLandscape() {
        // Unlike handleConfigChange, the cover is not shown again. The view is dropped and the
        // data reset to loading, while coverId is kept so loadCover can fetch again.
        if (ReaderLayoutUtils.isLandscape() && isCoverShowing()) {
            hideCover(false);
            mCoverView = null;
            coverEntity = new CoverDetailEntity();
            coverEntity.setStatus(-1);
        }
    }

    /**
     * 保存封面阅读记录并释放封面相关视图与数据
     */
    public void saveCoverRecord() {
        FBReader fbReader = mReader.get();
        if (fbReader != null) {
            KMBook kmBook = fbReader.getBaseBook();
            if (kmBook != null) {
                // If a record already exists, saving is enabled and progress is saved; if the
                // query fails, the reader saves its record directly.
                ReaderDBHelper.getInstance().getKMBookDBProvider().queryBookRecord(kmBook.getBookId())
                        .onErrorReturn(new Function<Throwable, KMBookRecord>() {
                            @Override
                            public KMBookRecord apply(Throwable throwable) throws Exception {
                                fbReader.saveBookRecord();
                                return null;
                            }
                        }).subscribe(new ResponseObserver<KMBookRecord>() {
                    @Override
                    public void doOnNext(KMBookRecord kmBookRecord) {
                        if (kmBookRecord != null) {
                            fbReader.setCanSaveRecord(true);
                            fbReader.saveBookRecord();
                        }
                    }
                });

                // The cover position is written only in landscape, with the overlay showing and
                // record saving allowed.
                if (ReaderLayoutUtils.isLandscape() && isCoverShowing() && fbReader.getCanSaveRecord()) {
                    // Chapter id COVER with zero paragraph, element and character indexes marks
                    // the cover as the reading position.
                    kmBook.setBookChapterId("COVER");
                    kmBook.setParagraphIndex("0");
                    kmBook.setElementIndex("0");
                    kmBook.setCharIndex("0");
                    kmBook.setBookChapterName("");
                    // 仅在已经加入书架时，同步书籍阅读状态
                    if (kmBook.isBookInBookshelf()) {
                        // Chain: update the book row, go on only if that returned true, load its
                        // shelf change entry, point its latest-read chapter at COVER, write it
                        // back, and record the update operation only when that write returns true.
                        ReaderDBHelper.getInstance().getKMBookDBProvider().updateBook(kmBook)
                                .filter(new Predicate<Boolean>() {
                                    @Override
                                    public boolean test(Boolean aBoolean) throws Exception {
                                        return aBoolean;
                                    }
                                })
                                .flatMap(new Function<Boolean, ObservableSource<CloudBook>>() {
                                    @Override
                                    public ObservableSource<CloudBook> apply(Boolean aBoolean) throws Exception {
                                        return ReaderDBHelper.getInstance().getKMBookDBProvider()
                                                .queryBookShelfChange(kmBook.getBookId(), "0");
                                    }
                                })
                                .map(new Function<CloudBook, CloudBook>() {
                                    @Override
                                    public CloudBook apply(CloudBook cloudBook) throws Exception {
                                        if (cloudBook == null) {
                                            return null;
                                        }
                                        cloudBook.setLatest_read_chapter_id("COVER");
                                        cloudBook.setLatest_read_chapter_name("");
                                        cloudBook.setParagraph_index("0");
                                        return cloudBook;
                                    }
                                })
                                .flatMap(new Function<CloudBook, ObservableSource<Boolean>>() {
                                    @Override
                                    public ObservableSource<Boolean> apply(CloudBook cloudBook) throws Exception {
                                        if (cloudBook == null) {
                                            return Observable.just(false);
                                        }
                                        return ReaderDBHelper.getInstance().getKMBookDBProvider().updateBookshelfChanges(cloudBook);
                                    }
                                })
                                .subscribe(new ResponseObserver<Boolean>() {
                                    @Override
                                    public void doOnNext(Boolean success) {
                                        if (success) {
                                            // 记录用户操作
                                            CloudBookRecordHelper.getInstance().recordUpdateBookOperation(kmBook.getBookId(), "0", false);
                                        }
                                    }
                                });
                    }
                    // 持久化 record 数据
                    ReaderDBHelper.getInstance().getKMBookDBProvider().queryBookRecord(kmBook.getBookId())
                            .flatMap(new Function<KMBookRecord, ObservableSource<Boolean>>() {
                                @Override
                                public ObservableSource<Boolean> apply(KMBookRecord kmBookRecord) throws Exception {
                                    // Chapter index 0 and id COVER mark the cover position; the
                                    // stored chapter name ends up empty because the last setter
                                    // wins.
                                    kmBookRecord.setChapterIndex(0);
                                    kmBookRecord.setBookChapterId("COVER");                     // 章节id、名称存储 COVER
                                    kmBookRecord.setBookChapterName("COVER");
                                    kmBookRecord.setParagraphIndex("0");
                                    kmBookRecord.setBookChapterName("");
                                    return ReaderDBHelper.getInstance().getKMBookDBProvider().insertOrUpdateBookRecord(kmBookRecord);
                                }
                            }).subscribe(new Consumer<Boolean>() {
                                // The result and any error are discarded, so a failed record write
                                // leaves no trace.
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
        }

        // Teardown runs whether or not a record was written. The overlay is hidden without
        // animation and the view is told of a full exit. The view, data, root view and id are then
        // released, so later readers of coverEntity see null.
        mContainerScroll.hideCover(mRootView, false);

        if (mCoverView != null) {
            mCoverView.onExit(true);
        }
        mCoverView = null;
        coverEntity = null;
        mRootView = null;
        coverId = "";
    }

    /**
     * 选择翻页动画时要调用此方法
     */
    public void handleAnimationSwitch(ZLViewEnums.CustomAnimation from, ZLViewEnums.CustomAnimation to) {
        FBReader fbReader = mReader.get();
        if (fbReader == null) {
            return;
        }
        if (fbReader.getCurrentChapter() == null) {
            return;
        }
        // Only an actual change of animation mode is handled.
        if (to != from) {
            if (to == ZLViewEnums.CustomAnimation.updown) {
                // Switching into vertical scroll while on the COVER chapter: the cover becomes an
                // overlay, the reader opens chapter index 1 and the first-start state is cleared.
                if ("COVER".equals(fbReader.getCurrentChapter().getChapterId()) && !isCoverShowing()) {
                    showCover(false);
                    fbReader.openTargetChapter(1, 0);
                    applyPageMode(true);
                }
            } else if (from == ZLViewEnums.CustomAnimation.updown) {
                // Switching out of vertical scroll at chapter index 1 with the overlay up: the
                // reader opens chapter index 0 and the overlay is hidden, the reverse of the
                // branch above.
                if (1 == fbReader.getCurrentChapterIndex() && isCoverShowing()) {
                    fbReader.openTargetChapter(0, 0);
                    hideCover(false);
                    applyPageMode(true);
                }
            }
        }
    }

    /**
     * 翻页时：仍处于封面则标记已进入封面，否则退出封面
     */
    public void updateCoverOnPageChange(KMBook kmBook) {
        // exitCover has no effect after its first run, so calling it on every later page change
        // only repeats a return.
        if (mIsCoverBook && isCoverOpen(kmBook)) {
            setHasEntered(true);
        } else {
            exitCover();
        }
    }

    public void loadCover(String coverId) {
        // Empty ids are ignored and the previous coverId is kept.
        if (TextUtil.isNotEmpty(coverId)) {
            this.coverId = coverId;
            coverViewModel.loadCoverDetail(coverId);
        }
    }

    public void setDataNotInitialWhenEnter(boolean dataNotInitialWhenEnter) {
        mDataNotInitialWhenEnter = dataNotInitialWhenEnter;
    }

    public void setHasEntered(boolean mHasEnterCoverPager) {
        this.mHasEntered = mHasEnterCoverPager;
    }

    public void setResumeFromTicket(boolean mV5ResumeFromTicket) {
        this.mV5ResumeFromTicket = mV5ResumeFromTicket;
    }

    /**
     * 开始阅读后第一次\非第一次进入的页面状态处理
     *
     * @param switchPageModeChanged 状态切换
     */
    public final void applyPageMode(boolean switchPageModeChanged) {
        // For a cover book, is_first_start (default true) is read and applied once per instance;
        // mCoverView must be non-null at this point.
        if (!mIsApplyFirstStart && mIsCoverBook) {
            // 首次设置应用状态
            boolean isFirstStart = PreferenceHelper.getInstance().getPreferences(AppContextHolder.getContext()).getBoolean("is_first_start", true);
            mCoverView.applyFirstStart(isFirstStart);
            mIsApplyFirstStart = true;
        }
        if (mIsApplyFirstStart) {
            //设置过首次应用状态后才开始其他处理
            // 用户手动切换应用状态，不再是首次应用，取消处于首次应用状态的View
            if (switchPageModeChanged && !mCoverExited) {
                mCoverView.applyFirstStart(false);
            }
        }
    }

    public final void exitCover() {
        // Nothing in this class resets mCoverExited, so every call after the first returns here.
        if (mCoverExited) {
            return;
        }
        if (mCoverView != null) {
            mCoverView.onExit(false);
        }
        mCoverExited = true;
        FBReader fbReader = mReader.get();
        if (fbReader != null) {
            // onBookLoaded turned saving off for cover books; leaving the cover turns it back on
            // and saves progress.
            if (mIsCoverBook) {
                //跳过封面时保存进度
                fbReader.setCanSaveRecord(true); // 跳过封面，记录已经阅读
                fbReader.saveBookRecord();
            }
        }
    }

    @Override
    public boolean process(int position, PageWrapper code, PageWrapper pageWrapper) {
        // Any page of the COVER chapter gets the detail view attached, which may be null; every
        // page is accepted.
        if (pageWrapper.getPageData() != null && pageWrapper.getPageData().getChapter() != null
                && "COVER".equals(pageWrapper.getPageData().getChapter().getChapterId())) {    // 输出页属于封面章节时挂载封面详情视图
            pageWrapper.setCoverView(getDetailView());
        }
        return true;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDestory(LifecycleOwner owner) {

    }

    @Override
    public void onBookClosed(KMBook kmBook) {

    }

    @Override
    public void onBookLoaded(KMBook kmBook) {
        // A cover book defers record saving until exitCover, while any other book saves right
        // away.
        mIsCoverBook = isCoverOpen(kmBook);
        applyPageMode(false);
        FBReader fbReader = mReader.get();
        if (fbReader != null) {
            fbReader.setCanSaveRecord(!mIsCoverBook); // 封面书籍暂不持久化 record 数据
            if (!mIsCoverBook) {
                fbReader.saveBookRecord();
            }
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * 从福利页返回时，需要重新请求封面数据
     */
    @Override
    public void onResume() {
        // The flag stays set until a reload is actually sent, so a resume while the cover is
        // hidden or has no id leaves it pending.
        if (ColorUtil.canRequestData() && mV5ResumeFromTicket) {
            if (isCoverShowing() && TextUtil.isNotEmpty(coverId)) {
                loadCover(coverId);
                mV5ResumeFromTicket = false;
            }
        }
    }

    @Override
    public void onPageChanged(ZLViewEnums.PageIndex index, KMBook kmBook) {
        updateCoverOnPageChange(kmBook);
    }

    public void onCoverStop() {
        if (mCoverView != null) {
            mCoverView.onStop();
        }
    }

    public void reportTicketShow() {
        if (hasTicketInfo()) {
            EventTracker.track("reader-detail_top_ticket_show");
        }
    }

    /**
     * 显示封面
     */
    public void showCover(boolean animated) {
        // The view is fetched again before showing, so an orientation change since the last call
        // is picked up.
        mContainerScroll.setCoverView(getDetailView());
        // The rest runs only when the scroller reports that it showed the cover.
        if (mContainerScroll.showCover(mRootView, animated, coverId)) {
            FBReader fbReader = mReader.get();
            if (fbReader == null) {
                return;
            }
            // The ad-free flag stays set while the cover shows; the close listener clears it.
            fbReader.setAdManagerFree(true);
            if (coverEntity != null && coverEntity.getStatus() == 200) {
                reportTicketShow();
            } else { // 保证上报逻辑执行成功
                mDataNotInitialWhenEnter = true; // 数据回来需要判断
            }
        }
    }
}
