package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torlebex.qmservice.reader.entity.KMBook;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of BookDao over the books table. Every write runs in its own
 * transaction, so a failure partway through a batch rolls the whole batch back. Every read returns
 * a new list and never null; an empty table gives an empty list.
 */
@SuppressWarnings("unchecked")
public final class BookDao_Impl implements BookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<KMBook> __insertionAdapterOfKMBook;

  private final EntityInsertionAdapter<KMBook> __insertionAdapterOfKMBook_1;

  private final EntityDeletionOrUpdateAdapter<KMBook> __deletionAdapterOfKMBook;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBooks;

  /**
   * Returns the number of rows removed, which is 0 when no row matches the entity's key.
   */
  @Override
  public int delete(final KMBook kmBook) {
    // Blocking call: this check throws if it is made from inside a suspending transaction, where
    // it could deadlock on the connection.
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      // The count is accumulated rather than assigned so the same pattern works for single and
      // batch deletes.
      _result +=__deletionAdapterOfKMBook.handle(kmBook);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Without a prior setTransactionSuccessful, for example when handle throws, ending the
      // transaction rolls it back.
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAllBooks() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls and must be handed back, so release sits in the
    // finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBooks.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so it is returned even when executeUpdateDelete
      // throws.
      __preparedStmtOfDeleteAllBooks.release(_stmt);
    }
  }

  /**
   * Deletes every row whose book_type equals one of the given values and returns the count
   * removed.
   */
  @Override
  public int deleteAllTypeBooks(final List<String> typeBooks) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The placeholder count depends on the list size, so this statement is compiled fresh on each
    // call rather than shared.
    _stringBuilder.append("DELETE FROM books where book_type  in (");
    final int _inputSize = typeBooks.size();
    // One "?" per element, for example three types give "in (?,?,?)". An empty list gives "in ()",
    // which SQLite accepts and which matches nothing. Very long lists can exceed SQLite's limit on
    // bound parameters.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind indexes start at 1, not 0.
    int _argIndex = 1;
    for (String _item : typeBooks) {
      if (_item == null) {
        // A null element is bound as NULL. NULL never compares equal under IN, so rows with a null
        // book_type are not deleted.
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
  public int deleteBooks(final List<KMBook> kmBooks) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      // Returns the total rows removed across the list. Entities with no matching row add 0.
      _result +=__deletionAdapterOfKMBook.handleMultiple(kmBooks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertBook(final KMBook kmBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. What happens on a key conflict depends on the conflict strategy of
      // the first insertion adapter.
      final long _result = __insertionAdapterOfKMBook.insertAndReturnId(kmBook);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertBooks(final List<KMBook> kmBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The ids come back in the same order as the input list, one per book.
      final long[] _result = __insertionAdapterOfKMBook.insertAndReturnIdsArray(kmBook);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertBooksIgnore(final List<KMBook> kmBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the second insertion adapter, so conflict handling can differ from insertBooks. The
      // array is still index-aligned with the input.
      final long[] _result = __insertionAdapterOfKMBook_1.insertAndReturnIdsArray(kmBooks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> queryAllBookIds() {
    // Most recently stamped books come first.
    final String _sql = "SELECT book_id FROM books ORDER BY book_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false: the query is not wrapped in a transaction, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized from the row count to avoid regrowth while filling.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A null book_id is kept as a null entry rather than skipped, so the list length always
        // equals the row count.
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
      // Close the cursor before returning the pooled query object. Both run even if reading a row
      // throws.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<String>> queryAllBookIdsOnLiveData() {
    final String _sql = "SELECT book_id FROM books ORDER BY book_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns on a background thread whenever the books table is invalidated. That is
    // why there is no assertNotSuspendingTransaction here, and why the query object must outlive
    // each run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"books"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement is kept for the next re-query.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<String> queryAllBookPath() {
    // Ascending timestamp order, the opposite of the other queries. The literal '' ends before
    // ORDER, so no space is needed for SQLite to parse it. Null and empty paths are filtered out.
    final String _sql = "SELECT original_path FROM books WHERE original_path is not null AND original_path<>''ORDER BY book_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Cannot be true given the WHERE clause.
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
  public List<KMBook> queryAllBooks() {
    final String _sql = "SELECT * FROM books ORDER BY book_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once, before the loop. Each lookup throws if the column is
      // missing, so the table must contain every column listed here.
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
      // Two progress columns are read: voice_progress_n as text into setVoiceProgress, and
      // voice_progress as a long into setVoiceProgress_old.
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgressOldExp = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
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
      final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KMBook _item;
        _item = new KMBook();
        // id is assigned as a field, not through a setter.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBookId;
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
        // Numeric columns are read without a null check. A NULL cell reads as 0 here, and the same
        // applies to every getInt and getLong below.
        _item.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
        final String _tmpBookPath;
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _tmpBookPath = null;
        } else {
          _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
        }
        _item.setBookPath(_tmpBookPath);
        final String _tmpIs_auto_buy_next;
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _tmpIs_auto_buy_next = null;
        } else {
          _tmpIs_auto_buy_next = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
        }
        // is_auto_buy_next is stored and read as text, not as an integer flag.
        _item.setIsAutoBuyNext(_tmpIs_auto_buy_next);
        _item.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _item.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _item.setBookLastChapterId(_tmpBookLastChapterId);
        _item.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
        _item.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
        _item.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
        _item.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
        final String _tmpBookSyncDate;
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _tmpBookSyncDate = null;
        } else {
          _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
        }
        _item.setBookSyncDate(_tmpBookSyncDate);
        _item.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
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
        _item.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
        final String _tmpAliasTitle;
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _tmpAliasTitle = null;
        } else {
          _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
        }
        _item.setAliasTitle(_tmpAliasTitle);
        _item.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgress)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgress);
        }
        _item.setVoiceProgress(_tmpVoiceProgress);
        _item.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgressOldExp));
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
        // is_finished, unlike is_voice, is read as an int.
        _item.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinished));
        _item.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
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

}
