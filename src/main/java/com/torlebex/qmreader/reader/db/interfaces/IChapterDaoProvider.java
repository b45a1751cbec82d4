package com.torlebex.qmreader.reader.db.interfaces;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;

import io.reactivex.Observable;

import java.util.List;

/**
 * The chapter table of the local book database. Observable methods work when
 * subscribed; the *Sync methods run on the caller's thread.
 */
public interface IChapterDaoProvider {

    boolean deleteChaptersSync(List<String> bookIds);

    Observable<Boolean> deleteChapters(String bookId, String bookType);

    Observable<Boolean> insertChapters(List<KMChapter> chapters);

    Observable<List<KMChapter>> queryChapters(String bookId, String bookType);

    Observable<LiveData<List<KMChapter>>> queryChaptersLiveData(String bookId, String bookType);

    Observable<Boolean> updateChapter(KMChapter chapter);

    Observable<Boolean> updateChapters(List<KMChapter> chapters);
}
