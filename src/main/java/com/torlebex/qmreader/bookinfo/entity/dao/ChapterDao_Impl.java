/*
 * Stores and reads KMChapter rows in the Room `chapters` table for a ChapterDao caller, mapping
 * each chapter field to one column by name. Every write wraps its statement in a transaction on
 * `__db`: begin, execute, mark successful, end. The reusable statements kept in fields are
 * acquired before binding and released in a finally block. Reads bind a book id and type, walk the
 * cursor in `chapter_sort` order and build one KMChapter per row; the LiveData read reruns that
 * same mapping whenever the invalidation tracker reports a change to `chapters`. A null string
 * argument is bound as SQL NULL, and `= NULL` in a WHERE clause matches no row.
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

import com.torlebex.qmreader.bookinfo.entity.KMChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one database handle plus two entity adapters and two shared statements, all built in the
 * constructor. Each public method reuses them instead of rebuilding its SQL, except the list-based
 * delete, whose text depends on the list size.
 */
@SuppressWarnings("unchecked")
public final class ChapterDao_Impl implements ChapterDao {
    /**
     * Used for transactions, cursor queries, compiling the variable-length delete and creating
     * invalidation-tracked LiveData.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole chapters with INSERT OR REPLACE, so an insert that collides with an existing
     * row on a unique constraint replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<KMChapter> __insertionAdapterOfKMChapter;

    /**
     * Rewrites every column of the existing row whose `_id` equals the chapter's id; UPDATE OR
     * ABORT makes a constraint violation fail that statement rather than replace other rows.
     */
    private final EntityDeletionOrUpdateAdapter<KMChapter> __updateAdapterOfKMChapter;

