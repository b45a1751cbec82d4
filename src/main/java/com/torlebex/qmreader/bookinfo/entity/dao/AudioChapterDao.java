/*
 * Wraps the AudioChapter table for Room. REPLACE inserts resolve a clash on the album and chapter
 * id index by deleting the stored row first, so a chapter re-inserted with id 0 gets a new row id
 * and keeps only the is_listen value it carries.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torlebex.qmreader.bookinfo.entity.AudioChapter;

import java.util.List;

/**
 * Room access for the AudioChapter table. An album's chapters come back in chapter_index order.
 */
@Dao
public interface AudioChapterDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertChapters(List<AudioChapter> chapters);

    /**
     * Matches by album and chapter id, not row id. It returns the number of rows changed, which is
     * 0 when the chapter is not stored.
     */
    @Query("UPDATE AudioChapter SET is_listen = :isListen, chapter_name =:chapterName,  chapter_index =:chapterIndex, free_type =:free_type WHERE album_id = :albumId AND chapter_id = :chapter_id")
    int updateAudioChapter(String albumId, String chapter_id, String chapterName, int chapterIndex, String free_type, int isListen);

    /**
     * Matches each chapter by its primary key id, so chapters must carry their stored row id.
     */
    @Update
    int updateAudioChapters(List<AudioChapter> chapters);

    @Query("DELETE FROM AudioChapter WHERE album_id = :albumId")
    int deleteAudioChapter(String albumId);

    /**
     * An empty list matches no album and deletes nothing.
     */
    @Query("DELETE FROM AudioChapter WHERE album_id in (:albumIds)")
    int deleteAudioChapter(List<String> albumIds);

    @Query("SELECT * FROM AudioChapter WHERE album_id = :albumId ORDER BY chapter_index ASC")
    List<AudioChapter> queryAudioChapter(String albumId);
}
