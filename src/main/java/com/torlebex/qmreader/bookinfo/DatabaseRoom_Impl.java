/*
 * Implements the Room database for the reader's book data. It declares eight SQLite tables (books,
 * chapters, record, bookgroup, AudioBook, AudioChapter, AudioHistory, CloudBook) and their unique
 * indices, checks an existing file against that schema, and hands out one lazily built DAO per
 * table. createOpenHelper wires a RoomOpenHelper delegate whose hooks create, drop, validate and
 * open the database; the open hook stores the connection in the inherited mDatabase and starts the
 * invalidation tracker, which watches the tables listed in createInvalidationTracker. Every SQL
 * statement uses the same branch: NBSSQLiteInstrumentation.execSQL when the connection is an
 * android SQLiteDatabase, SupportSQLiteDatabase.execSQL otherwise. clearAllTables empties all
 * eight tables in one transaction, and the static accessors at the end let the anonymous delegate
 * reach the inherited callback list and database field.
 */
package com.torlebex.qmreader.bookinfo;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioBookDao;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioBookDao_Impl;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioChapterDao;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioChapterDao_Impl;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioHistoryDao;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioHistoryDao_Impl;
import com.torlebex.qmreader.bookinfo.entity.dao.BookDao;
import com.torlebex.qmreader.bookinfo.entity.dao.BookDao_Impl;
import com.torlebex.qmreader.bookinfo.entity.dao.BookGroupDao;
import com.torlebex.qmreader.bookinfo.entity.dao.BookGroupDao_Impl;
import com.torlebex.qmreader.bookinfo.entity.dao.BookRecordDao;
import com.torlebex.qmreader.bookinfo.entity.dao.BookRecordDao_Impl;
import com.torlebex.qmreader.bookinfo.entity.dao.ChapterDao;
import com.torlebex.qmreader.bookinfo.entity.dao.ChapterDao_Impl;
import com.torlebex.qmreader.bookinfo.entity.dao.CloudBookDao;
import com.torlebex.qmreader.bookinfo.entity.dao.CloudBookDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete DatabaseRoom: the DAO getters of the parent are answered here. Three places describe
 * the same schema and must be kept in step: the SQL text in createAllTables, the expected
 * TableInfo objects in onValidateSchema, and the table names in createInvalidationTracker. A
 * column, index or table changed in one place but not the others makes validation fail the next
 * time the file is opened, or leaves a table unobserved.
 */
@NBSInstrumented
public final class DatabaseRoom_Impl extends DatabaseRoom {
    /**
     * Cache for the DAO returned by bookDao(). It is null until the first call. volatile means a
     * thread that reads a non-null value outside the lock also sees the fully constructed
     * BookDao_Impl.
     */
    public volatile BookDao bookDao;

    /**
     * Lazily filled by chapterDao(). It follows the same volatile, build-once rule as bookDao.
     */
    public volatile ChapterDao chapterDao;

    /**
     * Lazily filled by bookRecordDao(). It stays null until first requested.
     */
    public volatile BookRecordDao bookRecordDao;

    /**
     * Lazily filled by bookGroupDao(). It is written only inside the synchronized block of its
     * getter.
     */
    public volatile BookGroupDao bookGroupDao;

    /**
     * Lazily filled by audioBookDao(). It holds at most one AudioBookDao_Impl per database
     * instance.
     */
    public volatile AudioBookDao audioBookDao;

    /**
     * Lazily filled by audioChapterDao(). It uses the same double-checked pattern as the other DAO
     * fields.
     */
    public volatile AudioChapterDao audioChapterDao;

    /**
     * Lazily filled by audioHistoryDao(). It stays null until first requested.
     */
    public volatile AudioHistoryDao audioHistoryDao;

    /**
     * Lazily filled by cloudBookDao(). Once set, it is never replaced by this class.
     */
    public volatile CloudBookDao cloudBookDao;

