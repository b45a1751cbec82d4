/*
 * Presents reading books (KMBook) and audio books (AudioBook) as one kind of shelf item,
 * CommonBook, on top of a single IKMBookDBProvider. Methods that take keys or books split them by
 * kind with BookKeyUtil and start one provider Observable per non-empty kind. An empty kind gets a
 * neutral Observable.just value instead, and Observable.zip joins the two sides. Boolean results
 * are combined with AND, so one failing side fails the call. List results are wrapped as
 * CommonBook or CommonBookRecord, sorted by their natural order and reversed. Keys built here tag
 * audio books with "2" and reading books with "0".
 */
package com.torlebex.qmreader.reader.db;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.CommonBookRecord;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BookKeyUtil;

/***
 * 书籍操作和听书之间的数据库通讯
 */
public class DBCommonBookHelper {

    /**
     * The one provider for both book kinds, taken from the ReaderDBHelper singleton when the
     * helper is built. Every query and update here goes through it.
     */
    private IKMBookDBProvider kmBookDBProvider;
    /**
     * Used only to call addBookToShelf when an insert is asked to sync with the server.
     */
    private AppendDbRepository mAppendDbRepository;

    public DBCommonBookHelper() {
        kmBookDBProvider = ReaderDBHelper.getInstance().getKMBookDBProvider();
        this.mAppendDbRepository = new AppendDbRepository();
    }

