/*
 * Gathers into one type the operations also declared by the book, record, audio book, audio
 * chapter, audio history and cloud book interfaces. It extends only IChapterDaoProvider and
 * IGroupProvider and redeclares the others' methods with matching signatures, so one
 * implementation can serve callers of any of them. Parameter names differ from those interfaces
 * (appRunModel, teenager, isVoice), but Java matches methods by types only.
 */
package com.torlebex.qmreader.reader.db.interfaces;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CloudAudioBookInfo;
import com.torlebex.qmreader.bookinfo.entity.CloudBook;
import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;

import java.util.List;

/**
 * The one entry to the local book database: books, chapters, reading records, shelf groups, audio
 * books, their chapters and listening history, and the pending shelf changes for the cloud. The
 * Observable methods do their work when subscribed; the *Sync methods run on the caller's thread.
 */
public interface IKMBookDBProvider extends IChapterDaoProvider, IGroupProvider {

    /**
     * Answers a plain boolean on the caller's thread, unlike deleteAlbumBook, which takes the same
     * list but answers through an Observable.
     */
    boolean deleteAlbumBookSync(List<String> albumIds);

    /**
     * This String overload covers one album; deleteAudioChapter(List) covers several in one call.
     */
    Observable<Boolean> deleteAudioChapter(String albumId);

    boolean deleteBooksSync(List<KMBook> books);

    Observable<Boolean> insertBook(KMBook book);

    Observable<Boolean> insertBooks(List<KMBook> books);

    Observable<Boolean> insertLocalBook(List<String> filePathList);

    Observable<AudioBook> queryAudioBook(String albumId);

    /**
     * Three queryBook overloads exist: bookId alone, with an int appRunModel, or with a String
     * appRunModel. Java picks one by the argument's static type, so an int and its String form
     * reach different methods.
     */
    Observable<KMBook> queryBook(String bookId, int appRunModel);

    /**
     * Blocks the caller and returns the KMBook itself; queryBookSync(String) is the one-argument
     * form.
     */
    KMBook queryBookSync(String bookId, int appRunModel);

    Observable<List<KMBook>> queryBooks(List<String> bookIdList);

    Observable<LiveData<KMBook>> queryKMBookOnLiveData(String bookId);

    Observable<Boolean> deleteAudioChapter(List<String> albumIds);

    /**
     * The leading boolean isSendToServer is the only difference from insertBook(KMBook);
     * insertBooks has the same pair of forms.
     */
    Observable<Boolean> insertBook(boolean isSendToServer, KMBook book);

    Observable<Boolean> insertBooks(boolean isSendToServer, List<KMBook> books);

    /**
     * Single Uri import that emits a KMBook, while insertLocalBook(List) answers a Boolean.
     */
    Observable<KMBook> insertLocalBook(Uri uri);

    /**
     * The second String is named teenager here and bookCollageType in IAudioBookDaoProvider; by
     * signature it is the same overload.
     */
    Observable<AudioBook> queryAudioBook(String albumId, String teenager);

    Observable<KMBook> queryBook(String bookId);

    KMBook queryBookSync(String bookId);

    Observable<List<KMBook>> queryBooks(int limit);

    Observable<LiveData<KMBook>> queryKMBookOnLiveData(String bookId, String appRunModel);

    Observable<KMBook> queryBook(String bookId, String appRunModel);

    Observable<Boolean> deleteAlbumBook(List<String> albumIds);

    Observable<Boolean> deleteAllAlbums();

    Observable<Boolean> deleteAllBooks();

    Observable<Boolean> deleteAllBookshelfChanges();

    Observable<Boolean> deleteAllGroups();

    Observable<Boolean> deleteAllTypeBooks(List<String> bookTypes);

    /**
     * Synchronous delete for several albums at once; the argument is a List of album ids.
     */
    boolean deleteAudioChaptersSync(List<String> albumId);

    Observable<Boolean> deleteAudioHistories(List<String> albumIds);

    Observable<Boolean> deleteBookRecords(List<String> bookIds);

    Observable<Boolean> deleteBooks(List<KMBook> books);

    Observable<Boolean> deleteBookshelfChangeList(List<CloudBook> shelfPressList);

    /**
     * Keyed by a book id and an isVoice String, the same pair that queryBookShelfChange and
     * updateBookshelfOperateTime take.
     */
    Observable<Boolean> deleteBookshelfChanges(String book_id, String isVoice);

