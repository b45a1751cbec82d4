package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the books table. Each query takes a pooled RoomSQLiteQuery that must be released
 * exactly once after its last use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookDao_Impl implements BookDao {
    // Every query in this class runs against this database. The LiveData query also registers with
    // its invalidation tracker.
    private final RoomDatabase __db;

    @Override
    public LiveData<KMBook> queryBookOnLiveData(final String book_id, final String book_type) {
        final String _sql = "SELECT * FROM books WHERE book_id = ? AND book_type = ?";
        // The argument count must equal the number of "?" placeholders, here 2. Bind indexes are
        // 1-based, so book_id is 1 and book_type is 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // In SQL, comparing with NULL via "=" is never true, so a null id or type matches no row
        // and the LiveData emits null rather than rows with a NULL id.
        if (book_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, book_id);
        }
        _argIndex = 2;
        if (book_type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, book_type);
        }
        // The query is bound once, here. The LiveData re-runs it whenever the books table is
        // invalidated and pushes the new row, or null, to observers. The false argument means each
        // run is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"books"}, false, new Callable<KMBook>() {
            @Override
            public KMBook call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name on every run. The lookup throws if
                    // the schema lacks a column, so renaming a column in the table needs the same
                    // rename here.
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
                    final int _cursorIndexOfVoiceProgressN = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
                    final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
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
                    final KMBook _result;
                    // Only the first matching row is read. If several rows share the same id and
                    // type, the rest are ignored, and no match yields null.
                    if (_cursor.moveToFirst()) {
                        _result = new KMBook();
                        // id is read as an int with no null check, so a NULL id would read as 0.
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _result.setBookId(null);
                        } else {
                            _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
                            _result.setBookUrlId(null);
                        } else {
                            _result.setBookUrlId(_cursor.getString(_cursorIndexOfBookUrlId));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookType)) {
                            _result.setBookType(null);
                        } else {
                            _result.setBookType(_cursor.getString(_cursorIndexOfBookType));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookName)) {
                            _result.setBookName(null);
                        } else {
                            _result.setBookName(_cursor.getString(_cursorIndexOfBookName));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
                            _result.setBookAuthor(null);
                        } else {
                            _result.setBookAuthor(_cursor.getString(_cursorIndexOfBookAuthor));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
                            _result.setBookChapterId(null);
                        } else {
                            _result.setBookChapterId(_cursor.getString(_cursorIndexOfBookChapterId));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
                            _result.setBookChapterName(null);
                        } else {
                            _result.setBookChapterName(_cursor.getString(_cursorIndexOfBookChapterName));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
                            _result.setBookImageLink(null);
                        } else {
                            _result.setBookImageLink(_cursor.getString(_cursorIndexOfBookImageLink));
                        }
                        // Primitive columns are read without an isNull check, so a SQL NULL in
                        // them reaches the entity as 0.
                        _result.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
                        if (_cursor.isNull(_cursorIndexOfBookPath)) {
                            _result.setBookPath(null);
                        } else {
                            _result.setBookPath(_cursor.getString(_cursorIndexOfBookPath));
                        }
                        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
                            _result.setIsAutoBuyNext(null);
                        } else {
                            _result.setIsAutoBuyNext(_cursor.getString(_cursorIndexOfIsAutoBuyNext));
                        }
                        _result.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
                        _result.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
                        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
                            _result.setBookLastChapterId(null);
                        } else {
                            _result.setBookLastChapterId(_cursor.getString(_cursorIndexOfBookLastChapterId));
                        }
                        _result.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
                        _result.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
                        _result.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
                        _result.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
                        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
                            _result.setBookSyncDate(null);
                        } else {
                            _result.setBookSyncDate(_cursor.getString(_cursorIndexOfBookSyncDate));
                        }
                        _result.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
                        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
                            _result.setFirstCategory(null);
                        } else {
                            _result.setFirstCategory(_cursor.getString(_cursorIndexOfFirstCategory));
                        }
                        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
                            _result.setSecondCategory(null);
                        } else {
                            _result.setSecondCategory(_cursor.getString(_cursorIndexOfSecondCategory));
                        }
                        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
                            _result.setContentLabel(null);
                        } else {
                            _result.setContentLabel(_cursor.getString(_cursorIndexOfContentLabel));
                        }
                        if (_cursor.isNull(_cursorIndexOfSourceId)) {
                            _result.setSourceId(null);
                        } else {
                            _result.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
                        }
                        if (_cursor.isNull(_cursorIndexOfSourceName)) {
                            _result.setSourceName(null);
                        } else {
                            _result.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
                        }
                        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
                            _result.setCategoryChannel(null);
                        } else {
                            _result.setCategoryChannel(_cursor.getString(_cursorIndexOfCategoryChannel));
                        }
                        _result.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
                        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
                            _result.setAliasTitle(null);
                        } else {
                            _result.setAliasTitle(_cursor.getString(_cursorIndexOfAliasTitle));
                        }
                        _result.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
                        // The string column voice_progress_n feeds setVoiceProgress, while the
                        // long column voice_progress feeds setVoiceProgress_old. Keep the pairing
                        // as is when renaming either side.
                        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
                            _result.setVoiceProgress(null);
                        } else {
                            _result.setVoiceProgress(_cursor.getString(_cursorIndexOfVoiceProgressN));
                        }
                        _result.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
                        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
                            _result.setVoiceId(null);
                        } else {
                            _result.setVoiceId(_cursor.getString(_cursorIndexOfVoiceId));
                        }
                        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
                            _result.setParagraphIndex(null);
                        } else {
                            _result.setParagraphIndex(_cursor.getString(_cursorIndexOfParagraphIndex));
                        }
                        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
                            _result.setElementIndex(null);
                        } else {
                            _result.setElementIndex(_cursor.getString(_cursorIndexOfElementIndex));
                        }
                        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
                            _result.setCharIndex(null);
                        } else {
                            _result.setCharIndex(_cursor.getString(_cursorIndexOfCharIndex));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
                            _result.setBookFunType(null);
                        } else {
                            _result.setBookFunType(_cursor.getString(_cursorIndexOfBookFunType));
                        }
                        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
                            _result.setIsVoice(null);
                        } else {
                            _result.setIsVoice(_cursor.getString(_cursorIndexOfIsVoice));
                        }
                        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
                            _result.setOriginalPath(null);
                        } else {
                            _result.setOriginalPath(_cursor.getString(_cursorIndexOfOriginalPath));
                        }
                        if (_cursor.isNull(_cursorIndexOfExtra)) {
                            _result.setExtra(null);
                        } else {
                            _result.setExtra(_cursor.getString(_cursorIndexOfExtra));
                        }
                        _result.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinished));
                        _result.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
                        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
                            _result.setCloudLatestChapterId(null);
                        } else {
                            _result.setCloudLatestChapterId(_cursor.getString(_cursorIndexOfCloudLatestChapterId));
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every run, including one that throws while
                    // mapping. The statement itself stays open for the next run.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The statement is released only when this callable is collected, not after each
                // run, because the LiveData re-runs call() with the same bound statement every
                // time the books table changes. Releasing it earlier would leave later re-runs
                // with a pooled statement that another query may have reused.
                _statement.release();
            }
        });
    }

    @Override
    public List<String> queryBookPathByType(final String book_type) {
        final String _sql = "SELECT book_path FROM books WHERE book_type = ?";
        // The one placeholder is book_type, at bind index 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (book_type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, book_type);
        }
        // Room throws if this blocking query runs inside a suspending transaction, so the check
        // must come before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        // This runs on the calling thread and blocks until the rows are read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is presized to the row count. With no match it is empty, never null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A row whose book_path is NULL still adds a null element, so the list size always
                // equals the number of matching rows.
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
            // Unlike the LiveData query, this statement is used once. It goes back to the shared
            // pool right after the cursor closes, even when reading throws.
            _statement.release();
        }
    }
}
