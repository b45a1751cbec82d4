/*
 * Declares the operations on locally stored audio books: inserts in three variants, lookups by id,
 * group, search term or count, LiveData feeds, and updates of progress, last chapter, end type,
 * group and cloud info.
 */
package com.torlebex.qmreader.reader.db.interfaces;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.CloudAudioBookInfo;
import com.torlebex.qmservice.reader.entity.AudioBook;

import io.reactivex.Observable;

import java.util.List;

/**
 * The audio book table of the local book database. Observable methods work when
 * subscribed; the *Sync methods run on the caller's thread.
 */
public interface IAudioBookDaoProvider {

    Observable<Boolean> insertAudioBooks(List<AudioBook> models);

    /**
     * insertAudioBooks, insertAudioBooksIgnore and insertAudioBooksIgnoreTime share one shape, a
     * list in and a Boolean out; only an implementation tells them apart.
     */
    Observable<Boolean> insertAudioBooksIgnore(List<AudioBook> audioBooks);

    Observable<Boolean> insertAudioBooksIgnoreTime(List<AudioBook> audioBooks);

    Observable<AudioBook> queryAudioBook(String bookId);

    Observable<AudioBook> queryAudioBook(String bookId, String bookCollageType);

    /**
     * The LiveData arrives wrapped in an Observable, so a caller subscribes first and then
     * observes the LiveData it receives.
     */
    Observable<LiveData<AudioBook>> queryBookOnLiveData(String bookId);

    Observable<List<AudioBook>> queryAllAudioBooks();

    Observable<LiveData<List<AudioBook>>> queryAllAudioBooksOnLiveData();

    Observable<LiveData<List<AudioBook>>> queryAllYoungAudioBooksOnLiveData(int teen);

    Observable<List<AudioBook>> queryAmountAudioBooks(int amount);

    Observable<List<AudioBook>> queryAudioBooks(List<String> ids);

    Observable<List<AudioBook>> queryAudioBooksLike(String condition);

    Observable<List<String>> queryAllAudioBookIds();

    Observable<LiveData<List<String>>> queryAllAudioBookIdsOnLiveData();

    /**
     * Takes an int and answers a list of ids, unlike IBookDaoProvider.queryPreTenBookIds, which
     * answers one String.
     */
    Observable<List<String>> queryPreTenAudioBookIds(int teen);

    Observable<List<AudioBook>> queryGroupAudioBooks(long groupId);

    Observable<Boolean> updateAudioBook(AudioBook bookRecord);

    Observable<Boolean> updateAudioBooks(List<AudioBook> bookRecords);

    /**
     * The only synchronous method here: it answers a plain boolean on the caller's thread, while
     * deleteAlbumBook takes the same list and answers through an Observable.
     */
    boolean deleteAlbumBookSync(List<String> bookIds);

    Observable<Boolean> deleteAlbumBook(List<String> bookIds);

    Observable<Boolean> deleteAllAlbums();

    Observable<Boolean> insertAudioBook(AudioBook audioBook);

    Observable<Boolean> updateAudioBookGroupId(List<String> bookIds, long groupId);

    /**
     * Six values go in one call: book id, last chapter id, an int updateNum, an int isOver, a
     * total count and a long updateTime.
     */
    Observable<Boolean> updateAudioBookLastChapterId(String bookId, String lastChapterId, int updateNum, int isOver, int total, long updateTime);

    Observable<Boolean> updateAudioBookProgress(String albumId, String chapterId, String chapterName, long timestamp, String progress, int isFinished);

    Observable<Boolean> updateAudioBookOverType(String bookId, String endType);

    Observable<Boolean> updateAudioBooksCloudInfo(List<CloudAudioBookInfo> cloudAudioBooks);
}
