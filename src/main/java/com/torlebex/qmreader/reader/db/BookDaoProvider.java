/*
 * Maps book storage requests onto the book DAO reached through mDatabaseRoom, which comes from
 * BaseDaoProvider. Most asynchronous methods wrap one DAO call in a Callable handed to
 * mTransformer.execute, and turn row counts or insert ids into a Boolean. The Sync variants call
 * the DAO directly on the caller's thread. Local files enter through createLocalBook, which reuses
 * a stored row found by path or builds a new one; both insertLocalBook overloads use it. The batch
 * and single insert methods for other books rewrite each book's path to the app download directory
 * plus its id before writing, and two of them adjust timestamps so books in a batch do not share
 * one value.
 */
package com.torlebex.qmreader.reader.db;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.db.interfaces.IBookDaoProvider;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.FileUtil;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.BookImporter;
import unnamed.IdGenerator;

/**
 * Most methods go through mDatabaseRoom and mTransformer. The exception is insertLocalBook(Uri),
 * which builds its Observable directly with Observable.fromCallable.
 */
public class BookDaoProvider extends BaseDaoProvider implements IBookDaoProvider {

    /**
     * Returns null for an empty path. Otherwise it looks up a row by path and reuses it, keeping
     * its stored id, or builds a new local book with a fixed author name, a drawable cover uri,
     * the file name as title and a freshly generated id.
     */
    @Nullable
    private KMBook createLocalBook(@NonNull String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        KMBook book = mDatabaseRoom.getBookDao().queryBook(path);
        if (book == null) {
            book = new KMBook();
            book.setBookAuthor("匿名");
            book.setBookPath(path);
            book.setBookImageLink(getResourcesUri(ReaderApplicationLike.getContext(), com.torlebex.qmreader.R.drawable.bookshelf_native_book));
            book.setBookName(FileUtil.getFileName(path));
            book.setBookId(String.valueOf(IdGenerator.nextId()));
            // Type "1" is the local kind: queryAllOnlineBookIds leaves out books of type "1", and
            // the int overloads of queryBook only add a type filter for 1.
            book.setBookType(String.valueOf("1"));
            book.setOriginalPath(path);
        }
        // These lines run for both reused and new books, so a row found by path also takes the
        // given original path and the current time as its timestamp.
        book.setOriginalPath(path);
        book.setBookTimestamp(System.currentTimeMillis());
        return book;
    }

    private String getResourcesUri(Context context, @DrawableRes int id) {
        Uri uri = Uri.parse("res://" + context.getPackageName() + "/" + id);
        return uri.toString();
    }

    @Override
    public boolean deleteBooksSync(List<KMBook> books) {
        // Short-circuits to false for a null or empty list without touching the DAO. Otherwise it
        // is true only when the DAO reports deleting exactly as many rows as were given. For
        // example, 3 books with 2 rows removed gives false.
        return books != null && books.size() > 0 && mDatabaseRoom.getBookDao().deleteBooks(books) == books.size();
    }

    @Override
    public Observable<Boolean> insertLocalBook(final List<String> filePathList) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null or empty list ends with false before any book is built.
                if (filePathList == null || filePathList.isEmpty()) {
                    return false;
                }
                List<KMBook> bookList = new ArrayList<>();
                for (String path : filePathList) {
                    // Empty paths make createLocalBook return null and are skipped, so a list of
                    // only empty paths reaches the size check below with nothing in it.
                    KMBook book = createLocalBook(path);
                    if (book != null) {
                        bookList.add(book);
                    }
                }

