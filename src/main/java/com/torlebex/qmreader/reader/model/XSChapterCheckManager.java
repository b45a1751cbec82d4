/*
 * Checks a book's chapter list against the server and brings the stored chapters and chapter text
 * files in line with it. doChapterCheck reads the stored book and requests either the full list or
 * only the chapters after the stored last chapter. It rejects invalid or delisted responses, pairs
 * the response with the stored chapters, and hands both to ChapterProcessor on a worker thread.
 * The processor copies read state across, deletes text files that no longer match, and trims a
 * local list whose tail the server repeats. checkSuccess then rewrites or extends the stored
 * chapters, and checkSuccessFinal reports to the callback; the idle flag lets one check run at a
 * time.
 */
package com.torlebex.qmreader.reader.model;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmreader.reader.model.api.BookServerApi;
import com.torlebex.qmreader.reader.model.entity.ChapterEntity;
import com.torlebex.qmreader.reader.model.response.ChapterResponse;
import com.torlebex.qmsdk.base.exception.KMServerException;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppModelManager;

/**
 * @desc 查询新增或删除章节
 */
public class XSChapterCheckManager implements IChapterCheckManager<XSChapterCheckManager.ChapterResult> {
    private static final String TAG = "XSChapterCheckManager";
    /**
     * doChapterCheck takes this gate with compareAndSet, so a call made while it is false returns
     * at once. Only checkSuccessFinal and checkFail set it back to true.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);//同一时间只允许处理一次

    /**
     * 资源释放
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Written by dispose and read through isDisposed. It is volatile so that a write made on one
     * thread is seen by checks made on another.
     */
    private volatile boolean dispose;

    /**
     * 书籍业务接口相关
     */
    public BookServerApi bookServerApi = AppModelManager.getInstance().createService(BookServerApi.class);

    /**
     * Every read, update, delete and insert of books and chapters in this class goes through this
     * provider.
     */
    public IKMBookDBProvider mKMBookDBProvider;

    /**
     * May be null; results are then dropped, but checkSuccessFinal and checkFail still reset idle.
     */
    private IChapterCheckCallback callback;

    /**
     * Creates the container that dispose clears and takes the storage provider from the shared
     * helper.
     */
    public XSChapterCheckManager() {
        mCompositeDisposable = new CompositeDisposable();
        mKMBookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
    }