    /**
     * Backs updateChapter, which changes four columns of a row found by book id and chapter id
     * rather than by `_id`.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateChapter;

    /**
     * Backs the two-argument deleteChapter, which removes every chapter of one book id and book
     * type pair.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteChapter;

    public ChapterDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfKMChapter = new EntityInsertionAdapter<KMChapter>(__db) {
            @Override
            public String createQuery() {
                // The ten placeholders follow the column list, so bind index n must carry the
                // value of the n-th listed column. `nullif(?, 0)` turns an id of 0 into NULL,
                // which an integer primary key column fills with a newly assigned key.
                return "INSERT OR REPLACE INTO `chapters` (`_id`,`book_id`,`book_type`,`chapter_id`,`chapter_name`,`chapter_level`,`is_vip`,`chapter_sort`,`chapter_md5`,`is_read`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KMChapter value) {
                // The id is bound as-is, so a chapter built with the default id 0 reaches the
                // `nullif` above.
                stmt.bindLong(1, value.getId());
                if (value.getBookId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookId());
                }
                if (value.getBookType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBookType());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChapterId());
                }
                if (value.getChapterName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChapterName());
                }
                stmt.bindLong(6, value.getChapterLevel());
                final int _tmp;
                // The boolean VIP flag is stored as 1 or 0; the readers map it back by treating
                // any nonzero value as true.
                _tmp = value.isVipChapter() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getChapterSort());
                if (value.getChapterMd5() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getChapterMd5());
                }
                // `is_read` is stored as a plain integer, not converted to a boolean, so values
                // other than 0 and 1 are preserved.
                stmt.bindLong(10, value.getIsRead());
            }
        };
        this.__updateAdapterOfKMChapter = new EntityDeletionOrUpdateAdapter<KMChapter>(__db) {
            @Override
            public String createQuery() {
                // Index 1 sets `_id` and index 11 selects the row by `_id`; both receive the same
                // id, so the key never changes through this adapter.
                return "UPDATE OR ABORT `chapters` SET `_id` = ?,`book_id` = ?,`book_type` = ?,`chapter_id` = ?,`chapter_name` = ?,`chapter_level` = ?,`is_vip` = ?,`chapter_sort` = ?,`chapter_md5` = ?,`is_read` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KMChapter value) {
                stmt.bindLong(1, value.getId());
                if (value.getBookId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookId());
                }
                if (value.getBookType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBookType());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getChapterId());
                }
                if (value.getChapterName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChapterName());
                }
                stmt.bindLong(6, value.getChapterLevel());
                final int _tmp;
                _tmp = value.isVipChapter() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getChapterSort());
                if (value.getChapterMd5() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getChapterMd5());
                }
                stmt.bindLong(10, value.getIsRead());
                // Binds the WHERE `_id` parameter. A chapter whose id matches no row updates
                // nothing and adds 0 to the count.
                stmt.bindLong(11, value.getId());
            }
        };
        this.__preparedStmtOfUpdateChapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The binding order follows this text, not the method signature: is_read,
                // chapter_name, chapter_sort, chapter_md5, then book_id and chapter_id for the
                // WHERE clause.
                final String _query = "UPDATE chapters SET is_read = ?, chapter_name =?, chapter_sort =?, chapter_md5 =? WHERE book_id = ? AND chapter_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteChapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on both book id and book type, so chapters of the same book id under
                // another type are kept.
                final String _query = "DELETE FROM chapters WHERE book_id = ? AND book_type = ?";
                return _query;
            }
        };
    }

    /**
     * Deletes all chapters of one book and type in one statement. For ("42", "1"), only rows with
     * book_id "42" and book_type "1" go. A null argument matches nothing, so the call then deletes
     * no rows.
     */
    @Override
    public void deleteChapter(String bookId, String bookType) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is handed out for reuse when it is free, and a fresh one is created
        // otherwise; it must be returned through release once the call is done.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChapter.acquire();
        int _argIndex = 1;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (bookType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookType);
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped, so endTransaction
        // rolls the delete back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after the transaction has ended, so the next caller never gets a
            // statement that is still in use.
            __preparedStmtOfDeleteChapter.release(_stmt);
        }
    }

    /**
     * Inserts or replaces one chapter inside its own transaction.
     */
    @Override
    public void insertChapter(KMChapter chapter) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfKMChapter.insert(chapter);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All chapters go in under a single transaction, so a failure partway through rolls back every
     * row of the batch. An empty list commits nothing.
     */
    @Override
    public void insertChapters(List<KMChapter> chapters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfKMChapter.insert(chapters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Blocking read of one book's chapters, sorted ascending by `chapter_sort`. Rows with sorts 3,
     * 1, 2 come back as 1, 2, 3. With no matching row, the result is an empty list, not null.
     */
    @Override
    public List<KMChapter> queryChapter(String bookId, String bookType) {
        final String _sql = "SELECT * FROM chapters WHERE book_id = ? AND book_type = ? ORDER BY chapter_sort ASC";
        // Takes a pooled query object with room for exactly two arguments, matching the two
        // placeholders; it goes back to the pool through release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (bookType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookType);
        }
        __db.assertNotSuspendingTransaction();
        // Runs without a cancellation signal, and the `false` flag returns the cursor directly
        // instead of a copied one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop. If a column is missing,
            // this throws instead of reading the wrong column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
            final int _cursorIndexOfChapterLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_level");
            final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "is_vip");
            final int _cursorIndexOfChapterSort = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_sort");
            final int _cursorIndexOfChapterMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_md5");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
            // The cursor's row count sizes the list up front, so adding one item per row never
            // grows it.
            final List<KMChapter> _result = new ArrayList<KMChapter>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KMChapter _item;
                _item = new KMChapter();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpBookId;
                // Nullable text columns are checked with isNull first, so a NULL column becomes a
                // null field rather than a read of an empty value.
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                _item.setBookId(_tmpBookId);
                final String _tmpBookType;
                if (_cursor.isNull(_cursorIndexOfBookType)) {
                    _tmpBookType = null;
                } else {
                    _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                }
                _item.setBookType(_tmpBookType);
                final String _tmpChapterId;
                if (_cursor.isNull(_cursorIndexOfChapterId)) {
                    _tmpChapterId = null;
                } else {
                    _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                }
                _item.setChapterId(_tmpChapterId);
                final String _tmpChapterName;
                if (_cursor.isNull(_cursorIndexOfChapterName)) {
                    _tmpChapterName = null;
                } else {
                    _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                }
                _item.setChapterName(_tmpChapterName);
                final int _tmpChapterLevel;
                _tmpChapterLevel = _cursor.getInt(_cursorIndexOfChapterLevel);
                _item.setChapterLevel(_tmpChapterLevel);
                final boolean _tmpIsVipChapter;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsVip);
                // Any nonzero stored value counts as VIP: a stored 2 becomes true, and only 0
                // becomes false.
                _tmpIsVipChapter = _tmp != 0;
                _item.setVipChapter(_tmpIsVipChapter);
                final int _tmpChapterSort;
                _tmpChapterSort = _cursor.getInt(_cursorIndexOfChapterSort);
                _item.setChapterSort(_tmpChapterSort);
                final String _tmpChapterMd5;
                if (_cursor.isNull(_cursorIndexOfChapterMd5)) {
                    _tmpChapterMd5 = null;
                } else {
                    _tmpChapterMd5 = _cursor.getString(_cursorIndexOfChapterMd5);
                }
                _item.setChapterMd5(_tmpChapterMd5);
                final int _tmpIsRead;
                _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                _item.setIsRead(_tmpIsRead);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query both run even when the mapping throws, so
            // neither leaks.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData instead of a list. The query is bound once here, runs when the LiveData
     * becomes active and reruns whenever a write touches `chapters`, emitting a fresh sorted list
     * each time.
     */
    @Override
    public LiveData<List<KMChapter>> queryChapterLiveData(String bookId, String bookType) {
        final String _sql = "SELECT * FROM chapters WHERE book_id = ? AND book_type = ? ORDER BY chapter_sort ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (bookType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookType);
        }
        // The table array names what the tracker watches; `false` means each rerun is not wrapped
        // in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"chapters"}, false, new Callable<List<KMChapter>>() {
            @Override
            public List<KMChapter> call() throws Exception {
                // Reuses the query bound above on every rerun, so the arguments captured at
                // creation stay fixed for the life of this LiveData.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type");
                    final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
                    final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
                    final int _cursorIndexOfChapterLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_level");
                    final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "is_vip");
                    final int _cursorIndexOfChapterSort = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_sort");
                    final int _cursorIndexOfChapterMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_md5");
                    final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
                    final List<KMChapter> _result = new ArrayList<KMChapter>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final KMChapter _item;
                        _item = new KMChapter();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpBookId;
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        _item.setBookId(_tmpBookId);
                        final String _tmpBookType;
                        if (_cursor.isNull(_cursorIndexOfBookType)) {
                            _tmpBookType = null;
                        } else {
                            _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                        }
                        _item.setBookType(_tmpBookType);
                        final String _tmpChapterId;
                        if (_cursor.isNull(_cursorIndexOfChapterId)) {
                            _tmpChapterId = null;
                        } else {
                            _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                        }
                        _item.setChapterId(_tmpChapterId);
                        final String _tmpChapterName;
                        if (_cursor.isNull(_cursorIndexOfChapterName)) {
                            _tmpChapterName = null;
                        } else {
                            _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                        }
                        _item.setChapterName(_tmpChapterName);
                        final int _tmpChapterLevel;
                        _tmpChapterLevel = _cursor.getInt(_cursorIndexOfChapterLevel);
                        _item.setChapterLevel(_tmpChapterLevel);
                        final boolean _tmpIsVipChapter;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsVip);
                        _tmpIsVipChapter = _tmp != 0;
                        _item.setVipChapter(_tmpIsVipChapter);
                        final int _tmpChapterSort;
                        _tmpChapterSort = _cursor.getInt(_cursorIndexOfChapterSort);
                        _item.setChapterSort(_tmpChapterSort);
                        final String _tmpChapterMd5;
                        if (_cursor.isNull(_cursorIndexOfChapterMd5)) {
                            _tmpChapterMd5 = null;
                        } else {
                            _tmpChapterMd5 = _cursor.getString(_cursorIndexOfChapterMd5);
                        }
                        _item.setChapterMd5(_tmpChapterMd5);
                        final int _tmpIsRead;
                        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                        _item.setIsRead(_tmpIsRead);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the query has to stay alive for later
                    // reruns.
                    _cursor.close();
                }
            }

            // The pooled query is returned only when this callable is finalized, after nothing can
            // trigger another rerun.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Changes read state, name, sort and MD5 of the chapters matching a book id and chapter id,
     * and returns how many rows changed. With no matching row it returns 0. Other columns such as
     * level and VIP flag are left as they are.
     */
    @Override
    public int updateChapter(String bookId, String chapter_id, String chapterName,
                             int chapterSort, String chapterMd5, int isRead) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChapter.acquire();
        int _argIndex = 1;
        // The index sequence mirrors the placeholder order of the shared statement, so `isRead`
        // goes first even though it is the last parameter.
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 2;
        if (chapterName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chapterName);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, chapterSort);
        _argIndex = 4;
        if (chapterMd5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chapterMd5);
        }
        _argIndex = 5;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 6;
        if (chapter_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chapter_id);
        }
        // Runs in its own transaction; the count is read before commit and returned only if no
        // exception escaped.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateChapter.release(_stmt);
        }
    }

    /**
     * Updates each chapter by its `_id` in one transaction and returns the summed count of changed
     * rows. Three chapters, two of them with an existing id, return 2.
     */
    @Override
    public int updateChapters(List<KMChapter> chapters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            _total += __updateAdapterOfKMChapter.handleMultiple(chapters);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the chapters of every listed book id, whatever their type, and returns how many rows
     * went. The SQL is built per call with one placeholder per id: three ids give `in (?,?,?)`. An
     * empty list gives `in ()`, which SQLite treats as matching no row.
     */
    @Override
    public int deleteChapter(List<String> bookIds) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM chapters WHERE book_id in (");
        final int _inputSize = bookIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each call instead of kept in a field, because the placeholder count changes
        // with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binding starts at 1 and moves up one per element, so the list order lines up with the
        // placeholders; a null element binds NULL and matches no row.
        for (String _item : bookIds) {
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

    /**
     * Returns an empty list because every column here is read and written as a long, int or
     * string, so no type converter is involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