    /**
     * 根据本地 bookKey，将CommonBook移出分组（分组id置为0）
     */
    public Observable<Boolean> deleteCommonBookFromGroup(List<String> commonBookKeys) {
        // A null or empty key list is treated as nothing to ungroup and reports true.
        if (TextUtil.isNotEmpty(commonBookKeys)) {
            List<String> audioKeys = BookKeyUtil.filterAudioBookIds(commonBookKeys, false);
            List<String> bookKeys = BookKeyUtil.filterKmBookIds(commonBookKeys, false);
            // Group id 0 is the value written to remove a book from its group. A kind with no keys
            // contributes a fixed true, so the AND depends only on the kinds actually present. If
            // either update emits an error, zip passes that error on instead of a result.
            return Observable.zip(TextUtil.isNotEmpty(audioKeys) ? kmBookDBProvider.updateAudioBookGroupId(audioKeys, 0) : Observable.just(true), TextUtil.isNotEmpty(bookKeys) ? kmBookDBProvider.updateBookGroupId(bookKeys, 0) : Observable.just(true), new BiFunction<Boolean, Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                    return aBoolean && aBoolean2;
                }
            });
        } else {
            return Observable.just(true);
        }
    }

    /**
     * 根据 BookKey删除书籍阅读记录
     */
    public Observable<Boolean> deleteCommonBookRecordByIds(List<String> bookKeys) {
        // Unlike the group helpers, an empty key list reports false here.
        if (TextUtil.isEmpty(bookKeys)) {
            return Observable.just(false);
        }
        List<String> audioBookIds = BookKeyUtil.filterAudioBookIds(bookKeys, false);
        List<String> kmBookIds = BookKeyUtil.filterKmBookIds(bookKeys, false);
        // Audio keys clear listening histories and reading keys clear reading records. The zipped
        // AND is false if either deletion reports false.
        return Observable.zip(TextUtil.isNotEmpty(audioBookIds) ? kmBookDBProvider.deleteAudioHistories(audioBookIds) : Observable.just(true), TextUtil.isNotEmpty(kmBookIds) ? kmBookDBProvider.deleteBookRecords(kmBookIds) : Observable.just(true), new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                return aBoolean && aBoolean2;
            }
        });
    }


    /**
     * 删除书架书籍
     */
    public Observable<Boolean> deleteCommonBooks(List<CommonBook> commonBooks) {
        if (TextUtil.isEmpty(commonBooks)) {
            return Observable.just(false);
        }
        // Audio books are deleted by id, while reading books are passed to the provider as whole
        // KMBook objects.
        final List<String> audioBookIds = BookKeyUtil.toAudioBookIds(BookKeyUtil.getAudioBooks(commonBooks));
        List<KMBook> kmBooks = BookKeyUtil.getKMBooks(commonBooks);
        final Observable<Boolean> command1 = TextUtil.isNotEmpty(audioBookIds) ? kmBookDBProvider.deleteAlbumBook(audioBookIds) : Observable.just(true);
        final Observable<Boolean> command2;
        if (TextUtil.isNotEmpty(kmBooks)) {
            //分割处理，每批最多999条
            final BiFunction<Boolean, Boolean, Boolean> bothSucceeded = new BiFunction<Boolean, Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                    return aBoolean && aBoolean2;
                }
            };
            // Seed of the batch chain. True is neutral for AND, so it never changes the outcome.
            Observable<Boolean> batches = Observable.just(true);
            // Each pass takes the first 999 books as a subList view and zips their delete into the
            // running result. For 2100 books this deletes 999, then 999, and the call after the
            // loop takes the remaining 102. With 999 or fewer books the loop is skipped and that
            // single call handles all of them.
            while (kmBooks.size() > 999) {
                batches = Observable.zip(batches, kmBookDBProvider.deleteBooks(kmBooks.subList(0, 999)), bothSucceeded);
                kmBooks = kmBooks.subList(999, kmBooks.size());
            }
            command2 = Observable.zip(batches, kmBookDBProvider.deleteBooks(kmBooks), bothSucceeded);
        } else {
            command2 = Observable.just(true);
        }
        return Observable.zip(command1, command2, new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                return aBoolean && aBoolean2;
            }
        });
    }


    /***
     * 将书插入到数据库
     * @param sendToServer true 向阅读器服务器同步,false 不向阅读器服务器同步
     */
    public Observable<Boolean> insertCommonBooks(boolean sendToServer, final List<CommonBook> commonBooks) {
        if (sendToServer) {
            // Runs before the list is examined, so the sync request is issued even when both kinds
            // turn out empty.
            mAppendDbRepository.addBookToShelf();
        }
        final List<AudioBook> audioBooks = BookKeyUtil.getAudioBooks(commonBooks);
        final List<KMBook> kmBooks = BookKeyUtil.getKMBooks(commonBooks);
        final Observable<Boolean> command1 = TextUtil.isEmpty(audioBooks) ? Observable.just(true) : kmBookDBProvider.insertAudioBooks(audioBooks);
        final Observable<Boolean> command2 = TextUtil.isEmpty(kmBooks) ? Observable.just(true) : kmBookDBProvider.insertBooks(kmBooks);
        // With neither kind present the method reports false, rather than the true that two
        // placeholders would give.
        if (TextUtil.isEmpty(kmBooks) && TextUtil.isEmpty(audioBooks)) {
            return Observable.just(false);
        }
        // Reading books come first in the zip, so aBoolean is the reading-book insert and
        // aBoolean2 the audio insert. When one kind is absent, the other kind's result is returned
        // on its own.
        return Observable.zip(command2, command1, new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                if (TextUtil.isEmpty(kmBooks)) {
                    return aBoolean2;
                } else if (TextUtil.isEmpty(audioBooks)) {
                    return aBoolean;
                } else {
                    return aBoolean && aBoolean2;
                }
            }
        });
    }

    /***
     * 将书插入到数据库，不处理时间戳冲突的问题
     * @param sendToServer true 向阅读器服务器同步,false 不向阅读器服务器同步
     */
    public Observable<Boolean> insertCommonBooksIgnoreTimeStamp(boolean sendToServer, final List<CommonBook> commonBooks) {
        if (sendToServer) {
            mAppendDbRepository.addBookToShelf();
        }
        final List<AudioBook> audioBooks = BookKeyUtil.getAudioBooks(commonBooks);
        final List<KMBook> kmBooks = BookKeyUtil.getKMBooks(commonBooks);
        // Same flow as insertCommonBooks, but calls the provider's insertAudioBooksIgnoreTime and
        // insertBooksWithStamp instead of the plain inserts.
        final Observable<Boolean> command1 = TextUtil.isEmpty(audioBooks) ? Observable.just(true) : kmBookDBProvider.insertAudioBooksIgnoreTime(audioBooks);
        final Observable<Boolean> command2 = TextUtil.isEmpty(kmBooks) ? Observable.just(true) : kmBookDBProvider.insertBooksWithStamp(kmBooks);
        if (TextUtil.isEmpty(kmBooks) && TextUtil.isEmpty(audioBooks)) {
            return Observable.just(false);
        }
        return Observable.zip(command2, command1, new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                if (TextUtil.isEmpty(kmBooks)) {
                    return aBoolean2;
                } else if (TextUtil.isEmpty(audioBooks)) {
                    return aBoolean;
                } else {
                    return aBoolean && aBoolean2;
                }
            }
        });
    }

    /***
     * 查询全部书的id key
     * @return 听书的类型为 "2"，阅读器的类型为 "0"
     */
    public Observable<List<String>> queryAllCommonBookIds() {
        // Both id lists must arrive before any key is built. Audio ids are tagged "2" and reading
        // ids "0".
        return Observable.zip(kmBookDBProvider.queryAllAudioBookIds(), kmBookDBProvider.queryAllBookIds(), new BiFunction<List<String>, List<String>, List<String>>() {
            @Override
            public List<String> apply(List<String> audioBookIds, List<String> kmBookIds) throws Exception {
                List<String> bookIds = new ArrayList<>();
                for (String audioId : audioBookIds) {
                    bookIds.add(BookKeyUtil.buildBookKey(audioId, "2"));
                }
                for (String kmId : kmBookIds) {
                    bookIds.add(BookKeyUtil.buildBookKey(kmId, "0"));
                }
                // Sorted ascending by key string, so the two kinds may interleave in the result.
                Collections.sort(bookIds);
                return bookIds;
            }
        });
    }

    /***
     * 查询全部书(阅读器书籍和听书书籍)，排序后倒序返回
     */
    public Observable<List<CommonBook>> queryAllCommonBooks() {
        return Observable.zip(kmBookDBProvider.queryAllBooks(), kmBookDBProvider.queryAllAudioBooks(), new BiFunction<List<KMBook>, List<AudioBook>, List<CommonBook>>() {
            @Override
            public List<CommonBook> apply(List<KMBook> kmBooks, List<AudioBook> audioBooks) throws Exception {
                List<CommonBook> books = new ArrayList<>();
                for (KMBook kmBook : kmBooks) {
                    books.add(new CommonBook(kmBook, "0"));
                }
                for (AudioBook audioBook : audioBooks) {
                    books.add(new CommonBook(audioBook));
                }
                // Collections.sort is stable and follows CommonBook's own ordering, and reversing
                // afterwards gives descending order. Items that compare equal end up in the
                // opposite of their insertion order.
                Collections.sort(books);
                Collections.reverse(books);
                return books;
            }
        });
    }

    public Observable<List<CommonBookRecord>> queryAllCommonRecords() {
        // Merges reading records and audio histories as CommonBookRecord, then sorts and reverses
        // them so the list is in descending record order.
        return Observable.zip(kmBookDBProvider.queryAllBookRecords(), kmBookDBProvider.queryAllAudioHistories(), new BiFunction<List<KMBookRecord>, List<AudioHistory>, List<CommonBookRecord>>() {
            @Override
            public List<CommonBookRecord> apply(List<KMBookRecord> kmBookRecords, List<AudioHistory> audioHistories) throws Exception {
                List<CommonBookRecord> records = new ArrayList<>();
                for (KMBookRecord kmBookRecord : kmBookRecords) {
                    records.add(new CommonBookRecord(kmBookRecord, "0"));
                }
                for (AudioHistory audioHistory : audioHistories) {
                    records.add(new CommonBookRecord(audioHistory));
                }
                Collections.sort(records);
                Collections.reverse(records);
                return records;
            }
        });
    }

    public Observable<CommonBook> queryCommonBook(String id, @NonNull String bookType) {
        final String bookId = id;
        // Only "2" selects the audio table. "0" or any other type is looked up as a reading book.
        if ("2".equals(bookType)) {
            return kmBookDBProvider.queryAudioBook(bookId).map(new Function<AudioBook, CommonBook>() {
                @Override
                public CommonBook apply(AudioBook audioBook) throws Exception {
                    return new CommonBook(audioBook);
                }
            });
        } else {
            return kmBookDBProvider.queryBook(bookId).map(new Function<KMBook, CommonBook>() {
                @Override
                public CommonBook apply(KMBook kmBook) throws Exception {
                    return new CommonBook(kmBook, "0");
                }
            });
        }
    }

    /***
     * 查询CommonBook，排序后倒序返回
     * @param commonBookIdKeys 书的id的key
     */
    public Observable<List<CommonBook>> queryCommonBooks(final List<String> commonBookIdKeys) {
        if (TextUtil.isEmpty(commonBookIdKeys)) {
            // No keys gives an empty list without querying.
            return Observable.just(new ArrayList<CommonBook>());
        }
        final List<String> audioBookIds = BookKeyUtil.filterAudioBookIds(commonBookIdKeys, false);
        final List<String> kmBookIds = BookKeyUtil.filterKmBookIds(commonBookIdKeys, false);
        // A missing kind is replaced by an empty list so the zip still emits. Audio books are
        // added before reading books, which only affects the order of items that compare equal
        // after sorting.
        return Observable.zip(TextUtil.isNotEmpty(audioBookIds) ? kmBookDBProvider.queryAudioBooks(audioBookIds) : Observable.just(new ArrayList<AudioBook>()), TextUtil.isNotEmpty(kmBookIds) ? kmBookDBProvider.queryBooks(kmBookIds) : Observable.just(new ArrayList<KMBook>()), new BiFunction<List<AudioBook>, List<KMBook>, List<CommonBook>>() {
            @Override
            public List<CommonBook> apply(List<AudioBook> audioBooks, List<KMBook> kmBooks) throws Exception {
                List<CommonBook> books = new ArrayList<>();
                for (AudioBook audioBook : audioBooks) {
                    books.add(new CommonBook(audioBook));
                }
                for (KMBook kmBook : kmBooks) {
                    books.add(new CommonBook(kmBook, "0"));
                }
                Collections.sort(books);
                Collections.reverse(books);
                return books;
            }
        });
    }

    /***
     * 查询分组下的书，阅读器书籍和听书书籍，排序后倒序返回
     */
    public Observable<List<CommonBook>> queryGroupCommonBooks(long groupId) {
        // Merges the provider's group queries for groupId from both kinds and returns them in
        // descending CommonBook order.
        return Observable.zip(kmBookDBProvider.queryGroupBooks(groupId), kmBookDBProvider.queryGroupAudioBooks(groupId), new BiFunction<List<KMBook>, List<AudioBook>, List<CommonBook>>() {
            @Override
            public List<CommonBook> apply(List<KMBook> kmBooks, List<AudioBook> audioBooks) throws Exception {
                List<CommonBook> books = new ArrayList<>();
                for (KMBook kmBook : kmBooks) {
                    books.add(new CommonBook(kmBook, "0"));
                }
                for (AudioBook audioBook : audioBooks) {
                    books.add(new CommonBook(audioBook));
                }
                Collections.sort(books);
                Collections.reverse(books);
                return books;
            }
        });
    }


    /**
     * 根据本地 bookKey，更新CommonBook的分组
     */
    public Observable<Boolean> updateCommonBookFromGroup(List<String> bookKeys, long groupId) {
        // Empty input is a no-op reported as true. Otherwise both kinds are moved to groupId and
        // their results combined with AND, as in deleteCommonBookFromGroup.
        if (TextUtil.isNotEmpty(bookKeys)) {
            List<String> audioKeys = BookKeyUtil.filterAudioBookIds(bookKeys, false);
            List<String> kmKeys = BookKeyUtil.filterKmBookIds(bookKeys, false);
            return Observable.zip(TextUtil.isNotEmpty(audioKeys) ? kmBookDBProvider.updateAudioBookGroupId(audioKeys, groupId) : Observable.just(true), TextUtil.isNotEmpty(kmKeys) ? kmBookDBProvider.updateBookGroupId(kmKeys, groupId) : Observable.just(true), new BiFunction<Boolean, Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                    return aBoolean && aBoolean2;
                }
            });
        } else {
            return Observable.just(true);
        }
    }

}
