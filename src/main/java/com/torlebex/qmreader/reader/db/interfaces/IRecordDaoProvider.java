package com.torlebex.qmreader.reader.db.interfaces;

import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;

import java.util.List;

/**
 * The reading records of the local book database (what was read, newest first).
 */
public interface IRecordDaoProvider {

    Observable<Boolean> deleteBookRecords(List<String> bookIds);

    Observable<Boolean> insertBookRecord(KMBookRecord bookRecord);

    Observable<Boolean> insertOrUpdateBookRecord(KMBookRecord record);

    Observable<List<KMBookRecord>> queryAllBookRecords();

    Observable<KMBookRecord> queryBookRecord(String bookId);

    Observable<Boolean> updateBookRecordCorner(String bookId, String bookType, int bookCorner);
}
