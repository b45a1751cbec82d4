/*
 * Reads and writes the AudioHistory table of a Room database on behalf of AudioHistoryDao. One
 * insertion adapter writes a whole AudioHistory with INSERT OR REPLACE. Two reusable shared
 * statements set the corner type for an album and delete the row with the oldest update_time; the
 * other methods build their SQL on each call. Each write runs in its own transaction, which
 * commits only when execution returns without throwing. Each read maps the columns back onto a new
 * AudioHistory, turning SQL NULL into null for the string fields.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlebex.qmservice.reader.entity.AudioHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AudioHistoryDao_Impl implements AudioHistoryDao {
  /**
   * Database that every statement, transaction and query in this class runs against; each public
   * method asserts it is not inside a suspending transaction before touching it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and the binding of one AudioHistory to its seventeen placeholders; used
   * only by insertOrUpdateAudioHistory.
   */
  private final EntityInsertionAdapter<AudioHistory> __insertionAdapterOfAudioHistory;

  /**
   * Compiled once and shared between calls; each use must pair acquire with release so the next
   * caller can reuse it.
   */
  private final SharedSQLiteStatement __updateCornerTypeStatement;

  /**
   * Same acquire and release contract as the corner type statement, used only by deleteLastBook.
   */
  private final SharedSQLiteStatement __deleteLastBookStatement;

  public AudioHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioHistory = new EntityInsertionAdapter<AudioHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an object that was never saved is inserted without
        // a fixed key. A nonzero id that matches an existing row lets OR REPLACE remove that row
        // and insert this one in its place.
        return "INSERT OR REPLACE INTO `AudioHistory` (`id`,`album_id`,`title`,`chapter_id`,`chapter_name`,`progress`,`group_id`,`image_url`,`company`,`update_time`,`latest_chapter_id`,`version`,`over_type`,`corner_type`,`book_id`,`teenager_type`,`chapter_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioHistory value) {
        // Placeholder positions 1 to 17 follow the column order in the INSERT text, so adding or
        // moving a column means changing both the query and these indexes.
        stmt.bindLong(1, value.id);
        // Nullable string fields are bound as explicit NULL, because bindString does not take a
        // null value.
        if (value.getAlbumId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlbumId());
        }
        if (value.getAlbumTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAlbumTitle());
        }
        if (value.getAlbumChapterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAlbumChapterId());
        }
        if (value.getAlbumChapterName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAlbumChapterName());
        }
        if (value.getAlbumProgress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAlbumProgress());
        }
        // Primitive fields are bound directly and so are never stored as NULL.
        stmt.bindLong(7, value.getAlbumGroupId());
        if (value.getAlbumImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAlbumImageUrl());
        }
        if (value.getAlbumCompany() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAlbumCompany());
        }
        stmt.bindLong(10, value.getAlbumUpdateTime());
        if (value.getLatestChapterId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLatestChapterId());
        }
        stmt.bindLong(12, value.getAlbumVersion());
        stmt.bindLong(13, value.getAlbumOverType());
        stmt.bindLong(14, value.getAlbumCornerType());
        if (value.getBookId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookId());
        }
        stmt.bindLong(16, value.getTeenager());
        stmt.bindLong(17, value.getChapterIndex());
      }
    };
    this.__updateCornerTypeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SET is placeholder 1 and WHERE is placeholder 2, matching the binding order in
        // updateCornerType. Every row with the album_id is updated, not just one. A null album_id
        // compares as album_id = NULL, which never matches, so nothing changes.
        String query = "UPDATE AudioHistory SET corner_type = ? WHERE album_id = ?";
        return query;
      }
    };
    this.__deleteLastBookStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the id with the smallest update_time, and LIMIT 1 keeps the delete to
        // a single row even when several rows share that time. On an empty table the subquery
        // yields NULL, so no row matches and nothing is deleted.
        String query = "DELETE FROM AudioHistory WHERE id = (SELECT id FROM AudioHistory ORDER BY update_time ASC LIMIT 1)";
        return query;
      }
    };
  }

  @Override
  public int deleteAudioHistories(final List<String> albumIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the number of placeholders depends on the list size.
    // For example, three ids give "DELETE FROM AudioHistory WHERE album_id in (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM AudioHistory WHERE album_id in (");
    final int _inputSize = albumIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Each list element binds to the next placeholder in order, starting at 1. A null element is
    // bound as NULL, which IN never matches, so it deletes nothing.
    for (String _item : albumIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding happens before the transaction opens. The commit flag is set only after the delete
    // succeeds, and endTransaction in finally rolls back if it threw.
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
  public void deleteLastBook() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteLastBookStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, including on failure, so the
      // shared statement is handed back in every case.
      __deleteLastBookStatement.release(_stmt);
    }
  }

  @Override
  public long insertOrUpdateAudioHistory(final AudioHistory audioHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAudioHistory.insertAndReturnId(audioHistory);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AudioHistory> queryAllAudioHistories() {
    // Newest entries come first because rows are sorted by update_time in descending order.
    final String _sql = "SELECT * FROM AudioHistory ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so each row is read by
      // index. A missing column throws here, before any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAlbumChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
      final int _cursorIndexOfAlbumChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
      final int _cursorIndexOfAlbumProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfAlbumGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAlbumImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfAlbumCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfAlbumUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_chapter_id");
      final int _cursorIndexOfAlbumVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfAlbumOverType = CursorUtil.getColumnIndexOrThrow(_cursor, "over_type");
      final int _cursorIndexOfAlbumCornerType = CursorUtil.getColumnIndexOrThrow(_cursor, "corner_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
      // The list is sized up front to the cursor's row count, so filling it does not make it grow.
      final List<AudioHistory> _result = new ArrayList<AudioHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioHistory _item = new AudioHistory();
        // id is read with getInt even though the insert binds it as a long, so stored ids must fit
        // in an int.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpAlbumId;
        // Each nullable text column is checked with isNull first, so a NULL in the table comes
        // back as a null field rather than going through getString.
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbumId = null;
        } else {
          _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _item.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumTitle;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmpAlbumTitle = null;
        } else {
          _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _item.setAlbumTitle(_tmpAlbumTitle);
        final String _tmpAlbumChapterId;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _tmpAlbumChapterId = null;
        } else {
          _tmpAlbumChapterId = _cursor.getString(_cursorIndexOfAlbumChapterId);
        }
        _item.setAlbumChapterId(_tmpAlbumChapterId);
        final String _tmpAlbumChapterName;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _tmpAlbumChapterName = null;
        } else {
          _tmpAlbumChapterName = _cursor.getString(_cursorIndexOfAlbumChapterName);
        }
        _item.setAlbumChapterName(_tmpAlbumChapterName);
        final String _tmpAlbumProgress;
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _tmpAlbumProgress = null;
        } else {
          _tmpAlbumProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
        }
        _item.setAlbumProgress(_tmpAlbumProgress);
        final long _tmpAlbumGroupId;
        // Numeric columns are read without a NULL check, matching the insert, which always binds
        // them as numbers.
        _tmpAlbumGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _item.setAlbumGroupId(_tmpAlbumGroupId);
        final String _tmpAlbumImageUrl;
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _tmpAlbumImageUrl = null;
        } else {
          _tmpAlbumImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
        }
        _item.setAlbumImageUrl(_tmpAlbumImageUrl);
        final String _tmpAlbumCompany;
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _tmpAlbumCompany = null;
        } else {
          _tmpAlbumCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
        }
        _item.setAlbumCompany(_tmpAlbumCompany);
        final long _tmpAlbumUpdateTime;
        _tmpAlbumUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _item.setAlbumUpdateTime(_tmpAlbumUpdateTime);
        final String _tmpLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _tmpLatestChapterId = null;
        } else {
          _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        }
        _item.setLatestChapterId(_tmpLatestChapterId);
        final int _tmpAlbumVersion;
        _tmpAlbumVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _item.setAlbumVersion(_tmpAlbumVersion);
        final int _tmpAlbumOverType;
        _tmpAlbumOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _item.setAlbumOverType(_tmpAlbumOverType);
        final int _tmpAlbumCornerType;
        _tmpAlbumCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _item.setAlbumCornerType(_tmpAlbumCornerType);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item.setBookId(_tmpBookId);
        final int _tmpTeenager;
        _tmpTeenager = _cursor.getInt(_cursorIndexOfTeenager);
        _item.setTeenager(_tmpTeenager);
        final int _tmpChapterIndex;
        _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
        _item.setChapterIndex(_tmpChapterIndex);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping a row
      // throws; release hands the RoomSQLiteQuery back for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> queryAllAudioHistoryIds() {
    // There is no ORDER BY or DISTINCT, so the ids come back in no set order and can repeat or be
    // null if the table holds such rows.
    final String _sql = "SELECT album_id FROM AudioHistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The query selects a single column, so index 0 is always album_id.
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
  public AudioHistory queryAudioHistory(final String albumId) {
    // If several rows share an album_id, LIMIT 1 means only one of them is returned. A null
    // argument binds NULL, which never equals anything, so the result is null.
    final String _sql = "SELECT * FROM AudioHistory WHERE album_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
      final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAlbumChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
      final int _cursorIndexOfAlbumChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
      final int _cursorIndexOfAlbumProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfAlbumGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfAlbumImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfAlbumCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfAlbumUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_chapter_id");
      final int _cursorIndexOfAlbumVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfAlbumOverType = CursorUtil.getColumnIndexOrThrow(_cursor, "over_type");
      final int _cursorIndexOfAlbumCornerType = CursorUtil.getColumnIndexOrThrow(_cursor, "corner_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
      final AudioHistory _result;
      // moveToFirst is false when no row matched, which is the only path that returns null.
      if(_cursor.moveToFirst()) {
        _result = new AudioHistory();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _result.setAlbumId(null);
        } else {
          _result.setAlbumId(_cursor.getString(_cursorIndexOfAlbumId));
        }
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _result.setAlbumTitle(null);
        } else {
          _result.setAlbumTitle(_cursor.getString(_cursorIndexOfAlbumTitle));
        }
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _result.setAlbumChapterId(null);
        } else {
          _result.setAlbumChapterId(_cursor.getString(_cursorIndexOfAlbumChapterId));
        }
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _result.setAlbumChapterName(null);
        } else {
          _result.setAlbumChapterName(_cursor.getString(_cursorIndexOfAlbumChapterName));
        }
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _result.setAlbumProgress(null);
        } else {
          _result.setAlbumProgress(_cursor.getString(_cursorIndexOfAlbumProgress));
        }
        final long _tmpAlbumGroupId;
        _tmpAlbumGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _result.setAlbumGroupId(_tmpAlbumGroupId);
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _result.setAlbumImageUrl(null);
        } else {
          _result.setAlbumImageUrl(_cursor.getString(_cursorIndexOfAlbumImageUrl));
        }
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _result.setAlbumCompany(null);
        } else {
          _result.setAlbumCompany(_cursor.getString(_cursorIndexOfAlbumCompany));
        }
        final long _tmpAlbumUpdateTime;
        _tmpAlbumUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _result.setAlbumUpdateTime(_tmpAlbumUpdateTime);
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _result.setLatestChapterId(null);
        } else {
          _result.setLatestChapterId(_cursor.getString(_cursorIndexOfLatestChapterId));
        }
        final int _tmpAlbumVersion;
        _tmpAlbumVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _result.setAlbumVersion(_tmpAlbumVersion);
        final int _tmpAlbumOverType;
        _tmpAlbumOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _result.setAlbumOverType(_tmpAlbumOverType);
        final int _tmpAlbumCornerType;
        _tmpAlbumCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _result.setAlbumCornerType(_tmpAlbumCornerType);
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _result.setBookId(null);
        } else {
          _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
        }
        final int _tmpTeenager;
        _tmpTeenager = _cursor.getInt(_cursorIndexOfTeenager);
        _result.setTeenager(_tmpTeenager);
        final int _tmpChapterIndex;
        _tmpChapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
        _result.setChapterIndex(_tmpChapterIndex);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateCornerType(final String albumId, final int cornerType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateCornerTypeStatement.acquire();
    int _argIndex = 1;
    // cornerType goes to placeholder 1 and albumId to placeholder 2, the same order as the SET and
    // WHERE in the shared query.
    _stmt.bindLong(_argIndex, cornerType);
    _argIndex = 2;
    if (albumId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, albumId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateCornerTypeStatement.release(_stmt);
    }
  }

  /**
   * Returns an empty list because every column is bound and read directly as a string or a
   * primitive, so no type converter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
