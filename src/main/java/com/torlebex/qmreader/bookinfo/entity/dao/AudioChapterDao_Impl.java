/*
 * Reads and writes AudioChapter rows through one RoomDatabase, using insert and update adapters
 * plus two reusable statements that the constructor builds once. Every write method first asserts
 * it is not inside a suspending transaction, then runs its statement in its own transaction and
 * returns a row count or row ids. The single-row statements are acquired before binding and
 * released in a finally block so later calls can reuse them. The query binds one album id and maps
 * each cursor row onto a new AudioChapter, ordered by chapter_index.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlebex.qmreader.bookinfo.entity.AudioChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioChapterDao_Impl implements AudioChapterDao {
    // Shared by all adapters and statements below; every transaction begins and ends on it.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AudioChapter> __insertionAdapterOfAudioChapter;

    private final EntityDeletionOrUpdateAdapter<AudioChapter> __updateAdapterOfAudioChapter;

    private final SharedSQLiteStatement __preparedStmtOfUpdateAudioChapter;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAudioChapter;

    public AudioChapterDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted without
        // a key value instead of with key 0. OR REPLACE removes a conflicting row before
        // inserting.
        this.__insertionAdapterOfAudioChapter = new EntityInsertionAdapter<AudioChapter>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `AudioChapter` (`id`,`album_id`,`chapter_id`,`chapter_name`,`free_type`,`chapter_index`,`is_listen`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioChapter value) {
                // Parameter positions follow the column list in createQuery. Nullable strings are
                // bound with bindNull because Android's bindString rejects a null value.
                stmt.bindLong(1, value.getId());
                if (value.getAlbumId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAlbumId());
                }
                if (value.getAlbumChapterId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAlbumChapterId());
                }
                if (value.getAlbumChapterName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAlbumChapterName());
                }
                stmt.bindLong(5, value.getFree_type());
                stmt.bindLong(6, value.getChapterIndex());
                stmt.bindLong(7, value.getIsListened());
                if (value.getDuration() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDuration());
                }
            }
        };
        // Overwrites all eight columns of the row whose id equals the entity's id; OR ABORT stops
        // the statement on a constraint conflict.
        this.__updateAdapterOfAudioChapter = new EntityDeletionOrUpdateAdapter<AudioChapter>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `AudioChapter` SET `id` = ?,`album_id` = ?,`chapter_id` = ?,`chapter_name` = ?,`free_type` = ?,`chapter_index` = ?,`is_listen` = ?,`duration` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioChapter value) {
                stmt.bindLong(1, value.getId());
                if (value.getAlbumId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAlbumId());
                }
                if (value.getAlbumChapterId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAlbumChapterId());
                }
                if (value.getAlbumChapterName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAlbumChapterName());
                }
                stmt.bindLong(5, value.getFree_type());
                stmt.bindLong(6, value.getChapterIndex());
                stmt.bindLong(7, value.getIsListened());
                if (value.getDuration() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDuration());
                }
                // The ninth parameter is the WHERE key, so the row is found by the same id that is
                // also rewritten as parameter 1.
                stmt.bindLong(9, value.getId());
            }
        };
        // Parameters, in order: is_listen, chapter_name, chapter_index, free_type, then the
        // album_id and chapter_id that select the row.
        this.__preparedStmtOfUpdateAudioChapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE AudioChapter SET is_listen = ?, chapter_name =?,  chapter_index =?, free_type =? WHERE album_id = ? AND chapter_id = ?";
            }
        };
        // Removes every chapter of one album; its single parameter is the album id.
        this.__preparedStmtOfDeleteAudioChapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AudioChapter WHERE album_id = ?";
            }
        };
    }

    // Returns the row ids in the same order as the list. If any insert throws, endTransaction runs
    // without setTransactionSuccessful, so the whole batch rolls back.
    @Override
    public long[] insertChapters(final List<AudioChapter> chapters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfAudioChapter.insertAndReturnIdsArray(chapters);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Finds rows by album id plus chapter id, not by the entity id. A null albumId or chapter_id
    // binds NULL, and "= NULL" matches nothing, so the result is 0. For example, one stored row
    // for album "a" and chapter "c" gives 1.
    @Override
    public int updateAudioChapter(final String albumId, final String chapter_id, final String chapterName,
                                  final int chapterIndex, final String free_type, final int isListen) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioChapter.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isListen);
        _argIndex = 2;
        if (chapterName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chapterName);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, chapterIndex);
        _argIndex = 4;
        if (free_type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, free_type);
        }
        _argIndex = 5;
        if (albumId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, albumId);
        }
        _argIndex = 6;
        if (chapter_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chapter_id);
        }
        // Binding happens outside the transaction; only the execution is wrapped.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Releasing after endTransaction returns the shared statement for reuse even when
            // execution throws.
            __preparedStmtOfUpdateAudioChapter.release(_stmt);
        }
    }

    // handleMultiple runs the per-id update once for each chapter and sums the affected rows. An
    // entity whose id matches no row adds 0, so the total can be smaller than the list size.
    @Override
    public int updateAudioChapters(final List<AudioChapter> chapters) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += __updateAdapterOfAudioChapter.handleMultiple(chapters);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns how many chapters were deleted for the album; 0 if none matched or albumId is null.
    @Override
    public int deleteAudioChapter(final String albumId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAudioChapter.acquire();
        int _argIndex = 1;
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
            __preparedStmtOfDeleteAudioChapter.release(_stmt);
        }
    }

    // The SQL text depends on the list size, so the statement is compiled fresh on each call
    // instead of being shared. Three ids give "in (?,?,?)", which are bound in iteration order
    // starting at parameter 1.
    @Override
    public int deleteAudioChapter(final List<String> albumIds) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM AudioChapter WHERE album_id in (");
        final int _inputSize = albumIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : albumIds) {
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

    // Returns chapters sorted by chapter_index ascending. An unknown or null album id yields an
    // empty list, not null.
    @Override
    public List<AudioChapter> queryAudioChapter(final String albumId) {
        final String _sql = "SELECT * FROM AudioChapter WHERE album_id = ? ORDER BY chapter_index ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (albumId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, albumId);
        }
        __db.assertNotSuspendingTransaction();
        // The query runs without cancellation support (null signal) and without a transaction,
        // since only one SELECT is executed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once before the loop; getColumnIndexOrThrow fails fast
            // if the table lacks a mapped column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
            final int _cursorIndexOfAlbumChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfAlbumChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
            final int _cursorIndexOfFreeType = CursorUtil.getColumnIndexOrThrow(_cursor, "free_type");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
            final int _cursorIndexOfIsListened = CursorUtil.getColumnIndexOrThrow(_cursor, "is_listen");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final List<AudioChapter> _result = new ArrayList<AudioChapter>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AudioChapter _item;
                _item = new AudioChapter();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                // Text columns are checked with isNull so that a NULL stays null on the entity
                // instead of being read as a string.
                _item.setAlbumId(_cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId));
                _item.setAlbumChapterId(_cursor.isNull(_cursorIndexOfAlbumChapterId) ? null : _cursor.getString(_cursorIndexOfAlbumChapterId));
                _item.setAlbumChapterName(_cursor.isNull(_cursorIndexOfAlbumChapterName) ? null : _cursor.getString(_cursorIndexOfAlbumChapterName));
                _item.setFree_type(_cursor.getInt(_cursorIndexOfFreeType));
                _item.setChapterIndex(_cursor.getInt(_cursorIndexOfChapterIndex));
                _item.setIsListened(_cursor.getInt(_cursorIndexOfIsListened));
                _item.setDuration(_cursor.isNull(_cursorIndexOfDuration) ? null : _cursor.getString(_cursorIndexOfDuration));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally frees both even if mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // No type converters are needed, since every field maps directly to an integer or text column.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
