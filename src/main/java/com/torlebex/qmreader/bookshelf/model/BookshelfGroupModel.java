/*
 * Keeps bookshelf groups and corner markers in step with the server and the local database. The
 * group methods mostly hand off to the inherited book database provider and common-book helper,
 * returning RxJava observables that emit a success flag. updateGroupCorners throttles
 * getUpdateBooks through the shared lastOperate time. getUpdateBooks posts online shelf books to
 * BookShelfApi in batches, rewrites each matched book's finished flag, cloud chapter id and corner
 * value, saves the changed books, and passes server entries that carry a download URL to
 * downloadBooks. downloadBooks registers a listener with BookDownloadManager, then starts the
 * downloads and records each completed one in the database.
 */
package com.torlebex.qmreader.bookshelf.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.torlebex.qmreader.EReader;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.entity.UpdateBookEntity;
import com.torlebex.qmreader.bookshelf.model.entity.UpdateBookEntityDebug;
import com.torlebex.qmreader.bookshelf.model.net.BookShelfApi;
import com.torlebex.qmreader.bookshelf.model.response.BookUpdateResponse;
import com.torlebex.qmreader.reader.db.DBCommonBookHelper;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppContextHolder;
import unnamed.BookConverter;
import unnamed.BookDownloadManager;
import unnamed.DownloadListener;
import unnamed.DownloadRequest;
import unnamed.ErrorHandlingSubscriber;
import unnamed.EventTracker;
import unnamed.FormRequestBody;
import unnamed.GsonProvider2;
import unnamed.StoragePathUtil;

/**
 * kmBookDBProvider, commonBookHelper and mModelManager are used here without being declared, so
 * they come from BookSyncModel.
 */
public class BookshelfGroupModel extends BookSyncModel {
    /**
     * Created from mModelManager in the constructor; getUpdateBooks sends one request per batch
     * through it.
     */
    public BookShelfApi bookShelfApi;
    /**
     * 书架更新角标请求间隔时间
     */
    public int cornerInterval = AppContextHolder.isDebug()
            ? 1 * 60 * 1000
            : 10 * 60 * 1000;
    /**
     * Time of the last corner refresh that emitted true. It starts at 0 and is compared against
     * cornerInterval, which is 60,000 (1 * 60 * 1000) in debug builds and 600,000 otherwise, in
     * the units of EReader.getCurrentTime.
     */
    private long lastOperate;

    /**
     * commonBookHelper is created only when the superclass has not already set one, so an existing
     * instance is kept.
     */
    public BookshelfGroupModel() {
        kmBookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        if (commonBookHelper == null) {
            commonBookHelper = new DBCommonBookHelper();
        }
        bookShelfApi = mModelManager.create(BookShelfApi.class);
    }

    /**
     * Passes the provider's stream straight through, with no filtering or scheduler applied here.
     */
    public Observable<List<String>> queryAllBookIds() {
        return kmBookDBProvider.queryAllBookIds();
    }

    /**
     * 查询分组下所有的有声的和阅读的
     */
    public Observable<List<CommonBook>> queryGroupCommonBooks(long groupId) {
        return commonBookHelper.queryGroupCommonBooks(groupId);
    }

    public Observable<List<KMBookGroup>> queryAllGroupBooks() {
        return kmBookDBProvider.queryAllGroups();
    }

    /**
     * 查询分组下的书籍
     */
    public Observable<List<KMBook>> queryGroupBooks(long groupId) {
        return kmBookDBProvider.queryGroupBooks(groupId);
    }

