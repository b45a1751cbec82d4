/*
 * Puts an asynchronous front on the Room audio-book DAO. Nearly every method wraps one DAO call in
 * a Callable and hands it to mTransformer.runOnWorkerThenMain, which returns an Observable for the
 * caller to subscribe to. deleteAlbumBookSync is the exception and calls the DAO directly on the
 * caller's thread. Success is derived from the DAO result. Inserts succeed when at least one
 * returned row id is not -1. Single-row updates need exactly one affected row, and list updates
 * and deletes need the affected count to equal the list size. insertAudioBooks and insertAudioBook
 * rewrite album update times before inserting.
 */
package com.torlebex.qmreader.reader.db;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.CloudAudioBookInfo;
import com.torlebex.qmreader.reader.db.interfaces.IAudioBookDaoProvider;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 听书相关数据库操作
 */
public class AudioBookDaoProvider extends BaseDaoProvider implements IAudioBookDaoProvider {

    /**
     * 存储 AudioBook[] 数据
     *
     * @param models 要存储的列表
     * @return 是否存储成功
     */
    @Override
    public Observable<Boolean> insertAudioBooks(final List<AudioBook> models) {
        // Nothing runs until the returned Observable is subscribed, because the work sits inside
        // the Callable.
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (models == null || models.isEmpty()) {
                    return Boolean.FALSE;
                }

                // Rewrites update times in list order, and the objects passed in are changed. Take
                // now = T and the list [time 0, time 0, time 5000]. The first book gets T and the
                // second T+1, while the third has its own time and becomes 5000 − 2×10 = 4980.
                // Books without a time get rising stamps, and books with one are pushed back 10 ms
                // per position.
                long currentTime = System.currentTimeMillis();
                int index = 0;
                for (AudioBook audioBook : models) {
                    if (audioBook.getAlbumUpdateTime() <= 0) {
                        audioBook.setAlbumUpdateTime(currentTime);
                    } else {
                        audioBook.setAlbumUpdateTime(audioBook.getAlbumUpdateTime() - index * 10);
                    }
                    currentTime++;
                    index++;
                }

                // An id of -1 marks a row that was not inserted. For example, ids [7, -1, -1] give
                // count 1 and return true, while all -1 returns false.
                long[] list = mDatabaseRoom.getAudioBookDao().insertAudioBooks(models);
                int count = 0;
                for (long l : list) {
                    if (l != -1) {
                        count++;
                    }
                }
                return count != 0;
            }
        });
    }

    /**
     * 存储 AudioBook[] 数据， 如果有数据库中存在，则放弃插入
     *
     * @param audioBooks 要存储的列表
     * @return 是否存储成功
     */
    @Override
    public Observable<Boolean> insertAudioBooksIgnore(final List<AudioBook> audioBooks) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (audioBooks == null || audioBooks.isEmpty()) {
                    return Boolean.FALSE;
                }
                // Uses the DAO's ignore variant, so per the method's contract existing rows stay
                // as they are and come back as -1. A list that is already stored returns false.
                long[] list = mDatabaseRoom.getAudioBookDao().insertAudioBooksIgnore(audioBooks);
                int count = 0;
                for (long l : list) {
                    if (l != -1) {
                        count++;
                    }
                }
                return count != 0;
            }
        });
    }

    /**
     * 存储 AudioBook[] 数据,存在更新不变更时间
     *
     * @param audioBooks 要存储的列表
     * @return 是否存储成功
     */
    @Override
    public Observable<Boolean> insertAudioBooksIgnoreTime(final List<AudioBook> audioBooks) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (audioBooks == null || audioBooks.isEmpty()) {
                    return Boolean.FALSE;
                }
                // Calls the same DAO insert as insertAudioBooks but skips the timestamp loop, so
                // album update times are stored exactly as given.
                long[] list = mDatabaseRoom.getAudioBookDao().insertAudioBooks(audioBooks);
                int count = 0;
                for (long l : list) {
                    if (l != -1) {
                        count++;
                    }
                }
                return count != 0;
            }
        });
    }

    @Override
    public Observable<AudioBook> queryAudioBook(final String bookId) {
        return mTransformer.runOnWorkerThenMain(new Callable<AudioBook>() {
            @Override
            public AudioBook call() throws Exception {
                // Returns whatever the DAO gives for this id. No null check is done here.
                return mDatabaseRoom.getAudioBookDao().queryAudioBook(bookId);
            }
        });
    }

    @Override
    public Observable<AudioBook> queryAudioBook(final String bookId, final String bookCollageType) {
        return mTransformer.runOnWorkerThenMain(new Callable<AudioBook>() {
            @Override
            public AudioBook call() throws Exception {
                // Same lookup, further narrowed by bookCollageType.
                return mDatabaseRoom.getAudioBookDao().queryAudioBook(bookId, bookCollageType);
            }
        });
    }

    @Override
    public Observable<LiveData<AudioBook>> queryBookOnLiveData(final String bookId) {
        return mTransformer.runOnWorkerThenMain(new Callable<LiveData<AudioBook>>() {
            @Override
            public LiveData<AudioBook> call() throws Exception {
                // Only obtaining the LiveData happens in the Callable. Later values reach
                // observers through the LiveData itself, not through this Observable.
                return mDatabaseRoom.getAudioBookDao().queryBookOnLiveData(bookId);
            }
        });
    }

    @Override
    public Observable<List<AudioBook>> queryAllAudioBooks() {
        return mTransformer.runOnWorkerThenMain(new Callable<List<AudioBook>>() {
            @Override
            public List<AudioBook> call() throws Exception {
                return mDatabaseRoom.getAudioBookDao().queryAllAudioBooks();
            }
        });
    }

    @Override
    public Observable<LiveData<List<AudioBook>>> queryAllAudioBooksOnLiveData() {
        return mTransformer.runOnWorkerThenMain(new Callable<LiveData<List<AudioBook>>>() {
            @Override
            public LiveData<List<AudioBook>> call() throws Exception {
                return mDatabaseRoom.getAudioBookDao().queryAllAudioBooksOnLiveData();
            }
        });
    }

    @Override
    public Observable<LiveData<List<AudioBook>>> queryAllYoungAudioBooksOnLiveData(final int teen) {
        return mTransformer.runOnWorkerThenMain(new Callable<LiveData<List<AudioBook>>>() {
            @Override
            public LiveData<List<AudioBook>> call() throws Exception {
                // teen is passed straight to the DAO query without a check.
                return mDatabaseRoom.getAudioBookDao().queryAllYoungAudioBooksOnLiveData(teen);
            }
        });
    }

    @Override
    public Observable<List<AudioBook>> queryAmountAudioBooks(final int amount) {
        return mTransformer.runOnWorkerThenMain(new Callable<List<AudioBook>>() {
            @Override
            public List<AudioBook> call() throws Exception {
                // amount is passed unchanged, so its range is whatever the DAO query accepts.
                return mDatabaseRoom.getAudioBookDao().queryAmountAudioBooks(amount);
            }
        });
    }

    @Override
    public Observable<List<AudioBook>> queryAudioBooks(final List<String> ids) {
        return mTransformer.runOnWorkerThenMain(new Callable<List<AudioBook>>() {
            @Override
            public List<AudioBook> call() throws Exception {
                return mDatabaseRoom.getAudioBookDao().queryAudioBooks(ids);
            }
        });
    }

    @Override
    public Observable<List<AudioBook>> queryAudioBooksLike(final String condition) {
        return mTransformer.runOnWorkerThenMain(new Callable<List<AudioBook>>() {
            @Override
            public List<AudioBook> call() throws Exception {
                // condition goes to the DAO as given. Any pattern wildcards must already be in the
                // string or in the DAO query.
                return mDatabaseRoom.getAudioBookDao().queryAudioBooksLike(condition);
            }
        });
    }

    @Override
    public Observable<List<String>> queryAllAudioBookIds() {
        return mTransformer.runOnWorkerThenMain(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return mDatabaseRoom.getAudioBookDao().queryAllAudioBookIds();
            }
        });
    }

    @Override
    public Observable<LiveData<List<String>>> queryAllAudioBookIdsOnLiveData() {
        return mTransformer.runOnWorkerThenMain(new Callable<LiveData<List<String>>>() {
            @Override
            public LiveData<List<String>> call() throws Exception {
                return mDatabaseRoom.getAudioBookDao().queryAllAudioBookIdsOnLiveData();
            }
        });
    }

    @Override
    public Observable<List<String>> queryPreTenAudioBookIds(final int teen) {
        return mTransformer.runOnWorkerThenMain(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // teen is forwarded unchanged to the DAO.
                return mDatabaseRoom.getAudioBookDao().queryPreTenAudioBookIds(teen);
            }
        });
    }

    @Override
    public Observable<List<AudioBook>> queryGroupAudioBooks(final long groupId) {
        return mTransformer.runOnWorkerThenMain(new Callable<List<AudioBook>>() {
            @Override
            public List<AudioBook> call() throws Exception {
                return mDatabaseRoom.getAudioBookDao().queryGroupAudioBooks(groupId);
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioBook(final AudioBook bookRecord) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                int count = mDatabaseRoom.getAudioBookDao().updateAudioBook(bookRecord);
                // Exactly one changed row means success. Zero means no row matched the record, and
                // that returns false.
                return count == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioBooks(final List<AudioBook> bookRecords) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (bookRecords == null || bookRecords.isEmpty()) {
                    return Boolean.FALSE;
                }
                int count = mDatabaseRoom.getAudioBookDao().updateAudioBooks(bookRecords);
                // All records must be updated. For example, 3 records with one missing from the
                // table give count 2 and return false.
                return count == bookRecords.size();
            }
        });
    }

    @Override
    public boolean deleteAlbumBookSync(List<String> bookIds) {
        if (bookIds == null || bookIds.isEmpty()) {
            return false;
        }
        // Returns true only if the affected count equals the number of ids. A missing id therefore
        // makes the whole call report false, even though the other rows are deleted.
        int count = mDatabaseRoom.getAudioBookDao().delete(bookIds);
        //影响列表大小相同才是删除成功
        return count == bookIds.size();
    }

    @Override
    public Observable<Boolean> deleteAlbumBook(final List<String> bookIds) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (bookIds == null || bookIds.isEmpty()) {
                    return Boolean.FALSE;
                }
                //影响列表大小相同才是删除成功
                return mDatabaseRoom.getAudioBookDao().delete(bookIds) == bookIds.size();
            }
        });
    }

    @Override
    public Observable<Boolean> deleteAllAlbums() {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                //影响行数不为0 才算删除成功
                return mDatabaseRoom.getAudioBookDao().deleteAllAlbums() > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> insertAudioBook(final AudioBook audioBook) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Always overwrites the incoming update time with the current time, whatever value
                // it had.
                audioBook.setAlbumUpdateTime(System.currentTimeMillis());
                return mDatabaseRoom.getAudioBookDao().insertAudioBook(audioBook) != -1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioBookGroupId(final List<String> bookIds, final long groupId) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (bookIds == null || bookIds.isEmpty()) {
                    return Boolean.FALSE;
                }
                int count = mDatabaseRoom.getAudioBookDao().updateAudioBookGroupId(bookIds, groupId);
                // For example, 4 ids where one is not on the shelf give count 3 and return false,
                // although 3 books did move to groupId.
                return count == bookIds.size();
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioBookLastChapterId(final String bookId, final String lastChapterId, final int updateNum, final int isOver, final int total, final long updateTime) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // All six values are written in one DAO call. Success needs exactly one row with
                // bookId to change.
                int count = mDatabaseRoom.getAudioBookDao().updateAudioBookLastChapterId(bookId, lastChapterId, updateNum, isOver, total, updateTime);
                return count == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioBookProgress(final String albumId, final String chapterId, final String chapterName, final long timestamp, final String progress, final int isFinished) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                int count = mDatabaseRoom.getAudioBookDao().updateAudioBookProgress(albumId, chapterId, chapterName, timestamp, progress, isFinished);
                // Progress is matched by albumId. A missing album gives count 0 and returns false.
                return count == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioBookOverType(final String bookId, final String endType) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                int count = mDatabaseRoom.getAudioBookDao().updateAudioBookOverType(bookId, endType);
                return count == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioBooksCloudInfo(final List<CloudAudioBookInfo> cloudAudioBooks) {
        return mTransformer.runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Returns false before touching the database when TextUtil reports the list as
                // empty.
                if (TextUtil.isEmpty(cloudAudioBooks)) {
                    return Boolean.FALSE;
                }
                int count = mDatabaseRoom.getAudioBookDao().updateCloudInfo(cloudAudioBooks);
                // Every cloud entry must update a row. One unknown book makes the result false
                // while the rest stay updated.
                return count == cloudAudioBooks.size();
            }
        });
    }

}
