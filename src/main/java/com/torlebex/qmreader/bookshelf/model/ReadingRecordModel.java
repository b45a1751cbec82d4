/*
 * Builds the reading-history and bookshelf lists for the UI as RxJava Observables. It draws on the
 * local book database through bookDBProvider and commonBookHelper, and on the account's server
 * history through ShelfHistoryModel. Bookshelf records from the server are matched against local
 * common-book ids to flag which entries are already on the shelf. Adding browse entries to the
 * shelf writes them locally and then queues a cloud add operation. Deletes either remove local
 * rows or queue a cloud delete operation, depending on the method. The constructor wires all three
 * collaborators, and the public methods need no particular call order.
 */
package com.torlebex.qmreader.bookshelf.model;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.torlebex.qmreader.ChapterVersionParser;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bookshelf.model.cloud.ShelfHistoryModel;
import com.torlebex.qmreader.bookshelf.model.entity.AccountBookshelfRecordResponse;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.reader.db.DBCommonBookHelper;
import com.torlebex.qmreader.reader.db.KMBookDBProvider;
import com.torlebex.qmreader.reader.db.ReaderDBHelper;
import com.torlebex.qmsdk.base.exception.KMBaseException;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.CommonBookRecord;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.core.options.Config;

import unnamed.BaseViewModel;
import unnamed.RecordConverter;

public class ReadingRecordModel extends BaseViewModel {
    /**
     * Source of the server history response; only getBookshelfRecordApi reads it.
     */
    private ShelfHistoryModel shelfHistoryModel;

    /**
     * Per-type store used for single-book lookups (KMBook or AudioBook) and for raw-id
     * browse-record deletes.
     */
    public KMBookDBProvider bookDBProvider;
    /**
     * Common-record store covering both book types; its ids and delete keys carry a type prefix.
     */
    public DBCommonBookHelper commonBookHelper;

    public ReadingRecordModel() {
        bookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        commonBookHelper = new DBCommonBookHelper();


        shelfHistoryModel = new ShelfHistoryModel();
    }

    public Observable<List<ReadingRecordEntity>> getBrowseCommonRecord() {
        // Converts each CommonBookRecord to a ReadingRecordEntity, keeping query order; a null or
        // empty query result gives an empty list rather than an error.
        return commonBookHelper.queryAllCommonRecords().map(new Function<List<CommonBookRecord>, List<ReadingRecordEntity>>() {
            @Override
            public List<ReadingRecordEntity> apply(List<CommonBookRecord> commonBookRecords) throws Exception {
                List<ReadingRecordEntity> books = new ArrayList<>();
                if (commonBookRecords != null && !commonBookRecords.isEmpty()) {
                    for (CommonBookRecord commonBook: commonBookRecords) {
                        books.add(RecordConverter.toReadingRecord(commonBook));
                    }
                }
                return books;
            }
        });
    }

    public Observable<List<ReadingRecordEntity>> getCommonBookshelfRecord() {
        Observable<AccountBookshelfRecordResponse> shelfApi = getBookshelfRecordApi();
        Observable<List<String>> shelfDB = commonBookHelper.queryAllCommonBookIds();

        // zip emits only when both sources have emitted, so an error from either (for example, the
        // not-logged-in error from the history model) fails the whole result. The local id list is
        // used only to set the in-bookshelf flag.
        Observable<List<ReadingRecordEntity>> commonShelfApi = Observable.zip(shelfApi, shelfDB, new BiFunction<AccountBookshelfRecordResponse, List<String>, List<ReadingRecordEntity>>() {
            @Override
            public List<ReadingRecordEntity> apply(AccountBookshelfRecordResponse accountBookshelfRecordResponse, List<String> strings) throws Exception {
                List<ReadingRecordEntity> books = new ArrayList<>();

                // A response with no data or no books yields an empty list, not an error.
                if (accountBookshelfRecordResponse.getData() != null && accountBookshelfRecordResponse.getData().books != null) {
                    List<AccountBookshelfRecordResponse.DATA.RecordBean> recordBeans = accountBookshelfRecordResponse.getData().books;
                    if (recordBeans != null && !recordBeans.isEmpty()) {
                        for (AccountBookshelfRecordResponse.DATA.RecordBean item : recordBeans) {

                            if("1".equals(item.getIs_voice())){ //组合数据云同步过来的是听书，不用返回出去

                            } else{


                                // book_status "0" gives isEnd 2; any other value, including null,
                                // gives 0.
                                int isEnd = "0".equals(item.book_status) ? 2 : 0;
                                // The entry falls back to the author when the latest read chapter
                                // name is empty. The in-shelf flag holds only when
                                // RecordConverter.buildKey(book_id, is_voice) matches a key in the
                                // local id list exactly.
                                books.add(new ReadingRecordEntity(item.book_id,
                                        item.book_title,
                                        item.author,
                                        item.book_type,
                                        item.latest_read_chapter_id,
                                        item.latest_read_chapter_name,
                                        TextUtil.replaceNullString(item.latest_chapter_id, "COVER"),
                                        item.image_link,
                                        ChapterVersionParser.parse(item.chapter_ver),
                                        isEnd,
                                        TextUtil.isEmpty(item.latest_read_chapter_name) ? item.author : item.latest_read_chapter_name,
                                        "加入书架时间：" + item.add_shelf_at,
                                        strings.contains(RecordConverter.buildKey(item.book_id, item.getIs_voice())),
                                        item.alias_title,
                                        item.paragraph_index,
                                        item.is_voice));
                            }
                        }
                    }
                }
                return books;
            }
        });

        return commonShelfApi;
    }

