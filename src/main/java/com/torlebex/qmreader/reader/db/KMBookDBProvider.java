/*
 * Gives the reader one facade for local storage of text books, audio books, their chapters,
 * reading and listening records, shelf groups and pending bookshelf changes. Each concern has its
 * own store object held in a field, and most methods forward a single call to the store for that
 * record type, returning its Observable, LiveData wrapper or plain value unchanged. A few methods
 * add steps. Deleting albums also drops their chapters, and deleting text books also goes through
 * the append repository. The flag-taking insert overloads call addBookToShelf first, and overloads
 * without an app run model read the current one from that repository.
 */
package com.torlebex.qmreader.reader.db;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CloudAudioBookInfo;
import com.torlebex.qmreader.bookinfo.entity.CloudBook;
import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.db.interfaces.IAudioBookDaoProvider;
import com.torlebex.qmreader.reader.db.interfaces.IAudioChapterDaoProvider;
import com.torlebex.qmreader.reader.db.interfaces.IAudioHistoryDaoProvider;
import com.torlebex.qmreader.reader.db.interfaces.IBookDaoProvider;
import com.torlebex.qmreader.reader.db.interfaces.IChapterDaoProvider;
import com.torlebex.qmreader.reader.db.interfaces.ICloudBookProvider;
import com.torlebex.qmreader.reader.db.interfaces.IGroupProvider;
import com.torlebex.qmreader.reader.db.interfaces.IKMBookDBProvider;
import com.torlebex.qmreader.reader.db.interfaces.IRecordDaoProvider;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.WorkerScheduler;

/**
 * Holds no static state: every instance builds its own set of store objects when it is
 * constructed, so two instances never share a store object.
 */
public class KMBookDBProvider implements IKMBookDBProvider {

    /**
     * Receives most text book calls, covering lookups by id, path, type, group or keyword, plus
     * inserts, updates and deletes.
     */
    private com.torlebex.qmreader.reader.db.interfaces.IBookDaoProvider mBookDaoProvider = new BookDaoProvider();

    /**
     * Store for text book chapter rows, addressed by book id together with a chapter type string.
     */
    private IChapterDaoProvider mChapterDaoProvider = new ChapterDaoProvider();

    /**
     * Store for per-book reading records (KMBookRecord), including the record's corner value.
     */
    private IRecordDaoProvider mRecordDaoProvider = new RecordDaoProvider();

    /**
     * Store for shelf groups; it also assigns group ids to book ids and returns a long array from
     * the batch group insert.
     */
    private IGroupProvider mGroupProvider = new GroupDaoProvider();

    /**
     * Store for audio book (album) rows, several of whose queries are narrowed by a teenager
     * value.
     */
    private IAudioBookDaoProvider mAudioBookDaoProvider = new AudioBookDaoProvider();

    /**
     * Store for audio chapter rows keyed by album id; the album delete methods call into it after
     * removing the albums.
     */
    private IAudioChapterDaoProvider mAudioChapterDaoProvider = new AudioChapterDaoProvider();

    /**
     * Store for listening history, addressed by album id.
     */
    private IAudioHistoryDaoProvider mAudioHistoryDaoProvider = new AudioHistoryDaoProvider();

    /**
     * Store for pending bookshelf change records (CloudBook), keyed by book id plus an isVoice
     * string, with group name and operate time updates.
     */
    private ICloudBookProvider mShelfChangeDaoProvider = new CloudBookProvider();

    /**
     * Second store used beside the book store: it takes part in text book deletion, is told when a
     * flagged insert should reach the shelf, and supplies the current app run model for the
     * overloads that omit one.
     */
    private AppendDbRepository mAppendDbRepository = new AppendDbRepository();


    /**
     * Deletes albums and then their chapters on the caller's thread, in that order. The returned
     * flag comes only from the album delete; the chapter delete's result is not used, so true
     * speaks for the album rows and says nothing about the chapters.
     */
    @Override
    public boolean deleteAlbumBookSync(List<String> albumIds) {
        boolean result = mAudioBookDaoProvider.deleteAlbumBookSync(albumIds);
        //同时删除音频书的章节
        deleteAudioChaptersSync(albumIds);
        return result;
    }

