package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;

import java.util.List;

/**
 * Room access for the chapters table. Chapter lists come back in chapter_sort order.
 */
@Dao
public interface ChapterDao {

    @Query("DELETE FROM chapters WHERE book_id = :bookId AND book_type = :bookType")
    void deleteChapter(String bookId, String bookType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChapter(KMChapter chapter);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChapters(List<KMChapter> chapters);

    @Query("SELECT * FROM chapters WHERE book_id = :bookId AND book_type = :bookType ORDER BY chapter_sort ASC")
    List<KMChapter> queryChapter(String bookId, String bookType);

    @Query("SELECT * FROM chapters WHERE book_id = :bookId AND book_type = :bookType ORDER BY chapter_sort ASC")
    LiveData<List<KMChapter>> queryChapterLiveData(String bookId, String bookType);

    /**
     * Matches on book and chapter id only, so the row is changed under every book type.
     */
    @Query("UPDATE chapters SET is_read = :isRead, chapter_name =:chapterName, chapter_sort =:chapterSort, chapter_md5 =:chapterMd5 WHERE book_id = :bookId AND chapter_id = :chapter_id")
    int updateChapter(String bookId, String chapter_id, String chapterName, int chapterSort, String chapterMd5, int isRead);

    @Update
    int updateChapters(List<KMChapter> chapters);

    /**
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM chapters WHERE book_id in (:bookIds)")
    int deleteChapter(List<String> bookIds);
}
