/*
 * Stores and reads reading-history records of KMBookRecord in the `record` table through Room,
 * with 29 columns mapped one to one onto the record's getters and setters. Writes use one of two
 * insertion adapters, which differ only in conflict handling (replace or abort), or one of two
 * shared statements for the corner update and the oldest-row delete. Each write opens its own
 * transaction, and the transaction commits only if the statement returns normally. Reads take a
 * pooled query, run it, map each cursor row by column name, and then close the cursor and release
 * the query in a finally block. The voice_progress_n column pairs with
 * getVoiceProgress/setVoiceProgress and voice_progress pairs with the _old accessors, on both the
 * write side and the read side.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlebex.qmservice.reader.entity.KMBookRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance wraps one database and four SQL helpers built in its constructor. Every DAO method
 * here runs synchronously on the calling thread.
 */
public final class BookRecordDao_Impl implements BookRecordDao {
  /**
   * Every adapter, shared statement and query below runs against this database. Transactions are
   * begun and ended on it directly.
   */
  private final RoomDatabase __db;

  /**
   * Writes a record with INSERT OR REPLACE, so a row that collides on a unique or primary key is
   * removed and the new row takes its place. Used by insertOrUpdateRecordBook.
   */
  private final EntityInsertionAdapter<KMBookRecord> __insertionAdapterOfKMBookRecord;

  /**
   * Binds columns exactly like the replace adapter but uses INSERT OR ABORT. A key collision then
   * fails the statement with a constraint exception instead of overwriting. Used by
   * insertOrAbortRecordBook.
   */
  private final EntityInsertionAdapter<KMBookRecord> __insertOrAbortAdapterOfKMBookRecord;