    /**
     * Removes the chapters of one album; the list overload further down does the same for several
     * albums at once.
     */
    @Override
    public Observable<Boolean> deleteAudioChapter(String albumId) {
        return mAudioChapterDaoProvider.deleteAudioChapter(albumId);
    }

    /**
     * Deletes the given books from the book store and then passes the same list to the append
     * repository, both on the caller's thread; only the book store's result is returned.
     */
    @Override
    public boolean deleteBooksSync(List<KMBook> books) {
        boolean result = mBookDaoProvider.deleteBooksSync(books);
        // Runs even when the first delete reports false, since that outcome is not checked before
        // this step.
        mAppendDbRepository.deleteBooksSync(books);
        return result;
    }

    /**
     * Inserts a single book with no shelf step; the overload taking isSendToServer ends in this
     * one.
     */
    @Override
    public Observable<Boolean> insertBook(KMBook book) {
        return mBookDaoProvider.insertBook(book);
    }

    @Override
    public Observable<Boolean> insertBooks(List<KMBook> books) {
        return mBookDaoProvider.insertBooks(books);
    }

    /**
     * Adds books from local file paths and emits a flag; the Uri overload further down emits the
     * created KMBook instead.
     */
    @Override
    public Observable<Boolean> insertLocalBook(List<String> filePathList) {
        return mBookDaoProvider.insertLocalBook(filePathList);
    }

    @Override
    public Observable<AudioBook> queryAudioBook(String albumId) {
        return mAudioBookDaoProvider.queryAudioBook(albumId);
    }

    /**
     * Looks up a book under an explicit app run model given as an int; the one-argument overload
     * fills it from the append repository, and a String overload also exists.
     */
    @Override
    public Observable<KMBook> queryBook(String bookId, int appRunModel) {
        return mBookDaoProvider.queryBook(bookId, appRunModel);
    }

    /**
     * Synchronous twin of queryBook: the value is returned directly, so the caller waits until the
     * book store returns the row.
     */
    @Override
    public KMBook queryBookSync(String bookId, int appRunModel) {
        return mBookDaoProvider.queryBookSync(bookId, appRunModel);
    }

    /**
     * Fetches several books by id as one list.
     */
    @Override
    public Observable<List<KMBook>> queryBooks(List<String> bookIdList) {
        return mBookDaoProvider.queryBooks(bookIdList);
    }

    /**
     * Reads the current app run model from the append repository, turns it into text with
     * String.valueOf (an int 1 becomes "1"), and hands off to the String overload below, so both
     * paths end in the same book store call.
     */
    @Override
    public Observable<LiveData<KMBook>> queryKMBookOnLiveData(String bookId) {
        return queryKMBookOnLiveData(bookId, String.valueOf(mAppendDbRepository.getAppRunModel()));
    }

    /**
     * List form of deleteAudioChapter, returning one flag for the whole batch.
     */
    @Override
    public Observable<Boolean> deleteAudioChapter(List<String> albumIds) {
        return mAudioChapterDaoProvider.deleteAudioChapter(albumIds);
    }

    /**
     * When isSendToServer is true, calls addBookToShelf on the append repository at method call
     * time, before the insert Observable exists, so it runs even if the returned Observable is
     * never subscribed. The book is not passed to that call. With false, this behaves exactly like
     * insertBook(book).
     */
    @Override
    public Observable<Boolean> insertBook(boolean isSendToServer, KMBook book) {
        if (isSendToServer) {
            mAppendDbRepository.addBookToShelf();
        }
        return insertBook(book);
    }

    /**
     * Same pattern as the single-book overload: one addBookToShelf call for the whole list, made
     * only when the flag is true, then the plain batch insert. An empty list still triggers that
     * call when the flag is set.
     */
    @Override
    public Observable<Boolean> insertBooks(boolean isSendToServer, List<KMBook> books) {
        if (isSendToServer) {
            mAppendDbRepository.addBookToShelf();
        }
        return insertBooks(books);
    }

    /**
     * Imports a book from a content Uri and emits the resulting KMBook.
     */
    @Override
    public Observable<KMBook> insertLocalBook(Uri uri) {
        return mBookDaoProvider.insertLocalBook(uri);
    }

    /**
     * Album lookup narrowed by a teenager string, unlike the one-argument form.
     */
    @Override
    public Observable<AudioBook> queryAudioBook(String albumId, String teenager) {
        return mAudioBookDaoProvider.queryAudioBook(albumId, teenager);
    }

