/*
 * Creates, renames, lists and deletes KMBookGroup rows, and moves books into a group by its long
 * id.
 */
package com.torlebex.qmreader.reader.db.interfaces;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;

import io.reactivex.Observable;

import java.util.List;

/**
 * The shelf's groups, and which group each book is in.
 */
public interface IGroupProvider {

    Observable<Boolean> deleteAllGroups();

    Observable<Boolean> deleteGroup(long groupId);

    Observable<Boolean> deleteGroupsByIds(List<Long> groupIds);

    Observable<KMBookGroup> insertBookGroup(KMBookGroup group);

    /**
     * Returns a long[] directly rather than an Observable, so the inserts are done when the call
     * returns.
     */
    long[] insertBookGroups(List<KMBookGroup> groups);

    Observable<List<KMBookGroup>> queryAllGroups();

    Observable<Boolean> updateBookGroupId(List<String> bookIds, long id);

    Observable<Boolean> updateGroupName(KMBookGroup group);
}
