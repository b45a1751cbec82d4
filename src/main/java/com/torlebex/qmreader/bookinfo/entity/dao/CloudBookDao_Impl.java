/*
 * Implements the CloudBookDao contract over a Room database, storing each CloudBook as one row of
 * the CloudBook table and mapping its 18 columns to and from the entity's fields. The constructor
 * prepares three entity adapters (insert-or-replace, delete by id, update by id) and four reusable
 * SQL statements, all bound to the same database handle. Every write method wraps its statement in
 * a begin, setTransactionSuccessful and endTransaction bracket, so an exception rolls the change
 * back. Reads open a pooled query, resolve column positions by name, and copy each cursor row into
 * a new CloudBook. Most filters match rows on the pair book_id and is_voice, while the entity
 * adapters key only on id.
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

import com.torlebex.qmreader.bookinfo.entity.CloudBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 云书架书籍
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudBookDao_Impl implements CloudBookDao {
    // Shared database handle. All adapters and statements below are created against it, and every
    // method opens its transactions and cursors through it.
    private final RoomDatabase __db;

    // Writes a whole CloudBook with INSERT OR REPLACE. A row that collides on a uniqueness
    // constraint is removed and the new values take its place, instead of the insert failing.
    private final EntityInsertionAdapter<com.torlebex.qmreader.bookinfo.entity.CloudBook> __insertionAdapterOfCloudBook;

    // Deletes one row per entity, matched only on its id. The other fields of the passed object
    // are ignored.
    private final EntityDeletionOrUpdateAdapter<com.torlebex.qmreader.bookinfo.entity.CloudBook> __deletionAdapterOfCloudBook;

    // Rewrites every column of the row whose id equals the entity's id. OR ABORT makes a
    // constraint violation fail the statement and, through the caller's finally block, the
    // surrounding transaction.
    private final EntityDeletionOrUpdateAdapter<com.torlebex.qmreader.bookinfo.entity.CloudBook> __updateAdapterOfCloudBook;

    // Built once and reused across calls to set group_name and updated_at for one book_id/is_voice
    // pair. Each use must acquire it and then release it.
    private final SharedSQLiteStatement __preparedStmtOfUpdateBookshelfGroupName;

    // Reusable statement that only touches updated_at for one book_id/is_voice pair.
    private final SharedSQLiteStatement __preparedStmtOfUpdateBookshelfOperateTime;

    // Reusable statement that removes the rows for one book_id/is_voice pair.
    private final SharedSQLiteStatement __preparedStmtOfDeleteBookshelfChanges;

    // Reusable statement with no parameters that empties the whole table.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllBookshelfChanges;

    // Only builds the adapters and statements. None of their SQL is executed here, so the
    // constructor does no database work.
    public CloudBookDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCloudBook = new EntityInsertionAdapter<com.torlebex.qmreader.bookinfo.entity.CloudBook>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the parameter order that bind() must follow, from 1 for id
                // through 18 for push_type. nullif(?, 0) sends NULL instead of 0 for the id, so an
                // entity whose id is still 0 is not stored under key 0.
                return "INSERT OR REPLACE INTO `CloudBook` (`id`,`paragraph_index`,`alias_title`,`book_type`,`author`,`book_title`,`add_type`,`is_voice`,`image_link`,`book_id`,`group_name`,`chapter_ver`,`latest_read_chapter_name`,`latest_chapter_id`,`latest_read_chapter_id`,`latest_read_at`,`updated_at`,`push_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.torlebex.qmreader.bookinfo.entity.CloudBook value) {
                // id is bound as a number with no null check. A value of 0 reaches the nullif
                // above and becomes NULL.
                stmt.bindLong(1, value.id);
                // Android statements reject a null string in bindString, so each nullable text
                // field is checked and sent through bindNull instead. The same pattern repeats for
                // every string column below.
                if (value.getParagraph_index() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParagraph_index());
                }
                if (value.getAlias_title() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAlias_title());
                }
                if (value.getBook_type() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBook_type());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAuthor());
                }
                if (value.getBook_title() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBook_title());
                }
                // add_type, chapter_ver, latest_read_at and updated_at are bound directly as
                // numbers without a null check.
                stmt.bindLong(7, value.getAdd_type());
                if (value.getIs_voice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getIs_voice());
                }
                if (value.getImage_link() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImage_link());
                }
                if (value.getBook_id() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBook_id());
                }
                if (value.getGroup_name() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getGroup_name());
                }
                stmt.bindLong(12, value.getChapter_ver());
                if (value.getLatest_read_chapter_name() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getLatest_read_chapter_name());
                }
                if (value.getLatest_chapter_id() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLatest_chapter_id());
                }
                if (value.getLatest_read_chapter_id() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getLatest_read_chapter_id());
                }
                // Parameters 16 and 17 carry the two timestamps as longs. The query methods
                // restore them with getLong.
                stmt.bindLong(16, value.getLatest_read_at());
                stmt.bindLong(17, value.getUpdated_at());
                if (value.getPush_type() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getPush_type());
                }
            }
        };
        this.__deletionAdapterOfCloudBook = new EntityDeletionOrUpdateAdapter<com.torlebex.qmreader.bookinfo.entity.CloudBook>(__db) {
            @Override
            public String createQuery() {
                // Only the key is needed, so the delete binds a single parameter regardless of the
                // other fields.
                return "DELETE FROM `CloudBook` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.torlebex.qmreader.bookinfo.entity.CloudBook value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfCloudBook = new EntityDeletionOrUpdateAdapter<com.torlebex.qmreader.bookinfo.entity.CloudBook>(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 18 follow the same order as the insert, and parameter 19 in the
                // WHERE clause selects the row. Unlike the insert, id is written raw, without
                // nullif.
                return "UPDATE OR ABORT `CloudBook` SET `id` = ?,`paragraph_index` = ?,`alias_title` = ?,`book_type` = ?,`author` = ?,`book_title` = ?,`add_type` = ?,`is_voice` = ?,`image_link` = ?,`book_id` = ?,`group_name` = ?,`chapter_ver` = ?,`latest_read_chapter_name` = ?,`latest_chapter_id` = ?,`latest_read_chapter_id` = ?,`latest_read_at` = ?,`updated_at` = ?,`push_type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.torlebex.qmreader.bookinfo.entity.CloudBook value) {
                // The same id is bound as the SET value and as the WHERE key, so this adapter can
                // never move a row to a different id. An entity whose id matches no row updates
                // nothing and counts 0.
                stmt.bindLong(1, value.id);
                if (value.getParagraph_index() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParagraph_index());
                }
                if (value.getAlias_title() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAlias_title());
                }
                if (value.getBook_type() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBook_type());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAuthor());
                }
                if (value.getBook_title() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBook_title());
                }
                stmt.bindLong(7, value.getAdd_type());
                if (value.getIs_voice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getIs_voice());
                }
                if (value.getImage_link() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImage_link());
                }
                if (value.getBook_id() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBook_id());
                }
                if (value.getGroup_name() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getGroup_name());
                }
                stmt.bindLong(12, value.getChapter_ver());
                if (value.getLatest_read_chapter_name() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getLatest_read_chapter_name());
                }
                if (value.getLatest_chapter_id() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLatest_chapter_id());
                }
                if (value.getLatest_read_chapter_id() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getLatest_read_chapter_id());
                }
                stmt.bindLong(16, value.getLatest_read_at());
                stmt.bindLong(17, value.getUpdated_at());
                if (value.getPush_type() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getPush_type());
                }
                // The WHERE key, taken from the same field as parameter 1.
                stmt.bindLong(19, value.id);
            }
        };
        this.__preparedStmtOfUpdateBookshelfGroupName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder order is group_name, updated_at, book_id, is_voice. This is why
                // updateBookshelfGroupName binds its arguments in a different order from its
                // parameter list.
                final String _query = "UPDATE CloudBook SET group_name = ? ,updated_at = ? WHERE book_id = ? AND is_voice = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateBookshelfOperateTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Three placeholders: the new timestamp first, then the book_id and is_voice
                // filter.
                final String _query = "UPDATE CloudBook SET updated_at = ? WHERE book_id = ? AND is_voice = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBookshelfChanges = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A NULL bound to either placeholder makes the comparison unknown in SQL, so such
                // a call deletes nothing.
                final String _query = "DELETE FROM CloudBook WHERE book_id = ? AND is_voice= ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllBookshelfChanges = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row in CloudBook is removed.
                final String _query = "DELETE FROM CloudBook";
                return _query;
            }
        };
    }

    // Inserts or replaces one entity in its own transaction and returns the row id of the written
    // row. If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    @Override
    public long insertBookshelfChange(final com.torlebex.qmreader.bookinfo.entity.CloudBook cloudBook) {
        // Blocking DAO calls are not allowed while a suspending transaction is active on this
        // database, so the call fails fast here before touching it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId runs the INSERT OR REPLACE through the adapter's statement and
            // returns the id of the row it wrote.
            long _result = __insertionAdapterOfCloudBook.insertAndReturnId(cloudBook);
            // Must come after the write and before endTransaction. Without it, endTransaction
            // would discard the change.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Writes the whole list inside one transaction, so either every entity is stored or, on an
    // exception, none is. The returned array holds one row id per list element in the same order;
    // three books give an array of length 3.
    @Override
    public long[] insertBookshelfChanges(final List<com.torlebex.qmreader.bookinfo.entity.CloudBook> cloudBookList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfCloudBook.insertAndReturnIdsArray(cloudBookList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Removes every row whose book_id and is_voice both equal the arguments. It returns how many
    // rows matched, which is 0 when none did.
    @Override
    public int deleteBookshelfChanges(final String bookId, final String isVoice) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared statement. The finally block below must release it so later
        // calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookshelfChanges.acquire();
        // Arguments are bound by position in the order of the DELETE's placeholders: book_id is 1
        // and is_voice is 2.
        int _argIndex = 1;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (isVoice == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, isVoice);
        }
        // Binding happens before the transaction starts, so only the execution itself falls under
        // rollback.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows the DELETE removed.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the statement goes back for reuse whether the
            // delete succeeded or threw.
            __preparedStmtOfDeleteBookshelfChanges.release(_stmt);
        }
    }

    // Deletes each listed entity by its id in one transaction and returns the total number of rows
    // removed. Entities whose id is absent add 0, and an empty list returns 0.
    @Override
    public int deleteBookshelfChangeList(final List<com.torlebex.qmreader.bookinfo.entity.CloudBook> cloudBooks) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per element and adds up the affected-row counts
            // into _total.
            _total +=__deletionAdapterOfCloudBook.handleMultiple(cloudBooks);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Rewrites the row carrying the entity's id and returns the number of rows changed, which is 0
    // when no row has that id.
    @Override
    public int updateBookshelfChanges(final com.torlebex.qmreader.bookinfo.entity.CloudBook cloudBook) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfCloudBook.handle(cloudBook);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Applies the full-row update to each entity in one transaction and sums the per-entity
    // counts. If each id matches one row, three entities of which one is absent give 2.
    @Override
    public int updateCloudBookList(final List<com.torlebex.qmreader.bookinfo.entity.CloudBook> cloudBooks) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _total +=__updateAdapterOfCloudBook.handleMultiple(cloudBooks);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Sets group_name and updated_at on the rows matching one book_id/is_voice pair and returns
    // how many rows changed.
    @Override
    public int updateBookshelfGroupName(final String bookId, final String isVoice,
                                        final String groupName, final long operateTime) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookshelfGroupName.acquire();
        // The binding order differs from the parameter list: groupName goes to 1, operateTime to
        // 2, bookId to 3 and isVoice to 4.
        int _argIndex = 1;
        if (groupName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, operateTime);
        _argIndex = 3;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 4;
        if (isVoice == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, isVoice);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateBookshelfGroupName.release(_stmt);
        }
    }

    // Stamps updateTime into updated_at for the matching pair without touching the group. This
    // also moves those rows within the updated_at DESC order used by the list queries.
    @Override
    public int updateBookshelfOperateTime(final String bookId, final String voiceType,
                                          final long updateTime) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookshelfOperateTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, updateTime);
        _argIndex = 2;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 3;
        // voiceType fills the is_voice placeholder, the same column the other methods receive as
        // isVoice.
        if (voiceType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, voiceType);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateBookshelfOperateTime.release(_stmt);
        }
    }

    // Regroups many books in one statement. Each key must have the form is_voice + "-" + book_id,
    // because the WHERE clause compares against that concatenation; for is_voice "1" and book_id
    // "42" the key is "1-42".
    @Override
    public int updateBookshelfGroupName(final List<String> bookIdKeys, final String groupName,
                                        final long operateTime) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE CloudBook SET group_name = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ,updated_at = ");
        _stringBuilder.append("?");
        // Rows where is_voice or book_id is NULL concatenate to NULL and can never match any key.
        _stringBuilder.append("  WHERE (is_voice || '-' || book_id) in (");
        // The SQL text depends on the list size, so it is built and compiled on every call instead
        // of using a shared statement.
        final int _inputSize = bookIdKeys.size();
        // Appends one comma-separated "?" per key. Three keys give "?,?,?", which fill parameters
        // 3 to 5 after the two fixed ones.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (groupName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, operateTime);
        // Keys start at position 3 because positions 1 and 2 hold groupName and operateTime.
        // _argIndex advances once per key, so it ends at the list size plus 3.
        _argIndex = 3;
        for (String _item : bookIdKeys) {
            // A null key is bound as NULL, which matches no row inside an IN list.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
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

    // Empties the table in one transaction and returns the number of rows deleted.
    @Override
    public int deleteAllBookshelfChanges() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBookshelfChanges.acquire();
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllBookshelfChanges.release(_stmt);
        }
    }

    // Returns the first row whose book_id and is_voice equal the arguments, or null when none
    // does. Any further matching rows are ignored.
    @Override
    public CloudBook queryBookShelfChange(final String bookId, final String isVoice) {
        final String _sql = "SELECT * FROM CloudBook WHERE book_id=? AND is_voice=?";
        // The 2 is the number of bind arguments the pooled query reserves, and it must match the
        // placeholders in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (isVoice == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, isVoice);
        }
        // Here the check comes after binding but still before the cursor is opened, so it precedes
        // any database access.
        __db.assertNotSuspendingTransaction();
        // The false means the cursor is not copied into memory first, and the null means no
        // cancellation signal is attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query. getColumnIndexOrThrow throws
            // if the result lacks a column, so a schema mismatch surfaces here rather than as a
            // wrongly filled field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParagraphIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paragraph_index");
            final int _cursorIndexOfAliasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_title");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfBookTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "book_title");
            final int _cursorIndexOfAddType = CursorUtil.getColumnIndexOrThrow(_cursor, "add_type");
            final int _cursorIndexOfIsVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "is_voice");
            final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "image_link");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfChapterVer = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_ver");
            final int _cursorIndexOfLatestReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_chapter_name");
            final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_chapter_id");
            final int _cursorIndexOfLatestReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_chapter_id");
            final int _cursorIndexOfLatestReadAt = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(_cursor, "push_type");
            final CloudBook _result;
            // moveToFirst is false on an empty result, which is how the null return arises.
            if(_cursor.moveToFirst()) {
                _result = new CloudBook();
                // Nullable text columns are tested with isNull before getString, so a NULL cell
                // stays null in the entity. Numeric columns are read directly.
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.setParagraph_index(_cursor.isNull(_cursorIndexOfParagraphIndex) ? null : _cursor.getString(_cursorIndexOfParagraphIndex));
                _result.setAlias_title(_cursor.isNull(_cursorIndexOfAliasTitle) ? null : _cursor.getString(_cursorIndexOfAliasTitle));
                _result.setBook_type(_cursor.isNull(_cursorIndexOfBookType) ? null : _cursor.getString(_cursorIndexOfBookType));
                _result.setAuthor(_cursor.isNull(_cursorIndexOfAuthor) ? null : _cursor.getString(_cursorIndexOfAuthor));
                _result.setBook_title(_cursor.isNull(_cursorIndexOfBookTitle) ? null : _cursor.getString(_cursorIndexOfBookTitle));
                _result.setAdd_type(_cursor.getInt(_cursorIndexOfAddType));
                _result.setIs_voice(_cursor.isNull(_cursorIndexOfIsVoice) ? null : _cursor.getString(_cursorIndexOfIsVoice));
                _result.setImage_link(_cursor.isNull(_cursorIndexOfImageLink) ? null : _cursor.getString(_cursorIndexOfImageLink));
                _result.setBook_id(_cursor.isNull(_cursorIndexOfBookId) ? null : _cursor.getString(_cursorIndexOfBookId));
                _result.setGroup_name(_cursor.isNull(_cursorIndexOfGroupName) ? null : _cursor.getString(_cursorIndexOfGroupName));
                _result.setChapter_ver(_cursor.getInt(_cursorIndexOfChapterVer));
                _result.setLatest_read_chapter_name(_cursor.isNull(_cursorIndexOfLatestReadChapterName) ? null : _cursor.getString(_cursorIndexOfLatestReadChapterName));
                _result.setLatest_chapter_id(_cursor.isNull(_cursorIndexOfLatestChapterId) ? null : _cursor.getString(_cursorIndexOfLatestChapterId));
                _result.setLatest_read_chapter_id(_cursor.isNull(_cursorIndexOfLatestReadChapterId) ? null : _cursor.getString(_cursorIndexOfLatestReadChapterId));
                _result.setLatest_read_at(_cursor.getLong(_cursorIndexOfLatestReadAt));
                _result.setUpdated_at(_cursor.getLong(_cursorIndexOfUpdatedAt));
                _result.setPush_type(_cursor.isNull(_cursorIndexOfPushType) ? null : _cursor.getString(_cursorIndexOfPushType));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping throws, which
            // returns the query object for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    // Loads every row, newest updated_at first, into a fresh list on each call. An empty table
    // gives an empty list, not null.
    @Override
    public List<CloudBook> queryAllBookShelfChanges() {
        final String _sql = "SELECT * FROM CloudBook order by updated_at DESC";
        // Zero bind arguments, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfParagraphIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paragraph_index");
            final int _cursorIndexOfAliasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_title");
            final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfBookTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "book_title");
            final int _cursorIndexOfAddType = CursorUtil.getColumnIndexOrThrow(_cursor, "add_type");
            final int _cursorIndexOfIsVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "is_voice");
            final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "image_link");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfChapterVer = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_ver");
            final int _cursorIndexOfLatestReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_chapter_name");
            final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_chapter_id");
            final int _cursorIndexOfLatestReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_chapter_id");
            final int _cursorIndexOfLatestReadAt = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(_cursor, "push_type");
            // Sized from getCount, so the list does not grow while rows are added.
            final List<CloudBook> _result = new ArrayList<CloudBook>(_cursor.getCount());
            // moveToNext starts before the first row, so the loop visits each row once and is
            // skipped entirely on an empty cursor.
            while(_cursor.moveToNext()) {
                final com.torlebex.qmreader.bookinfo.entity.CloudBook _item;
                _item = new com.torlebex.qmreader.bookinfo.entity.CloudBook();
                // Each row is mapped exactly as in the single-row query, with the same isNull
                // guard on every text column.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.setParagraph_index(_cursor.isNull(_cursorIndexOfParagraphIndex) ? null : _cursor.getString(_cursorIndexOfParagraphIndex));
                _item.setAlias_title(_cursor.isNull(_cursorIndexOfAliasTitle) ? null : _cursor.getString(_cursorIndexOfAliasTitle));
                _item.setBook_type(_cursor.isNull(_cursorIndexOfBookType) ? null : _cursor.getString(_cursorIndexOfBookType));
                _item.setAuthor(_cursor.isNull(_cursorIndexOfAuthor) ? null : _cursor.getString(_cursorIndexOfAuthor));
                _item.setBook_title(_cursor.isNull(_cursorIndexOfBookTitle) ? null : _cursor.getString(_cursorIndexOfBookTitle));
                _item.setAdd_type(_cursor.getInt(_cursorIndexOfAddType));
                _item.setIs_voice(_cursor.isNull(_cursorIndexOfIsVoice) ? null : _cursor.getString(_cursorIndexOfIsVoice));
                _item.setImage_link(_cursor.isNull(_cursorIndexOfImageLink) ? null : _cursor.getString(_cursorIndexOfImageLink));
                _item.setBook_id(_cursor.isNull(_cursorIndexOfBookId) ? null : _cursor.getString(_cursorIndexOfBookId));
                _item.setGroup_name(_cursor.isNull(_cursorIndexOfGroupName) ? null : _cursor.getString(_cursorIndexOfGroupName));
                _item.setChapter_ver(_cursor.getInt(_cursorIndexOfChapterVer));
                _item.setLatest_read_chapter_name(_cursor.isNull(_cursorIndexOfLatestReadChapterName) ? null : _cursor.getString(_cursorIndexOfLatestReadChapterName));
                _item.setLatest_chapter_id(_cursor.isNull(_cursorIndexOfLatestChapterId) ? null : _cursor.getString(_cursorIndexOfLatestChapterId));
                _item.setLatest_read_chapter_id(_cursor.isNull(_cursorIndexOfLatestReadChapterId) ? null : _cursor.getString(_cursorIndexOfLatestReadChapterId));
                _item.setLatest_read_at(_cursor.getLong(_cursorIndexOfLatestReadAt));
                _item.setUpdated_at(_cursor.getLong(_cursorIndexOfUpdatedAt));
                _item.setPush_type(_cursor.isNull(_cursorIndexOfPushType) ? null : _cursor.getString(_cursorIndexOfPushType));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns a LiveData that reruns the same newest-first query whenever the CloudBook table is
    // reported changed. It delivers a new list each time while it has active observers.
    @Override
    public LiveData<List<CloudBook>> queryAllBookShelfChangesOnLiveData() {
        final String _sql = "SELECT * FROM CloudBook order by updated_at DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array tells the invalidation tracker which table's writes trigger a
        // re-query. false means each run is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"CloudBook"}, false, new Callable<List<CloudBook>>() {
            @Override
            public List<CloudBook> call() throws Exception {
                // The same pooled _statement is executed on every refresh, which is why it is not
                // released after each run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Positions are resolved again on each refresh because every run opens a new
                    // cursor.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfParagraphIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "paragraph_index");
                    final int _cursorIndexOfAliasTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alias_title");
                    final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "book_type");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfBookTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "book_title");
                    final int _cursorIndexOfAddType = CursorUtil.getColumnIndexOrThrow(_cursor, "add_type");
                    final int _cursorIndexOfIsVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "is_voice");
                    final int _cursorIndexOfImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "image_link");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfChapterVer = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_ver");
                    final int _cursorIndexOfLatestReadChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_chapter_name");
                    final int _cursorIndexOfLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_chapter_id");
                    final int _cursorIndexOfLatestReadChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_chapter_id");
                    final int _cursorIndexOfLatestReadAt = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_at");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(_cursor, "push_type");
                    final List<CloudBook> _result = new ArrayList<CloudBook>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final com.torlebex.qmreader.bookinfo.entity.CloudBook _item;
                        _item = new com.torlebex.qmreader.bookinfo.entity.CloudBook();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.setParagraph_index(_cursor.isNull(_cursorIndexOfParagraphIndex) ? null : _cursor.getString(_cursorIndexOfParagraphIndex));
                        _item.setAlias_title(_cursor.isNull(_cursorIndexOfAliasTitle) ? null : _cursor.getString(_cursorIndexOfAliasTitle));
                        _item.setBook_type(_cursor.isNull(_cursorIndexOfBookType) ? null : _cursor.getString(_cursorIndexOfBookType));
                        _item.setAuthor(_cursor.isNull(_cursorIndexOfAuthor) ? null : _cursor.getString(_cursorIndexOfAuthor));
                        _item.setBook_title(_cursor.isNull(_cursorIndexOfBookTitle) ? null : _cursor.getString(_cursorIndexOfBookTitle));
                        _item.setAdd_type(_cursor.getInt(_cursorIndexOfAddType));
                        _item.setIs_voice(_cursor.isNull(_cursorIndexOfIsVoice) ? null : _cursor.getString(_cursorIndexOfIsVoice));
                        _item.setImage_link(_cursor.isNull(_cursorIndexOfImageLink) ? null : _cursor.getString(_cursorIndexOfImageLink));
                        _item.setBook_id(_cursor.isNull(_cursorIndexOfBookId) ? null : _cursor.getString(_cursorIndexOfBookId));
                        _item.setGroup_name(_cursor.isNull(_cursorIndexOfGroupName) ? null : _cursor.getString(_cursorIndexOfGroupName));
                        _item.setChapter_ver(_cursor.getInt(_cursorIndexOfChapterVer));
                        _item.setLatest_read_chapter_name(_cursor.isNull(_cursorIndexOfLatestReadChapterName) ? null : _cursor.getString(_cursorIndexOfLatestReadChapterName));
                        _item.setLatest_chapter_id(_cursor.isNull(_cursorIndexOfLatestChapterId) ? null : _cursor.getString(_cursorIndexOfLatestChapterId));
                        _item.setLatest_read_chapter_id(_cursor.isNull(_cursorIndexOfLatestReadChapterId) ? null : _cursor.getString(_cursorIndexOfLatestReadChapterId));
                        _item.setLatest_read_at(_cursor.getLong(_cursorIndexOfLatestReadAt));
                        _item.setUpdated_at(_cursor.getLong(_cursorIndexOfUpdatedAt));
                        _item.setPush_type(_cursor.isNull(_cursorIndexOfPushType) ? null : _cursor.getString(_cursorIndexOfPushType));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run. The statement stays alive for later
                    // refreshes.
                    _cursor.close();
                }
            }

            // Releases the pooled statement once the callable is finalized, that is, after the
            // LiveData holding it has become unreachable and been collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Reports that this DAO relies on no type converters, because every column is read and written
    // directly as a string or a number.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
