/*
 * Wraps the listening-history DAO of the Room database. Every method puts one DAO call inside a
 * Callable that mTransformer turns into an Observable. Writes and deletes emit a Boolean that is
 * true only when the DAO reports more than zero rows, and the single-album query emits a history
 * object even when none is stored.
 */
package com.torlebex.qmreader.reader.db;

import com.torlebex.qmreader.reader.db.interfaces.IAudioHistoryDaoProvider;
import com.torlebex.qmservice.reader.entity.AudioHistory;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed listening history.
 */
public class AudioHistoryDaoProvider extends BaseDaoProvider implements IAudioHistoryDaoProvider {

    @Override
    public Observable<Boolean> deleteAudioHistories(final List<String> albumIds) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null or empty list emits false without reaching the DAO.
                if (albumIds == null || albumIds.isEmpty()) {
                    return false;
                }
                // The DAO's count decides the result: 0 rows removed emits false, any positive
                // count true.
                return mDatabaseRoom.audioHistoryDao().deleteAudioHistories(albumIds) > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> insertOrUpdateAudioHistory(final AudioHistory audioHistory) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The && short-circuits, so a null history emits false and the DAO is never called
                // with null.
                return audioHistory != null && mDatabaseRoom.audioHistoryDao().insertOrUpdateAudioHistory(audioHistory) > 0;
            }
        });
    }

    @Override
    public Observable<List<AudioHistory>> queryAllAudioHistories() {
        return mTransformer.callableToObservable(new Callable<List<AudioHistory>>() {
            @Override
            public List<AudioHistory> call() throws Exception {
                return mDatabaseRoom.audioHistoryDao().queryAllAudioHistories();
            }
        });
    }

    @Override
    public Observable<AudioHistory> queryAudioHistory(final String albumId) {
        return mTransformer.callableToObservable(new Callable<AudioHistory>() {
            @Override
            public AudioHistory call() throws Exception {
                AudioHistory history = mDatabaseRoom.audioHistoryDao().queryAudioHistory(albumId);
                // An Observable cannot emit null, so a missing history comes out as an empty one.
                return history != null ? history : new AudioHistory();
            }
        });
    }

    @Override
    public Observable<Boolean> updateCornerType(final String albumId, final int cornermarkType) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // False when no row changed, so a caller can tell whether the album's corner type
                // was stored.
                return mDatabaseRoom.audioHistoryDao().updateCornerType(albumId, cornermarkType) > 0;
            }
        });
    }
}
