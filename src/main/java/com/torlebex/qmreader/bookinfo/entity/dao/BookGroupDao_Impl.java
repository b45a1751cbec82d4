/*
 * Stores and reads book groups in the `bookgroup` table through a RoomDatabase. The constructor
 * prepares the insert, update and delete statements that the write methods bind and run. Each
 * write runs in its own transaction that is marked successful only after the statement returns, so
 * an exception ends it without committing. Reads map rows ordered by group_id descending into
 * KMBookGroup objects, either once or as LiveData that re-runs when the table changes. Every
 * method except the LiveData query first asserts that the database is not in a suspending
 * transaction.
 */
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

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BookGroupDao_Impl implements BookGroupDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<KMBookGroup> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<KMBookGroup> updateAdapter;

  private final SharedSQLiteStatement deleteBookGroupStatement;

  private final SharedSQLiteStatement deleteAllBookGroupsStatement;

  public BookGroupDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<KMBookGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL when group_id is 0. OR REPLACE deletes any existing row that
        // conflicts on a unique key and inserts the new one, instead of failing.
        return "INSERT OR REPLACE INTO `bookgroup` (`group_id`,`group_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBookGroup value) {
        // Placeholder 1 is group_id, read from the public field. Placeholder 2 is the name from
        // the getter; a null name is stored as SQL NULL.
        stmt.bindLong(1, value.group_id);
        if (value.getGroupName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupName());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<KMBookGroup>(__db) {
      @Override
      public String createQuery() {
        // group_id appears both in SET and in WHERE with the same value, so the key never changes.
        // OR ABORT makes a constraint violation throw and undo this statement.
        return "UPDATE OR ABORT `bookgroup` SET `group_id` = ?,`group_name` = ? WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBookGroup value) {
        stmt.bindLong(1, value.group_id);
        if (value.getGroupName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupName());
        }
        // Placeholder 3 is the WHERE key, so only the row whose group_id matches is written.
        stmt.bindLong(3, value.group_id);
      }
    };
    // A SharedSQLiteStatement is compiled once and lent out through acquire and release, so
    // repeated deletes reuse one statement.
    this.deleteBookGroupStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookgroup WHERE group_id = ?";
      }
    };
    this.deleteAllBookGroupsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookgroup";
      }
    };
  }

  @Override
  public long insertBookGroup(final KMBookGroup book) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The transaction makes the insert and its reported id one committed unit.
      long _result = insertionAdapter.insertAndReturnId(book);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public long[] insertBookGroups(final List<KMBookGroup> books) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Ids come back in list order, and one transaction makes the batch all-or-nothing.
      long[] _result = insertionAdapter.insertAndReturnIdsArray(books);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int updateBookGroup(final KMBookGroup book) {
    int _total = 0;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns the number of rows changed, so 0 means no row had this group_id.
      _total += updateAdapter.handle(book);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteBookGroup(final long groupid) {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released in finally, so it returns to the pool
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteBookGroupStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, groupid);
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteBookGroupStatement.release(_stmt);
    }
  }

  @Override
  public int deleteBookGroups(final List<Long> groupIds) {
    db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is rebuilt each call because its size varies; for three ids the SQL is "DELETE
    // FROM bookgroup WHERE group_id in (?,?,?)".
    _stringBuilder.append("DELETE FROM bookgroup WHERE group_id in (");
    final int _inputSize = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled fresh on each call rather than pooled, since its text depends on
    // the list size.
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : groupIds) {
      // A null id is bound as NULL, which matches no row under SQL IN semantics.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteAllBookGroups() {
    db.assertNotSuspendingTransaction();
    // There are no arguments to bind; the result counts every row removed.
    final SupportSQLiteStatement _stmt = deleteAllBookGroupsStatement.acquire();
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteAllBookGroupsStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<KMBookGroup>> queryAllBooksGroupOnLiveData() {
    final String _sql = "SELECT * FROM bookgroup order by group_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable re-runs whenever the `bookgroup` table is invalidated while the LiveData is
    // observed. false runs it outside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"bookgroup"}, false, new Callable<List<KMBookGroup>>() {
      @Override
      public List<KMBookGroup> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up once by name, before iterating, and throw if a column is
          // absent.
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
          // The list is presized to the row count, so an empty table yields an empty list, not
          // null.
          final List<KMBookGroup> _result = new ArrayList<KMBookGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KMBookGroup _item;
            _item = new KMBookGroup();
            _item.group_id = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            // Checking isNull keeps a NULL name as null instead of reading it as a string.
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            _item.setGroupName(_tmpGroupName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is shared by every re-run of the callable, so it can only be released
      // when the callable itself is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<KMBookGroup> queryAllGroups() {
    final String _sql = "SELECT * FROM bookgroup order by group_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final List<KMBookGroup> _result = new ArrayList<KMBookGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KMBookGroup _item;
        _item = new KMBookGroup();
        _item.group_id = _cursor.getLong(_cursorIndexOfGroupId);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _item.setGroupName(_tmpGroupName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query is released back to the pool.
      _statement.release();
    }
  }

  /**
   * This DAO needs no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
