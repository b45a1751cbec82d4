/*
 * Wraps the audio chapter DAO of the Room database for callers that expect Observables. Each async
 * method puts its DAO call inside a Callable that mTransformer turns into an Observable, and emits
 * one Boolean or the query's list. deleteAudioChaptersSync is the one method that runs directly on
 * the calling thread, and the list delete reuses it.
 */
package com.torlebex.qmreader.reader.db;

import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.reader.db.interfaces.IAudioChapterDaoProvider;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed audio chapters.
 */
public class AudioChapterDaoProvider extends BaseDaoProvider implements IAudioChapterDaoProvider {

    @Override
    public Observable<Boolean> deleteAudioChapter(final List<String> albumIds) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reusing the synchronous method keeps the null and empty handling identical for
                // both list deletes.
                return deleteAudioChaptersSync(albumIds);
            }
        });
    }

    @Override
    public Observable<Boolean> deleteAudioChapter(final String albumId) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Emits true whatever number of rows the DAO removed, unlike the update methods,
                // which compare the count with zero.
                mDatabaseRoom.audioChapterDao().deleteAudioChapter(albumId);
                return true;
            }
        });
    }

    @Override
    public boolean deleteAudioChaptersSync(List<String> albumIds) {
        // A null or empty list never reaches the DAO; the caller gets false, meaning nothing was
        // deleted.
        if (albumIds == null || albumIds.isEmpty()) {
            return false;
        }
        mDatabaseRoom.audioChapterDao().deleteAudioChapter(albumIds);
        return true;
    }

    @Override
    public Observable<Boolean> insertAudioChapters(final List<AudioChapter> chapters) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Same guard as the delete: null or empty input emits false without a database
                // call.
                if (chapters == null || chapters.isEmpty()) {
                    return false;
                }
                mDatabaseRoom.audioChapterDao().insertChapters(chapters);
                return true;
            }
        });
    }

    @Override
    public Observable<List<AudioChapter>> queryAudioChapter(final String albumId) {
        return mTransformer.callableToObservable(new Callable<List<AudioChapter>>() {
            @Override
            public List<AudioChapter> call() throws Exception {
                return mDatabaseRoom.audioChapterDao().queryAudioChapter(albumId);
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioChapter(final String albumId, final String chapterId, final String title, final int sort, final String freeType, final int isListen) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // True only when the DAO reports at least one changed row; a count of 0 emits
                // false.
                return mDatabaseRoom.audioChapterDao().updateAudioChapter(albumId, chapterId, title, sort, freeType, isListen) > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioChapters(final List<AudioChapter> chapters) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (chapters == null || chapters.isEmpty()) {
                    return false;
                }
                return mDatabaseRoom.audioChapterDao().updateAudioChapters(chapters) > 0;
            }
        });
    }
}
