package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.torlebex.qmservice.reader.entity.AudioHistory;

import java.util.List;

/**
 * Room access for the AudioHistory table (albums listened to), newest first.
 */
@Dao
public interface AudioHistoryDao {

    @Query("DELETE FROM AudioHistory WHERE album_id in (:albumIds)")
    int deleteAudioHistories(List<String> albumIds);

    /**
     * Deletes the single history row with the oldest update_time.
     */
    @Query("DELETE FROM AudioHistory WHERE id = (SELECT id FROM AudioHistory ORDER BY update_time ASC LIMIT 1)")
    void deleteLastBook();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrUpdateAudioHistory(AudioHistory audioHistory);

    @Query("SELECT * FROM AudioHistory ORDER BY update_time DESC")
    List<AudioHistory> queryAllAudioHistories();

    @Query("SELECT album_id FROM AudioHistory")
    List<String> queryAllAudioHistoryIds();

    /**
     * Returns null when no history row has this album id.
     */
    @Query("SELECT * FROM AudioHistory WHERE album_id = :albumId LIMIT 1")
    AudioHistory queryAudioHistory(String albumId);

    @Query("UPDATE AudioHistory SET corner_type = :cornerType WHERE album_id = :albumId")
    int updateCornerType(String albumId, int cornerType);
}