    @Override
    public void setIChapterCheckCallback(IChapterCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void doChapterCheck(final KMBook book) {
        // Drops the call when another check holds the gate.
        if (!idle.compareAndSet(true, false)) {
            return;
        }
        String bookId = book.getBookId();
        String bookType = book.getBookType();
        // The stored copy of the book decides the request; the book passed in is what travels on
        // with the response.
        Disposable disposable = mKMBookDBProvider.queryBook(bookId)
                .flatMap(new Function<KMBook, Observable<ChapterWrapper>>() {
                    @Override
                    public Observable<ChapterWrapper> apply(KMBook kmBook) throws Exception {
                        LogCat.d(TAG, "get book for request chapter list");
                        int bookVersion = kmBook.getBookVersion();
                        String bookLastChapterId = kmBook.getBookLastChapterId();
                        boolean isAll = false;
                        // With no stored last chapter id, the server is asked for the whole list.
                        if (TextUtil.isEmpty(bookLastChapterId)) {
                            isAll = true;
                        } else {
                            // Copies the stored last chapter id onto the caller's book; process
                            // reports it back when the server returns no chapters.
                            book.setBookLastChapterId(bookLastChapterId);
                        }
                        // For a stored book with version 3 and last chapter id X, the request
                        // carries id, is_all_update=0, chapter_ver=3 and chapterId=X. Without a
                        // stored id, is_all_update is 1 and chapterId is left out.
                        HashMap<String, String> parmas = new HashMap<>(6);
                        parmas.put("id", bookId + "");
                        parmas.put("is_all_update", (isAll ? 1 : 0) + "");
                        parmas.put("chapter_ver", bookVersion + "");
                        if (!isAll) {
                            parmas.put("chapterId", bookLastChapterId);
                        }
                        // Pairs the caller's book, not the stored copy, with the response.
                        // ChapterProcessor later reads the version from this book.
                        return Observable.zip(
                                Observable.just(book),
                                bookServerApi.loadChapterList(parmas)
                                        .observeOn(AndroidSchedulers.mainThread()),
                                new BiFunction<KMBook, ChapterResponse, ChapterWrapper>() {
                                    @Override
                                    public ChapterWrapper apply(KMBook kmBook, ChapterResponse chapterResponse)
                                            throws Exception {
                                        return new ChapterWrapper(chapterResponse, kmBook);
                                    }
                                });
                    }
                })
                .filter(new Predicate<ChapterWrapper>() {
                    @Override
                    public boolean test(ChapterWrapper chapterResponse) throws Exception {
                        LogCat.d(TAG, "filter due to check response");
                        boolean validate= chapterResponse.validate();
                        if(!validate) {
                            // Throwing rather than returning false sends an invalid response to
                            // the error consumer. That consumer reports code 202208 because this
                            // is not a KMServerException.
                            throw new IllegalArgumentException("data error");
                        }
                        return validate;
                    }
                })
                .flatMap(new Function<ChapterWrapper, ObservableSource<ChapterWrapper>>() {
                    @Override
                    public ObservableSource<ChapterWrapper> apply(ChapterWrapper chapterWrapper) throws Exception {
                        // A response whose is_bad_book is "1" ends the check here instead of going
                        // on to the chapter comparison.
                        if ("1".equals(chapterWrapper.chapterResponse.getData().getMeta().getIs_bad_book())) {
                            //下架书籍
                            return Observable.just(chapterWrapper)
                                    .map(new Function<ChapterWrapper, ChapterWrapper>() {

                                        @Override
                                        public ChapterWrapper apply(ChapterWrapper chapterWrapper) throws Exception {
                                            KMBook book = chapterWrapper.book;
                                            // Sets the corner value to 2 and saves the book
                                            // without waiting for the update to finish. It then
                                            // removes the book's whole download directory.
                                            book.setBookCorner(2);
                                            mKMBookDBProvider.updateBook(book).subscribe();
                                            File bookFile = new File(BridgeManager.getFileConfig()
                                                    .getAppDownloadBook(ReaderApplicationLike.getContext()), book.getBookId());
                                            if (bookFile.exists() && bookFile.isDirectory()) {
                                                FileUtil.deleteDirectoryAll(bookFile.getPath());
                                            }
                                            // Throwing ends the stream; the error consumer passes
                                            // this exception's code to checkFail, so the caller
                                            // sees the delisting as a failure.
                                            throw new KMServerException(202207, "The book was off the shelf");
                                        }
                                    }).subscribeOn(Schedulers.io());

                        }else return Observable.just(chapterWrapper);
                    }
                })
                .zipWith(mKMBookDBProvider.queryChapters(bookId, bookType), new BiFunction<ChapterWrapper, List<KMChapter>, ChapterWrapper>() {
                    @Override
                    public ChapterWrapper apply(ChapterWrapper chapterEntity, List<KMChapter> localChapter) throws Exception {// attach local chapter list
                        LogCat.d(TAG, "zip for get chapters");
                        // zipWith pairs the first wrapper with the first emission of the stored
                        // chapter query, so the processor gets both lists together.
                        chapterEntity.setLocalChapter(localChapter);
                        return chapterEntity;
                    }
                })
                .flatMap(new Function<ChapterWrapper, Observable<ChapterResult>>() {
                    @Override
                    public Observable<ChapterResult> apply(final ChapterWrapper chapterWrapper) throws Exception {
                        LogCat.d(TAG, "transform chapters");
                        return Observable.create(new ObservableOnSubscribe<ChapterResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<ChapterResult> e) throws Exception {
                                LogCat.d(TAG, "transform chapters ing...");
                                // Runs on a new thread because process builds maps over both lists
                                // and deletes chapter files.
                                ChapterProcessor chapterProcessor = new ChapterProcessor(chapterWrapper);
                                ChapterResult process = chapterProcessor.process();

                                // 在这里处理 auto_download
                                if (process != null && chapterWrapper != null) {
                                    ChapterResponse chapterResponse = chapterWrapper.getChapterResponse();
                                    if (chapterResponse != null && chapterResponse.getData() != null) {
                                        // auto_download is set here because the ChapterResult
                                        // constructor has no parameter for it.
                                        process.setAuto_download(chapterResponse.getData().getAuto_download());
                                    }
                                }

                                e.onNext(process);
                                e.onComplete();
                            }
                        }).subscribeOn(Schedulers.newThread());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChapterResult>() {
                    @Override
                    public void accept(ChapterResult chapterResult) throws Exception {
                        LogCat.d(TAG, "receive result");
                        // A non-null result goes on to storage; a null one is reported with code
                        // 202203.
                        if (chapterResult != null) {
                            checkSuccess(chapterResult);
                        } else {
                            checkFail(202203);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogCat.e(TAG, throwable);
                        // Server exceptions, including the delisting one, keep their own code; any
                        // other error becomes 202208.
                        if (throwable instanceof KMServerException) {
                            checkFail(((KMServerException) throwable).getErrorCode());
                        } else {
                            checkFail(202208);
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void checkSuccess(final ChapterResult chapterResult) {
        // After dispose, neither storage is written nor the callback called.
        if (isDisposed()) return;
        List<KMChapter> serverChapter = chapterResult.serverChapter;
        // With both lists null there is nothing to store, so only the final step runs, posted to
        // the main thread. Its error handler runs the same step, so the check still completes.
        if (serverChapter == null && (chapterResult.localChapter == null)) {//没有章节可更新
            Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            checkSuccessFinal(chapterResult);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            checkSuccessFinal(chapterResult);
                        }
                    });
        } else {
            // A full list replaces the stored one. Deleting first keeps old rows from remaining
            // beside the new ones, and a failure in either step reports 202206.
            if (!chapterResult.inc) {
                //删除原来的章节列表
                mKMBookDBProvider.deleteChapters(chapterResult.bookId, chapterResult.bookType)
                        .flatMap(new Function<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                                LogCat.d(TAG, "insertChapter inc");
                                return mKMBookDBProvider.insertChapters(chapterResult.serverChapter);
                            }
                        }).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                checkSuccessFinal(chapterResult);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                checkFail(202206);
                            }
                        });
            } else {
                // An incremental result only adds the new chapters and keeps the stored ones; a
                // failed insert reports 202209.
                mKMBookDBProvider.insertChapters(serverChapter)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                LogCat.d(TAG, "insertChapter not inc");
                                checkSuccessFinal(chapterResult);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                checkFail(202209);
                            }
                        });
            }
        }
    }

    private void checkSuccessFinal(final ChapterResult chapterResult) {
        LogCat.d(TAG, "checkSuccessFinal");
        // Builds the list the callback sees. For example, stored [A, B, C] and new [D, E] become
        // [A, B, C, D, E] in serverChapter. For a full list nothing is merged.
        if (chapterResult.inc) {
            if (chapterResult.serverChapter != null && chapterResult.localChapter != null) { // 合并列表显示 add all local to server chapter for merge
                chapterResult.serverChapter.addAll(0, chapterResult.localChapter);
            }
        }
        if (callback != null) {
            callback.onSuccess(chapterResult);
        }
        // Cleared only after the callback, so a new check started from inside onSuccess is still
        // dropped.
        idle.set(true);
    }

    @Override
    public void checkFail(final int errorCode) {
        if (callback != null) {
            callback.onFailed(errorCode);
        }
        // Reopens the gate for the next check once the failure has been reported.
        idle.set(true);
    }

    @Override
    public void dispose() {
        // clear cancels a pipeline that is still running and leaves the container usable for later
        // checks. The flag makes checkSuccess return without reporting.
        dispose = true;
        mCompositeDisposable.clear();
    }

    @Override
    public boolean isDisposed() {
        return dispose;
    }

    /**
     * Outcome of one check, passed from the processor to checkSuccess and then to the callback.
     */
    public static final class ChapterResult {
        public List<KMChapter> serverChapter;//服务器章节列表
        public List<KMChapter> localChapter;//本地章节列表
        public String bookId;//书籍ID
        public String bookType;//书籍类型
        public int chapterVersion;//服务器章节版本
        /**
         * Id of the last server chapter, or the book's stored last chapter id when the server sent
         * no chapters.
         */
        public String lastChapterId;//服务器最新一章
        /**
         * Also true when the server sent no chapters, which sends checkSuccess down the
         * incremental path.
         */
        public boolean inc;//是否是增量
        public int cacheChapterNum;//服务端可缓存章节预置
        public int isOver;//是否完结
        public String is_bad_book;
        public String is_voice_black;
        /**
         * Left unset by the constructor; doChapterCheck fills it from the response after
         * processing.
         */
        public String auto_download;

        public ChapterResult(List<KMChapter> serverChapter, List<KMChapter> localChapter, String bookId, String bookType, String lastChapterId, int chapterVersion, boolean inc, int cacheChapterNum, int isOver, String is_bad_book,String is_voice_black) {
            this.serverChapter = serverChapter;
            this.localChapter = localChapter;
            this.bookId = bookId;
            this.bookType = bookType;
            this.chapterVersion = chapterVersion;
            this.lastChapterId = lastChapterId;
            this.inc = inc;
            this.cacheChapterNum = cacheChapterNum;
            this.isOver = isOver;
            this.is_bad_book = is_bad_book;
            this.is_voice_black = is_voice_black;
        }

        public List<KMChapter> getServerChapter() {
            return serverChapter;
        }

        public void setServerChapter(List<KMChapter> serverChapter) {
            this.serverChapter = serverChapter;
        }

        public String getBookId() {
            return bookId;
        }

        public boolean isInc() {
            return inc;
        }

        public String getLastChapterId() {
            return lastChapterId;
        }

        public String getBookType() {
            return bookType;
        }

        public int getChapterVersion() {
            return chapterVersion;
        }

        public List<KMChapter> getLocalChapter() {
            return localChapter;
        }

        public int getCacheChapterNum() {
            return cacheChapterNum;
        }

        public int getIsOver() {
            return isOver;
        }

        public String getIs_bad_book() {
            return is_bad_book;
        }

        public void setIs_bad_book(String is_bad_book) {
            this.is_bad_book = is_bad_book;
        }

        public String getIs_voice_black() {
            return is_voice_black;
        }

        public void setIs_voice_black(String is_voice_black) {
            this.is_voice_black = is_voice_black;
        }

        public void setLocalChapter(List<KMChapter> localChapter) {
            this.localChapter = localChapter;
        }

        public String getAuto_download() {
            return auto_download;
        }

        public void setAuto_download(String auto_download) {
            this.auto_download = auto_download;
        }
    }

    /**
     * Carries the response and the caller's book through the pipeline. The stored chapters are
     * attached by the zipWith step.
     */
    public static final class ChapterWrapper {
        public ChapterResponse chapterResponse;
        public KMBook book;
        public List<KMChapter> localChapter;

        public ChapterWrapper(ChapterResponse chapterResponse, KMBook book) {
            this.chapterResponse = chapterResponse;
            this.book = book;
        }

        /**
         * True only when response, book, data and meta are all present and the server's chapter
         * version is not -1.
         */
        public boolean validate(){
            if(chapterResponse!=null && book!=null){
                ChapterEntity data = chapterResponse.getData();
                if(data!=null && data.getMeta()!=null){
                    return data.getMeta().getChapter_ver() != -1;
                }
            }
            return false;
        }

        public ChapterResponse getChapterResponse() {
            return chapterResponse;
        }

        public ChapterWrapper(ChapterResponse chapterResponse, KMBook book, List<KMChapter> localChapter) {
            this.chapterResponse = chapterResponse;
            this.book = book;
            this.localChapter = localChapter;
        }

        public void setLocalChapter(List<KMChapter> localChapter) {
            this.localChapter = localChapter;
        }
    }

    /**
     * Turns one response into a ChapterResult and, for a full list, deletes chapter text files
     * that no longer match the server.
     */
    public static class ChapterProcessor {
        public ChapterWrapper chapterWrapper;
        private final String FILE_PATH;

        public ChapterProcessor(ChapterWrapper chapterWrapper) {
            this.chapterWrapper = chapterWrapper;
            String path = "/KmxsReader/books/";
            // Directory of this book's chapter files; each chapter's text is FILE_PATH plus its id
            // plus ".txt".
            FILE_PATH = BridgeManager.getFileConfig().getRootPath(ReaderApplicationLike.getContext()) + path + chapterWrapper.book.getBookId() + "/";
        }

        /**
         * Used when versions match. For example, local {A, B, C} and server {A, C, D}: A and C
         * keep their read state, B's file is deleted, and D is left alone. localMap is emptied of
         * matched ids as a side effect.
         */
        private void compareAndDeleteUseChapterId(HashMap<String, KMChapter> localMap, HashMap<String, KMChapter> serverMap) {
            LogCat.d(TAG, "compareAndDeleteUseChapterId>>>start");
            for (String chapterid : serverMap.keySet()) {
                KMChapter kmChapter = localMap.get(chapterid);
                if (kmChapter != null) {
                    localMap.remove(chapterid);
                    KMChapter kmChapter1 = serverMap.get(chapterid);
                    kmChapter1.setIsRead(kmChapter.getIsRead());
                }
            }
            //删除过期章节的txt文件
            for (String chapterid : localMap.keySet()) {
                FileUtil.deleteFile(FILE_PATH + chapterid + ".txt");
            }
            LogCat.d(TAG, "compareAndDeleteUseChapterId>>>end");
        }

        /**
         * Used when versions differ. For example, local {A, B} and server {A, C}: A's file is
         * deleted only if its md5 changed, C's file is deleted since it was not stored, and B's
         * file is deleted as gone.
         */
        private void compareAndDeleteUseMd5(HashMap<String, KMChapter> localMap, HashMap<String, KMChapter> serverMap) {
            LogCat.d(TAG, "compareAndDeleteUseMd5>>>start");
            for (String chapterId : serverMap.keySet()) {
                KMChapter kmChapter = serverMap.get(chapterId);
                KMChapter localChapter = localMap.get(chapterId);
                // 本地的章节列表跟服务器列表进行比较，如果存在并且md5值一致，则说明是未更新章节，那么不需要删除对应的章节文件
                if (kmChapter != null && localChapter != null) {
                    String chapterMd5 = kmChapter.getChapterMd5();
                    String localChapterMd5 = localChapter.getChapterMd5();
                    if (chapterMd5 != null && !chapterMd5.equals(localChapterMd5)) {
                        FileUtil.deleteFile(FILE_PATH + chapterId + ".txt");
                    }
                    // Read state carries over even when the content changed.
                    kmChapter.setIsRead(localChapter.getIsRead());
                } else if (localChapter == null && kmChapter != null) {
                    // A server-only id may still have an old file at that path, so the file is
                    // removed.
                    FileUtil.deleteFile(FILE_PATH + chapterId + ".txt");
                }

                if (localChapter != null) {
                    localMap.remove(chapterId);
                }
            }

            //删除过期章节的txt文件
            for (String chapterid : localMap.keySet()) {
                FileUtil.deleteFile(FILE_PATH + chapterid + ".txt");
            }
            LogCat.d(TAG, "compareAndDeleteUseMd5>>>end");
        }


        /**
         * Keys chapters by id, so with duplicate ids the later chapter wins.
         */
        private HashMap<String, KMChapter> wrapper(List<KMChapter> target) {
            HashMap<String, KMChapter> targetMap = new HashMap<>(HashMapUtils.getCapacity(target.size()));
            for (KMChapter kmChapter : target) {
                targetMap.put(kmChapter.getChapterId(), kmChapter);
            }
            return targetMap;
        }

        /**
         * Reads version, cache count, completion and flags from the response meta, then builds the
         * server chapter list from it.
         */
        public ChapterResult process() {
            LogCat.d(TAG, "ChapterProcessor start....");
            String bookId = chapterWrapper.book.getBookId();
            String bookType = chapterWrapper.book.getBookType();
            int bookVersion = chapterWrapper.book.getBookVersion();
            ChapterEntity data = chapterWrapper.chapterResponse.getData();
            ChapterEntity.Meta meta = data.getMeta();
            int chapterVersion = meta.getChapter_ver();
            int cacheChapterNum = meta.getCache_chapter_num();
            int isOver = meta.getOver();
            String isBadBook = meta.getIs_bad_book();
            String isVoiceBlack = meta.getIs_voice_black();
            List<KMChapter> serverChapter = new ArrayList<KMChapter>();
            List<ChapterEntity.Chapter> responseChapterList = data.getChapter_lists();
            // No chapters from the server: the result keeps the stored list and the book's last
            // chapter id and is marked incremental.
            if (responseChapterList == null || responseChapterList.isEmpty()) {
                return new ChapterResult(null, chapterWrapper.localChapter, bookId, bookType, chapterWrapper.book.getBookLastChapterId(), chapterVersion, true, cacheChapterNum, isOver, isBadBook,isVoiceBlack);
            }
            for (ChapterEntity.Chapter entity : responseChapterList) {//服务器章节列表
                serverChapter.add(new KMChapter(bookId, bookType, entity.getId(), entity.getTitle(), entity.getIndex(), entity.getContent_md5(), 0));
            }
            List<KMChapter> localChapter = chapterWrapper.localChapter;
            // Only a full list (is_incr not 1) goes through the comparison and file deletion
            // below.
            boolean isInc = meta.getIs_incr() == 1;
            if (!isInc) {
                // Adds a COVER entry with index 0 at the front, so the full list always starts
                // with it and the comparison treats it like any chapter.
                serverChapter.add(0, new KMChapter(bookId, bookType, "COVER", "", 0, "", 0));
                HashMap<String, KMChapter> local = wrapper(localChapter);
                HashMap<String, KMChapter> server = wrapper(serverChapter);
                // The comparison is made against the version of the book passed to doChapterCheck.
                if (chapterVersion == bookVersion) {//版本号一致按照Chapter_id比较
                    compareAndDeleteUseChapterId(local, server);
                } else {//版本号不一致按照md5比较
                    compareAndDeleteUseMd5(local, server);
                }
            }
            int baseSize = localChapter.size();
            int serverSize = serverChapter.size();
            // Trims a local list whose tail equals the server list. With 10 local and 4 server
            // chapters, local[6] is compared to server[0] and local[9] to server[3]. If both
            // match, local becomes local[0..5].
            if (baseSize > 0 && serverSize > 0) {//校验服务器列表和本地列表中的  首，偏移，结尾 的id，一致的情况下，说明是在本地列表在尾部添加章节。可获取到合并之后的列表
                if (baseSize > serverSize) {
                    String serverFirstChapterId = serverChapter.get(0).getChapterId();
                    String baseFirstChapterId = localChapter.get(baseSize - serverSize).getChapterId();
                    String serverLastChapterId = serverChapter.get(serverSize - 1).getChapterId();
                    String baseLastChapterId = localChapter.get(baseSize - 1).getChapterId();
                    if (TextUtil.isNotEmpty(baseLastChapterId) && baseLastChapterId.equals(serverLastChapterId) && TextUtil.isNotEmpty(baseFirstChapterId) && baseFirstChapterId.equals(serverFirstChapterId)) {
                        // subList is a view backed by the stored list, not a copy.
                        List<KMChapter> kmChapters = localChapter.subList(0, baseSize - serverSize);
                        localChapter = kmChapters;
                    }
                }
            }
            // The last server chapter becomes the reported last chapter id.
            return new ChapterResult(serverChapter, localChapter, bookId, bookType, serverChapter.get(serverChapter.size() - 1).getChapterId(), chapterVersion, isInc, cacheChapterNum, isOver, isBadBook,isVoiceBlack);
        }
    }
}