    /**
     * Fills in the app run model from the append repository and goes through the explicit-model
     * overload; the value is read again on every call, so a run model change affects the next
     * lookup.
     */
    @Override
    public Observable<KMBook> queryBook(String bookId) {
        return queryBook(bookId, mAppendDbRepository.getAppRunModel());
    }

    /**
     * Synchronous counterpart of the method above, which also reads the run model on every call.
     */
    @Override
    public KMBook queryBookSync(String bookId) {
        return queryBookSync(bookId, mAppendDbRepository.getAppRunModel());
    }

    /**
     * Passes the limit straight to the book store without checking it, so zero or negative values
     * reach the store as given.
     */
    @Override
    public Observable<List<KMBook>> queryBooks(int limit) {
        return mBookDaoProvider.queryBooks(limit);
    }

    /**
     * Target of the one-argument LiveData overload; takes the run model as text.
     */
    @Override
    public Observable<LiveData<KMBook>> queryKMBookOnLiveData(String bookId, String appRunModel) {
        return mBookDaoProvider.queryKMBookOnLiveData(bookId, appRunModel);
    }

    /**
     * String-typed run model variant of queryBook, for callers that already hold the model as
     * text.
     */
    @Override
    public Observable<KMBook> queryBook(String bookId, String appRunModel) {
        return mBookDaoProvider.queryBook(bookId, appRunModel);
    }

