/*
 * Keeps the queue of shelf changes waiting for the cloud shelf in the CloudBook table. A change is
 * added with REPLACE, edited either by book_id and is_voice or by row through @Update, and removed
 * singly, as a list or all at once. Reads return the newest change first.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torlebex.qmreader.bookinfo.entity.CloudBook;

import java.util.List;

/**
 * Room access for the CloudBook table: shelf changes kept until they are reported to the cloud
 * shelf. A book is keyed by book_id and is_voice together.
 */
@Dao
public interface CloudBookDao {

    /**
     * Returns the row id of the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertBookshelfChange(CloudBook cloudBook);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertBookshelfChanges(List<CloudBook> cloudBookList);

    /**
     * is_voice is bound as a String, so callers pass the book type as text.
     */
    @Query("DELETE FROM CloudBook WHERE book_id = :bookId AND is_voice= :isVoice")
    int deleteBookshelfChanges(String bookId, String isVoice);

    @Delete
    int deleteBookshelfChangeList(List<CloudBook> cloudBooks);

    @Update
    int updateBookshelfChanges(CloudBook cloudBook);

    @Update
    int updateCloudBookList(List<CloudBook> cloudBooks);

    /**
     * Also stamps updated_at, which moves the change to the front of the lists ordered by
     * updated_at.
     */
    @Query("UPDATE CloudBook SET group_name = :groupName ,updated_at = :operateTime WHERE book_id = :bookId AND is_voice = :isVoice")
    int updateBookshelfGroupName(String bookId, String isVoice, String groupName, long operateTime);

    /**
     * Touches only the time, leaving the group name as stored.
     */
    @Query("UPDATE CloudBook SET updated_at = :updateTime WHERE book_id = :bookId AND is_voice = :voiceType")
    int updateBookshelfOperateTime(String bookId, String voiceType, long updateTime);

    /**
     * Each key is is_voice, '-' and book_id, e.g. "2-123".
     */
    @Query("UPDATE CloudBook SET group_name = :groupName ,updated_at = :operateTime  WHERE (is_voice || '-' || book_id) in (:bookIdKeys)")
    int updateBookshelfGroupName(List<String> bookIdKeys, String groupName, long operateTime);

    /**
     * Drops every pending change at once.
     */
    @Query("DELETE FROM CloudBook")
    int deleteAllBookshelfChanges();

    /**
     * Returns null when no change is stored for that book.
     */
    @Query("SELECT * FROM CloudBook WHERE book_id=:bookId AND is_voice=:isVoice")
    CloudBook queryBookShelfChange(String bookId, String isVoice);

    @Query("SELECT * FROM CloudBook order by updated_at DESC")
    List<CloudBook> queryAllBookShelfChanges();

    /**
     * Room re-emits the list whenever the CloudBook table changes.
     */
    @Query("SELECT * FROM CloudBook order by updated_at DESC")
    LiveData<List<CloudBook>> queryAllBookShelfChangesOnLiveData();
}
