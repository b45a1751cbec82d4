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
 * Room DAO for KMBook rows held in the books table. Every query goes through __db, so that
 * database has to hold this table with all the columns read below.
 */
public final class BookDao_Impl implements BookDao {
    /**
     * Supplies both the query execution and the invalidation tracker that makes the LiveData
     * result refresh.
     */
    private final RoomDatabase __db;

    @Override
    public LiveData<List<KMBook>> queryAllBooksOnLiveData() {
        // Newest book_timestamp comes first. Rows with equal timestamps come back in whatever
        // order SQLite picks.
        final String _sql = "SELECT * FROM books ORDER BY book_timestamp DESC";
        // The query has no bind arguments, which is why the count is 0. This one pooled statement
        // is reused by every rerun of call().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Only writes to "books" trigger a refresh. If the SQL ever reads another table, that
        // table has to be added here or changes to it will not reach observers. false means the
        // read is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"books"}, false, new Callable<List<KMBook>>() {
            @Override
            public List<KMBook> call() throws Exception {
                // The cursor is neither copied nor cancellable, because of the false and null
                // arguments. A long read cannot be aborted from outside.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are looked up by name, once per run, so their order in the table
                    // does not matter. If any of these names is missing from the result, the
                    // lookup throws and the LiveData gets no new value. A schema change that drops
                    // or renames a column has to be made here too.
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
                    // The list is presized to the row count. For an empty table this gives an
                    // empty list and the loop body never runs.
                    final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext both advances it and
                    // reports whether a row exists.
                    while(_cursor.moveToNext()) {
                        final KMBook _item;
                        _item = new KMBook();
                        final int _tmpId;
                        // Primitive columns such as id are read with no isNull check. A NULL in
                        // them cannot reach KMBook as null; the caller only ever sees a number.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.id = _tmpId;
                        final String _tmpBookId;
                        // Text columns are checked with isNull first, so a NULL in the table
                        // arrives as a null field and not as some substituted string. Every String
                        // field below follows the same rule.
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        _item.setBookId(_tmpBookId);
                        final String _tmpBookUrlId;
                        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
                            _tmpBookUrlId = null;
                        } else {
                            _tmpBookUrlId = _cursor.getString(_cursorIndexOfBookUrlId);
                        }
                        _item.setBookUrlId(_tmpBookUrlId);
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
                        // This is the same column the query sorts on. It is read as a long, so a
                        // NULL here is not kept as null.
                        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
                        _item.setBookTimestamp(_tmpBookTimestamp);
                        final String _tmpBookPath;
                        if (_cursor.isNull(_cursorIndexOfBookPath)) {
                            _tmpBookPath = null;
                        } else {
                            _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
                        }
                        _item.setBookPath(_tmpBookPath);
                        // is_auto_buy_next is stored and read as text, not as a boolean or int.
                        // Callers have to compare it as a string.
                        final String _tmpIsAutoBuyNext;
                        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
                            _tmpIsAutoBuyNext = null;
                        } else {
                            _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
                        }
                        _item.setIsAutoBuyNext(_tmpIsAutoBuyNext);
                        final int _tmpBookVersion;
                        // book_version and the int fields after it are plain ints. A stored value
                        // beyond int range would not come through intact.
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
                        // book_group_id is read as a long, unlike the other id columns, which are
                        // text.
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
                        // Column names and setter names do not line up here. The text column
                        // voice_progress_n feeds setVoiceProgress, and the long column
                        // voice_progress feeds setVoiceProgress_old. Renaming either side has to
                        // keep this pairing.
                        final String _tmpVoiceProgressN;
                        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
                            _tmpVoiceProgressN = null;
                        } else {
                            _tmpVoiceProgressN = _cursor.getString(_cursorIndexOfVoiceProgressN);
                        }
                        _item.setVoiceProgress(_tmpVoiceProgressN);
                        // voice_progress is read as a long with no null check, so it cannot arrive
                        // as null.
                        final long _tmpVoiceProgress;
                        _tmpVoiceProgress = _cursor.getLong(_cursorIndexOfVoiceProgress);
                        _item.setVoiceProgress_old(_tmpVoiceProgress);
                        final String _tmpVoiceId;
                        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
                            _tmpVoiceId = null;
                        } else {
                            _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
                        }
                        _item.setVoiceId(_tmpVoiceId);
                        // paragraph_index, element_index and char_index are all stored as text,
                        // even though their names suggest numbers. Any arithmetic on them needs
                        // parsing first.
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
                        // is_voice is text, while is_finished further down is an int. The two
                        // flag-like columns are not read the same way.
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
                        // Each row gets a new KMBook, so no objects are shared between emissions
                        // or between list entries.
                        _result.add(_item);
                    }
                    // The return sits inside try, so the finally block closes the cursor before
                    // the list is handed back.
                    return _result;
                } finally {
                    // Each rerun opens its own cursor and closes it here, including when a column
                    // lookup or read throws partway. Without this, every table change would leak a
                    // cursor.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

}
