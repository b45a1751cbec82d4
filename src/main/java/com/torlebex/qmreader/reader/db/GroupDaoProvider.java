/*
 * Wraps the shelf-group DAO of the Room database. Every method except insertBookGroups puts its
 * work in a Callable that mTransformer turns into an Observable; insertBookGroups runs on the
 * calling thread and hands back the DAO's row ids. Deletes and updates emit true only when the DAO
 * reports changed rows, while deleteAllGroups emits true unconditionally.
 */
package com.torlebex.qmreader.reader.db;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.reader.db.interfaces.IGroupProvider;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed shelf groups. A book's group is kept on the book row (and an audio book's on its
 * row), so moving books into a group updates both tables.
 */
public class GroupDaoProvider extends BaseDaoProvider implements IGroupProvider {

    @Override
    public Observable<Boolean> deleteAllGroups() {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                mDatabaseRoom.bookGroupDao().deleteAllBookGroups();
                // True even when the table was already empty, since the DAO's result is not read.
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteGroup(final long groupId) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mDatabaseRoom.bookGroupDao().deleteBookGroup(groupId) > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteGroupsByIds(final List<Long> groupIds) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null or empty id list emits false without a DAO call.
                if (groupIds == null || groupIds.isEmpty()) {
                    return false;
                }
                return mDatabaseRoom.bookGroupDao().deleteBookGroups(groupIds) > 0;
            }
        });
    }

    /**
     * Emits the group with the row id it was stored under.
     */
    @Override
    public Observable<KMBookGroup> insertBookGroup(final KMBookGroup group) {
        return mTransformer.callableToObservable(new Callable<KMBookGroup>() {
            @Override
            public KMBookGroup call() throws Exception {
                long id = mDatabaseRoom.bookGroupDao().insertBookGroup(group);
                // The passed group is changed in place and emitted as the same object, so the
                // caller's reference also gets the new id.
                group.setGroup_id(id);
                return group;
            }
        });
    }

    @Override
    public long[] insertBookGroups(List<KMBookGroup> groups) {
        // Synchronous, with no null or empty guard; Room returns one row id per inserted group, in
        // list order.
        return mDatabaseRoom.bookGroupDao().insertBookGroups(groups);
    }

    @Override
    public Observable<List<KMBookGroup>> queryAllGroups() {
        return mTransformer.callableToObservable(new Callable<List<KMBookGroup>>() {
            @Override
            public List<KMBookGroup> call() throws Exception {
                return mDatabaseRoom.bookGroupDao().queryAllGroups();
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookGroupId(final List<String> bookIds, final long id) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (bookIds == null || bookIds.isEmpty()) {
                    return false;
                }
                // Both tables are updated because the ids may name plain books or audio books; the
                // counts are added, so 2 books and 0 audio books still emit true.
                int books = mDatabaseRoom.bookDao().updateBookGroupId(bookIds, id);
                int audioBooks = mDatabaseRoom.audioBookDao().updateAudioBookGroupId(bookIds, id);
                return books + audioBooks > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> updateGroupName(final KMBookGroup group) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Emits false when the DAO reports no row updated.
                return mDatabaseRoom.bookGroupDao().updateBookGroup(group) > 0;
            }
        });
    }
}
