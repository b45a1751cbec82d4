package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of {@link BookDao}.
 */
public final class BookDao_Impl implements BookDao {

    /**
     * This database is used both to run the query and to watch the "books" table for invalidation.
     * Both must be the same instance, or changes would not trigger new emissions.
     */
    private final RoomDatabase __db;

    /**
     * Reads every stored book, ordered by timestamp, and maps each row onto a KMBook.
     */
    @Override
    public Flowable<List<KMBook>> queryAllBooksOnRxjava() {
        // Ascending by book_timestamp, so the oldest timestamp comes first. Rows with equal
        // timestamps have no defined order between them.
        final String _sql = "SELECT * FROM books ORDER BY book_timestamp";
        // The statement takes no bind arguments. It is held for the whole life of the returned
        // Flowable and is not released after each read, because call() runs it again on every
        // emission.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Flowable is tied to the "books" table. Any committed write to that table triggers a
        // fresh query and a new full list, so subscribers get every change as a complete snapshot.
        // The false flag means the read does not run inside a transaction.
        return RxRoom.createFlowable(__db, false, new String[]{"books"}, new Callable<List<KMBook>>() {

            // This runs once on subscription and again after each invalidation of "books". Each
            // run returns a new list built from a new cursor.
            @Override
            public List<KMBook> call() throws Exception {
                // The cursor is not copied into memory first, and no cancellation signal is
                // passed, so a long read cannot be interrupted from here.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // All column indices are resolved once, before the row loop.
                    // getColumnIndexOrThrow throws if a column is absent, so renaming or dropping
                    // any of these columns in the schema makes every emission fail, not just one
                    // field.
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
                    // The list is sized to the row count. An empty table yields an empty list,
                    // never null.
                    final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final KMBook _item;
                        _item = new KMBook();
                        final int _tmpId;
                        // The id goes straight into the public field rather than through a setter.
                        // Integer and long columns such as this one are read without an isNull
                        // check, because their targets are primitives that cannot hold null.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.id = _tmpId;
                        final String _tmpBookId;
                        // Text columns are checked for SQL NULL first, so the setter receives a
                        // Java null rather than whatever getString would return for a null cell.
                        // This pattern repeats for every String field below.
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
                        // This is the same column the query sorts on, so the list comes out in
                        // non-decreasing order of this value.
                        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
                        _item.setBookTimestamp(_tmpBookTimestamp);
                        final String _tmpBookPath;
                        if (_cursor.isNull(_cursorIndexOfBookPath)) {
                            _tmpBookPath = null;
                        } else {
                            _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
                        }
                        _item.setBookPath(_tmpBookPath);
                        // is_auto_buy_next is read as text, not as a number or boolean. A stored
                        // value keeps its exact string form.
                        final String _tmpIsAutoBuyNext;
                        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
                            _tmpIsAutoBuyNext = null;
                        } else {
                            _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
                        }
                        _item.setIsAutoBuyNext(_tmpIsAutoBuyNext);
                        // book_version and the int columns that follow carry no null check. A NULL
                        // stored here does not reach the entity as null.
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
                        // book_group_id is read as a long, so values beyond the int range survive.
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
                        // The voice_progress_n column, not voice_progress, feeds setVoiceProgress
                        // as text. Swapping the two index variables would put the numeric column
                        // into the text setter and the reverse.
                        final String _tmpVoiceProgress;
                        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
                            _tmpVoiceProgress = null;
                        } else {
                            _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgressN);
                        }
                        _item.setVoiceProgress(_tmpVoiceProgress);
                        // The plain voice_progress column is read as a long into
                        // setVoiceProgress_old. It is a separate field from the text progress set
                        // just above.
                        final long _tmpVoiceProgress_old;
                        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgress);
                        _item.setVoiceProgress_old(_tmpVoiceProgress_old);
                        final String _tmpVoiceId;
                        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
                            _tmpVoiceId = null;
                        } else {
                            _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
                        }
                        _item.setVoiceId(_tmpVoiceId);
                        // paragraph_index, element_index and char_index are all read as text. Any
                        // numeric meaning is left to the consumer of KMBook.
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
                        // is_voice is read as text in the same way as is_auto_buy_next. Callers
                        // compare strings, not booleans.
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
                        // is_finished, unlike the other is_ columns, is read as an int.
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
                        // One new KMBook is added per row, in cursor order, so the list order
                        // matches the ORDER BY clause.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when a column lookup or a getter throws. The
                    // exception then reaches the Flowable as an error, and the cursor does not
                    // stay open.
                    _cursor.close();
                }
            }

            // The pooled statement goes back to the pool only when this Callable is garbage
            // collected, which happens after the Flowable and all its subscriptions are gone. A
            // long-lived subscription therefore keeps the statement checked out.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
