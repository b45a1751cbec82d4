/*
 * Coordinates one open book for the reader. It keeps the book's reading state, its chapter catalog
 * and a chapter loader, and sends catalog loading, chapter content, downloads, shelf adds,
 * progress reports and cleanup through them. The reading state is created from the first book
 * handed to the constructor or to one of the lazy-init methods, and later books do not replace it.
 * Many features act only when that state is an OnlineReaderState; other states read chapters from
 * the book database. Results reach callers through TaskCallback or DataCallback with fixed integer
 * error codes, and release drops tracked subscriptions and, for a book not on the shelf, its
 * cached chapters, position and files.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.entity.BaiduExtraFieldBridgeEntity;
import com.torlebex.qmreader.bridge.ad.entity.BookExtraFieldResponse;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.book.entity.BaiduTaskResponse;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmreader.reader.model.ReaderAutojoinShelfManager;
import com.torlebex.qmreader.reader.model.api.BookServerApi;
import com.torlebex.qmreader.reader.model.api.FBReaderServerApi;
import com.torlebex.qmreader.reader.model.api.ReaderAdApi;
import com.torlebex.qmreader.reader.model.api.TaskServiceApi;
import com.torlebex.qmreader.reader.model.response.BatchDownloadPayByCoinsResponse;
import com.torlebex.qmreader.reader.model.response.BatchDownloadResponse;
import com.torlebex.qmreader.reader.model.response.ReaderCopyRightResponse;
import com.torlebex.qmreader.reader.model.response.ReportReadChapterResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ReaderBookRepository {

    public static final String TAG = "BookRepository";
    /**
     * Catalog of the open book; inside this class it is replaced only through setChapters.
     * getNearbyChapterIds, hasChapterAt, reportChapterRead and the cached shortcut in
     * loadChapterList all read it. Null means no catalog has been loaded yet.
     */
    public List<KMChapter> chapters;
    public KMPreferences preferences;
    /**
     * State of the open book, built by ReaderStateFactory from the first non-null book seen.
     * Online-only calls are guarded by instanceof OnlineReaderState checks.
     */
    public ReaderState readerState;
    /**
     * Loader for chapter lists and chapter content. It is created alongside readerState, or in
     * loadChapterList from readerState's book if it is still null.
     */
    public ChapterLoader catalogLoader;
    /**
     * Book database access, set once in the constructor and used for chapter and book rows.
     */
    public IKMBookDBProvider bookDbProvider;
    public FBReaderServerApi fbReaderServerApi;
    public BookServerApi bookServerApi;
    public ReaderAdApi readerAdApi;
    public TaskServiceApi taskServiceApi;
    /**
     * Collects the subscriptions of loadBaiduExtraField, payForDownload, requestBatchDownload and
     * loadCopyRight so that release can drop them.
     */
    public CompositeDisposable disposables;
    /**
     * Counts failed token uploads in requestBaiduTaskToken. Once it is above 5, further uploads
     * stop for the life of this repository, because nothing here resets it.
     */
    public int retryCount;

    public ReaderBookRepository() {
        // Passes a null book, so readerState and catalogLoader stay null until a method that takes
        // a book creates them.
        this(null);
    }



    /**
     * 请求周围章节ids
     * @param nowChapterPosition 当前章节
     * @return string
     */
    public String getNearbyChapterIds(int nowChapterPosition) {
        // Chooses the window of offsets around the current chapter. By default i runs from -1 to
        // 5: one chapter back and five ahead, the current one included. At position 0 i runs 1..7,
        // and at position 1 it runs 0..6, so both cases ask for indexes 1..7. Position 10, for
        // example, covers indexes 9 to 15.
        int startIndex = -1;
        int endIndex = 6;
        if (nowChapterPosition == 0) {
            startIndex = 1;
            endIndex = 8;
        } else if (nowChapterPosition == 1) {
            startIndex = 0;
            endIndex = 7;
        }

        List<String> chapterIds = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            int index = nowChapterPosition + i;
            boolean isChapter = hasChapterAt(index);
            // The walk stops at the first VIP chapter other than the current one, while a current
            // chapter that is VIP is still kept. At position 10 with chapter 12 VIP, the result is
            // "9,10,11". If chapter 9 is VIP, the loop stops at once and "" is returned.
            if (index != nowChapterPosition) {
                if (chapters != null && isChapter && chapters.get(index).isVipChapter()) {
                    break;
                }
            }
            if (chapters != null && isChapter) {
                String chapterId = chapters.get(index).getChapterId();
                chapterIds.add(chapterId);
            } else {
                // A missing index also ends the walk, whether it lies past the catalog end or
                // holds a null entry, so the ids always form one contiguous run.
                break;
            }
        }
        // Joins the ids with commas and no trailing comma, so ["a","b"] becomes "a,b". An empty
        // list gives "".
        if (chapterIds.size() > 0) {
            String ids = "";
            int size = chapterIds.size();
            for (int i = 0; i < size; i++) {
                String item = chapterIds.get(i);
                if (i < size - 1) {
                    ids = ids + item + ",";
                } else {
                    ids = ids + item;
                }
            }
            return ids;
        }
        return "";
    }

    /**
     * 获取百度任务需要上传的信息
     */
    public void loadBaiduExtraField(@NonNull final TaskCallback<BaiduExtraFieldBridgeEntity> callBack) {
        // Two-slot holder for the image url and the author flag. The inner map writes them and the
        // outer map reads them; the array is needed because anonymous classes can only capture
        // effectively final locals. Both slots stay "" when the request is skipped or fails.
        final String[] imageInfo = {"", ""};
        if (readerState == null || readerState.getBook() == null) {
            // With no open book, fails at once with a null payload and code 0.
            callBack.onTaskFail(null, 0);
            return;
        }
        // Emits the book getBook returned when this method ran. That book is enriched from the
        // database and the server, then turned into the extra-field entity.
        Disposable disposable = Observable.just(readerState.getBook())
                .flatMap(new Function<KMBook, ObservableSource<KMBook>>() {
                    @Override
                    public ObservableSource<KMBook> apply(KMBook kmBook) throws Exception {
                        // Books of type "1" skip both the database and the network and go straight
                        // to the entity with their current fields.
                        if (kmBook.getBookType().equals("1")) {
                            return Observable.just(kmBook);
                        }
                        // A stored row marks the book as on the shelf. Category, label and source
                        // id are copied only when the stored category or source id is non-empty,
                        // so empty stored values do not blank out in-memory ones. Source name and
                        // channel are copied separately under the same non-empty rule.
                        KMBook cachedBook = bookDbProvider.queryBookSync(readerState.getBook().getBookId());
                        if (cachedBook != null) {
                            kmBook.setBookInBookshelf(true);
                            if (!TextUtil.isEmpty(cachedBook.getFirstCategory())
                                    || !TextUtil.isEmpty(cachedBook.getSourceId())) {
                                kmBook.setFirstCategory(cachedBook.getFirstCategory());
                                kmBook.setSecondCategory(cachedBook.getSecondCategory());
                                kmBook.setContentLabel(cachedBook.getContentLabel());
                                kmBook.setSourceId(cachedBook.getSourceId());
                            }
                            if (!TextUtil.isEmpty(cachedBook.getSourceName())) {
                                kmBook.setSourceName(cachedBook.getSourceName());
                            }
                            if (!TextUtil.isEmpty(cachedBook.getCategoryChannel())) {
                                kmBook.setCategoryChannel(cachedBook.getCategoryChannel());
                            }
                        }
                        HashMap<String, String> requestParams = new HashMap<>(2);
                        requestParams.put("book_id", kmBook.getBookId());
                        // Requests the server's extra fields for this book id.
                        // observeOn(Schedulers.io()) makes the following map, including its
                        // database update, run on an io thread whatever applySchedulers chose.
                        return fbReaderServerApi.loadExtraField(requestParams)
                                .compose(RxTransformers.applySchedulers())
                                .observeOn(Schedulers.io())
                                .map(new Function<BookExtraFieldResponse, KMBook>() {
                                    @Override
                                    public KMBook apply(BookExtraFieldResponse bookExtraFieldEntity) throws Exception {
                                        BookExtraFieldResponse.DataBean.BookBean bookBean;
                                        bookBean = bookExtraFieldEntity.getData().getBook();

                                        // Server values overwrite the open book's fields as they
                                        // arrive, including null or empty ones.
                                        readerState.getBook().setFirstCategory(bookBean.getFirst_category());
                                        readerState.getBook().setSecondCategory(bookBean.getSecond_category());
                                        readerState.getBook().setContentLabel(bookBean.getLabel());
                                        readerState.getBook().setSourceId(bookBean.getSource_id());
                                        readerState.getBook().setSourceName(bookBean.getSource_name());
                                        readerState.getBook().setCategoryChannel(bookBean.getCategory_channel());
                                        imageInfo[0] = bookBean.getImage_url();
                                        imageInfo[1] = bookBean.getIs_torlebex_author();
                                        // Saves the refreshed fields only for a book already on
                                        // the shelf. The update is fired without waiting for its
                                        // result.
                                        if (readerState.getBook().isBookInBookshelf()) {
                                            bookDbProvider.updateBook(readerState.getBook()).subscribe();
                                        }
                                        return readerState.getBook();
                                    }
                                });
                    }
                })
                .onErrorReturnItem(readerState.getBook())
                .map(new Function<KMBook, BaiduExtraFieldBridgeEntity>() {
                    @Override
                    public BaiduExtraFieldBridgeEntity apply(KMBook currentBaseBook) throws Exception {
                        BaiduExtraFieldBridgeEntity extraFieldEntity = new BaiduExtraFieldBridgeEntity();
                        extraFieldEntity.first_category = currentBaseBook.getFirstCategory();
                        extraFieldEntity.second_category = currentBaseBook.getSecondCategory();
                        extraFieldEntity.bookId = currentBaseBook.getBookId();
                        extraFieldEntity.bookName = currentBaseBook.getBookName();
                        extraFieldEntity.label = currentBaseBook.getContentLabel();
                        // Gender comes from the user bridge and the favorite book from
                        // FavoriteManager, not from the book itself.
                        extraFieldEntity.sex = BridgeManager.getAppUserBridge().getGender();
                        extraFieldEntity.setPage_author_id(currentBaseBook.getBookAuthor());
                        if (chapters != null) {
                            // The chapter count is the catalog size, or "0" when no catalog is
                            // loaded.
                            extraFieldEntity.setPage_chptr_num("" + chapters.size());
                        } else {
                            extraFieldEntity.setPage_chptr_num("0");
                        }
                        extraFieldEntity.setPage_series_stat(currentBaseBook.getBookOverType() + "");
                        extraFieldEntity.setImage_url(imageInfo[0]);
                        extraFieldEntity.setIs_torlebex_author(imageInfo[1]);
                        extraFieldEntity.favoriteBook = FavoriteManager.getInstance().getFavoriteBook();
                        return extraFieldEntity;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaiduExtraFieldBridgeEntity>() {
                    @Override
                    public void accept(BaiduExtraFieldBridgeEntity bookExtraFieldEntity) throws Exception {
                        callBack.onTaskSuccess(bookExtraFieldEntity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callBack.onTaskFail(null, 0);
                    }
                });
        // Registered so that release can cancel a request still in flight.
        disposables.add(disposable);
    }

    /**
     * 加载阅读状态
     */
    public void openBook(final KMBook baseBook, String openBookChapterId, @NonNull final TaskCallback<ChapterRequest> callBack) {
        // Lazy creation: the first non-null book sets readerState and catalogLoader, and later
        // calls keep them even for a different book. If either one is still null, the method
        // returns without calling the callback.
        if (readerState == null && baseBook != null) {
            readerState = ReaderStateFactory.create(baseBook);
        }
        if (readerState == null) {
            return;
        }
        if (catalogLoader == null && baseBook != null) {
            catalogLoader = new ChapterLoader(baseBook);
        }
        if (catalogLoader == null) {
            return;
        }
        // A non-empty chapter id overrides the state's chapter before the book is read, so the
        // load below uses it.
        if (!TextUtil.isEmpty(openBookChapterId)) {
            readerState.setChapterId(openBookChapterId);
        }
        final KMBook openBook = readerState.getBook();

        if (readerState.isReady()) {
            // A ready state answers at once with the book id, its chapter id, no pre-content and
            // the state's book path; no chapter is fetched.
            ChapterRequest dataResult = new ChapterRequest(openBook.getBookId(), openBook.getBookChapterId(), null);
            dataResult.setBookPath(readerState.getBookPath());
            callBack.onTaskSuccess(dataResult);
            return;
        }

        catalogLoader.loadChapterContentById(readerState.getBook().getBookId(), readerState.getBook().getBookChapterId(), new DataCallback<ChapterRequest>() {
            @Override
            public void onTaskSuccess(ChapterRequest dataSource) {
                // Both branches build the same request from the book id, chapter id and
                // pre-content, which may be null. A null result never reaches the caller.
                if (dataSource != null) {
                    if (dataSource.getChapterPreContent() != null) {
                        ChapterRequest dataResult = new ChapterRequest(dataSource.getBookId(), dataSource.getChapterId(), dataSource.getChapterPreContent());
                        callBack.onTaskSuccess(dataResult);
                    } else {
                        ChapterRequest dataResult = new ChapterRequest(dataSource.getBookId(), dataSource.getChapterId(), null);
                        callBack.onTaskSuccess(dataResult);
                    }
                }
            }

            @Override
            public void onTaskFail(ChapterRequest dataSource, int errorCode) {
                // For an online state whose checkVipBook accepts the open book, any failure code
                // is replaced by 200227.
                if (readerState != null && readerState instanceof OnlineReaderState && ((OnlineReaderState) readerState).checkVipBook(readerState.getBook())) {
                    errorCode = 200227;
                }
                callBack.onTaskFail(dataSource, errorCode);
            }
        });
    }

    /**
     * 通过金币支付下载费用
     */
    public void payForDownload(TaskCallback<BatchDownloadPayByCoinsResponse> loadBookTaskCallBack) {
        // Returns without calling back when no book is open.
        if (readerState == null || readerState.getBook() == null) {
            return;
        }
        disposables.add(fbReaderServerApi.payDownloadCoins(readerState.getBook().getBookId())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new SimpleObserver<BatchDownloadPayByCoinsResponse>() {
                    @Override
                    public void doOnNext(BatchDownloadPayByCoinsResponse batchDownloadPayByCoinsResponse) {
                        // Only a response whose data status is "1" counts as paid. A null body,
                        // null data or any other status fails with 200224.
                        if (batchDownloadPayByCoinsResponse != null && batchDownloadPayByCoinsResponse.getData() != null &&
                                "1".equals(batchDownloadPayByCoinsResponse.getData().getStatus())) {
                            loadBookTaskCallBack.onTaskSuccess(batchDownloadPayByCoinsResponse);
                        } else {
                            loadBookTaskCallBack.onTaskFail(null, 200224);
                        }
                    }

                    @Override
                    public boolean toastWhenResponseError() {
                        return false;
                    }

                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        super.onNetError(e);
                        // A network failure maps to 200202 after the base observer's own handling.
                        loadBookTaskCallBack.onTaskFail(null, 200202);
                    }

                    @Override
                    public void onResponseError(@NonNull BaseResponse.Errors error) {
                        super.onResponseError(error);
                        // Server errors map to 200225, except code 21010116, which is passed
                        // through unchanged.
                        int errCode = 200225;

                        if (error.code == 21010116) {
                            errCode = 21010116;
                        }

                        loadBookTaskCallBack.onTaskFail(null, errCode);
                    }
                }));
    }

    /**
     * 加载指定章节
     */
    public <T> void loadChapter(String chapterIndex, @NonNull final TaskCallback<ChapterRequest> loadBookTaskCallBack) {
        // Returns silently, without calling back, until a catalog and an open book exist.
        // chapterIndex is handed to the loader as the chapter id.
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        if (readerState == null || readerState.getBook() == null) {
            return;
        }
        // The loader's callback is passed straight through, so its results and error codes reach
        // the caller unchanged.
        catalogLoader.loadChapterContentById(readerState.getBook().getBookId(), chapterIndex, loadBookTaskCallBack);
    }

    /**
     * 加载书架推荐数据
     */
    public void loadAutoJoinData(KMBook book, TaskCallback<ReaderAutojoinShelfManager.AutoJoinData> tDataCallback) {
        if (readerState == null && book != null) {
            readerState = ReaderStateFactory.create(book);
        }
        if (readerState == null) {
            return;
        }
        if (catalogLoader == null && book != null) {
            catalogLoader = new ChapterLoader(book);
        }
        // Only an online state loads shelf-join data; for other states the callback is never
        // called.
        if (readerState instanceof OnlineReaderState) {
            ((OnlineReaderState) readerState).loadAutoJoin(book, tDataCallback);
        }
    }

    public ReaderBookRepository(KMBook baseBook) {
        // Sets up preferences, the disposable set, the state and loader for a non-null book, the
        // four API services and the database provider. Only readerState and catalogLoader are ever
        // reassigned later in this class.
        this.preferences = PreferenceFactory.getInstance().getDefault(ReaderApplicationLike.getContext());
        this.disposables = new CompositeDisposable();
        if (readerState == null && baseBook != null) {
            readerState = ReaderStateFactory.create(baseBook);
        }
        if (catalogLoader == null && baseBook != null) {
            catalogLoader = new ChapterLoader(baseBook);
        }
        fbReaderServerApi = ApiServiceFactory.getInstance().createService(FBReaderServerApi.class);
        bookServerApi = ApiServiceFactory.getInstance().createService(BookServerApi.class);
        readerAdApi = ApiServiceFactory.getInstance().createService(ReaderAdApi.class);
        taskServiceApi = ApiServiceFactory.getInstance().createService(TaskServiceApi.class);

        bookDbProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
    }

    /**
     * 停止当前书籍
     */
    public void stopBook() {
        if (readerState != null) {
            readerState.stop();
        }
    }

    /**
     * 设置书籍目录列表
     */
    public final void setChapters(List<KMChapter> chapterList) {
        this.chapters = chapterList;
        // Keeps the online state's copy of the catalog in step with this field.
        if (readerState != null && readerState instanceof OnlineReaderState) {
            ((OnlineReaderState) readerState).setChapters(chapterList);
        }
    }

    /**
     * 设置推荐列表
     */
    public void applyAutoJoin(ReaderAutojoinShelfManager.AutoJoinData autoJoinData) {
        // Clears old auto-join data before applying the new set; other state types ignore the
        // call.
        if (readerState != null && readerState instanceof OnlineReaderState) {
            ((OnlineReaderState) readerState).clearAutoJoin();
            ((OnlineReaderState) readerState).applyAutoJoinData(autoJoinData);
        }
    }

    /**
     * 销毁
     */
    public void release(FBReaderApp fbReader) {
        if (ReaderApplicationLike.isDebug()) {
            Log.d("ReadStatistics","release ");
        }

        // Saves the final reading record first. The cache steps read readerState and the shelf
        // flag, so they run before readerState.release and before pending subscriptions are
        // dropped.
        uploadShumeiEvent(false);

        // A book not on the shelf loses its cached chapter rows; clearCache then drops its
        // position and files.
        if (!isBookInBookshelf()) {
            clearChapterCache();
        }

        clearCache(fbReader);

        if (readerState != null) {
            readerState.release();
        }
        // clear disposes every tracked subscription but leaves the container usable.
        disposables.clear();
        try {
            // Exceptions from ending the session are ignored so release always finishes.
            ReaderSession.getInstance().endSession();
        } catch (Exception ignored) {
        }
    }

    /**
     * 更新阅读进度
     */
    public void updateChapterProgress(String chapterId, String chapterName) {
        if (readerState != null) {
            readerState.updateChapter(chapterId, chapterName);
            // The UI refreshes after a chapter change only for a book on the shelf.
            if (isBookInBookshelf()) {
                readerState.updateUi();
            }
        }
    }

    /**
     * 上传百度任务Token
     */
    public void requestBaiduTaskToken(final TaskCallback<BaiduTaskResponse.DATA> baiduTaskCallback) {
        // Runs only while the task switch reads "1", a token url is cached, no more than 5
        // failures have been counted and no upload succeeded today. Each gate returns without
        // calling back.
        if ("1".equals(BridgeManager.getAppUserBridge().isBaiduTaskOpen(ReaderApplicationLike.getContext()))) {
            String baiduTaskTokenKey = BridgeManager.getAppUserBridge().getBaiduTaskTokenKey();
            final String baiduTaskTokenUrl = (String) CacheProvider.getInstance().getSecondaryCache(ReaderApplicationLike.getContext()).get(baiduTaskTokenKey);
            if (TextUtil.isEmpty(baiduTaskTokenUrl)) {
                return;
            }
            // 如果出现问题,限制调用的次数
            if (retryCount > 5) {
                return;
            }
            //取当天是否已上传过,已经上传过则不再上传
            String todayKey = preferences.getString("KM_SEND_BAIDU_TOKEN_TIME", "");
            if (todayKey.equals(ReaderUtil.getTodayDateString())) {
                return;
            }
            String channel;
            String token;
            if (baiduTaskTokenUrl != null && !TextUtil.generateJudgment(baiduTaskTokenUrl)) {
                Map<String, String> map = new HashMap<>(HashMapUtils.getCapacity(3));
                try {
                    // The url is cut at fixed markers. channel is the text between "?channel=" (9
                    // characters) and "&token=", and token is everything after "&token=" (7
                    // characters). For "x?channel=ab&token=cd" this gives channel "ab" and token
                    // "cd". A url lacking the markers throws inside the try, and the request is
                    // still sent with whatever the map holds.
                    int channelStartIndex = baiduTaskTokenUrl.indexOf("?channel=");
                    int channelEndIndex = baiduTaskTokenUrl.indexOf("&token=");
                    channel = baiduTaskTokenUrl.substring(channelStartIndex + 9, channelEndIndex);
                    map.put("channel", channel);
                    token = baiduTaskTokenUrl.substring(channelEndIndex + 7);
                    map.put("token", token);
                } catch (Exception e) {
                }
                LoginRequest loginRequestData = new LoginRequest();
                // The map, possibly empty, becomes the request body for the token upload.
                loginRequestData.create(map);
                RxTransformers.getInstance().request(taskServiceApi.sendBaiduTaskToken(loginRequestData)).subscribe(new SimpleResponseObserver<BaiduTaskResponse>() {
                    @Override
                    public void doOnNext(BaiduTaskResponse baiduTaskResponse) {
                        if (baiduTaskResponse != null) {
                            if (baiduTaskResponse.getData() != null) {
                                BaiduTaskResponse.DATA data = baiduTaskResponse.getData();
                                // Success stores today's date and drops the cached url, so the
                                // upload is not repeated today. The callback fires only when the
                                // server asks for a toast with a non-empty message.
                                preferences.putString("KM_SEND_BAIDU_TOKEN_TIME", ReaderUtil.getTodayDateString());
                                CacheProvider.getInstance().getSecondaryCache(ReaderApplicationLike.getContext()).remove(baiduTaskTokenKey);
                                if ("1".equals(data.showToast) && !TextUtil.isEmpty(data.message)) {
                                    baiduTaskCallback.onTaskSuccess(data);
                                }
                                ClickEventReporter.reportClick("reader_baidutask_finish_succeed");

                            } else if (baiduTaskResponse.getErrors() != null && baiduTaskResponse.getErrors().getCode() == 60000000) {
                                // Server error 60000000 sets the task switch to "0", which stops
                                // future uploads at the first gate. Any other reply without data
                                // counts as one failure.
                                BridgeManager.getAppUserBridge().setBaiduTaskOpen(ReaderApplicationLike.getContext(), "0");
                            } else {
                                retryCount++;
                            }
                        } else {
                            retryCount++;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport errors report -1 to the callback and count as one failure.
                        baiduTaskCallback.onTaskFail(null, -1);
                        retryCount++;
                    }
                });
            }
        }
    }

    /**
     * 刷新阅读状态
     */
    public void refreshReadState(boolean openBookFailed) {
        // Online states only; other state types ignore the call.
        if (readerState != null && readerState instanceof OnlineReaderState) {
            ((OnlineReaderState) readerState).refreshState(openBookFailed);
        }
    }

    /**
     * 检查本书状态
     */
    public void checkBookState(KMBook book) {
        if (readerState == null && book != null) {
            readerState = ReaderStateFactory.create(book);
        }
        if (readerState == null) {
            return;
        }
        if (catalogLoader == null && book != null) {
            catalogLoader = new ChapterLoader(book);
        }
        // The check's outcome is discarded, since both callbacks are empty.
        readerState.checkBookState(book, new DataCallback<Boolean>() {
            @Override
            public void onTaskFail(Boolean dataSource, int errorCode) {
            }

            @Override
            public void onTaskSuccess(Boolean dataSource) {
            }
        });
    }

    /**
     * 更新阅读章节状态
     */
    public void setBookChapter(KMBook baseBook, String id, String name) {
        // Creates the state and loader lazily as openBook does, then records the chapter id and
        // name without refreshing the UI.
        if (readerState == null && baseBook != null) {
            readerState = ReaderStateFactory.create(baseBook);
        }
        if (readerState == null) {
            return;
        }
        if (catalogLoader == null && baseBook != null) {
            catalogLoader = new ChapterLoader(baseBook);
        }
        readerState.updateChapter(id, name);
    }

    /**
     * 上报阅读进度
     */
    public void updateTagCount(KMChapter chapter, boolean localStart) {
        if (ReaderApplicationLike.isDebug()) {
            Log.d("ReadStatistics","updateTagCountTask ");
        }

        if (readerState == null) {
            return;
        }

        // With localStart true, a reading session is started. Before that, a book record is saved
        // under the same tests uploadShumeiEvent applies, apart from its localStart test. With
        // localStart false, the record goes through uploadShumeiEvent and the chapter is then
        // recorded in the session.
        if (localStart) {
            if (readerState != null) {
                KMBook book = readerState.getBook();
                String chapterId = book.getBookChapterId();
                if (!"COVER".equals(chapterId) && !"1".equals(book.getBookType())
                        && BridgeManager.getAppUserBridge().isUserLogin() && isShumeiBrowseOn()) {
                    ReaderSession.getInstance().saveBookRecord(book);
                }
                ReaderSession.getInstance().startSession(readerState);
            }
        } else {
            uploadShumeiEvent(localStart);
            ReaderSession.getInstance().recordChapter(chapter, readerState);
        }
    }

    /**
     * Saves a book record for a logged-in user while the browse switch is on. Local starts, the
     * "COVER" chapter and type "1" books are skipped. The returned id is 0 on every path.
     */
    public long uploadShumeiEvent(boolean localStart) {
        if (ReaderApplicationLike.isDebug()) {
            Log.d("ReadStatistics","uploadShumeiEventTask ");
        }
        long id = 0;
        if (readerState != null) {
            KMBook book = readerState.getBook();
            String chapterId = book.getBookChapterId();
            if (localStart || "COVER".equals(chapterId) || "1".equals(book.getBookType())) {
                return id;
            }
            //保存阅读记录
            if (BridgeManager.getAppUserBridge().isUserLogin() && isShumeiBrowseOn()) {
                ReaderSession.getInstance().saveBookRecord(book);
            }
        }

        return id;
    }

    /**
     * 下载书籍
     */
    public void downloadBook(final int sourceType) {
        if (readerState != null && readerState instanceof OnlineReaderState) {
            // The online state's download status must emit true before a batch download link is
            // requested.
            Observable<Boolean> observable = ((OnlineReaderState) readerState).getDownloadStatus();
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                requestBatchDownload(new DataCallback<BatchDownloadResponse.DownData>() {

                                    @Override
                                    public void onTaskSuccess(final BatchDownloadResponse.DownData data) {
                                        // Ignores an empty link, and a link for a book other than
                                        // the one now open.
                                        if (TextUtil.isEmpty(data.getLink()) || readerState == null || !readerState.getBook().getBookId().equals(data.getId())) {
                                            return;
                                        }
                                        // Source type 1 reports its request event here; other
                                        // source types report only on success.
                                        if (sourceType == 1) {
                                            ClickEventReporter.reportClick("reader_bookdown_zhangyue_request");
                                        }

                                        // The state downloads from the returned link and reports
                                        // each result through the callback below.
                                        readerState.startDownload(data.getLink(), new DataCallback<ChapterLoadTask.ChapterLoadResult>() {
                                            @Override
                                            public void onTaskSuccess(ChapterLoadTask.ChapterLoadResult task) {
                                                // Only code 1 counts as a finished download.
                                                // Source type 1 reports its own request, success and
                                                // failure events.
                                                if (task != null && task.code == 1) {
                                                    if (sourceType == 1) {
                                                        ClickEventReporter.reportClick("reader_bookdown_zhangyue_succeed");
                                                    } else {
                                                        ClickEventReporter.reportClick("shelf_#_bookdownload-slience_click");
                                                    }
                                                    // When the whole book is on the device, the open
                                                    // book is marked downloaded too.
                                                    if (task.bookDownloadState == ChapterLoadTask.BOOK_DOWNLOADED) {
                                                        readerState.cacheChapter(task.bookDownloadState);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onTaskFail(ChapterLoadTask.ChapterLoadResult task, int errorCode) {
                                                if (sourceType == 1) {
                                                    ClickEventReporter.reportClick("reader_bookdown_zhangyue_fail");
                                                }
                                            }

                                        });
                                    }

                                    @Override
                                    public void onTaskFail(BatchDownloadResponse.DownData dataSource, int errorCode) {

                                    }
                                });
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors from the status check are ignored.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    /**
     * 添加书籍已书架
     */
    public void addBookToShelf(final String autoShelfFromId) {
        // Shelf membership is judged by isBookInBookshelf, so a book whose state has started is
        // never requested again.
        if (readerState == null || isBookInBookshelf()) {
            return;
        }
        readerState.requestAddToShelf(new DataCallback<Boolean>() {
            @Override
            public void onTaskSuccess(Boolean bookShelf) {
                // Only a true result adds the book. The state is updated, the cloud record notes
                // the add with "0", and an add-to-shelf event carries the book.
                if (bookShelf && readerState != null) {
                    readerState.addToShelf();
                    KMBook book = readerState.getBook();
                    CloudBookRecordHelper.getInstance().recordAddShelfOperation(book.getBookId(), "0", "addBook ReaderRepository");
                    BridgeManager.getReaderService().getEventBusBridge().sendReaderAddToShelfEvent(readerState.getBook());
                }
            }

            @Override
            public void onTaskFail(Boolean dataSource, int errorCode) {
            }
        }, false, autoShelfFromId);
    }

    /**
     * 更新书籍信息
     */
    public void refreshBookInfo(KMBook book) {
        if (readerState == null && book != null) {
            readerState = ReaderStateFactory.create(book);
        }
        if (readerState == null) {
            return;
        }
        if (catalogLoader == null && book != null) {
            catalogLoader = new ChapterLoader(book);
        }
        // Only online states refresh shelf status, and the outcome is ignored.
        if (readerState instanceof OnlineReaderState) {
            ((OnlineReaderState) readerState).refreshShelfStatus(book, new DataCallback<Boolean>() {
                @Override
                public void onTaskSuccess(Boolean shelfStatus) {
                }

                @Override
                public void onTaskFail(Boolean dataSource, int errorCode) {
                }
            });
        }
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        if (readerState != null && readerState instanceof OnlineReaderState) {
            ((OnlineReaderState) readerState).stopDownloadTask();
        }
    }

    /**
     * 加载目录
     */
    public void loadCatalog(final TaskCallback<BookDataSource> callBack) {
        if (readerState != null && readerState instanceof OnlineReaderState) {
             // Passes false and a null chapter id, unlike loadChapterList, which forwards both
             // from its caller.
             catalogLoader.loadChapterList(false, null, readerState.getBook().getBookId(), readerState.getBook().getBookType(),new DataCallback<BookDataSource>() {
                 @Override
                 public void onTaskSuccess(final BookDataSource chapterListResult) {
                     // The online state takes the list, the total, the progress from the start
                     // index and latest chapter, status 0 and the version, then refreshes the UI.
                     if (readerState != null && readerState instanceof OnlineReaderState) {
                         ((OnlineReaderState) readerState).updateChapterList(chapterListResult);
                         int lastReadingChapterIndex = chapterListResult.getStartIndex();
                         ((OnlineReaderState) readerState).setTotalCount(chapterListResult.getTotal());
                         ((OnlineReaderState) readerState).updateProgress(lastReadingChapterIndex, chapterListResult.getLatest());
                         ((OnlineReaderState) readerState).setStatus(0);
                         ((OnlineReaderState) readerState).setVersion(String.valueOf(chapterListResult.getVersion()));
                         ((OnlineReaderState) readerState).updateUi();
                     }
                     if (callBack != null) {
                         // setChapters and the callback run together in one TaskChain task, so the
                         // catalog field is set before the caller sees the result. With a null
                         // callback, setChapters is skipped.
                         new TaskChain().addTask(new BaseAppTask() {
                             @Override
                             public void run() {
                                 setChapters(chapterListResult.getChapterList());
                                 callBack.onTaskSuccess(chapterListResult);
                             }
                         }).execute();
                     }
                 }

                 @Override
                 public void onTaskFail(BookDataSource dataSource, int errorCode) {
                     if (callBack != null) {
                         callBack.onTaskFail(dataSource, errorCode);
                     }
                     // Error 202207 also sets status 2 on the state, after the caller has been
                     // told.
                     if (errorCode == 202207 && readerState != null && readerState instanceof OnlineReaderState) {
                         ((OnlineReaderState) readerState).setStatus(2);
                     }

                 }
             });
        }
    }

    /**
     * 清除缓存的章节信息
     */
    public final void clearChapterCache() {
        if (readerState == null || readerState.getBook() == null) {
            return;
        }
        KMBook book = readerState.getBook();
        // Deletion runs without waiting; both its outcome and its errors are discarded.
        bookDbProvider.deleteChapters(book.getBookId(), book.getBookType()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean deleted) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * 清除缓存 = 阅读位置 + 下载及解析文件
     */
    public void clearCache(FBReaderApp fbReader) {
        // Nothing is cleared unless a book is open.
        if (readerState != null && readerState.getBook() != null) {
            // A book on the shelf keeps its reading position and downloaded files.
            if (!isBookInBookshelf()) {
                //清空内存和存储中的阅读位置
                fbReader.resetPositionCache();
                // The stored position is keyed by the book id string and the book type.
                fbReader.Collection.deletePosition("" + readerState.getBook().getBookId(), readerState.getBook().getBookType());
                //下载文件路径
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // The book id is appended directly to the base download path. The deletion
                        // runs on an io thread and its result is ignored.
                        FileUtil.deleteDirectoryAll(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()) + readerState.getBook().getBookId());
                        return true;
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean success) {
                    }

                });
            }

            // Parsed files are removed for every book whose type is not "1", whether it is on the
            // shelf or not.
            if (!isBookTypeOne(readerState.getBook())) {
                //解析文件路径
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        FileUtil.deleteDirectoryAll(BridgeManager.getFileConfig().getAppParseBook(ReaderApplicationLike.getContext()) + readerState.getBook().getBookId());
                        return true;
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void doOnNext(Boolean success) {
                    }
                });
            }

        }
    }

    /**
     * 加入下载
     */
    public void joinDownload(String bookId, String downloadLink, String autoShelfFromId, final TaskCallback<ChapterLoadTask.ChapterLoadResult> callBack) {
        // Only the book now open can join. Any other id fails with code 0 when a callback is
        // given.
        if (readerState != null && readerState.getBook() != null && readerState.getBook().getBookId().equals(bookId)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("bookid", bookId);
            ClickEventReporter.reportClickWithParams("reader_bookdown_download_join", hashMap);
            // Adding to the shelf does nothing for a book already there. The download starts right
            // after the shelf request is sent, without waiting for its result.
            addBookToShelf(autoShelfFromId);
            readerState.downloadByLink(downloadLink, callBack);
        } else {
            if (callBack != null) {
                callBack.onTaskFail(null, 0);
            }
        }

    }

    /**
     * 保存阅读段落: keeps the paragraph read in the book; a book on the shelf stores it.
     */
    public void saveParagraphIndex(int paragraphIndex) {
        if (readerState != null && readerState.getBook() != null) {
            // Stored on the book as a string; the UI refresh runs whether or not the book is on
            // the shelf.
            readerState.getBook().setParagraphIndex(String.valueOf(paragraphIndex));
            readerState.updateUi();
        }
    }

    /**
     * 通过链接下载: keeps the paragraph read, then joins the whole-book download behind the link.
     */
    public void loadLinkChapter(String bookId, String link, int paragraphIndex, TaskCallback<ChapterLoadTask.ChapterLoadResult> callBack) {
        // The paragraph is saved first, so the book carries it when joinDownload adds it to the
        // shelf; no auto-shelf source id is passed.
        saveParagraphIndex(paragraphIndex);
        joinDownload(bookId, link, null, callBack);
    }

    /**
     * 发起批量下载请求
     */
    public void requestBatchDownload(final TaskCallback<BatchDownloadResponse.DownData> callBack) {
        if (readerState == null || readerState.getBook() == null) {
            return;
        }
        // Fixed request: the book id, type "2" and source "1".
        HashMap<String, String> reqMap = new HashMap<>(5);
        reqMap.put("id", readerState.getBook().getBookId());
        reqMap.put("type", "2");
        reqMap.put("source", "1");

        // Tracked in disposables so that release can cancel the request.
        disposables.add((Disposable) fbReaderServerApi.bookBatchDownload(reqMap)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.applySchedulers())
                .subscribeWith(new SimpleObserver<BatchDownloadResponse>() {
                    @Override
                    public void doOnNext(BatchDownloadResponse batchDownloadResponse) {
                        if (batchDownloadResponse != null) {
                            BatchDownloadResponse.DownData data = batchDownloadResponse.getData();
                            if (data != null) {
                                String link = data.getLink();
                                String id = data.getId();
                                // A reply needs both a link and an id; if either is missing it
                                // fails with 10000. A null body or null data falls through to
                                // 200224.
                                if (TextUtil.isEmpty(link) || TextUtil.isEmpty(id)) {
                                    callBack.onTaskFail(null, 10000);
                                } else {
                                    callBack.onTaskSuccess(data);
                                }
                                return;
                            }

                        }
                        callBack.onTaskFail(null, 200224);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        // A network failure maps to 200202.
                        callBack.onTaskFail(null, 200202);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);

                        int errorCode;
                        int errorCodeStatus = error.code;

                        // Server code 12010101 maps to 200217; every other server error maps to
                        // 200225.
                        if (errorCodeStatus == 12010101) {
                            errorCode = 200217;
                        } else {
                            errorCode = 200225;
                        }

                        callBack.onTaskFail(null, errorCode);
                    }
                }));
    }

    /**
     * 上报阅读进度
     */
    public void reportChapterRead(int chapterIndex) {
        // Reports only when cloud sync is on, the state is online, a catalog exists and the state
        // reports being near the end.
        if (!CloudSyncSwitch.isOn()) {
            return;
        }
        if (readerState == null || !(readerState instanceof OnlineReaderState)) {
            return;
        }
        if (chapters == null) {
            return;
        }
        int size = chapters.size();
        if (!readerState.isNearEnd()) {
            return;
        }
        // Near the end means the last five catalog entries or beyond: with 100 chapters, index 95
        // and above pass.
        if (chapterIndex >= size - 5) {
            KMBook launchBook = readerState.getBook();
            // Local books, books whose over type is 1 and books not on the shelf are skipped.
            if (launchBook == null || launchBook.isLocalBook() || launchBook.getBookOverType() == 1) {
                //本地书或者全本不处理
                return;
            }
            if (!launchBook.isBookInBookshelf()) {
                //非加入书架的时候不用处理
                return;
            }
            if ("COVER".equals(launchBook.getBookChapterId())) {
                //do nothing
            } else {
                // The reported chapter is the book's current chapter id, not chapterIndex. The
                // reply and any error are ignored.
                HashMap<String, String> reqMap = new HashMap<>(3);
                reqMap.put("book_id", launchBook.getBookId());
                reqMap.put("chapter_id", launchBook.getBookChapterId());
                fbReaderServerApi.reportReadChapter(reqMap).subscribe(new Consumer<ReportReadChapterResponse>() {
                    @Override
                    public void accept(ReportReadChapterResponse response) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
            }
        }
    }

    /**
     * 继续阅读
     */
    public void resumeReading() {
        if (readerState != null) {
            readerState.onResume();
        }
    }

    /**
     * 加载书籍目录列表
     */
    public void loadChapterList(boolean updateData, String bookType, String bookId, String chapterId, @NonNull final TaskCallback<BookDataSource> callBack) {
        // A loaded catalog is returned at once, whatever the arguments, without touching the
        // loader.
        if (chapters != null && chapters.size() > 0) {
            BookDataSource bookDataSource = new BookDataSource(chapters);
            callBack.onTaskSuccess(bookDataSource);
            return;
        }
        if (readerState != null && !(readerState instanceof OnlineReaderState)) {
            // A book file on the device: its chapters are those its import split it into.
            queryChapters(bookType, bookId, new TaskCallback<List<KMChapter>>() {
                @Override
                public void onTaskSuccess(List<KMChapter> list) {
                    // The chapter count is taken from the list, which queryChapters never leaves
                    // empty.
                    readerState.getBook().setTotalChapterNum(list.size());
                    setChapters(list);
                    callBack.onTaskSuccess(new BookDataSource(list));
                }

                @Override
                public void onTaskFail(List<KMChapter> list, int errorCode) {
                }
            });
            return;
        }
        // For an online book the loader is created from the state's book if needed. With no state,
        // the call returns without calling back.
        if (catalogLoader == null) {
            if (readerState == null) {
                return;
            }
            catalogLoader = new ChapterLoader(readerState.getBook());
        }
        // Arguments reach the loader in the order updateData, chapterId, bookId, bookType.
        catalogLoader.loadChapterList(updateData,chapterId,bookId,bookType,new DataCallback<BookDataSource>() {
            @Override
            public void onTaskSuccess(BookDataSource chapterListResult) {
                // State fields, including the label, are updated only when the result carries
                // data.
                if (chapterListResult.getData() != null) {
                    ((OnlineReaderState) readerState).updateChapterList(chapterListResult);

                    int lastReadingChapterIndex = chapterListResult.getStartIndex();
                    ((OnlineReaderState) readerState).setTotalCount(chapterListResult.getTotal());
                    ((OnlineReaderState) readerState).updateProgress(lastReadingChapterIndex, chapterListResult.getLatest());
                    ((OnlineReaderState) readerState).setStatus(0);
                    ((OnlineReaderState) readerState).setVersion(String.valueOf(chapterListResult.getVersion()));
                    ((OnlineReaderState) readerState).setLabel(chapterListResult.getLabel());
                    ((OnlineReaderState) readerState).updateUi();
                }

                // The catalog field is replaced on every success, even when the state was not
                // updated.
                setChapters(chapterListResult.getChapterList());
                if (callBack != null) {
                    callBack.onTaskSuccess(chapterListResult);
                }
            }

            @Override
            public void onTaskFail(BookDataSource dataSource, int errorCode) {
                // Error -10000 can still carry a total above zero, which the state keeps before
                // the caller is told.
                if (errorCode == -10000 &&
                        dataSource != null && dataSource.getTotal() > 0) {
                    ((OnlineReaderState) readerState).setTotalCount(dataSource.getTotal());
                }
                if (callBack != null) {
                    callBack.onTaskFail(dataSource, errorCode);
                }
            }
        });
    }

    /**
     * 加载版权方数据
     */
    public void loadCopyRight(@NonNull final TaskCallback<List<String>> callBack) {
        disposables.add(readerAdApi.getReaderCopyRight(ReaderAdApi.URL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReaderCopyRightResponse>() {
                    @Override
                    public void accept(ReaderCopyRightResponse copyRightData) throws Exception {
                        if (copyRightData != null && copyRightData.getData() != null) {
                            // VIP users receive the VIP list and others the plain list. An empty
                            // or missing list sends nothing.
                            if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
                                List<String> vipList = copyRightData.getData().getVipList();
                                if (vipList != null && !vipList.isEmpty()) {
                                    callBack.onTaskSuccess(vipList);
                                }
                            } else {
                                List<String> list = copyRightData.getData().getList();
                                if (list != null && !list.isEmpty()) {
                                    callBack.onTaskSuccess(list);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * 章节列表回调
     */
    public interface ChapterListCallback {
        void onChaptersLoaded(List<KMChapter> list);

        void fail();
    }


    /**
     * 是否书籍类型 == 1
     */
    public boolean isBookTypeOne(KMBook book) {
        // Comparing from the literal side makes a null book type give false, though the book
        // itself must not be null.
        return "1".equals(book.getBookType());
    }

    /**
     * 是否书籍类型 == 2
     */
    public boolean isBookTypeTwo(KMBook book) {
        return "2".equals(book.getBookType());
    }

    /**
     * 是否在某个章节存在
     */
    public boolean hasChapterAt(int index) {
        // True only for an in-range index whose entry is not null. With 3 chapters, both index 3
        // and index -1 give false.
        return chapters != null && index >= 0 && chapters.size() > index && chapters.get(index) != null;
    }

    /**
     * 是否书籍类型 == 0
     */
    public boolean isBookTypeZero(KMBook book) {
        return "0".equals(book.getBookType());
    }

    /**
     * 获取当前书籍对象
     */
    public KMBook getCurrentBook() {
        if (readerState != null) {
            return readerState.getBook();
        }
        return null;
    }

    /**
     * 获取目录加载器中的书籍
     */
    public KMBook getLoaderBook() {
        // The loader's book can differ from readerState's book, since each is created separately.
        if (catalogLoader != null) {
            return catalogLoader.getBook();
        }
        return null;
    }

    /**
     * 获取所有书籍分组
     */
    public Observable<List<KMBookGroup>> getAllGroups() {
        return bookDbProvider.queryAllGroups();
    }

    /**
     * 添加章节列表
     */
    public final Observable<Boolean> insertChapters(String bookType, String bookId, List<KMChapter> chapters) {
        // Only the list is passed on; bookType and bookId are not used.
        return bookDbProvider.insertChapters(chapters);
    }

    /**
     * 是否[开启]触发数美的阅读事件
     */
    public boolean isShumeiBrowseOn() {
        return BridgeManager.getAppUserBridge().shumeiBrowseOn();
    }

    public boolean isBookInBookshelf() {
        // Shelf status here is the state's started flag, not a database lookup; with no state it
        // is false.
        return readerState != null && readerState.isStarted();
    }

    /**
     * 删除书籍章节列表
     */
    public final Observable<Boolean> deleteChapters(String bookType, String bookId) {
        // The provider takes the id before the type, the reverse of this method's parameter order.
        return bookDbProvider.deleteChapters(bookId, bookType);
    }

    /**
     *  获得书籍下载进度等参数
     */
    public void getDownloadStatusCallback(TaskCallback<ChapterLoadTask.ChapterLoadResult> callback) {
        // Calls straight through to readerState, which must already be set.
        readerState.fetchDownloadInfo(callback);
    }

    /**
     * 查找章节
     */
    public final void queryChapters(final String bookType,final String bookId, @NonNull final TaskCallback<List<KMChapter>> callBack) {

        bookDbProvider.queryChapters(bookId, bookType).subscribe(new Consumer<List<KMChapter>>() {
            @Override
            public void accept(List<KMChapter> catalogCacheList) throws Exception {
                // An empty result, like a failed query, gives a one-element list holding a default
                // chapter built with "CONTENT". Callers therefore always receive a non-empty list,
                // and onTaskFail is never called.
                if (catalogCacheList == null || catalogCacheList.isEmpty()) {
                    //没有章节时返回一个默认章节
                    catalogCacheList = new ArrayList<>();
                    catalogCacheList.add(new KMChapter(bookId, bookType, "CONTENT", ""));
                }

                callBack.onTaskSuccess(catalogCacheList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ArrayList<KMChapter> catalogCacheList = new ArrayList<>();
                catalogCacheList.add(new KMChapter(bookId, bookType, "CONTENT", ""));
                callBack.onTaskSuccess(catalogCacheList);
            }
        });
    }

    public long getLongPref(String name) {
        // A missing key reads as 0.
        return preferences.getLong(name, 0L);
    }

    public String getStringPref(String name) {
        // A missing key reads as "".
        return preferences.getString(name, "");
    }

    public Observable<KMBook> queryBook(KMBook book) {
        // Takes the provider from the helper directly instead of the bookDbProvider field.
        return ReaderDBHelper.getInstance().getKMBookDBProvider().queryBook(book.getBookId());
    }
}