    /**
     * Throttled entry point to getUpdateBooks. An empty list, or a call within cornerInterval of
     * the last successful refresh, emits a single false without touching the network.
     */
    public Observable<Boolean> updateGroupCorners(List<CommonBook> commonBooks) {
        if (TextUtil.isEmpty(commonBooks)) {
            return Observable.just(false);
        }
        // Example: with an interval of 600,000, a call 300,000 after lastOperate falls through to
        // the false below, and a call 700,000 after it runs the refresh.
        if (EReader.getCurrentTime() - lastOperate > cornerInterval) {
            return getUpdateBooks(commonBooks)
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isUpdateSuccess) throws Exception {
                            // getUpdateBooks can emit once per batch, so any true emission moves
                            // lastOperate forward.
                            if (isUpdateSuccess) {
                                //修改成功的时间
                                lastOperate = EReader.getCurrentTime();
                            }
                        }
                    });

        }
        return Observable.just(false);
    }

    /**
     * 获取更新书籍
     */
    public Observable<Boolean> getUpdateBooks(final List<CommonBook> commonBooks) {
        // Emits one Boolean per batch request. Empty input short-circuits to a single false.
        if (TextUtil.isEmpty(commonBooks)) {
            return Observable.just(false);
        }
        // The filter drops local books, buffer groups the rest by
        // BookshelfModel.MAX_CORNER_REQUEST_UPDATE_NUM, and take(2) keeps at most two batches, so
        // books beyond twice that size are not checked in this call. Example: if the batch size
        // were 50 and 120 online books were passed, books 1–50 and 51–100 are sent and the last 20
        // are skipped.
        return Observable.fromIterable(commonBooks)
                //去掉本地书
                .filter(new Predicate<CommonBook>() {
                    @Override
                    public boolean test(CommonBook commonBook) throws Exception {
                        return !commonBook.isLocalBook();
                    }
                })
                //分批处理
                .buffer(BookshelfModel.MAX_CORNER_REQUEST_UPDATE_NUM)
                //最多请求两批
                .take(2)
                .map(new Function<List<CommonBook>, FormRequestBody>() {

                    @Override
                    public FormRequestBody apply(List<CommonBook> kmBooks) throws Exception {
                        // Debug builds send the debug entity, which adds the name, last chapter id
                        // and total chapter count to the id and voice flag. Book ids pass through
                        // TextUtil.replaceNullString first.
                        List<UpdateBookEntity> kmBooksEntities = new ArrayList<>();
                        for (int i = 0; i < kmBooks.size(); i++) {
                            CommonBook commonBook = kmBooks.get(i);
                            //循环列表 如果别非本地书
                            if (!commonBook.isLocalBook()) {
                                //在线书籍
                                kmBooksEntities.add(!AppContextHolder.isDebug() ? new UpdateBookEntity(TextUtil.replaceNullString(commonBook.getBookId()), commonBook.getIsVoice()) :
                                        new UpdateBookEntityDebug(TextUtil.replaceNullString(commonBook.getBookId()),
                                                commonBook.getIsVoice(),
                                                commonBook.getBookName(),
                                                commonBook.getBookLastChapterId(),
                                                String.valueOf(commonBook.getTotalChapterNum())));

                            }
                        }
                        // The whole batch is serialized as JSON under the single form field
                        // "book", and the same JSON is logged at debug level.
                        Gson gson = GsonProvider2.getInstance().getGson();
                        FormRequestBody requestBody = new FormRequestBody();
                        requestBody.put("book", !(gson instanceof Gson) ? gson.toJson(kmBooksEntities) : NBSGsonInstrumentation.toJson(gson, kmBooksEntities));
                        LogCat.d("tester-->preLoad request body: "
                                + (!(gson instanceof Gson) ? gson.toJson(kmBooksEntities) : NBSGsonInstrumentation.toJson(gson, kmBooksEntities)));
                        return requestBody;
                    }
                })
                .flatMap(new Function<FormRequestBody, ObservableSource<BookUpdateResponse>>() {
                    // flatMap subscribes to each batch request as it arrives rather than waiting
                    // for the previous request to finish.
                    @Override
                    public ObservableSource<BookUpdateResponse> apply(FormRequestBody formRequestBody) throws Exception {
                        //批量网络请求
                        return bookShelfApi.getUpdateBooks(formRequestBody);
                    }
                })
                .map(new Function<BookUpdateResponse, List<BookUpdateResponse.DataBean.BooksBean>>() {
                    @Override
                    public List<BookUpdateResponse.DataBean.BooksBean> apply(BookUpdateResponse bookUpdateResponse) throws Exception {
                        // A missing response or data block becomes an empty list, which the next
                        // step treats as success.
                        if (bookUpdateResponse != null && bookUpdateResponse.getData() != null) {
                            return bookUpdateResponse.getData().getBooks();
                        }
                        return new ArrayList<>();
                    }
                })
                .flatMap(new Function<List<BookUpdateResponse.DataBean.BooksBean>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final List<BookUpdateResponse.DataBean.BooksBean> bookNewsInsertEntities) throws Exception {
                        // An empty list counts as success because nothing on the shelf needs
                        // changing.
                        if (bookNewsInsertEntities.size() <= 0) {
                            return Observable.just(true);
                        }
                        // books collects the server entries that have a download URL, for
                        // downloadBooks. booksBeans collects shelf books whose fields changed; as
                        // a set, it holds each book instance once even when several rules below
                        // mark it.
                        final List<BookUpdateResponse.DataBean.BooksBean> books = new ArrayList<>();
                        // 需要更新的书架书籍
                        final HashSet<CommonBook> booksBeans = new HashSet<>();
                        for (BookUpdateResponse.DataBean.BooksBean bookNewsInsertEntity : bookNewsInsertEntities) {
                            //循环有新数据的书籍
                            if (TextUtil.isNotEmpty(bookNewsInsertEntity.getDownload_url())) {
                                books.add(bookNewsInsertEntity);
                            }
                            //角标
                            for (CommonBook commonBook : commonBooks) {
                                //通过同一本书进行处理
                                if (commonBook.getBookId().equals(bookNewsInsertEntity.getId())
                                        && commonBook.getIsVoice().equals(bookNewsInsertEntity.getIs_voice())) {
                                    /*是否完结*/
                                    if (commonBook.getBookOverType() != bookNewsInsertEntity.getIsOver()) {
                                        // A shelf book matches only when both the book id and the
                                        // voice flag agree, so a text book and an audio book with
                                        // the same id are handled separately. A changed finished
                                        // flag is copied over and the book is queued for saving.
                                        commonBook.setBookOverType(bookNewsInsertEntity.getIsOver());
                                        booksBeans.add(commonBook);
                                    }
                                    if (commonBook.isKMBook() && commonBook.getKmBook() != null) {
                                        /*更新云端最新章节ID*/
                                        String kmBookCloudId = TextUtil.replaceNullString(commonBook.getKmBook().getCloudLatestChapterId());
                                        String serverCloudId = bookNewsInsertEntity.getLatest_chapter_id();
                                        if (!kmBookCloudId.equals(serverCloudId)) {
                                            commonBook.setCloudLatestChapterId(bookNewsInsertEntity.getLatest_chapter_id());
                                            booksBeans.add(commonBook);
                                        }
                                    }
                                    // Corner 2 is the value the code's own comments tie to status
                                    // "3" (taken off shelf). Status "1" clears a corner 2 back to
                                    // 0, and status "3" sets corner 2 when it is absent.
                                    if ("1".equals(bookNewsInsertEntity.getStatus()) && commonBook.getBookCorner() == 2) {
                                        commonBook.setBookCorner(0);
                                        booksBeans.add(commonBook);
                                    } else if ("3".equals(bookNewsInsertEntity.getStatus()) && commonBook.getBookCorner() != 2) {
                                        //    书籍有时会变成下架状态  这里需要处理一下
                                        commonBook.setBookCorner(2);
                                        booksBeans.add(commonBook);
                                    }
                                    // A book counts as current when the server's latest chapter id
                                    // equals the local last chapter id, when the local chapter
                                    // count is at least the server's, or when the status is "3".
                                    // Otherwise it gets corner 1, unless its corner is 3. Example:
                                    // with 10 local chapters, 12 on the server, different ids,
                                    // status "1" and corner 0, the corner becomes 1. With 12 local
                                    // chapters instead, a corner of 1 is reset to 0.
                                    if (bookNewsInsertEntity.getLatest_chapter_id().equals(commonBook.getBookLastChapterId())
                                            || (commonBook.getTotalChapterNum() >= bookNewsInsertEntity.getChapterNum())
                                            || bookNewsInsertEntity.getStatus().equals("3")) {
                                        //已是最新章节
                                        if (commonBook.getBookCorner() == 1 && !bookNewsInsertEntity.getStatus().equals("3")) {
                                            //角标有问题 需要处理
                                            commonBook.setBookCorner(0);
                                            booksBeans.add(commonBook);
                                        }
                                    } else {
                                        //有新章节，标记为更新
                                        if (commonBook.getBookCorner() != 3) {
                                            commonBook.setBookCorner(1);
                                            booksBeans.add(commonBook);
                                        }
                                    }
                                    // Status "3" books are set to corner 2 again here, because the
                                    // branch above skips them. Their download folder under the
                                    // book directory, named by book id, is also deleted.
                                    if (bookNewsInsertEntity.getStatus().equals("3")) {
                                        //    书籍有时会变成下架状态  这里需要处理一下
                                        commonBook.setBookCorner(2);
                                        booksBeans.add(commonBook);
                                        // 下架状态需要删除目录
                                        File downloadFolder = new File(StoragePathUtil.getBookDir(AppContextHolder.getContext()), commonBook.getBookId());
                                        if (downloadFolder.exists() && downloadFolder.isDirectory()) {
                                            FileUtil.deleteDirectoryAll(downloadFolder.getPath());
                                        }
                                    }
                                    // Stops at the first matching shelf book, so a second entry in
                                    // commonBooks with the same id and voice flag is not updated.
                                    break;
                                }
                            }
                        }
                        // 遍历书籍更新数据库
                        for (CommonBook commonBook : booksBeans) {
                            // 有声书
                            if (commonBook.isAudioBook()) {
                                // Each changed book also gets a per-book write. Audio books update
                                // their corner type, and text books update their record corner
                                // along with their book type. These subscriptions are not joined
                                // to the returned stream, and their errors are only logged.
                                kmBookDBProvider.updateCornerType(commonBook.getBookId(), commonBook.getBookCorner()).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        LogCat.e("update AudioBook History error :" + throwable.getMessage());
                                    }
                                });
                            } else if (commonBook.isKMBook()) {
                                //数据库更新记录信息
                                kmBookDBProvider.updateBookRecordCorner(commonBook.getBookId(), commonBook.getBookType(), commonBook.getBookCorner())
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                LogCat.e("update Book History error :" + throwable.getMessage());
                                            }
                                        });
                            }
                        }

                        try {
                            // Download errors are caught and logged so they cannot stop the corner
                            // results from being saved and emitted.
                            downloadBooks(commonBooks, books);
                        } catch (Exception e) {
                            LogCat.e(e.getMessage());
                        }
                        // Batch-saves both converted lists of changed books and emits true when
                        // either save reports success.
                        return Observable.zip(kmBookDBProvider.updateBooksCorner(BookConverter.toKMBooks(new ArrayList<>(booksBeans))),
                                kmBookDBProvider.updateAudioBooksCorner(BookConverter.toAudioBooks(new ArrayList<>(booksBeans))),
                                new BiFunction<Boolean, Boolean, Boolean>() {
                                    @Override
                                    public Boolean apply(Boolean kmBookSuccess, Boolean audioBookSuccess) throws Exception {
                                        LogCat.d("tester-->更新角标插入数据成功");
                                        return kmBookSuccess || audioBookSuccess;
                                    }
                                });
                    }
                });

    }

    /**
     * 分组相关
     */


    public Observable<Boolean> moveBooksToGroup(final List<String> bookIDs, KMBookGroup group, final boolean isCreateGroup) {
        // Null or empty id lists emit false. With isCreateGroup, the group is first inserted on
        // the io scheduler, and the group_id returned by the insert is used instead of the one on
        // the argument. Without it, the argument's group_id is used directly, so group must be
        // non-null.
        if (bookIDs != null && bookIDs.size() > 0) {
            if (isCreateGroup) {
                //创建新组在移动书籍到这个组中
                return kmBookDBProvider.insertBookGroup(group)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<KMBookGroup, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> apply(KMBookGroup groupBean) throws Exception {
                                //判断当前bookgroup是否生成
                                if (groupBean != null) {
                                    //向组中添加bookIds集合
                                    return kmBookDBProvider.updateBookGroupId(bookIDs, groupBean.group_id);
                                } else {
                                    // A null insert result leaves no group to move the books into,
                                    // so the move is skipped.
                                    return Observable.just(false);
                                }
                            }
                        });
            } else {
                //向组中添加bookIds集合
                return kmBookDBProvider.updateBookGroupId(bookIDs, group.group_id);
            }
        }
        return Observable.just(false);
    }

    /**
     * Deletes the books and audio books with those id keys from the shelf; false when none of the
     * keys is found.
     */
    public Observable<Boolean> deleteCommonBooks(List<String> bookIdKeys) {
        if (TextUtil.isEmpty(bookIdKeys)) {
            return Observable.just(false);
        }
        // Looks the keys up first and deletes only the books it finds, so unknown keys are ignored
        // as long as at least one key matches.
        return commonBookHelper.queryCommonBooks(bookIdKeys)
                .flatMap(new Function<List<CommonBook>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<CommonBook> commonBooks) throws Exception {
                        if (TextUtil.isEmpty(commonBooks)) {
                            return Observable.just(false);
                        }
                        return commonBookHelper.deleteCommonBooks(commonBooks);
                    }
                });
    }

    public Observable<Boolean> deleteCommonBookFromGroup(List<String> bookIDs) {
        // Null or empty id lists emit false without calling the helper.
        if (bookIDs != null && bookIDs.size() > 0) {
            return commonBookHelper.deleteCommonBookFromGroup(bookIDs);
        }
        return Observable.just(false);
    }

    /**
     * Instead of deleting the books, this moves them to group id 0, which the code's comment names
     * the home page.
     */
    public Observable<Boolean> doDeleteBookGroup(final List<String> bookIDs) {
        if (bookIDs != null && bookIDs.size() > 0) {
            //分组下的全部移动到主页
            return kmBookDBProvider.updateBookGroupId(bookIDs, 0L);
        } else {
            return Observable.just(false);
        }
    }

    /**
     * Runs the delete on the io scheduler. The flatMap re-emits the provider's Boolean unchanged.
     */
    public Observable<Boolean> doDeleteGroup(final long groupId) {
        return kmBookDBProvider.deleteGroup(groupId).subscribeOn(Schedulers.io())
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean books) throws Exception {
                        return Observable.just(books);
                    }
                });
    }

    public Observable<Boolean> modifyGroupName(KMBookGroup group) {
        // Same pattern as doDeleteGroup: the rename runs on the io scheduler and its Boolean
        // passes through unchanged.
        return kmBookDBProvider.updateGroupName(group).subscribeOn(Schedulers.io())
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean books) throws Exception {
                        return Observable.just(books);
                    }
                });
    }

    /**
     * 获取书籍
     */
    public Observable<KMBook> getBookById(String bookId) {
        // An empty id yields an observable that completes with no item, so subscribers get no
        // onNext rather than a null book.
        if (TextUtil.isEmpty(bookId)) {
            return Observable.empty();
        }
        return kmBookDBProvider.queryBook(bookId);
    }

    /**
     * 获取有声书
     */
    public Observable<AudioBook> getAudioBookById(String albumId) {
        // As with getBookById, an empty album id completes without emitting.
        if (TextUtil.isEmpty(albumId)) {
            return Observable.empty();
        }

        return kmBookDBProvider.queryAudioBook(albumId);
    }




    /**
     * 下载更新书籍，请求书籍更新地址
     */
    public void downloadBooks(List<CommonBook> commonBooks, List<BookUpdateResponse.DataBean.BooksBean> booksBeans) {

        // Returns early when there are no shelf books or no server entries to match.
        if (commonBooks == null || TextUtil.isEmpty(booksBeans)) {
            return;
        }

        List<KMBook> books = BookConverter.toKMBooks(commonBooks);

        // 预加载书籍
        List<DownloadRequest> preLoadBooks = new ArrayList<>();
        final List<String> preLoadBookIds = new ArrayList<>();

        // Only books whose download state is outside 1–4 become download candidates, and null
        // entries from the conversion are skipped. preLoadBooks and preLoadBookIds are filled in
        // step, so an id's index in one list locates its request in the other.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i) == null) {
                continue;
            }

            if (books.get(i).getBookDownloadState() == 1
                    || books.get(i).getBookDownloadState() == 2
                    || books.get(i).getBookDownloadState() == 3
                    || books.get(i).getBookDownloadState() == 4) {
                continue;
            }
            preLoadBooks.add(new DownloadRequest(books.get(i).getBookId(), books.get(i).getBookType(), books.get(i).getBookDownloadState()));
            preLoadBookIds.add(books.get(i).getBookId());
        }

        //去掉已下载的
        final List<BookUpdateResponse.DataBean.BooksBean> downloadBooks = new ArrayList<>();
        final List<DownloadRequest> downloadRequests = new ArrayList<>();

        if (preLoadBooks.size() > 0) {
            // Keeps server entries whose id is a candidate. Matching is by id alone, without the
            // voice flag, and indexOf picks the first candidate with that id.
            for (BookUpdateResponse.DataBean.BooksBean booksBean : booksBeans) {
                if (preLoadBookIds.contains(booksBean.getId())) {
                    downloadBooks.add(booksBean);
                    downloadRequests.add(preLoadBooks.get(preLoadBookIds.indexOf(booksBean.getId())));
                }
            }
        }

        int preLoadSize = downloadBooks.size();

        if (preLoadSize <= 0) {
            return;
        }

        // Keyed by download URL, so two entries with the same URL keep only the last request. The
        // map is shared with the listener below, which removes entries as tasks end; a concurrent
        // map keeps those removals and the match lookups consistent across callback threads.
        final Map<String, DownloadRequest> uriMapBookId = new ConcurrentHashMap<>(10);

        for (int i = 0; i < preLoadSize; i++) {
            BookUpdateResponse.DataBean.BooksBean updateBooks = downloadBooks.get(i);
            DownloadRequest request = downloadRequests.get(i);

            // Entries missing a URL or an id are left out of the download, and each kept entry
            // logs a request event.
            if (!TextUtils.isEmpty(updateBooks.getDownload_url()) && !TextUtils.isEmpty(updateBooks.getId())) {
                uriMapBookId.put(updateBooks.getDownload_url(), request);
                EventTracker.onEvent("shelf_bookdown_zhangyue_request");
            }
        }

        BookDownloadManager downloadManager = BookDownloadManager.getInstance();
        // The listener is added before download is called, so no callback for these URIs is
        // missed. It reacts only to URIs still in the map and removes itself once the map is
        // empty.
        downloadManager.addListener(new DownloadListener<BookDownloadManager.DownloadResult>() {

            @Override
            public boolean match(String uri) {
                return uriMapBookId.containsKey(uri);
            }

            @Override
            public void onTaskSuccess(BookDownloadManager.DownloadResult dataSource) {
                if (dataSource != null) {

                    BookDownloadManager.DownloadInfo info = dataSource.info;
                    // Only a complete download removes its entry and sets the book's download
                    // state to 2 in the database. A success callback with incomplete info leaves
                    // both the entry and the listener in place.
                    if (info != null && info.isComplete()) {

                        DownloadRequest result = uriMapBookId.remove(dataSource.uri);
                        if (uriMapBookId.isEmpty()) {
                            downloadManager.removeListener(this);
                        }

                        if (result != null) {
                            kmBookDBProvider.updateBookDownloadState(result.getBookId(), result.getBookType(), 2)
                                    .subscribe(new ErrorHandlingSubscriber<Boolean>() {
                                        @Override
                                        public void doOnNext(Boolean success) {
                                            EventTracker.onEvent("shelf_bookdown_zhangyue_succeed");
                                        }
                                    });
                        }
                    }
                }
            }

            @Override
            public void onTaskFail(BookDownloadManager.DownloadResult dataSource, int reason) {
                EventTracker.onEvent("shelf_bookdown_zhangyue_fail");
                // A failed URI is dropped from the map with no database change. The book keeps its
                // old download state, so a later refresh can offer it again.
                uriMapBookId.remove(dataSource.uri);
                if (uriMapBookId.isEmpty()) {
                    downloadManager.removeListener(this);
                }
            }
        });

        // Starts every remaining URL in one call. The listener above tracks progress through the
        // same map.
        downloadManager.download(uriMapBookId);
    }


}
