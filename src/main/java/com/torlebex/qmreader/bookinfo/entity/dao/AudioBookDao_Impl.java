/*
 * Stores and loads AudioBook entities in the SQLite table AudioBook through a Room database. Every
 * write method follows one pattern: check that no suspending transaction is active, begin a
 * transaction, run an adapter or statement, mark the transaction successful, and end it in a
 * finally block, so a thrown exception rolls the write back. Reads bind their arguments into a
 * RoomSQLiteQuery, walk the cursor, and copy the 18 columns into new AudioBook objects. The
 * LiveData variants re-run the same mapping whenever Room reports the AudioBook table as changed.
 * The adapters and shared statements are built once in the constructor and reused by every call.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

import com.torlebex.qmreader.bookinfo.entity.CloudAudioBookInfo;
import com.torlebex.qmservice.reader.entity.AudioBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements AudioBookDao by hand-written SQL over one RoomDatabase. Instances hold no per-call
 * state apart from the reusable statements, so the same object serves all reads and writes. Row
 * order in list results comes only from each query's ORDER BY clause, and three queries have none.
 */
public final class AudioBookDao_Impl implements AudioBookDao {
  /**
   * Database every statement is compiled against and every transaction is opened on. Room's
   * invalidation tracker, reached through it, drives the LiveData queries when rows change.
   */
  private final RoomDatabase __db;

  /**
   * Inserts a whole AudioBook row and replaces any row that collides on a unique key or primary
   * key. Used by insertAudioBook and insertAudioBooks.
   */
  private final EntityInsertionAdapter<AudioBook> __insertionAdapterOfAudioBook;

  /**
   * Same column list and binding as the replace adapter, but colliding rows are skipped instead of
   * replaced. Used only by insertAudioBooksIgnore.
   */
  private final EntityInsertionAdapter<AudioBook> __insertionAdapterOfAudioBookBackup;

  /**
   * Rewrites all 18 columns of the row whose id equals the entity's id. Used by updateAudioBook
   * and updateAudioBooks.
   */
  private final EntityDeletionOrUpdateAdapter<AudioBook> __updateAdapterOfAudioBook;

  /**
   * Updates a subset of AudioBook columns from a CloudAudioBookInfo, matched by id. Columns it
   * does not list (progress, corner_type, teenager_type, total_chapter_num, is_finished) keep
   * their stored values.
   */
  private final EntityDeletionOrUpdateAdapter<CloudAudioBookInfo> __updateAdapterOfAudioBookInfo;

