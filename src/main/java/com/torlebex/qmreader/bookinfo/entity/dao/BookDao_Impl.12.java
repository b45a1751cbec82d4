package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the books table. Every write runs in its own transaction and returns the number
 * of rows affected. Reads close their cursor before returning.
 */
public final class BookDao_Impl implements BookDao {
    private final RoomDatabase __db;

    private final EntityDeletionOrUpdateAdapter<KMBook> __updateAdapterOfKMBook;

    private final EntityDeletionOrUpdateAdapter<CloudKMBookInfo> __updateAdapterOfCloudKMBookInfoAsKMBook;

    /**
     * Each fixed-SQL statement is compiled once and shared across calls. acquire hands out the
     * cached statement, and every method must release it in finally.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateBook;

    private final SharedSQLiteStatement __preparedStmtOfUpdateBookSyncDate;

    private final SharedSQLiteStatement __preparedStmtOfUpdateBookOverType;

    private final SharedSQLiteStatement __preparedStmtOfUpdateBookDownloadState;

    private final SharedSQLiteStatement __preparedStmtOfUpdateBookLastChapterId;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Returns every book in one group, newest book_timestamp first. Each row becomes a new KMBook,
     * with id set on the field directly and every other column through its setter.
     */
    @Override
    public List<KMBook> queryGroupBooks(long book_group_id) {
        final String _sql = "SELECT * FROM books where book_group_id = ? ORDER BY book_timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, book_group_id);
        // Room throws here if the calling thread is bound to a suspending transaction. Every
        // method in this class makes this check before touching the database.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so the column order of "SELECT *" does not matter. A
            // column missing from the table throws IllegalArgumentException before any row is
            // read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfBookUrlId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_url_id");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
            final int _cursorIndexOfBookAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "book_author");
            final int _cursorIndexOfBookChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_chapter_id");
            final int _cursorIndexOfBookChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "book_chapter_name");
            final int _cursorIndexOfBookImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "book_image_link");
            final int _cursorIndexOfBookTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "book_timestamp");
            final int _cursorIndexOfBookPath = CursorUtil.getColumnIndexOrThrow(_cursor, "book_path");
            final int _cursorIndexOfIsAutoBuyNext = CursorUtil.getColumnIndexOrThrow(_cursor, "is_auto_buy_next");
            final int _cursorIndexOfBookVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "book_version");
            final int _cursorIndexOfBookCorner = CursorUtil.getColumnIndexOrThrow(_cursor, "book_corner");
            final int _cursorIndexOfBookLastChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_last_chapter_id");
            final int _cursorIndexOfBookDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "book_download_state");
            final int _cursorIndexOfBookOverType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_over_type");
            final int _cursorIndexOfBookExitType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_exit_type");
            final int _cursorIndexOfBookAddType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_add_type");
            final int _cursorIndexOfBookSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "book_sync_date");
            final int _cursorIndexOfBookClassifyModel = CursorUtil.getColumnIndexOrThrow(_cursor, "book_classify_model");
            final int _cursorIndexOfFirstCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "first_category");
            final int _cursorIndexOfSecondCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "second_category");
            final int _cursorIndexOfContentLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "content_label");
            final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
            final int _cursorIndexOfSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "source_name");
            final int _cursorIndexOfCategoryChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "category_channel");
            final int _cursorIndexOfBookGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_group_id");
            final int _cursorIndexOfAliasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_title");
            final int _cursorIndexOfVoiceUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_update_time");
            final int _cursorIndexOfVoiceIntProgressN = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
            final int _cursorIndexOfVoiceIntProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
            final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_id");
            final int _cursorIndexOfParagraphIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paragraph_index");
            final int _cursorIndexOfElementIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "element_index");
            final int _cursorIndexOfCharIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "char_index");
            final int _cursorIndexOfBookFunType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_fun_type");
            final int _cursorIndexOfIsVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "is_voice");
            final int _cursorIndexOfOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "original_path");
            final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
            final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
            final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
            final int _cursorIndexOfCloudLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_latest_chapter_id");
            // Sized from the row count. A group with no books gives an empty list, never null.
            final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
            // Text columns are checked with isNull and passed on as null. Numeric columns are read
            // without that check, so a NULL in one of them comes back as 0.
            while (_cursor.moveToNext()) {
                final KMBook _item;
                _item = new KMBook();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                _item.setBookId(_tmpBookId);
                final String _tmpBook_url_id;
                if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
                    _tmpBook_url_id = null;
                } else {
                    _tmpBook_url_id = _cursor.getString(_cursorIndexOfBookUrlId);
                }
                _item.setBookUrlId(_tmpBook_url_id);
                final String _tmpBookType;
                if (_cursor.isNull(_cursorIndexOfBookType)) {
                    _tmpBookType = null;
                } else {
                    _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                }
                _item.setBookType(_tmpBookType);
                final String _tmpBookName;
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _tmpBookName = null;
                } else {
                    _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                }
                _item.setBookName(_tmpBookName);
                final String _tmpBookAuthor;
                if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
                    _tmpBookAuthor = null;
                } else {
                    _tmpBookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
                }
                _item.setBookAuthor(_tmpBookAuthor);
                final String _tmpBookChapterId;
                if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
                    _tmpBookChapterId = null;
                } else {
                    _tmpBookChapterId = _cursor.getString(_cursorIndexOfBookChapterId);
                }
                _item.setBookChapterId(_tmpBookChapterId);
                final String _tmpBookChapterName;
                if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
                    _tmpBookChapterName = null;
                } else {
                    _tmpBookChapterName = _cursor.getString(_cursorIndexOfBookChapterName);
                }
                _item.setBookChapterName(_tmpBookChapterName);
                final String _tmpBookImageLink;
                if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
                    _tmpBookImageLink = null;
                } else {
                    _tmpBookImageLink = _cursor.getString(_cursorIndexOfBookImageLink);
                }
                _item.setBookImageLink(_tmpBookImageLink);
                final long _tmpBookTimestamp;
                _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
                _item.setBookTimestamp(_tmpBookTimestamp);
                final String _tmpBookPath;
                if (_cursor.isNull(_cursorIndexOfBookPath)) {
                    _tmpBookPath = null;
                } else {
                    _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
                }
                _item.setBookPath(_tmpBookPath);
                final String _tmpIsAutoBuyNext;
                if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
                    _tmpIsAutoBuyNext = null;
                } else {
                    _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
                }
                _item.setIsAutoBuyNext(_tmpIsAutoBuyNext);
                final int _tmpBookVersion;
                _tmpBookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
                _item.setBookVersion(_tmpBookVersion);
                final int _tmpBookCorner;
                _tmpBookCorner = _cursor.getInt(_cursorIndexOfBookCorner);
                _item.setBookCorner(_tmpBookCorner);
                final String _tmpBookLastChapterId;
                if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
                    _tmpBookLastChapterId = null;
                } else {
                    _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
                }
                _item.setBookLastChapterId(_tmpBookLastChapterId);
                final int _tmpBookDownloadState;
                _tmpBookDownloadState = _cursor.getInt(_cursorIndexOfBookDownloadState);
                _item.setBookDownloadState(_tmpBookDownloadState);
                final int _tmpBookOverType;
                _tmpBookOverType = _cursor.getInt(_cursorIndexOfBookOverType);
                _item.setBookOverType(_tmpBookOverType);
                final int _tmpBookExitType;
                _tmpBookExitType = _cursor.getInt(_cursorIndexOfBookExitType);
                _item.setBookExitType(_tmpBookExitType);
                final int _tmpBookAddType;
                _tmpBookAddType = _cursor.getInt(_cursorIndexOfBookAddType);
                _item.setBookAddType(_tmpBookAddType);
                final String _tmpBookSyncDate;
                if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
                    _tmpBookSyncDate = null;
                } else {
                    _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
                }
                _item.setBookSyncDate(_tmpBookSyncDate);
                final int _tmpBookClassifyModel;
                _tmpBookClassifyModel = _cursor.getInt(_cursorIndexOfBookClassifyModel);
                _item.setBookClassifyModel(_tmpBookClassifyModel);
                final String _tmpFirstCategory;
                if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
                    _tmpFirstCategory = null;
                } else {
                    _tmpFirstCategory = _cursor.getString(_cursorIndexOfFirstCategory);
                }
                _item.setFirstCategory(_tmpFirstCategory);
                final String _tmpSecondCategory;
                if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
                    _tmpSecondCategory = null;
                } else {
                    _tmpSecondCategory = _cursor.getString(_cursorIndexOfSecondCategory);
                }
                _item.setSecondCategory(_tmpSecondCategory);
                final String _tmpContentLabel;
                if (_cursor.isNull(_cursorIndexOfContentLabel)) {
                    _tmpContentLabel = null;
                } else {
                    _tmpContentLabel = _cursor.getString(_cursorIndexOfContentLabel);
                }
                _item.setContentLabel(_tmpContentLabel);
                final String _tmpSourceId;
                if (_cursor.isNull(_cursorIndexOfSourceId)) {
                    _tmpSourceId = null;
                } else {
                    _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
                }
                _item.setSourceId(_tmpSourceId);
                final String _tmpSourceName;
                if (_cursor.isNull(_cursorIndexOfSourceName)) {
                    _tmpSourceName = null;
                } else {
                    _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
                }
                _item.setSourceName(_tmpSourceName);
                final String _tmpCategoryChannel;
                if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
                    _tmpCategoryChannel = null;
                } else {
                    _tmpCategoryChannel = _cursor.getString(_cursorIndexOfCategoryChannel);
                }
                _item.setCategoryChannel(_tmpCategoryChannel);
                final long _tmpBookGroupId;
                _tmpBookGroupId = _cursor.getLong(_cursorIndexOfBookGroupId);
                _item.setBookGroupId(_tmpBookGroupId);
                final String _tmpAliasTitle;
                if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
                    _tmpAliasTitle = null;
                } else {
                    _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
                }
                _item.setAliasTitle(_tmpAliasTitle);
                final long _tmpVoiceUpdateTime;
                _tmpVoiceUpdateTime = _cursor.getLong(_cursorIndexOfVoiceUpdateTime);
                _item.setVoiceUpdateTime(_tmpVoiceUpdateTime);
                final String _tmpVoiceIntProgressN;
                if (_cursor.isNull(_cursorIndexOfVoiceIntProgressN)) {
                    _tmpVoiceIntProgressN = null;
                } else {
                    _tmpVoiceIntProgressN = _cursor.getString(_cursorIndexOfVoiceIntProgressN);
                }
                // The string column voice_progress_n feeds setVoiceProgress, while the long column
                // voice_progress feeds setVoiceProgress_old below. The names cross over, so keep
                // this pairing when editing either column.
                _item.setVoiceProgress(_tmpVoiceIntProgressN);
                final long _tmpVoiceIntProgress;
                _tmpVoiceIntProgress = _cursor.getLong(_cursorIndexOfVoiceIntProgress);
                _item.setVoiceProgress_old(_tmpVoiceIntProgress);
                final String _tmpVoiceId;
                if (_cursor.isNull(_cursorIndexOfVoiceId)) {
                    _tmpVoiceId = null;
                } else {
                    _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
                }
                _item.setVoiceId(_tmpVoiceId);
                final String _tmpParagraphIndex;
                if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
                    _tmpParagraphIndex = null;
                } else {
                    _tmpParagraphIndex = _cursor.getString(_cursorIndexOfParagraphIndex);
                }
                _item.setParagraphIndex(_tmpParagraphIndex);
                final String _tmpElementIndex;
                if (_cursor.isNull(_cursorIndexOfElementIndex)) {
                    _tmpElementIndex = null;
                } else {
                    _tmpElementIndex = _cursor.getString(_cursorIndexOfElementIndex);
                }
                _item.setElementIndex(_tmpElementIndex);
                final String _tmpCharIndex;
                if (_cursor.isNull(_cursorIndexOfCharIndex)) {
                    _tmpCharIndex = null;
                } else {
                    _tmpCharIndex = _cursor.getString(_cursorIndexOfCharIndex);
                }
                _item.setCharIndex(_tmpCharIndex);
                final String _tmpBookFunType;
                if (_cursor.isNull(_cursorIndexOfBookFunType)) {
                    _tmpBookFunType = null;
                } else {
                    _tmpBookFunType = _cursor.getString(_cursorIndexOfBookFunType);
                }
                _item.setBookFunType(_tmpBookFunType);
                final String _tmpIsVoice;
                if (_cursor.isNull(_cursorIndexOfIsVoice)) {
                    _tmpIsVoice = null;
                } else {
                    _tmpIsVoice = _cursor.getString(_cursorIndexOfIsVoice);
                }
                _item.setIsVoice(_tmpIsVoice);
                final String _tmpOriginalPath;
                if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
                    _tmpOriginalPath = null;
                } else {
                    _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
                }
                _item.setOriginalPath(_tmpOriginalPath);
                final String _tmpExtra;
                if (_cursor.isNull(_cursorIndexOfExtra)) {
                    _tmpExtra = null;
                } else {
                    _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
                }
                _item.setExtra(_tmpExtra);
                final int _tmpIsFinished;
                _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
                _item.setIsFinished(_tmpIsFinished);
                final int _tmpTotalChapterNum;
                _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
                _item.setTotalChapterNum(_tmpTotalChapterNum);
                final String _tmpCloudLatestChapterId;
                if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
                    _tmpCloudLatestChapterId = null;
                } else {
                    _tmpCloudLatestChapterId = _cursor.getString(_cursorIndexOfCloudLatestChapterId);
                }
                _item.setCloudLatestChapterId(_tmpCloudLatestChapterId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> queryPreTenBookIds(int book_classify_model) {
        // At most ten ids, most recent book_timestamp first. Fewer matching rows give a shorter
        // list, and none give an empty one.
        final String _sql = "SELECT book_id FROM books WHERE book_classify_model = ? ORDER BY book_timestamp DESC LIMIT 10";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, book_classify_model);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Only book_id is selected, so it is column 0. A NULL book_id appears as a null
                // element rather than being skipped.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int updateBook(KMBook book) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Returns the number of rows changed. The adapter matches by primary key, so the
            // result is 0 when no stored row has this entity's key.
            _total += __updateAdapterOfKMBook.handle(book);
            // Marked successful only after the update returns. If it throws, endTransaction rolls
            // the change back. When the caller already holds a transaction, this one nests and the
            // commit waits for the outer one.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateBookDownloadState(String bookId, String bookType, int downloadState) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookDownloadState.acquire();
        // downloadState takes index 1 even though it is the last parameter. bookId and bookType
        // follow at 2 and 3.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, downloadState);
        _argIndex = 2;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 3;
        if (bookType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookType);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction on every path, so the shared statement can be handed
            // out again. A call that skipped this would force later calls to compile their own
            // copy.
            __preparedStmtOfUpdateBookDownloadState.release(_stmt);
        }
    }

    @Override
    public int updateBookGroupId(List<String> book_id_list, long book_group_id) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE books SET book_group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE book_id in(");
        // A null list throws here, before any transaction starts. The id count plus one must stay
        // within SQLite's limit on bound parameters.
        final int _inputSize = book_id_list.size();
        // The IN list is sized per call, so this SQL is built and compiled fresh rather than held
        // as a shared statement. For three ids it reads "UPDATE books SET book_group_id = ? WHERE
        // book_id in(?,?,?)", with the group id at index 1 and the ids at 2 to 4. An empty list
        // gives "in()".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, book_group_id);
        _argIndex = 2;
        // Null ids bind as NULL. Duplicate ids only repeat a placeholder and do not raise the
        // count of rows updated.
        for (String _item : book_id_list) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateBookLastChapterId(String bookId, String bookType, String chapterId,
            int chapterVersion, int over_type, int totalChapterNum) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookLastChapterId.acquire();
        // Binding order follows the statement's placeholders, not the parameter list. chapterId,
        // chapterVersion, over_type and totalChapterNum fill 1 to 4, and bookId and bookType fill
        // 5 and 6.
        int _argIndex = 1;
        if (chapterId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chapterId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chapterVersion);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, over_type);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, totalChapterNum);
        _argIndex = 5;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 6;
        if (bookType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookType);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateBookLastChapterId.release(_stmt);
        }
    }

    @Override
    public int updateBookOverType(String bookId, String bookType, int over_type) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookOverType.acquire();
        // over_type takes index 1, ahead of bookId and bookType, unlike the parameter order.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, over_type);
        _argIndex = 2;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 3;
        if (bookType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookType);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateBookOverType.release(_stmt);
        }
    }

    @Override
    public int updateBookSyncDate(String book_id, String book_type, String book_sync_date) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookSyncDate.acquire();
        // The sync date binds first at index 1, then book_id and book_type at 2 and 3.
        int _argIndex = 1;
        if (book_sync_date == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_sync_date);
        }
        _argIndex = 2;
        if (book_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_id);
        }
        _argIndex = 3;
        if (book_type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_type);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateBookSyncDate.release(_stmt);
        }
    }

    @Override
    public int updateBooks(List<KMBook> book) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so an exception on any item also rolls
            // back the earlier items. The result is the sum of rows changed.
            _total += __updateAdapterOfKMBook.handleMultiple(book);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateCloudInfos(List<CloudKMBookInfo> books) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Same single-transaction rule as updateBooks: all items commit together or none do.
            // The result is the total rows changed.
            _total += __updateAdapterOfCloudKMBookInfoAsKMBook.handleMultiple(books);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(String bookId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        // Only bookId is bound, so the match cannot involve the book type. Returns the number of
        // rows removed, 0 when none match.
        int _argIndex = 1;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public int updateBook(String book_id, String book_type, long book_timestamp) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBook.acquire();
        // The timestamp binds first at index 1, ahead of book_id and book_type. book_timestamp is
        // the sort key of queryGroupBooks and queryPreTenBookIds, so a larger value here moves the
        // book toward the front of both results.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, book_timestamp);
        _argIndex = 2;
        if (book_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_id);
        }
        _argIndex = 3;
        if (book_type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_type);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateBook.release(_stmt);
        }
    }
}