    /**
     * 加入书架段落评论小说需要加缓存
     *
     * @param browseRecords 浏览列表中要加入书架的书籍
     */
    public Observable<Boolean> addCommonBookToBookshelf(final List<ReadingRecordEntity> browseRecords) {
        // Filters the selection down to books not yet on the shelf and drops those with book
        // corner 2. It then either emits the remaining list once or fails with a KMBaseException
        // whose message explains why nothing was added. The list is emitted with onNext then
        // onComplete, so flatMap inserts it exactly once.
        Observable<Boolean> result = Observable.create(new ObservableOnSubscribe<List<CommonBook>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CommonBook>> e) throws Exception {
                List<ReadingRecordEntity> list = browseRecords;
                List<CommonBook> finalBookRecords = new ArrayList<>();
                if (list != null) {
                    // Walks from the last entry to the first, so the kept books come out reversed:
                    // [A, B, C] with B already shelved gives [C, A].
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ReadingRecordEntity recordEntity = list.get(i);
                        if (!recordEntity.inBookshelf) {
                            finalBookRecords.add(RecordConverter.toCommonBook(recordEntity));
                        }
                    }
                }

                if (!finalBookRecords.isEmpty()) {
                    List<CommonBook> commonBooks = new ArrayList<>();
                    for (CommonBook book : finalBookRecords) {
                        // Books with corner 2 are skipped entirely; the paragraph index is saved
                        // to Config under "paragraph_index", keyed by book id, only for kept KM
                        // books that have a non-empty index.
                        if (book.getBookCorner() != 2) {
                            commonBooks.add(book);
                            if (!TextUtils.isEmpty(book.getParagraphIndex()) && book.isKMBook()) {
                                Config.Instance().setValue("paragraph_index", book.getBookId(), book.getParagraphIndex());
                            }
                        }
                    }
                    if (!commonBooks.isEmpty()) {
                        e.onNext(commonBooks);
                        e.onComplete();
                    } else {
                        e.onError(new KMBaseException() {
                            @Override
                            public int exceptionId() {
                                return 0;
                            }

                            @Override
                            public String exceptionMessage() {
                                List<ReadingRecordEntity> list = browseRecords;
                                // A larger input than candidate list means at least one book was
                                // already shelved. For example, 3 selected, 2 not shelved and both
                                // with corner 2: 3 > 2, so the combined message is used.
                                if (list != null && list.size() > finalBookRecords.size()) {
                                    return "已经在书架，已下架书籍不能加入书架";
                                }
                                return "已下架书籍不能加入书架";
                            }
                        });
                    }
                } else {
                    // Reached when every selected book is already on the shelf, and also when the
                    // selection is null or empty.
                    e.onError(new KMBaseException() {
                        @Override
                        public int exceptionId() {
                            return 0;
                        }

                        @Override
                        public String exceptionMessage() {
                            return "已经在书架";
                        }
                    });
                }
            }
        }).flatMap(new Function<List<CommonBook>, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(List<CommonBook> commonBooks) throws Exception {
                // Runs only after a successful onNext; either error path skips the insert.
                return addCommonBookToBookshelfImpl(commonBooks);
            }
        });

        return result;
    }

    private Observable<Boolean> addCommonBookToBookshelfImpl(final List<CommonBook> commonBooks) {
        // An empty list short-circuits to false without touching the database.
        if (TextUtil.isEmpty(commonBooks)) {
            return Observable.just(false);
        }
        Observable<Boolean> result = commonBookHelper.insertCommonBooks(true, commonBooks)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        // The cloud add operation is queued only after the local insert reports
                        // true, so a failed insert leaves no cloud record.
                        if (!aBoolean) {
                            return Observable.just(false);
                        }
                        // Queues the add-shelf operation for cloud sync, tagged with the string
                        // that names this source.
                        CloudBookRecordHelper.getInstance().recordAddShelfOperations(commonBooks, "common reading history");
                        return Observable.just(true);
                    }
                });
        return result;
    }

    /**
     * 在数据库中查找公共的书籍信息，看是否在书架存在
     */
    public Observable<CommonBook> findCommonBookInShelf(ReadingRecordEntity entity) {
        // Audio entries are looked up as AudioBook, all others as KMBook, and the result is
        // wrapped in a CommonBook. In RxJava 2 a null returned from map is signalled as a
        // NullPointerException error, not as a value.
        if (entity.isAudioBook()) { //听书查询
            return bookDBProvider.queryAudioBook(entity.bookId).map(new Function<AudioBook, CommonBook>() {
                @Override
                public CommonBook apply(AudioBook audioBook) throws Exception {
                    if (audioBook != null) {
                        return new CommonBook(audioBook);
                    }
                    return null;
                }
            });

        }
        return bookDBProvider.queryBook(entity.bookId).map(new Function<KMBook, CommonBook>() {
            @Override
            public CommonBook apply(KMBook book) throws Exception {
                if (book != null) {
                    return new CommonBook(book, "0");
                }
                return null;
            }
        });
    }

    private String getDataString(long dateTime) {
        String strTime = "";
        if (dateTime > 0) {
            strTime = DateUtils.getRelativeTimeSpanString(dateTime, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS
                    , DateUtils.FORMAT_SHOW_YEAR).toString();
        }
        return strTime;
    }

    public Observable<Boolean> deleteBookshelfRecord(final List<ReadingRecordEntity> browseRecords){
        // An empty or null selection fails immediately with a "no books selected" error.
        if (browseRecords == null || browseRecords.isEmpty()) {
            return Observable.error(new KMBaseException() {
                @Override
                public int exceptionId() {
                    return 0;
                }

                @Override
                public String exceptionMessage() {
                    return "没有选中书籍";
                }
            });
        }
        final List<String> bookIds = new ArrayList<>();
        for (ReadingRecordEntity item : browseRecords) {
            // The key is isVoice, a dash, then bookId: isVoice "1" with bookId "123" gives
            // "1-123".
            String bookId = item.isVoice +"-"+item.bookId;
            bookIds.add(bookId);
        }
        // This runs when the method is called, not on subscription, so the delete is queued even
        // if the returned Observable is never subscribed.
        CloudBookRecordHelper.getInstance().recordDeleteHistoryOperation(bookIds);
        return Observable.just(true);
    }

    public Observable<Boolean> deleteBrowseRecord(final List<ReadingRecordEntity> browseRecords){
        if (browseRecords == null || browseRecords.isEmpty()) {
            return Observable.error(new KMBaseException() {
                @Override
                public int exceptionId() {
                    return 0;
                }

                @Override
                public String exceptionMessage() {
                    return "没有选中书籍";
                }
            });
        } else {
            List<String> bookIds = new ArrayList<>();
            for (ReadingRecordEntity item : browseRecords) {
                // Raw book ids are used here with no type prefix, unlike the common-record
                // deletes.
                bookIds.add(item.bookId);
            }

            return bookDBProvider.deleteBookRecords(bookIds);
        }
    }


    /**
     * 删除公共的浏览历史
     */
    public Observable<Boolean> deleteCommonBrowseRecord(final List<ReadingRecordEntity> browseRecords){
        if (browseRecords == null || browseRecords.isEmpty()) {
            return Observable.error(new KMBaseException() {
                @Override
                public int exceptionId() {
                    return 0;
                }

                @Override
                public String exceptionMessage() {
                    return "没有选中书籍";
                }
            });
        } else {
            // Keys use a fixed prefix chosen by isAudioBook: audio book 55 gives "2-55", any other
            // gives "0-55"; the isVoice field is not consulted.
            List<String> bookIds = new ArrayList<>();
            for (ReadingRecordEntity item : browseRecords) {
                String bookId;
                if(item.isAudioBook()){
                    bookId = "2-" + item.bookId;
                } else{
                    bookId = "0-" + item.bookId;
                }
                bookIds.add(bookId);
            }

            return commonBookHelper.deleteCommonBookRecordByIds(bookIds)
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                        }
                    });
        }
    }

    public Observable<AccountBookshelfRecordResponse> getBookshelfRecordApi() {
        // Delegates to the history model, which fails at once when no user is logged in.
        return this.shelfHistoryModel.getBookshelfRecordApi();
    }
}
