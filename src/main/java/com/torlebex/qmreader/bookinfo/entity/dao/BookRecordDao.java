/*
 * Room data-access interface for the record table, which holds KMBookRecord rows keyed in these
 * queries by book_id. Records can be inserted with replace or abort, read, relabelled, or trimmed
 * by dropping the oldest entry.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.torlebex.qmservice.reader.entity.KMBookRecord;

import java.util.List;

@Dao
public interface BookRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrUpdateRecordBook(KMBookRecord data);

    /**
     * On a key clash ABORT makes Room throw SQLiteConstraintException and the stored row stays,
     * unlike the replacing insert above.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insertOrAbortRecordBook(KMBookRecord data);

    @Query("SELECT * FROM record WHERE book_id = :bookId LIMIT 1")
    KMBookRecord queryRecordBook(String bookId);

    @Query("UPDATE record SET book_corner = :book_corner WHERE book_id = :bookId AND book_type = :bookType")
    int updateBookCorner(String bookId, String bookType, int book_corner);

    @Query("SELECT * FROM record ORDER BY book_timestamp DESC")
    List<KMBookRecord> queryAllRecordBooks();

    /**
     * Deletes just one row, the record with the oldest book_timestamp; on an empty table nothing
     * is removed.
     */
    @Query("DELETE FROM record WHERE id = (SELECT id FROM record ORDER BY book_timestamp ASC LIMIT 1)")
    void deleteLastBook();

    @Query("DELETE FROM record WHERE book_id in (:bookIds)")
    int deleteRecordBooks(List<String> bookIds);

    @Query("SELECT book_id FROM record")
    List<String> queryAllBookIds();

}