  /**
   * Reusable statement for updateAudioBookOverType. A SharedSQLiteStatement hands out one cached
   * compiled statement when it is free, so each user must release it after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAudioBookOverType;

  /**
   * Reusable statement for updateAudioBookLastChapterId. Its six placeholders are rebound on every
   * call, so stale bindings from the previous call never leak into the next one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAudioBookLastChapterId;

  /**
   * Reusable statement for updateAudioBookProgress. It touches five columns of every row with the
   * given album_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAudioBookProgress;

  /**
   * Reusable statement for delete(String), which removes rows by album_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAudioBook;

  /**
   * Reusable statement for deleteAllAlbums, which empties the table. It has no placeholders.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAlbums;

  /**
   * Builds every adapter and shared statement up front. Their SQL is fixed, so only the bindings
   * change between calls. Nothing is compiled here; each createQuery is consulted when the
   * statement is first needed.
   */
  public AudioBookDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioBook = new EntityInsertionAdapter<AudioBook>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. For a new book left with the default id 0,
        // SQLite then picks the row id itself when id is an integer primary key, instead of
        // writing the literal 0. The 18 placeholders follow the column list left to right, and
        // bind below must use the same positions.
        return "INSERT OR REPLACE INTO `AudioBook` (`id`,`album_id`,`title`,`chapter_id`,`chapter_name`,`progress`,`group_id`,`image_url`,`company`,`update_time`,`latest_chapter_id`,`version`,`over_type`,`corner_type`,`teenager_type`,`book_id`,`total_chapter_num`,`is_finished`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final AudioBook value) {
        // Position 1 is the id passed through nullif. Every later index must line up with the
        // column list in createQuery; shifting one index would silently write a value into the
        // wrong column.
        stmt.bindLong(1, value.id);
        // Strings are bound only after a null check because the platform's bindString rejects
        // null. A null getter result becomes SQL NULL; the same pattern repeats for each String
        // column below.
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
        // group_id comes from a primitive getter, so it is bound directly with no null branch. A
        // missing group is whatever number the entity holds, typically 0.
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
        // version, over_type, corner_type and teenager_type are primitives bound as integers at
        // positions 12 to 15.
        stmt.bindLong(12, value.getAlbumVersion());
        stmt.bindLong(13, value.getAlbumOverType());
        stmt.bindLong(14, value.getAlbumCornerType());
        stmt.bindLong(15, value.getTeenager());
        if (value.getBookId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBookId());
        }
        stmt.bindLong(17, value.getTotalChapterNum());
        // Position 18 is the last placeholder. The statement has exactly 18, so adding a column
        // means extending both the SQL text and this bind sequence.
        stmt.bindLong(18, value.getIsFinished());
      }
    };
    this.__insertionAdapterOfAudioBookBackup = new EntityInsertionAdapter<AudioBook>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE leaves an existing colliding row untouched. The returned id for a
        // skipped row comes from the platform insert call, which reports -1 when nothing was
        // written.
        return "INSERT OR IGNORE INTO `AudioBook` (`id`,`album_id`,`title`,`chapter_id`,`chapter_name`,`progress`,`group_id`,`image_url`,`company`,`update_time`,`latest_chapter_id`,`version`,`over_type`,`corner_type`,`teenager_type`,`book_id`,`total_chapter_num`,`is_finished`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final AudioBook value) {
        // Binding mirrors the replace adapter position for position. The two must change together
        // or the ignore path will store columns differently from the replace path.
        stmt.bindLong(1, value.id);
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
        stmt.bindLong(15, value.getTeenager());
        if (value.getBookId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBookId());
        }
        stmt.bindLong(17, value.getTotalChapterNum());
        stmt.bindLong(18, value.getIsFinished());
      }
    };
    this.__updateAdapterOfAudioBook = new EntityDeletionOrUpdateAdapter<AudioBook>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, including id itself, and matches on the old id. OR ABORT makes a
        // constraint violation, such as a clash on a unique column, throw and undo this statement.
        // That exception escapes before setTransactionSuccessful, so the surrounding transaction
        // is rolled back too.
        return "UPDATE OR ABORT `AudioBook` SET `id` = ?,`album_id` = ?,`title` = ?,`chapter_id` = ?,`chapter_name` = ?,`progress` = ?,`group_id` = ?,`image_url` = ?,`company` = ?,`update_time` = ?,`latest_chapter_id` = ?,`version` = ?,`over_type` = ?,`corner_type` = ?,`teenager_type` = ?,`book_id` = ?,`total_chapter_num` = ?,`is_finished` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, final AudioBook value) {
        // The entity id is bound twice: at 1 as the new value of id and at 19 for the WHERE
        // clause. The id therefore stays the same and only the other 17 columns change.
        stmt.bindLong(1, value.id);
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
        stmt.bindLong(15, value.getTeenager());
        if (value.getBookId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBookId());
        }
        stmt.bindLong(17, value.getTotalChapterNum());
        stmt.bindLong(18, value.getIsFinished());
        // Position 19 feeds WHERE id = ?. If no row has this id, the update changes nothing and
        // contributes 0 to the returned count.
        stmt.bindLong(19, value.id);
      }
    };
    this.__updateAdapterOfAudioBookInfo = new EntityDeletionOrUpdateAdapter<CloudAudioBookInfo>(__db) {
      @Override
      public String createQuery() {
        // Twelve SET columns plus the WHERE id make 13 placeholders. The SET order here (id,
        // book_id, company, title, version, image_url, ...) differs from the entity adapters, so
        // the indexes in bind below follow this list, not the table's column order.
        return "UPDATE OR ABORT `AudioBook` SET `id` = ?,`book_id` = ?,`company` = ?,`title` = ?,`version` = ?,`image_url` = ?,`latest_chapter_id` = ?,`chapter_id` = ?,`chapter_name` = ?,`over_type` = ?,`update_time` = ?,`group_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          final CloudAudioBookInfo value) {
        // getId is bound at 1 as the new id and again at 13 for the WHERE clause, the same
        // self-assignment the full update uses.
        stmt.bindLong(1, value.getId());
        if (value.getBook_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBook_id());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCompany());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        stmt.bindLong(5, value.getVersion());
        if (value.getImage_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImage_url());
        }
        if (value.getLatest_chapter_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLatest_chapter_id());
        }
        if (value.getChapter_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getChapter_id());
        }
        if (value.getChapter_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getChapter_name());
        }
        // over_type, update_time and group_id come from primitive getters and fill positions 10,
        // 11 and 12 in the SET order above.
        stmt.bindLong(10, value.getOver_type());
        stmt.bindLong(11, value.getUpdate_time());
        stmt.bindLong(12, value.getGroup_id());
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfUpdateAudioBookOverType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes over_type on every row sharing the album_id. Position 1 is the new value and
        // position 2 the album id, which is the reverse of the method's parameter order.
        final String _query = "UPDATE AudioBook SET over_type = ? WHERE album_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAudioBookLastChapterId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Five SET values then the album id. Bind positions 1 to 6 in updateAudioBookLastChapterId
        // follow this exact order.
        final String _query = "UPDATE AudioBook SET latest_chapter_id = ?, version = ?, over_type = ?, total_chapter_num = ?, update_time = ? WHERE album_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAudioBookProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Records listening position fields for an album: chapter, name, time, progress text and
        // finished flag, then the album id at position 6.
        final String _query = "UPDATE AudioBook SET chapter_id = ?, chapter_name = ?, update_time = ?, progress = ?, is_finished = ? WHERE album_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAudioBook = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by album_id rather than by the numeric id, so every row with that album id goes,
        // however many there are.
        final String _query = "DELETE FROM AudioBook WHERE album_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAlbums = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in AudioBook is removed.
        final String _query = "DELETE FROM AudioBook";
        return _query;
      }
    };
  }

  @Override
  public long insertAudioBook(final AudioBook audioBook) {
    // Room check that throws if this blocking call runs inside a suspending transaction it cannot
    // join. Every write and non-LiveData read here starts with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity through the replace adapter and returns the row id SQLite reports for the
      // written row. When nullif produced NULL, this is the id SQLite assigned.
      final long _result = __insertionAdapterOfAudioBook.insertAndReturnId(audioBook);
      // Marked successful only after the insert returned. An exception skips this line, and
      // endTransaction then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both paths. It commits if the transaction was marked successful and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAudioBooks(final List<AudioBook> audioBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned array has one id per list element, in list order. An empty list writes
      // nothing and yields an empty array.
      final long[] _result = __insertionAdapterOfAudioBook.insertAndReturnIdsArray(audioBooks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAudioBooksIgnore(final List<AudioBook> audioBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the ignore adapter. It shares the same binding as the replace path, so only
      // the conflict behaviour differs.
      final long[] _result = __insertionAdapterOfAudioBookBackup.insertAndReturnIdsArray(audioBooks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final String removeId) {
    __db.assertNotSuspendingTransaction();
    // Takes the cached statement, or a fresh one if another caller holds it. The matching release
    // is in the finally block so the cache is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAudioBook.acquire();
    int _argIndex = 1;
    // A null removeId binds SQL NULL. album_id = NULL is never true in SQL, so this deletes
    // nothing and returns 0.
    if (removeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, removeId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the DELETE removed. For example, two rows
      // sharing an album_id gives 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the statement is not handed to another caller while
      // this one may still be executing.
      __preparedStmtOfDeleteAudioBook.release(_stmt);
    }
  }

  @Override
  public int delete(final List<String> removeIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM AudioBook WHERE album_id in (");
    final int _inputSize = removeIds.size();
    // appendPlaceholders writes n comma-separated question marks. Three ids give "DELETE FROM
    // AudioBook WHERE album_id in (?,?,?)". An empty list gives "in ()", which SQLite accepts and
    // which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the SQL text varies with the list size, so the
    // shared-statement cache is not used here.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds ids at positions 1, 2, 3, ... in list order. A null entry binds NULL and can never
    // match. A duplicate id just repeats a condition and deletes nothing extra.
    for (String _item : removeIds) {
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
  public int deleteAllAlbums() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAlbums.acquire();
    __db.beginTransaction();
    try {
      // The returned count lets callers tell an empty table from a real wipe.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAlbums.release(_stmt);
    }
  }

  @Override
  public int updateAudioBookOverType(final String albumId, final String overType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioBookOverType.acquire();
    int _argIndex = 1;
    // overType is bound as text into over_type. The readers fetch it back with getInt, so a
    // non-numeric string reads back as 0 under SQLite's conversion rules.
    if (overType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, overType);
    }
    // The album id goes to position 2, the WHERE placeholder, even though it is the first
    // parameter.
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
      __preparedStmtOfUpdateAudioBookOverType.release(_stmt);
    }
  }

  @Override
  public int updateAudioBookLastChapterId(final String albumId, final String lastChapterId,
      final int version, final int resultOverType, final int totalChapterNum, final long nowTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioBookLastChapterId.acquire();
    int _argIndex = 1;
    if (lastChapterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastChapterId);
    }
    _argIndex = 2;
    // Positions 2 to 5 are version, over type, total chapter count and time. They follow the SET
    // order in the shared statement, not the parameter list.
    _stmt.bindLong(_argIndex, version);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, resultOverType);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, totalChapterNum);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, nowTime);
    _argIndex = 6;
    // Position 6 is the WHERE album_id. A null albumId matches nothing and the call returns 0.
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
      __preparedStmtOfUpdateAudioBookLastChapterId.release(_stmt);
    }
  }

  @Override
  public int updateAudioBookProgress(final String albumId, final String chapterId,
      final String chapterName, final long now, String curProgress, final int isFinished) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAudioBookProgress.acquire();
    int _argIndex = 1;
    if (chapterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chapterId);
    }
    _argIndex = 2;
    if (chapterName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chapterName);
    }
    _argIndex = 3;
    // now is stored as update_time. The list queries sort by update_time DESC, so this call moves
    // the album to the front of those results.
    _stmt.bindLong(_argIndex, now);
    _argIndex = 4;
    // curProgress is stored as text. A null value clears the progress column to NULL, which
    // readers turn back into a null string.
    if (curProgress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, curProgress);
    }
    _argIndex = 5;
    // isFinished is bound as an integer flag at position 5.
    _stmt.bindLong(_argIndex, isFinished);
    _argIndex = 6;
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
      __preparedStmtOfUpdateAudioBookProgress.release(_stmt);
    }
  }

  @Override
  public int updateAudioBook(final AudioBook audioBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity through the full update adapter and returns the number of rows
      // that statement changed.
      final int _total = __updateAdapterOfAudioBook.handle(audioBook);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAudioBooks(final List<AudioBook> audioBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the same statement once per element and sums the counts. For example,
      // three books of which one has no stored row gives 2. An OR ABORT failure on any element
      // throws and rolls back all of them.
      final int _total = __updateAdapterOfAudioBook.handleMultiple(audioBooks);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAudioBookGroupId(final List<String> albumIds, final long audioBookGroupId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Built per call: the group id takes the first placeholder, then one placeholder per album id.
    // Two ids give "UPDATE AudioBook SET group_id = ? WHERE album_id in(?,?)".
    _stringBuilder.append("UPDATE AudioBook SET group_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE album_id in(");
    final int _inputSize = albumIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // The group id sits at position 1, so the album ids start at 2. In the two-id example they go
    // to positions 2 and 3.
    _stmt.bindLong(_argIndex, audioBookGroupId);
    _argIndex = 2;
    // Each album id, or NULL for a null entry, is bound in list order after the group id.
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

  @Override
  public int updateCloudInfo(final List<CloudAudioBookInfo> books) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the partial update adapter, so local-only columns such as progress and is_finished
      // survive the update.
      final int _total = __updateAdapterOfAudioBookInfo.handleMultiple(books);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AudioBook> queryAllAudioBooks() {
    final String _sql = "SELECT * FROM AudioBook ORDER BY update_time DESC";
    // Acquires a pooled query object with zero arguments. It must be released once the cursor is
    // done, which happens in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. Reads here open
    // no transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query rather than once per row.
      // getColumnIndexOrThrow throws if a column is absent, so the table must provide all 18
      // names.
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
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      // Sized from the cursor's row count so the list does not need to grow while rows are added.
      final List<AudioBook> _result = new ArrayList<AudioBook>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioBook _item;
        _item = new AudioBook();
        final int _tmpId;
        // The id column is read as an int because the entity's id field is assigned from it.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpAlbum_id;
        // Nullable text columns are checked with isNull first so SQL NULL becomes a Java null
        // rather than whatever getString would yield. The same pattern repeats for each String
        // column.
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbum_id = null;
        } else {
          _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _item.setAlbumId(_tmpAlbum_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _item.setAlbumTitle(_tmpTitle);
        final String _tmpChapter_id;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _tmpChapter_id = null;
        } else {
          _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
        }
        _item.setAlbumChapterId(_tmpChapter_id);
        final String _tmpChapter_name;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _tmpChapter_name = null;
        } else {
          _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
        }
        _item.setAlbumChapterName(_tmpChapter_name);
        final String _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
        }
        _item.setAlbumProgress(_tmpProgress);
        final long _tmpGroupId;
        // Numeric columns are read without an isNull check. On Android's SQLite cursor a NULL
        // reads as 0, so a missing group_id arrives as 0.
        _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _item.setAlbumGroupId(_tmpGroupId);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
        }
        _item.setAlbumImageUrl(_tmpImageUrl);
        final String _tmpCompany;
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _tmpCompany = null;
        } else {
          _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
        }
        _item.setAlbumCompany(_tmpCompany);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _item.setAlbumUpdateTime(_tmpUpdateTime);
        final String _tmpLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _tmpLatestChapterId = null;
        } else {
          _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        }
        _item.setLatestChapterId(_tmpLatestChapterId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _item.setAlbumVersion(_tmpVersion);
        final int _tmpOverType;
        _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _item.setAlbumOverType(_tmpOverType);
        final int _tmpCornerType;
        _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _item.setAlbumCornerType(_tmpCornerType);
        final int _tmpTeenagerType;
        _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
        _item.setTeenager(_tmpTeenagerType);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item.setBookId(_tmpBookId);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _item.setTotalChapterNum(_tmpTotalChapterNum);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _item.setIsFinished(_tmpIsFinished);
        _result.add(_item);
      }
      // The list order is exactly the cursor order given by ORDER BY update_time DESC.
      return _result;
    } finally {
      // Closes the cursor and returns the query object to Room's pool even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<AudioBook>> queryAllAudioBooksOnLiveData() {
    final String _sql = "SELECT * FROM AudioBook ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Registers the callable with Room's invalidation tracker for the AudioBook table. false means
    // the query is not wrapped in a transaction. Room runs call() off the caller's thread.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AudioBook"}, false, new Callable<List<AudioBook>>() {
      @Override
      public List<AudioBook> call() throws Exception {
        // Each refresh re-executes the same bound statement. There is no
        // assertNotSuspendingTransaction here because Room, not the caller, chooses the thread.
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
          final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
          final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
          final List<AudioBook> _result = new ArrayList<AudioBook>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AudioBook _item;
            _item = new AudioBook();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            final String _tmpAlbum_id;
            if (_cursor.isNull(_cursorIndexOfAlbumId)) {
              _tmpAlbum_id = null;
            } else {
              _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
            }
            _item.setAlbumId(_tmpAlbum_id);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
            }
            _item.setAlbumTitle(_tmpTitle);
            final String _tmpChapter_id;
            if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
              _tmpChapter_id = null;
            } else {
              _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
            }
            _item.setAlbumChapterId(_tmpChapter_id);
            final String _tmpChapter_name;
            if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
              _tmpChapter_name = null;
            } else {
              _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
            }
            _item.setAlbumChapterName(_tmpChapter_name);
            final String _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
            }
            _item.setAlbumProgress(_tmpProgress);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
            _item.setAlbumGroupId(_tmpGroupId);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
            }
            _item.setAlbumImageUrl(_tmpImageUrl);
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
            }
            _item.setAlbumCompany(_tmpCompany);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
            _item.setAlbumUpdateTime(_tmpUpdateTime);
            final String _tmpLatestChapterId;
            if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
              _tmpLatestChapterId = null;
            } else {
              _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
            }
            _item.setLatestChapterId(_tmpLatestChapterId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
            _item.setAlbumVersion(_tmpVersion);
            final int _tmpOverType;
            _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
            _item.setAlbumOverType(_tmpOverType);
            final int _tmpCornerType;
            _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
            _item.setAlbumCornerType(_tmpCornerType);
            final int _tmpTeenagerType;
            _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
            _item.setTeenager(_tmpTeenagerType);
            final String _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            }
            _item.setBookId(_tmpBookId);
            final int _tmpTotalChapterNum;
            _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
            _item.setTotalChapterNum(_tmpTotalChapterNum);
            final int _tmpIsFinished;
            _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
            _item.setIsFinished(_tmpIsFinished);
            _result.add(_item);
          }
          // Delivered to observers in update_time DESC order, like the plain query.
          return _result;
        } finally {
          // Only the cursor is closed. The statement stays open because later refreshes reuse it.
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
  public LiveData<List<AudioBook>> queryAllYoungAudioBooksOnLiveData(final int teenager) {
    final String _sql = "SELECT * FROM AudioBook WHERE teenager_type = ? ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The filter value is bound once, before the LiveData exists. Every later refresh therefore
    // filters on the same value; to observe another value, call the method again.
    _statement.bindLong(_argIndex, teenager);
    return __db.getInvalidationTracker().createLiveData(new String[]{"AudioBook"}, false, new Callable<List<AudioBook>>() {
      @Override
      public List<AudioBook> call() throws Exception {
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
          final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
          final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
          final List<AudioBook> _result = new ArrayList<AudioBook>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AudioBook _item;
            _item = new AudioBook();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            final String _tmpAlbum_id;
            if (_cursor.isNull(_cursorIndexOfAlbumId)) {
              _tmpAlbum_id = null;
            } else {
              _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
            }
            _item.setAlbumId(_tmpAlbum_id);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
            }
            _item.setAlbumTitle(_tmpTitle);
            final String _tmpChapter_id;
            if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
              _tmpChapter_id = null;
            } else {
              _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
            }
            _item.setAlbumChapterId(_tmpChapter_id);
            final String _tmpChapter_name;
            if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
              _tmpChapter_name = null;
            } else {
              _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
            }
            _item.setAlbumChapterName(_tmpChapter_name);
            final String _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
            }
            _item.setAlbumProgress(_tmpProgress);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
            _item.setAlbumGroupId(_tmpGroupId);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
            }
            _item.setAlbumImageUrl(_tmpImageUrl);
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
            }
            _item.setAlbumCompany(_tmpCompany);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
            _item.setAlbumUpdateTime(_tmpUpdateTime);
            final String _tmpLatestChapterId;
            if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
              _tmpLatestChapterId = null;
            } else {
              _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
            }
            _item.setLatestChapterId(_tmpLatestChapterId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
            _item.setAlbumVersion(_tmpVersion);
            final int _tmpOverType;
            _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
            _item.setAlbumOverType(_tmpOverType);
            final int _tmpCornerType;
            _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
            _item.setAlbumCornerType(_tmpCornerType);
            final int _tmpTeenagerType;
            _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
            _item.setTeenager(_tmpTeenagerType);
            final String _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            }
            _item.setBookId(_tmpBookId);
            final int _tmpTotalChapterNum;
            _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
            _item.setTotalChapterNum(_tmpTotalChapterNum);
            final int _tmpIsFinished;
            _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
            _item.setIsFinished(_tmpIsFinished);
            _result.add(_item);
          }
          // No matching row gives an empty list, which observers receive like any other result.
          return _result;
        } finally {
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
  public List<AudioBook> queryAmountAudioBooks(final int maxAmount) {
    final String _sql = "SELECT * FROM AudioBook ORDER BY update_time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // maxAmount fills LIMIT. 0 returns an empty list, and a negative number means no limit in
    // SQLite. For example, 5 with 12 stored books gives the 5 newest.
    _statement.bindLong(_argIndex, maxAmount);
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
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final List<AudioBook> _result = new ArrayList<AudioBook>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioBook _item;
        _item = new AudioBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpAlbum_id;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbum_id = null;
        } else {
          _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _item.setAlbumId(_tmpAlbum_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _item.setAlbumTitle(_tmpTitle);
        final String _tmpChapter_id;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _tmpChapter_id = null;
        } else {
          _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
        }
        _item.setAlbumChapterId(_tmpChapter_id);
        final String _tmpChapter_name;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _tmpChapter_name = null;
        } else {
          _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
        }
        _item.setAlbumChapterName(_tmpChapter_name);
        final String _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
        }
        _item.setAlbumProgress(_tmpProgress);
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _item.setAlbumGroupId(_tmpGroupId);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
        }
        _item.setAlbumImageUrl(_tmpImageUrl);
        final String _tmpCompany;
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _tmpCompany = null;
        } else {
          _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
        }
        _item.setAlbumCompany(_tmpCompany);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _item.setAlbumUpdateTime(_tmpUpdateTime);
        final String _tmpLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _tmpLatestChapterId = null;
        } else {
          _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        }
        _item.setLatestChapterId(_tmpLatestChapterId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _item.setAlbumVersion(_tmpVersion);
        final int _tmpOverType;
        _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _item.setAlbumOverType(_tmpOverType);
        final int _tmpCornerType;
        _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _item.setAlbumCornerType(_tmpCornerType);
        final int _tmpTeenagerType;
        _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
        _item.setTeenager(_tmpTeenagerType);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item.setBookId(_tmpBookId);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _item.setTotalChapterNum(_tmpTotalChapterNum);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _item.setIsFinished(_tmpIsFinished);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> queryAllAudioBookIds() {
    final String _sql = "SELECT album_id FROM AudioBook ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // The query selects a single column, so it is read by fixed index 0 instead of a name
        // lookup. A NULL album_id appears as a null element.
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
  public LiveData<List<String>> queryAllAudioBookIdsOnLiveData() {
    final String _sql = "SELECT album_id FROM AudioBook ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"AudioBook"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
          // The cursor is closed after each run while the statement is kept for the next refresh.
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
  public AudioBook queryAudioBook(final String bookId) {
    final String _sql = "SELECT * FROM AudioBook WHERE album_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null bookId binds SQL NULL, which no row can equal, so the result is null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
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
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final AudioBook _result;
      // Only the first row is mapped. If several rows share the album_id, which one is returned is
      // not fixed, because the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new AudioBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
        final String _tmpAlbum_id;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbum_id = null;
        } else {
          _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _result.setAlbumId(_tmpAlbum_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _result.setAlbumTitle(_tmpTitle);
        final String _tmpChapter_id;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _tmpChapter_id = null;
        } else {
          _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
        }
        _result.setAlbumChapterId(_tmpChapter_id);
        final String _tmpChapter_name;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _tmpChapter_name = null;
        } else {
          _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
        }
        _result.setAlbumChapterName(_tmpChapter_name);
        final String _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
        }
        _result.setAlbumProgress(_tmpProgress);
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _result.setAlbumGroupId(_tmpGroupId);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
        }
        _result.setAlbumImageUrl(_tmpImageUrl);
        final String _tmpCompany;
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _tmpCompany = null;
        } else {
          _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
        }
        _result.setAlbumCompany(_tmpCompany);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _result.setAlbumUpdateTime(_tmpUpdateTime);
        final String _tmpLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _tmpLatestChapterId = null;
        } else {
          _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        }
        _result.setLatestChapterId(_tmpLatestChapterId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _result.setAlbumVersion(_tmpVersion);
        final int _tmpOverType;
        _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _result.setAlbumOverType(_tmpOverType);
        final int _tmpCornerType;
        _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _result.setAlbumCornerType(_tmpCornerType);
        final int _tmpTeenager;
        _tmpTeenager = _cursor.getInt(_cursorIndexOfTeenager);
        _result.setTeenager(_tmpTeenager);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _result.setBookId(_tmpBookId);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _result.setTotalChapterNum(_tmpTotalChapterNum);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _result.setIsFinished(_tmpIsFinished);
      } else {
        // No row matched, so callers must handle a null return.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AudioBook queryAudioBook(final String bookId, final String type) {
    final String _sql = "SELECT * FROM AudioBook WHERE album_id = ? AND teenager_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    // type is bound as text against the integer-read teenager_type. The match then relies on
    // SQLite comparing the text with the stored value under the column's affinity.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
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
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final AudioBook _result;
      if (_cursor.moveToFirst()) {
        _result = new AudioBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
        final String _tmpAlbum_id;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbum_id = null;
        } else {
          _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _result.setAlbumId(_tmpAlbum_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _result.setAlbumTitle(_tmpTitle);
        final String _tmpChapter_id;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _tmpChapter_id = null;
        } else {
          _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
        }
        _result.setAlbumChapterId(_tmpChapter_id);
        final String _tmpChapter_name;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _tmpChapter_name = null;
        } else {
          _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
        }
        _result.setAlbumChapterName(_tmpChapter_name);
        final String _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
        }
        _result.setAlbumProgress(_tmpProgress);
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _result.setAlbumGroupId(_tmpGroupId);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
        }
        _result.setAlbumImageUrl(_tmpImageUrl);
        final String _tmpCompany;
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _tmpCompany = null;
        } else {
          _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
        }
        _result.setAlbumCompany(_tmpCompany);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _result.setAlbumUpdateTime(_tmpUpdateTime);
        final String _tmpLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _tmpLatestChapterId = null;
        } else {
          _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        }
        _result.setLatestChapterId(_tmpLatestChapterId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _result.setAlbumVersion(_tmpVersion);
        final int _tmpOverType;
        _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _result.setAlbumOverType(_tmpOverType);
        final int _tmpCornerType;
        _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _result.setAlbumCornerType(_tmpCornerType);
        final int _tmpTeenagerType;
        _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
        _result.setTeenager(_tmpTeenagerType);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _result.setBookId(_tmpBookId);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _result.setTotalChapterNum(_tmpTotalChapterNum);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _result.setIsFinished(_tmpIsFinished);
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
  public List<AudioBook> queryAudioBooks(final List<String> queryBooks) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM AudioBook WHERE album_id in (");
    final int _inputSize = queryBooks.size();
    // One placeholder per id, so two ids give "SELECT * FROM AudioBook WHERE album_id in (?,?)".
    // An empty list gives "in ()" and an empty result.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, since the SQL has no other placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    // Ids are bound at positions 1 to n in list order. A duplicate id does not duplicate the row
    // in the result.
    for (String _item : queryBooks) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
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
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final List<AudioBook> _result = new ArrayList<AudioBook>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioBook _item_1;
        _item_1 = new AudioBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpAlbum_id;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbum_id = null;
        } else {
          _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _item_1.setAlbumId(_tmpAlbum_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _item_1.setAlbumTitle(_tmpTitle);
        final String _tmpChapter_id;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _tmpChapter_id = null;
        } else {
          _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
        }
        _item_1.setAlbumChapterId(_tmpChapter_id);
        final String _tmpChapter_name;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _tmpChapter_name = null;
        } else {
          _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
        }
        _item_1.setAlbumChapterName(_tmpChapter_name);
        final String _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
        }
        _item_1.setAlbumProgress(_tmpProgress);
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _item_1.setAlbumGroupId(_tmpGroupId);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
        }
        _item_1.setAlbumImageUrl(_tmpImageUrl);
        final String _tmpCompany;
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _tmpCompany = null;
        } else {
          _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
        }
        _item_1.setAlbumCompany(_tmpCompany);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _item_1.setAlbumUpdateTime(_tmpUpdateTime);
        final String _tmpLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _tmpLatestChapterId = null;
        } else {
          _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        }
        _item_1.setLatestChapterId(_tmpLatestChapterId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _item_1.setAlbumVersion(_tmpVersion);
        final int _tmpOverType;
        _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _item_1.setAlbumOverType(_tmpOverType);
        final int _tmpCornerType;
        _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _item_1.setAlbumCornerType(_tmpCornerType);
        final int _tmpTeenagerType;
        _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
        _item_1.setTeenager(_tmpTeenagerType);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _item_1.setTotalChapterNum(_tmpTotalChapterNum);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _item_1.setIsFinished(_tmpIsFinished);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AudioBook> queryAudioBooksLike(final String searchBook) {
    final String _sql = "SELECT * FROM AudioBook WHERE title LIKE ? ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (searchBook == null) {
      _statement.bindNull(_argIndex);
    } else {
      // In SQLite, LIKE ignores case for ASCII letters. A null pattern makes the comparison NULL
      // and returns no rows.
      _statement.bindString(_argIndex, searchBook);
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
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final List<AudioBook> _result = new ArrayList<AudioBook>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioBook _item;
        _item = new AudioBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpAlbum_id;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbum_id = null;
        } else {
          _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _item.setAlbumId(_tmpAlbum_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _item.setAlbumTitle(_tmpTitle);
        final String _tmpChapter_id;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _tmpChapter_id = null;
        } else {
          _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
        }
        _item.setAlbumChapterId(_tmpChapter_id);
        final String _tmpChapter_name;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _tmpChapter_name = null;
        } else {
          _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
        }
        _item.setAlbumChapterName(_tmpChapter_name);
        final String _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
        }
        _item.setAlbumProgress(_tmpProgress);
        final long _tmpGroupId;
        _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _item.setAlbumGroupId(_tmpGroupId);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
        }
        _item.setAlbumImageUrl(_tmpImageUrl);
        final String _tmpCompany;
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _tmpCompany = null;
        } else {
          _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
        }
        _item.setAlbumCompany(_tmpCompany);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _item.setAlbumUpdateTime(_tmpUpdateTime);
        final String _tmpLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _tmpLatestChapterId = null;
        } else {
          _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        }
        _item.setLatestChapterId(_tmpLatestChapterId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _item.setAlbumVersion(_tmpVersion);
        final int _tmpOverType;
        _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _item.setAlbumOverType(_tmpOverType);
        final int _tmpCornerType;
        _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _item.setAlbumCornerType(_tmpCornerType);
        final int _tmpTeenagerType;
        _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
        _item.setTeenager(_tmpTeenagerType);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item.setBookId(_tmpBookId);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _item.setTotalChapterNum(_tmpTotalChapterNum);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _item.setIsFinished(_tmpIsFinished);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<AudioBook> queryBookOnLiveData(final String albumId) {
    final String _sql = "SELECT * FROM AudioBook WHERE album_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (albumId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, albumId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"AudioBook"}, false, new Callable<AudioBook>() {
      @Override
      public AudioBook call() throws Exception {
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
          final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
          final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
          final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
          final AudioBook _result;
          // As in queryAudioBook, only the first matching row is mapped.
          if (_cursor.moveToFirst()) {
            _result = new AudioBook();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.id = _tmpId;
            final String _tmpAlbum_id;
            if (_cursor.isNull(_cursorIndexOfAlbumId)) {
              _tmpAlbum_id = null;
            } else {
              _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
            }
            _result.setAlbumId(_tmpAlbum_id);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
            }
            _result.setAlbumTitle(_tmpTitle);
            final String _tmpChapter_id;
            if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
              _tmpChapter_id = null;
            } else {
              _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
            }
            _result.setAlbumChapterId(_tmpChapter_id);
            final String _tmpChapter_name;
            if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
              _tmpChapter_name = null;
            } else {
              _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
            }
            _result.setAlbumChapterName(_tmpChapter_name);
            final String _tmpProgress;
            if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
              _tmpProgress = null;
            } else {
              _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
            }
            _result.setAlbumProgress(_tmpProgress);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfAlbumGroupId);
            _result.setAlbumGroupId(_tmpGroupId);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
            }
            _result.setAlbumImageUrl(_tmpImageUrl);
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
            }
            _result.setAlbumCompany(_tmpCompany);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
            _result.setAlbumUpdateTime(_tmpUpdateTime);
            final String _tmpLatestChapterId;
            if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
              _tmpLatestChapterId = null;
            } else {
              _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
            }
            _result.setLatestChapterId(_tmpLatestChapterId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
            _result.setAlbumVersion(_tmpVersion);
            final int _tmpOverType;
            _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
            _result.setAlbumOverType(_tmpOverType);
            final int _tmpCornerType;
            _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
            _result.setAlbumCornerType(_tmpCornerType);
            final int _tmpTeenagerType;
            _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
            _result.setTeenager(_tmpTeenagerType);
            final String _tmpBookId;
            if (_cursor.isNull(_cursorIndexOfBookId)) {
              _tmpBookId = null;
            } else {
              _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            }
            _result.setBookId(_tmpBookId);
            final int _tmpTotalChapterNum;
            _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
            _result.setTotalChapterNum(_tmpTotalChapterNum);
            final int _tmpIsFinished;
            _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
            _result.setIsFinished(_tmpIsFinished);
          } else {
            // A refresh with no match delivers null, for example after the book is deleted.
            _result = null;
          }
          return _result;
        } finally {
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
  public List<AudioBook> queryGroupAudioBooks(final long groupId) {
    final String _sql = "SELECT * FROM AudioBook where group_id = ? ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // groupId is bound as a long. A value of 0 also matches rows whose group_id was stored as 0.
    _statement.bindLong(_argIndex, groupId);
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
      final int _cursorIndexOfTeenager = CursorUtil.getColumnIndexOrThrow(_cursor, "teenager_type");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final List<AudioBook> _result = new ArrayList<AudioBook>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AudioBook _item;
        _item = new AudioBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpAlbum_id;
        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
          _tmpAlbum_id = null;
        } else {
          _tmpAlbum_id = _cursor.getString(_cursorIndexOfAlbumId);
        }
        _item.setAlbumId(_tmpAlbum_id);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfAlbumTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
        }
        _item.setAlbumTitle(_tmpTitle);
        final String _tmpChapter_id;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterId)) {
          _tmpChapter_id = null;
        } else {
          _tmpChapter_id = _cursor.getString(_cursorIndexOfAlbumChapterId);
        }
        _item.setAlbumChapterId(_tmpChapter_id);
        final String _tmpChapter_name;
        if (_cursor.isNull(_cursorIndexOfAlbumChapterName)) {
          _tmpChapter_name = null;
        } else {
          _tmpChapter_name = _cursor.getString(_cursorIndexOfAlbumChapterName);
        }
        _item.setAlbumChapterName(_tmpChapter_name);
        final String _tmpProgress;
        if (_cursor.isNull(_cursorIndexOfAlbumProgress)) {
          _tmpProgress = null;
        } else {
          _tmpProgress = _cursor.getString(_cursorIndexOfAlbumProgress);
        }
        _item.setAlbumProgress(_tmpProgress);
        final long _tmpGroupId_1;
        _tmpGroupId_1 = _cursor.getLong(_cursorIndexOfAlbumGroupId);
        _item.setAlbumGroupId(_tmpGroupId_1);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfAlbumImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfAlbumImageUrl);
        }
        _item.setAlbumImageUrl(_tmpImageUrl);
        final String _tmpCompany;
        if (_cursor.isNull(_cursorIndexOfAlbumCompany)) {
          _tmpCompany = null;
        } else {
          _tmpCompany = _cursor.getString(_cursorIndexOfAlbumCompany);
        }
        _item.setAlbumCompany(_tmpCompany);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfAlbumUpdateTime);
        _item.setAlbumUpdateTime(_tmpUpdateTime);
        final String _tmpLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfLatestChapterId)) {
          _tmpLatestChapterId = null;
        } else {
          _tmpLatestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        }
        _item.setLatestChapterId(_tmpLatestChapterId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfAlbumVersion);
        _item.setAlbumVersion(_tmpVersion);
        final int _tmpOverType;
        _tmpOverType = _cursor.getInt(_cursorIndexOfAlbumOverType);
        _item.setAlbumOverType(_tmpOverType);
        final int _tmpCornerType;
        _tmpCornerType = _cursor.getInt(_cursorIndexOfAlbumCornerType);
        _item.setAlbumCornerType(_tmpCornerType);
        final int _tmpTeenagerType;
        _tmpTeenagerType = _cursor.getInt(_cursorIndexOfTeenager);
        _item.setTeenager(_tmpTeenagerType);
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item.setBookId(_tmpBookId);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _item.setTotalChapterNum(_tmpTotalChapterNum);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _item.setIsFinished(_tmpIsFinished);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> queryPreTenAudioBookIds(final int teenager) {
    // LIMIT 10 is fixed in the SQL. Fewer matching rows give a shorter list, and no match gives an
    // empty one.
    final String _sql = "SELECT album_id FROM AudioBook WHERE teenager_type = ? ORDER BY update_time DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The type is bound as an integer here, unlike the text binding in the two-argument
    // queryAudioBook.
    _statement.bindLong(_argIndex, teenager);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Room asks for the type converter classes this DAO depends on. The empty list means every
   * column maps directly to a primitive or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
