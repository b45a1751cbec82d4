/*
 * Loads a book's chapter catalogue and chapter text for the reader by combining the local
 * database, text files on disk and the server. Opening a book goes through queryLocalChapters,
 * which pairs the stored chapters with the stored book, may hand the cached list to the caller
 * straight away, and then calls loadChapterListFromServer whether that local step succeeded or
 * failed. The server step requests the list, validates it, handles off-shelf books, rewrites or
 * appends database rows and builds a BookDataSource. Chapter text is fetched singly by
 * loadChapterContent or in batches by preloadChapterContents; both write a chapter file only when
 * none exists and then pass stored chapters to saveChapterContents, which syncs MD5 values into
 * the in-memory list and the database. The volatile fields book, localChapters and autoDownload
 * are shared by the io, worker and main threads these pipelines run on.
 */
package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonSyntaxException;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.model.XSChapterCheckManager;
import com.torlebex.qmreader.reader.model.api.BookServerApi;
import com.torlebex.qmreader.reader.model.entity.ChapterContentEntity;
import com.torlebex.qmreader.reader.model.response.ChapterContentResponse;
import com.torlebex.qmreader.reader.model.response.ChapterResponse;
import com.torlebex.qmreader.reader.model.response.PreloadChapterContentResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.KMServerException;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Every pipeline started here is registered through the inherited addDisposable, and all database
 * access goes through the inherited getBookDbProvider or ReaderDBHelper.
 */
public class ChapterLoader extends BaseBookDbPresenter {


    /**
     * Database copy of the book, set by queryLocalChapters; when the database query fails it is a
     * placeholder holding only id and type. requestChapterList reads its version and
     * updateBookAfterLoad writes back into it; may be null.
     */
    public volatile KMBook book;
    /**
     * Chapter list currently held in memory. setLocalChapters replaces it after the local query
     * and after each successful server load, setChapterList only fills it while it is empty, and
     * saveChapterContents edits its entries in place.
     */
    public volatile List<KMChapter> localChapters;
    /**
     * Book passed to the constructor. Its corner flag and chapter id decide whether the cached
     * list may be offered on open, removeOffShelfBook marks and saves it, and its total chapter
     * count is refreshed after each server load.
     */
    public volatile KMBook initialBook;
    /**
     * Created once per loader; every request method here goes through this instance.
     */
    public BookServerApi bookServerApi;
    /**
     * Only set by buildChapterListResult when an incremental open result carries no server
     * chapters; the server error path reports code -10000 only when this equals "1".
     */
    public volatile String autoDownload;  //是否自动下载


    public ChapterLoader(KMBook initialBook){
        this.initialBook = initialBook;
        bookServerApi = ApiServiceFactory.getInstance().create(BookServerApi.class);
    }