    /**
     * RoomDatabase calls this during initialization with the builder's configuration. The returned
     * helper is what Room later asks for readable and writable connections. The RoomOpenHelper
     * callback built here decides, on each open, whether to create, migrate or only validate the
     * file. It bases that choice on the schema version given to the delegate and on the hash
     * stored in room_master_table.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is given schema version 21. The two strings after the delegate are the
        // identity hash and the legacy hash that RoomOpenHelper compares with the value stored in
        // the file. The first of them must equal the string inserted into room_master_table at the
        // end of createAllTables, or a freshly created file would look mismatched on its next
        // open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
            // Builds every table and index on a fresh file, or again after dropAllTables during a
            // destructive migration. IF NOT EXISTS turns each statement into a no-op when the
            // object is already present, so running this a second time does not throw. Each table
            // is created before its index, because an index statement needs its table to exist.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every statement in this class uses this dispatch. The cast through Object lets
                // the instanceof test compile against the unrelated interface type. Only a
                // connection that really is an android SQLiteDatabase goes to the instrumentation
                // wrapper, and both branches run identical SQL text.
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // books: id is an AUTOINCREMENT key, so SQLite never hands out the id of a
                    // deleted row again. Every INTEGER column is NOT NULL, while every TEXT column
                    // accepts NULL. onValidateSchema checks exactly these notNull flags, so making
                    // a column nullable here means changing its Column entry too.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `books` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_url_id` TEXT, `book_type` TEXT, `book_name` TEXT, `book_author` TEXT, `book_chapter_id` TEXT, `book_chapter_name` TEXT, `book_image_link` TEXT, `book_timestamp` INTEGER NOT NULL, `book_path` TEXT, `is_auto_buy_next` TEXT, `book_version` INTEGER NOT NULL, `book_corner` INTEGER NOT NULL, `book_last_chapter_id` TEXT, `book_download_state` INTEGER NOT NULL, `book_over_type` INTEGER NOT NULL, `book_exit_type` INTEGER NOT NULL, `book_add_type` INTEGER NOT NULL, `book_sync_date` TEXT, `book_classify_model` INTEGER NOT NULL, `first_category` TEXT, `second_category` TEXT, `content_label` TEXT, `source_id` TEXT, `source_name` TEXT, `category_channel` TEXT, `book_group_id` INTEGER NOT NULL, `alias_title` TEXT, `voice_update_time` INTEGER NOT NULL, `voice_progress_n` TEXT, `voice_progress` INTEGER NOT NULL, `voice_id` TEXT, `paragraph_index` TEXT, `element_index` TEXT, `char_index` TEXT, `book_fun_type` TEXT, `is_voice` TEXT, `original_path` TEXT, `extra` TEXT, `is_finished` INTEGER NOT NULL, `total_chapter_num` INTEGER NOT NULL, `cloud_latest_chapter_id` TEXT)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `books` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_url_id` TEXT, `book_type` TEXT, `book_name` TEXT, `book_author` TEXT, `book_chapter_id` TEXT, `book_chapter_name` TEXT, `book_image_link` TEXT, `book_timestamp` INTEGER NOT NULL, `book_path` TEXT, `is_auto_buy_next` TEXT, `book_version` INTEGER NOT NULL, `book_corner` INTEGER NOT NULL, `book_last_chapter_id` TEXT, `book_download_state` INTEGER NOT NULL, `book_over_type` INTEGER NOT NULL, `book_exit_type` INTEGER NOT NULL, `book_add_type` INTEGER NOT NULL, `book_sync_date` TEXT, `book_classify_model` INTEGER NOT NULL, `first_category` TEXT, `second_category` TEXT, `content_label` TEXT, `source_id` TEXT, `source_name` TEXT, `category_channel` TEXT, `book_group_id` INTEGER NOT NULL, `alias_title` TEXT, `voice_update_time` INTEGER NOT NULL, `voice_progress_n` TEXT, `voice_progress` INTEGER NOT NULL, `voice_id` TEXT, `paragraph_index` TEXT, `element_index` TEXT, `char_index` TEXT, `book_fun_type` TEXT, `is_voice` TEXT, `original_path` TEXT, `extra` TEXT, `is_finished` INTEGER NOT NULL, `total_chapter_num` INTEGER NOT NULL, `cloud_latest_chapter_id` TEXT)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // Unique on the pair (book_id, book_type). Given an existing row with book_id
                    // '100' and book_type 'a', a second such row is rejected, while '100' with 'b'
                    // is accepted. SQLite treats NULLs as distinct in a unique index, so rows
                    // whose book_id is NULL never collide with each other.
                    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_books_book_id_book_type` ON `books` (`book_id`, `book_type`)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_books_book_id_book_type` ON `books` (`book_id`, `book_type`)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // chapters uses `_id` as its key rather than `id`. chapter_id is its only NOT
                    // NULL text column, which onValidateSchema mirrors with notNull true.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `chapters` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_type` TEXT, `chapter_id` TEXT NOT NULL, `chapter_name` TEXT, `chapter_level` INTEGER NOT NULL, `is_vip` INTEGER NOT NULL, `chapter_sort` INTEGER NOT NULL, `chapter_md5` TEXT, `is_read` INTEGER NOT NULL)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `chapters` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_type` TEXT, `chapter_id` TEXT NOT NULL, `chapter_name` TEXT, `chapter_level` INTEGER NOT NULL, `is_vip` INTEGER NOT NULL, `chapter_sort` INTEGER NOT NULL, `chapter_md5` TEXT, `is_read` INTEGER NOT NULL)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // Unique over chapter_id then book_id. The same chapter_id may appear under
                    // different books, but not twice for one book. Because book_id may be NULL,
                    // two rows with equal chapter_id and NULL book_id do not conflict.
                    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chapters_chapter_id_book_id` ON `chapters` (`chapter_id`, `book_id`)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_chapters_chapter_id_book_id` ON `chapters` (`chapter_id`, `book_id`)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // record shares much of the books column set, but it adds book_readed_time,
                    // is_added_to_shelf and chapter_index. It lacks columns such as
                    // book_download_state, book_group_id and extra. The two tables are therefore
                    // declared and validated separately, and a change to one does not carry over
                    // to the other.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_url_id` TEXT, `book_type` TEXT, `book_name` TEXT, `book_author` TEXT, `book_chapter_id` TEXT, `book_chapter_name` TEXT, `book_image_link` TEXT, `book_timestamp` INTEGER NOT NULL, `book_path` TEXT, `is_auto_buy_next` TEXT, `book_version` INTEGER NOT NULL, `book_corner` INTEGER NOT NULL, `book_last_chapter_id` TEXT, `book_readed_time` INTEGER NOT NULL, `is_added_to_shelf` TEXT, `first_category` TEXT, `second_category` TEXT, `content_label` TEXT, `source_id` TEXT, `alias_title` TEXT, `voice_update_time` INTEGER NOT NULL, `voice_progress_n` TEXT, `voice_progress` INTEGER NOT NULL, `voice_id` TEXT, `book_fun_type` TEXT, `is_voice` TEXT, `chapter_index` INTEGER NOT NULL)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_url_id` TEXT, `book_type` TEXT, `book_name` TEXT, `book_author` TEXT, `book_chapter_id` TEXT, `book_chapter_name` TEXT, `book_image_link` TEXT, `book_timestamp` INTEGER NOT NULL, `book_path` TEXT, `is_auto_buy_next` TEXT, `book_version` INTEGER NOT NULL, `book_corner` INTEGER NOT NULL, `book_last_chapter_id` TEXT, `book_readed_time` INTEGER NOT NULL, `is_added_to_shelf` TEXT, `first_category` TEXT, `second_category` TEXT, `content_label` TEXT, `source_id` TEXT, `alias_title` TEXT, `voice_update_time` INTEGER NOT NULL, `voice_progress_n` TEXT, `voice_progress` INTEGER NOT NULL, `voice_id` TEXT, `book_fun_type` TEXT, `is_voice` TEXT, `chapter_index` INTEGER NOT NULL)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // The same (book_id, book_type) uniqueness as books, enforced on record by its
                    // own index name.
                    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_record_book_id_book_type` ON `record` (`book_id`, `book_type`)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_record_book_id_book_type` ON `record` (`book_id`, `book_type`)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // bookgroup holds only an auto-incremented group_id and a nullable group_name.
                    // It has no index, and onValidateSchema accordingly expects an empty index set
                    // for it.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `bookgroup` (`group_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `bookgroup` (`group_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // AudioBook: album_id is nullable text, while group_id, update_time, version,
                    // the type flags, total_chapter_num and is_finished are NOT NULL integers.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `AudioBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `teenager_type` INTEGER NOT NULL, `book_id` TEXT, `total_chapter_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `AudioBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `teenager_type` INTEGER NOT NULL, `book_id` TEXT, `total_chapter_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // At most one AudioBook row per non-null album_id. Because the column is
                    // nullable, any number of rows with a NULL album_id can still exist.
                    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioBook_album_id` ON `AudioBook` (`album_id`)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioBook_album_id` ON `AudioBook` (`album_id`)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // In AudioChapter both album_id and chapter_id are NOT NULL, unlike the album
                    // and chapter columns of AudioBook and AudioHistory.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `AudioChapter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_name` TEXT, `free_type` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL, `is_listen` INTEGER NOT NULL, `duration` TEXT)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `AudioChapter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_name` TEXT, `free_type` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL, `is_listen` INTEGER NOT NULL, `duration` TEXT)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // Because both indexed columns are NOT NULL, the pair is strictly unique: each
                    // chapter_id appears at most once per album_id, with no NULL exception.
                    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioChapter_album_id_chapter_id` ON `AudioChapter` (`album_id`, `chapter_id`)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioChapter_album_id_chapter_id` ON `AudioChapter` (`album_id`, `chapter_id`)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // AudioHistory resembles AudioBook, but it places book_id before teenager_type
                    // and has chapter_index instead of total_chapter_num and is_finished.
                    // Validation keys columns by name in a map, so column order here does not
                    // affect the schema check.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `AudioHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `book_id` TEXT, `teenager_type` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `AudioHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `book_id` TEXT, `teenager_type` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // One AudioHistory row per non-null album_id. Rows with a NULL album_id are
                    // not limited.
                    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioHistory_album_id` ON `AudioHistory` (`album_id`)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioHistory_album_id` ON `AudioHistory` (`album_id`)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // CloudBook keeps its own column names, such as author, book_title and
                    // updated_at, instead of the book_ prefixed names used by books. Queries
                    // written against one table do not fit the other.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paragraph_index` TEXT, `alias_title` TEXT, `book_type` TEXT, `author` TEXT, `book_title` TEXT, `add_type` INTEGER NOT NULL, `is_voice` TEXT, `image_link` TEXT, `book_id` TEXT, `group_name` TEXT, `chapter_ver` INTEGER NOT NULL, `latest_read_chapter_name` TEXT, `latest_chapter_id` TEXT, `latest_read_chapter_id` TEXT, `latest_read_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `push_type` TEXT)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `CloudBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paragraph_index` TEXT, `alias_title` TEXT, `book_type` TEXT, `author` TEXT, `book_title` TEXT, `add_type` INTEGER NOT NULL, `is_voice` TEXT, `image_link` TEXT, `book_id` TEXT, `group_name` TEXT, `chapter_ver` INTEGER NOT NULL, `latest_read_chapter_name` TEXT, `latest_chapter_id` TEXT, `latest_read_chapter_id` TEXT, `latest_read_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `push_type` TEXT)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // Unique on (book_id, is_voice). One book id can therefore hold one row for
                    // each distinct is_voice value.
                    _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CloudBook_book_id_is_voice` ON `CloudBook` (`book_id`, `is_voice`)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_CloudBook_book_id_is_voice` ON `CloudBook` (`book_id`, `is_voice`)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // Room's bookkeeping table. It is absent from dropAllTables, clearAllTables
                    // and the invalidation tracker's table list, so its row survives both clearing
                    // and dropping.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // INSERT OR REPLACE with a fixed id keeps exactly one row no matter how often
                    // this runs. The hash string is the same one passed to RoomOpenHelper, which
                    // reads it back on later opens to tell whether the file matches this schema.
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '319c0d7cee61107e2b9a2b68e3675cc7')");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '319c0d7cee61107e2b9a2b68e3675cc7')");
                }
            }

            // Runs when a migration is handled destructively. It drops the eight entity tables,
            // which also removes their indices, and leaves room_master_table in place for
            // createAllTables to overwrite afterwards.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `books`");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `books`");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `chapters`");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `chapters`");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `record`");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `record`");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `bookgroup`");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `bookgroup`");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `AudioBook`");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `AudioBook`");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `AudioChapter`");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `AudioChapter`");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `AudioHistory`");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `AudioHistory`");
                }
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    _db.execSQL("DROP TABLE IF EXISTS `CloudBook`");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `CloudBook`");
                }
                // getDropCallbacks, getDropCallbackList and getDropCallbackElements all return the
                // same mCallbacks list. This null check therefore guards the size and element
                // reads that follow, and the callbacks are told only after every table has been
                // dropped.
                if (getDropCallbacks(DatabaseRoom_Impl.this) != null) {
                    // The size is read once, before the loop starts. With three registered
                    // callbacks, indexes 0, 1 and 2 each get onDestructiveMigration, in list
                    // order.
                    for (int _i = 0, _size = getDropCallbackList(DatabaseRoom_Impl.this).size(); _i < _size; _i++) {
                        getDropCallbackElements(DatabaseRoom_Impl.this).get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs only for a newly created file, after the tables exist. It forwards to each
            // registered callback's onCreate and does nothing when mCallbacks is null.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (getCreateCallbacks(DatabaseRoom_Impl.this) != null) {
                    for (int _i = 0, _size = getCreateCallbackList(DatabaseRoom_Impl.this).size(); _i < _size; _i++) {
                        getCreateCallbackElements(DatabaseRoom_Impl.this).get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every successful open, after creation, migration or validation. The three
            // steps inside must keep their order.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection in the inherited mDatabase first. Anything reached through
                // this instance during the later steps, including the tracker setup and user
                // callbacks, then sees the opened file.
                assignDatabase(DatabaseRoom_Impl.this, _db);
                // Prepares the invalidation tracker on this connection before any registered
                // onOpen callback runs.
                initInvalidationTracker(DatabaseRoom_Impl.this, _db);
                // Open callbacks run last, in registration order, and are skipped when mCallbacks
                // is null.
                if (getOpenCallbacks(DatabaseRoom_Impl.this) != null) {
                    for (int _i = 0, _size = getOpenCallbackList(DatabaseRoom_Impl.this).size(); _i < _size; _i++) {
                        getOpenCallbackElements(DatabaseRoom_Impl.this).get(_i).onOpen(_db);
                    }
                }
            }

            // Before migrations run, DBUtil.dropFtsSyncTriggers removes Room's FTS sync triggers
            // from the file, so migration statements do not run into them.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // No work is needed after migration. The empty body satisfies the delegate contract.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // For each of the eight tables, this builds the expected TableInfo, reads the actual
            // one from the file, and compares them. It checks tables in the order they are created
            // and stops at the first mismatch. RoomOpenHelper treats a false result as a failed
            // open, so any drift between this method and createAllTables surfaces as an error
            // instead of a silently wrong table.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // The capacity of 43 matches the number of columns put below. Each Column gives
                // the name, type, notNull flag, primary key position (1 for id, 0 for the rest),
                // no default value, and CREATED_FROM_ENTITY.
                final HashMap<String, TableInfo.Column> _columnsBooks = new HashMap<String, TableInfo.Column>(43);
                // id is INTEGER, not null, and the first and only key column, matching `id INTEGER
                // PRIMARY KEY AUTOINCREMENT NOT NULL` in createAllTables.
                _columnsBooks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_url_id", new TableInfo.Column("book_url_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_type", new TableInfo.Column("book_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_name", new TableInfo.Column("book_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_author", new TableInfo.Column("book_author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_chapter_id", new TableInfo.Column("book_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_chapter_name", new TableInfo.Column("book_chapter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_image_link", new TableInfo.Column("book_image_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // book_timestamp is declared INTEGER NOT NULL, so notNull is true while its key
                // position stays 0. Nullable TEXT columns such as book_path get false and 0.
                _columnsBooks.put("book_timestamp", new TableInfo.Column("book_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_path", new TableInfo.Column("book_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("is_auto_buy_next", new TableInfo.Column("is_auto_buy_next", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_version", new TableInfo.Column("book_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_corner", new TableInfo.Column("book_corner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_last_chapter_id", new TableInfo.Column("book_last_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_download_state", new TableInfo.Column("book_download_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_over_type", new TableInfo.Column("book_over_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_exit_type", new TableInfo.Column("book_exit_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_add_type", new TableInfo.Column("book_add_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_sync_date", new TableInfo.Column("book_sync_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_classify_model", new TableInfo.Column("book_classify_model", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("first_category", new TableInfo.Column("first_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("second_category", new TableInfo.Column("second_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("content_label", new TableInfo.Column("content_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("source_id", new TableInfo.Column("source_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("source_name", new TableInfo.Column("source_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("category_channel", new TableInfo.Column("category_channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_group_id", new TableInfo.Column("book_group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("alias_title", new TableInfo.Column("alias_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("voice_update_time", new TableInfo.Column("voice_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("voice_progress_n", new TableInfo.Column("voice_progress_n", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("voice_progress", new TableInfo.Column("voice_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("voice_id", new TableInfo.Column("voice_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("paragraph_index", new TableInfo.Column("paragraph_index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("element_index", new TableInfo.Column("element_index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("char_index", new TableInfo.Column("char_index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("book_fun_type", new TableInfo.Column("book_fun_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("is_voice", new TableInfo.Column("is_voice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("original_path", new TableInfo.Column("original_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("is_finished", new TableInfo.Column("is_finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("total_chapter_num", new TableInfo.Column("total_chapter_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBooks.put("cloud_latest_chapter_id", new TableInfo.Column("cloud_latest_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys are declared, so the expected set is empty. A key present in the
                // file would make the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysBooks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBooks = new HashSet<TableInfo.Index>(1);
                // The name, unique flag, column list and ASC orders must all equal the CREATE
                // UNIQUE INDEX statement. Renaming the index in only one of the two places fails
                // validation.
                _indicesBooks.add(new TableInfo.Index("index_books_book_id_book_type", true, Arrays.asList("book_id", "book_type"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoBooks = new TableInfo("books", _columnsBooks, _foreignKeysBooks, _indicesBooks);
                // Reads the columns, foreign keys and indices that the books table actually has in
                // the open file.
                final TableInfo _existingBooks = TableInfo.read(_db, "books");
                // On a mismatch, this returns false with a message that names the table and its
                // entity class and prints both the expected and the found TableInfo. The tables
                // after books are not checked.
                if (!_infoBooks.equals(_existingBooks)) {
                    return new RoomOpenHelper.ValidationResult(false, "books(com.torlebex.qmservice.reader.entity.KMBook).\n"
                            + " Expected:\n" + _infoBooks + "\n"
                            + " Found:\n" + _existingBooks);
                }
                // chapters has ten columns, and `_id` rather than id is the key at position 1.
                final HashMap<String, TableInfo.Column> _columnsChapters = new HashMap<String, TableInfo.Column>(10);
                _columnsChapters.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChapters.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChapters.put("book_type", new TableInfo.Column("book_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // chapter_id is the one text column with notNull true, mirroring its NOT NULL
                // declaration.
                _columnsChapters.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChapters.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChapters.put("chapter_level", new TableInfo.Column("chapter_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChapters.put("is_vip", new TableInfo.Column("is_vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChapters.put("chapter_sort", new TableInfo.Column("chapter_sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChapters.put("chapter_md5", new TableInfo.Column("chapter_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsChapters.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChapters = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesChapters = new HashSet<TableInfo.Index>(1);
                // Column order chapter_id then book_id must match the index statement, since
                // TableInfo.Index compares its column lists in order.
                _indicesChapters.add(new TableInfo.Index("index_chapters_chapter_id_book_id", true, Arrays.asList("chapter_id", "book_id"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoChapters = new TableInfo("chapters", _columnsChapters, _foreignKeysChapters, _indicesChapters);
                final TableInfo _existingChapters = TableInfo.read(_db, "chapters");
                // A failure here means books already matched, because checking stops at the first
                // table that differs.
                if (!_infoChapters.equals(_existingChapters)) {
                    return new RoomOpenHelper.ValidationResult(false, "chapters(com.torlebex.qmreader.bookinfo.entity.KMChapter).\n"
                            + " Expected:\n" + _infoChapters + "\n"
                            + " Found:\n" + _existingChapters);
                }
                // record has 29 columns, the same count used as the map capacity.
                final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(29);
                _columnsRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_url_id", new TableInfo.Column("book_url_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_type", new TableInfo.Column("book_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_name", new TableInfo.Column("book_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_author", new TableInfo.Column("book_author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_chapter_id", new TableInfo.Column("book_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_chapter_name", new TableInfo.Column("book_chapter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_image_link", new TableInfo.Column("book_image_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_timestamp", new TableInfo.Column("book_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_path", new TableInfo.Column("book_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("is_auto_buy_next", new TableInfo.Column("is_auto_buy_next", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_version", new TableInfo.Column("book_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_corner", new TableInfo.Column("book_corner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_last_chapter_id", new TableInfo.Column("book_last_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // book_readed_time exists only in record, not in books, and it is NOT NULL.
                _columnsRecord.put("book_readed_time", new TableInfo.Column("book_readed_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("is_added_to_shelf", new TableInfo.Column("is_added_to_shelf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("first_category", new TableInfo.Column("first_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("second_category", new TableInfo.Column("second_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("content_label", new TableInfo.Column("content_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("source_id", new TableInfo.Column("source_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("alias_title", new TableInfo.Column("alias_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("voice_update_time", new TableInfo.Column("voice_update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("voice_progress_n", new TableInfo.Column("voice_progress_n", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("voice_progress", new TableInfo.Column("voice_progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("voice_id", new TableInfo.Column("voice_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("book_fun_type", new TableInfo.Column("book_fun_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsRecord.put("is_voice", new TableInfo.Column("is_voice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // chapter_index is the last record column and is NOT NULL, so notNull is true.
                _columnsRecord.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // record declares no foreign keys.
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecord = new HashSet<TableInfo.Index>(1);
                // Expects the unique (book_id, book_type) index under record's own index name.
                _indicesRecord.add(new TableInfo.Index("index_record_book_id_book_type", true, Arrays.asList("book_id", "book_type"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoRecord = new TableInfo("record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
                final TableInfo _existingRecord = TableInfo.read(_db, "record");
                if (!_infoRecord.equals(_existingRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "record(com.torlebex.qmservice.reader.entity.KMBookRecord).\n"
                            + " Expected:\n" + _infoRecord + "\n"
                            + " Found:\n" + _existingRecord);
                }
                // bookgroup has two columns and, below, an empty index set, so an index added to
                // the file would fail the check.
                final HashMap<String, TableInfo.Column> _columnsBookgroup = new HashMap<String, TableInfo.Column>(2);
                _columnsBookgroup.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookgroup.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookgroup = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookgroup = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBookgroup = new TableInfo("bookgroup", _columnsBookgroup, _foreignKeysBookgroup, _indicesBookgroup);
                final TableInfo _existingBookgroup = TableInfo.read(_db, "bookgroup");
                if (!_infoBookgroup.equals(_existingBookgroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "bookgroup(com.torlebex.qmreader.bookinfo.entity.KMBookGroup).\n"
                            + " Expected:\n" + _infoBookgroup + "\n"
                            + " Found:\n" + _existingBookgroup);
                }
                // AudioBook has 18 columns.
                final HashMap<String, TableInfo.Column> _columnsAudioBook = new HashMap<String, TableInfo.Column>(18);
                _columnsAudioBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("album_id", new TableInfo.Column("album_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("progress", new TableInfo.Column("progress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("latest_chapter_id", new TableInfo.Column("latest_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("over_type", new TableInfo.Column("over_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("corner_type", new TableInfo.Column("corner_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("teenager_type", new TableInfo.Column("teenager_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("total_chapter_num", new TableInfo.Column("total_chapter_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioBook.put("is_finished", new TableInfo.Column("is_finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAudioBook = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAudioBook = new HashSet<TableInfo.Index>(1);
                // A single-column unique index on album_id, with one ASC order entry to match.
                _indicesAudioBook.add(new TableInfo.Index("index_AudioBook_album_id", true, Arrays.asList("album_id"), Arrays.asList("ASC")));
                final TableInfo _infoAudioBook = new TableInfo("AudioBook", _columnsAudioBook, _foreignKeysAudioBook, _indicesAudioBook);
                final TableInfo _existingAudioBook = TableInfo.read(_db, "AudioBook");
                if (!_infoAudioBook.equals(_existingAudioBook)) {
                    return new RoomOpenHelper.ValidationResult(false, "AudioBook(com.torlebex.qmservice.reader.entity.AudioBook).\n"
                            + " Expected:\n" + _infoAudioBook + "\n"
                            + " Found:\n" + _existingAudioBook);
                }
                // AudioChapter has 8 columns.
                final HashMap<String, TableInfo.Column> _columnsAudioChapter = new HashMap<String, TableInfo.Column>(8);
                _columnsAudioChapter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // album_id is checked as notNull true here, unlike in AudioBook and AudioHistory.
                _columnsAudioChapter.put("album_id", new TableInfo.Column("album_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioChapter.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioChapter.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioChapter.put("free_type", new TableInfo.Column("free_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioChapter.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioChapter.put("is_listen", new TableInfo.Column("is_listen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioChapter.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAudioChapter = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAudioChapter = new HashSet<TableInfo.Index>(1);
                _indicesAudioChapter.add(new TableInfo.Index("index_AudioChapter_album_id_chapter_id", true, Arrays.asList("album_id", "chapter_id"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoAudioChapter = new TableInfo("AudioChapter", _columnsAudioChapter, _foreignKeysAudioChapter, _indicesAudioChapter);
                final TableInfo _existingAudioChapter = TableInfo.read(_db, "AudioChapter");
                if (!_infoAudioChapter.equals(_existingAudioChapter)) {
                    return new RoomOpenHelper.ValidationResult(false, "AudioChapter(com.torlebex.qmreader.bookinfo.entity.AudioChapter).\n"
                            + " Expected:\n" + _infoAudioChapter + "\n"
                            + " Found:\n" + _existingAudioChapter);
                }
                // AudioHistory has 17 columns.
                final HashMap<String, TableInfo.Column> _columnsAudioHistory = new HashMap<String, TableInfo.Column>(17);
                _columnsAudioHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("album_id", new TableInfo.Column("album_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("chapter_name", new TableInfo.Column("chapter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("progress", new TableInfo.Column("progress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("latest_chapter_id", new TableInfo.Column("latest_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("over_type", new TableInfo.Column("over_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("corner_type", new TableInfo.Column("corner_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudioHistory.put("teenager_type", new TableInfo.Column("teenager_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // chapter_index is an INTEGER NOT NULL column in AudioHistory; it does not exist
                // in AudioBook.
                _columnsAudioHistory.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAudioHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAudioHistory = new HashSet<TableInfo.Index>(1);
                // A unique index on album_id alone, as in AudioBook but under a separate name.
                _indicesAudioHistory.add(new TableInfo.Index("index_AudioHistory_album_id", true, Arrays.asList("album_id"), Arrays.asList("ASC")));
                final TableInfo _infoAudioHistory = new TableInfo("AudioHistory", _columnsAudioHistory, _foreignKeysAudioHistory, _indicesAudioHistory);
                final TableInfo _existingAudioHistory = TableInfo.read(_db, "AudioHistory");
                if (!_infoAudioHistory.equals(_existingAudioHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "AudioHistory(com.torlebex.qmservice.reader.entity.AudioHistory).\n"
                            + " Expected:\n" + _infoAudioHistory + "\n"
                            + " Found:\n" + _existingAudioHistory);
                }
                // CloudBook has 18 columns.
                final HashMap<String, TableInfo.Column> _columnsCloudBook = new HashMap<String, TableInfo.Column>(18);
                _columnsCloudBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("paragraph_index", new TableInfo.Column("paragraph_index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("alias_title", new TableInfo.Column("alias_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("book_type", new TableInfo.Column("book_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("book_title", new TableInfo.Column("book_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("add_type", new TableInfo.Column("add_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("is_voice", new TableInfo.Column("is_voice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("image_link", new TableInfo.Column("image_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("book_id", new TableInfo.Column("book_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("chapter_ver", new TableInfo.Column("chapter_ver", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("latest_read_chapter_name", new TableInfo.Column("latest_read_chapter_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("latest_chapter_id", new TableInfo.Column("latest_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("latest_read_chapter_id", new TableInfo.Column("latest_read_chapter_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // latest_read_at and updated_at are the NOT NULL integer columns, alongside
                // add_type and chapter_ver.
                _columnsCloudBook.put("latest_read_at", new TableInfo.Column("latest_read_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudBook.put("push_type", new TableInfo.Column("push_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudBook = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudBook = new HashSet<TableInfo.Index>(1);
                // The unique (book_id, is_voice) index, in that column order.
                _indicesCloudBook.add(new TableInfo.Index("index_CloudBook_book_id_is_voice", true, Arrays.asList("book_id", "is_voice"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoCloudBook = new TableInfo("CloudBook", _columnsCloudBook, _foreignKeysCloudBook, _indicesCloudBook);
                final TableInfo _existingCloudBook = TableInfo.read(_db, "CloudBook");
                if (!_infoCloudBook.equals(_existingCloudBook)) {
                    return new RoomOpenHelper.ValidationResult(false, "CloudBook(com.torlebex.qmreader.bookinfo.entity.CloudBook).\n"
                            + " Expected:\n" + _infoCloudBook + "\n"
                            + " Found:\n" + _existingCloudBook);
                }
                // Reached only when all eight tables matched their expected structure.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "319c0d7cee61107e2b9a2b68e3675cc7", "0e8a3c0fc0cfccc33905aeefbedf56ff");
        // The helper configuration carries the builder's context and database name together with
        // the RoomOpenHelper callback built above. That callback is how the create, migrate,
        // validate and open hooks get invoked.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration creates the actual helper, so the builder, not this
        // class, chooses the SQLite implementation.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Builds the tracker that tells observers which tables changed.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: there are no FTS shadow tables and no views, so the tracker maps
        // nothing beyond the listed tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The names must match the tables created in createAllTables. A table left out here would
        // not notify observers when it changes; room_master_table is deliberately not listed.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "books","chapters","record","bookgroup","AudioBook","AudioChapter","AudioHistory","CloudBook");
    }

    /**
     * Empties every entity table while keeping the schema, indices and room_master_table.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries,
        // because the deletes, checkpoint and VACUUM below can block.
        super.assertNotMainThread();
        // Obtains the writable connection up front, so the same connection is used both inside the
        // transaction and for the cleanup in finally.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The eight deletes run in one transaction. Either every table is emptied, or, when a
            // statement throws before setTransactionSuccessful, endTransaction rolls all of them
            // back.
            super.beginTransaction();
            if (!((Object) _db instanceof SQLiteDatabase)) {
                // DELETE FROM keeps the table and its indices. With AUTOINCREMENT keys the id
                // counter is not reset: if the highest books id was 57, the next insert still gets
                // 58.
                _db.execSQL("DELETE FROM `books`");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `books`");
            }
            if (!((Object) _db instanceof SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `chapters`");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `chapters`");
            }
            if (!((Object) _db instanceof SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `record`");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `record`");
            }
            if (!((Object) _db instanceof SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `bookgroup`");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `bookgroup`");
            }
            if (!((Object) _db instanceof SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `AudioBook`");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `AudioBook`");
            }
            if (!((Object) _db instanceof SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `AudioChapter`");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `AudioChapter`");
            }
            if (!((Object) _db instanceof SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `AudioHistory`");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `AudioHistory`");
            }
            if (!((Object) _db instanceof SQLiteDatabase)) {
                _db.execSQL("DELETE FROM `CloudBook`");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `CloudBook`");
            }
            // Marks the transaction for commit. Without this call, the endTransaction in finally
            // would roll the deletes back.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs on both success and failure, closing the transaction opened
            // above.
            super.endTransaction();
            // A full WAL checkpoint writes logged pages back into the main file. The returned
            // cursor is closed at once, because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. When clearAllTables was called within an
            // outer transaction, inTransaction stays true after the inner endTransaction, and
            // VACUUM is skipped.
            if (!_db.inTransaction()) {
                if (!((Object) _db instanceof SQLiteDatabase)) {
                    // VACUUM rebuilds the file so the space freed by the deletes is released.
                    _db.execSQL("VACUUM");
                } else {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
                }
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports. Room checks
     * these against the converters supplied to the builder.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // One entry per DAO, eight in all, matching the eight getters below.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BookDao.class, BookDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ChapterDao.class, ChapterDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BookRecordDao.class, BookRecordDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BookGroupDao.class, BookGroupDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AudioBookDao.class, AudioBookDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AudioChapterDao.class, AudioChapterDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AudioHistoryDao.class, AudioHistoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CloudBookDao.class, CloudBookDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are required, so the set stays empty.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Returns no auto migrations, so any schema change between versions relies on whatever
     * migration handling the builder configuration supplies.
     */
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList();
    }

    /**
     * Double-checked lazy creation. The unlocked read returns the cached instance without locking,
     * and on a miss the second check inside synchronized(this) makes sure two racing threads build
     * only one BookDao_Impl.
     */
    @Override
    public BookDao bookDao() {
        if (bookDao != null) {
            return bookDao;
        } else {
            // Locks on the database instance, the same monitor the other seven getters use, so
            // creating different DAOs at once serializes briefly.
            synchronized(this) {
                if(bookDao == null) {
                    bookDao = new BookDao_Impl(this);
                }
                return bookDao;
            }
        }
    }

    /**
     * Same lazy pattern: the first caller builds ChapterDao_Impl around this database, and later
     * callers get the cached instance.
     */
    @Override
    public ChapterDao chapterDao() {
        if (chapterDao != null) {
            return chapterDao;
        } else {
            synchronized(this) {
                if(chapterDao == null) {
                    chapterDao = new ChapterDao_Impl(this);
                }
                return chapterDao;
            }
        }
    }

    /**
     * Returns the single BookRecordDao_Impl, creating it under the lock on first use.
     */
    @Override
    public BookRecordDao bookRecordDao() {
        if (bookRecordDao != null) {
            return bookRecordDao;
        } else {
            synchronized(this) {
                if(bookRecordDao == null) {
                    bookRecordDao = new BookRecordDao_Impl(this);
                }
                return bookRecordDao;
            }
        }
    }

    /**
     * Builds BookGroupDao_Impl once; the re-check inside the lock stops a second thread from
     * replacing the first instance.
     */
    @Override
    public BookGroupDao bookGroupDao() {
        if (bookGroupDao != null) {
            return bookGroupDao;
        } else {
            synchronized(this) {
                if(bookGroupDao == null) {
                    bookGroupDao = new BookGroupDao_Impl(this);
                }
                return bookGroupDao;
            }
        }
    }

    /**
     * Returns the cached AudioBookDao_Impl, creating it under the lock only when the volatile
     * field is still null.
     */
    @Override
    public AudioBookDao audioBookDao() {
        if (audioBookDao != null) {
            return audioBookDao;
        } else {
            synchronized(this) {
                if(audioBookDao == null) {
                    audioBookDao = new AudioBookDao_Impl(this);
                }
                return audioBookDao;
            }
        }
    }

    /**
     * Lazily creates AudioChapterDao_Impl bound to this database and caches it in the volatile
     * field.
     */
    @Override
    public AudioChapterDao audioChapterDao() {
        if (audioChapterDao != null) {
            return audioChapterDao;
        } else {
            synchronized(this) {
                if(audioChapterDao == null) {
                    audioChapterDao = new AudioChapterDao_Impl(this);
                }
                return audioChapterDao;
            }
        }
    }

    /**
     * Builds AudioHistoryDao_Impl on first request; every later call returns that same object.
     */
    @Override
    public AudioHistoryDao audioHistoryDao() {
        if (audioHistoryDao != null) {
            return audioHistoryDao;
        } else {
            synchronized(this) {
                if(audioHistoryDao == null) {
                    audioHistoryDao = new AudioHistoryDao_Impl(this);
                }
                return audioHistoryDao;
            }
        }
    }

    /**
     * Returns the single CloudBookDao_Impl for this database, created under synchronized(this) on
     * first use.
     */
    @Override
    public CloudBookDao cloudBookDao() {
        if (cloudBookDao != null) {
            return cloudBookDao;
        } else {
            synchronized(this) {
                if(cloudBookDao == null) {
                    cloudBookDao = new CloudBookDao_Impl(this);
                }
                return cloudBookDao;
            }
        }
    }

    // Static accessors used by the open-helper delegate to reach RoomDatabase's protected state.
    public static List<? extends RoomDatabase.Callback> getDropCallbacks(DatabaseRoom_Impl impl) {
        // Returns mCallbacks unchanged. dropAllTables uses it only for its null check.
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getDropCallbackList(DatabaseRoom_Impl impl) {
        // The same mCallbacks list, read here for the drop loop's size.
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbackElements(DatabaseRoom_Impl impl) {
        // The same mCallbacks list, indexed element by element inside the open loop.
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getDropCallbackElements(DatabaseRoom_Impl impl) {
        // The same mCallbacks list, indexed element by element inside the drop loop.
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbacks(DatabaseRoom_Impl impl) {
        // The same mCallbacks list, used for onCreate's null check.
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbackList(DatabaseRoom_Impl impl) {
        // The same mCallbacks list, read for the create loop's size.
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCreateCallbackElements(DatabaseRoom_Impl impl) {
        // The same mCallbacks list, indexed element by element inside the create loop.
        return impl.mCallbacks;
    }

    public static SupportSQLiteDatabase assignDatabase(DatabaseRoom_Impl impl, SupportSQLiteDatabase database) {
        // Writes the inherited mDatabase and returns the same connection; onOpen ignores the
        // return value.
        impl.mDatabase = database;
        return database;
    }

    public static void initInvalidationTracker(DatabaseRoom_Impl impl, SupportSQLiteDatabase database) {
        // Forwards to RoomDatabase.internalInitInvalidationTracker, reached through this static
        // helper from the anonymous delegate.
        impl.internalInitInvalidationTracker(database);
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbacks(DatabaseRoom_Impl impl) {
        // The same mCallbacks list, used for onOpen's null check.
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getOpenCallbackList(DatabaseRoom_Impl impl) {
        // The same mCallbacks list, read for the open loop's size.
        return impl.mCallbacks;
    }
}
