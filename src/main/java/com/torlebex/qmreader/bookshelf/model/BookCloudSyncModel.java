/*
 * Builds the RxJava streams behind the bookshelf cloud records: fetching a page of the account's
 * cloud shelf, which needs a login, and uploading local shelf entries. The converter methods
 * flatten KMBook, AudioBook, CommonBook and ReadingRecordEntity lists into BookShelfSyncBean
 * lists. The list-taking syncBookshelfRecord wraps such a list in a request body, posts it and
 * reduces the outcome to a Boolean. All network calls go through the one ReadingRecordApi proxy
 * made in the constructor.
 */
package com.torlebex.qmreader.bookshelf.model;

import com.torlebex.qmreader.bookshelf.model.entity.AccountBookshelfRecordResponse;
import com.torlebex.qmreader.bookshelf.model.entity.BookShelfSyncRequest;
import com.torlebex.qmreader.bookshelf.model.entity.BookShelfSyncResponse;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.bookshelf.model.net.ReadingRecordApi;
import com.torlebex.qmsdk.base.exception.KMBaseException;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;

import unnamed.AccountManager;
import unnamed.BaseModel;
import unnamed.CoinSwitchUtil;
import unnamed.BookConverter;
import unnamed.ApiResponseTransformer;
import unnamed.SyncRequestBody;

/**
 * 阅读记录接口数据
 */
public class BookCloudSyncModel extends BaseModel {
    /**
     * Created once in the constructor and shared by the four request methods below.
     */
    public ReadingRecordApi mReadingRecordApi;

    public BookCloudSyncModel() {
        this.mReadingRecordApi = mModelManager.m(ReadingRecordApi.class);
    }

    /**
     * 获取阅读记录接口数据
     */
    public Observable<AccountBookshelfRecordResponse> getBookshelfRecordApi(int page) {
        // When logged out no request is made; subscribers get a KMBaseException with id 3 and the
        // not-logged-in message instead.
        if (AccountManager.getInstance().isLogin()) {
            return mReadingRecordApi.getBookshelfRecord(page).compose(ApiResponseTransformer.h());
        } else {
            return Observable.error(new KMBaseException() {
                @Override
                public int exceptionId() {
                    return 3;
                }

                @Override
                public String exceptionMessage() {
                    return "没有登录";
                }
            });
        }

    }

    public Observable<AccountBookshelfRecordResponse> syncBookshelfRecord() {
        return mReadingRecordApi.syncBookshelfRecord();
    }

    public Observable<BookShelfSyncResponse> syncBookshelfRecord(@Body SyncRequestBody requestBody) {
        return mReadingRecordApi.syncBookshelfRecord(requestBody);
    }