    /**
     * Linear scan returning the position of the first chapter whose id equals cid, or -1 when the
     * list is null, empty or has no match. Null entries and null ids are skipped, and a null cid
     * never matches because equals(null) is false.
     */
    public final int findChapterIndex( String cid) {
        if (localChapters == null || localChapters.isEmpty()) return -1;

        int chaptersCount = localChapters.size();
        for (int i = 0; i < chaptersCount; i++) {
            KMChapter chapter = localChapters.get(i);
            if (localChapters.get(i) != null && localChapters.get(i).getChapterId() != null && chapter.getChapterId().equals(cid)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void loadChapterList(final boolean isOpenBook, final String openChapterId, final String bookId, final String bookType, final TaskCallback<BookDataSource> getBookTaskCallBack) {
        // Local chapters are always read first and the server is queried afterwards, so the caller
        // may receive two success callbacks for one call.
        queryLocalChapters(isOpenBook, openChapterId, bookId, bookType, getBookTaskCallBack);
    }


    /**
     * Created lazily by getChapterLiveData; saveChapterContents posts each chapter whose MD5 it
     * changed.
     */
    public MutableLiveData<KMChapter> chapterLiveData;

    @Override
    public synchronized MutableLiveData<KMChapter> getChapterLiveData() {
        // Synchronized so the worker thread in saveChapterContents and main-thread observers share
        // one instance instead of each creating its own.
        if (chapterLiveData == null) {
            chapterLiveData = new MutableLiveData<>();
        }
        return chapterLiveData;
    }

    @Override
    public KMBook getBook() {
        return book;
    }

    @Override
    public void setChapterList(List<KMChapter> chapterList) {
        // 不加锁，
        if (localChapters == null || localChapters.size() == 0) {
            localChapters = chapterList;
        }
    }

    /**
     * Copies last chapter id, version and over-type from the freshly loaded data source into book,
     * passes book's cloud latest chapter id the other way, and persists the change; nothing
     * happens while book is null.
     */
    public void updateBookAfterLoad(BookDataSource bookDataSource) {
        if (book != null) {
            bookDataSource.getBookVersion();
            bookDataSource.setCloudLatestChapterId(book.getCloudLatestChapterId());
            book.setBookLastChapterId(bookDataSource.getBookLastChapterId());
            book.setBookVersion(bookDataSource.getBookVersion());
            book.setBookOverType(bookDataSource.getBookOverType());
            // Stored count is the list size minus one, so a list of 120 chapters records 119.
            book.setTotalChapterNum(bookDataSource.getChapterList().size() - 1);
            getBookDbProvider().updateBookLastChapterId(book);
        }
    }

    /**
     * 获取章节目录
     */
    public final Observable<ChapterResponse> requestChapterList(KMBook kmBook, String bookId) {

        HashMap<String, String> map = new HashMap<>(6);

        // With no book or no local chapters the request asks for version "0"; otherwise it sends
        // the stored book version and, when it is non-empty, the id of the last local chapter.
        if (kmBook == null || localChapters == null || localChapters.size() <= 0) {
            map.put("id", bookId);
            map.put("chapter_ver", "0");
        } else {
            map.put("id", bookId);

            map.put("chapter_ver", String.valueOf(kmBook.getBookVersion()));

            //这里获取当前书籍的最后一章chapterId
            String chapterId = localChapters.get(localChapters.size() - 1).getChapterId();
            if (!TextUtils.isEmpty(chapterId)) {
                map.put("chapterId", chapterId);
            }
        }
        // The request only starts on subscription and runs on the io scheduler.
        return bookServerApi.loadChapterList(map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 加载本地，然后从服务器加载章节列表
     */
    public final void queryLocalChapters(final boolean isOpenBook, final String openChapterId, final String bookId, final String bookType,
                                    final TaskCallback<BookDataSource> getBookTaskCallBack) {
        // zipWith waits for both database queries; since each falls back to a default on error,
        // the zip normally emits once and the error consumer is rarely reached.
        addDisposable(queryChapterList(bookId, bookType)
                .zipWith(queryBook3(bookId, bookType), new BiFunction<List<KMChapter>, KMBook, Boolean>() {
                    @Override
                    public Boolean apply(List<KMChapter> localChapterList, KMBook book1) throws Exception {
                        // The list and book are stored before the server step because
                        // requestChapterList and the ChapterWrapper read these fields.
                        setLocalChapters(localChapterList);
                        setBook(book1);
                        boolean openLocal = false;
                        // The cached list is offered only when opening the book and at least one
                        // chapter is stored.
                        if (localChapterList != null && !localChapterList.isEmpty() && isOpenBook) {
                            {
                                Iterator<KMChapter> iterator = localChapterList.iterator();
                                while (iterator.hasNext()) {
                                    //如果已有缓存章节且当前需要打开本地缓存章节
                                    KMChapter chapter = iterator.next();
                                    // Matches the requested chapter, or the first chapter when no
                                    // id was requested, unless initialBook has corner 1 and its
                                    // chapter id equals the stored book's last chapter id; in that
                                    // case nothing is sent and the caller waits for the server.
                                    // The break keeps this callback to at most one call. Example:
                                    // with an empty openChapterId the first chapter matches at
                                    // once.
                                    if ((chapter.getChapterId().equals(openChapterId) || TextUtils.isEmpty(openChapterId)) && !(initialBook.getBookCorner() == 1 && initialBook.getBookChapterId().equals(book1.getBookLastChapterId()))) {
                                        openLocal = true;
                                        BookDataSource dataSource = new BookDataSource(localChapterList, 0);
                                        dataSource.setCloudLatestChapterId(book1.getCloudLatestChapterId());
                                        getBookTaskCallBack.onTaskSuccess(dataSource);
                                        break;
                                    }
                                }
                            }
                        }
                        // The flag tells the server step whether the caller already received a
                        // list.
                        return openLocal;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean openLocal) throws Exception {
                        // The server load follows either way; after a local failure the flag is
                        // false, so the server result is built as if no list had been opened.
                        loadChapterListFromServer(openLocal, bookId, openChapterId, getBookTaskCallBack);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadChapterListFromServer(false, bookId, openChapterId, getBookTaskCallBack);
                    }
                }));
    }



    @Override
    public void preloadChapters(String bookId, final String chapterIds, final TaskCallback<ChapterRequest> getBookTaskCallBack) {
        // Batch preload; delegates without changes.
        preloadChapterContents(bookId, chapterIds, getBookTaskCallBack);
    }

    /**
     * chapterIds is a comma-separated id list, and every outcome, success or failure, is reported
     * back per id through the callback.
     */
    public final void preloadChapterContents(String bookId, final String chapterIds, final TaskCallback<ChapterRequest> getBookTaskCallBack) {

        final String bookIdValue = bookId;
        HashMap<String, String> map = new HashMap<>(3);
        map.put("id", bookIdValue);

        map.put("chapterIds", chapterIds);

        // The request runs on io; flatMap turns one batch response into a stream of per-chapter
        // results.
        addDisposable(bookServerApi.preloadChapterContent(map).subscribeOn(Schedulers.io()).flatMap(new Function<PreloadChapterContentResponse, ObservableSource<ChapterRequest>>() {
            @Override
            public ObservableSource<ChapterRequest> apply(final PreloadChapterContentResponse preloadChapterContentResponse) throws Exception {
                return Observable.create(new ObservableOnSubscribe<ChapterRequest>() {
                    @Override

                    public void subscribe(ObservableEmitter<ChapterRequest> emitter) throws Exception {

                        ChapterRequest bookChapterContent;

                        // A response without any chapter contents fails every requested id with
                        // 200100.
                        if (preloadChapterContentResponse != null && preloadChapterContentResponse.getData() != null && preloadChapterContentResponse.getData().getChapter_contents() != null && !preloadChapterContentResponse.getData().getChapter_contents().isEmpty()) {

                            List<ChapterContentEntity> chapterContentEntityList = preloadChapterContentResponse.getData().getChapter_contents();
                            try {
                                // Ids are processed in the order given; for example "12,13,14"
                                // yields three results in that order, and an id missing from the
                                // response fails with 200102.
                                String[] chapterId = chapterIds.split(",");

                                //加载成功的数据
                                List<ChapterContentEntity> chapterList = new ArrayList<>();
                                //返回的章节数据个数
                                HashMap<String, ChapterContentEntity> returnMap = new HashMap<>(HashMapUtils.getCapacity(chapterContentEntityList.size()));
                                // Indexing by id lets each requested id be looked up once; if the
                                // response repeats an id, the last entry wins.
                                for (ChapterContentEntity entity : chapterContentEntityList) {
                                    returnMap.put(entity.getId(), entity);
                                }
                                for (int i = 0; i < chapterId.length; i++) {
                                    // Final copy so the write error callback below can report
                                    // which chapter failed.
                                    final String currentId = chapterId[i];

                                    ChapterContentEntity entity = returnMap.get(chapterId[i]);
                                    String content = null;
                                    if (entity != null) {
                                        content = entity.getContent();
                                    }
                                    // Success is signalled by leaving the error code untouched;
                                    // the observer treats getErrorCode() == 0 as success.
                                    bookChapterContent = new ChapterRequest(bookIdValue, chapterId[i], null);
                                    if (!TextUtils.isEmpty(content)) {
                                        // A write happens only when the content is not the bare
                                        // "<p></p>" and no file exists yet; an existing file or
                                        // "<p></p>" content skips the write and still counts as
                                        // success.
                                        if (!content.equals("") && !content.equals("<p></p>") && !BookFilePaths.getTxtChapterFile(bookIdValue, chapterId[i]).exists()) {
                                            FileUtil.WriteResult writeRet = FileUtil.writeFile(BookFilePaths.getTxtChapterFile(bookIdValue, chapterId[i]), content, new FileUtil.ErrorCallback() {
                                                @Override
                                                public void onError(String msg) {
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        // Messages mentioning ENOSPC or no space left are
                                                        // not reported; others are sent with the book name
                                                        // and chapter id.
                                                        if (!msg.contains("ENOSPC") && !msg.contains("No space left on device")) {
                                                            ReportErrorEntity reportEntity = ReportErrorEntity.createBuilderInstance()
                                                                    .setInfo("OnlineChapter", "multipleChaptersDownload")
                                                                    .setInfo("bookName", book != null ? book.getBookName() : "")
                                                                    .setInfo("chapterId", currentId)
                                                                    .setInfo("Msg", msg)
                                                                    .build();
                                                            ApiErrorReporter.reportErrorToBugly(new Exception("FILE"), reportEntity);
                                                        }
                                                    }
                                                }
                                            });
                                            // continue skips adding the entity, so a chapter whose
                                            // file failed to write never has its MD5 saved.
                                            if (writeRet == FileUtil.WriteResult.FAILED) {
                                                bookChapterContent.setErrorCode(200101);
                                                emitter.onNext(bookChapterContent);
                                                continue;
                                            }
                                            // Same code that checkAndWriteContent returns when the
                                            // disk is full.
                                            if (writeRet == FileUtil.WriteResult.FAILED_NO_SPACE) {
                                                bookChapterContent.setErrorCode(203104);
                                                emitter.onNext(bookChapterContent);
                                                continue;
                                            }
                                        }

                                        // Only chapters whose text is on disk take part in the MD5
                                        // update.
                                        chapterList.add(entity);
                                        emitter.onNext(bookChapterContent);
                                    } else {
                                        // Empty or missing content for a requested id.
                                        bookChapterContent.setErrorCode(200102);
                                        emitter.onNext(bookChapterContent);
                                    }
                                }
                                // MD5 values for all stored chapters are synced in one batch after
                                // the loop.
                                saveChapterContents(chapterList);
                            } catch (Exception ae) {
                                ae.printStackTrace();
                                //如果数据发生异常，则每个章节都返回失败
                                String[] chapterId = chapterIds.split(",");
                                for (String aChapterId : chapterId) {
                                    bookChapterContent = new ChapterRequest(bookIdValue, aChapterId, null);
                                    bookChapterContent.setErrorCode(200103);
                                    emitter.onNext(bookChapterContent);
                                }
                            }

                        } else {
                            String[] chapterId = chapterIds.split(",");
                            for (String aChapterId : chapterId) {
                                bookChapterContent = new ChapterRequest(bookIdValue, aChapterId, null);
                                bookChapterContent.setErrorCode(200100);
                                emitter.onNext(bookChapterContent);
                            }
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new SimpleObserver<ChapterRequest>() {
            @Override
            public void doOnNext(ChapterRequest bookChapterContent) {
                // Runs on the main thread because of observeOn.
                if (bookChapterContent.getErrorCode() == 0) {
                    //获取章节内容成功回调
                    getBookTaskCallBack.onTaskSuccess(bookChapterContent);
                } else {
                    getBookTaskCallBack.onTaskFail(bookChapterContent, bookChapterContent.getErrorCode());
                }
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                String[] chapterId = chapterIds.split(",");

                // Network failures map to 200105 for JSONException, 200125 for Gson's
                // JsonSyntaxException and 200213 otherwise or when e is null, and the same code is
                // reported for every id.
                int errorCode = 200213;
                if (e != null) {
                    if (e instanceof JSONException) {
                        errorCode = 200105;
                    } else if (e instanceof JsonSyntaxException) {
                        errorCode = 200125;
                    } else {
                        errorCode = 200213;
                    }
                }

                for (String cid : chapterId) {
                    ChapterRequest bookChapterContent = new ChapterRequest(bookId, cid, null);
                    getBookTaskCallBack.onTaskFail(bookChapterContent, errorCode);
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                String[] chapterId = chapterIds.split(",");
                for (String cid : chapterId) {
                    ChapterRequest bookChapterContent = new ChapterRequest(bookId, cid, null);
                    if (errors != null) {
                        switch (errors.getCode()) {
                            case 13010022:
                                getBookTaskCallBack.onTaskFail(bookChapterContent, 200126);
                                break;
                            case 17010102:
                                getBookTaskCallBack.onTaskFail(bookChapterContent, 900001);
                                break;
                            default:
                                getBookTaskCallBack.onTaskFail(bookChapterContent, 200127);
                                break;
                        }
                    } else {
                        getBookTaskCallBack.onTaskFail(bookChapterContent, 200128);
                    }
                }
            }
        }));
    }


    /*
     * 加载 本章内容
     */
    @Override
    public void loadChapterContentById(final String bookId, final String chapterId, final TaskCallback<ChapterRequest> getBookTaskCallBack) {
        // Single-chapter load; delegates without changes.
        loadChapterContent(bookId, chapterId, getBookTaskCallBack);
    }

    public final void loadChapterContent(final String bookId, final String chapterId, final TaskCallback<ChapterRequest> getBookTaskCallBack) {

        HashMap<String, String> map = new HashMap<>(3);
        map.put("id", bookId);
        map.put("chapterId", chapterId);
        // Built once and passed to every callback, so the caller always gets back the ids it asked
        // for.
        final ChapterRequest chapterRequest = new ChapterRequest(bookId, chapterId, null);

        addDisposable(bookServerApi.loadChapterContent(map)
                .compose(RxTransformers.<ChapterContentResponse>getResponseTransformer())
                .subscribeOn(Schedulers.io())
                .map(new Function<ChapterContentResponse, Integer>() {
                    @Override
                    public Integer apply(ChapterContentResponse chapterContentResponse) throws Exception {
                        // 当服务端下发章节ID与客户端请求值不一致时，以客户端请求值为准。
                        if (chapterContentResponse != null && chapterContentResponse.getData() != null) {
                            String id = chapterContentResponse.getData().getId();
                            if (!TextUtils.isEmpty(chapterId) && !chapterId.equals(id)) {
                                chapterContentResponse.getData().setId(chapterId);
                            }
                        }
                        // 0 means the text is on disk; any other value is an error code from
                        // checkAndWriteContent.
                        int writeTxtStatus = checkAndWriteContent(chapterContentResponse, bookId);
                        // The MD5 update runs only when the text is on disk, so a failed write
                        // leaves the stored MD5 unchanged.
                        if (writeTxtStatus == 0 && chapterContentResponse != null) {
                            //仅当下载成功的情况下，更新本地数据库章节md5信息
                            List<ChapterContentEntity> tempList = new ArrayList<>();
                            tempList.add(chapterContentResponse.getData());
                            saveChapterContents(tempList);
                        }
                        return writeTxtStatus;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver<Integer>() {
                    @Override
                    public void doOnNext(Integer integer) {
                        // Runs on the main thread; non-zero values are passed through as the
                        // failure code.
                        if (integer == 0) {
                            getBookTaskCallBack.onTaskSuccess(chapterRequest);
                        } else {
                            getBookTaskCallBack.onTaskFail(chapterRequest, integer);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);

                        // Network failures map to 200117 for JSONException, 200124 for
                        // JsonSyntaxException and 200119 otherwise or when e is null.
                        int errorCode = 200119;

                        if (e != null) {
                            if (e instanceof JSONException) {
                                errorCode = 200117;
                            } else if (e instanceof JsonSyntaxException) {
                                errorCode = 200124;
                            } else {
                                errorCode = 200119;
                            }

                        }
                        getBookTaskCallBack.onTaskFail(chapterRequest, errorCode);

                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        // 17010102 maps to 900001 and 13010022 to 200129; any other code or a null
                        // errors object gives 200123.
                        if (errors != null) {
                            switch (errors.getCode()) {
                                case 17010102:
                                    getBookTaskCallBack.onTaskFail(chapterRequest, 900001);
                                    break;
                                case 13010022:
                                    getBookTaskCallBack.onTaskFail(chapterRequest, 200129);
                                    break;
                                default:
                                    getBookTaskCallBack.onTaskFail(chapterRequest, 200123);
                                    break;
                            }
                        } else {
                            getBookTaskCallBack.onTaskFail(chapterRequest, 200123);
                        }
                    }
                }));
    }

    /**
     * Incremental results put local chapters first and server chapters after them; full results
     * use the server list only. Example: local chapters 1 to 100 plus server chapters 101 to 103
     * give 103 chapters in that order.
     */
    public final BookDataSource buildChapterListResult(XSChapterCheckManager.ChapterResult result, String lastChapterId, boolean open) throws KMServerException {
        List<KMChapter> kmChapters = new ArrayList<>();
        // The second argument is 1 when opening and 0 otherwise, matching the other BookDataSource
        // constructions in this class.
        BookDataSource dataSource = new BookDataSource(kmChapters, open ? 1 : 0);
        if (result.isInc()) {
            if (result.getServerChapter() != null) {
                //拼接本地和server
                kmChapters.addAll(result.getServerChapter());
            } else if (open && result.getServerChapter() == null) {
                // An incremental open with no server chapters records the auto-download flag and
                // marks the load status -10000, which the success consumer turns into a failure
                // callback.
                setAutoDownload(result.getAuto_download());
                dataSource.setLoadStatus(-10000);
            }

            if (result.getLocalChapter() != null) {
                // Index 0 places the local chapters ahead of any server chapters already added.
                kmChapters.addAll(0, result.getLocalChapter());
            }
        } else {
            // On this path replaceServerChapters has already thrown for a null or empty server
            // list, so the list is non-null here.
            kmChapters.addAll(result.getServerChapter());
        }
        if (!open) {
            // Open position defaults to sort 0 when lastChapterId is empty or matches no local
            // chapter.
            int openChapterSort = 0;
            if (!TextUtils.isEmpty(lastChapterId) && result.getLocalChapter() != null && !result.getLocalChapter().isEmpty()) {
                for (KMChapter chapter : result.getLocalChapter()) {
                    if (lastChapterId.equals(chapter.getChapterId())) {//如果对应的ID匹配上
                        openChapterSort = chapter.getChapterSort();
                        break;
                    }
                }
            }
            dataSource.setOpenChapterSort(openChapterSort);
        }
        dataSource.setChapters(kmChapters);
        // The remaining metadata is copied from the result through chained setters that return the
        // same data source.
        return dataSource.setAutoDownload(result.getAuto_download()).setBookId(result.getBookId())
                .setBookType(result.getBookType())
                .setCacheChapterNum(result.getCacheChapterNum())
                .setInc(result.isInc())
                .setOver(result.getIsOver())
                .setBadBook(result.getIs_bad_book())
                .setVoiceBlack(result.getIs_voice_black())
                .setChapterVersion(result.getChapterVersion())
                .setLastChapterId(result.getLastChapterId());
    }

    /**
     * 以bookId 和 chapterId为key更新数据库中的章节信息，可能存在未存库的情况
     */
    public final void saveChapterContents(final List<ChapterContentEntity> contentEntities) {
        // Does nothing when there is nothing to save or no cached chapter list to compare against.
        if (contentEntities == null || contentEntities.size() <= 0) {
            return;
        }
        // Captures the current list reference, so a later setLocalChapters does not affect this
        // pass; entries are changed in place and the held list sees the new MD5 values.
        final List<KMChapter> cacheChapterList = localChapters;
        final List<KMChapter> updateList = new ArrayList<>();
        if (cacheChapterList == null || cacheChapterList.size() <= 0) {
            return;
        }
        //先在工作线程中，对两个数据(本地缓存章节和服务器章节)做对比，然后更新内存中的数组信息
        //然后，如果数组不为空，更新数据库中的章节内容
        WorkerScheduler.getInstance().<Void>runOnWorker(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (ChapterContentEntity contentEntity : contentEntities) {
                    // Uses the captured snapshot rather than the field, which may be replaced
                    // meanwhile.
                    int index = indexOfChapter(cacheChapterList, contentEntity.getId());
                    if (index != -1) {
                        String newChapterMd5 = contentEntity.getContent_md5();
                        KMChapter entry = cacheChapterList.get(index);
                        String oldChapterMd5 = entry.getChapterMd5();
                        // A chapter with no stored MD5, or a response with none, is never updated.
                        if (!TextUtils.isEmpty(newChapterMd5) && !TextUtils.isEmpty(oldChapterMd5) && !newChapterMd5.equals(oldChapterMd5)) {
                            //不为空，而且两个md5不等才更新
                            entry.setChapterMd5(newChapterMd5);
                            // Collected so the database is written once for the whole batch.
                            updateList.add(entry);
                            // 通知观察者章节已更新
                            getChapterLiveData().postValue(entry);
                        }
                    }
                }
                // An id of 0 means the chapter has no primary key; if any chapter lacks one, the
                // whole batch goes through the lookup path.
                if (updateList.size() > 0) {
                    boolean saveById = false;
                    for (KMChapter chapter : updateList) {
                        if (chapter.getId() == 0) {
                            saveById = true;
                            break;
                        }
                    }
                    if (!saveById) {//如果所有章节都有主键，更新数据库
                        ReaderDBHelper.getInstance().getKMBookDBProvider().updateChapters(updateList).subscribe(new SimpleObserver<Boolean>() {
                            @Override
                            public void doOnNext(Boolean aBoolean) {
                                LogCat.d(" OnlineChapter", " 章节更新" + " 2：" + aBoolean);
                            }
                        });
                    } else { //缺少主键的时候
                        // Book id and type come from the first chapter; every entry comes from the
                        // same cached list.
                        String bid = updateList.get(0).getBookId();
                        String btype = updateList.get(0).getBookType();
                        //更新前，先查一遍，填充章节主键
                        ReaderDBHelper.getInstance().getKMBookDBProvider().queryChapters(bid, btype).subscribe(new SimpleObserver<List<KMChapter>>() {
                            @Override
                            public void doOnNext(List<KMChapter> kmChapters) {

                                // Scans the database rows for each chapter, starting one past the
                                // previous match. Example: chapters c5 and c9 against rows c1 to
                                // c10 match c5 at index 4, so the scan for c9 starts at index 5
                                // and finds it at index 8. This finds a chapter only when the
                                // chapters appear in the same order as the rows.
                                int cacheSize = 0;
                                int cacheSum = 0;
                                int cacheChapterSize = 0;
                                if (kmChapters != null && kmChapters.size() > 0) {
                                    cacheSize = kmChapters.size();
                                    for (KMChapter chapter : updateList) {
                                        String cid = chapter.getChapterId();
                                        for (int j = cacheSum; j < cacheSize; j++) {
                                            if (cid.equals(kmChapters.get(j).getChapterId())) {
                                                chapter.setId(kmChapters.get(j).getId());
                                                cacheChapterSize = j + 1;
                                            }
                                        }
                                        // With no match cacheChapterSize is unchanged, so the next
                                        // scan starts at the same place.
                                        cacheSum = cacheChapterSize;
                                    }
                                }
                                // Chapters not found in the database keep id 0 when the update
                                // runs.
                                ReaderDBHelper.getInstance().getKMBookDBProvider().updateChapters(updateList).subscribe(new SimpleObserver<Boolean>() {
                                    @Override
                                    public void doOnNext(Boolean aBoolean) {
                                        LogCat.d(" OnlineChapter", " 章节更新" + " 1：" + aBoolean);
                                    }
                                });
                            }
                        });
                    }
                }
                // The Callable has no result to return; only the side effects matter.
                return null;
            }
        }).subscribe(new SimpleObserver<Void>() {
            @Override
            public void doOnNext(Void aVoid) {

            }
        });
    }


    /**
     * 检查内容正确性
     */
    public final Integer checkAndWriteContent(ChapterContentResponse response, String bookId) {
        // Returns 0 when the text is on disk, 200110 for a failed write, 203104 for no space,
        // 200122 for empty content and 200121 when the response, data or content is null. Example:
        // content "" gives 200122.
        if (response != null) {
            if (response.getData() != null && response.getData().getContent() != null) {
                String bookContent = response.getData().getContent();
                String chapterId = response.getData().getId();
                if (!TextUtils.isEmpty(bookContent)) {
                    if (!TextUtils.isEmpty(bookContent)) {
                        // As in the batch path, "<p></p>" content or an existing file returns 0
                        // without writing.
                        if (!bookContent.equals("") && !bookContent.equals("<p></p>") && !BookFilePaths.getTxtChapterFile(bookId, chapterId).exists()) {
                            final String finalChapterId = chapterId;
                            FileUtil.WriteResult writeResult = FileUtil.writeFile(BookFilePaths.getTxtChapterFile(bookId, chapterId), bookContent, new FileUtil.ErrorCallback() {
                                @Override
                                public void onError(String msg) {
                                    if (!TextUtils.isEmpty(msg)) {
                                        // Messages mentioning ENOSPC or no space left are not
                                        // reported; others are sent with the book name and chapter
                                        // id.
                                        if (!msg.contains("ENOSPC") && !msg.contains("No space left on device")) {
                                            ReportErrorEntity reportEntity = ReportErrorEntity.createBuilderInstance()
                                                    .setInfo("OnlineChapter", "checkAndWrite")
                                                    .setInfo("bookName", book != null ? book.getBookName() : "")
                                                    .setInfo("chapterId", finalChapterId)
                                                    .setInfo("Msg", msg)
                                                    .build();
                                            ApiErrorReporter.reportErrorToBugly(new Exception("FILE"), reportEntity);
                                        }
                                    }
                                }
                            });
                            if (writeResult == FileUtil.WriteResult.FAILED) {
                                return 200110;
                            }
                            if (writeResult == FileUtil.WriteResult.FAILED_NO_SPACE) {
                                return 203104;
                            }
                        }
                        return 0;
                    } else {
                        return 200111;
                    }
                } else {
                    return 200122;
                }
            }
        }
        return 200121;
    }


    /**
     * Request, validate, check off-shelf, build the result, rewrite or append database rows, build
     * the data source, then report on the main thread.
     */
    public final void loadChapterListFromServer(final boolean open, String bookId, final String lastChapterId,
                                           final TaskCallback<BookDataSource> getBookTaskCallBack) {
        addDisposable(this.requestChapterList(this.book, bookId).map(new Function<ChapterResponse, XSChapterCheckManager.ChapterWrapper>() {
            @Override
            public XSChapterCheckManager.ChapterWrapper apply(ChapterResponse chapterResponse) throws Exception {

                // The wrapper reads the current book and local list; a failed validation throws a
                // plain Exception, which the error consumer reports as 202208 unless it can fall
                // back to cached chapters.
                XSChapterCheckManager.ChapterWrapper wrapper = new XSChapterCheckManager.ChapterWrapper(chapterResponse, book);
                wrapper.setLocalChapter(localChapters);
                if (!wrapper.validate()) throw new Exception();

                return wrapper;
            }
        }).flatMap(new Function<XSChapterCheckManager.ChapterWrapper, ObservableSource<XSChapterCheckManager.ChapterWrapper>>() {
            @Override
            public ObservableSource<XSChapterCheckManager.ChapterWrapper> apply(XSChapterCheckManager.ChapterWrapper wrapper) throws Exception {
                final ChapterResponse chapterResponse = wrapper.chapterResponse;
                //如果是下架图书，则单独处理
                if ("1".equals(chapterResponse.getData().getMeta().getIs_bad_book())) {
                    // A book flagged "1" goes to removeOffShelfBook, which always ends in
                    // KMServerException 202207.
                    return removeOffShelfBook(wrapper);
                }
                return Observable.just(wrapper);
            }
        }).map(new Function<XSChapterCheckManager.ChapterWrapper, XSChapterCheckManager.ChapterResult>() {
            @Override
            public XSChapterCheckManager.ChapterResult apply(XSChapterCheckManager.ChapterWrapper chapterWrapper) throws Exception {
                // auto_download is copied from the response onto the result so
                // buildChapterListResult can record it.
                XSChapterCheckManager.ChapterResult result = new XSChapterCheckManager.ChapterProcessor(chapterWrapper).process();
                if (result != null && chapterWrapper != null) {
                    ChapterResponse chapterResponse = chapterWrapper.getChapterResponse();
                    if (chapterResponse != null && chapterResponse.getData() != null) {
                        result.setAuto_download(chapterResponse.getData().getAuto_download());
                    }
                }
                return result;
            }
        }).flatMap(new Function<XSChapterCheckManager.ChapterResult, ObservableSource<XSChapterCheckManager.ChapterResult>>() {
            @Override
            public ObservableSource<XSChapterCheckManager.ChapterResult> apply(XSChapterCheckManager.ChapterResult result) throws Exception {
                // A full result deletes and reinserts this book's chapters; an incremental one
                // only appends the new server chapters.
                return !result.isInc() ? replaceServerChapters(result) : insertServerChapters(result);
            }
        }).map(new Function<XSChapterCheckManager.ChapterResult, BookDataSource>() {
            @Override
            public BookDataSource apply(XSChapterCheckManager.ChapterResult result) throws Exception {
                return buildChapterListResult(result, lastChapterId, open);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BookDataSource>() {
            @Override
            public void accept(BookDataSource bookDataSource) throws Exception {
                // The total again stores size minus one, as in updateBookAfterLoad.
                if (TextUtil.isNotEmpty(bookDataSource.getChapterList())) {
                    initialBook.setTotalChapterNum(bookDataSource.getChapterList().size() - 1);
                }
                // A completed source marked -10000 is reported as a failure carrying its
                // errorCode.
                if (bookDataSource.isCompleted() && bookDataSource.getLoadStatus() == -10000) {
                    getBookTaskCallBack.onTaskFail(bookDataSource, bookDataSource.errorCode);
                } else {
                    // localChapters is replaced before the callback, so the next request sends the
                    // new last chapter id and version.
                    setLocalChapters(bookDataSource.getChapterList());
                    // 更新数据库章节版本
                    updateBookAfterLoad(bookDataSource);
                    getBookTaskCallBack.onTaskSuccess(bookDataSource);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // When not opening, with cached chapters and not an off-shelf error, any failure
                // falls back to a success carrying the cached list.
                boolean isOffShelf = e instanceof KMServerException && ((KMServerException) e).getErrorCode() == 202207;
                if (!open && localChapters != null && !localChapters.isEmpty() && !isOffShelf) {
                    getBookTaskCallBack.onTaskSuccess(new BookDataSource(localChapters, 0));
                } else {
                    if (e instanceof KMServerException) {
                        KMServerException serverException = (KMServerException) e;
                        // -10000 is reported only when autoDownload equals "1"; otherwise no
                        // callback is made.
                        if (serverException.getErrorCode() == -10000) {
                            if ("1".equals(autoDownload)) {
                                getBookTaskCallBack.onTaskFail(new BookDataSource(localChapters, open ? 1 : 0, autoDownload), -10000);
                            }
                        } else {
                            // Other server exceptions pass their own code through.
                            getBookTaskCallBack.onTaskFail(new BookDataSource(localChapters, open ? 1 : 0), serverException.getErrorCode());
                        }
                    } else {
                        // Any exception that is not a KMServerException, such as a failed
                        // validation, becomes 202208.
                        getBookTaskCallBack.onTaskFail(new BookDataSource(localChapters, open ? 1 : 0), 202208);
                    }
                }
            }
        }));
    }

    /**
     * With no new server chapters the result passes through without a database write; the insert's
     * boolean is ignored.
     */
    public final ObservableSource<XSChapterCheckManager.ChapterResult> insertServerChapters(final XSChapterCheckManager.ChapterResult result) {
        if (result.getServerChapter() == null || result.getServerChapter().isEmpty()) {
            return Observable.just(result);
        }

        return getBookDbProvider().insertChapters(result.getServerChapter()).flatMap(new Function<Boolean, ObservableSource<XSChapterCheckManager.ChapterResult>>() {
            @Override
            public ObservableSource<XSChapterCheckManager.ChapterResult> apply(Boolean aBoolean) throws Exception {
                return Observable.just(result);
            }
        });
    }

    /**
     * An empty server list throws 200805; inside the flatMap this becomes the stream's error.
     * Deleting this book's rows finishes before the server chapters are inserted.
     */
    public final ObservableSource<XSChapterCheckManager.ChapterResult> replaceServerChapters(final XSChapterCheckManager.ChapterResult result) throws KMServerException {
        if (result.getServerChapter() == null || result.getServerChapter().isEmpty()) {
            throw new KMServerException(200805, "ServerChapter is empty");
        }

        return getBookDbProvider().deleteChapters(result.getBookId(), result.getBookType()).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                // 2> insert chapter from server.
                return getBookDbProvider().insertChapters(result.getServerChapter());
            }
        }).map(new Function<Boolean, XSChapterCheckManager.ChapterResult>() {
            @Override
            public XSChapterCheckManager.ChapterResult apply(Boolean aBoolean) throws Exception {
                return result;
            }
        });
    }


    /**
     * A database error yields a placeholder book holding only id and type, so the zip in
     * queryLocalChapters still emits.
     */
    public final Observable<KMBook> queryBook3(final String bookId, final String bookType) {
        return getBookDbProvider().queryBook(bookId).onErrorReturn(new Function<Throwable, KMBook>() {
            @Override
            public KMBook apply(Throwable throwable) throws Exception {
                KMBook emptyBook = new KMBook();
                emptyBook.setBookId(bookId);
                emptyBook.setBookType(bookType);
                return emptyBook;
            }
        });
    }


    /**
     * A database error yields an empty list, which queryLocalChapters treats as having no cached
     * chapters.
     */
    public final Observable<List<KMChapter>> queryChapterList(String bookId, String bookType) {
        return getBookDbProvider().queryChapters(bookId, bookType).onErrorReturn(new Function<Throwable, List<KMChapter>>() {
            @Override
            public List<KMChapter> apply(Throwable throwable) throws Exception {
                return new ArrayList<>();
            }
        });
    }


    /**
     * Marks initialBook and book with corner 2, saves initialBook without waiting, deletes the
     * book's folder under the app's download directory, then always throws 202207. The error
     * consumer treats that code as off-shelf and does not fall back to cached chapters.
     */
    public final ObservableSource<XSChapterCheckManager.ChapterWrapper> removeOffShelfBook(XSChapterCheckManager.ChapterWrapper wrapper) {
        return Observable.just(wrapper).map(new Function<XSChapterCheckManager.ChapterWrapper, XSChapterCheckManager.ChapterWrapper>() {
            @Override
            public XSChapterCheckManager.ChapterWrapper apply(XSChapterCheckManager.ChapterWrapper wrapper) throws Exception {

                KMBook book = initialBook;
                book.setBookCorner(2);
                if (ChapterLoader.this.book != null) {
                    ChapterLoader.this.book.setBookCorner(2);
                }
                getBookDbProvider().updateBook(book).subscribe();
                File downloadedBook = new File(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()), book.getBookId());
                if (downloadedBook.exists() && downloadedBook.isDirectory()) {
                    FileUtil.deleteDirectoryAll(downloadedBook.getPath());
                }
                throw new KMServerException(202207, "The book was off the shelf");
            }
        });
    }

    /**
     * Same scan as findChapterIndex but over the list passed in, so saveChapterContents can search
     * its own snapshot.
     */
    private static int indexOfChapter(List<KMChapter> chapters, String cid) {
        for (int i = 0; i < chapters.size(); i++) {
            KMChapter chapter = chapters.get(i);
            if (chapter != null && chapter.getChapterId() != null && chapter.getChapterId().equals(cid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the whole list, unlike setChapterList, which only fills an empty one.
     */
    public final void setLocalChapters(List<KMChapter> localChapters) {
        this.localChapters = localChapters;
    }

    /**
     * Called with the stored book, or its placeholder, after the local query.
     */
    public final void setBook(KMBook book) {
        this.book = book;
    }

    /**
     * Read by the server error path to decide whether -10000 is reported.
     */
    public void setAutoDownload(String autoDownload) {
        this.autoDownload = autoDownload;
    }
}
