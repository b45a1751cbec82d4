package com.torlebex.qmreader.bookshelf.model.cloud;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.bookinfo.DatabaseRoom;
import com.torlebex.qmreader.bookinfo.entity.CloudBook;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every change made to the bookshelf (books added, read, moved to a group, removed, and
 * reading history removed) in the CloudBook table, one row per book and voice type, and has
 * CloudBookModel push the rows to the server and pull the server's shelf back.
 * <p>
 * A book's row always holds its latest state. Its push type says what the server has to do: an
 * added book stays "added" through later updates until it is pushed, and a removal replaces
 * anything recorded before it. Records are written one after another on a single thread, in the
 * order they were made.
 */
public class CloudBookRecordHelper {

    private static final String TAG = "CloudBookRecordHelper";

    /**
     * 加入书架
     */
    public static final String PUSH_TYPE_ADD = "1";
    /**
     * 书籍信息更新（阅读进度、分组）
     */
    public static final String PUSH_TYPE_UPDATE = "2";
    /**
     * 移出书架
     */
    public static final String PUSH_TYPE_DELETE = "3";
    /**
     * 删除阅读记录
     */
    public static final String PUSH_TYPE_DELETE_HISTORY = "4";

    private static final String VOICE_TYPE_TEXT = CommonBook.KMBOOK;

    private static volatile CloudBookRecordHelper instance;

    private final Scheduler recordScheduler = Schedulers.single();

    private volatile CloudBookModel cloudBookModel;

    private CloudBookRecordHelper() {
    }

    public static CloudBookRecordHelper getInstance() {
        if (instance == null) {
            synchronized (CloudBookRecordHelper.class) {
                if (instance == null) {
                    instance = new CloudBookRecordHelper();
                }
            }
        }
        return instance;
    }

    public DatabaseRoom getDatabase() {
        return DatabaseRoom.getInstance(ReaderApplicationLike.getContext());
    }

    public CloudBookModel getCloudBookModel() {
        if (cloudBookModel == null) {
            synchronized (this) {
                if (cloudBookModel == null) {
                    cloudBookModel = new CloudBookModel();
                }
            }
        }
        return cloudBookModel;
    }

    // ------------------------------------------------------------------ records

    /**
     * Records a book just added to the shelf, read from the shelf.
     *
     * @param isVoice "0" for a text book, "2" for an audio book
     */
    public void recordAddShelfOperation(final String bookId, final String isVoice, final String from) {
        runRecord(new Runnable() {
            @Override
            public void run() {
                CloudBook cloudBook = buildFromShelf(bookId, isVoice);
                if (cloudBook != null) {
                    save(cloudBook, PUSH_TYPE_ADD);
                } else {
                    LogCat.d(TAG, "add " + from + ": not on the shelf " + isVoice + "-" + bookId);
                }
            }
        });
    }

    /**
     * Records books just added to the shelf, as they were added.
     */
    public void recordAddShelfOperations(final List<CommonBook> books, final String from) {
        if (books == null || books.isEmpty()) {
            return;
        }
        final List<CommonBook> copy = new ArrayList<>(books);
        runRecord(new Runnable() {
            @Override
            public void run() {
                List<KMBookGroup> groups = getDatabase().bookGroupDao().queryAllGroups();
                for (CommonBook book : copy) {
                    CloudBook cloudBook = build(book, groups);
                    if (cloudBook != null) {
                        save(cloudBook, PUSH_TYPE_ADD);
                    }
                }
                LogCat.d(TAG, "add " + copy.size() + " books: " + from);
            }
        });
    }

    /**
     * Records books added to the shelf together with groups made for them. The groups are already
     * stored, so the books' group names are found like any other.
     */
    public void recordAddShelfWithGroupNameOperations(List<CommonBook> books, List<KMBookGroup> newGroups, String from) {
        recordAddShelfOperations(books, from);
    }

    /**
     * Records that a shelf book changed (its reading progress, chapter or version). A book that is
     * not on the shelf is not recorded.
     *
     * @param pushNow push the change to the server at once instead of with the next sync
     */
    public void recordUpdateBookOperation(final String bookId, final String isVoice, final boolean pushNow) {
        runRecord(new Runnable() {
            @Override
            public void run() {
                CloudBook cloudBook = buildFromShelf(bookId, isVoice);
                if (cloudBook != null) {
                    save(cloudBook, PUSH_TYPE_UPDATE);
                    if (pushNow) {
                        pushAndPullRecords(false, "update " + isVoice + "-" + bookId);
                    }
                }
            }
        });
    }

