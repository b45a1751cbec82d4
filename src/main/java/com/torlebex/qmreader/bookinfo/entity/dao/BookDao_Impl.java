/*
 * Stores and reads book records in the SQLite table books for the BookDao interface, mapping each
 * row to and from a KMBook by column name. The constructor prepares every fixed write: two insert
 * adapters that differ only in how they treat a conflict, a delete adapter and a full-row update
 * adapter keyed on id, a partial update adapter fed by CloudKMBookInfo, and eight shared UPDATE or
 * DELETE statements. Each write method runs its statement inside a transaction on __db and returns
 * a row count or inserted ids. Reads borrow a pooled query, bind arguments, map the cursor and
 * then close and release both, while observable reads rerun their query whenever books changes.
 */
package com.torlebex.qmreader.bookinfo.entity.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmservice.reader.entity.KMBook;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the `books` table. Every adapter and statement below is bound to __db and
 * compiled once, then reused for each call. The `?` positions in each query must line up exactly
 * with the bind indexes used for it.
 *
 * Room-backed implementation of BookDao over the books table. Every write runs in its own
 * transaction, so a failure partway through a batch rolls the whole batch back. Every read returns
 * a new list and never null; an empty table gives an empty list.
 *
 * Room DAO for KMBook rows held in the books table. Every query goes through __db, so that
 * database has to hold this table with all the columns read below.
 *
 * Room-backed implementation of {@link BookDao}.
 *
 * Room-backed implementation of BookDao that maps rows of the books table onto KMBook entities by
 * column name.
 *
 * Generated Room DAO implementation for books. Runs the young-book query and
 * maps each cursor row onto a KMBook.
 *
 * Builds a live query that reads the books of a given classification, ordered by timestamp,
 * into KMBook objects.
 *
 * Reads rows of the books table into KMBook objects through the RoomDatabase held in __db. Every
 * query selects all columns with SELECT *, so each column named in the lookups below must exist in
 * the table.
 *
 * Room queries that read books: one lookup by book id and one by a name pattern.
 * Both map cursor columns onto KMBook.
 *
 * Room DAO for the books table. Each query takes a pooled RoomSQLiteQuery that must be released
 * exactly once after its last use.
 *
 * Data access for the books table. Every write runs in its own transaction and returns the number
 * of rows affected. Reads close their cursor before returning.
 *
 * Room implementation of BookDao. Each query runs synchronously on the caller's thread against
 * __db.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookDao_Impl implements BookDao {
  /**
   * Supplies both the query execution and the invalidation tracker that makes the LiveData
   * result refresh.
   *
   * This database is used both to run the query and to watch the "books" table for invalidation.
   * Both must be the same instance, or changes would not trigger new emissions.
   *
   * Every query in this DAO runs against this database.
   *
   * The database that every query in this class runs against.
   */
  // Every query in this class runs against this database. The LiveData query also registers with
  // its invalidation tracker.
  private final RoomDatabase __db;

  // Insert adapter whose statement is INSERT OR REPLACE; insertBook and insertBooks use it. When a
  // new row clashes with a uniqueness constraint of books, SQLite removes the clashing row and
  // writes the new one, so these inserts succeed instead of throwing. The row id of the written
  // row is what those insert methods return, one id per object.
  private final EntityInsertionAdapter<KMBook> __insertionAdapterOfKMBook;

  // Twin of the adapter above with the same 43 columns and the same bind order, but its statement
  // is INSERT OR IGNORE, and only insertBooksIgnore uses it. A row that would break a uniqueness
  // constraint is skipped without an error and the stored row keeps every value it had. The insert
  // then reports -1 for that element, so the returned array can mix real row ids and -1 entries.
  private final EntityInsertionAdapter<KMBook> __insertionAdapterOfKMBook_1;

  // Deletes by the id column alone, since its bind step reads nothing else from the KMBook. An
  // object whose id equals no stored row deletes nothing, and the counts returned by
  // delete(KMBook) and deleteBooks include only the ids that matched. Stale or empty fields
  // elsewhere in the object therefore do not affect which row is removed.
  private final EntityDeletionOrUpdateAdapter<KMBook> __deletionAdapterOfKMBook;

  // Whole-row update keyed on id, used by updateBook(KMBook) and updateBooks. It writes all 43
  // columns from the object, so every field the object holds, null strings included, replaces the
  // stored value. A caller that wants to change only a few columns has to load the row first, or
  // use one of the narrower shared statements below, or the untouched columns get overwritten too.
  private final EntityDeletionOrUpdateAdapter<KMBook> __updateAdapterOfKMBook;

  // Narrower update keyed on the id of a CloudKMBookInfo, used only by updateCloudInfos. It writes
  // 14 columns: id, book id, author, name, alias title, type, version, image link, last chapter
  // id, chapter id, chapter name, over type, timestamp and group id. Columns such as book_path,
  // original_path, the voice fields, the download state and the reading indexes keep whatever is
  // stored.
  private final EntityDeletionOrUpdateAdapter<CloudKMBookInfo> __updateAdapterOfCloudKMBookInfoAsKMBook;

  // Shared statement behind updateBook(String, String, long). It changes book_timestamp only, and
  // only on rows whose book_id and book_type both equal the bound values. Its bind order is
  // timestamp first, then id, then type, which is not the order of that method's parameters.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBook;

  // Shared statement behind the 14-argument updateBook. It sets twelve columns of reading state
  // and chapter data and matches rows on book_id and book_type, which sit at bind indexes 13 and
  // 14 after all the SET values. The method's parameters list id and type first, so its bind code
  // reorders them.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBook_1;

  // Shared statement behind updateBookOverType: one SET value for book_over_type, then book_id and
  // book_type as the match keys, bound in that order at indexes 1, 2 and 3.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookOverType;

  // Shared statement behind updateBookSyncDate. The date is stored as text, or as NULL when the
  // caller passes null, and a row is touched only when both the id and the type match.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookSyncDate;

  // Shared statement behind updateBookDownloadState. The state is an integer bound first, followed
  // by the id and type keys; a call that matches no row changes nothing and reports 0.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookDownloadState;

  // Shared statement behind updateBookLastChapterId. Its four SET values are bound in the order
  // last chapter id, version, over type, total chapter count, followed by id and type, which
  // differs from the order of the method's parameters.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookLastChapterId;

  // Shared statement behind delete(String). It filters on book_id only, so one call removes every
  // row that carries that id, whatever its book_type; a book stored under two types disappears
  // twice over and the count says 2.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Shared statement behind deleteAllBooks. It has no placeholders and no WHERE clause, so
  // executing it empties the whole books table and reports how many rows were there.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBooks;

  // Builds every adapter and shared statement against the single database passed in. A
  // SharedSQLiteStatement compiles its SQL on the first acquire and keeps that compiled form for
  // later callers, so the constructor runs no SQL itself. All adapters and statements share __db,
  // so every write from this object goes through that database's transactions and invalidation
  // tracker.
  public BookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each anonymous adapter supplies two pieces: createQuery, the SQL text compiled once, and
    // bind, which copies one object's fields into that compiled statement before every execution.
    this.__insertionAdapterOfKMBook = new EntityInsertionAdapter<KMBook>(__db) {
      @Override
      public String createQuery() {
        // The 43 column names fix the meaning of bind indexes 1 to 43 below: 1 is id, 10
        // book_timestamp, 21 book_classify_model, 28 book_group_id, 43 cloud_latest_chapter_id.
        // The first value passes through nullif(?, 0), so an id of 0 is stored as NULL. When id is
        // the table's integer primary key, SQLite then assigns a fresh key, while a nonzero id
        // such as 7 is written as given and replaces any row already holding key 7.
        return "INSERT OR REPLACE INTO `books` (`id`,`book_id`,`book_url_id`,`book_type`,`book_name`,`book_author`,`book_chapter_id`,`book_chapter_name`,`book_image_link`,`book_timestamp`,`book_path`,`is_auto_buy_next`,`book_version`,`book_corner`,`book_last_chapter_id`,`book_download_state`,`book_over_type`,`book_exit_type`,`book_add_type`,`book_sync_date`,`book_classify_model`,`first_category`,`second_category`,`content_label`,`source_id`,`source_name`,`category_channel`,`book_group_id`,`alias_title`,`voice_update_time`,`voice_progress_n`,`voice_progress`,`voice_id`,`paragraph_index`,`element_index`,`char_index`,`book_fun_type`,`is_voice`,`original_path`,`extra`,`is_finished`,`total_chapter_num`,`cloud_latest_chapter_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBook value) {
        // The public id field is bound as a long. Together with nullif in the SQL, an object whose
        // id is 0 is given a new key rather than being written with key 0, which keeps new books
        // from colliding with one another on that value.
        stmt.bindLong(1, value.id);
        // Every nullable text column follows this shape: a null getter result is bound with
        // bindNull, because Android's bindString rejects a null argument with an exception. The
        // getter is called twice, once for the check and once for the bind, so it has to return
        // the same value on both calls for the branch to be meaningful.
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getBookUrlId() == null) {
          stmt.bindNull(3);
        } else {
          // book_url_id at index 3 is stored but never used as a filter by any query here; reads
          // copy it back through setBookUrlId.
          stmt.bindString(3, value.getBookUrlId());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(4);
        } else {
          // book_type at index 4 is half of the id-and-type key used by queryBook,
          // queryBookOnLiveData and most shared UPDATE statements, so its exact text decides which
          // rows those calls touch.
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
        // The timestamp is bound with bindLong and no null check, like every numeric column in
        // this method. It is the column every ordered read sorts on, so its value decides where a
        // book appears in the newest-first lists.
        stmt.bindLong(10, value.getBookTimestamp());
        if (value.getBookPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBookPath());
        }
        // The auto-buy flag is stored as text at index 12, not as an integer, and every read
        // restores it with getString, so whatever string form the caller uses is preserved
        // exactly.
        if (value.getIsAutoBuyNext() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getIsAutoBuyNext());
        }
        // Version and corner occupy indexes 13 and 14. updateBook(List) later forces book_corner
        // to 1 for chosen ids, and updateBookLastChapterId and the 14-argument updateBook both
        // rewrite book_version without touching the rest of the row.
        stmt.bindLong(13, value.getBookVersion());
        stmt.bindLong(14, value.getBookCorner());
        if (value.getBookLastChapterId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBookLastChapterId());
        }
        // Indexes 16 to 19 hold four integer state columns: download state, over type, exit type
        // and add type. Download state and over type also have dedicated shared UPDATE statements,
        // so renaming one of these columns means editing those SQL strings as well as this list.
        stmt.bindLong(16, value.getBookDownloadState());
        stmt.bindLong(17, value.getBookOverType());
        stmt.bindLong(18, value.getBookExitType());
        stmt.bindLong(19, value.getBookAddType());
        if (value.getBookSyncDate() == null) {
          stmt.bindNull(20);
        } else {
          // book_sync_date is text at index 20; updateBookSyncDate rewrites only this column for a
          // given id and type.
          stmt.bindString(20, value.getBookSyncDate());
        }
        // book_classify_model at index 21 is the integer that queryAllYoungBooks,
        // queryAllYoungBooksOnLiveData and queryPreTenBookIds filter on, so a wrong value here
        // hides the book from those lists.
        stmt.bindLong(21, value.getBookClassifyModel());
        if (value.getFirstCategory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFirstCategory());
        }
        if (value.getSecondCategory() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSecondCategory());
        }
        if (value.getContentLabel() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentLabel());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSourceId());
        }
        if (value.getSourceName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSourceName());
        }
        if (value.getCategoryChannel() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCategoryChannel());
        }
        // book_group_id at index 28 is the value queryGroupBooks filters on and updateBookGroupId
        // rewrites in bulk; the cloud update adapter also writes it.
        stmt.bindLong(28, value.getBookGroupId());
        if (value.getAliasTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAliasTitle());
        }
        // voice_update_time is a plain long at index 30 with no dedicated update path; only the
        // full-row adapters change it.
        stmt.bindLong(30, value.getVoiceUpdateTime());
        // The names cross over here: getVoiceProgress, a string, goes to index 31, column
        // voice_progress_n, while getVoiceProgress_old, bound as a long at index 32, goes to
        // column voice_progress. Every read method undoes the same pairing, so the write side and
        // the read side must change together.
        if (value.getVoiceProgress() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVoiceProgress());
        }
        stmt.bindLong(32, value.getVoiceProgress_old());
        if (value.getVoiceId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVoiceId());
        }
        // Paragraph, element and char indexes at 34 to 36 are stored as text, not numbers; the
        // 14-argument updateBook rewrites all three together with the chapter fields.
        if (value.getParagraphIndex() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getParagraphIndex());
        }
        if (value.getElementIndex() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getElementIndex());
        }
        if (value.getCharIndex() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCharIndex());
        }
        if (value.getBookFunType() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getBookFunType());
        }
        // isVoice returns a string, not a boolean, and it is stored as text at index 38; a null
        // result is kept as NULL rather than turned into a default.
        if (value.isVoice() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.isVoice());
        }
        if (value.getOriginalPath() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getOriginalPath());
        }
        // extra at index 40 is free text that no query filters on; it travels through inserts,
        // full-row updates and reads unchanged.
        if (value.getExtra() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getExtra());
        }
        // is_finished and total_chapter_num are plain integers at 41 and 42. The 14-argument
        // updateBook rewrites the first and updateBookLastChapterId the second, each leaving the
        // other alone.
        stmt.bindLong(41, value.getIsFinished());
        stmt.bindLong(42, value.getTotalChapterNum());
        // Index 43 closes the list. The number of ? marks in the VALUES clause must stay equal to
        // the 43 column names, otherwise SQLite refuses to compile the statement on first use.
        if (value.getCloudLatestChapterId() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getCloudLatestChapterId());
        }
      }
    };
    this.__insertionAdapterOfKMBook_1 = new EntityInsertionAdapter<KMBook>(__db) {
      @Override
      public String createQuery() {
        // Identical column list to the replacing insert; only the conflict clause differs. With OR
        // IGNORE a clash leaves the stored row exactly as it was, including its reading position,
        // and the nullif rule for id 0 applies here as well.
        return "INSERT OR IGNORE INTO `books` (`id`,`book_id`,`book_url_id`,`book_type`,`book_name`,`book_author`,`book_chapter_id`,`book_chapter_name`,`book_image_link`,`book_timestamp`,`book_path`,`is_auto_buy_next`,`book_version`,`book_corner`,`book_last_chapter_id`,`book_download_state`,`book_over_type`,`book_exit_type`,`book_add_type`,`book_sync_date`,`book_classify_model`,`first_category`,`second_category`,`content_label`,`source_id`,`source_name`,`category_channel`,`book_group_id`,`alias_title`,`voice_update_time`,`voice_progress_n`,`voice_progress`,`voice_id`,`paragraph_index`,`element_index`,`char_index`,`book_fun_type`,`is_voice`,`original_path`,`extra`,`is_finished`,`total_chapter_num`,`cloud_latest_chapter_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBook value) {
        // This bind body repeats the replacing adapter index by index. Adding or reordering a
        // column means editing both insert bodies, the full-row update adapter and the column
        // lookups in every read method, or values land in the wrong columns.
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
        stmt.bindLong(16, value.getBookDownloadState());
        stmt.bindLong(17, value.getBookOverType());
        stmt.bindLong(18, value.getBookExitType());
        stmt.bindLong(19, value.getBookAddType());
        if (value.getBookSyncDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBookSyncDate());
        }
        stmt.bindLong(21, value.getBookClassifyModel());
        if (value.getFirstCategory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFirstCategory());
        }
        if (value.getSecondCategory() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSecondCategory());
        }
        if (value.getContentLabel() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentLabel());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSourceId());
        }
        if (value.getSourceName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSourceName());
        }
        if (value.getCategoryChannel() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCategoryChannel());
        }
        stmt.bindLong(28, value.getBookGroupId());
        if (value.getAliasTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAliasTitle());
        }
        stmt.bindLong(30, value.getVoiceUpdateTime());
        if (value.getVoiceProgress() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVoiceProgress());
        }
        // Same crossed pairing as in the replacing adapter: the string progress goes to
        // voice_progress_n at 31, the long one to voice_progress at 32.
        stmt.bindLong(32, value.getVoiceProgress_old());
        if (value.getVoiceId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVoiceId());
        }
        if (value.getParagraphIndex() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getParagraphIndex());
        }
        if (value.getElementIndex() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getElementIndex());
        }
        if (value.getCharIndex() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCharIndex());
        }
        if (value.getBookFunType() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getBookFunType());
        }
        if (value.isVoice() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.isVoice());
        }
        if (value.getOriginalPath() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getOriginalPath());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getExtra());
        }
        stmt.bindLong(41, value.getIsFinished());
        stmt.bindLong(42, value.getTotalChapterNum());
        if (value.getCloudLatestChapterId() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getCloudLatestChapterId());
        }
      }
    };
    // Delete adapter: the handle call on it executes this statement for one object and returns the
    // number of rows removed.
    this.__deletionAdapterOfKMBook = new EntityDeletionOrUpdateAdapter<KMBook>(__db) {
      @Override
      public String createQuery() {
        // A single placeholder for id; for an object with id 12 the statement removes the row
        // whose id is 12, and nothing else.
        return "DELETE FROM `books` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBook value) {
        // Only the id is bound, so the rest of the object may be stale or empty without affecting
        // which row is removed.
        stmt.bindLong(1, value.id);
      }
    };
    // Full-row update adapter; its handle and handleMultiple calls return the number of rows the
    // UPDATE matched.
    this.__updateAdapterOfKMBook = new EntityDeletionOrUpdateAdapter<KMBook>(__db) {
      @Override
      public String createQuery() {
        // 44 placeholders: 43 for the SET list, in the same column order as the inserts, and one
        // for the WHERE clause. OR ABORT means a constraint violation stops this statement with an
        // exception; the calling method's transaction then ends without being marked successful
        // and is rolled back.
        return "UPDATE OR ABORT `books` SET `id` = ?,`book_id` = ?,`book_url_id` = ?,`book_type` = ?,`book_name` = ?,`book_author` = ?,`book_chapter_id` = ?,`book_chapter_name` = ?,`book_image_link` = ?,`book_timestamp` = ?,`book_path` = ?,`is_auto_buy_next` = ?,`book_version` = ?,`book_corner` = ?,`book_last_chapter_id` = ?,`book_download_state` = ?,`book_over_type` = ?,`book_exit_type` = ?,`book_add_type` = ?,`book_sync_date` = ?,`book_classify_model` = ?,`first_category` = ?,`second_category` = ?,`content_label` = ?,`source_id` = ?,`source_name` = ?,`category_channel` = ?,`book_group_id` = ?,`alias_title` = ?,`voice_update_time` = ?,`voice_progress_n` = ?,`voice_progress` = ?,`voice_id` = ?,`paragraph_index` = ?,`element_index` = ?,`char_index` = ?,`book_fun_type` = ?,`is_voice` = ?,`original_path` = ?,`extra` = ?,`is_finished` = ?,`total_chapter_num` = ?,`cloud_latest_chapter_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KMBook value) {
        // id is written back into the SET list with the same value used in the WHERE clause, so
        // the key of a row never changes through this adapter.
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
          // book_last_chapter_id is overwritten from the object like every other column here; a
          // caller holding an older copy of the book would replace the chapter info that
          // updateBookLastChapterId stored in between.
          stmt.bindString(15, value.getBookLastChapterId());
        }
        stmt.bindLong(16, value.getBookDownloadState());
        stmt.bindLong(17, value.getBookOverType());
        stmt.bindLong(18, value.getBookExitType());
        stmt.bindLong(19, value.getBookAddType());
        if (value.getBookSyncDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBookSyncDate());
        }
        stmt.bindLong(21, value.getBookClassifyModel());
        if (value.getFirstCategory() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFirstCategory());
        }
        if (value.getSecondCategory() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSecondCategory());
        }
        if (value.getContentLabel() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentLabel());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSourceId());
        }
        if (value.getSourceName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSourceName());
        }
        if (value.getCategoryChannel() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getCategoryChannel());
        }
        stmt.bindLong(28, value.getBookGroupId());
        if (value.getAliasTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAliasTitle());
        }
        stmt.bindLong(30, value.getVoiceUpdateTime());
        if (value.getVoiceProgress() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getVoiceProgress());
        }
        stmt.bindLong(32, value.getVoiceProgress_old());
        if (value.getVoiceId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getVoiceId());
        }
        if (value.getParagraphIndex() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getParagraphIndex());
        }
        if (value.getElementIndex() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getElementIndex());
        }
        if (value.getCharIndex() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCharIndex());
        }
        if (value.getBookFunType() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getBookFunType());
        }
        if (value.isVoice() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.isVoice());
        }
        if (value.getOriginalPath() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getOriginalPath());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getExtra());
        }
        stmt.bindLong(41, value.getIsFinished());
        stmt.bindLong(42, value.getTotalChapterNum());
        if (value.getCloudLatestChapterId() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getCloudLatestChapterId());
        }
        // The WHERE value is the object's id again, at index 44. For a book with id 12 the
        // statement becomes SET id = 12, … WHERE id = 12; an object whose id matches no row
        // updates nothing and handle returns 0.
        stmt.bindLong(44, value.id);
      }
    };
    // Cloud update adapter: it takes CloudKMBookInfo objects, not KMBook, and writes them into the
    // books table.
    this.__updateAdapterOfCloudKMBookInfoAsKMBook = new EntityDeletionOrUpdateAdapter<CloudKMBookInfo>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders: 14 SET columns and the WHERE id. The column order differs from the
        // full-row adapter: author comes before name and type follows alias title, so the bind
        // indexes below follow this string, not the insert list.
        return "UPDATE OR ABORT `books` SET `id` = ?,`book_id` = ?,`book_author` = ?,`book_name` = ?,`alias_title` = ?,`book_type` = ?,`book_version` = ?,`book_image_link` = ?,`book_last_chapter_id` = ?,`book_chapter_id` = ?,`book_chapter_name` = ?,`book_over_type` = ?,`book_timestamp` = ?,`book_group_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CloudKMBookInfo value) {
        // getId is bound at index 1 and again at 15, keeping the key unchanged while also choosing
        // the row to update.
        stmt.bindLong(1, value.getId());
        if (value.getBook_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBook_id());
        }
        // Index 3 is book_author and index 4 book_name in this statement, the reverse of their
        // order in the full-row adapters.
        if (value.getBook_author() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBook_author());
        }
        if (value.getBook_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBook_name());
        }
        if (value.getAlias_title() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAlias_title());
        }
        // book_type is written from the cloud record at index 6; a different type here changes
        // which id-and-type lookups find the book afterwards.
        if (value.getBook_type() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBook_type());
        }
        // Version is written as a number at index 7, between book_type and book_image_link,
        // without a null check.
        stmt.bindLong(7, value.getBook_version());
        if (value.getBook_image_link() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBook_image_link());
        }
        // Indexes 9 to 11 carry last chapter id, current chapter id and chapter name, each as
        // nullable text.
        if (value.getBook_last_chapter_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBook_last_chapter_id());
        }
        if (value.getBook_chapter_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBook_chapter_id());
        }
        if (value.getBook_chapter_name() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBook_chapter_name());
        }
        // Over type, timestamp and group id close the SET list. Because the group id is part of
        // it, a cloud update can move a book into another group, and a new timestamp changes where
        // the book sorts in the newest-first reads.
        stmt.bindLong(12, value.getBook_over_type());
        stmt.bindLong(13, value.getBook_timestamp());
        stmt.bindLong(14, value.getBook_group_id());
        // Same id as index 1, here used only by the WHERE clause.
        stmt.bindLong(15, value.getId());
      }
    };
    // Shared statements carry only SQL; their callers bind arguments directly on the acquired
    // statement.
    this.__preparedStmtOfUpdateBook = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders; a row changes only when both book_id and book_type match, so the
        // same book id stored under another type keeps its old timestamp.
        final String _query = "UPDATE books SET book_timestamp = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBook_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders: twelve SET values (chapter id, chapter name, last chapter id,
        // version, corner, timestamp, over type, exit type, is_finished, paragraph, element and
        // char index) followed by book_id and book_type. The irregular spacing around = and commas
        // has no effect on how SQLite parses it.
        final String _query = "UPDATE books SET book_chapter_id = ?, book_chapter_name = ?, book_last_chapter_id = ?, book_version = ?, book_corner = ?, book_timestamp = ?, book_over_type = ?, book_exit_type =?,is_finished = ? ,paragraph_index = ? , element_index = ? , char_index = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookOverType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes book_over_type only, for the id and type pair; other columns stay as stored.
        final String _query = "UPDATE books SET book_over_type = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookSyncDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the sync date text only, for the id and type pair.
        final String _query = "UPDATE books SET book_sync_date = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookDownloadState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes the download state only, for the id and type pair.
        final String _query = "UPDATE books SET book_download_state = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookLastChapterId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Four SET values then the two keys; total_chapter_num is written here together with last
        // chapter id, version and over type.
        final String _query = "UPDATE books SET book_last_chapter_id = ?, book_version = ?, book_over_type = ? ,total_chapter_num = ? WHERE book_id = ? AND book_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No book_type condition, unlike the update statements: every row with the bound id is
        // deleted.
        final String _query = "DELETE FROM books WHERE book_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBooks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so nothing is bound before execution.
        final String _query = "DELETE FROM books";
        return _query;
      }
    };
  }


  // Deletes the row with the book's id and returns how many rows went, 1 for a stored book and 0
  // for an absent one, rather than failing on a missing book.
  @Override
  public int delete(final KMBook kmBook) {
    // Room's check that throws an IllegalStateException when this blocking call is made from code
    // running under a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The result starts at 0 and adds what handle reports, so an id that matches no row leaves 0.
    int _result = 0;
    // The transaction begins before the delete so that the delete and its commit form one unit; if
    // handle throws, setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      _result +=__deletionAdapterOfKMBook.handle(kmBook);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs the finally block, so endTransaction commits before
      // the count reaches the caller.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Empties books in one statement. With 25 stored rows it returns 25 and leaves the table empty;
  // on an empty table it returns 0.
  @Override
  public int deleteAllBooks() {
    __db.assertNotSuspendingTransaction();
    // Acquiring the shared statement marks it as in use; a concurrent caller of the same method
    // receives a freshly compiled copy instead of sharing one that is being bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBooks.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the DELETE removed, which becomes the
      // method result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and sits in finally, so the compiled statement is
      // marked free for the next call even when the delete throws.
      __preparedStmtOfDeleteAllBooks.release(_stmt);
    }
  }

  // Deletes every row whose book_type is one of the given values and returns the number removed.
  // The SQL is assembled per call because the number of placeholders depends on the list size.
  @Override
  public int deleteAllTypeBooks(final List<String> typeBooks) {
    __db.assertNotSuspendingTransaction();
    // StringUtil builds the statement text; for a list of two types the result is DELETE FROM
    // books where book_type in (?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM books where book_type  in (");
    // The list must not be null, since size() is called on it. An empty list produces in (), which
    // SQLite accepts and which matches no row, so the call then returns 0.
    final int _inputSize = typeBooks.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled afresh on every call, since its text changes with the list size, unlike the shared
    // statements prepared in the constructor.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are numbered from 1 in list order: the first type binds at 1, the second at 2,
    // matching the ? marks appended above.
    for (String _item : typeBooks) {
      // A null entry binds NULL; NULL never equals anything under IN, so that entry removes
      // nothing while the other entries still apply.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding finishes before the transaction opens; only the execution and the commit run inside
    // it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the id-keyed delete once per element and adds up the rows removed. All of
  // it runs in one transaction, so an exception on any element undoes the deletes already done for
  // earlier ones. Example: three books of which one is not stored gives 2.
  @Override
  public int deleteBooks(final List<KMBook> kmBooks) {
    __db.assertNotSuspendingTransaction();
    int _result = 0;
    __db.beginTransaction();
    try {
      _result +=__deletionAdapterOfKMBook.handleMultiple(kmBooks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row id SQLite reports for the insert. With OR REPLACE and id as the integer
  // primary key, passing id 7 replaces that row and returns 7, while id 0 returns the newly
  // assigned key.
  @Override
  public long insertBook(final KMBook kmBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the object through the replacing adapter, executes once and
      // returns the inserted row id.
      final long _result = __insertionAdapterOfKMBook.insertAndReturnId(kmBook);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one row id per element, in list order. All inserts share one transaction, so if one
  // throws, none of the list is kept.
  @Override
  public long[] insertBooks(final List<KMBook> kmBook) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnIdsArray reuses the same compiled statement for each element, rebinding all
      // 43 values every time.
      final long[] _result = __insertionAdapterOfKMBook.insertAndReturnIdsArray(kmBook);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Elements that clash with a stored row are skipped and reported as -1. Example: a new book, a
  // duplicate and another new book may return [41, -1, 42], and the stored duplicate keeps all its
  // old values.
  @Override
  public long[] insertBooksIgnore(final List<KMBook> kmBooks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the ignoring adapter, the only caller of it; the transaction makes the whole list
      // commit together.
      final long[] _result = __insertionAdapterOfKMBook_1.insertAndReturnIdsArray(kmBooks);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns book ids newest first by book_timestamp, one entry per row, so a book id stored under
  // two types appears twice in the list.
  @Override
  public List<String> queryAllBookIds() {
    final String _sql = "SELECT book_id FROM books ORDER BY book_timestamp DESC";
    // RoomSQLiteQuery objects come from a pool keyed by argument count; this one takes none. It is
    // released in finally once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The suspending-transaction check runs before the query touches the database.
    __db.assertNotSuspendingTransaction();
    // DBUtil.query with maybeCopy false returns the live cursor, and the null argument means no
    // cancellation signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front; the loop then reads column 0, the only column selected.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A NULL book_id is kept as a null element rather than skipped, so the list size always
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
      // The cursor is closed before the query object goes back to the pool; both steps run even if
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a LiveData holding the same ordered id list as queryAllBookIds, recomputed after each
  // change Room records for books.
  @Override
  public LiveData<List<String>> queryAllBookIdsOnLiveData() {
    final String _sql = "SELECT book_id FROM books ORDER BY book_timestamp DESC";
    // Acquired once here and captured by the callable, so the same query object serves every
    // recomputation and cannot be released inside call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches the table named in the array; each write to books through
    // this database marks the LiveData stale, and while it has active observers Room reruns call
    // on its query executor. The false flag runs the read outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"books"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // No suspending-transaction check here, since call runs later on Room's executor rather
        // than on the caller's thread.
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
          // Only the cursor closes per run; the captured query stays alive for the next
          // recomputation.
          _cursor.close();
        }
      }

      // finalize hands the query object back to the pool only when the callable is
      // garbage-collected, after the LiveData that holds it is no longer referenced.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns original_path values, oldest first. The WHERE clause excludes rows whose original_path
  // is NULL or the empty string, so each element is a non-empty string.
  @Override
  public List<String> queryAllBookPath() {
    // This ORDER BY has no DESC, so the oldest book comes first, unlike queryAllBookIds; SQLite
    // splits ''ORDER into the empty string and the keyword without needing a space.
    final String _sql = "SELECT original_path FROM books WHERE original_path is not null AND original_path<>''ORDER BY book_timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The single selected column is read by position 0 below, which is why no name lookup is
    // needed.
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
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every row as a KMBook, newest book_timestamp first. An empty table yields an empty list.
  @Override
  public List<KMBook> queryAllBooks() {
    // SELECT * returns columns in table order, which is why every field below is located by name
    // rather than by position.
    final String _sql = "SELECT * FROM books ORDER BY book_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent from the result, so the table must have all
      // 43 columns.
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
      // In this method the index named VoiceProgress points at voice_progress_n and
      // VoiceProgressOldExp at voice_progress; other methods name their variables the other way
      // round, but each pairs the columns with the same setters.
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
      // Sized from getCount so the list does not grow while rows are read.
      final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KMBook _item;
        _item = new KMBook();
        // id is read with getInt into the public field, the same value the delete and update
        // adapters later bind as the row key.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpBookId;
        // For every text column a NULL cell becomes a null field; getString is only called for
        // cells that hold a value.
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
        // book_type is restored as text, so a KMBook read here can be passed straight back to the
        // id-and-type update methods.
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
        // Numeric columns have no null check; a NULL cell reads as 0 from Android's cursor window.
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
        // The auto-buy flag comes back as the same text it was stored with.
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
        // The four state integers are read in the same order as they are bound on insert, indexes
        // 16 to 19.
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
        // book_group_id is read as a long, wider than the int-typed columns around it, matching
        // queryGroupBooks' long argument.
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
          // The string voice progress comes from voice_progress_n and goes to setVoiceProgress.
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgress);
        }
        _item.setVoiceProgress(_tmpVoiceProgress);
        // The long voice progress comes from voice_progress and goes to setVoiceProgress_old.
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
        _item.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinished));
        // total_chapter_num is read as an int, the same width updateBookLastChapterId writes.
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
      // Every mapped row is in the list by now; the finally block still closes the cursor and
      // releases the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

    // Same rows and order as queryAllBooks, delivered as a LiveData that recomputes after each
    // change to books.
    @Override
    public LiveData<List<KMBook>> queryAllBooksOnLiveData() {
        final String _sql = "SELECT * FROM books ORDER BY book_timestamp DESC";
        // Captured by the callable and reused on each recomputation; it goes back to the pool in
        // finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Registers books with the invalidation tracker; while the LiveData is observed, any write
        // to that table schedules call again on Room's query executor, outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"books"}, false, new Callable<List<KMBook>>() {
            @Override
            public List<KMBook> call() throws Exception {
                // Each run opens and closes its own cursor over the captured query.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Lookups repeat on every run, since each run works on a new cursor.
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
                    // Here VoiceProgressN holds voice_progress_n and VoiceProgress holds
                    // voice_progress, the opposite naming from queryAllBooks; the setter pairing
                    // below is unchanged.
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
                    final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final KMBook _item;
                        _item = new KMBook();
                        final int _tmpId;
                        // id is read into a temporary and then assigned to the public field, with
                        // the same effect as the one-line form in other methods.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.id = _tmpId;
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
                        final long _tmpBookTimestamp;
                        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
                        _item.setBookTimestamp(_tmpBookTimestamp);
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
                        final String _tmpVoiceProgressN;
                        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
                            _tmpVoiceProgressN = null;
                        } else {
                            _tmpVoiceProgressN = _cursor.getString(_cursorIndexOfVoiceProgressN);
                        }
                        // voice_progress_n, read as nullable text, feeds setVoiceProgress.
                        _item.setVoiceProgress(_tmpVoiceProgressN);
                        final long _tmpVoiceProgress;
                        _tmpVoiceProgress = _cursor.getLong(_cursorIndexOfVoiceProgress);
                        // voice_progress, read as a long with NULL as 0, feeds
                        // setVoiceProgress_old.
                        _item.setVoiceProgress_old(_tmpVoiceProgress);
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
                        _result.add(_item);
                    }
                    // The list returned here becomes the LiveData's new value.
                    return _result;
                } finally {
                    // Only the cursor is closed; the captured query must outlive this run.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the captured query to the pool once the callable itself is collected.
                _statement.release();
            }
        });
    }

    /**
     * Reads every stored book, ordered by timestamp, and maps each row onto a KMBook.
     */
    @Override
    public Flowable<List<KMBook>> queryAllBooksOnRxjava() {
        // No DESC: this stream lists the oldest book first, the reverse of queryAllBooks and
        // queryAllBooksOnLiveData.
        final String _sql = "SELECT * FROM books ORDER BY book_timestamp";
        // Captured by the callable below and reused for every emission.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom.createFlowable emits once on subscription and again after each invalidation of
        // books; the callable runs on a scheduler built from Room's query executor, and the false
        // flag keeps it outside a transaction.
        return RxRoom.createFlowable(__db, false, new String[]{"books"}, new Callable<List<KMBook>>() {

            @Override
            public List<KMBook> call() throws Exception {
                // Each emission reads through a new cursor over the captured query.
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
                    // Same name pairing as the LiveData variant: VoiceProgressN for
                    // voice_progress_n, VoiceProgress for voice_progress.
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
                    // An empty table gives an empty list, which is still emitted, since only a
                    // null result would be dropped.
                    final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final KMBook _item;
                        _item = new KMBook();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.id = _tmpId;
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
                        final long _tmpBookTimestamp;
                        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
                        _item.setBookTimestamp(_tmpBookTimestamp);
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
                        final String _tmpVoiceProgress;
                        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
                            _tmpVoiceProgress = null;
                        } else {
                            _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgressN);
                        }
                        // voice_progress_n goes to setVoiceProgress as text.
                        _item.setVoiceProgress(_tmpVoiceProgress);
                        final long _tmpVoiceProgress_old;
                        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgress);
                        // voice_progress goes to setVoiceProgress_old as a long.
                        _item.setVoiceProgress_old(_tmpVoiceProgress_old);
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
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes only the cursor; the query must survive for the next emission.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Pool release happens only when the callable is garbage-collected.
                _statement.release();
            }
        });
    }

  // Returns the books of one book_type, newest first, with the same column mapping as
  // queryAllBooks.
  @Override
  public List<KMBook> queryAllTypeBooks(final String bookType) {
    String query = "SELECT * FROM books where book_type = ? ORDER BY book_timestamp DESC";
    // A pooled query sized for one argument, the type.
    RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(query, 1);
    // A null type binds NULL; book_type = NULL is never true in SQL, so the result is then empty
    // rather than the rows whose type is NULL.
    if (bookType == null) {
      acquire.bindNull(1);
    } else {
      acquire.bindString(1, bookType);
    }
    // The guard runs after binding but before the query touches the database.
    this.__db.assertNotSuspendingTransaction();
    Cursor queryDbFiled = DBUtil.query(this.__db, acquire, false, null);
    try {
      // Each numeric suffix equals the column's bind index in the insert adapters: 1 is id, 10
      // book_timestamp, 31 voice_progress_n, 32 voice_progress, 43 cloud_latest_chapter_id.
      int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "id");
      int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_id");
      int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_url_id");
      int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_type");
      int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_name");
      int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_author");
      int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_chapter_id");
      int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_chapter_name");
      int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_image_link");
      int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_timestamp");
      int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_path");
      int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "is_auto_buy_next");
      int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_version");
      int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_corner");
      int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_last_chapter_id");
      int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_download_state");
      int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_over_type");
      int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_exit_type");
      int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_add_type");
      int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_sync_date");
      int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_classify_model");
      int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "first_category");
      int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "second_category");
      int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "content_label");
      int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "source_id");
      int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "source_name");
      int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "category_channel");
      int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_group_id");
      int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "alias_title");
      int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "voice_update_time");
      int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "voice_progress_n");
      int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "voice_progress");
      int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "voice_id");
      int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "paragraph_index");
      int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "element_index");
      int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "char_index");
      int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "book_fun_type");
      int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "is_voice");
      int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "original_path");
      int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "extra");
      int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "is_finished");
      int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "total_chapter_num");
      int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(queryDbFiled, "cloud_latest_chapter_id");
      // Pre-sized from the row count; a type with no books gives an empty list.
      List<KMBook> arrayList = new ArrayList<>(queryDbFiled.getCount());
      while (queryDbFiled.moveToNext()) {
        KMBook kMBook = new KMBook();
        // Text columns use the conditional form, null for a NULL cell and getString otherwise;
        // numeric columns are read directly.
        kMBook.id = queryDbFiled.getInt(columnIndexOrThrow);
        kMBook.setBookId(queryDbFiled.isNull(columnIndexOrThrow2) ? null : queryDbFiled.getString(columnIndexOrThrow2));
        kMBook.setBookUrlId(queryDbFiled.isNull(columnIndexOrThrow3) ? null : queryDbFiled.getString(columnIndexOrThrow3));
        kMBook.setBookType(queryDbFiled.isNull(columnIndexOrThrow4) ? null : queryDbFiled.getString(columnIndexOrThrow4));
        kMBook.setBookName(queryDbFiled.isNull(columnIndexOrThrow5) ? null : queryDbFiled.getString(columnIndexOrThrow5));
        kMBook.setBookAuthor(queryDbFiled.isNull(columnIndexOrThrow6) ? null : queryDbFiled.getString(columnIndexOrThrow6));
        kMBook.setBookChapterId(queryDbFiled.isNull(columnIndexOrThrow7) ? null : queryDbFiled.getString(columnIndexOrThrow7));
        kMBook.setBookChapterName(queryDbFiled.isNull(columnIndexOrThrow8) ? null : queryDbFiled.getString(columnIndexOrThrow8));
        kMBook.setBookImageLink(queryDbFiled.isNull(columnIndexOrThrow9) ? null : queryDbFiled.getString(columnIndexOrThrow9));
        kMBook.setBookTimestamp(queryDbFiled.getLong(columnIndexOrThrow10));
        kMBook.setBookPath(queryDbFiled.isNull(columnIndexOrThrow11) ? null : queryDbFiled.getString(columnIndexOrThrow11));
        kMBook.setIsAutoBuyNext(queryDbFiled.isNull(columnIndexOrThrow12) ? null : queryDbFiled.getString(columnIndexOrThrow12));
        kMBook.setBookVersion(queryDbFiled.getInt(columnIndexOrThrow13));
        kMBook.setBookCorner(queryDbFiled.getInt(columnIndexOrThrow14));
        kMBook.setBookLastChapterId(queryDbFiled.isNull(columnIndexOrThrow15) ? null : queryDbFiled.getString(columnIndexOrThrow15));
        kMBook.setBookDownloadState(queryDbFiled.getInt(columnIndexOrThrow16));
        kMBook.setBookOverType(queryDbFiled.getInt(columnIndexOrThrow17));
        kMBook.setBookExitType(queryDbFiled.getInt(columnIndexOrThrow18));
        kMBook.setBookAddType(queryDbFiled.getInt(columnIndexOrThrow19));
        kMBook.setBookSyncDate(queryDbFiled.isNull(columnIndexOrThrow20) ? null : queryDbFiled.getString(columnIndexOrThrow20));
        kMBook.setBookClassifyModel(queryDbFiled.getInt(columnIndexOrThrow21));
        kMBook.setFirstCategory(queryDbFiled.isNull(columnIndexOrThrow22) ? null : queryDbFiled.getString(columnIndexOrThrow22));
        kMBook.setSecondCategory(queryDbFiled.isNull(columnIndexOrThrow23) ? null : queryDbFiled.getString(columnIndexOrThrow23));
        kMBook.setContentLabel(queryDbFiled.isNull(columnIndexOrThrow24) ? null : queryDbFiled.getString(columnIndexOrThrow24));
        kMBook.setSourceId(queryDbFiled.isNull(columnIndexOrThrow25) ? null : queryDbFiled.getString(columnIndexOrThrow25));
        kMBook.setSourceName(queryDbFiled.isNull(columnIndexOrThrow26) ? null : queryDbFiled.getString(columnIndexOrThrow26));
        kMBook.setCategoryChannel(queryDbFiled.isNull(columnIndexOrThrow27) ? null : queryDbFiled.getString(columnIndexOrThrow27));
        kMBook.setBookGroupId(queryDbFiled.getLong(columnIndexOrThrow28));
        kMBook.setAliasTitle(queryDbFiled.isNull(columnIndexOrThrow29) ? null : queryDbFiled.getString(columnIndexOrThrow29));
        kMBook.setVoiceUpdateTime(queryDbFiled.getLong(columnIndexOrThrow30));
        // Column 31, voice_progress_n, is the text progress; column 32, voice_progress, is the
        // long one for setVoiceProgress_old.
        kMBook.setVoiceProgress(queryDbFiled.isNull(columnIndexOrThrow31) ? null : queryDbFiled.getString(columnIndexOrThrow31));
        kMBook.setVoiceProgress_old(queryDbFiled.getLong(columnIndexOrThrow32));
        kMBook.setVoiceId(queryDbFiled.isNull(columnIndexOrThrow33) ? null : queryDbFiled.getString(columnIndexOrThrow33));
        kMBook.setParagraphIndex(queryDbFiled.isNull(columnIndexOrThrow34) ? null : queryDbFiled.getString(columnIndexOrThrow34));
        kMBook.setElementIndex(queryDbFiled.isNull(columnIndexOrThrow35) ? null : queryDbFiled.getString(columnIndexOrThrow35));
        kMBook.setCharIndex(queryDbFiled.isNull(columnIndexOrThrow36) ? null : queryDbFiled.getString(columnIndexOrThrow36));
        kMBook.setBookFunType(queryDbFiled.isNull(columnIndexOrThrow37) ? null : queryDbFiled.getString(columnIndexOrThrow37));
        kMBook.setIsVoice(queryDbFiled.isNull(columnIndexOrThrow38) ? null : queryDbFiled.getString(columnIndexOrThrow38));
        kMBook.setOriginalPath(queryDbFiled.isNull(columnIndexOrThrow39) ? null : queryDbFiled.getString(columnIndexOrThrow39));
        kMBook.setExtra(queryDbFiled.isNull(columnIndexOrThrow40) ? null : queryDbFiled.getString(columnIndexOrThrow40));
        kMBook.setIsFinished(queryDbFiled.getInt(columnIndexOrThrow41));
        kMBook.setTotalChapterNum(queryDbFiled.getInt(columnIndexOrThrow42));
        kMBook.setCloudLatestChapterId(queryDbFiled.isNull(columnIndexOrThrow43) ? null : queryDbFiled.getString(columnIndexOrThrow43));
        arrayList.add(kMBook);
      }
      return arrayList;
    } finally {
      // Closed and released in finally so a mapping error still returns the pooled query.
      queryDbFiled.close();
      acquire.release();
    }
  }

    // Returns books whose book_classify_model equals the given value, newest first; the mapping
    // matches queryAllBooks column for column.
    @Override
    public List<KMBook> queryAllYoungBooks(int book_classify_model) {
        // The same SQL as the LiveData variant below; only the delivery differs.
        final String _sql = "SELECT * FROM books WHERE book_classify_model = ? ORDER BY book_timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int is bound with bindLong, widening without change; for example 1 selects rows
        // whose stored classify model is 1.
        _statement.bindLong(_argIndex, book_classify_model);
        __db.assertNotSuspendingTransaction();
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
            final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final KMBook _item;
                _item = new KMBook();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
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
                final long _tmpBookTimestamp;
                _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
                _item.setBookTimestamp(_tmpBookTimestamp);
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
                final String _tmpVoiceProgress;
                if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
                    _tmpVoiceProgress = null;
                } else {
                    _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgressN);
                }
                _item.setVoiceProgress(_tmpVoiceProgress);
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
                _result.add(_item);
            }
            // No matching row yields an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

  // LiveData form of queryAllYoungBooks: the classify value is fixed when the LiveData is built,
  // and only data changes in books trigger new values.
  @Override
  public LiveData<List<KMBook>> queryAllYoungBooksOnLiveData(final int book_classify_model) {
    final String _sql = "SELECT * FROM books WHERE book_classify_model = ? ORDER BY book_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once; a different classify value needs a new call and a new LiveData.
    _statement.bindLong(_argIndex, book_classify_model);
    // Registered on books alone, so writes to other tables do not recompute this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"books"}, false, new Callable<List<KMBook>>() {
      @Override
      public List<KMBook> call() throws Exception {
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
          final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final KMBook _item;
            _item = new KMBook();
            // Mapping mirrors queryAllBooks column for column, including the crossed voice pairing
            // below.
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
            if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
              _tmpVoiceProgress = null;
            } else {
              _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgressN);
            }
            // voice_progress_n feeds setVoiceProgress; the next line sends voice_progress to
            // setVoiceProgress_old.
            _item.setVoiceProgress(_tmpVoiceProgress);
            _item.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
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
          // Cursor closed per run; the query lives on until finalize.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the captured query when the callable is collected.
        _statement.release();
      }
    });
  }

  // Returns at most amount books, newest first. SQLite reads a LIMIT of 0 as no rows and a
  // negative LIMIT as no limit; with three stored books, amount 5 returns all three.
  @Override
  public List<KMBook> queryAmountBooks(int amount) {
    final String _sql = "SELECT * FROM books ORDER BY book_timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The limit is a bound value rather than text spliced into the SQL, so the SQL string is
    // identical for every amount.
    _statement.bindLong(_argIndex, amount);
    __db.assertNotSuspendingTransaction();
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
      // VoiceProgress holds voice_progress_n and VoiceProgressOld holds voice_progress here.
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgressOld = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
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
      // Pre-sized with the row count, at most amount when amount is not negative.
      final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KMBook _item;
        _item = new KMBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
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
        final long _tmpBookTimestamp;
        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
        _item.setBookTimestamp(_tmpBookTimestamp);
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
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgress)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgress);
        }
        // voice_progress_n becomes setVoiceProgress; the next read takes voice_progress as a long.
        _item.setVoiceProgress(_tmpVoiceProgress);
        final long _tmpVoiceProgress_old;
        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgressOld);
        _item.setVoiceProgress_old(_tmpVoiceProgress_old);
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
        _result.add(_item);
      }
      // Returns a list even when the limit cuts the result to zero rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one book by id and type. Returns null when no row matches; if several match, the
  // first row SQLite yields is used, and with no ORDER BY which one that is is not defined.
  @Override
  public KMBook queryBook(String bookId, String bookType) {
    final String _sql = "SELECT * FROM books WHERE book_id = ? AND book_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id or type binds NULL, and an equality test against NULL never holds, so such a call
    // always returns null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    // The index is set explicitly for the second placeholder, book_type.
    _argIndex = 2;
    if (bookType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookType);
    }
    __db.assertNotSuspendingTransaction();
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
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgressOld = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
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
      final KMBook _result;
      // moveToFirst is false on an empty result, which leads to the null branch below; any rows
      // after the first are never read.
      if(_cursor.moveToFirst()) {
        _result = new KMBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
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
        final long _tmpBookTimestamp;
        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
        _result.setBookTimestamp(_tmpBookTimestamp);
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
        final int _tmpBookVersion;
        _tmpBookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        _result.setBookVersion(_tmpBookVersion);
        final int _tmpBookCorner;
        _tmpBookCorner = _cursor.getInt(_cursorIndexOfBookCorner);
        _result.setBookCorner(_tmpBookCorner);
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _result.setBookLastChapterId(_tmpBookLastChapterId);
        final int _tmpBookDownloadState;
        _tmpBookDownloadState = _cursor.getInt(_cursorIndexOfBookDownloadState);
        _result.setBookDownloadState(_tmpBookDownloadState);
        final int _tmpBookOverType;
        _tmpBookOverType = _cursor.getInt(_cursorIndexOfBookOverType);
        _result.setBookOverType(_tmpBookOverType);
        final int _tmpBookExitType;
        _tmpBookExitType = _cursor.getInt(_cursorIndexOfBookExitType);
        _result.setBookExitType(_tmpBookExitType);
        final int _tmpBookAddType;
        _tmpBookAddType = _cursor.getInt(_cursorIndexOfBookAddType);
        _result.setBookAddType(_tmpBookAddType);
        final String _tmpBookSyncDate;
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _tmpBookSyncDate = null;
        } else {
          _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
        }
        _result.setBookSyncDate(_tmpBookSyncDate);
        final int _tmpBookClassifyModel;
        _tmpBookClassifyModel = _cursor.getInt(_cursorIndexOfBookClassifyModel);
        _result.setBookClassifyModel(_tmpBookClassifyModel);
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
        final String _tmpSourceName;
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _tmpSourceName = null;
        } else {
          _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
        }
        _result.setSourceName(_tmpSourceName);
        final String _tmpCategoryChannel;
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _tmpCategoryChannel = null;
        } else {
          _tmpCategoryChannel = _cursor.getString(_cursorIndexOfCategoryChannel);
        }
        _result.setCategoryChannel(_tmpCategoryChannel);
        final long _tmpBookGroupId;
        _tmpBookGroupId = _cursor.getLong(_cursorIndexOfBookGroupId);
        _result.setBookGroupId(_tmpBookGroupId);
        final String _tmpAliasTitle;
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _tmpAliasTitle = null;
        } else {
          _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
        }
        _result.setAliasTitle(_tmpAliasTitle);
        final long _tmpVoiceUpdateTime;
        _tmpVoiceUpdateTime = _cursor.getLong(_cursorIndexOfVoiceUpdateTime);
        _result.setVoiceUpdateTime(_tmpVoiceUpdateTime);
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgress)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgress);
        }
        _result.setVoiceProgress(_tmpVoiceProgress);
        final long _tmpVoiceProgress_old;
        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgressOld);
        _result.setVoiceProgress_old(_tmpVoiceProgress_old);
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        _result.setVoiceId(_tmpVoiceId);
        final String _tmpParagraphIndex;
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _tmpParagraphIndex = null;
        } else {
          _tmpParagraphIndex = _cursor.getString(_cursorIndexOfParagraphIndex);
        }
        _result.setParagraphIndex(_tmpParagraphIndex);
        final String _tmpElementIndex;
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _tmpElementIndex = null;
        } else {
          _tmpElementIndex = _cursor.getString(_cursorIndexOfElementIndex);
        }
        _result.setElementIndex(_tmpElementIndex);
        final String _tmpCharIndex;
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _tmpCharIndex = null;
        } else {
          _tmpCharIndex = _cursor.getString(_cursorIndexOfCharIndex);
        }
        _result.setCharIndex(_tmpCharIndex);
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
        final String _tmpOriginalPath;
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _tmpOriginalPath = null;
        } else {
          _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        }
        _result.setOriginalPath(_tmpOriginalPath);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.setExtra(_tmpExtra);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _result.setIsFinished(_tmpIsFinished);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _result.setTotalChapterNum(_tmpTotalChapterNum);
        final String _tmpCloudLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _tmpCloudLatestChapterId = null;
        } else {
          _tmpCloudLatestChapterId = _cursor.getString(_cursorIndexOfCloudLatestChapterId);
        }
        _result.setCloudLatestChapterId(_tmpCloudLatestChapterId);
      } else {
        // No row means a null return, not an empty KMBook, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a book by book_id alone. Unlike queryBook(String, String) any type matches, so when
  // the same id is stored under two types the row returned is whichever SQLite yields first.
  @Override
  public KMBook queryBookById(String bookId) {
    final String _sql = "SELECT * FROM books WHERE book_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and matches nothing, giving a null result.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    __db.assertNotSuspendingTransaction();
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
      // The is_finished index has a shorter variable name here than in most methods; the column is
      // the same.
      final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfCloudLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_latest_chapter_id");
      final KMBook _result;
      // Only the first row is mapped; the rest of the cursor is left unread.
      if (_cursor.moveToFirst()) {
        _result = new KMBook();
        // This method calls each setter directly inside the null check instead of going through a
        // temporary; the stored values are the same.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _result.setBookId(null);
        } else {
          _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
        }
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _result.setBookUrlId(null);
        } else {
          _result.setBookUrlId(_cursor.getString(_cursorIndexOfBookUrlId));
        }
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _result.setBookType(null);
        } else {
          _result.setBookType(_cursor.getString(_cursorIndexOfBookType));
        }
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _result.setBookName(null);
        } else {
          _result.setBookName(_cursor.getString(_cursorIndexOfBookName));
        }
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _result.setBookAuthor(null);
        } else {
          _result.setBookAuthor(_cursor.getString(_cursorIndexOfBookAuthor));
        }
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _result.setBookChapterId(null);
        } else {
          _result.setBookChapterId(_cursor.getString(_cursorIndexOfBookChapterId));
        }
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _result.setBookChapterName(null);
        } else {
          _result.setBookChapterName(_cursor.getString(_cursorIndexOfBookChapterName));
        }
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _result.setBookImageLink(null);
        } else {
          _result.setBookImageLink(_cursor.getString(_cursorIndexOfBookImageLink));
        }
        _result.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _result.setBookPath(null);
        } else {
          _result.setBookPath(_cursor.getString(_cursorIndexOfBookPath));
        }
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _result.setIsAutoBuyNext(null);
        } else {
          _result.setIsAutoBuyNext(_cursor.getString(_cursorIndexOfIsAutoBuyNext));
        }
        _result.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _result.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _result.setBookLastChapterId(null);
        } else {
          _result.setBookLastChapterId(_cursor.getString(_cursorIndexOfBookLastChapterId));
        }
        _result.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
        _result.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
        _result.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
        _result.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _result.setBookSyncDate(null);
        } else {
          _result.setBookSyncDate(_cursor.getString(_cursorIndexOfBookSyncDate));
        }
        _result.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _result.setFirstCategory(null);
        } else {
          _result.setFirstCategory(_cursor.getString(_cursorIndexOfFirstCategory));
        }
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _result.setSecondCategory(null);
        } else {
          _result.setSecondCategory(_cursor.getString(_cursorIndexOfSecondCategory));
        }
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _result.setContentLabel(null);
        } else {
          _result.setContentLabel(_cursor.getString(_cursorIndexOfContentLabel));
        }
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _result.setSourceId(null);
        } else {
          _result.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
        }
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _result.setSourceName(null);
        } else {
          _result.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
        }
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _result.setCategoryChannel(null);
        } else {
          _result.setCategoryChannel(_cursor.getString(_cursorIndexOfCategoryChannel));
        }
        _result.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _result.setAliasTitle(null);
        } else {
          _result.setAliasTitle(_cursor.getString(_cursorIndexOfAliasTitle));
        }
        _result.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
        // voice_progress_n becomes the text voice progress.
        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
          _result.setVoiceProgress(null);
        } else {
          _result.setVoiceProgress(_cursor.getString(_cursorIndexOfVoiceProgressN));
        }
        // voice_progress becomes the long stored by setVoiceProgress_old.
        _result.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _result.setVoiceId(null);
        } else {
          _result.setVoiceId(_cursor.getString(_cursorIndexOfVoiceId));
        }
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _result.setParagraphIndex(null);
        } else {
          _result.setParagraphIndex(_cursor.getString(_cursorIndexOfParagraphIndex));
        }
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _result.setElementIndex(null);
        } else {
          _result.setElementIndex(_cursor.getString(_cursorIndexOfElementIndex));
        }
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _result.setCharIndex(null);
        } else {
          _result.setCharIndex(_cursor.getString(_cursorIndexOfCharIndex));
        }
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _result.setBookFunType(null);
        } else {
          _result.setBookFunType(_cursor.getString(_cursorIndexOfBookFunType));
        }
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _result.setIsVoice(null);
        } else {
          _result.setIsVoice(_cursor.getString(_cursorIndexOfIsVoice));
        }
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _result.setOriginalPath(null);
        } else {
          _result.setOriginalPath(_cursor.getString(_cursorIndexOfOriginalPath));
        }
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _result.setExtra(null);
        } else {
          _result.setExtra(_cursor.getString(_cursorIndexOfExtra));
        }
        _result.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinish));
        _result.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _result.setCloudLatestChapterId(null);
        } else {
          _result.setCloudLatestChapterId(_cursor.getString(_cursorIndexOfCloudLatestChapterId));
        }
      } else {
        // Null when the id is not stored under any type.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches book_name against a LIKE pattern, newest first. The argument is the whole pattern, so
  // the caller supplies wildcards: "%war%" finds names containing war, while "war" matches only a
  // name equal to it. SQLite's LIKE ignores ASCII letter case by default, so "War" also matches.
  @Override
  public List<KMBook> queryBookLike(String bookWord) {
    final String _sql = "SELECT * FROM books WHERE book_name LIKE ? ORDER BY book_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pattern binds NULL; LIKE NULL is never true, so the result is empty.
    if (bookWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookWord);
    }
    __db.assertNotSuspendingTransaction();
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
      // Same short is_finished index name as queryBookById.
      final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "is_finished");
      final int _cursorIndexOfTotalChapterNum = CursorUtil.getColumnIndexOrThrow(_cursor, "total_chapter_num");
      final int _cursorIndexOfCloudLatestChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_latest_chapter_id");
      final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
      // Each match becomes its own KMBook; no match gives an empty list.
      while(_cursor.moveToNext()) {
        final KMBook _item;
        _item = new KMBook();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _item.setBookId(null);
        } else {
          _item.setBookId(_cursor.getString(_cursorIndexOfBookId));
        }
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _item.setBookUrlId(null);
        } else {
          _item.setBookUrlId(_cursor.getString(_cursorIndexOfBookUrlId));
        }
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _item.setBookType(null);
        } else {
          _item.setBookType(_cursor.getString(_cursorIndexOfBookType));
        }
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _item.setBookName(null);
        } else {
          _item.setBookName(_cursor.getString(_cursorIndexOfBookName));
        }
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _item.setBookAuthor(null);
        } else {
          _item.setBookAuthor(_cursor.getString(_cursorIndexOfBookAuthor));
        }
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _item.setBookChapterId(null);
        } else {
          _item.setBookChapterId(_cursor.getString(_cursorIndexOfBookChapterId));
        }
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _item.setBookChapterName(null);
        } else {
          _item.setBookChapterName(_cursor.getString(_cursorIndexOfBookChapterName));
        }
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _item.setBookImageLink(null);
        } else {
          _item.setBookImageLink(_cursor.getString(_cursorIndexOfBookImageLink));
        }
        _item.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _item.setBookPath(null);
        } else {
          _item.setBookPath(_cursor.getString(_cursorIndexOfBookPath));
        }
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _item.setIsAutoBuyNext(null);
        } else {
          _item.setIsAutoBuyNext(_cursor.getString(_cursorIndexOfIsAutoBuyNext));
        }
        _item.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _item.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _item.setBookLastChapterId(null);
        } else {
          _item.setBookLastChapterId(_cursor.getString(_cursorIndexOfBookLastChapterId));
        }
        _item.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
        _item.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
        _item.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
        _item.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _item.setBookSyncDate(null);
        } else {
          _item.setBookSyncDate(_cursor.getString(_cursorIndexOfBookSyncDate));
        }
        _item.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _item.setFirstCategory(null);
        } else {
          _item.setFirstCategory(_cursor.getString(_cursorIndexOfFirstCategory));
        }
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _item.setSecondCategory(null);
        } else {
          _item.setSecondCategory(_cursor.getString(_cursorIndexOfSecondCategory));
        }
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _item.setContentLabel(null);
        } else {
          _item.setContentLabel(_cursor.getString(_cursorIndexOfContentLabel));
        }
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _item.setSourceId(null);
        } else {
          _item.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
        }
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _item.setSourceName(null);
        } else {
          _item.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
        }
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _item.setCategoryChannel(null);
        } else {
          _item.setCategoryChannel(_cursor.getString(_cursorIndexOfCategoryChannel));
        }
        _item.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _item.setAliasTitle(null);
        } else {
          _item.setAliasTitle(_cursor.getString(_cursorIndexOfAliasTitle));
        }
        _item.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
          _item.setVoiceProgress(null);
        } else {
          // Text voice progress from voice_progress_n.
          _item.setVoiceProgress(_cursor.getString(_cursorIndexOfVoiceProgressN));
        }
        // Long voice progress from voice_progress.
        _item.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _item.setVoiceId(null);
        } else {
          _item.setVoiceId(_cursor.getString(_cursorIndexOfVoiceId));
        }
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _item.setParagraphIndex(null);
        } else {
          _item.setParagraphIndex(_cursor.getString(_cursorIndexOfParagraphIndex));
        }
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _item.setElementIndex(null);
        } else {
          _item.setElementIndex(_cursor.getString(_cursorIndexOfElementIndex));
        }
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _item.setCharIndex(null);
        } else {
          _item.setCharIndex(_cursor.getString(_cursorIndexOfCharIndex));
        }
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _item.setBookFunType(null);
        } else {
          _item.setBookFunType(_cursor.getString(_cursorIndexOfBookFunType));
        }
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _item.setIsVoice(null);
        } else {
          _item.setIsVoice(_cursor.getString(_cursorIndexOfIsVoice));
        }
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _item.setOriginalPath(null);
        } else {
          _item.setOriginalPath(_cursor.getString(_cursorIndexOfOriginalPath));
        }
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _item.setExtra(null);
        } else {
          _item.setExtra(_cursor.getString(_cursorIndexOfExtra));
        }
        _item.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinish));
        _item.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _item.setCloudLatestChapterId(null);
        } else {
          _item.setCloudLatestChapterId(_cursor.getString(_cursorIndexOfCloudLatestChapterId));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

    // LiveData form of queryBook(String, String): it holds the first row matching both id and
    // type, or null while no such row exists, and recomputes after each change to books.
    @Override
    public LiveData<KMBook> queryBookOnLiveData(final String book_id, final String book_type) {
        final String _sql = "SELECT * FROM books WHERE book_id = ? AND book_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Both keys are bound once when the LiveData is built; a null key binds NULL, so the
        // LiveData then always holds null.
        if (book_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, book_id);
        }
        _argIndex = 2;
        if (book_type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, book_type);
        }
        // Watches books, so inserting the matching book later turns a null value into the book on
        // the next recomputation.
        return __db.getInvalidationTracker().createLiveData(new String[]{"books"}, false, new Callable<KMBook>() {
            @Override
            public KMBook call() throws Exception {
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
                    final KMBook _result;
                    // An empty cursor produces null, which the LiveData delivers as its value.
                    if (_cursor.moveToFirst()) {
                        _result = new KMBook();
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _result.setBookId(null);
                        } else {
                            _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
                            _result.setBookUrlId(null);
                        } else {
                            _result.setBookUrlId(_cursor.getString(_cursorIndexOfBookUrlId));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookType)) {
                            _result.setBookType(null);
                        } else {
                            _result.setBookType(_cursor.getString(_cursorIndexOfBookType));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookName)) {
                            _result.setBookName(null);
                        } else {
                            _result.setBookName(_cursor.getString(_cursorIndexOfBookName));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
                            _result.setBookAuthor(null);
                        } else {
                            _result.setBookAuthor(_cursor.getString(_cursorIndexOfBookAuthor));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
                            _result.setBookChapterId(null);
                        } else {
                            _result.setBookChapterId(_cursor.getString(_cursorIndexOfBookChapterId));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
                            _result.setBookChapterName(null);
                        } else {
                            _result.setBookChapterName(_cursor.getString(_cursorIndexOfBookChapterName));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
                            _result.setBookImageLink(null);
                        } else {
                            _result.setBookImageLink(_cursor.getString(_cursorIndexOfBookImageLink));
                        }
                        _result.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
                        if (_cursor.isNull(_cursorIndexOfBookPath)) {
                            _result.setBookPath(null);
                        } else {
                            _result.setBookPath(_cursor.getString(_cursorIndexOfBookPath));
                        }
                        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
                            _result.setIsAutoBuyNext(null);
                        } else {
                            _result.setIsAutoBuyNext(_cursor.getString(_cursorIndexOfIsAutoBuyNext));
                        }
                        _result.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
                        _result.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
                        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
                            _result.setBookLastChapterId(null);
                        } else {
                            _result.setBookLastChapterId(_cursor.getString(_cursorIndexOfBookLastChapterId));
                        }
                        _result.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
                        _result.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
                        _result.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
                        _result.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
                        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
                            _result.setBookSyncDate(null);
                        } else {
                            _result.setBookSyncDate(_cursor.getString(_cursorIndexOfBookSyncDate));
                        }
                        _result.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
                        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
                            _result.setFirstCategory(null);
                        } else {
                            _result.setFirstCategory(_cursor.getString(_cursorIndexOfFirstCategory));
                        }
                        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
                            _result.setSecondCategory(null);
                        } else {
                            _result.setSecondCategory(_cursor.getString(_cursorIndexOfSecondCategory));
                        }
                        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
                            _result.setContentLabel(null);
                        } else {
                            _result.setContentLabel(_cursor.getString(_cursorIndexOfContentLabel));
                        }
                        if (_cursor.isNull(_cursorIndexOfSourceId)) {
                            _result.setSourceId(null);
                        } else {
                            _result.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
                        }
                        if (_cursor.isNull(_cursorIndexOfSourceName)) {
                            _result.setSourceName(null);
                        } else {
                            _result.setSourceName(_cursor.getString(_cursorIndexOfSourceName));
                        }
                        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
                            _result.setCategoryChannel(null);
                        } else {
                            _result.setCategoryChannel(_cursor.getString(_cursorIndexOfCategoryChannel));
                        }
                        _result.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
                        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
                            _result.setAliasTitle(null);
                        } else {
                            _result.setAliasTitle(_cursor.getString(_cursorIndexOfAliasTitle));
                        }
                        _result.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
                        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
                            _result.setVoiceProgress(null);
                        } else {
                            _result.setVoiceProgress(_cursor.getString(_cursorIndexOfVoiceProgressN));
                        }
                        // voice_progress is read as a long into setVoiceProgress_old, right after
                        // voice_progress_n went to setVoiceProgress.
                        _result.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
                        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
                            _result.setVoiceId(null);
                        } else {
                            _result.setVoiceId(_cursor.getString(_cursorIndexOfVoiceId));
                        }
                        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
                            _result.setParagraphIndex(null);
                        } else {
                            _result.setParagraphIndex(_cursor.getString(_cursorIndexOfParagraphIndex));
                        }
                        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
                            _result.setElementIndex(null);
                        } else {
                            _result.setElementIndex(_cursor.getString(_cursorIndexOfElementIndex));
                        }
                        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
                            _result.setCharIndex(null);
                        } else {
                            _result.setCharIndex(_cursor.getString(_cursorIndexOfCharIndex));
                        }
                        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
                            _result.setBookFunType(null);
                        } else {
                            _result.setBookFunType(_cursor.getString(_cursorIndexOfBookFunType));
                        }
                        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
                            _result.setIsVoice(null);
                        } else {
                            _result.setIsVoice(_cursor.getString(_cursorIndexOfIsVoice));
                        }
                        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
                            _result.setOriginalPath(null);
                        } else {
                            _result.setOriginalPath(_cursor.getString(_cursorIndexOfOriginalPath));
                        }
                        if (_cursor.isNull(_cursorIndexOfExtra)) {
                            _result.setExtra(null);
                        } else {
                            _result.setExtra(_cursor.getString(_cursorIndexOfExtra));
                        }
                        _result.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinished));
                        _result.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
                        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
                            _result.setCloudLatestChapterId(null);
                        } else {
                            _result.setCloudLatestChapterId(_cursor.getString(_cursorIndexOfCloudLatestChapterId));
                        }
                    } else {
                        // Null result when the book is absent; observers receive null rather than
                        // no update.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor closes; the captured query stays for later runs.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The query object goes back to the pool when the callable is collected.
                _statement.release();
            }
        });
    }

    // Returns book_path for every row of one type, in no defined order, since the SQL has no ORDER
    // BY.
    @Override
    public List<String> queryBookPathByType(final String book_type) {
        // Unlike queryAllBookPath there is no null or empty filter, so a row without a path
        // contributes a null or empty element.
        final String _sql = "SELECT book_path FROM books WHERE book_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null type binds NULL and yields an empty list.
        if (book_type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, book_type);
        }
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

  // Loads the books whose book_id is in the list. Rows come back in SQLite's order, not the
  // list's; duplicate ids in the list do not duplicate rows, and ids that are not stored are
  // simply missing.
  @Override
  public List<KMBook> queryBooks(List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM books WHERE book_id in (");
    // The list must be non-null. An empty list yields in (), which SQLite accepts and which
    // returns no rows.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size; each id takes one host parameter, so the size is
    // bounded by SQLite's limit on parameters per statement.
    final int _argCount = 0 + _inputSize;
    // The pooled query is sized for this exact count; three ids need a query with three argument
    // slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // ids bind at 1, 2, 3 and so on in list order; a null id binds NULL and matches nothing.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Checked after binding, before the database is touched.
    __db.assertNotSuspendingTransaction();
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
      final List<KMBook> _result = new ArrayList<KMBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KMBook _item_1;
        // Each matched row is mapped with the same column pairing as queryAllBooks.
        _item_1 = new KMBook();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.id = _tmpId;
        final String _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        }
        _item_1.setBookId(_tmpBookId);
        final String _tmpBookUrlId;
        if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
          _tmpBookUrlId = null;
        } else {
          _tmpBookUrlId = _cursor.getString(_cursorIndexOfBookUrlId);
        }
        _item_1.setBookUrlId(_tmpBookUrlId);
        final String _tmpBookType;
        if (_cursor.isNull(_cursorIndexOfBookType)) {
          _tmpBookType = null;
        } else {
          _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        }
        _item_1.setBookType(_tmpBookType);
        final String _tmpBookName;
        if (_cursor.isNull(_cursorIndexOfBookName)) {
          _tmpBookName = null;
        } else {
          _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
        }
        _item_1.setBookName(_tmpBookName);
        final String _tmpBookAuthor;
        if (_cursor.isNull(_cursorIndexOfBookAuthor)) {
          _tmpBookAuthor = null;
        } else {
          _tmpBookAuthor = _cursor.getString(_cursorIndexOfBookAuthor);
        }
        _item_1.setBookAuthor(_tmpBookAuthor);
        final String _tmpBookChapterId;
        if (_cursor.isNull(_cursorIndexOfBookChapterId)) {
          _tmpBookChapterId = null;
        } else {
          _tmpBookChapterId = _cursor.getString(_cursorIndexOfBookChapterId);
        }
        _item_1.setBookChapterId(_tmpBookChapterId);
        final String _tmpBookChapterName;
        if (_cursor.isNull(_cursorIndexOfBookChapterName)) {
          _tmpBookChapterName = null;
        } else {
          _tmpBookChapterName = _cursor.getString(_cursorIndexOfBookChapterName);
        }
        _item_1.setBookChapterName(_tmpBookChapterName);
        final String _tmpBookImageLink;
        if (_cursor.isNull(_cursorIndexOfBookImageLink)) {
          _tmpBookImageLink = null;
        } else {
          _tmpBookImageLink = _cursor.getString(_cursorIndexOfBookImageLink);
        }
        _item_1.setBookImageLink(_tmpBookImageLink);
        final long _tmpBookTimestamp;
        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
        _item_1.setBookTimestamp(_tmpBookTimestamp);
        final String _tmpBookPath;
        if (_cursor.isNull(_cursorIndexOfBookPath)) {
          _tmpBookPath = null;
        } else {
          _tmpBookPath = _cursor.getString(_cursorIndexOfBookPath);
        }
        _item_1.setBookPath(_tmpBookPath);
        final String _tmpIsAutoBuyNext;
        if (_cursor.isNull(_cursorIndexOfIsAutoBuyNext)) {
          _tmpIsAutoBuyNext = null;
        } else {
          _tmpIsAutoBuyNext = _cursor.getString(_cursorIndexOfIsAutoBuyNext);
        }
        _item_1.setIsAutoBuyNext(_tmpIsAutoBuyNext);
        final int _tmpBookVersion;
        _tmpBookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        _item_1.setBookVersion(_tmpBookVersion);
        final int _tmpBookCorner;
        _tmpBookCorner = _cursor.getInt(_cursorIndexOfBookCorner);
        _item_1.setBookCorner(_tmpBookCorner);
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _item_1.setBookLastChapterId(_tmpBookLastChapterId);
        final int _tmpBookDownloadState;
        _tmpBookDownloadState = _cursor.getInt(_cursorIndexOfBookDownloadState);
        _item_1.setBookDownloadState(_tmpBookDownloadState);
        final int _tmpBookOverType;
        _tmpBookOverType = _cursor.getInt(_cursorIndexOfBookOverType);
        _item_1.setBookOverType(_tmpBookOverType);
        final int _tmpBookExitType;
        _tmpBookExitType = _cursor.getInt(_cursorIndexOfBookExitType);
        _item_1.setBookExitType(_tmpBookExitType);
        final int _tmpBookAddType;
        _tmpBookAddType = _cursor.getInt(_cursorIndexOfBookAddType);
        _item_1.setBookAddType(_tmpBookAddType);
        final String _tmpBookSyncDate;
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _tmpBookSyncDate = null;
        } else {
          _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
        }
        _item_1.setBookSyncDate(_tmpBookSyncDate);
        final int _tmpBookClassifyModel;
        _tmpBookClassifyModel = _cursor.getInt(_cursorIndexOfBookClassifyModel);
        _item_1.setBookClassifyModel(_tmpBookClassifyModel);
        final String _tmpFirstCategory;
        if (_cursor.isNull(_cursorIndexOfFirstCategory)) {
          _tmpFirstCategory = null;
        } else {
          _tmpFirstCategory = _cursor.getString(_cursorIndexOfFirstCategory);
        }
        _item_1.setFirstCategory(_tmpFirstCategory);
        final String _tmpSecondCategory;
        if (_cursor.isNull(_cursorIndexOfSecondCategory)) {
          _tmpSecondCategory = null;
        } else {
          _tmpSecondCategory = _cursor.getString(_cursorIndexOfSecondCategory);
        }
        _item_1.setSecondCategory(_tmpSecondCategory);
        final String _tmpContentLabel;
        if (_cursor.isNull(_cursorIndexOfContentLabel)) {
          _tmpContentLabel = null;
        } else {
          _tmpContentLabel = _cursor.getString(_cursorIndexOfContentLabel);
        }
        _item_1.setContentLabel(_tmpContentLabel);
        final String _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        _item_1.setSourceId(_tmpSourceId);
        final String _tmpSourceName;
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _tmpSourceName = null;
        } else {
          _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
        }
        _item_1.setSourceName(_tmpSourceName);
        final String _tmpCategoryChannel;
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _tmpCategoryChannel = null;
        } else {
          _tmpCategoryChannel = _cursor.getString(_cursorIndexOfCategoryChannel);
        }
        _item_1.setCategoryChannel(_tmpCategoryChannel);
        final long _tmpBookGroupId;
        _tmpBookGroupId = _cursor.getLong(_cursorIndexOfBookGroupId);
        _item_1.setBookGroupId(_tmpBookGroupId);
        final String _tmpAliasTitle;
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _tmpAliasTitle = null;
        } else {
          _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
        }
        _item_1.setAliasTitle(_tmpAliasTitle);
        final long _tmpVoiceUpdateTime;
        _tmpVoiceUpdateTime = _cursor.getLong(_cursorIndexOfVoiceUpdateTime);
        _item_1.setVoiceUpdateTime(_tmpVoiceUpdateTime);
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgressN)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgressN);
        }
        _item_1.setVoiceProgress(_tmpVoiceProgress);
        final long _tmpVoiceProgress_old;
        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgress);
        _item_1.setVoiceProgress_old(_tmpVoiceProgress_old);
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        _item_1.setVoiceId(_tmpVoiceId);
        final String _tmpParagraphIndex;
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _tmpParagraphIndex = null;
        } else {
          _tmpParagraphIndex = _cursor.getString(_cursorIndexOfParagraphIndex);
        }
        _item_1.setParagraphIndex(_tmpParagraphIndex);
        final String _tmpElementIndex;
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _tmpElementIndex = null;
        } else {
          _tmpElementIndex = _cursor.getString(_cursorIndexOfElementIndex);
        }
        _item_1.setElementIndex(_tmpElementIndex);
        final String _tmpCharIndex;
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _tmpCharIndex = null;
        } else {
          _tmpCharIndex = _cursor.getString(_cursorIndexOfCharIndex);
        }
        _item_1.setCharIndex(_tmpCharIndex);
        final String _tmpBookFunType;
        if (_cursor.isNull(_cursorIndexOfBookFunType)) {
          _tmpBookFunType = null;
        } else {
          _tmpBookFunType = _cursor.getString(_cursorIndexOfBookFunType);
        }
        _item_1.setBookFunType(_tmpBookFunType);
        final String _tmpIsVoice;
        if (_cursor.isNull(_cursorIndexOfIsVoice)) {
          _tmpIsVoice = null;
        } else {
          _tmpIsVoice = _cursor.getString(_cursorIndexOfIsVoice);
        }
        _item_1.setIsVoice(_tmpIsVoice);
        final String _tmpOriginalPath;
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _tmpOriginalPath = null;
        } else {
          _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        }
        _item_1.setOriginalPath(_tmpOriginalPath);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item_1.setExtra(_tmpExtra);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _item_1.setIsFinished(_tmpIsFinished);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _item_1.setTotalChapterNum(_tmpTotalChapterNum);
        final String _tmpCloudLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _tmpCloudLatestChapterId = null;
        } else {
          _tmpCloudLatestChapterId = _cursor.getString(_cursorIndexOfCloudLatestChapterId);
        }
        _item_1.setCloudLatestChapterId(_tmpCloudLatestChapterId);
        _result.add(_item_1);
      }
      // A book_id stored under several types appears once per row, so the result can hold more
      // books than the list has ids.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

    // Returns the books whose book_group_id equals the given value, newest first.
    @Override
    public List<KMBook> queryGroupBooks(long book_group_id) {
        final String _sql = "SELECT * FROM books where book_group_id = ? ORDER BY book_timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The group id is bound as a long, matching the long stored at index 28 on insert.
        _statement.bindLong(_argIndex, book_group_id);
        __db.assertNotSuspendingTransaction();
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
            // Here the two voice indexes carry Int in their names; voice_progress_n is still the
            // text column and voice_progress the long one.
            final int _cursorIndexOfVoiceIntProgressN = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
            final int _cursorIndexOfVoiceIntProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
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
            while (_cursor.moveToNext()) {
                final KMBook _item;
                _item = new KMBook();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                _item.setBookId(_tmpBookId);
                // The temporary is named differently from other methods; it holds book_url_id as
                // usual.
                final String _tmpBook_url_id;
                if (_cursor.isNull(_cursorIndexOfBookUrlId)) {
                    _tmpBook_url_id = null;
                } else {
                    _tmpBook_url_id = _cursor.getString(_cursorIndexOfBookUrlId);
                }
                _item.setBookUrlId(_tmpBook_url_id);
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
                _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
                _item.setBookTimestamp(_tmpBookTimestamp);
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
                final String _tmpVoiceIntProgressN;
                if (_cursor.isNull(_cursorIndexOfVoiceIntProgressN)) {
                    _tmpVoiceIntProgressN = null;
                } else {
                    _tmpVoiceIntProgressN = _cursor.getString(_cursorIndexOfVoiceIntProgressN);
                }
                // voice_progress_n feeds setVoiceProgress.
                _item.setVoiceProgress(_tmpVoiceIntProgressN);
                final long _tmpVoiceIntProgress;
                _tmpVoiceIntProgress = _cursor.getLong(_cursorIndexOfVoiceIntProgress);
                // voice_progress feeds setVoiceProgress_old.
                _item.setVoiceProgress_old(_tmpVoiceIntProgress);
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
                _result.add(_item);
            }
            // An unknown group id gives an empty list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns up to ten book ids for one classify model, newest first.
    @Override
    public List<String> queryPreTenBookIds(int book_classify_model) {
        // The limit of 10 is fixed in the SQL text, so fewer stored rows return fewer ids and a
        // caller cannot ask for more.
        final String _sql = "SELECT book_id FROM books WHERE book_classify_model = ? ORDER BY book_timestamp DESC LIMIT 10";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as a long from the int argument.
        _statement.bindLong(_argIndex, book_classify_model);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // A NULL book_id cell becomes a null element.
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

    // Rewrites every column of the stored row whose id equals the argument's id and returns the
    // number of rows matched, 1 or 0 when id is unique.
    @Override
    public int updateBook(KMBook book) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle binds all 44 values and runs UPDATE OR ABORT; a constraint failure throws
            // before setTransactionSuccessful, so the transaction rolls back.
            _total += __updateAdapterOfKMBook.handle(book);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Sets book_download_state on rows matching id and type and returns how many changed; 0 means
    // no such book.
    @Override
    public int updateBookDownloadState(String bookId, String bookType, int downloadState) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookDownloadState.acquire();
        int _argIndex = 1;
        // Bind order follows the SQL, not the parameter list: the state binds at 1 although it is
        // the third parameter.
        _stmt.bindLong(_argIndex, downloadState);
        _argIndex = 2;
        // A null id or type binds NULL, which matches nothing, so the call then changes no row.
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
        // The statement is fully bound before the transaction opens.
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Release follows endTransaction so the shared statement is free for the next caller
            // on every path.
            __preparedStmtOfUpdateBookDownloadState.release(_stmt);
        }
    }

    // Moves every listed book_id, under any book_type, into the given group and returns the number
    // of rows changed.
    @Override
    public int updateBookGroupId(List<String> book_id_list, long book_group_id) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The group id gets the first placeholder, before the IN list is appended.
        _stringBuilder.append("UPDATE books SET book_group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE book_id in(");
        final int _inputSize = book_id_list.size();
        // For two ids the finished text reads UPDATE books SET book_group_id = ? WHERE book_id
        // in(?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled per call because the placeholder count follows the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, book_group_id);
        // ids start at index 2 because index 1 holds the group id; with ids a and b, a binds at 2
        // and b at 3.
        _argIndex = 2;
        for (String _item : book_id_list) {
            // A null id binds NULL and matches nothing; an empty list yields in() and changes
            // nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            // Returns rows updated; an id stored under several types counts once per row.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Records the latest chapter id, chapter version, over type and total chapter count for the
    // book matched by id and type, and returns the rows changed.
    @Override
    public int updateBookLastChapterId(String bookId, String bookType, String chapterId,
            int chapterVersion, int over_type, int totalChapterNum) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookLastChapterId.acquire();
        int _argIndex = 1;
        // The chapter id binds at index 1 although it is the third parameter; bind indexes follow
        // the SQL string.
        if (chapterId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, chapterId);
        }
        _argIndex = 2;
        // Version, over type and total count take indexes 2 to 4, in that order.
        _stmt.bindLong(_argIndex, chapterVersion);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, over_type);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, totalChapterNum);
        // The keys come last: book id at 5, book type at 6.
        _argIndex = 5;
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 6;
        if (bookType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookType);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after the transaction ends so the shared statement is reusable.
            __preparedStmtOfUpdateBookLastChapterId.release(_stmt);
        }
    }

    // Sets book_over_type on rows matching id and type; returns the number changed.
    @Override
    public int updateBookOverType(String bookId, String bookType, int over_type) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookOverType.acquire();
        int _argIndex = 1;
        // The over type goes first, at index 1, then the two keys.
        _stmt.bindLong(_argIndex, over_type);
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
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released in finally, after endTransaction.
            __preparedStmtOfUpdateBookOverType.release(_stmt);
        }
    }

    // Stores a sync date string, or NULL when given null, on rows matching id and type, and
    // returns the rows changed.
    @Override
    public int updateBookSyncDate(String book_id, String book_type, String book_sync_date) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookSyncDate.acquire();
        int _argIndex = 1;
        // The date binds at 1 although it is the last parameter; a null date sets the column to
        // NULL.
        if (book_sync_date == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_sync_date);
        }
        _argIndex = 2;
        // Id and type follow at 2 and 3; null for either matches no row.
        if (book_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_id);
        }
        _argIndex = 3;
        if (book_type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_type);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateBookSyncDate.release(_stmt);
        }
    }

    // Runs the full-row update for each element in one transaction and returns the sum of rows
    // matched. If any element throws, no element's update is kept.
    @Override
    public int updateBooks(List<KMBook> book) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple binds and runs the update once per element, reusing one compiled
            // statement.
            _total += __updateAdapterOfKMBook.handleMultiple(book);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Applies the 14-column cloud update for each element inside one transaction and returns the
    // total rows matched; elements whose id is not stored add 0.
    @Override
    public int updateCloudInfos(List<CloudKMBookInfo> books) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Columns outside the 14 listed in the adapter keep their stored values for every
            // element.
            _total += __updateAdapterOfCloudKMBookInfoAsKMBook.handleMultiple(books);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes by book_id across all types and returns how many rows were removed.
    @Override
    public int delete(String bookId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null id binds NULL and removes nothing.
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The shared delete statement is released after the transaction ends, on every path.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    // Changes only the timestamp of the book matched by id and type. Since the ordered reads sort
    // on this column, a larger timestamp moves the book ahead in the newest-first lists.
    @Override
    public int updateBook(String book_id, String book_type, long book_timestamp) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBook.acquire();
        int _argIndex = 1;
        // Timestamp at index 1, id at 2, type at 3, following the SQL.
        _stmt.bindLong(_argIndex, book_timestamp);
        _argIndex = 2;
        if (book_id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_id);
        }
        _argIndex = 3;
        if (book_type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, book_type);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction, even when execution throws.
            __preparedStmtOfUpdateBook.release(_stmt);
        }
    }

  // Deletes every row whose book_id is in the list, under any type, and returns the count removed.
  @Override
  public int delete(final List<String> bookId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM books WHERE book_id in (");
    // A null list throws on size(); an empty one yields in (), deleting nothing and returning 0.
    final int _inputSize = bookId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call because its text depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // ids bind from index 1 in list order; a null entry binds NULL and removes nothing.
    for (String _item : bookId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // One statement removes all matches at once. Example: ids a and b, with a stored under two
      // types and b stored once, returns 3.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes reading state for the book matched by id and type: chapter, chapter name, last chapter,
  // version, corner, timestamp, over type, exit type, finished flag and the three position
  // indexes. Returns the rows changed.
  @Override
  public int updateBook(final String bookId, final String bookType, final String bookChapterId,
      final String bookChapterName, final String bookLastChapterId, final int bookVersion,
      final int bookCorner, final long bookTimestamp, final int bookOverType,
      final int bookExitType, final int isFinished, final String paragraphIndex,
      final String elementIndex, final String charIndex) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBook_1.acquire();
    int _argIndex = 1;
    // Bind indexes follow the SQL: the chapter id, third parameter, binds at 1, and id and type,
    // the first two parameters, bind last.
    if (bookChapterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookChapterId);
    }
    _argIndex = 2;
    if (bookChapterName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookChapterName);
    }
    _argIndex = 3;
    if (bookLastChapterId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookLastChapterId);
    }
    _argIndex = 4;
    // Indexes 4 to 9 hold the six integer values in SQL order: version, corner, timestamp, over
    // type, exit type, finished flag.
    _stmt.bindLong(_argIndex, bookVersion);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, bookCorner);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, bookTimestamp);
    _argIndex = 7;
    _stmt.bindLong(_argIndex, bookOverType);
    _argIndex = 8;
    _stmt.bindLong(_argIndex, bookExitType);
    _argIndex = 9;
    _stmt.bindLong(_argIndex, isFinished);
    _argIndex = 10;
    // The three position indexes are text at 10 to 12; null for any of them stores NULL.
    if (paragraphIndex == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, paragraphIndex);
    }
    _argIndex = 11;
    if (elementIndex == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, elementIndex);
    }
    _argIndex = 12;
    if (charIndex == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, charIndex);
    }
    _argIndex = 13;
    // Keys at 13 and 14; a null key binds NULL and the update then touches no row.
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    _argIndex = 14;
    if (bookType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookType);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction, whether or not the update succeeded.
      __preparedStmtOfUpdateBook_1.release(_stmt);
    }
  }

  // Sets book_corner to 1 for every row whose book_id is in the list, under any type, and returns
  // how many rows changed. No other column is touched.
  @Override
  public int updateBook(final List<String> bookId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE books SET book_corner = 1 WHERE book_id in (");
    // An empty list gives in (), which matches nothing, so the call returns 0.
    final int _inputSize = bookId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The trailing space after the closing parenthesis does not change the statement.
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // ids bind from index 1 in list order; a null entry binds NULL and matches nothing.
    for (String _item : bookId) {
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

  // Looks up a book by book_id and book_classify_model, returning the first match or null.
  @Override
  public KMBook queryBookById(final String bookId, final String bookClassifyType) {
    final String _sql = "SELECT * FROM books WHERE book_id = ? AND book_classify_model = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    // The classify value is bound as text; a null value binds NULL, and the lookup then returns
    // null.
    if (bookClassifyType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookClassifyType);
    }
    __db.assertNotSuspendingTransaction();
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
      final int _cursorIndexOfVoiceProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress_n");
      final int _cursorIndexOfVoiceProgressOld = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_progress");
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
      final KMBook _result;
      // Only the first matching row is mapped; with no ORDER BY, which row that is among several
      // is not defined.
      if(_cursor.moveToFirst()) {
        _result = new KMBook();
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
        final long _tmpBookTimestamp;
        _tmpBookTimestamp = _cursor.getLong(_cursorIndexOfBookTimestamp);
        _result.setBookTimestamp(_tmpBookTimestamp);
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
        final int _tmpBookVersion;
        _tmpBookVersion = _cursor.getInt(_cursorIndexOfBookVersion);
        _result.setBookVersion(_tmpBookVersion);
        final int _tmpBookCorner;
        _tmpBookCorner = _cursor.getInt(_cursorIndexOfBookCorner);
        _result.setBookCorner(_tmpBookCorner);
        final String _tmpBookLastChapterId;
        if (_cursor.isNull(_cursorIndexOfBookLastChapterId)) {
          _tmpBookLastChapterId = null;
        } else {
          _tmpBookLastChapterId = _cursor.getString(_cursorIndexOfBookLastChapterId);
        }
        _result.setBookLastChapterId(_tmpBookLastChapterId);
        final int _tmpBookDownloadState;
        _tmpBookDownloadState = _cursor.getInt(_cursorIndexOfBookDownloadState);
        _result.setBookDownloadState(_tmpBookDownloadState);
        final int _tmpBookOverType;
        _tmpBookOverType = _cursor.getInt(_cursorIndexOfBookOverType);
        _result.setBookOverType(_tmpBookOverType);
        final int _tmpBookExitType;
        _tmpBookExitType = _cursor.getInt(_cursorIndexOfBookExitType);
        _result.setBookExitType(_tmpBookExitType);
        final int _tmpBookAddType;
        _tmpBookAddType = _cursor.getInt(_cursorIndexOfBookAddType);
        _result.setBookAddType(_tmpBookAddType);
        final String _tmpBookSyncDate;
        if (_cursor.isNull(_cursorIndexOfBookSyncDate)) {
          _tmpBookSyncDate = null;
        } else {
          _tmpBookSyncDate = _cursor.getString(_cursorIndexOfBookSyncDate);
        }
        _result.setBookSyncDate(_tmpBookSyncDate);
        final int _tmpBookClassifyModel;
        _tmpBookClassifyModel = _cursor.getInt(_cursorIndexOfBookClassifyModel);
        _result.setBookClassifyModel(_tmpBookClassifyModel);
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
        final String _tmpSourceName;
        if (_cursor.isNull(_cursorIndexOfSourceName)) {
          _tmpSourceName = null;
        } else {
          _tmpSourceName = _cursor.getString(_cursorIndexOfSourceName);
        }
        _result.setSourceName(_tmpSourceName);
        final String _tmpCategoryChannel;
        if (_cursor.isNull(_cursorIndexOfCategoryChannel)) {
          _tmpCategoryChannel = null;
        } else {
          _tmpCategoryChannel = _cursor.getString(_cursorIndexOfCategoryChannel);
        }
        _result.setCategoryChannel(_tmpCategoryChannel);
        final long _tmpBookGroupId;
        _tmpBookGroupId = _cursor.getLong(_cursorIndexOfBookGroupId);
        _result.setBookGroupId(_tmpBookGroupId);
        final String _tmpAliasTitle;
        if (_cursor.isNull(_cursorIndexOfAliasTitle)) {
          _tmpAliasTitle = null;
        } else {
          _tmpAliasTitle = _cursor.getString(_cursorIndexOfAliasTitle);
        }
        _result.setAliasTitle(_tmpAliasTitle);
        final long _tmpVoiceUpdateTime;
        _tmpVoiceUpdateTime = _cursor.getLong(_cursorIndexOfVoiceUpdateTime);
        _result.setVoiceUpdateTime(_tmpVoiceUpdateTime);
        final String _tmpVoiceProgress;
        if (_cursor.isNull(_cursorIndexOfVoiceProgress)) {
          _tmpVoiceProgress = null;
        } else {
          _tmpVoiceProgress = _cursor.getString(_cursorIndexOfVoiceProgress);
        }
        _result.setVoiceProgress(_tmpVoiceProgress);
        final long _tmpVoiceProgress_old;
        _tmpVoiceProgress_old = _cursor.getLong(_cursorIndexOfVoiceProgressOld);
        _result.setVoiceProgress_old(_tmpVoiceProgress_old);
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        _result.setVoiceId(_tmpVoiceId);
        final String _tmpParagraphIndex;
        if (_cursor.isNull(_cursorIndexOfParagraphIndex)) {
          _tmpParagraphIndex = null;
        } else {
          _tmpParagraphIndex = _cursor.getString(_cursorIndexOfParagraphIndex);
        }
        _result.setParagraphIndex(_tmpParagraphIndex);
        final String _tmpElementIndex;
        if (_cursor.isNull(_cursorIndexOfElementIndex)) {
          _tmpElementIndex = null;
        } else {
          _tmpElementIndex = _cursor.getString(_cursorIndexOfElementIndex);
        }
        _result.setElementIndex(_tmpElementIndex);
        final String _tmpCharIndex;
        if (_cursor.isNull(_cursorIndexOfCharIndex)) {
          _tmpCharIndex = null;
        } else {
          _tmpCharIndex = _cursor.getString(_cursorIndexOfCharIndex);
        }
        _result.setCharIndex(_tmpCharIndex);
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
        final String _tmpOriginalPath;
        if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
          _tmpOriginalPath = null;
        } else {
          _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        }
        _result.setOriginalPath(_tmpOriginalPath);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result.setExtra(_tmpExtra);
        final int _tmpIsFinished;
        _tmpIsFinished = _cursor.getInt(_cursorIndexOfIsFinished);
        _result.setIsFinished(_tmpIsFinished);
        final int _tmpTotalChapterNum;
        _tmpTotalChapterNum = _cursor.getInt(_cursorIndexOfTotalChapterNum);
        _result.setTotalChapterNum(_tmpTotalChapterNum);
        final String _tmpCloudLatestChapterId;
        if (_cursor.isNull(_cursorIndexOfCloudLatestChapterId)) {
          _tmpCloudLatestChapterId = null;
        } else {
          _tmpCloudLatestChapterId = _cursor.getString(_cursorIndexOfCloudLatestChapterId);
        }
        _result.setCloudLatestChapterId(_tmpCloudLatestChapterId);
      } else {
        // Null when no row has both the id and the classify value.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a single book by its path and maps each column onto a KMBook; null if none matches.
  @Override
  public KMBook queryBook(final String book_path) {
    // Exact string match on book_path; a null path binds NULL, never matches, and the method
    // returns null.
    final String _sql = "SELECT * FROM books WHERE book_path = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (book_path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, book_path);
    }
    __db.assertNotSuspendingTransaction();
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
      final KMBook _result;
      // The first row wins if several rows share the path.
      if(_cursor.moveToFirst()) {
        _result = new KMBook();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        // Each text column uses the compact conditional form, with the same null handling as the
        // other methods.
        _result.setBookId(_cursor.isNull(_cursorIndexOfBookId) ? null : _cursor.getString(_cursorIndexOfBookId));
        _result.setBookUrlId(_cursor.isNull(_cursorIndexOfBookUrlId) ? null : _cursor.getString(_cursorIndexOfBookUrlId));
        _result.setBookType(_cursor.isNull(_cursorIndexOfBookType) ? null : _cursor.getString(_cursorIndexOfBookType));
        _result.setBookName(_cursor.isNull(_cursorIndexOfBookName) ? null : _cursor.getString(_cursorIndexOfBookName));
        _result.setBookAuthor(_cursor.isNull(_cursorIndexOfBookAuthor) ? null : _cursor.getString(_cursorIndexOfBookAuthor));
        _result.setBookChapterId(_cursor.isNull(_cursorIndexOfBookChapterId) ? null : _cursor.getString(_cursorIndexOfBookChapterId));
        _result.setBookChapterName(_cursor.isNull(_cursorIndexOfBookChapterName) ? null : _cursor.getString(_cursorIndexOfBookChapterName));
        _result.setBookImageLink(_cursor.isNull(_cursorIndexOfBookImageLink) ? null : _cursor.getString(_cursorIndexOfBookImageLink));
        _result.setBookTimestamp(_cursor.getLong(_cursorIndexOfBookTimestamp));
        _result.setBookPath(_cursor.isNull(_cursorIndexOfBookPath) ? null : _cursor.getString(_cursorIndexOfBookPath));
        _result.setIsAutoBuyNext(_cursor.isNull(_cursorIndexOfIsAutoBuyNext) ? null : _cursor.getString(_cursorIndexOfIsAutoBuyNext));
        _result.setBookVersion(_cursor.getInt(_cursorIndexOfBookVersion));
        _result.setBookCorner(_cursor.getInt(_cursorIndexOfBookCorner));
        _result.setBookLastChapterId(_cursor.isNull(_cursorIndexOfBookLastChapterId) ? null : _cursor.getString(_cursorIndexOfBookLastChapterId));
        _result.setBookDownloadState(_cursor.getInt(_cursorIndexOfBookDownloadState));
        _result.setBookOverType(_cursor.getInt(_cursorIndexOfBookOverType));
        _result.setBookExitType(_cursor.getInt(_cursorIndexOfBookExitType));
        _result.setBookAddType(_cursor.getInt(_cursorIndexOfBookAddType));
        _result.setBookSyncDate(_cursor.isNull(_cursorIndexOfBookSyncDate) ? null : _cursor.getString(_cursorIndexOfBookSyncDate));
        _result.setBookClassifyModel(_cursor.getInt(_cursorIndexOfBookClassifyModel));
        _result.setFirstCategory(_cursor.isNull(_cursorIndexOfFirstCategory) ? null : _cursor.getString(_cursorIndexOfFirstCategory));
        _result.setSecondCategory(_cursor.isNull(_cursorIndexOfSecondCategory) ? null : _cursor.getString(_cursorIndexOfSecondCategory));
        _result.setContentLabel(_cursor.isNull(_cursorIndexOfContentLabel) ? null : _cursor.getString(_cursorIndexOfContentLabel));
        _result.setSourceId(_cursor.isNull(_cursorIndexOfSourceId) ? null : _cursor.getString(_cursorIndexOfSourceId));
        _result.setSourceName(_cursor.isNull(_cursorIndexOfSourceName) ? null : _cursor.getString(_cursorIndexOfSourceName));
        _result.setCategoryChannel(_cursor.isNull(_cursorIndexOfCategoryChannel) ? null : _cursor.getString(_cursorIndexOfCategoryChannel));
        _result.setBookGroupId(_cursor.getLong(_cursorIndexOfBookGroupId));
        _result.setAliasTitle(_cursor.isNull(_cursorIndexOfAliasTitle) ? null : _cursor.getString(_cursorIndexOfAliasTitle));
        _result.setVoiceUpdateTime(_cursor.getLong(_cursorIndexOfVoiceUpdateTime));
        // voice_progress_n goes to setVoiceProgress, voice_progress to setVoiceProgress_old.
        _result.setVoiceProgress(_cursor.isNull(_cursorIndexOfVoiceProgressN) ? null : _cursor.getString(_cursorIndexOfVoiceProgressN));
        _result.setVoiceProgress_old(_cursor.getLong(_cursorIndexOfVoiceProgress));
        _result.setVoiceId(_cursor.isNull(_cursorIndexOfVoiceId) ? null : _cursor.getString(_cursorIndexOfVoiceId));
        _result.setParagraphIndex(_cursor.isNull(_cursorIndexOfParagraphIndex) ? null : _cursor.getString(_cursorIndexOfParagraphIndex));
        _result.setElementIndex(_cursor.isNull(_cursorIndexOfElementIndex) ? null : _cursor.getString(_cursorIndexOfElementIndex));
        _result.setCharIndex(_cursor.isNull(_cursorIndexOfCharIndex) ? null : _cursor.getString(_cursorIndexOfCharIndex));
        _result.setBookFunType(_cursor.isNull(_cursorIndexOfBookFunType) ? null : _cursor.getString(_cursorIndexOfBookFunType));
        _result.setIsVoice(_cursor.isNull(_cursorIndexOfIsVoice) ? null : _cursor.getString(_cursorIndexOfIsVoice));
        _result.setOriginalPath(_cursor.isNull(_cursorIndexOfOriginalPath) ? null : _cursor.getString(_cursorIndexOfOriginalPath));
        _result.setExtra(_cursor.isNull(_cursorIndexOfExtra) ? null : _cursor.getString(_cursorIndexOfExtra));
        _result.setIsFinished(_cursor.getInt(_cursorIndexOfIsFinished));
        _result.setTotalChapterNum(_cursor.getInt(_cursorIndexOfTotalChapterNum));
        _result.setCloudLatestChapterId(_cursor.isNull(_cursorIndexOfCloudLatestChapterId) ? null : _cursor.getString(_cursorIndexOfCloudLatestChapterId));
      } else {
        // Null when no stored book has this path.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports the type converters this DAO depends on. The empty list matches the mapping above,
  // where every column is read and written as a String or a number with no converter in between.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
