package unnamed;

import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.reader.model.ReaderAutojoinShelfManager;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * The loading state of a book read from the server: besides the base state it knows the book's
 * catalog (chapters, total, latest chapter, version, label), the server's status of the book, the
 * auto-join-shelf record and whether the whole book may be downloaded quietly.
 */
public class OnlineReaderState extends ReaderState {

    /**
     * 0 normal, 2 the server no longer serves the book, 3 downloaded but the last chapter file is
     * missing.
     */
    public int status;
    public List<KMChapter> chapters;
    public int totalCount;
    public String version = "";
    public String label = "";
    /**
     * The server's "1" asks for the whole book to be downloaded quietly.
     */
    public String autoDownload;
    public ReaderAutojoinShelfManager.AutoJoinData autoJoinData;

    public OnlineReaderState(KMBook book) {
        super(book);
    }

    /**
     * The whole book is downloaded and the chapter to open is on the device.
     */
    @Override
    public boolean isReady() {
        return book.getBookDownloadState() == ChapterLoadTask.BOOK_DOWNLOADED
                && new File(getBookDirectory() + "/" + book.getBookChapterId() + ".txt").exists();
    }

    @Override
    public String getBookPath() {
        return getBookDirectory();
    }

    /**
     * The chapter read is one of the last five of the catalog.
     */
    @Override
    public boolean isNearEnd() {
        int index = findChapterIndex(book.getBookChapterId());
        return index >= 0 && index >= chapters.size() - 5;
    }

    public int findChapterIndex(String chapterId) {
        if (chapters != null && chapterId != null) {
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                if (chapters.get(i) != null && chapterId.equals(chapters.get(i).getChapterId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean checkVipBook(KMBook book) {
        return book != null && book.isBookVip();
    }

    public void setChapters(List<KMChapter> chapters) {
        // A null or empty list is ignored, so the previous catalog stays.
        if (chapters != null && !chapters.isEmpty()) {
            this.chapters = chapters;
        }
    }

    public void updateChapterList(BookDataSource dataSource) {
        setChapters(dataSource.getChapterList());
        autoDownload = dataSource.getUpdateFlag();
        book.setBookOverType(dataSource.getOverType());
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        book.setTotalChapterNum(totalCount);
    }

    /**
     * Notes where reading stands in the catalog and the catalog's latest chapter.
     */
    public void updateProgress(int chapterIndex, String latestChapterId) {
        // Index 0 is the cover, which the catalog also answers when it does not know the chapter
        // read last: the book's own chapter then stays.
        if (chapters != null && chapterIndex > 0 && chapterIndex < chapters.size() && chapters.get(chapterIndex) != null) {
            KMChapter chapter = chapters.get(chapterIndex);
            book.setBookChapterId(chapter.getChapterId());
            book.setBookChapterName(chapter.getChapterName());
        }
        if (latestChapterId != null && latestChapterId.length() > 0) {
            book.setBookLastChapterId(latestChapterId);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
        try {
            book.setBookVersion(Integer.parseInt(version));
        } catch (NumberFormatException ignored) {
        }
    }

    public void setLabel(String label) {
        this.label = label;
        if (label != null && label.length() > 0) {
            book.setContentLabel(label);
        }
    }

    /**
     * After the book was opened, or failed to open: a book that counts as downloaded but lost its
     * last chapter file moves to status 3; a book that opened is back to status 0.
     */
    public void refreshState(boolean openBookFailed) {
        if (book.getBookDownloadState() == ChapterLoadTask.BOOK_DOWNLOADED
                && !new File(getBookDirectory() + "/" + book.getBookLastChapterId() + ".txt").exists()) {
            status = 3;
        } else if (!openBookFailed) {
            status = 0;
        }
        updateUi();
    }

    /**
     * Takes the book's shelf state again, with the details the caller's book brings.
     */
    public void refreshShelfStatus(KMBook book, TaskCallback<Boolean> callback) {
        if (book != null && book != this.book) {
            if (book.getBookName() != null) {
                this.book.setBookName(book.getBookName());
            }
            if (book.getBookImageLink() != null) {
                this.book.setBookImageLink(book.getBookImageLink());
            }
            this.book.setBookVip(book.isBookVip());
        }
        checkBookState(this.book, callback);
    }

    /**
     * Emits once whether the whole book may be downloaded quietly now: it is on the shelf, the
     * server asks for it, it is not downloaded nor downloading, and Wi-Fi is connected.
     */
    public Observable<Boolean> getDownloadStatus() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean allowed = !stopped && started && status == 0
                        && "1".equals(autoDownload)
                        && book.getBookDownloadState() != ChapterLoadTask.BOOK_DOWNLOADED
                        && downloadUrl.length() == 0
                        && NetworkUtil.isWifiConnected();
                emitter.onNext(allowed);
                emitter.onComplete();
            }
        });
    }

    /**
     * The reader leaves the download: it keeps running, but reports to this state no more.
     */
    public void stopDownloadTask() {
        downloadCallback = null;
    }

    /**
     * Reads the book's auto-join-shelf record: the time read and whether it was added.
     */
    public void loadAutoJoin(KMBook book, final TaskCallback<ReaderAutojoinShelfManager.AutoJoinData> callback) {
        bookDbProvider.queryBookRecord(book.getBookId()).subscribe(new Consumer<KMBookRecord>() {
            @Override
            public void accept(KMBookRecord record) throws Exception {
                // No callback when the book has no stored record.
                if (record != null) {
                    ReaderAutojoinShelfManager.AutoJoinData data = new ReaderAutojoinShelfManager.AutoJoinData();
                    data.setIsAddedShelf(record.getIsAddedShelf());
                    data.setTime(record.getReadedTime());
                    autoJoinData = data;
                    callback.onTaskSuccess(data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    public void clearAutoJoin() {
        autoJoinData = null;
    }

    /**
     * Saves the book's reading record at the current chapter. Auto-join data with a time wins;
     * otherwise the stored record's shelf flag and read time are kept.
     */
    public void applyAutoJoinData(final ReaderAutojoinShelfManager.AutoJoinData data) {
        autoJoinData = data;
        // A book read for the first time has no record yet: the query then ends in error, and the
        // record is written all the same.
        final Consumer<KMBookRecord> write = new Consumer<KMBookRecord>() {
            @Override
            public void accept(KMBookRecord record) throws Exception {
                int index = findChapterIndex(book.getBookChapterId());
                KMBookRecord bookRecord = new KMBookRecord(book.getBookId(), book.getBookUrlId(), book.getBookType(),
                        book.getBookName(), book.getBookAuthor(), book.getBookChapterId(), book.getBookChapterName(),
                        index < 0 && record != null ? record.getChapterIndex() : Math.max(index, 0), book.getBookImageLink(),
                        book.getBookTimestamp(), book.getBookPath(), book.getIsAutoBuyNext(), book.getBookVersion(), book.getBookCorner(),
                        book.getBookLastChapterId(), book.getFirstCategory(), book.getSecondCategory(), book.getContentLabel(),
                        book.getSourceId(), book.getAliasTitle());
                if (data != null && data.getTime() != 0) {
                    bookRecord.setIsAddedShelf(data.getIsAddedShelf());
                    bookRecord.setReadedTime(data.getTime());
                } else if (record != null) {
                    bookRecord.setIsAddedShelf(record.getIsAddedShelf());
                    bookRecord.setReadedTime(record.getReadedTime());
                }
                bookDbProvider.insertOrUpdateBookRecord(bookRecord).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
            }
        };
        bookDbProvider.queryBookRecord(book.getBookId()).subscribe(write, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                write.accept(null);
            }
        });
    }
}
