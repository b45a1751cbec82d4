/*
 * Manages CloudBook entries, each addressed by a book id paired with a voice type. It covers
 * single and batch inserts, lookups, edits of group name and operate time, and deletes by key, by
 * list or all at once.
 */
package com.torlebex.qmreader.reader.db.interfaces;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.CloudBook;

import io.reactivex.Observable;

import java.util.List;

/**
 * The pending shelf changes that are to be pushed to the cloud shelf. Observable methods work when
 * subscribed; the *Sync methods run on the caller's thread.
 */
public interface ICloudBookProvider {

    Observable<Boolean> deleteAllBookshelfChanges();

    Observable<Boolean> deleteBookshelfChangeList(List<CloudBook> cloudBooks);

    Observable<Boolean> deleteBookshelfChanges(String bookId, String voiceType);

    Observable<Boolean> insertBookshelfChange(CloudBook cloudBook);

    Observable<Boolean> insertBookshelfChanges(List<CloudBook> shelfChangeList);

    Observable<List<CloudBook>> queryAllBookShelfChanges();

    Observable<LiveData<List<CloudBook>>> queryAllBookShelfChangesOnLiveData();

    Observable<CloudBook> queryBookShelfChange(String bookId, String voiceType);

    Observable<Boolean> updateBookshelfChanges(CloudBook cloudBook);

    /**
     * Writes group name and operate time in one call; updateGroupNames does the same for many
     * entries, given as bookIdKeys.
     */
    Observable<Boolean> updateBookshelfGroupName(String bookId, String voiceType, String groupName, long operaTime);

    Observable<Boolean> updateBookshelfOperateTime(String bookId, String voiceType, long operaTime);

    Observable<Boolean> updateCloudBooks(List<CloudBook> cloudBooks);

    Observable<Boolean> updateGroupNames(List<String> bookIdKeys, String groupName, long operaTime);
}
