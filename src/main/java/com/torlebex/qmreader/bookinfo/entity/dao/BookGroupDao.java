package com.torlebex.qmreader.bookinfo.entity.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;

import java.util.List;

/**
 * Room access for the bookgroup table (shelf groups). Lists come newest group first.
 */
@Dao
public interface BookGroupDao {

    /**
     * Returns the row id of the group, which is its group_id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertBookGroup(KMBookGroup book);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertBookGroups(List<KMBookGroup> books);

    @Update
    int updateBookGroup(KMBookGroup book);

    @Query("DELETE FROM bookgroup WHERE group_id = :groupid")
    int deleteBookGroup(long groupid);

    @Query("DELETE FROM bookgroup WHERE group_id in (:groupIds)")
    int deleteBookGroups(List<Long> groupIds);

    @Query("DELETE FROM bookgroup")
    int deleteAllBookGroups();

    @Query("SELECT * FROM bookgroup order by group_id DESC")
    LiveData<List<KMBookGroup>> queryAllBooksGroupOnLiveData();

    @Query("SELECT * FROM bookgroup order by group_id DESC")
    List<KMBookGroup> queryAllGroups();
}