                // 如果bookList 没数据的话直接返回false
                if (bookList.size() == 0) {
                    return false;
                }
                // An id of -1 marks a row the DAO did not insert. A single -1 anywhere in the
                // batch makes the whole result false.
                long[] ids = mDatabaseRoom.getBookDao().insertBooks(bookList);
                for (long id : ids) {
                    if (id == -1L) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Never returns null: a null result from the DAO is replaced by a new empty list.
     */
    @Override
    public List<String> queryAllBookIdsSync() {
        List<String> bookIds;
        List<String> ids = new ArrayList<>();
        bookIds = mDatabaseRoom.getBookDao().queryAllBookIds();
        if (bookIds != null) {
            ids = bookIds;
        }
        return ids;
    }

    /**
     * Only bookType 1 narrows the lookup to id plus type "1". Any other value, such as 2, looks up
     * by id alone and ignores the type.
     */
    @Override
    public Observable<KMBook> queryBook(final String bookId, final int bookType) {
        return mTransformer.execute(new Callable<KMBook>() {
            @Override
            public KMBook call() throws Exception {
                if (bookType == 1) {
                    return mDatabaseRoom.getBookDao().queryBookById(bookId, String.valueOf(bookType));
                } else {
                    return mDatabaseRoom.getBookDao().queryBookById(bookId);
                }
            }
        });
    }

    /**
     * Filters paths by the given type string. A null result from the DAO becomes an empty list.
     */
    @Override
    public List<String> queryBookPathsSync(String isOnlineBook) {
        List<String> bookPaths;
        List<String> paths = new ArrayList<>();
        bookPaths = mDatabaseRoom.getBookDao().queryBookPathByType(isOnlineBook);
        if (bookPaths != null) {
            paths = bookPaths;
        }
        return paths;
    }

    /**
     * Uses the same branching as the asynchronous int overload of queryBook, but runs the DAO call
     * on the caller's thread.
     */
    @Override
    public KMBook queryBookSync(String bookId, int bookType) {
        if (bookType == 1) {
            return mDatabaseRoom.getBookDao().queryBookById(bookId, String.valueOf(bookType));
        } else {
            return mDatabaseRoom.getBookDao().queryBookById(bookId);
        }
    }

    /**
     * The id list goes to the DAO unchecked; there is no null or empty guard here.
     */
    @Override
    public Observable<List<KMBook>> queryBooks(final List<String> bookIds) {

        return mTransformer.execute(new Callable<List<KMBook>>() {
            @Override
            public List<KMBook> call() throws Exception {
                return mDatabaseRoom.getBookDao().queryBooks(bookIds);
            }
        });

    }

    /**
     * Works in two stages. First it resolves a file path on Schedulers.io. Then flatMap picks the
     * import route by file extension.
     */
    @Override
    public Observable<KMBook> insertLocalBook(Uri uri) {
        // The path is found in this order: first FileUtil's resolution of the uri, then the raw
        // uri path, and for content uris a copy into the app's book directory. If the copy fails,
        // the stream ends in an error.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String path = null;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Any failure in FileUtil is swallowed, so the raw uri path fallback below
                    // still runs.
                    path = FileUtil.getFilePathFromUri(ReaderApplicationLike.getContext(), uri);
                } catch (Throwable e) {
                    // ignore files cannot be found.
                }
                if (TextUtils.isEmpty(path)) {
                    // For schemes other than content, such as file, this raw uri path is what gets
                    // returned.
                    path = uri.getPath();
                    // content 类型的 uri 需要先把内容复制到本地文件
                    if ("content".equals(uri.getScheme())) {
                        try {
                            is = ReaderApplicationLike.getContext().getContentResolver().openInputStream(uri);

                            // The parent directory is created first and then the directory itself,
                            // because File.mkdir creates only the last level of a path.
                            String bookLocalPath = BridgeManager.getFileConfig().getAppDownloadBook1(ReaderApplicationLike.getContext());

                            File bookLocalCacehFile = new File(bookLocalPath);
                            // 创建目录
                            File file = bookLocalCacehFile.getParentFile();
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // 创建缓存目录
                            if (!bookLocalCacehFile.exists()) {
                                bookLocalCacehFile.mkdir();
                            }

                            // The name is the last segment of the uri path. For example,
                            // "/document/a.txt" gives "a.txt", and the copy lands at
                            // "<dir>/a.txt".
                            String bookName = new File(uri.getPath()).getName();

                            if (TextUtils.isEmpty(bookName)) {
                                // Every uri that yields no name is written to the same
                                // "default.txt", and FileOutputStream replaces any earlier copy
                                // there.
                                bookName = "default.txt";
                            }
                            bookLocalPath += "/" + bookName;

                            fileOutputStream = new FileOutputStream(bookLocalPath);
                            // Copies in 1024-byte chunks until read returns -1. The path switches
                            // to the copy only after the whole stream has been written.
                            byte[] buffer = new byte[1024];
                            int len1;
                            while ((len1 = is.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, len1);
                            }
                            path = bookLocalPath;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrowing makes the Observable end in an error. The finally block
                            // closes both streams whether the copy succeeded or failed.
                            throw e;
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        }
                    }
                }
                return path;
            }
        }).subscribeOn(Schedulers.io())
            .flatMap(new Function<String, ObservableSource<KMBook>>() {
                @Override
                public ObservableSource<KMBook> apply(final String filePath) throws Exception {
                    // The extension check ignores case, so "Book.TXT" takes the BookImporter route
                    // and keeps the result only when it carries a book id. Other files, such as
                    // "a.epub", get a row from createLocalBook.
                    if (filePath.toLowerCase().endsWith(".txt")) {
                        return BookImporter.importBookFromPath(filePath)
                            .map(new Function<KMBook, KMBook>() {
                                @Override
                                public KMBook apply(KMBook kmBook) throws Exception {
                                    if (kmBook != null && kmBook.getBookId() != null) {
                                        return kmBook;
                                    }
                                    return null;
                                }
                            });
                    }
                    return Observable.fromCallable(new Callable<KMBook>() {
                        @Override
                        public KMBook call() throws Exception {
                            KMBook kmBook = createLocalBook(filePath);
                            // The book is emitted only when createLocalBook built one and the DAO
                            // did not answer -1 to the insert.
                            if (kmBook != null && mDatabaseRoom.getBookDao().insertBook(kmBook) != -1) {
                                return kmBook;
                            }
                            return null;
                        }
                    });
                }
            });
    }

    /**
     * Passes the type string straight through, unlike the int overload, which filters by type only
     * for 1.
     */
    @Override
    public Observable<KMBook> queryBook(final String bookId, final String bookType) {
        return mTransformer.execute(new Callable<KMBook>() {
            @Override
            public KMBook call() throws Exception {
                return mDatabaseRoom.getBookDao().queryBook(bookId, bookType);
            }
        });
    }


    @Override
    public Observable<List<KMBook>> queryBooks(final int amount) {
        return mTransformer.execute(new Callable<List<KMBook>>() {
            @Override
            public List<KMBook> call() throws Exception {
                return mDatabaseRoom.getBookDao().queryAmountBooks(amount);
            }
        });
    }

    @Override
    public Observable<Boolean> deleteAllBooks() {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // True only when at least one row was removed, so an already empty table also
                // gives false.
                return mDatabaseRoom.getBookDao().deleteAllBooks() > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteAllTypeBooks(List<String> isOnlineBooks) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mDatabaseRoom.getBookDao().deleteAllTypeBooks(isOnlineBooks) > 0;
            }
        });
    }

    @Override
    public Observable<Boolean> insertBook(final KMBook book) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (book != null) {
                    // The path is the download directory string with the id appended directly. For
                    // example, directory D and id "123" give D + "123". The timestamp is set to
                    // now on the passed object itself.
                    book.setBookPath(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()) + book.getBookId());
                    book.setBookTimestamp(System.currentTimeMillis());
                    return mDatabaseRoom.getBookDao().insertBook(book) != -1;
                }
                return false;
            }
        });
    }

    /**
     * Unlike insertBooks, this is true when at least one row went in. For example, ids [5, -1, -1]
     * give true; only all -1 gives false.
     */
    @Override
    public Observable<Boolean> insertBookIgnore(final List<KMBook> books) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (books == null || books.isEmpty()) {
                    return false;
                }
                // get the initial timestamp.
                long currentTime = System.currentTimeMillis();
                // avoid books has the same timestamp value.
                int i = 0;
                for (KMBook book : books) {
                    // Trace with start time T and timestamps [0, 1000, 1000]: index 0 gets T,
                    // index 1 gets 1000 - 10 = 990, index 2 gets 1000 - 20 = 980. currentTime
                    // rises by 1 each pass, so a zero timestamp at index 2 would get T + 2.
                    if (book.getBookTimestamp() <= 0L) {
                        book.setBookTimestamp(currentTime);
                    } else {
                        book.setBookTimestamp(book.getBookTimestamp() - i * 10);
                    }
                    book.setBookPath(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()) + book.getBookId());
                    currentTime += 1;
                    i++;
                }
                // Counts the ids that are not -1. The result depends only on whether that count is
                // above zero.
                long[] ids = mDatabaseRoom.getBookDao().insertBooksIgnore(books);
                int count = 0;
                for (long id : ids) {
                    if (id != -1) {
                        count++;
                    }
                }
                return count != 0;
            }
        });
    }

    /**
     * Stamps timestamps and paths exactly as insertBookIgnore does, but uses insertBooks and fails
     * if any single row returns -1.
     */
    @Override
    public Observable<Boolean> insertBooks(final List<KMBook> books) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (books == null || books.isEmpty()) {
                    return false;
                }
                // get the initial timestamp.
                long currentTime = System.currentTimeMillis();

                // avoid books has the same timestamp value.
                int i = 0;
                for (KMBook book : books) {
                    if (book.getBookTimestamp() <= 0L) {
                        book.setBookTimestamp(currentTime);
                    } else {
                        book.setBookTimestamp(book.getBookTimestamp() - i * 10);
                    }
                    book.setBookPath(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()) + book.getBookId());
                    currentTime += 1;
                    i++;
                }

                long[] ids = mDatabaseRoom.getBookDao().insertBooks(books);
                for (long id : ids) {
                    if (id == -1L) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Keeps the callers' timestamps untouched; only the path is rewritten before all rows must
     * insert.
     */
    @Override
    public Observable<Boolean> insertBooksWithStamp(final List<KMBook> books) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (books == null || books.isEmpty()) {
                    return false;
                }

                for (KMBook book : books) {
                    book.setBookPath(BridgeManager.getFileConfig().getAppDownloadBook(ReaderApplicationLike.getContext()) + book.getBookId());
                }

                long[] ids = mDatabaseRoom.getBookDao().insertBooks(books);
                for (long id : ids) {
                    if (id == -1L) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * The asynchronous form of queryAllBookIdsSync, with the same rule that a null result becomes
     * an empty list.
     */
    @Override
    public Observable<List<String>> queryAllBookIds() {
        return mTransformer.execute(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> bookIds;
                List<String> ids = new ArrayList<>();
                bookIds = mDatabaseRoom.getBookDao().queryAllBookIds();
                if (bookIds != null) {
                    ids = bookIds;
                }
                return ids;
            }
        });
    }

    @Override
    public Observable<LiveData<List<String>>> queryAllBookIdsOnLiveData() {
        return mTransformer.execute(new Callable<LiveData<List<String>>>() {
            @Override
            public LiveData<List<String>> call() throws Exception {
                LiveData<List<String>> liveData = mDatabaseRoom.getBookDao().queryAllBookIdsOnLiveData();
                if (liveData == null) {
                    // A null LiveData is swapped for an empty MutableLiveData that holds no value,
                    // so subscribers can observe it without a null check.
                    liveData = new MutableLiveData<>();
                }
                return liveData;
            }
        });
    }

    /**
     * Returns whatever the DAO gives, with no null-to-empty replacement, unlike
     * queryAllBookIdsSync.
     */
    @Override
    public List<String> queryAllBookPathsSync() {
        return mDatabaseRoom.getBookDao().queryAllBookPath();
    }

    @Override
    public Observable<List<KMBook>> queryAllBooks() {

        return mTransformer.execute(new Callable<List<KMBook>>() {
            @Override
            public List<KMBook> call() throws Exception {
                return mDatabaseRoom.getBookDao().queryAllBooks();
            }
        });
    }

    @Override
    public Observable<LiveData<List<KMBook>>> queryAllBooksOnLiveData() {
        return mTransformer.execute(new Callable<LiveData<List<KMBook>>>() {
            @Override
            public LiveData<List<KMBook>> call() throws Exception {
                return mDatabaseRoom.getBookDao().queryAllBooksOnLiveData();
            }
        });
    }

    /**
     * Loads every book and filters in memory. Any type other than "1", including null, counts
     * here, because "1".equals(null) is false.
     */
    @Override
    public Observable<List<String>> queryAllOnlineBookIds() {
        return mTransformer.execute(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> bookIds = new ArrayList<>();
                List<KMBook> books = mDatabaseRoom.getBookDao().queryAllBooks();
                for (KMBook book : books) {
                    if (!"1".equals(book.getBookType())) {
                        String bookId = book.getBookId();
                        bookIds.add(bookId);
                    }
                }
                return bookIds;
            }
        });
    }

    @Override
    public Observable<List<KMBook>> queryAllTypeBooks(final String isOnlineBook) {
        return mTransformer.execute(new Callable<List<KMBook>>() {
            @Override
            public List<KMBook> call() throws Exception {
                return mDatabaseRoom.getBookDao().queryAllTypeBooks(isOnlineBook);
            }
        });
    }

    @Override
    public Observable<LiveData<List<KMBook>>> queryAllYoungBooks() {
        return mTransformer.execute(new Callable<LiveData<List<KMBook>>>() {
            @Override
            public LiveData<List<KMBook>> call() throws Exception {
                // The argument 1 is fixed here; its meaning is decided by the DAO query.
                return mDatabaseRoom.getBookDao().queryAllYoungBooksOnLiveData(1);

            }
        });
    }

    @Override
    public List<KMBook> queryAmountBooksSync(int amount) {
        return mDatabaseRoom.getBookDao().queryAmountBooks(amount);
    }

    @Override
    public Observable<KMBook> queryBookForPath(final String bookPath) {
        return mTransformer.execute(new Callable<KMBook>() {
            @Override
            public KMBook call() throws Exception {
                return mDatabaseRoom.getBookDao().queryBook(bookPath);
            }
        });
    }

    @Override
    public Observable<LiveData<KMBook>> queryBookLiveData(final String bookId, final String bookType) {
        return mTransformer.execute(new Callable<LiveData<KMBook>>() {
            @Override
            public LiveData<KMBook> call() throws Exception {
                return mDatabaseRoom.getBookDao().queryBookOnLiveData(bookId, bookType);
            }
        });
    }

    @Override
    public Observable<List<KMBook>> queryBooksLike(final String subName) {
        return mTransformer.execute(new Callable<List<KMBook>>() {
            @Override
            public List<KMBook> call() throws Exception {
                // Wraps the term in SQL LIKE wildcards. For example, "sea" becomes "%sea%",
                // matching any value that contains "sea" anywhere in the column the query
                // compares.
                return mDatabaseRoom.getBookDao().queryBookLike("%" + subName + "%");
            }
        });
    }

    @Override
    public List<KMBook> queryBooksLikeSync(final String subName) {
        // Builds the same "%term%" pattern as queryBooksLike, but runs on the caller's thread.
        return mDatabaseRoom.getBookDao().queryBookLike("%" + subName + "%");
    }

    @Override
    public Observable<List<KMBook>> queryGroupBooks(final long timeStamp) {
        return mTransformer.execute(new Callable<List<KMBook>>() {
            @Override
            public List<KMBook> call() throws Exception {
                // The timestamp is forwarded unchanged; which books form the group is decided by
                // the DAO query.
                return mDatabaseRoom.getBookDao().queryGroupBooks(timeStamp);
            }
        });
    }

    @Override
    public Observable<LiveData<KMBook>> queryKMBookOnLiveData(final String bookId, final String bookType) {
        return mTransformer.execute(new Callable<LiveData<KMBook>>() {
            @Override
            public LiveData<KMBook> call() throws Exception {
                // Runs the same query as queryBookLiveData, but replaces a null result with an
                // empty MutableLiveData.
                LiveData<KMBook> liveData = mDatabaseRoom.getBookDao().queryBookOnLiveData(bookId, bookType);
                if (liveData == null) {
                    liveData = new MutableLiveData<>();
                }
                return liveData;
            }
        });
    }

    @Override
    public Observable<String> queryPreTenBookIds(final int length) {
        // Goes through executeValue instead of execute. The ids are joined with commas and the
        // trailing comma is cut, so ["7", "9"] gives "7,9", and a list that TextUtil reports as
        // empty gives "".
        return mTransformer.executeValue(new Callable<String>() {
            @Override
            public String call() throws Exception {
                StringBuilder builder = new StringBuilder();
                List<String> strings = mDatabaseRoom.getBookDao().queryPreTenBookIds(length);
                if (TextUtil.isNotEmpty(strings)) {
                    for (String str : strings) {
                        builder.append(str).append(",");
                    }
                }
                String bookIds = builder.toString();
                if (bookIds.endsWith(",")) {
                    bookIds = bookIds.substring(0, bookIds.length() - 1);
                }
                return bookIds;
            }
        });
    }

    @Override
    public Observable<Boolean> updateAudioBooksCorner(final List<AudioBook> audioBookList) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Uses the audio book DAO. True only for a non-empty list where every item is
                // counted as updated.
                return audioBookList != null && !audioBookList.isEmpty() && mDatabaseRoom.getAudioBookDao().updateAudioBooks(audioBookList) == audioBookList.size();
            }
        });
    }

    @Override
    public Observable<Boolean> updateBook(final KMBook book) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (book != null) {
                    // Sets the timestamp on the passed object before the update. True only when
                    // exactly one row changed, so a book with no matching row gives false.
                    book.setBookTimestamp(System.currentTimeMillis());
                    return mDatabaseRoom.getBookDao().updateBook(book) == 1;
                }
                return false;
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookDownloadState(final String bookId, final String bookType, final int downloadState) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // True only when exactly one row matched the id and type; zero matches give false.
                return mDatabaseRoom.getBookDao().updateBookDownloadState(bookId, bookType, downloadState) == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookLastChapterId(final KMBook kmBook) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Only the listed fields go to the DAO: last chapter id, version, over type and
                // total chapter count. A null book gives false.
                return kmBook != null && mDatabaseRoom.getBookDao().updateBookLastChapterId(kmBook.getBookId(), kmBook.getBookType(), kmBook.getBookLastChapterId(), kmBook.getBookVersion(), kmBook.getBookOverType(), kmBook.getTotalChapterNum()) == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookOverType(final String bookId, final String bookType, final int bookOverType) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null bookId gives false without calling the DAO.
                return bookId != null && mDatabaseRoom.getBookDao().updateBookOverType(bookId, bookType, bookOverType) == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookProgress(final KMBook book) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Sends the current time as the timestamp but, unlike updateBook, leaves the
                // passed book object unchanged. Reading position travels as paragraph, element and
                // character index.
                return book != null && mDatabaseRoom.getBookDao().updateBook(book.getBookId(), book.getBookType(), book.getBookChapterId(),
                        book.getBookChapterName(), book.getBookLastChapterId(), book.getBookVersion(), book.getBookCorner(), System.currentTimeMillis(),
                        book.getBookOverType(), book.getBookExitType(), book.getIsFinished(), book.getParagraphIndex(), book.getElementIndex(), book.getCharIndex()) == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateBookSyncDate(String bookId, String bookType, String syncDate) {
        // The update runs when the Observable is subscribed, like the other update methods.
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mDatabaseRoom.getBookDao().updateBookSyncDate(bookId, bookType, syncDate) == 1;
            }
        });
    }

    @Override
    public Observable<Boolean> updateBooksCorner(final List<KMBook> books) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // True only when the DAO's update count equals the list size. For example, 4 books
                // with 3 rows updated gives false.
                return books != null && !books.isEmpty() && mDatabaseRoom.getBookDao().updateBooks(books) == books.size();
            }
        });
    }

    @Override
    public Observable<Boolean> updateCloudInfos(final List<CloudKMBookInfo> list) {
        return mTransformer.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A list that TextUtil reports as empty gives false. Otherwise every entry must be
                // counted as updated for the result to be true.
                if (TextUtil.isEmpty(list)) {
                    return false;
                }
                return mDatabaseRoom.getBookDao().updateCloudInfos(list) == list.size();
            }
        });
    }


}
