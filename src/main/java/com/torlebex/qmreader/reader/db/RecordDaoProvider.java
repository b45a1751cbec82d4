/*
 * Turns each reading-record operation on the Room DAO into an RxJava Observable. Every method
 * captures its arguments in an anonymous Callable and passes it to
 * mTransformer.callableToObservable. The DAO call happens inside call(), not while the method
 * itself runs. Writes report success as a Boolean taken from the row count the DAO returns.
 */
package com.torlebex.qmreader.reader.db;

import com.torlebex.qmreader.reader.db.interfaces.IRecordDaoProvider;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed reading records; each query runs in a Callable handed to
 * mTransformer.callableToObservable.
 */
public class RecordDaoProvider extends BaseDaoProvider implements IRecordDaoProvider {

    @Override
    public Observable<Boolean> deleteBookRecords(final List<String> bookIds) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null or empty id list answers false without touching the DAO, so a Boolean is
                // still produced and no delete runs with nothing to match.
                if (bookIds == null || bookIds.isEmpty()) {
                    return false;
                }
                // True when the DAO reports at least one deleted row. For example, ids [a, b] with
                // only a stored gives a count of 1, so true.
                return mDatabaseRoom.bookRecordDao().deleteRecordBooks(bookIds) > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> insertBookRecord(final KMBookRecord bookRecord) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Short-circuits: a null record gives false before the DAO is reached; otherwise
                // true only if the insert reports a count above zero.
                return bookRecord != null && mDatabaseRoom.bookRecordDao().insertOrAbortRecordBook(bookRecord) > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> insertOrUpdateBookRecord(final KMBookRecord record) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // As in insertBookRecord, a null record gives false and the DAO is never called.
                return record != null && mDatabaseRoom.bookRecordDao().insertOrUpdateRecordBook(record) > 0;
            }
        });
    }

    @Override
    public Observable<List<KMBookRecord>> queryAllBookRecords() {
        return mTransformer.callableToObservable(new Callable<List<KMBookRecord>>() {
            @Override
            public List<KMBookRecord> call() throws Exception {
                return mDatabaseRoom.bookRecordDao().queryAllRecordBooks();
            }
        });
    }

    @Override
    public Observable<KMBookRecord> queryBookRecord(final String bookId) {
        return mTransformer.callableToObservable(new Callable<KMBookRecord>() {
            @Override
            public KMBookRecord call() throws Exception {
                // A missing record ends the stream in error (an Observable emits no null): the
                // callers then go on with the book they hold.
                return mDatabaseRoom.bookRecordDao().queryRecordBook(bookId);
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookRecordCorner(final String bookId, final String bookType, final int bookCorner) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The arguments are not null-checked here; true only when the DAO's returned count
                // is above zero.
                return mDatabaseRoom.bookRecordDao().updateBookCorner(bookId, bookType, bookCorner) > 0;
            }
        });
    }
}