  /**
   * Reusable UPDATE for updateBookCorner. Callers acquire it, bind all three parameters, execute
   * it and release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookCorner;

  /**
   * Reusable DELETE for deleteLastBook. It has no parameters, so nothing is bound between acquire
   * and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLastBook;

  /**
   * Only builds the SQL helpers; no statement touches the database here. Each helper supplies its
   * SQL through createQuery when it is later used.
   */
  public BookRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKMBookRecord = new EntityInsertionAdapter<KMBookRecord>(__db) {
      @Override
      public String createQuery() {
        // The column list and the placeholders are positional: 29 columns and 29 parameters, and
        // parameter n in bind must hold the value for the nth column. nullif(?, 0) sends NULL when
        // the first parameter is 0, so id 0 is written as NULL while id 7 is written as 7.
        return "INSERT OR REPLACE INTO `record` (`id`,`book_id`,`book_url_id`,`book_type`,`book_name`,`book_author`,`book_chapter_id`,`book_chapter_name`,`book_image_link`,`book_timestamp`,`book_path`,`is_auto_buy_next`,`book_version`,`book_corner`,`book_last_chapter_id`,`book_readed_time`,`is_added_to_shelf`,`first_category`,`second_category`,`content_label`,`source_id`,`alias_title`,`voice_update_time`,`voice_progress_n`,`voice_progress`,`voice_id`,`book_fun_type`,`is_voice`,`chapter_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBookRecord value) {
        // Parameter 1 feeds nullif, so a record whose id field is still 0 does not reach the table
        // with the literal key 0.
        stmt.bindLong(1, value.id);
        // Each nullable string getter is checked first, because bindString must not be given null.
        // A null value becomes SQL NULL in its column instead.
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getBookUrlId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookUrlId());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookType());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        if (value.getBookAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookAuthor());
        }
        if (value.getBookChapterId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookChapterId());
        }
        if (value.getBookChapterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBookChapterName());
        }
        if (value.getBookImageLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookImageLink());
        }
        // Timestamp, version, corner, read time, voice update time, the voice_progress value and
        // the chapter index are bound with bindLong and no null check, so those columns receive a
        // number here.
        stmt.bindLong(10, value.getBookTimestamp());
        if (value.getBookPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBookPath());
        }
        if (value.getIsAutoBuyNext() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIsAutoBuyNext());
        }
        stmt.bindLong(13, value.getBookVersion());
        // This is the same book_corner column that updateBookCorner later changes by book id and
        // type.
        stmt.bindLong(14, value.getBookCorner());
        if (value.getBookLastChapterId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookLastChapterId());
        }
        // book_readed_time is filled from getReadedTime, whose name differs from the column's; the
        // readers below fill it back through setReadedTime.
        stmt.bindLong(16, value.getReadedTime());
        if (value.getIsAddedShelf() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getIsAddedShelf());
        }
        if (value.getFirstCategory() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getFirstCategory());
        }
        if (value.getSecondCategory() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSecondCategory());
        }
        if (value.getContentLabel() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContentLabel());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSourceId());
        }
        if (value.getAliasTitle() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAliasTitle());
        }
        stmt.bindLong(23, value.getVoiceUpdateTime());
        // Slot 24 is voice_progress_n and takes the string from getVoiceProgress, while slot 25 is
        // voice_progress and takes the long from getVoiceProgress_old. The readers use the same
        // pairing, so a change to one side must be made on both.
        if (value.getVoiceProgress() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVoiceProgress());
        }
        stmt.bindLong(25, value.getVoiceProgress_old());
        if (value.getVoiceId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVoiceId());
        }
        if (value.getBookFunType() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getBookFunType());
        }
        // is_voice is written as a string from isVoice(), not as a boolean or number, and the
        // readers load it back with getString.
        if (value.isVoice() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.isVoice());
        }
        // Slot 29 is chapter_index. A new column needs the column list, the placeholder list and
        // this method extended together, in the same order.
        stmt.bindLong(29, value.getChapterIndex());
      }
    };
    this.__insertOrAbortAdapterOfKMBookRecord = new EntityInsertionAdapter<KMBookRecord>(__db) {
      @Override
      public String createQuery() {
        // The text matches the replace query except for OR ABORT, so both adapters use the same
        // binding order. A change to one column list must be copied to the other.
        return "INSERT OR ABORT INTO `record` (`id`,`book_id`,`book_url_id`,`book_type`,`book_name`,`book_author`,`book_chapter_id`,`book_chapter_name`,`book_image_link`,`book_timestamp`,`book_path`,`is_auto_buy_next`,`book_version`,`book_corner`,`book_last_chapter_id`,`book_readed_time`,`is_added_to_shelf`,`first_category`,`second_category`,`content_label`,`source_id`,`alias_title`,`voice_update_time`,`voice_progress_n`,`voice_progress`,`voice_id`,`book_fun_type`,`is_voice`,`chapter_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBookRecord value) {
        // This binding repeats the replace adapter slot for slot, including nullif on id and the
        // voice_progress_n/voice_progress pairing.
        stmt.bindLong(1, value.id);
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getBookUrlId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBookUrlId());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBookType());
        }
        if (value.getBookName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBookName());
        }
        if (value.getBookAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBookAuthor());
        }
        if (value.getBookChapterId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookChapterId());
        }
        if (value.getBookChapterName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBookChapterName());
        }
        if (value.getBookImageLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookImageLink());
        }
        stmt.bindLong(10, value.getBookTimestamp());
        if (value.getBookPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBookPath());
        }
        if (value.getIsAutoBuyNext() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIsAutoBuyNext());
        }
        stmt.bindLong(13, value.getBookVersion());
        stmt.bindLong(14, value.getBookCorner());
        if (value.getBookLastChapterId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookLastChapterId());
        }
        stmt.bindLong(16, value.getReadedTime());
        if (value.getIsAddedShelf() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getIsAddedShelf());
        }
        if (value.getFirstCategory() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getFirstCategory());
        }
        if (value.getSecondCategory() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getSecondCategory());
        }
        if (value.getContentLabel() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContentLabel());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSourceId());
        }
        if (value.getAliasTitle() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAliasTitle());
        }
        stmt.bindLong(23, value.getVoiceUpdateTime());
        if (value.getVoiceProgress() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getVoiceProgress());
        }
        stmt.bindLong(25, value.getVoiceProgress_old());
        if (value.getVoiceId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVoiceId());
        }
        if (value.getBookFunType() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getBookFunType());
        }
        if (value.isVoice() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.isVoice());
        }
        // Slot 29 again. Keep this method identical to the replace adapter's bind so that both
        // inserts write the same columns.
        stmt.bindLong(29, value.getChapterIndex());
      }
    };
    this.__preparedStmtOfUpdateBookCorner = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new corner, 2 the book id and 3 the book type. A row changes only if
        // it matches both the id and the type.
        final String _query = "UPDATE record SET book_corner = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLastBook = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the id of the row with the smallest book_timestamp, which is the
        // oldest row. On an empty table it yields NULL, id = NULL is never true, and nothing is
        // deleted. Among rows that share the smallest timestamp, SQLite picks one with no defined
        // order.
        final String _query = "DELETE FROM record WHERE id = (SELECT id FROM record ORDER BY book_timestamp ASC LIMIT 1)";
        return _query;
      }
    };
  }

  /**
   * Returns the row id that SQLite reports for the new row. On a constraint conflict the adapter
   * throws before setTransactionSuccessful, so endTransaction rolls back and the exception reaches
   * the caller.
   */
  @Override
  public long insertOrAbortRecordBook(final KMBookRecord book) {
    // Refuses to run while this thread is inside a suspending Room transaction, because the
    // blocking transaction below would not belong to it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertOrAbortAdapterOfKMBookRecord.insertAndReturnId(book);
      // Reached only after the insert succeeds. Without this call, endTransaction discards the
      // insert.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  /**
   * Inserts the record and returns its row id. On a conflict with any unique or primary key, the
   * old row is deleted first and this one is inserted in its place. The commit pattern is the same
   * as in insertOrAbortRecordBook.
   */
  @Override
  public long insertOrUpdateRecordBook(final KMBookRecord book) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfKMBookRecord.insertAndReturnId(book);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets book_corner on every row matching both bookId and bookType, and returns how many rows
   * changed; 0 means nothing matched. A null id or type binds NULL, and because = NULL is never
   * true, the result is then 0.
   */
  @Override
  public int updateBookCorner(final String bookId, final String bookType, final int bookCorner) {
    __db.assertNotSuspendingTransaction();
    // All three parameters are bound on every call, so no value from an earlier use of the shared
    // statement carries over.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookCorner.acquire();
    int _argIndex = 1;
    // bookCorner is an int widened to long for bindLong, so every int value fits.
    _stmt.bindLong(_argIndex, bookCorner);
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
    // Binding happens before the transaction opens; only the UPDATE itself runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, inside finally, so the shared statement returns for reuse
      // even when the update throws.
      __preparedStmtOfUpdateBookCorner.release(_stmt);
    }
  }

  /**
   * Deletes every record whose book_id appears in idList and returns the number of rows removed. A
   * null list throws at size(). Null entries bind NULL and match nothing. Duplicate ids do no
   * harm, since each row is deleted once.
   */
  @Override
  public int deleteRecordBooks(final List<String> idList) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the placeholder count equals the list size. For
    // example, three ids give DELETE FROM record WHERE book_id in (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM record WHERE book_id in (");
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call rather than taken from a shared statement, because its text
    // changes with the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Placeholders are numbered from 1 in list order, which matches the iteration below.
    int _argIndex = 1;
    for (String _item : idList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Same commit pattern as the other writes: the delete is kept only if executeUpdateDelete
    // returns normally.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the single oldest record by book_timestamp, or nothing when the table is empty.
   */
  @Override
  public void deleteLastBook() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLastBook.acquire();
    __db.beginTransaction();
    try {
      // The deleted-row count is dropped, so callers cannot tell whether a row was removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLastBook.release(_stmt);
    }
  }

  /**
   * Returns the book_id of every record in the order SQLite yields, without removing duplicates. A
   * row with a NULL book_id adds a null entry. An empty table gives an empty list, never null.
   */
  @Override
  public List<String> queryAllBookIds() {
    final String _sql = "SELECT book_id FROM record";
    // Pooled query object with zero arguments. It must be released after use, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // With false the returned cursor is not copied first, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized to the cursor's row count, so adding rows never grows the list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is book_id, the only selected column.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads every record, newest book_timestamp first; for example, timestamps 30, 10 and 20 come
   * back as 30, 20, 10. Each row becomes a new KMBookRecord filled through its setters. An empty
   * table returns an empty list.
   */
  @Override
  public List<KMBookRecord> queryAllRecordBooks() {
    final String _sql = "SELECT * FROM record ORDER BY book_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so the column order of SELECT
      // * does not matter. A missing column throws IllegalArgumentException here, before any row
      // is read.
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
      final int _cursorIndexOfReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "book_readed_time");
      final int _cursorIndexOfIsAddedShelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_added_to_shelf");
      final int _cursorIndexOfFirstCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "first_category");
      final int _cursorIndexOfSecondCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "second_category");
      final int _cursorIndexOfContentLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "content_label");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfAliasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_title");
      final int _cursorIndexOfVoiceUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_update_time");
      // voice_progress_n feeds setVoiceProgress and voice_progress feeds setVoiceProgress_old,
      // which matches how the insert adapters wrote them.
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgressOld = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
      final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_id");
      final int _cursorIndexOfBookFunType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_fun_type");
      final int _cursorIndexOfIsVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "is_voice");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
      // Rows are appended in cursor order, which the ORDER BY makes newest first.
      final List<KMBookRecord> _result = new ArrayList<KMBookRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KMBookRecord _item;
        _item = new KMBookRecord();
        // id is assigned directly as a field; every other column goes through a setter.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBookId;
        // A string column is read only when it is non-NULL, so a NULL column gives the setter
        // null.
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
        // Numeric columns are read without a NULL check and passed straight to their setters.
        _item.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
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
        _item.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _item.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _item.setBookLastChapterId(_tmpBookLastChapterId);
        _item.setReadedTime(_cursor.getLong(_cursorIndexOfReadedTime));
        final String _tmpIsAddedShelf;
        if (_cursor.isNull(_cursorIndexOfIsAddedShelf)) {
          _tmpIsAddedShelf = null;
        } else {
          _tmpIsAddedShelf = _cursor.getString(_cursorIndexOfIsAddedShelf);
        }
        _item.setIsAddedShelf(_tmpIsAddedShelf);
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
        _item.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgressOld));
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        _item.setVoiceId(_tmpVoiceId);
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
        _item.setChapterIndex(_cursor.getInt(_cursorIndexOfChapterIndex));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even if a getter or setter throws partway
      // through a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first record whose book_id equals bookId, or null when none matches. A null bookId
   * binds NULL, which = never matches, so the result is then null. If several rows share the id,
   * LIMIT 1 keeps one of them with no defined order.
   */
  @Override
  public KMBookRecord queryRecordBook(final String bookId) {
    final String _sql = "SELECT * FROM record WHERE book_id = ? LIMIT 1";
    // One argument slot, filled just below before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the lookup; because of LIMIT 1 the cursor holds at most one row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final int _cursorIndexOfReadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "book_readed_time");
      final int _cursorIndexOfIsAddedShelf = CursorUtil.getColumnIndexOrThrow(_cursor, "is_added_to_shelf");
      final int _cursorIndexOfFirstCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "first_category");
      final int _cursorIndexOfSecondCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "second_category");
      final int _cursorIndexOfContentLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "content_label");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfAliasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_title");
      final int _cursorIndexOfVoiceUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_update_time");
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgressOld = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
      final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_id");
      final int _cursorIndexOfBookFunType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_fun_type");
      final int _cursorIndexOfIsVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "is_voice");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
      final KMBookRecord _result;
      // moveToFirst returns false when no row matched, which leads to the null result below.
      if (_cursor.moveToFirst()) {
        _result = new KMBookRecord();
        // Column-to-setter mapping is the same as in queryAllRecordBooks, field by field.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _result.setBookId(_tmpBookId);
        final String _tmpBookUrlId;
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _tmpBookUrlId = null;
        } else {
          _tmpBookUrlId = _cursor.getString(_cursorIndexOfBookUrlId);
        }
        _result.setBookUrlId(_tmpBookUrlId);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _result.setBookType(_tmpBookType);
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        _result.setBookName(_tmpBookName);
        final String _tmpBookAuthor;
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _tmpBookAuthor = null;
        } else {
          _tmpBookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        }
        _result.setBookAuthor(_tmpBookAuthor);
        final String _tmpBookChapterId;
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _tmpBookChapterId = null;
        } else {
          _tmpBookChapterId = _cursor.getString(_cursorIndexOfBookChapterId);
        }
        _result.setBookChapterId(_tmpBookChapterId);
        final String _tmpBookChapterName;
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _tmpBookChapterName = null;
        } else {
          _tmpBookChapterName = _cursor.getString(_cursorIndexOfBookChapterName);
        }
        _result.setBookChapterName(_tmpBookChapterName);
        final String _tmpBookImageLink;
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _tmpBookImageLink = null;
        } else {
          _tmpBookImageLink = _cursor.getString(_cursorIndexOfBookImageLink);
        }
        _result.setBookImageLink(_tmpBookImageLink);
        _result.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
        final String _tmpBookPath;
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _tmpBookPath = null;
        } else {
          _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
        }
        _result.setBookPath(_tmpBookPath);
        final String _tmpIsAutoBuyNext;
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _tmpIsAutoBuyNext = null;
        } else {
          _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
        }
        _result.setIsAutoBuyNext(_tmpIsAutoBuyNext);
        _result.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _result.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _result.setBookLastChapterId(_tmpBookLastChapterId);
        _result.setReadedTime(_cursor.getLong(_cursorIndexOfReadedTime));
        final String _tmpIsAddedShelf;
        if (_cursor.isNull(_cursorIndexOfIsAddedShelf)) {
          _tmpIsAddedShelf = null;
        } else {
          _tmpIsAddedShelf = _cursor.getString(_cursorIndexOfIsAddedShelf);
        }
        _result.setIsAddedShelf(_tmpIsAddedShelf);
        final String _tmpFirstCategory;
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _tmpFirstCategory = null;
        } else {
          _tmpFirstCategory = _cursor.getString(_cursorIndexOfFirstCategory);
        }
        _result.setFirstCategory(_tmpFirstCategory);
        final String _tmpSecondCategory;
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _tmpSecondCategory = null;
        } else {
          _tmpSecondCategory = _cursor.getString(_cursorIndexOfSecondCategory);
        }
        _result.setSecondCategory(_tmpSecondCategory);
        final String _tmpContentLabel;
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _tmpContentLabel = null;
        } else {
          _tmpContentLabel = _cursor.getString(_cursorIndexOfContentLabel);
        }
        _result.setContentLabel(_tmpContentLabel);
        final String _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        _result.setSourceId(_tmpSourceId);
        final String _tmpAliasTitle;
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _tmpAliasTitle = null;
        } else {
          _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
        }
        _result.setAliasTitle(_tmpAliasTitle);
        _result.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgress)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgress);
        }
        _result.setVoiceProgress(_tmpVoiceProgress);
        _result.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgressOld));
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        _result.setVoiceId(_tmpVoiceId);
        final String _tmpBookFunType;
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _tmpBookFunType = null;
        } else {
          _tmpBookFunType = _cursor.getString(_cursorIndexOfBookFunType);
        }
        _result.setBookFunType(_tmpBookFunType);
        final String _tmpIsVoice;
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _tmpIsVoice = null;
        } else {
          _tmpIsVoice = _cursor.getString(_cursorIndexOfIsVoice);
        }
        _result.setIsVoice(_tmpIsVoice);
        _result.setChapterIndex(_cursor.getInt(_cursorIndexOfChapterIndex));
      } else {
        _result = null;
      }
      // Null here means no matching row, not a failed query; a failure throws instead.
      return _result;
    } finally {
      _cursor.close();
      // Same cleanup as the other queries: the statement goes back to the pool after the cursor is
      // closed.
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column is handled directly by bindString, bindLong
   * and the cursor getters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
