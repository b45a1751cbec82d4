/*
 * Keeps the local log of bookshelf changes as CloudBook rows, read and written through the Room
 * cloudBookDao that BaseDaoProvider supplies. Every method wraps its DAO call in a Callable passed
 * to mTransformer.callableToObservable, which yields the Observable the caller gets. Inserts stamp
 * updated_at before writing. Deletes and updates compare affected-row counts with the number of
 * records requested. Empty input gives false for the deletes, the inserts and updateCloudBooks. It
 * gives true for the single-record, group-name, operate-time and group-list updates, which treat
 * having nothing to do as success.
 */
package com.torlebex.qmreader.reader.db;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.CloudBook;
import com.torlebex.qmreader.reader.db.interfaces.ICloudBookProvider;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

public class CloudBookProvider extends BaseDaoProvider implements ICloudBookProvider {
    @Override
    public Observable<Boolean> deleteAllBookshelfChanges() {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                //删除全部，返回的是没数据也不返回错误(> -1)，所以正常情况下行数大于-1
                return mDatabaseRoom.cloudBookDao().deleteAllBookshelfChanges() != -1;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteBookshelfChangeList(final List<CloudBook> cloudBooks) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null or empty list returns false. Otherwise every listed record must be
                // deleted, e.g. 4 records need a row count of 4.
                if (TextUtil.isEmpty(cloudBooks)) {
                    return false;
                } else {
                    int row = mDatabaseRoom.cloudBookDao().deleteBookshelfChangeList(cloudBooks);
                    return row == cloudBooks.size();
                }
            }
        });
    }

    @Override
    public Observable<Boolean> deleteBookshelfChanges(final String bookId, final String voiceType) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both keys are required, and a blank one returns false without touching the
                // table. Exactly one deleted row counts as success.
                if (TextUtil.isEmpty(bookId) || TextUtil.isEmpty(voiceType)) {
                    return false;
                }
                int row = mDatabaseRoom.cloudBookDao().deleteBookshelfChanges(bookId, voiceType);
                return row == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> insertBookshelfChange(final CloudBook cloudBook) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Replaces any updated_at already on the record with the current time, and the
                // caller's object is changed too, since the setter acts on the passed reference.
                cloudBook.setUpdated_at(System.currentTimeMillis());
                long row = mDatabaseRoom.cloudBookDao().insertBookshelfChange(cloudBook);
                //返回数据不是-1的话，说明插入成功
                return row != -1;
            }
        });
    }

    @Override
    public Observable<Boolean> insertBookshelfChanges(final List<CloudBook> shelfChangeList) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (TextUtil.isNotEmpty(shelfChangeList)) {
                    // 依次校正每条记录的时间戳
                    long uploadTime = System.currentTimeMillis();
                    int index = 0;
                    for (CloudBook cloudBook : shelfChangeList) {
                        // Records without a time get the running uploadTime, which rises by 1 per
                        // record, so they keep list order. Records that have a time are moved back
                        // by 10 per list position. With now = 1000 and times [0, 5000, 0], the
                        // first becomes 1000, the second 5000 - 1*10 = 4990, and the third 1002.
                        if (cloudBook.getUpdated_at() <= 0) {
                            cloudBook.setUpdated_at(uploadTime);
                        } else {
                            cloudBook.setUpdated_at(cloudBook.getUpdated_at() - index * 10);
                        }
                        uploadTime++;
                        index++;
                    }
                    long[] row = mDatabaseRoom.cloudBookDao().insertBookshelfChanges(shelfChangeList);
                    int total = 0;
                    // The DAO returns one value per record, and -1 marks an insert that did not
                    // happen. The batch reports true if at least one record went in, so a partial
                    // insert still counts as success.
                    for (long value : row) {
                        if (value != -1) {
                            total++;
                        }
                    }
                    return total != 0;
                }
                return false;
            }
        });
    }

    @Override
    public Observable<List<CloudBook>> queryAllBookShelfChanges() {
        return mTransformer.callableToObservable(new Callable<List<CloudBook>>() {
            @Override
            public List<CloudBook> call() throws Exception {
                return mDatabaseRoom.cloudBookDao().queryAllBookShelfChanges();
            }
        });
    }

    @Override
    public Observable<LiveData<List<CloudBook>>> queryAllBookShelfChangesOnLiveData() {
        return mTransformer.callableToObservable(new Callable<LiveData<List<CloudBook>>>() {
            @Override
            public LiveData<List<CloudBook>> call() throws Exception {
                return mDatabaseRoom.cloudBookDao().queryAllBookShelfChangesOnLiveData();
            }
        });
    }


    @Override
    public Observable<CloudBook> queryBookShelfChange(final String bookId, final String voiceType) {
        return mTransformer.callableToObservable(new Callable<CloudBook>() {
            @Override
            public CloudBook call() throws Exception {
                return mDatabaseRoom.cloudBookDao().queryBookShelfChange(bookId, voiceType);
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookshelfChanges(final CloudBook cloudBook) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null record counts as nothing to update and reports true. Otherwise exactly
                // one row must change.
                if (cloudBook == null) {
                    return true;
                }
                int row = mDatabaseRoom.cloudBookDao().updateBookshelfChanges(cloudBook);
                return row == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookshelfGroupName(final String bookId, final String voiceType, final String groupName, final long operaTime) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Blank keys skip the update and report true. With both keys present, success
                // needs exactly one changed row.
                if (TextUtil.isEmpty(bookId) || TextUtil.isEmpty(voiceType)) {
                    return true;
                }
                int row = mDatabaseRoom.cloudBookDao().updateBookshelfGroupName(bookId, voiceType, groupName, operaTime);
                return row == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookshelfOperateTime(final String bookId, final String voiceType, final long operaTime) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Same rule as the group-name update: blank keys are a no-op reported as true, and
                // otherwise one row must be set to operaTime.
                if (TextUtil.isEmpty(bookId) || TextUtil.isEmpty(voiceType)) {
                    return true;
                }
                int row = mDatabaseRoom.cloudBookDao().updateBookshelfOperateTime(bookId, voiceType, operaTime);
                return row == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateCloudBooks(final List<CloudBook> cloudBooks) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Unlike the single-record update, an empty list reports false here. A list
                // succeeds only if the updated row count equals its size.
                if (TextUtil.isEmpty(cloudBooks)) {
                    return false;
                } else {
                    long row = mDatabaseRoom.cloudBookDao().updateCloudBookList(cloudBooks);
                    return row == cloudBooks.size();
                }
            }
        });
    }

    @Override
    public Observable<Boolean> updateGroupNames(final List<String> bookIdKeys, final String groupName, final long operaTime) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // An empty key list is a no-op reported as true. Otherwise the updated row count
                // must equal the number of keys, e.g. 5 keys need 5 rows.
                if (TextUtil.isEmpty(bookIdKeys)) {
                    return true;
                }
                int row = mDatabaseRoom.cloudBookDao().updateBookshelfGroupName(bookIdKeys, groupName, operaTime);
                return row == bookIdKeys.size();
            }
        });
    }
}