    /**
     * Records that books moved to another group, or out of any group when the name is empty.
     *
     * @param bookIdKeys keys in the form "isVoice-bookId"
     */
    public void recordGroupNameChangeOperation(final List<String> bookIdKeys, final String groupName) {
        if (bookIdKeys == null || bookIdKeys.isEmpty()) {
            return;
        }
        final List<String> keys = new ArrayList<>(bookIdKeys);
        runRecord(new Runnable() {
            @Override
            public void run() {
                for (String key : keys) {
                    String[] idAndType = splitKey(key);
                    if (idAndType == null) {
                        continue;
                    }
                    CloudBook cloudBook = buildFromShelf(idAndType[1], idAndType[0]);
                    if (cloudBook != null) {
                        cloudBook.setGroup_name(groupName == null ? "" : groupName);
                        save(cloudBook, PUSH_TYPE_UPDATE);
                    }
                }
            }
        });
    }

    /**
     * Records books removed from the shelf.
     *
     * @param bookIdKeys keys in the form "isVoice-bookId"
     */
    public void recordDeleteBooksOperation(List<String> bookIdKeys) {
        recordRemovals(bookIdKeys, PUSH_TYPE_DELETE);
    }

    /**
     * Records books removed from the reading history.
     *
     * @param bookIdKeys keys in the form "isVoice-bookId"
     */
    public void recordDeleteHistoryOperation(List<String> bookIdKeys) {
        recordRemovals(bookIdKeys, PUSH_TYPE_DELETE_HISTORY);
    }

    private void recordRemovals(List<String> bookIdKeys, final String pushType) {
        if (bookIdKeys == null || bookIdKeys.isEmpty()) {
            return;
        }
        final List<String> keys = new ArrayList<>(bookIdKeys);
        runRecord(new Runnable() {
            @Override
            public void run() {
                for (String key : keys) {
                    String[] idAndType = splitKey(key);
                    if (idAndType == null) {
                        continue;
                    }
                    CloudBook cloudBook = new CloudBook();
                    cloudBook.setBook_id(idAndType[1]);
                    cloudBook.setIs_voice(idAndType[0]);
                    cloudBook.setLatest_read_at(System.currentTimeMillis());
                    save(cloudBook, pushType);
                }
            }
        });
    }

    /**
     * Records every book on the shelf as added and uploads them all: the shelf of an upgraded
     * install is handed to the cloud once.
     */
    public void fullUploadShelfBooks() {
        runRecord(new Runnable() {
            @Override
            public void run() {
                DatabaseRoom db = getDatabase();
                List<KMBookGroup> groups = db.bookGroupDao().queryAllGroups();
                List<CloudBook> cloudBooks = new ArrayList<>();
                for (KMBook book : db.bookDao().queryAllBooks()) {
                    CloudBook cloudBook = build(new CommonBook(book, VOICE_TYPE_TEXT), groups);
                    if (cloudBook != null) {
                        cloudBook.setPush_type(PUSH_TYPE_ADD);
                        cloudBooks.add(cloudBook);
                    }
                }
                for (AudioBook book : db.audioBookDao().queryAllAudioBooks()) {
                    CloudBook cloudBook = build(new CommonBook(book), groups);
                    if (cloudBook != null) {
                        cloudBook.setPush_type(PUSH_TYPE_ADD);
                        cloudBooks.add(cloudBook);
                    }
                }
                if (!cloudBooks.isEmpty()) {
                    db.cloudBookDao().insertBookshelfChanges(cloudBooks);
                }
                LogCat.d(TAG, "full upload of " + cloudBooks.size() + " shelf books");
                getCloudBookModel().concatFullUpload(true, "full upload");
                getCloudBookModel().saveUpgradeRecordSuccess();
                getCloudBookModel().saveOldCloudToNew();
            }
        });
    }

    /**
     * A new install has no old shelf to hand to the cloud: its upload counts as done.
     */
    public void saveUpdateLocalRecord() {
        getCloudBookModel().saveUpgradeRecordSuccess();
    }

    // ------------------------------------------------------------------ sync

    /**
     * Pushes the recorded changes and pulls the server's shelf.
     *
     * @param isDeleteOld whether the local shelf is replaced by the server's
     */
    public void pushAndPullRecords(final boolean isDeleteOld, final String from) {
        // Queued behind the records made before it, so they are part of this push.
        runRecord(new Runnable() {
            @Override
            public void run() {
                getCloudBookModel().concatFullUpload(isDeleteOld, from);
            }
        });
    }

    public Observable<Boolean> retryPushAndPull(boolean isDeleteOld) {
        return getCloudBookModel().retryPushAndPull(isDeleteOld, "retry");
    }

