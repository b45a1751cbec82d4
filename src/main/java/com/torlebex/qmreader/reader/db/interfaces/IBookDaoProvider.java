/*
 * Books are addressed by id plus a type, which some methods take as int and others as String; by
 * file path, group or name fragment. Local files come in either as a list of paths or as a single
 * Uri, and LiveData queries come back inside an Observable.
 */
package com.torlebex.qmreader.reader.db.interfaces;

import android.net.Uri;
import androidx.lifecycle.LiveData;

import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;

import java.util.List;

/**
 * The book table of the local book database: the shelf's books, their progress and marks. Observable methods work when
 * subscribed; the *Sync methods run on the caller's thread.
 */
public interface IBookDaoProvider {

    boolean deleteBooksSync(List<KMBook> books);

    /**
     * Overloaded: a list of file paths answers one Boolean for the batch, while
     * insertLocalBook(Uri) answers a KMBook.
     */
    Observable<Boolean> insertLocalBook(List<String> filePathList);

    List<String> queryAllBookIdsSync();

    /**
     * The book type is an int here and a String in the queryBook overload below; an int argument
     * selects this one.
     */
    Observable<KMBook> queryBook(String bookId, int bookType);

    /**
     * The String selects books by online flag, the same kind of value that queryAllTypeBooks and
     * deleteAllTypeBooks take.
     */
    List<String> queryBookPathsSync(String isOnlineBook);

    KMBook queryBookSync(String bookId, int bookType);

    Observable<List<KMBook>> queryBooks(List<String> bookIds);

    Observable<KMBook> insertLocalBook(Uri uri);

    Observable<KMBook> queryBook(String bookId, String bookType);

    /**
     * Overload of queryBooks that takes a count instead of a list of ids.
     */
    Observable<List<KMBook>> queryBooks(int amount);

    Observable<Boolean> deleteAllBooks();

    Observable<Boolean> deleteAllTypeBooks(List<String> isOnlineBooks);

    Observable<Boolean> insertBook(KMBook book);

    Observable<Boolean> insertBookIgnore(List<KMBook> books);

    Observable<Boolean> insertBooks(List<KMBook> books);

    Observable<Boolean> insertBooksWithStamp(List<KMBook> books);

    Observable<List<String>> queryAllBookIds();

    Observable<LiveData<List<String>>> queryAllBookIdsOnLiveData();

    List<String> queryAllBookPathsSync();

    Observable<List<KMBook>> queryAllBooks();

    Observable<LiveData<List<KMBook>>> queryAllBooksOnLiveData();

    Observable<List<String>> queryAllOnlineBookIds();

    Observable<List<KMBook>> queryAllTypeBooks(String isOnlineBook);

    Observable<LiveData<List<KMBook>>> queryAllYoungBooks();

    List<KMBook> queryAmountBooksSync(int amount);

    Observable<KMBook> queryBookForPath(String bookPath);

    Observable<LiveData<KMBook>> queryBookLiveData(String bookId, String bookType);

    Observable<List<KMBook>> queryBooksLike(String subName);

    List<KMBook> queryBooksLikeSync(String subName);

    Observable<List<KMBook>> queryGroupBooks(long timeStamp);

    Observable<LiveData<KMBook>> queryKMBookOnLiveData(String bookId, String bookType);

    /**
     * Answers one String, not a list as queryPreTenAudioBookIds does.
     */
    Observable<String> queryPreTenBookIds(int length);

    /**
     * Declared in the book provider, though it takes AudioBook items.
     */
    Observable<Boolean> updateAudioBooksCorner(List<AudioBook> audioBookList);

    Observable<Boolean> updateBook(KMBook book);

    Observable<Boolean> updateBookDownloadState(String bookId, String bookType, int downloadState);

    Observable<Boolean> updateBookLastChapterId(KMBook kmBook);

    Observable<Boolean> updateBookOverType(String bookId, String bookType, int bookOverType);

    Observable<Boolean> updateBookProgress(KMBook book);

    Observable<Boolean> updateBookSyncDate(String bookId, String bookType, String syncDate);

    Observable<Boolean> updateBooksCorner(List<KMBook> books);

    Observable<Boolean> updateCloudInfos(List<CloudKMBookInfo> list);
}
