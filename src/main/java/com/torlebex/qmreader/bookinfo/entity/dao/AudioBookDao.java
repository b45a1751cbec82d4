/*
 * Room data-access interface for the AudioBook table, where each row is found by album_id. Most
 * list reads return rows newest first by update_time, either once as a plain List or as LiveData
 * that Room runs again whenever the table changes. Writes either pass whole entities (insert with
 * replace or ignore, update by primary key) or run UPDATE statements that set only named columns,
 * so progress, group or chapter data can change without loading the row first.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torlebex.qmreader.bookinfo.entity.CloudAudioBookInfo;
import com.torlebex.qmservice.reader.entity.AudioBook;

import java.util.List;

@Dao
public interface AudioBookDao {

    @Query("SELECT * FROM AudioBook ORDER BY update_time DESC")
    List<AudioBook> queryAllAudioBooks();

    @Query("SELECT * FROM AudioBook ORDER BY update_time DESC")
    LiveData<List<AudioBook>> queryAllAudioBooksOnLiveData();

    @Query("SELECT album_id FROM AudioBook ORDER BY update_time DESC")
    List<String> queryAllAudioBookIds();

    @Query("SELECT album_id FROM AudioBook ORDER BY update_time DESC")
    LiveData<List<String>> queryAllAudioBookIdsOnLiveData();

    /**
     * SQLite treats a negative limit as no limit, so queryAmountAudioBooks(-1) returns every row.
     */
    @Query("SELECT * FROM AudioBook ORDER BY update_time DESC LIMIT :limit")
    List<AudioBook> queryAmountAudioBooks(int limit);

    /**
     * REPLACE deletes any conflicting row and inserts the new object, so a column left unset in
     * the object is lost; the array holds the new row ids in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertAudioBooks(List<AudioBook> data);

    /**
     * Objects whose key already exists are skipped and get -1 in the returned array, and the
     * stored row is kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertAudioBooksIgnore(List<AudioBook> data);

    /**
     * Rows are matched by primary key and the count of changed rows is returned; objects with no
     * stored row are not inserted.
     */
    @Update
    int updateAudioBooks(List<AudioBook> data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertAudioBook(AudioBook data);

    @Update
    int updateAudioBook(AudioBook data);

    @Query("DELETE FROM AudioBook WHERE album_id = :albumId")
    int delete(String albumId);

    @Query("DELETE FROM AudioBook WHERE album_id in (:albumIds)")
    int delete(List<String> albumIds);

    @Query("DELETE FROM AudioBook")
    int deleteAllAlbums();

    @Query("SELECT * FROM AudioBook WHERE album_id = :albumId")
    AudioBook queryAudioBook(String albumId);

    @Query("SELECT * FROM AudioBook WHERE album_id = :albumId AND teenager_type = :teenager")
    AudioBook queryAudioBook(String albumId, String teenager);

    @Query("SELECT * FROM AudioBook WHERE album_id in (:albumIds)")
    List<AudioBook> queryAudioBooks(List<String> albumIds);

    /**
     * The argument is the whole LIKE pattern, so the caller adds any wildcards, e.g. "%sea%"
     * matches titles containing sea.
     */
    @Query("SELECT * FROM AudioBook WHERE title LIKE :albumTitle ORDER BY update_time DESC")
    List<AudioBook> queryAudioBooksLike(String albumTitle);

    @Query("SELECT * FROM AudioBook WHERE album_id = :albumId")
    LiveData<AudioBook> queryBookOnLiveData(String albumId);

    @Query("UPDATE AudioBook SET over_type = :overType WHERE album_id = :albumId")
    int updateAudioBookOverType(String overType, String albumId);

    /**
     * Partial update: only the columns declared in CloudAudioBookInfo are written, matched on the
     * AudioBook primary key.
     */
    @Update(entity = AudioBook.class)
    int updateCloudInfo(List<CloudAudioBookInfo> update);

    @Query("UPDATE AudioBook SET group_id = :audioBookGroupId WHERE album_id in(:albumIds)")
    int updateAudioBookGroupId(List<String> albumIds, long audioBookGroupId);

    @Query("SELECT * FROM AudioBook where group_id = :groupId ORDER BY update_time DESC")
    List<AudioBook> queryGroupAudioBooks(long groupId);

    @Query("SELECT * FROM AudioBook WHERE teenager_type = :teenager ORDER BY update_time DESC")
    LiveData<List<AudioBook>> queryAllYoungAudioBooksOnLiveData(int teenager);

    @Query("SELECT album_id FROM AudioBook WHERE teenager_type = :teenager ORDER BY update_time DESC LIMIT 10")
    List<String> queryPreTenAudioBookIds(int teenager);

    /**
     * Also sets update_time, which moves the album within the update_time-ordered reads above.
     */
    @Query("UPDATE AudioBook SET latest_chapter_id = :latestChapterId, version = :version, over_type = :overType, total_chapter_num = :totalChapterNum, update_time = :timestamp WHERE album_id = :albumId")
    int updateAudioBookLastChapterId(String albumId, String latestChapterId, int version, int overType, int totalChapterNum, long timestamp);

    /**
     * Parameter order differs from column order: albumId is fifth, after the timestamp, and
     * isFinished is last.
     */
    @Query("UPDATE AudioBook SET chapter_id = :chapterId, chapter_name = :chapterName, update_time = :timestamp, " +
            "progress = :progress, is_finished = :isFinished WHERE album_id = :albumId")
    int updateAudioBookProgress(String chapterId, String chapterName, String progress, long timestamp, String albumId, int isFinished);
}
