/*
 * Drives the download and bookshelf controls of a book detail menu. It adds the current book to
 * the local shelf database, asks the server for a whole-book download link or a coin-paid download
 * right, starts or resumes chapter caching through the shared ChapterLoadTask, and turns the
 * task's callbacks into status codes. Results reach the view through MutableLiveData fields for
 * download state, progress, shelf status, message resource ids and toasts, with direct toasts for
 * the login and storage checks. initBook must run first: it installs currentBook, the optional
 * download URL and the bookInitialized flag that downloadCallback checks before reacting.
 * downloadBook stores the server link in downloadLink, which refreshChaptersAndDownload,
 * checkBookOnShelf and downloadCallback read later.
 */
package com.torlebex.reader.detail;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmreader2.R;
import com.torlebex.qmsdk.base.exception.IThrowable;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.devices.SDCardUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import unnamed.BatchDownloadApi;
import unnamed.ChapterLoadTask;
import unnamed.ClickEventReporter;
import unnamed.DownloadRequest;
import unnamed.ReaderBookRepository;
import unnamed.RxTransformers;
import unnamed.BookDataSource;
import unnamed.SdkConfigRegistry;
import unnamed.SimpleObserver;
import unnamed.StoragePathUtil;
import unnamed.TaskCallback;
import unnamed.UserManager;
import unnamed.PreferenceStore2;
import unnamed.LoginManager;

/**
 * Holds one book at a time in currentBook. downloadStatus is a plain int that is set through
 * setDownloadStatus, while downloadStateLiveData carries the status shown to observers; within
 * this class the two are brought in step only when downloadCallback handles callbackType 1.
 */
public class BookDetailMenuViewModel extends KMBaseViewModel {

    /**
     * 书籍未下载
     */
    public static final int STATUS_NOT_DOWNLOADED = 1;

    /**
     * 书籍准备下载
     */
    public static final int STATUS_PREPARE = 2;

    /**
     * 书籍已下载
     */
    public static final int STATUS_DOWNLOADED = 3;

    /**
     * 开始下载[缓存中...]
     */
    public static final int STATUS_CACHING = 4;

    /**
     * 下载出错。重新下载
     */
    public static final int STATUS_ERROR = 5;

    /**
     * 全本已下载
     */
    public static final int STATUS_WHOLE_DOWNLOADED = 6;

    /**
     * 使用SVIP一键缓存书籍
     */
    public static final int STATUS_VIP_DOWNLOAD = 7;

    /**
     * Published by refreshChaptersAndDownload before it reloads the chapter list.
     */
    public static final int STATUS_LOADING = 8;

    /**
     * Published when a chapter task fails with callbackType 2.
     */
    public static final int STATUS_LOAD_FAILED = 9;

    /**
     * 支持下载书
     */
    public static final int STATUS_DOWNLOAD_SUPPORTED = 10;


    /**
     * 当前书籍的下载状态
     */
    public int downloadStatus;

    /**
     * 当前下载状态
     */
    public MutableLiveData<Integer> downloadStateLiveData = new MutableLiveData<>();

    /**
     * 当前缓存的进度
     */
    public MutableLiveData<Integer> downloadProgressLiveData = new MutableLiveData<>();

    /**
     * 没有下载权益的状态
     */
    public final MutableLiveData<Boolean> chanceDeniedLiveData = new MutableLiveData<>();

    /**
     * 外部传入
     */
    public KMBook currentBook = new KMBook();

    /**
     * Set by initBook. While it is false, both methods of downloadCallback return at once, so task
     * results that arrive before a book is set are dropped.
     */
    public boolean bookInitialized = false;

    /**
     * 全本下载 参数
     */
    public String downloadUrl;

    /**
     * 全本下载结果
     */
    public String downloadLink;

    /**
     * 用于上报
     */
    public HashMap<String, String> statParams;

    /**
     * 全本下载
     */
    public final BatchDownloadApi batchDownloadApi = new BatchDownloadApi();

