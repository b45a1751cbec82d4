/*
 * Room data-access interface for the books table, where a row is mostly found by book_id, often
 * together with book_type. List reads sort on book_timestamp and come as a plain List, as LiveData
 * or as an RxJava Flowable; the observable forms emit again after each change to the table. Writes
 * use whole entities (replace, ignore, update or delete by primary key), a partial cloud entity,
 * or UPDATE statements that set only the named columns and return how many rows matched, 0 when
 * none did.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface BookDao {

    @Query("SELECT * FROM books ORDER BY book_timestamp DESC")
    List<KMBook> queryAllBooks();

    /**
     * Unlike the other list reads this one sorts ascending, oldest book_timestamp first.
     */
    @Query("SELECT * FROM books ORDER BY book_timestamp")
    Flowable<List<KMBook>> queryAllBooksOnRxjava();

    @Query("SELECT * FROM books ORDER BY book_timestamp DESC")
    LiveData<List<KMBook>> queryAllBooksOnLiveData();

    @Query("SELECT book_id FROM books ORDER BY book_timestamp DESC")
    List<String> queryAllBookIds();

    @Query("SELECT book_id FROM books ORDER BY book_timestamp DESC")
    LiveData<List<String>> queryAllBookIdsOnLiveData();

    @Query("SELECT * FROM books ORDER BY book_timestamp DESC LIMIT :limit")
    List<KMBook> queryAmountBooks(int limit);

    /**
     * REPLACE deletes the conflicting row before inserting, so any column the new object leaves
     * unset is lost; the array holds row ids in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertBooks(List<KMBook> data);

    /**
     * Books whose key already exists are skipped with -1 in the returned array, leaving the stored
     * row as it was.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertBooksIgnore(List<KMBook> data);

    @Update
    int updateBooks(List<KMBook> data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertBook(KMBook data);

    @Update
    int updateBook(KMBook data);

    @Delete
    int delete(KMBook data);

    @Query("DELETE FROM books WHERE book_id in (:bookIds)")
    int delete(List<String> bookIds);

    @Delete
    int deleteBooks(List<KMBook> data);

    @Query("DELETE FROM books WHERE book_id = :bookId")
    int delete(String bookId);

    @Query("DELETE FROM books")
    int deleteAllBooks();

    @Query("DELETE FROM books where book_type  in (:bookTypes)")
    int deleteAllTypeBooks(List<String> bookTypes);

    @Query("SELECT * FROM books where book_type = :bookType ORDER BY book_timestamp DESC")
    List<KMBook> queryAllTypeBooks(String bookType);

    /**
     * A single-row query like this returns null when no row matches.
     */
    @Query("SELECT * FROM books WHERE book_id = :bookId AND book_classify_model = :bookClassifyType")
    KMBook queryBookById(String bookId, String bookClassifyType);

    @Query("SELECT * FROM books WHERE book_id = :bookId")
    KMBook queryBookById(String bookId);

    @Query("SELECT * FROM books WHERE book_id = :bookId AND book_type = :bookType")
    KMBook queryBook(String bookId, String bookType);

    @Query("SELECT * FROM books WHERE book_path = :bookPath")
    KMBook queryBook(String bookPath);

    /**
     * The argument is used as the full LIKE pattern, so the caller supplies wildcards, e.g.
     * "%war%" for names containing war.
     */
    @Query("SELECT * FROM books WHERE book_name LIKE :bookWord ORDER BY book_timestamp DESC")
    List<KMBook> queryBookLike(String bookWord);

    @Query("SELECT * FROM books WHERE book_id in (:bookIds)")
    List<KMBook> queryBooks(List<String> bookIds);

    @Query("SELECT * FROM books WHERE book_id = :bookId AND book_type = :bookType")
    LiveData<KMBook> queryBookOnLiveData(String bookId, String bookType);

    /**
     * Only book_timestamp changes, which reorders the book in the timestamp-sorted reads without
     * touching its reading position.
     */
    @Query("UPDATE books SET book_timestamp = :timestamp WHERE book_id = :bookId AND book_type = :bookType")
    int updateBook(String bookId, String bookType, long timestamp);

    /**
     * Saves the whole reading state in one statement; after bookExitType the arguments run
     * timestamp, isFinished, paragraphIndex, elementIndex, charIndex, and bookId with bookType
     * come last as the row key, with charIndex passed as a String.
     */
    @Query("UPDATE books SET book_chapter_id = :chapterId, book_chapter_name = :chapterName, book_last_chapter_id = :bookLastChapterId, " +
            "book_version = :bookVersion, book_corner = :bookCorner, book_timestamp = :timestamp, book_over_type = :bookOverType, book_exit_type =:bookExitType," +
            "is_finished = :isFinished ,paragraph_index = :paragraphIndex , element_index = :elementIndex , char_index = :charIndex WHERE book_id = :bookId AND book_type = :bookType")
    int updateBook(String chapterId, String chapterName, String bookLastChapterId, String bookVersion, String bookCorner,
                   int bookOverType, int bookExitType, long timestamp, int isFinished, int paragraphIndex, int elementIndex, String charIndex, String bookId, String bookType);

    @Query("UPDATE books SET book_download_state = :downloadState WHERE book_id = :bookId AND book_type = :bookType")
    int updateBookDownloadState(String bookId, String bookType, int downloadState);

    /**
     * Although it shares the updateBook name, this overload only sets book_corner to 1 on every
     * listed book.
     */
    @Query("UPDATE books SET book_corner = 1 WHERE book_id in (:ids) ")
    int updateBook(List<String> ids);

    @Query("UPDATE books SET book_last_chapter_id = :bookLastChapterId, book_version = :bookVersion, book_over_type = :bookOverType ," +
            "total_chapter_num = :totalChapterNum WHERE book_id = :bookId AND book_type = :bookType")
    int updateBookLastChapterId(String bookLastChapterId, String bookVersion, String bookOverType, int totalChapterNum, int bookId, int bookType);

    @Query("UPDATE books SET book_sync_date = :date WHERE book_id = :bookId AND book_type = :bookType")
    int updateBookSyncDate(String date, String bookId, String bookType);

    @Query("UPDATE books SET book_over_type = :bookOverType WHERE book_id = :bookId AND book_type = :bookType")
    int updateBookOverType(String bookId, String bookType, int bookOverType);

    /**
     * Partial update: only the columns declared in CloudKMBookInfo are written, matched on the
     * KMBook primary key.
     */
    @Update(entity = KMBook.class)
    int updateCloudInfos(List<CloudKMBookInfo> update);

    /**
     * Rows with a null or empty original_path are left out; results run oldest first.
     */
    @Query("SELECT original_path FROM books WHERE original_path is not null AND original_path<>''ORDER BY book_timestamp")
    List<String> queryAllBookPath();

    @Query("UPDATE books SET book_group_id = :bookGroupId WHERE book_id in(:ids)")
    int updateBookGroupId(List<String> ids, long bookGroupId);

    @Query("SELECT * FROM books where book_group_id = :groupId ORDER BY book_timestamp DESC")
    List<KMBook> queryGroupBooks(long groupId);

    @Query("SELECT * FROM books WHERE book_classify_model = :book_classify_model ORDER BY book_timestamp DESC")
    List<KMBook> queryAllYoungBooks(int book_classify_model);

    @Query("SELECT * FROM books WHERE book_classify_model = :book_classify_model ORDER BY book_timestamp DESC")
    LiveData<List<KMBook>> queryAllYoungBooksOnLiveData(int book_classify_model);

    /**
     * At most ten ids, newest first, for the given classify model.
     */
    @Query("SELECT book_id FROM books WHERE book_classify_model = :book_classify_model ORDER BY book_timestamp DESC LIMIT 10")
    List<String> queryPreTenBookIds(int book_classify_model);

    @Query("SELECT book_path FROM books WHERE book_type = :bookType")
    List<String> queryBookPathByType(String bookType);
}
