/*
 * Abstract chapter source for one book: downloads and preloads go through the BookDownloadManager
 * singleton and remember the last URL, which loadChapterCatalog, fetchContent and canUseCache read
 * later. The chapter list turns chapter IDs into positions for the book records written through
 * bookRecordDao, whose Rx results arrive in subscribe callbacks. Chapter files live at base path +
 * bookId + "/" + chapterId + ".txt". A single forwarding callback relays download results and
 * updates this source's status first. release drops that forwarder, so fetchContent does nothing
 * afterwards.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.IChapterCheckManager;
import com.torlebex.qmreader.reader.model.ReaderAutojoinShelfManager;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public abstract class BookChapterSource extends ReaderBaseLoader {

    public static final String BOOK_WITH_CHAPTER_TAG = "KMBookWithChapter";
    /**
     * The last URL passed to downloadChapter or preloadChapter; canUseCache only reports a usable
     * cache while it is empty.
     */
    public String url;
    /**
     * Assigned only a non-empty list in setChapterList; findChapterIndex searches it.
     */
    public List<KMChapter> chapterList;
    public IChapterCheckManager chapterCheckManager;

    /**
     * A long-lived forwarder whose target fetchContent swaps; release sets it to null.
     */
    public ForwardingCallback callbackWrapper = new ForwardingCallback();
    /**
     * Applies the status of every non-null success result to this source before passing it on.
     * Failures are forwarded unchanged. With no target set, results are dropped after the status
     * update.
     */
    public class ForwardingCallback implements TaskCallback<BookDownloadManager.DownloadResult>{

        public TaskCallback<BookDownloadManager.DownloadResult> callback;

        public void setCallback(TaskCallback<BookDownloadManager.DownloadResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onTaskSuccess(BookDownloadManager.DownloadResult dataSource) {
            if(dataSource != null){
                setStatus(dataSource.status);
            }
            if(this.callback != null){
                this.callback.onTaskSuccess(dataSource);
            }
        }

        @Override
        public void onTaskFail(BookDownloadManager.DownloadResult dataSource, int failCode) {
            if(this.callback != null){
                this.callback.onTaskFail(dataSource , failCode);
            }
        }
    }

    /**
     * Linear scan that returns the first position whose chapter ID equals chapterId, skipping null
     * entries and null IDs. Returns -1 for a null or empty list or when nothing matches; a null
     * chapterId never matches.
     */
    public int findChapterIndex(String chapterId) {
        if (chapterList != null && !chapterList.isEmpty()) {
            int size = chapterList.size();
            for (int i = 0; i < size; i++) {
                if (chapterList.get(i) != null && chapterList.get(i).getChapterId() != null && chapterList.get(i).getChapterId().equals(chapterId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void downloadChapter(String url, final TaskCallback<BookDownloadManager.DownloadResult> callBack) {
        this.url = url;
        // Download and preload build the same request from the current book and differ only in the
        // fourth argument to download (true here, false in preloadChapter).
        DownloadRequest request = new DownloadRequest(book.getBookId(), book.getBookType(), book.getBookDownloadState());
        BookDownloadManager.getInstance().download(url, request, true, true, callBack);
    }

    @Override
    public void preloadChapter(final String url, @NonNull final TaskCallback<BookDownloadManager.DownloadResult> callBack) {
        this.url = url;
        DownloadRequest request = new DownloadRequest(book.getBookId(), book.getBookType(), book.getBookDownloadState());
        BookDownloadManager.getInstance().download(url, request, true, false, callBack);
    }

    public void saveBookRecord(KMBook book , @NonNull final TaskCallback<Boolean> callBack){
        // A chapter missing from the list (-1) is stored as index 0; with chapterList null every
        // record gets index 0.
        int index = findChapterIndex(book.getBookChapterId());
        KMBookRecord bookRecord = new KMBookRecord(book.getBookId(), book.getBookUrlId(), book.getBookType(),
                book.getBookName(), book.getBookAuthor(), book.getBookChapterId(), book.getBookChapterName(), index < 0 ? 0 : index, book.getBookImageLink(),
                book.getBookTimestamp(), book.getBookPath(), book.getIsAutoBuyNext(), book.getBookVersion(), book.getBookCorner(), book.getBookLastChapterId(),
                book.getFirstCategory(), book.getSecondCategory(), book.getContentLabel(), book.getSourceId(), book.getAliasTitle());
        // A zero read time and an empty shelf flag are not copied, so the new record keeps
        // whatever the constructor gave it.
        if(book.getReadedTime() != 0){
            bookRecord.setReadedTime(book.getReadedTime());
        }
        if(!TextUtils.isEmpty(book.getIsAddedShelf())){
            bookRecord.setIsAddedShelf(book.getIsAddedShelf());
        }
        // The callback fires only on a true result; a false result or an error produces no
        // callback at all, so callers can't wait on it for completion.
        bookRecordDao.insertOrUpdateBookRecord(bookRecord)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if(result){
                            callBack.onTaskSuccess(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Builds the same record as saveBookRecord but copies no read time or shelf flag, and uses a
     * plain insert rather than insert-or-update; errors are only printed.
     */
    public void insertBookRecord(KMBook book , @NonNull final TaskCallback<Boolean> callBack){
        int index = findChapterIndex(book.getBookChapterId());
        KMBookRecord bookRecord = new KMBookRecord(book.getBookId(), book.getBookUrlId(), book.getBookType(),
                book.getBookName(), book.getBookAuthor(), book.getBookChapterId(), book.getBookChapterName(),index < 0 ? 0 : index, book.getBookImageLink(),
                book.getBookTimestamp(), book.getBookPath(), book.getIsAutoBuyNext(), book.getBookVersion(), book.getBookCorner(), book.getBookLastChapterId(),
                book.getFirstCategory(), book.getSecondCategory(), book.getContentLabel(), book.getSourceId(), book.getAliasTitle());
        bookRecordDao.insertBookRecord(bookRecord)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if(result){
                            callBack.onTaskSuccess(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public void loadChapterCatalog(BookDataSource dataSource){
        // Stays null when no data source is given, and query then receives null params.
        BookDownloadManager.DownloadParams params = null;
        if(dataSource != null){
            // The download flag is true for any non-zero download state.
            params = new BookDownloadManager.DownloadParams(dataSource.getBookId() , dataSource.getBookType() , dataSource.getDownloadState() != 0);
        }
        // Queries with the URL left by the last download or preload. Only a non-null successful
        // result updates the status; failures are ignored.
        BookDownloadManager.getInstance().query(this.url , book.getBookId() , new TaskCallback<BookDownloadManager.DownloadResult>() {
            @Override
            public void onTaskSuccess(BookDownloadManager.DownloadResult dataSource) {
                if(dataSource != null && dataSource.success){
                    setStatus(dataSource.status);
                }
            }

            @Override
            public void onTaskFail(BookDownloadManager.DownloadResult dataSource, int failCode) {

            }
        } , params);
    }

    @Override
    public void fetchContent(TaskCallback<BookDownloadManager.DownloadResult> callBack) {
        // After release the wrapper is null and nothing happens. Otherwise cancel is called for
        // the current url and book with the wrapper, and only then is the wrapper pointed at
        // callBack.
        if(this.callbackWrapper != null){
            BookDownloadManager.getInstance().cancel(this.url , book.getBookId() , this.callbackWrapper);
            this.callbackWrapper.setCallback(callBack);
        }
    }

    /**
     * 已下载的书籍缺少最后一章文件时通知状态 3
     * @param book
     * @return true 已下载但最后一章文件不存在 / false 其他情况
     */
    public boolean checkDownloadedFile(KMBook book){
        // The expected file is the download directory + bookId + "/" + lastChapterId + ".txt".
        // Only download state 1 with that file absent returns true; a null book or any other state
        // returns false.
        if(book != null){
            StringBuilder builder = new StringBuilder();
            builder.append(BridgeManager.getFileConfig().
                    getAppDownloadBook(ReaderApplicationLike.getContext()))
                    .append(book.getBookId()).append("/")
                    .append(book.getBookLastChapterId()).append(".txt");
            String file = builder.toString();
            File downloadBook = new File(file);
            if(book.getBookDownloadState() == 1 && !downloadBook.exists()){
                notifyStatus(3);

                return true;
            }
        }
        return false;
    }

    public void setChapterList(List<KMChapter> chapterList) {
        // A null or empty list is ignored, so an earlier list survives.
        if(chapterList != null && !chapterList.isEmpty()){
            this.chapterList = chapterList;
        }
    }

    /**
     * The status is set before onStateChanged runs, so handlers read the new value.
     */
    public void notifyStatus(int status){
        setStatus(status);
        onStateChanged();
    }

    public void saveAutoJoinRecord(final ReaderAutojoinShelfManager.AutoJoinData data){
        if(book == null){
            return;
        }
        // The record is written inside the query callback so the stored record can supply fallback
        // values.
        bookRecordDao.queryBookRecord(book.getBookId())
                .subscribe(new Consumer<KMBookRecord>() {
                    @Override
                    public void accept(KMBookRecord record) throws Exception {
                        // When the current chapter isn't in the list, the stored record's chapter
                        // index is kept instead of 0.
                        int index = findChapterIndex(book.getBookChapterId());
                        KMBookRecord bookRecord = new KMBookRecord(book.getBookId(), book.getBookUrlId(), book.getBookType(),
                                book.getBookName(), book.getBookAuthor(), book.getBookChapterId(), book.getBookChapterName(),index < 0 ? record.getChapterIndex() : index, book.getBookImageLink(),
                                book.getBookTimestamp(), book.getBookPath(), book.getIsAutoBuyNext(), book.getBookVersion(), book.getBookCorner(), book.getBookLastChapterId(),
                                 book.getFirstCategory(), book.getSecondCategory(), book.getContentLabel(), book.getSourceId(), book.getAliasTitle());
                        // Auto-join data with a non-zero time supplies the shelf flag and read
                        // time; otherwise the stored record's values are carried over.
                        if(data != null && data.getTime() != 0){
                            bookRecord.setIsAddedShelf(data.getIsAddedShelf());
                            bookRecord.setReadedTime(data.getTime());
                        }else{
                            if(record != null){
                                bookRecord.setIsAddedShelf(record.getIsAddedShelf());
                                bookRecord.setReadedTime(record.getReadedTime());
                            }
                        }
                        // The write's result and errors are both ignored.
                        bookRecordDao.insertOrUpdateBookRecord(bookRecord)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean result) throws Exception {
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void setCorner(int cornerMask){
        if(book != null){
            book.setBookCorner(cornerMask);
        }
    }

    /**
     * No book record is written by this method.
     */
    public void updateBookVersion(int newVersion , String lastChapterId){
        if(book != null){
            book.setBookVersion(newVersion);
            book.setBookLastChapterId(lastChapterId);
        }
    }

    @Override
    public File getChapterFile(){
        if(book == null){
            return null;
        }
        // Same path scheme as getChapterPath, but returns null rather than an empty string when
        // there is no book.
        return new File(getBasePath() + book.getBookId() + "/" + book.getBookChapterId() + ".txt");
    }

    @Override
    public String getChapterPath(){
        if(book == null){
            return "";
        }
        return getBasePath() + book.getBookId() + "/" + book.getBookChapterId() + ".txt";
    }

    @Override
    public boolean isChapterCached() {
        if(book == null){
            return false;
        }
        // A chapter ID of "COVER" counts as cached without any file check.
        if("COVER".equals(book.getBookChapterId())){
            return true;
        }
        File chapterCache = getChapterFile();
        return chapterCache.exists();
    }

    public abstract void onBookLoaded();

    public abstract void onPrepare();

    /**
     * Minimum number of .txt files in the book directory for canUseCache to report true when
     * foreDownload is off.
     */
    public int requiredFileCount = 0;

    /**
     * Emits exactly one boolean, then completes; the check runs on subscribe. True needs ready,
     * not downloading, not locked, no remembered url and an existing book directory, plus either
     * foreDownload or at least requiredFileCount .txt files while on Wi-Fi. Example:
     * requiredFileCount 5 with 6 .txt files on mobile data gives false.
     */
    public Observable<Boolean> canUseCache(){
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // With foreDownload false and requiredFileCount 0, this is false and the result is
                // false at once.
                if(BookChapterSource.this.isReady() && !isDownloading() && !isLocked() && TextUtils.isEmpty(url) && (foreDownload || requiredFileCount > 0)){
                    String bookDir = getBookDirectory();
                    File bookDirectory = new File(bookDir);
                    if(bookDirectory.isDirectory()){
                        File[] txtFiles = bookDirectory.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                // Keeps names whose text from the last dot is exactly ".txt",
                                // case-sensitive; names without a dot are dropped.
                                String fileName = pathname.getName();
                                int dotIndex = fileName.lastIndexOf(".");
                                if(dotIndex < 0){
                                    return false;
                                }
                                String fileType = fileName.substring(dotIndex);
                                return ".txt".equals(fileType);
                            }
                        });
                        // With foreDownload set, the file count and the network are not checked.
                        if(foreDownload){
                            emitter.onNext(true);
                            emitter.onComplete();
                            return;
                        }
                        if(txtFiles.length >= requiredFileCount && NetworkUtil.isWifiConnected()){
                            emitter.onNext(true);
                            emitter.onComplete();
                            return;
                        }
                    }
                }
                emitter.onNext(false);
                emitter.onComplete();
            }
        });
    }

    public String getBookDirectory() {
        // Requires a non-null book.
        return getBasePath() + book.getBookId();
    }

    public void setRequiredFileCount(int requiredFileCount){
        this.requiredFileCount = requiredFileCount;
    }

    public boolean foreDownload = false;
    public void setForeDownload(boolean forDownload){
        this.foreDownload = forDownload;
    }

    /**
     * The callback fires only when a stored record exists; with none, or on error, nothing is
     * delivered.
     */
    public void queryAutoJoinData(KMBook book , @NonNull final TaskCallback<ReaderAutojoinShelfManager.AutoJoinData> callBack){
        bookRecordDao.queryBookRecord(book.getBookId())
                .subscribe(new Consumer<KMBookRecord>() {
                    @Override
                    public void accept(KMBookRecord record) throws Exception {
                        if(record != null){
                            ReaderAutojoinShelfManager.AutoJoinData data = new ReaderAutojoinShelfManager.AutoJoinData();
                            data.setIsAddedShelf(record.getIsAddedShelf());
                            data.setTime(record.getReadedTime());
                            callBack.onTaskSuccess(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void release(){
        super.release();
        // From here on fetchContent is a no-op because it checks for a null wrapper.
        this.callbackWrapper = null;
    }
}