    /**
     * SVIP 领取 Model
     */
    public SingleVipViewModel singleVipViewModel = new SingleVipViewModel();


    /**
     * Obtained from the registry when the object is built; initBook replaces it with the
     * view-model manager's store only if it is null. It holds the KEY_DOWNLOAD_BOOK_CHANCE_GET
     * flag that payDownloadByCoins writes and downloadBook reads.
     */
    public PreferenceStore2 preferenceStore = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());

    /**
     * 加入书架结果
     */
    public MutableLiveData<Integer> shelfStatusLiveData = new MutableLiveData<>();

    /**
     * 全本下载
     */
    public MutableLiveData<BatchDownloadResponse.DownData> downDataLiveData = new MutableLiveData<>();
    /**
     * 提示语
     */
    public MutableLiveData<Integer> messageIdLiveData = new MutableLiveData<>();

    /**
     * Used by the shelf, record and refresh paths; checkBookOnShelf and queryAndCacheBook fetch
     * the provider again from ReaderDBHelper instead of using this field.
     */
    public IKMBookDBProvider bookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();

    /**
     * Inserts currentBook into the shelf database and reports on shelfStatusLiveData: 2 with the
     * added-book message on success, and 3 on a false or null insert result, a null book or any
     * error in either stage.
     */
    public final void addBookToShelf() {
        Observable<KMBook> bookOb;
        // An empty chapter id means currentBook has no reading position, so the book is rebuilt
        // from the database or the reading record; otherwise currentBook is inserted as it is.
        if (TextUtils.isEmpty(this.currentBook.getBookChapterId())) {
            bookOb = loadBookFromDb();
        } else {
            bookOb = Observable.just(this.currentBook);
        }

        bookOb.subscribe(new SimpleObserver<KMBook>() {
            @Override
            public void doOnNext(KMBook book) {
                if (book != null) {
                    bookDBProvider.insertBook(true, book).subscribe(new SimpleObserver<Boolean>() {
                        @Override
                        public void doOnNext(Boolean aBoolean) {
                            // Only an explicit true counts as success; null and false both lead to
                            // status 3.
                            if (aBoolean != null && aBoolean) {
                                ClickEventReporter.reportClick("shelf_#_add_click");
                                shelfStatusLiveData.setValue(2);
                                messageIdLiveData.setValue(R.string.book_detail_added_book);
                                CloudBookRecordHelper.getInstance().recordAddShelfOperation(book.getBookId(), "0", "bookDetailMenuView");
                                // A URL passed in through initBook starts caching as soon as the
                                // book joins the shelf. startDownload's callback ignores both
                                // outcomes, so this path publishes no progress.
                                if (!TextUtils.isEmpty(downloadUrl)) {
                                    startDownload(downloadUrl);
                                }
                            } else {
                                shelfStatusLiveData.setValue(3);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            shelfStatusLiveData.setValue(3);
                        }
                    });
                } else {
                    shelfStatusLiveData.setValue(3);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                shelfStatusLiveData.setValue(3);
            }
        });
    }

    /**
     * Log tag for the status trace written by downloadBook.
     */
    private static final String TAG = "XK-STATUS";

    /**
     * 全本下载
     */
    public void downloadBook() {
        LogCat.t(TAG).d(" --> %s", downloadStatus);
        ClickEventReporter.reportClickWithParams("detail_bottom_download_click", getStatParams());

        // Each guard returns early without touching any LiveData. A logged-out user and a true
        // result from isSDCardAvailable(40) each show a direct toast; an empty book id returns
        // silently.
        if (!LoginManager.isLogin()) {
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), getString(ReaderApplicationLike.getContext(), R.string.km_ui_empty_remind_network_error));
            return;
        }
        if (SDCardUtil.isSDCardAvailable(40)) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getString(ReaderApplicationLike.getContext(), R.string.sdcard_less_size_reminder));
            return;
        }
        if (TextUtils.isEmpty(this.currentBook.getBookId())) {
            return;
        }

        // Sends "2" together with the book id. The call runs on the schedulers from RxTransformers
        // and is bound to the view-model lifecycle, and its subscription is registered through
        // addDisposable.
        addDisposable(batchDownloadApi.requestBatchDownload("2", this.currentBook.getBookId())
                .compose(RxTransformers.applySchedulers())
                .compose(super.mViewModelManager.bindLifecycle())
                .subscribeWith(new SimpleObserver<BatchDownloadResponse>() {
                    @Override
                    public void doOnNext(BatchDownloadResponse downloadResponse) {

                        if (downloadResponse != null && downloadResponse.getData() != null) {
                            BatchDownloadResponse.DownData downData = downloadResponse.getData();
                            // Stored before the entitlement check, whichever branch follows, so
                            // that refreshChaptersAndDownload, checkBookOnShelf and the URL
                            // matching in downloadCallback can use it.
                            downloadLink = downData.getLink();

                            int appRunModel = BridgeManager.getAppUserBridge().getAppRunModel();
                            boolean isGetBookDownChance = preferenceStore.getBoolean("KEY_DOWNLOAD_BOOK_CHANCE_GET", false);
                            // The paywall branch needs all four conditions: the user is not VIP,
                            // the app run model is not 1, singleVipViewModel does not mark this
                            // book as VIP, and no coin-paid chance is stored. For example, a
                            // non-VIP user who already paid with coins has the flag set to true
                            // and goes straight to STATUS_VIP_DOWNLOAD.
                            if (!UserManager.getInstance().isVip(ReaderApplicationLike.getContext())
                                    && appRunModel != 1
                                    && !singleVipViewModel.isBookVip(downData.getId())
                                    && !isGetBookDownChance) {
                                // The DownData is published only when its link is non-empty; an
                                // empty link shows the parameter-error message instead.
                                if (!TextUtils.isEmpty(downloadLink)) {
                                    downDataLiveData.setValue(downData);
                                } else {
                                    messageIdLiveData.setValue(R.string.net_work_param_error);
                                }
                            } else {
                                downloadStateLiveData.setValue(STATUS_VIP_DOWNLOAD);
                            }
                        } else {
                            kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof IThrowable) {
                            // 12010101 is the only error code mapped to the book_detail_obtained
                            // message; every other error, IThrowable or not, shows the reload
                            // toast.
                            if (((IThrowable) e).getErrorCode() == 12010101) {
                                messageIdLiveData.setValue(R.string.book_detail_obtained);
                            } else {
                                kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                            }
                        } else {
                            kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                        }
                    }
                }));
    }

    /**
     * Builds a request from currentBook's id, type and download state and starts the shared task
     * with both flags false. The inline callback does nothing on success or failure.
     */
    public final void startDownload(String downloadUrl) {
        ChapterLoadTask.getInstance().startTask(downloadUrl,
                new DownloadRequest(currentBook.getBookId(), currentBook.getBookType(), currentBook.getBookDownloadState()),
                false, false, new TaskCallback<ChapterLoadTask.ChapterLoadResult>() {
                    @Override
                    public void onTaskSuccess(ChapterLoadTask.ChapterLoadResult dataSource) {

                    }

                    @Override
                    public void onTaskFail(ChapterLoadTask.ChapterLoadResult dataSource, int errorType) {

                    }
                });

    }

    /**
     * 获取缓存记录的book，构建Observable<KMBook>
     *
     * @return Observable<KMBook>
     */
    public final Observable<KMBook> loadBookFromRecord(final KMBook book) {
        // Turns the stored reading record into a new KMBook and copies classify model, over type
        // and source name from the passed book, because the constructor call does not set them. A
        // null record keeps the passed book, and any query error emits the passed book through
        // onErrorReturnItem.
        return bookDBProvider.queryBookRecord(book.getBookId()).map(new Function<KMBookRecord, KMBook>() {
            @Override
            public KMBook apply(KMBookRecord kmBookRecord) {
                KMBook kmBook = book;
                if (kmBookRecord != null) {
                    kmBook = new KMBook(kmBookRecord.getBookId(),
                            kmBookRecord.getBookUrlId(), kmBookRecord.getBookType(), kmBookRecord.getBookName(),
                            kmBookRecord.getBookAuthor(), kmBookRecord.getBookChapterId(),
                            kmBookRecord.getBookChapterName(), kmBookRecord.getBookImageLink(),
                            kmBookRecord.getBookTimestamp(), kmBookRecord.getBookPath(),
                            kmBookRecord.getBookVersion(), kmBookRecord.getBookCorner(),
                            kmBookRecord.getBookLastChapterId(), kmBookRecord.getFirstCategory(),
                            kmBookRecord.getSecondCategory(), kmBookRecord.getSourceId(),
                            kmBookRecord.getContentLabel(), kmBookRecord.getAliasTitle());

                    kmBook.setBookClassifyModel(book.getBookClassifyModel());
                    kmBook.setBookOverType(book.getBookOverType());
                    kmBook.setSourceName(book.getSourceName());
                }
                return kmBook;
            }
        }).onErrorReturnItem(book);
    }

    /**
     * 检查 书籍 是否在书架中
     * <p>
     * 1、查询数据库，如果查到数据，表明在书架中
     * 2、查询不到数据，表明不在书架中
     * 3、查询异常，表明不在书架中
     */
    public Disposable checkBookOnShelf() {
        // Looks the book up by id only. When it is found, any task for downloadLink is resumed
        // with downloadCallback and shelf status 2 is posted. A missing book or a query error sets
        // STATUS_NOT_DOWNLOADED and shelf status 0. The caller owns the returned Disposable.
        return ReaderDBHelper.getInstance().getKMBookDBProvider()
                .queryBook(this.currentBook.getBookId()).subscribe(new Consumer<KMBook>() {
                    @Override
                    public void accept(KMBook kmBook) throws Exception {
                        if (kmBook != null) {
                            ChapterLoadTask.getInstance().resumeTask(downloadLink, currentBook.getBookId(), downloadCallback);
                            shelfStatusLiveData.postValue(2);
                        } else {
                            downloadStateLiveData.setValue(STATUS_NOT_DOWNLOADED);
                            shelfStatusLiveData.setValue(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        downloadStateLiveData.setValue(STATUS_NOT_DOWNLOADED);
                        shelfStatusLiveData.setValue(0);
                    }
                });
    }

    /**
     * Reloads the chapter list and then calls addBookToShelf, so the inserted book carries the
     * latest last-chapter id. A load failure sets shelf status 3 and skips the insert.
     */
    public void checkLastChapter(final Context context) {
        new ReaderBookRepository(this.currentBook).loadChapterList(false, this.currentBook.getBookType(), this.currentBook.getBookId(), "", new TaskCallback<BookDataSource>() {
            @Override
            public void onTaskSuccess(BookDataSource dataSource) {

                if (dataSource != null && dataSource.getChapterList() != null && dataSource.getChapterList().size() > 0) {
                    // The final entry of the list is used, so a list of 50 chapters reads index
                    // 49. The id is written only when it is non-empty and differs from the stored
                    // value.
                    int index = dataSource.getChapterList().size() - 1;
                    KMChapter chapter = dataSource.getChapterList().get(index);
                    String lastChapterId = chapter.getChapterId();
                    if (!TextUtils.isEmpty(lastChapterId) && !lastChapterId.equals(currentBook.getBookLastChapterId())) {
                        currentBook.setBookLastChapterId(lastChapterId);
                    }
                }
                addBookToShelf();
            }

            @Override
            public void onTaskFail(BookDataSource dataSource, int errorType) {
                shelfStatusLiveData.setValue(3);
            }
        });
    }

    /**
     * Built once and cached, so the map keeps the book id present at the first call even if
     * initBook later replaces currentBook. Returns null while currentBook is null.
     */
    public final HashMap<String, String> getStatParams() {
        if (currentBook == null) {
            return null;
        }
        if (statParams == null) {
            statParams = new HashMap<>(2);
            statParams.put("bookid", currentBook.getBookId());
        }
        return statParams;
    }

    /**
     * 从数据库查询书籍，查询不到或查询出错时由阅读记录构造书籍
     *
     * @return Observable<KMBook>
     */
    public Observable<KMBook> loadBookFromDb() {
        // Queries by id and type. A database hit gets classify model and source name from
        // currentBook; a null result falls back to the reading record. The onErrorResumeNext
        // fallback is built when this method is called, so it uses the currentBook object present
        // at that moment.
        return bookDBProvider.queryBook(this.currentBook.getBookId(), this.currentBook.getBookType())
                .flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
                    @Override
                    public ObservableSource<KMBook> apply(KMBook book) throws Exception {
                        if (book == null) {
                            return loadBookFromRecord(currentBook);
                        }

                        book.setBookClassifyModel(currentBook.getBookClassifyModel());
                        book.setSourceName(currentBook.getSourceName());
                        return Observable.just(book);
                    }
                }).onErrorResumeNext(loadBookFromRecord(this.currentBook));
    }

    /**
     * Same lookup as loadBookFromDb for an explicit book, except that a database hit is returned
     * unchanged. Every emitted book then passes through prepareBookForSave, which sets its path
     * and timestamp and reports the shelf addition.
     */
    public Observable<KMBook> queryAndCacheBook(KMBook outBook) {

        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBook(
                outBook.getBookId(), outBook.getBookType()).flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
            @Override
            public ObservableSource<KMBook> apply(KMBook book) throws Exception {
                if (book == null) {
                    return loadBookFromRecord(outBook);
                } else {
                    return Observable.just(book);
                }
            }
        }).onErrorResumeNext(loadBookFromRecord(outBook)).doOnNext(new Consumer<KMBook>() {
            @Override
            public void accept(KMBook kmBook) throws Exception {
                prepareBookForSave(kmBook);
            }
        });

    }

    /**
     * 球币支付下载
     */
    public void payDownloadByCoins() {
        // Same guards as downloadBook, in the same order, each returning early.
        if (!LoginManager.isLogin()) {
            SetToast.setToastStrLong(ReaderApplicationLike.getContext(), getString(ReaderApplicationLike.getContext(), R.string.km_ui_empty_remind_network_error));
            return;
        }
        if (SDCardUtil.isSDCardAvailable(40)) {
            SetToast.setToastStrShort(ReaderApplicationLike.getContext(), getString(ReaderApplicationLike.getContext(), R.string.sdcard_less_size_reminder));
            return;
        }
        if (TextUtils.isEmpty(this.currentBook.getBookId())) {
            return;
        }

        addDisposable(batchDownloadApi.requestBatchDownloadPayByCoins(this.currentBook.getBookId())
                .compose(RxTransformers.applySchedulers())
                .compose(super.mViewModelManager.bindLifecycle())
                .subscribeWith(new SimpleObserver<BatchDownloadPayByCoinsResponse>() {
                    @Override
                    public boolean toastWhenResponseError() {
                        return false;
                    }

                    @Override
                    public void doOnNext(BatchDownloadPayByCoinsResponse batchDownloadPayByCoinsResponse) {
                        if (batchDownloadPayByCoinsResponse != null && batchDownloadPayByCoinsResponse.getData() != null) {
                            // Only status "1" grants the download. It also stores the chance flag,
                            // which makes later downloadBook calls skip the paywall branch.
                            if ("1".equals(batchDownloadPayByCoinsResponse.getData().getStatus())) {
                                downloadStateLiveData.setValue(STATUS_VIP_DOWNLOAD);
                                preferenceStore.putBoolean("KEY_DOWNLOAD_BOOK_CHANCE_GET", true);
                            } else {
                                kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                            }
                        } else {
                            kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (e instanceof IThrowable) {
                            // 21010116 is the only error code that raises chanceDeniedLiveData;
                            // other errors show the reload toast.
                            if (((IThrowable) e).getErrorCode() == 21010116) {
                                chanceDeniedLiveData.setValue(Boolean.TRUE);
                            } else {
                                kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                            }
                        } else {
                            kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                        }
                    }
                }));
    }

    /**
     * 准备 缓存数据
     */
    public boolean prepareBookForSave(KMBook book) {

        // The path is the book directory string followed directly by the book id, with no
        // separator added here: a directory D and id 123 give D123. Returns false and changes
        // nothing for a null book.
        if (book != null) {
            book.setBookPath(StoragePathUtil.getBookDir(ReaderApplicationLike.getContext()) + book.getBookId());
            book.setBookTimestamp(System.currentTimeMillis());
            ReaderUtil.reportShelfAddition(true, book, false);
            return true;
        }

        return false;
    }

    /**
     * 初始化 book
     */
    public void initBook(KMBook book, String downBookUrl) {
        // Replaces the whole book instead of merging into it and opens the gate on
        // downloadCallback. The classify model is overwritten with the app's current run model,
        // and downBookUrl is kept for addBookToShelf to start caching.
        currentBook = book;
        bookInitialized = true;
        if (preferenceStore == null) {
            preferenceStore = super.mViewModelManager.getPreferenceStore(ReaderApplicationLike.getContext(), "com.xk.qreader");
        }
        this.currentBook.setBookClassifyModel(BridgeManager.getAppUserBridge().getAppRunModel());
        this.downloadUrl = downBookUrl;
    }

    /**
     * 内容页刷新目录后处理
     */
    public void refreshChaptersAndDownload(Context mContext) {

        // STATUS_LOADING is published first. If downloadBook has not stored a link, nothing else
        // follows and the state stays at loading.
        downloadStateLiveData.setValue(STATUS_LOADING);
        if (!TextUtils.isEmpty(this.downloadLink)) {
            new ReaderBookRepository(this.currentBook).loadChapterList(false, currentBook.getBookType(), currentBook.getBookId(), "", new TaskCallback<BookDataSource>() {
                @Override
                public void onTaskSuccess(BookDataSource dataSource) {

                    // In the caching state, a new non-empty last-chapter id also updates version,
                    // over type and total chapter count and is saved to the database. Execution
                    // then falls through to the direct task start below, because CACHING is not
                    // NOT_DOWNLOADED.
                    if (downloadStatus == STATUS_CACHING) {
                        if (dataSource != null) {
                            String lastChapterId = dataSource.getLastChapterId();
                            if (!TextUtils.isEmpty(lastChapterId) && !lastChapterId.equals(currentBook.getBookLastChapterId())) {
                                currentBook.setBookLastChapterId(lastChapterId);
                                currentBook.setBookVersion(dataSource.getBookVersion());
                                currentBook.setBookOverType(dataSource.getOverType());
                                // The total is the list size minus one, so a 120-chapter list
                                // stores 119.
                                currentBook.setTotalChapterNum(dataSource.getChapterList().size() - 1);
                                bookDBProvider.updateBookLastChapterId(currentBook).subscribe(new SimpleObserver<Boolean>() {
                                    @Override
                                    public void doOnNext(Boolean aBoolean) {

                                    }
                                });
                            }
                        }
                    }

                    // A book not yet downloaded is first inserted into the shelf with its newest
                    // last-chapter id; the download starts only after the insert reports true.
                    if (downloadStatus == STATUS_NOT_DOWNLOADED) {
                        if (dataSource != null && dataSource.getChapterList() != null && dataSource.getChapterList().size() > 0) {
                            int index = dataSource.getChapterList().size() - 1;
                            KMChapter chapter = dataSource.getChapterList().get(index);
                            String lastChapterId = chapter.getChapterId();
                            if (!TextUtils.isEmpty(lastChapterId) && !lastChapterId.equals(currentBook.getBookLastChapterId())) {
                                currentBook.setBookLastChapterId(lastChapterId);
                            }
                        }
                        // The insert and this function run on an io thread, which is why they use
                        // postValue. The onError handler below runs on the main thread after
                        // observeOn.
                        bookDBProvider.insertBook(true, currentBook).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                            @Override
                            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                                if (aBoolean != null && aBoolean) {
                                    ClickEventReporter.reportClickWithParams("detail_bottom_download_join", getStatParams());
                                    ClickEventReporter.reportClick("shelf_#_add_click");
                                    // Shelf status 4 marks a shelf addition made by the download
                                    // path, as opposed to status 2 from addBookToShelf.
                                    shelfStatusLiveData.postValue(4);
                                    DownloadRequest request = new DownloadRequest(currentBook.getBookId(), currentBook.getBookType(), currentBook.getBookDownloadState());
                                    ChapterLoadTask.getInstance().startTask(downloadLink, request, true, false, downloadCallback);
                                    CloudBookRecordHelper.getInstance().recordAddShelfOperation(currentBook.getBookId(), "0", "download");
                                    return Observable.just(true);
                                } else {
                                    downloadStateLiveData.postValue(STATUS_ERROR);
                                    messageIdLiveData.postValue(R.string.book_detail_add_book_fail);
                                }
                                // Returning empty completes the stream without onNext or onError,
                                // so a failed insert is reported only by the two posts above.
                                return Observable.empty();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Boolean>() {
                            @Override
                            public void doOnNext(Boolean aBoolean) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                downloadStateLiveData.postValue(STATUS_ERROR);
                                kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                            }
                        });
                    } else {
                        // Taken for every status except NOT_DOWNLOADED, including CACHING after
                        // its update above; the task starts with the stored link and
                        // downloadCallback.
                        DownloadRequest request = new DownloadRequest(currentBook.getBookId(), currentBook.getBookType(), currentBook.getBookDownloadState());
                        ChapterLoadTask.getInstance().startTask(downloadLink, request, true, false, downloadCallback);
                    }
                }

                @Override
                public void onTaskFail(BookDataSource dataSource, int errorType) {
                    // STATUS_ERROR is posted in every case. The caching state gets the reload
                    // toast, and any other state gets the add-to-shelf failure message.
                    downloadStateLiveData.postValue(STATUS_ERROR);
                    if (downloadStatus == STATUS_CACHING) {
                        kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                    } else {
                        messageIdLiveData.postValue(R.string.book_detail_add_book_fail);
                    }
                }
            });
        }

    }

    /**
     * Shared by startTask and resumeTask calls in this class, so it can receive results for other
     * books. Results are dropped when they are null, when no book has been initialized, or when
     * their status is already finished.
     */
    public TaskCallback<ChapterLoadTask.ChapterLoadResult> downloadCallback = new TaskCallback<ChapterLoadTask.ChapterLoadResult>() {
        @Override
        public void onTaskSuccess(ChapterLoadTask.ChapterLoadResult dataSource) {
            if (dataSource == null || !bookInitialized) {
                return;
            }
            ChapterLoadTask.DownloadStatus status = dataSource.status;
            if (status != null && status.isFinished()) {
                return;
            }
            boolean isMatched = false;
            // A result matches when its URL equals downloadLink. Failing that, forceNotify or an
            // unfinished status for currentBook's id also counts as a match.
            if (!TextUtils.isEmpty(dataSource.url) && dataSource.url.equals(downloadLink)) {
                isMatched = true;
            } else if (dataSource.forceNotify || (status != null && !status.isFinished() && status.getBookId().equals(currentBook.getBookId()))) {
                isMatched = true;
            }

            if (isMatched) {
                // Maps callbackType to UI state: 1 is finished (state also stored in
                // downloadStatus, optional success message), 4 is a progress value (for example 35
                // is posted as 35), 5 is caching, 6 is an error, 7 is download supported, and any
                // other value is prepare.
                switch (dataSource.callbackType) {
                    case 1:
                        downloadStateLiveData.setValue(STATUS_DOWNLOADED);
                        setDownloadStatus(STATUS_DOWNLOADED);
                        if (dataSource.showToast) {
                            messageIdLiveData.setValue(R.string.reader_book_whole_download_success);
                        }
                        break;
                    case 4:
                        downloadProgressLiveData.postValue(dataSource.progress);
                        break;
                    case 5:
                        downloadStateLiveData.setValue(STATUS_CACHING);
                        break;
                    case 6:
                        downloadStateLiveData.setValue(STATUS_ERROR);
                        break;
                    case 7:
                        downloadStateLiveData.postValue(STATUS_DOWNLOAD_SUPPORTED);
                        break;
                    default:
                        downloadStateLiveData.setValue(STATUS_PREPARE);
                        break;
                }
            } else {
                // A success result that matches neither the URL nor the book is shown as an error
                // with the reload toast.
                downloadStateLiveData.setValue(STATUS_ERROR);
                kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
            }
        }

        @Override
        public void onTaskFail(ChapterLoadTask.ChapterLoadResult dataSource, int errorType) {
            // Same gating as onTaskSuccess, but forceNotify is not considered, and a failure that
            // matches nothing changes no state.
            if (dataSource == null || !bookInitialized) {
                return;
            }
            ChapterLoadTask.DownloadStatus status = dataSource.status;
            if (status != null && status.isFinished()) {
                return;
            }
            boolean isMatched = false;
            if (!TextUtils.isEmpty(dataSource.url) && dataSource.url.equals(downloadLink)) {
                isMatched = true;
            } else if (status != null && !status.isFinished() && status.getBookId().equals(currentBook.getBookId())) {
                isMatched = true;
            }

            if (isMatched) {
                // Type 2 becomes STATUS_LOAD_FAILED and type 3 becomes STATUS_ERROR, each with the
                // reload toast; any other type falls back to STATUS_PREPARE.
                switch (dataSource.callbackType) {
                    case 2:
                        downloadStateLiveData.setValue(STATUS_LOAD_FAILED);
                        kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                        break;
                    case 3:
                        kmBaseToastLiveData.setValue(getString(ReaderApplicationLike.getContext(), R.string.reader_book_whole_download_error_reload));
                        downloadStateLiveData.setValue(STATUS_ERROR);
                        break;
                    default:
                        downloadStateLiveData.setValue(STATUS_PREPARE);
                }
            }
        }
    };

    /**
     * Getters return the live field objects themselves, so observers and the public fields share
     * the same instances.
     */
    public MutableLiveData<Integer> getDownloadStateLiveData() {
        return downloadStateLiveData;
    }

    public MutableLiveData<Integer> getDownloadProgressLiveData() {
        return downloadProgressLiveData;
    }

    public MutableLiveData<Boolean> getChanceDeniedLiveData() {
        return chanceDeniedLiveData;
    }

    public MutableLiveData<Integer> getShelfStatusLiveData() {
        return shelfStatusLiveData;
    }

    public MutableLiveData<Integer> getMessageIdLiveData() {
        return messageIdLiveData;
    }

    public MutableLiveData<BatchDownloadResponse.DownData> getDownDataLiveData() {
        return downDataLiveData;
    }

    /**
     * Delegates to singleVipViewModel using currentBook's id.
     */
    public boolean isVipBook() {
        return singleVipViewModel.isBookVip(this.currentBook.getBookId());
    }

    /**
     * Only changes the int that refreshChaptersAndDownload branches on; no LiveData is updated.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