    /**
     * chapterType is the second String that IChapterDaoProvider calls bookType; the signatures
     * match, so this redeclares the inherited method.
     */
    Observable<Boolean> deleteChapters(String bookId, String chapterType);

    boolean deleteChaptersSync(List<String> bookIds);

    Observable<Boolean> deleteGroup(long groupId);

    Observable<Boolean> deleteGroupsByIds(List<Long> groupIds);

    Observable<Boolean> insertAudioBook(AudioBook book);

    Observable<Boolean> insertAudioBooks(List<AudioBook> audioBookList);

    /**
     * Same shape as insertAudioBooks and insertAudioBooksIgnoreTime, a list in and a Boolean out;
     * only an implementation tells them apart.
     */
    Observable<Boolean> insertAudioBooksIgnore(List<AudioBook> audios);

    Observable<Boolean> insertAudioBooksIgnoreTime(List<AudioBook> audios);

    Observable<Boolean> insertAudioChapters(List<AudioChapter> chapters);

    /**
     * Emits a KMBookGroup rather than a Boolean, so the caller gets a group object back from the
     * insert.
     */
    Observable<KMBookGroup> insertBookGroup(KMBookGroup group);

    /**
     * Not wrapped in an Observable: the long[] comes back at once, so the caller's thread waits
     * for the inserts.
     */
    long[] insertBookGroups(List<KMBookGroup> groups);

    Observable<Boolean> insertBookIgnore(List<KMBook> novelList);

    Observable<Boolean> insertBookRecord(KMBookRecord bookRecord);

    Observable<Boolean> insertBooksWithStamp(List<KMBook> novelList);

    Observable<Boolean> insertBookshelfChange(CloudBook bookshelfChanges);

    Observable<Boolean> insertBookshelfChanges(List<CloudBook> bookshelfChanges);

    Observable<Boolean> insertChapters(List<KMChapter> chapterlist);

    Observable<Boolean> insertOrUpdateAudioHistory(AudioHistory audioHistory);

    Observable<Boolean> insertOrUpdateBookRecord(KMBookRecord record);

    Observable<List<String>> queryAllAudioBookIds();

    Observable<LiveData<List<String>>> queryAllAudioBookIdsOnLiveData();

    Observable<List<AudioBook>> queryAllAudioBooks();

    Observable<LiveData<List<AudioBook>>> queryAllAudioBooksOnLiveData();

    Observable<List<AudioHistory>> queryAllAudioHistories();

    Observable<List<String>> queryAllBookIds();

    Observable<LiveData<List<String>>> queryAllBookIdsOnLiveData();

    /**
     * Both of these list queries return their List directly and block the caller; queryAllBookIds
     * is the Observable form.
     */
    List<String> queryAllBookIdsSync();

    List<String> queryAllBookPathsSync();

    Observable<List<KMBookRecord>> queryAllBookRecords();

    Observable<List<CloudBook>> queryAllBookShelfChanges();

    Observable<LiveData<List<CloudBook>>> queryAllBookShelfChangesOnLiveData();

    Observable<List<KMBook>> queryAllBooks();

    Observable<LiveData<List<KMBook>>> queryAllBooksOnLiveData();

    Observable<List<KMBookGroup>> queryAllGroups();

    Observable<List<String>> queryAllOnlineBookIds();

    Observable<List<KMBook>> queryAllTypeBooks(String bookType);

    /**
     * Takes an int teenager, while queryAllYoungBooks takes no argument.
     */
    Observable<LiveData<List<AudioBook>>> queryAllYoungAudioBooksOnLiveData(int teenager);

    Observable<LiveData<List<KMBook>>> queryAllYoungBooks();

    Observable<List<AudioBook>> queryAmountAudioBooks(int limit);

    List<KMBook> queryAmountBooksSync(int limit);

    Observable<List<AudioBook>> queryAudioBooks(List<String> albumIds);

    Observable<List<AudioBook>> queryAudioBooksLike(String searchKey);

    Observable<List<AudioChapter>> queryAudioChapter(String albumId);

    Observable<AudioHistory> queryAudioHistory(String albumId);

    Observable<KMBook> queryBookForPath(String filePath);

    /**
     * As with every LiveData query here, the caller subscribes first, then observes the LiveData
     * it receives.
     */
    Observable<LiveData<KMBook>> queryBookLiveData(String bookId, String appRunModel);

    Observable<LiveData<AudioBook>> queryBookOnLiveData(String albumId);

    List<String> queryBookPathsSync(String type);