    /**
     * Wraps deleteAlbumBookSync in a Callable handed to WorkerScheduler.runOnWorkerThenMain. The
     * album and chapter deletes happen only when that Callable is invoked, and its boolean becomes
     * the emitted value. The Callable holds the albumIds reference, so changes made to that list
     * before it runs are seen by it.
     */
    @Override
    public Observable<Boolean> deleteAlbumBook(List<String> albumIds) {
        return WorkerScheduler.getInstance().runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return deleteAlbumBookSync(albumIds);
            }
        });
    }

    /**
     * Clears every album row; this method leaves chapters and histories to their own delete
     * methods.
     */
    @Override
    public Observable<Boolean> deleteAllAlbums() {
        return mAudioBookDaoProvider.deleteAllAlbums();
    }

    /**
     * Clears every text book row through the book store only; unlike deleteBooksSync, the append
     * repository is not involved here.
     */
    @Override
    public Observable<Boolean> deleteAllBooks() {
        return mBookDaoProvider.deleteAllBooks();
    }

    /**
     * Clears all pending bookshelf change records.
     */
    @Override
    public Observable<Boolean> deleteAllBookshelfChanges() {
        return mShelfChangeDaoProvider.deleteAllBookshelfChanges();
    }

    /**
     * Clears all shelf groups; rows that reference a group id are not touched by this method.
     */
    @Override
    public Observable<Boolean> deleteAllGroups() {
        return mGroupProvider.deleteAllGroups();
    }

    /**
     * Deletes the books of every type named in the list.
     */
    @Override
    public Observable<Boolean> deleteAllTypeBooks(List<String> bookTypes) {
        return mBookDaoProvider.deleteAllTypeBooks(bookTypes);
    }

    /**
     * Synchronous chapter delete for several albums, also used as the second step of
     * deleteAlbumBookSync.
     */
    @Override
    public boolean deleteAudioChaptersSync(List<String> albumId) {
        return mAudioChapterDaoProvider.deleteAudioChaptersSync(albumId);
    }

    /**
     * Removes listening history for the given albums; album and chapter rows stay.
     */
    @Override
    public Observable<Boolean> deleteAudioHistories(List<String> albumIds) {
        return mAudioHistoryDaoProvider.deleteAudioHistories(albumIds);
    }

    /**
     * Removes reading records for the given book ids.
     */
    @Override
    public Observable<Boolean> deleteBookRecords(List<String> bookIds) {
        return mRecordDaoProvider.deleteBookRecords(bookIds);
    }

    /**
     * Async form of deleteBooksSync: the Callable runs both the book store delete and the append
     * repository delete, and emits the book store's flag.
     */
    @Override
    public Observable<Boolean> deleteBooks(List<KMBook> books) {
        return WorkerScheduler.getInstance().runOnWorkerThenMain(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return deleteBooksSync(books);
            }
        });
    }

    /**
     * Removes the listed change records in one batch.
     */
    @Override
    public Observable<Boolean> deleteBookshelfChangeList(List<CloudBook> shelfPressList) {
        return mShelfChangeDaoProvider.deleteBookshelfChangeList(shelfPressList);
    }

    /**
     * Removes change records matching a book id and isVoice string.
     */
    @Override
    public Observable<Boolean> deleteBookshelfChanges(String book_id, String isVoice) {
        return mShelfChangeDaoProvider.deleteBookshelfChanges(book_id, isVoice);
    }

    /**
     * 按书籍删除所有章节
     */
    @Override
    public Observable<Boolean> deleteChapters(String bookId, String chapterType) {
        // The chapter type narrows the delete to one kind of chapter for that book.
        return mChapterDaoProvider.deleteChapters(bookId, chapterType);
    }

    /**
     * 按书籍删除章节
     */
    @Override
    public boolean deleteChaptersSync(List<String> bookIds) {
        // Synchronous batch delete of chapters for several book ids; it returns on the caller's
        // thread.
        return mChapterDaoProvider.deleteChaptersSync(bookIds);
    }

    /**
     * Deletes one group by its numeric id.
     */
    @Override
    public Observable<Boolean> deleteGroup(long groupId) {
        return mGroupProvider.deleteGroup(groupId);
    }

    /**
     * Batch group delete by an id list.
     */
    @Override
    public Observable<Boolean> deleteGroupsByIds(List<Long> groupIds) {
        return mGroupProvider.deleteGroupsByIds(groupIds);
    }

    @Override
    public Observable<Boolean> insertAudioBook(AudioBook book) {
        return mAudioBookDaoProvider.insertAudioBook(book);
    }

    @Override
    public Observable<Boolean> insertAudioBooks(List<AudioBook> audioBookList) {
        return mAudioBookDaoProvider.insertAudioBooks(audioBookList);
    }

    @Override
    public Observable<Boolean> insertAudioBooksIgnore(List<AudioBook> audios) {
        return mAudioBookDaoProvider.insertAudioBooksIgnore(audios);
    }

    @Override
    public Observable<Boolean> insertAudioBooksIgnoreTime(List<AudioBook> audios) {
        return mAudioBookDaoProvider.insertAudioBooksIgnoreTime(audios);
    }

    @Override
    public Observable<Boolean> insertAudioChapters(List<AudioChapter> chapters) {
        return mAudioChapterDaoProvider.insertAudioChapters(chapters);
    }

    /**
     * Inserts a group and emits a KMBookGroup supplied by the group store.
     */
    @Override
    public Observable<KMBookGroup> insertBookGroup(KMBookGroup group) {
        return mGroupProvider.insertBookGroup(group);
    }

    /**
     * Synchronous batch group insert that returns the group store's long array directly, without
     * wrapping it in an Observable.
     */
    @Override
    public long[] insertBookGroups(List<KMBookGroup> groups) {
        return mGroupProvider.insertBookGroups(groups);
    }

    @Override
    public Observable<Boolean> insertBookIgnore(List<KMBook> novelList) {
        return mBookDaoProvider.insertBookIgnore(novelList);
    }

    @Override
    public Observable<Boolean> insertBookRecord(KMBookRecord bookRecord) {
        return mRecordDaoProvider.insertBookRecord(bookRecord);
    }

    @Override
    public Observable<Boolean> insertBooksWithStamp(List<KMBook> novelList) {
        return mBookDaoProvider.insertBooksWithStamp(novelList);
    }

    /**
     * Queues one bookshelf change record; the list overload follows.
     */
    @Override
    public Observable<Boolean> insertBookshelfChange(CloudBook bookshelfChanges) {
        return mShelfChangeDaoProvider.insertBookshelfChange(bookshelfChanges);
    }

    @Override
    public Observable<Boolean> insertBookshelfChanges(List<CloudBook> bookshelfChanges) {
        return mShelfChangeDaoProvider.insertBookshelfChanges(bookshelfChanges);
    }

    /**
     * Inserts a batch of chapters into the chapter store.
     */
    @Override
    public Observable<Boolean> insertChapters(List<KMChapter> chapterlist) {
        return mChapterDaoProvider.insertChapters(chapterlist);
    }

    /**
     * Writes listening progress for one album through the history store.
     */
    @Override
    public Observable<Boolean> insertOrUpdateAudioHistory(AudioHistory audioHistory) {
        return mAudioHistoryDaoProvider.insertOrUpdateAudioHistory(audioHistory);
    }

    @Override
    public Observable<Boolean> insertOrUpdateBookRecord(KMBookRecord record) {
        return mRecordDaoProvider.insertOrUpdateBookRecord(record);
    }

    /**
     * All album ids as a one-shot list; the next method gives the same ids as LiveData.
     */
    @Override
    public Observable<List<String>> queryAllAudioBookIds() {
        return mAudioBookDaoProvider.queryAllAudioBookIds();
    }

    /**
     * Emits a LiveData handle rather than the data itself, so callers can observe the id list for
     * updates.
     */
    @Override
    public Observable<LiveData<List<String>>> queryAllAudioBookIdsOnLiveData() {
        return mAudioBookDaoProvider.queryAllAudioBookIdsOnLiveData();
    }


    @Override
    public Observable<List<AudioBook>> queryAllAudioBooks() {
        return mAudioBookDaoProvider.queryAllAudioBooks();
    }

    @Override
    public Observable<LiveData<List<AudioBook>>> queryAllAudioBooksOnLiveData() {
        return mAudioBookDaoProvider.queryAllAudioBooksOnLiveData();
    }


    @Override
    public Observable<List<AudioHistory>> queryAllAudioHistories() {
        return mAudioHistoryDaoProvider.queryAllAudioHistories();
    }

    /**
     * Text book ids come in three shapes here: a one-shot Observable, LiveData and a synchronous
     * list.
     */
    @Override
    public Observable<List<String>> queryAllBookIds() {
        return mBookDaoProvider.queryAllBookIds();
    }

    @Override
    public Observable<LiveData<List<String>>> queryAllBookIdsOnLiveData() {
        return mBookDaoProvider.queryAllBookIdsOnLiveData();
    }

    /**
     * Synchronous id list, returned on the caller's thread.
     */
    @Override
    public List<String> queryAllBookIdsSync() {
        return mBookDaoProvider.queryAllBookIdsSync();
    }

    /**
     * 获取所有书籍的Path
     *
     * @return 书籍Path
     */
    @Override
    public List<String> queryAllBookPathsSync() {
        return mBookDaoProvider.queryAllBookPathsSync();
    }


    /**
     * 查询出所有的bookRecord
     */
    @Override
    public Observable<List<KMBookRecord>> queryAllBookRecords() {
        return mRecordDaoProvider.queryAllBookRecords();
    }

    /**
     * One-shot read of all pending change records.
     */
    @Override
    public Observable<List<CloudBook>> queryAllBookShelfChanges() {
        return mShelfChangeDaoProvider.queryAllBookShelfChanges();
    }

    @Override
    public Observable<LiveData<List<CloudBook>>> queryAllBookShelfChangesOnLiveData() {
        return mShelfChangeDaoProvider.queryAllBookShelfChangesOnLiveData();
    }

    /**
     * Every text book row from the book store.
     */
    @Override
    public Observable<List<KMBook>> queryAllBooks() {
        return mBookDaoProvider.queryAllBooks();
    }

    @Override
    public Observable<LiveData<List<KMBook>>> queryAllBooksOnLiveData() {
        return mBookDaoProvider.queryAllBooksOnLiveData();
    }

    @Override
    public Observable<List<KMBookGroup>> queryAllGroups() {
        return mGroupProvider.queryAllGroups();
    }

    /**
     * 查询所有在线书
     *
     * @return 所有在线书的bookId
     */
    @Override
    public Observable<List<String>> queryAllOnlineBookIds() {
        return mBookDaoProvider.queryAllOnlineBookIds();
    }

    /**
     * 根据书籍类型查询书籍
     *
     * @param bookType 书籍类型
     * @return 书籍列表
     */
    @Override
    public Observable<List<KMBook>> queryAllTypeBooks(String bookType) {
        return mBookDaoProvider.queryAllTypeBooks(bookType);
    }

    /**
     * LiveData of albums filtered by a teenager value passed as an int, while queryAudioBook takes
     * it as a String.
     */
    @Override
    public Observable<LiveData<List<AudioBook>>> queryAllYoungAudioBooksOnLiveData(int teenager) {
        return mAudioBookDaoProvider.queryAllYoungAudioBooksOnLiveData(teenager);
    }

    /**
     * Takes no filter argument; any filtering is left to the book store.
     */
    @Override
    public Observable<LiveData<List<KMBook>>> queryAllYoungBooks() {
        return mBookDaoProvider.queryAllYoungBooks();
    }

    /**
     * Album count cap, passed unchecked to the store.
     */
    @Override
    public Observable<List<AudioBook>> queryAmountAudioBooks(int limit) {
        return mAudioBookDaoProvider.queryAmountAudioBooks(limit);
    }

    /**
     * Synchronous limited book list, returned on the caller's thread.
     */
    @Override
    public List<KMBook> queryAmountBooksSync(int limit) {
        return mBookDaoProvider.queryAmountBooksSync(limit);
    }

    @Override
    public Observable<List<AudioBook>> queryAudioBooks(List<String> albumIds) {
        return mAudioBookDaoProvider.queryAudioBooks(albumIds);
    }

    /**
     * Keyword search over albums; the keyword is passed as given.
     */
    @Override
    public Observable<List<AudioBook>> queryAudioBooksLike(String searchKey) {
        return mAudioBookDaoProvider.queryAudioBooksLike(searchKey);
    }

    /**
     * All chapters of one album.
     */
    @Override
    public Observable<List<AudioChapter>> queryAudioChapter(String albumId) {
        return mAudioChapterDaoProvider.queryAudioChapter(albumId);
    }

    @Override
    public Observable<AudioHistory> queryAudioHistory(String albumId) {
        return mAudioHistoryDaoProvider.queryAudioHistory(albumId);
    }

    /**
     * 根据filePath查询数据库中的书籍
     */
    @Override
    public Observable<KMBook> queryBookForPath(String filePath) {
        return mBookDaoProvider.queryBookForPath(filePath);
    }

    /**
     * LiveData lookup by book id and text run model; queryKMBookOnLiveData calls a different book
     * store method.
     */
    @Override
    public Observable<LiveData<KMBook>> queryBookLiveData(String bookId, String appRunModel) {
        return mBookDaoProvider.queryBookLiveData(bookId, appRunModel);
    }

    /**
     * Album LiveData lookup served by the audio book store.
     */
    @Override
    public Observable<LiveData<AudioBook>> queryBookOnLiveData(String albumId) {
        return mAudioBookDaoProvider.queryBookOnLiveData(albumId);
    }

    /**
     * Paths of the books of one type, returned synchronously.
     */
    @Override
    public List<String> queryBookPathsSync(String type) {
        return mBookDaoProvider.queryBookPathsSync(type);
    }

    @Override
    public Observable<KMBookRecord> queryBookRecord(String bookId) {
        return mRecordDaoProvider.queryBookRecord(bookId);
    }


    /**
     * Single change record for a book id and isVoice string.
     */
    @Override
    public Observable<CloudBook> queryBookShelfChange(String bookId, String isVoice) {
        return mShelfChangeDaoProvider.queryBookShelfChange(bookId, isVoice);
    }

    /**
     * Asynchronous keyword search; queryBooksLikeSync is the blocking form.
     */
    @Override
    public Observable<List<KMBook>> queryBooksLike(String keyword) {
        return mBookDaoProvider.queryBooksLike(keyword);
    }

    /**
     * 查询关键词下的书
     *
     * @param keyword 查询关键字
     */
    @Override
    public List<KMBook> queryBooksLikeSync(String keyword) {
        return mBookDaoProvider.queryBooksLikeSync(keyword);
    }

    /**
     * Chapters of a book limited to one chapter type; the LiveData form follows.
     */
    @Override
    public Observable<List<KMChapter>> queryChapters(String bookId, String chapterType) {
        return mChapterDaoProvider.queryChapters(bookId, chapterType);
    }

    @Override
    public Observable<LiveData<List<KMChapter>>> queryChaptersLiveData(String bookId, String chapterType) {
        return mChapterDaoProvider.queryChaptersLiveData(bookId, chapterType);
    }

    /**
     * Albums in one group, by group id.
     */
    @Override
    public Observable<List<AudioBook>> queryGroupAudioBooks(long audioBookGroupId) {
        return mAudioBookDaoProvider.queryGroupAudioBooks(audioBookGroupId);
    }

    @Override
    public Observable<List<KMBook>> queryGroupBooks(long bookGroupId) {
        return mBookDaoProvider.queryGroupBooks(bookGroupId);
    }

    /**
     * Emits a list of ids for a teenager value, while the text book counterpart below emits a
     * single String.
     */
    @Override
    public Observable<List<String>> queryPreTenAudioBookIds(int teenager) {
        return mAudioBookDaoProvider.queryPreTenAudioBookIds(teenager);
    }

    /**
     * Emits one String for the given mode int.
     */
    @Override
    public Observable<String> queryPreTenBookIds(int mode) {
        return mBookDaoProvider.queryPreTenBookIds(mode);
    }

    /**
     * Updates one album row.
     */
    @Override
    public Observable<Boolean> updateAudioBook(AudioBook audioBook) {
        return mAudioBookDaoProvider.updateAudioBook(audioBook);
    }

    @Override
    public Observable<Boolean> updateAudioBookGroupId(List<String> albumIds, long id) {
        return mAudioBookDaoProvider.updateAudioBookGroupId(albumIds, id);
    }

    /**
     * Passes all six values straight through in the same order; the version, over type, chapter
     * count and timestamp are not checked here.
     */
    @Override
    public Observable<Boolean> updateAudioBookLastChapterId(String albumId, String latestChapterId, int version,
                                                            int overType, int totalChapterNum, long timestamp) {
        return mAudioBookDaoProvider.updateAudioBookLastChapterId(albumId, latestChapterId, version, overType,
                totalChapterNum, timestamp);
    }

    @Override
    public Observable<Boolean> updateAudioBookOverType(String albumId, String over_type) {
        return mAudioBookDaoProvider.updateAudioBookOverType(albumId, over_type);
    }

    /**
     * Saves the listening position for an album: chapter id, chapter name, update time, a percent
     * given as a String and an isFinished int, all forwarded unchanged.
     */
    @Override
    public Observable<Boolean> updateAudioBookProgress(String albumId, String chapter_id, String book_chapter_name, long updateTime, String chapterPercent, int isFinished) {
        return mAudioBookDaoProvider.updateAudioBookProgress(albumId, chapter_id, book_chapter_name, updateTime, chapterPercent, isFinished);
    }

    @Override
    public Observable<Boolean> updateAudioBooks(List<AudioBook> listItems) {
        return mAudioBookDaoProvider.updateAudioBooks(listItems);
    }

    /**
     * Applies cloud album info entries to local rows.
     */
    @Override
    public Observable<Boolean> updateAudioBooksCloudInfo(List<CloudAudioBookInfo> cloudAudioBookInfos) {
        return mAudioBookDaoProvider.updateAudioBooksCloudInfo(cloudAudioBookInfos);
    }

    @Override
    public Observable<Boolean> updateAudioBooksCorner(List<AudioBook> listItems) {
        return mBookDaoProvider.updateAudioBooksCorner(listItems);
    }

    /**
     * Updates one audio chapter, identified by album id and chapter id, with the given title,
     * sort, free type and listen flag.
     */
    @Override
    public Observable<Boolean> updateAudioChapter(String album_id, String chapter_id, String title, int sort, String free_type, int isListen) {
        return mAudioChapterDaoProvider.updateAudioChapter(album_id, chapter_id, title, sort, free_type, isListen);
    }

    @Override
    public Observable<Boolean> updateAudioChapters(List<AudioChapter> chapters) {
        return mAudioChapterDaoProvider.updateAudioChapters(chapters);
    }

    /**
     * Whole-row update of one book.
     */
    @Override
    public Observable<Boolean> updateBook(KMBook book) {
        return mBookDaoProvider.updateBook(book);
    }

    /**
     * Sets the offline download result for one book under a given run model.
     */
    @Override
    public Observable<Boolean> updateBookDownloadState(String book_id, String appRunModel, int offlineChapterResult) {
        return mBookDaoProvider.updateBookDownloadState(book_id, appRunModel, offlineChapterResult);
    }

    /**
     * Group assignment for several text books goes through the group store, not the book store.
     */
    @Override
    public Observable<Boolean> updateBookGroupId(List<String> bookIds, long id) {
        return mGroupProvider.updateBookGroupId(bookIds, id);
    }

    /**
     * Takes a full KMBook; which fields change is decided by the book store.
     */
    @Override
    public Observable<Boolean> updateBookLastChapterId(KMBook book) {
        return mBookDaoProvider.updateBookLastChapterId(book);
    }

    /**
     * Over type is set for one book id under an explicit text run model.
     */
    @Override
    public Observable<Boolean> updateBookOverType(String bookId, String appRunModel, int overType) {
        return mBookDaoProvider.updateBookOverType(bookId, appRunModel, overType);
    }

    @Override
    public Observable<Boolean> updateBookProgress(KMBook book) {
        return mBookDaoProvider.updateBookProgress(book);
    }

    /**
     * Corner value stored on the reading record, keyed by book id and book type.
     */
    @Override
    public Observable<Boolean> updateBookRecordCorner(String book_id, String book_type, int book_corner) {
        return mRecordDaoProvider.updateBookRecordCorner(book_id, book_type, book_corner);
    }

    /**
     * Stores a sync timestamp, given as a String, for one book and run model.
     */
    @Override
    public Observable<Boolean> updateBookSyncDate(String bookId, String appRunModel, String syncBookTimestamp) {
        return mBookDaoProvider.updateBookSyncDate(bookId, appRunModel, syncBookTimestamp);
    }


    /**
     * Batch corner update for text books.
     */
    @Override
    public Observable<Boolean> updateBooksCorner(List<KMBook> listItems) {
        return mBookDaoProvider.updateBooksCorner(listItems);
    }

    /**
     * Updates one pending change record.
     */
    @Override
    public Observable<Boolean> updateBookshelfChanges(CloudBook updateOne) {
        return mShelfChangeDaoProvider.updateBookshelfChanges(updateOne);
    }

    /**
     * Sets the group name and operate time on the change record for one book id and isVoice
     * string.
     */
    @Override
    public Observable<Boolean> updateBookshelfGroupName(String book_id, String isVoice, String group_name, long time) {
        return mShelfChangeDaoProvider.updateBookshelfGroupName(book_id, isVoice, group_name, time);
    }

    /**
     * Refreshes only the operate time of that change record.
     */
    @Override
    public Observable<Boolean> updateBookshelfOperateTime(String book_id, String isVoice, long time) {
        return mShelfChangeDaoProvider.updateBookshelfOperateTime(book_id, isVoice, time);
    }

    @Override
    public Observable<Boolean> updateChapter(KMChapter kmChapter) {
        return mChapterDaoProvider.updateChapter(kmChapter);
    }

    /**
     * Batch chapter update.
     */
    @Override
    public Observable<Boolean> updateChapters(List<KMChapter> chapterlist) {
        return mChapterDaoProvider.updateChapters(chapterlist);
    }

    /**
     * Writes a whole list of change records back in one call.
     */
    @Override
    public Observable<Boolean> updateCloudBooks(List<CloudBook> updateAll) {
        return mShelfChangeDaoProvider.updateCloudBooks(updateAll);
    }

    /**
     * Applies cloud info entries to local text book rows.
     */
    @Override
    public Observable<Boolean> updateCloudInfos(List<CloudKMBookInfo> cloudKMBooks) {
        return mBookDaoProvider.updateCloudInfos(cloudKMBooks);
    }

    @Override
    public Observable<Boolean> updateCornerType(String albumId, int cornermarkType) {
        return mAudioHistoryDaoProvider.updateCornerType(albumId, cornermarkType);
    }

    /**
     * Renames the group described by the given KMBookGroup.
     */
    @Override
    public Observable<Boolean> updateGroupName(KMBookGroup group) {
        return mGroupProvider.updateGroupName(group);
    }

    /**
     * Sets one group name and time on the change records of several book ids; this goes to the
     * bookshelf change store, unlike updateGroupName above, which goes to the group store.
     */
    @Override
    public Observable<Boolean> updateGroupNames(List<String> bookId, String group_name, long time) {
        return mShelfChangeDaoProvider.updateGroupNames(bookId, group_name, time);
    }
}