    /**
     * Pushes the changes made under the account that is being left, before another one logs in.
     *
     * @param clearCacheVer whether the sync version is also cleared, so the next account syncs
     *                      its whole shelf
     */
    public void pushCloudBookBeforeLogin(final boolean clearCacheVer) {
        // Queued behind the records made before it, so they are part of this push.
        runRecord(new Runnable() {
            @Override
            public void run() {
                if (clearCacheVer) {
                    getCloudBookModel().resetCacheVer();
                }
                getCloudBookModel().pushCloudBookBeforeLogin();
            }
        });
    }

    public void resetIsPush() {
        getCloudBookModel().resetIsPushing();
    }

    public void resetCacheVer() {
        getCloudBookModel().resetCacheVer();
    }

    /**
     * Drops every recorded change that was not pushed.
     */
    public void clearCloudRecords() {
        runRecord(new Runnable() {
            @Override
            public void run() {
                getDatabase().cloudBookDao().deleteAllBookshelfChanges();
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    public void runRecord(final Runnable record) {
        recordScheduler.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    record.run();
                } catch (Exception e) {
                    LogCat.e(TAG, e);
                }
            }
        });
    }

    /**
     * Writes the record, keeping what the server still has to learn about the book: an addition
     * not pushed yet stays an addition when the book is then updated.
     */
    public void save(@NonNull CloudBook cloudBook, String pushType) {
        DatabaseRoom db = getDatabase();
        CloudBook pending = db.cloudBookDao().queryBookShelfChange(cloudBook.getBook_id(), cloudBook.getIs_voice());
        String type = pushType;
        if (pending != null && PUSH_TYPE_UPDATE.equals(pushType) && PUSH_TYPE_ADD.equals(pending.getPush_type())) {
            type = PUSH_TYPE_ADD;
        }
        cloudBook.setPush_type(type);
        cloudBook.setUpdated_at(System.currentTimeMillis());
        db.cloudBookDao().insertBookshelfChange(cloudBook);
    }

    /**
     * The shelf book with this id as a record, or null when it is not on the shelf.
     */
    public CloudBook buildFromShelf(String bookId, String isVoice) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        DatabaseRoom db = getDatabase();
        CommonBook book;
        if (CommonBook.AUDIO_BOOK.equals(isVoice)) {
            AudioBook audioBook = db.audioBookDao().queryAudioBook(bookId);
            book = audioBook == null ? null : new CommonBook(audioBook);
        } else {
            KMBook kmBook = db.bookDao().queryBookById(bookId);
            book = kmBook == null ? null : new CommonBook(kmBook, VOICE_TYPE_TEXT);
        }
        return book == null ? null : build(book, db.bookGroupDao().queryAllGroups());
    }

    /**
     * The record of a book as the server keeps it. The group name is the book's own when it has
     * one, else the name of its group id.
     */
    public CloudBook build(CommonBook book, List<KMBookGroup> groups) {
        if (book == null || TextUtils.isEmpty(book.getBookId())) {
            return null;
        }
        CloudBook cloudBook = new CloudBook();
        cloudBook.setBook_id(book.getBookId());
        cloudBook.setIs_voice(book.getIsVoice());
        cloudBook.setBook_title(book.getBookName());
        cloudBook.setAuthor(book.getAuthor());
        cloudBook.setAlias_title(book.getAliasTitle());
        cloudBook.setImage_link(book.getImageUrl());
        cloudBook.setBook_type(book.getBookType());
        cloudBook.setChapter_ver(book.getBookVersion());
        cloudBook.setLatest_chapter_id(book.getBookLastChapterId());
        cloudBook.setLatest_read_chapter_id(book.getBookChapterId());
        cloudBook.setLatest_read_chapter_name(book.getBookChapterName());
        cloudBook.setParagraph_index(book.getParagraphIndex());
        cloudBook.setLatest_read_at(book.getTimeStamp());
        if (book.isKMBook() && book.getKmBook().getBookAddType() > 0) {
            cloudBook.setAdd_type(book.getKmBook().getBookAddType());
        }
        String groupName = book.getBookGroupName();
        if (TextUtils.isEmpty(groupName) && book.getGroupId() > 0 && groups != null) {
            for (KMBookGroup group : groups) {
                if (group.group_id == book.getGroupId()) {
                    groupName = group.getGroupName();
                    break;
                }
            }
        }
        cloudBook.setGroup_name(groupName == null ? "" : groupName);
        return cloudBook;
    }

    /**
     * Splits "isVoice-bookId" into {isVoice, bookId}; null when the key has no such form.
     */
    public static String[] splitKey(String key) {
        if (key == null) {
            return null;
        }
        int dash = key.indexOf('-');
        if (dash <= 0 || dash == key.length() - 1) {
            return null;
        }
        return new String[]{key.substring(0, dash), key.substring(dash + 1)};
    }
}