    /**
     * RecordDaoProvider answers this with the result of the DAO's queryRecordBook.
     */
    Observable<KMBookRecord> queryBookRecord(String bookId);

    Observable<CloudBook> queryBookShelfChange(String bookId, String isVoice);

    Observable<List<KMBook>> queryBooksLike(String keyword);

    List<KMBook> queryBooksLikeSync(String keyword);

    Observable<List<KMChapter>> queryChapters(String bookId, String chapterType);

    Observable<LiveData<List<KMChapter>>> queryChaptersLiveData(String bookId, String chapterType);

    /**
     * Both group queries take a long group id: this one for audio books, queryGroupBooks for
     * KMBook rows.
     */
    Observable<List<AudioBook>> queryGroupAudioBooks(long audioBookGroupId);

    Observable<List<KMBook>> queryGroupBooks(long bookGroupId);

    Observable<List<String>> queryPreTenAudioBookIds(int teenager);

    /**
     * Answers a single String, where queryPreTenAudioBookIds answers a List.
     */
    Observable<String> queryPreTenBookIds(int mode);

    Observable<Boolean> updateAudioBook(AudioBook audioBook);

    Observable<Boolean> updateAudioBookGroupId(List<String> albumIds, long id);

    /**
     * Parameter names differ from IAudioBookDaoProvider (version, overType, totalChapterNum,
     * timestamp against updateNum, isOver, total, updateTime); only the types must match.
     */
    Observable<Boolean> updateAudioBookLastChapterId(String albumId, String latestChapterId, int version, int overType, int totalChapterNum, long timestamp);

    Observable<Boolean> updateAudioBookOverType(String albumId, String over_type);

    /**
     * Progress arrives as a String chapterPercent, together with a long updateTime and an int
     * isFinished.
     */
    Observable<Boolean> updateAudioBookProgress(String albumId, String chapter_id, String book_chapter_name, long updateTime, String chapterPercent, int isFinished);

    Observable<Boolean> updateAudioBooks(List<AudioBook> listItems);

    Observable<Boolean> updateAudioBooksCloudInfo(List<CloudAudioBookInfo> cloudAudioBookInfos);

    Observable<Boolean> updateAudioBooksCorner(List<AudioBook> listItems);

    Observable<Boolean> updateAudioChapter(String album_id, String chapter_id, String title, int sort, String free_type, int isListen);

    Observable<Boolean> updateAudioChapters(List<AudioChapter> chapters);

    Observable<Boolean> updateBook(KMBook book);

    /**
     * The int third argument is named offlineChapterResult here and downloadState in
     * IBookDaoProvider.
     */
    Observable<Boolean> updateBookDownloadState(String book_id, String appRunModel, int offlineChapterResult);

    Observable<Boolean> updateBookGroupId(List<String> bookIds, long id);

    Observable<Boolean> updateBookLastChapterId(KMBook book);

    Observable<Boolean> updateBookOverType(String bookId, String appRunModel, int overType);

    Observable<Boolean> updateBookProgress(KMBook book);

    /**
     * RecordDaoProvider answers true only when the DAO's count of changed rows is above zero.
     */
    Observable<Boolean> updateBookRecordCorner(String book_id, String book_type, int book_corner);

    Observable<Boolean> updateBookSyncDate(String bookId, String appRunModel, String syncBookTimestamp);

    Observable<Boolean> updateBooksCorner(List<KMBook> listItems);

    Observable<Boolean> updateBookshelfChanges(CloudBook updateOne);

    /**
     * Group name and time are passed as plain values keyed by book id and isVoice;
     * updateGroupNames applies them to a list of ids.
     */
    Observable<Boolean> updateBookshelfGroupName(String book_id, String isVoice, String group_name, long time);

    Observable<Boolean> updateBookshelfOperateTime(String book_id, String isVoice, long time);

    Observable<Boolean> updateChapter(KMChapter kmChapter);

    Observable<Boolean> updateChapters(List<KMChapter> chapterlist);

    Observable<Boolean> updateCloudBooks(List<CloudBook> updateAll);

    Observable<Boolean> updateCloudInfos(List<CloudKMBookInfo> cloudKMBooks);

    /**
     * Keyed by album id with an int cornermarkType; updateBookRecordCorner is the matching call
     * for reading records.
     */
    Observable<Boolean> updateCornerType(String albumId, int cornermarkType);

    Observable<Boolean> updateGroupName(KMBookGroup group);

    Observable<Boolean> updateGroupNames(List<String> bookId, String group_name, long time);
}
