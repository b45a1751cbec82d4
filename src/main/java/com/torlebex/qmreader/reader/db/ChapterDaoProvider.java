/*
 * Wraps the chapter table of the Room database behind the chapter-provider interface, using the
 * mDatabaseRoom and mTransformer that BaseDaoProvider supplies. Only deleteChaptersSync calls the
 * chapter DAO directly and returns a plain boolean. Every other method puts its DAO call inside a
 * Callable and hands it to mTransformer.callableToObservable, so callers receive an Observable.
 * Boolean results come from affected-row counts checked against how many rows the input asked for.
 */
package com.torlebex.qmreader.reader.db;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.db.interfaces.IChapterDaoProvider;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

public class ChapterDaoProvider extends BaseDaoProvider implements IChapterDaoProvider {

    @Override
    public boolean deleteChaptersSync(List<String> bookIds){
        // A null or empty id list skips the database entirely and reports false.
        if(bookIds != null && !bookIds.isEmpty()){
            // True when at least one chapter row was deleted; books with no stored chapters give
            // false.
            return mDatabaseRoom.chapterDao().deleteChapter(bookIds) > 0;
        }

        return false;
    }

    @Override
    public Observable<Boolean> deleteChapters(final String bookId, final String bookType) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The deleted row count is discarded, so the value is true whenever the DAO call
                // returns, even if the book had no stored chapters.
                mDatabaseRoom.chapterDao().deleteChapter(bookId, bookType);
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> insertChapters(final List<KMChapter> chapters) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Null or empty input returns false without an insert. A non-empty list reports
                // true once the DAO call returns, with no per-row check.
                if (chapters != null && chapters.size() > 0) {
                    mDatabaseRoom.chapterDao().insertChapters(chapters);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public Observable<List<KMChapter>> queryChapters(final String bookId, final String bookType) {
        return mTransformer.callableToObservable(new Callable<List<KMChapter>>() {
            @Override
            public List<KMChapter> call() throws Exception {
                return mDatabaseRoom.chapterDao().queryChapter(bookId, bookType);
            }
        });
    }

    @Override
    public Observable<LiveData<List<KMChapter>>> queryChaptersLiveData(final String bookId, final String bookType) {
        return mTransformer.callableToObservable(new Callable<LiveData<List<KMChapter>>>() {
            @Override
            public LiveData<List<KMChapter>> call() throws Exception {
                return mDatabaseRoom.chapterDao().queryChapterLiveData(bookId, bookType);
            }
        });
    }

    @Override
    public Observable<Boolean> updateChapter(final KMChapter chapter) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (chapter != null) {
                    // Passes the book id, chapter id and four chapter fields as separate arguments
                    // rather than the entity, so no other KMChapter field reaches this update.
                    int row = mDatabaseRoom.chapterDao().updateChapter(chapter.getBookId(), chapter.getChapterId(),
                            chapter.getChapterName(), chapter.getChapterSort(), chapter.getChapterMd5(), chapter.getIsRead());
                    // Success means exactly one row changed; zero rows or several rows both give
                    // false.
                    if (row == 1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public Observable<Boolean> updateChapters(final List<KMChapter> chapters) {
        return mTransformer.callableToObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (chapters != null && chapters.size() != 0) {
                    int row = mDatabaseRoom.chapterDao().updateChapters(chapters);
                    // All-or-nothing check: for 3 chapters the DAO must report 3 updated rows, and
                    // a count of 2 returns false.
                    if (row == chapters.size()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
    }
}