    public Observable<Boolean> syncBookshelfRecord(List<BookShelfSyncRequest.BookShelfSyncBean> list, String simultaneous) {

        // An empty list, or CoinSwitchUtil.e() returning false, short-circuits to a single true
        // with no request; a null list throws NullPointerException from isEmpty.
        if (list.isEmpty() || !CoinSwitchUtil.e()) {
            return Observable.just(true);
        }
        // The simultaneous string goes into the request unchanged alongside the bean list.
        BookShelfSyncRequest request = new BookShelfSyncRequest(list, simultaneous);
        SyncRequestBody body = new SyncRequestBody();
        body.a(request);
        // subscribeOn moves the upload onto the io scheduler, so subscribing from the main thread
        // does not block on the network.
        return mReadingRecordApi.syncBookshelfRecord(body).subscribeOn(Schedulers.io())
                // 根据 BookShelfSyncResponse 是否为空返回 Boolean
                .map(new Function<BookShelfSyncResponse, Boolean>() {
                    @Override
                    public Boolean apply(BookShelfSyncResponse BookShelfSyncResponse) throws Exception {
                        return BookShelfSyncResponse != null;
                    }
                })
                // 接口返回异常时，处理为 true
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends Boolean>>() {
                    @Override
                    public ObservableSource<? extends Boolean> apply(Throwable throwable) throws Exception {
                        // Because every failure becomes true, subscribers of this stream never
                        // receive onError.
                        return Observable.just(true);
                    }
                });
    }


    public List<BookShelfSyncRequest.BookShelfSyncBean> convertBooksToSyncBeans(List<KMBook> kmBookList) {
        List<BookShelfSyncRequest.BookShelfSyncBean> list = new ArrayList<>();
        // A null list throws NullPointerException here; books whose type is "1" are skipped, so
        // three books typed "0", "1", "0" yield two beans.
        for (KMBook book : kmBookList) {
            if (!"1".equals(book.getBookType())) {
                // Numeric add type and version become strings by concatenation, e.g. version 5
                // becomes "5"; a chapter id of "COVER" is sent as an empty string, others pass
                // through; the last argument is "0" for every such book.
                BookShelfSyncRequest.BookShelfSyncBean bean = new BookShelfSyncRequest.BookShelfSyncBean(
                        book.getBookId(),
                        book.getBookAddType() + "",
                        book.getBookAuthor(),
                        book.getBookName(),
                        book.getBookType(),
                        book.getBookImageLink(),
                        book.getBookVersion() + "",
                        book.getBookLastChapterId(),
                        ("COVER".equals(book.getBookChapterId()) ? "" : book.getBookChapterId()),
                        book.getBookChapterName(), book.getAliasTitle(),
                        book.getParagraphIndex(),
                        book.getBookGroupName(),
                        0 + ""
                );
                list.add(bean);
            }
        }
        return list;
    }

    public List<BookShelfSyncRequest.BookShelfSyncBean> convertAudioBooksToSyncBeans(List<AudioBook> audioBookList) {

        List<BookShelfSyncRequest.BookShelfSyncBean> list = new ArrayList<>();
        for (AudioBook book : audioBookList) {
            // Every audio book is kept: company fills the author slot, book type is fixed to "0",
            // add type, alias title and paragraph index are empty, and the last argument is "2"
            // rather than the "0" used for KMBook entries.
            BookShelfSyncRequest.BookShelfSyncBean bean = new BookShelfSyncRequest.BookShelfSyncBean(
                    book.getAlbumId(),
                    "",
                    book.getAlbumCompany(),
                    book.getAlbumTitle(),
                    "0",
                    book.getAlbumImageUrl(),
                    book.getAlbumVersion() + "",
                    book.getLatestChapterId(),
                    book.getAlbumChapterId(),
                    book.getAlbumChapterName(),
                    "",
                    "",
                    book.getAlbumGroupName(),
                    2 + ""
            );
            list.add(bean);
        }
        return list;
    }

    public List<BookShelfSyncRequest.BookShelfSyncBean> convertCommonBooksToSyncBeans(List<CommonBook> list) {
        List<BookShelfSyncRequest.BookShelfSyncBean> result = new ArrayList<>();
        // BookConverter splits the mixed list into audio and text books; the result lists all
        // audio entries first and then the text ones, whatever the input order.
        List<AudioBook> audioBooks = BookConverter.toAudioBooks(list);
        List<KMBook> commonBooks = BookConverter.toKMBooks(list);
        for (AudioBook book : audioBooks) {
            // Same field mapping as convertAudioBooksToSyncBeans.
            BookShelfSyncRequest.BookShelfSyncBean bean = new BookShelfSyncRequest.BookShelfSyncBean(
                    book.getAlbumId(),
                    "",
                    book.getAlbumCompany(),
                    book.getAlbumTitle(),
                    "0",
                    book.getAlbumImageUrl(),
                    book.getAlbumVersion() + "",// bookVersion
                    book.getLatestChapterId(),
                    book.getAlbumChapterId(),
                    book.getAlbumChapterName(),
                    "",
                    "",
                    book.getAlbumGroupName(),
                    "2"
            );
            result.add(bean);
        }

        for (KMBook book : commonBooks) {
            // Same filter and mapping as convertBooksToSyncBeans: type "1" is skipped and a
            // "COVER" chapter id is sent as empty.
            if (!"1".equals(book.getBookType())) {
                BookShelfSyncRequest.BookShelfSyncBean bean = new BookShelfSyncRequest.BookShelfSyncBean(
                        book.getBookId(),
                        book.getBookAddType() + "",
                        book.getBookAuthor(),
                        book.getBookName(),
                        book.getBookType(),
                        book.getBookImageLink(),
                        book.getBookVersion() + "",
                        book.getBookLastChapterId(),
                        ("COVER".equals(book.getBookChapterId()) ? "" : book.getBookChapterId()),
                        book.getBookChapterName(),
                        book.getAliasTitle(),
                        book.getParagraphIndex(),
                        book.getBookGroupName(),
                        0 + ""
                );
                result.add(bean);
            }
        }
        return result;
    }

    public List<BookShelfSyncRequest.BookShelfSyncBean> convertRecordsToSyncBeans(List<ReadingRecordEntity> recordEntityList) {
        List<BookShelfSyncRequest.BookShelfSyncBean> bookList = new ArrayList<>();
        // A null input yields an empty list rather than an exception.
        if (recordEntityList != null) {
            for (ReadingRecordEntity recordEntity : recordEntityList) {
                // Uses the shorter constructor without paragraph index and group name; add type is
                // fixed to "1" and the last argument to "0" for every record.
                BookShelfSyncRequest.BookShelfSyncBean bean = new BookShelfSyncRequest.BookShelfSyncBean(recordEntity.bookId,
                        "1",
                        recordEntity.author,
                        recordEntity.title,
                        recordEntity.type,
                        recordEntity.imageUrl,
                        recordEntity.version + "",
                        recordEntity.latest_chapter_id,
                        recordEntity.latest_read_chapter_id,
                        recordEntity.latest_read_chapter_name,
                        recordEntity.alias_title,
                        "0");
                bookList.add(bean);
            }
        }
        return bookList;

    }

    public List<BookShelfSyncRequest.BookShelfSyncBean> convertCommonRecordsToSyncBeans(List<ReadingRecordEntity> recordEntityList) {
        List<BookShelfSyncRequest.BookShelfSyncBean> bookList = new ArrayList<>();
        if (recordEntityList != null) {
            for (ReadingRecordEntity recordEntity : recordEntityList) {
                // Differs from convertRecordsToSyncBeans only in the last argument: "2" when the
                // record reports isAudioBook(), otherwise "0", matching the audio and text
                // converters above.
                BookShelfSyncRequest.BookShelfSyncBean bean = new BookShelfSyncRequest.BookShelfSyncBean(recordEntity.bookId,
                        "1",
                        recordEntity.author,
                        recordEntity.title,
                        recordEntity.type,
                        recordEntity.imageUrl,
                        recordEntity.version + "",
                        recordEntity.latest_chapter_id,
                        recordEntity.latest_read_chapter_id,
                        recordEntity.latest_read_chapter_name,
                        recordEntity.alias_title,
                        recordEntity.isAudioBook() ? "2" : "0");
                bookList.add(bean);
            }
        }
        return bookList;
    }

}
