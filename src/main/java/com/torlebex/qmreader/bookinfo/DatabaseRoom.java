/*
 * Defines the Room database that holds the reader's local data in eight tables: books, chapters,
 * record, bookgroup, AudioBook, AudioChapter, AudioHistory and CloudBook. Each table is reached
 * through an abstract DAO accessor whose body Room generates. getInstance lazily builds one shared
 * instance from the application context and then installs a disk-I/O error callback, so callers
 * should go through it rather than buildDatabase, which skips that step. buildDatabase registers a
 * chain of schema migrations that carries any stored file from version 1 up to the current 21.
 * Errors that reach the callback are logged, sent to CrashReport and then passed to an optional
 * ExceptionHandler.
 */
package com.torlebex.qmreader.bookinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CloudBook;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioBookDao;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioChapterDao;
import com.torlebex.qmreader.bookinfo.entity.dao.AudioHistoryDao;
import com.torlebex.qmreader.bookinfo.entity.dao.BookDao;
import com.torlebex.qmreader.bookinfo.entity.dao.BookGroupDao;
import com.torlebex.qmreader.bookinfo.entity.dao.BookRecordDao;
import com.torlebex.qmreader.bookinfo.entity.dao.ChapterDao;
import com.torlebex.qmreader.bookinfo.entity.dao.CloudBookDao;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The version here must equal the end version of the last registered migration. Raising it means
 * adding a Migration that starts at 21 to buildDatabase. Without one, Room cannot open an older
 * file, because no destructive fallback is configured. Every class in the entities list must also
 * match the table the migrations leave behind, or Room's schema check fails when the database
 * opens.
 */
@Database(entities = {KMBook.class, KMChapter.class, KMBookRecord.class,
        KMBookGroup.class, AudioBook.class, AudioChapter.class,
        AudioHistory.class, CloudBook.class}, version = 21)
public abstract class DatabaseRoom extends RoomDatabase {
    // File name passed to Room.databaseBuilder. Changing it makes Room open or create a different
    // file, and data in the old file is no longer read.
    public static final String DATABASE_NAME = "km-book-db";

    // Room generates each abstract accessor and returns the DAO bound to this database instance.
    public abstract BookDao bookDao();

    public abstract ChapterDao chapterDao();

    public abstract BookRecordDao bookRecordDao();

    public abstract BookGroupDao bookGroupDao();

    public abstract AudioBookDao audioBookDao();

    public abstract AudioChapterDao audioChapterDao();

    public abstract AudioHistoryDao audioHistoryDao();

    public abstract CloudBookDao cloudBookDao();

    // Convenience getter that just delegates to bookDao(), so it returns the same DAO as calling
    // the accessor directly.
    public BookDao getBookDao() {
        return bookDao();
    }

    // Same delegation as getBookDao, for audioBookDao().
    public AudioBookDao getAudioBookDao() {
        return audioBookDao();
    }
    // Volatile so that a thread reading a non-null reference outside the lock in getInstance also
    // sees the fully built object. Without it, double-checked locking could hand out a partly
    // constructed database.
    public static volatile DatabaseRoom instance;

    // Double-checked locking. The outer null check skips the class lock on every call after the
    // first. The inner check stops a thread that waited on the lock from building a second
    // database once the first thread has assigned one.
    public static DatabaseRoom getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseRoom.class) {
                if (instance == null) {
                    // Uses the application context whatever context is passed in, because it lives
                    // as long as the process. The singleton therefore never holds on to an
                    // activity.
                    instance = buildDatabase(context.getApplicationContext());
                    // Runs once, inside the lock, only for the instance built here. A database
                    // obtained straight from buildDatabase has no error callback installed.
                    instance.initErrorHandler();
                }
            }
        }
        return instance;
    }

    // Builds a new database object on every call. Only getInstance caches the result, so direct
    // callers get separate objects over the same file.
    public static DatabaseRoom buildDatabase(final Context appContext) {
        // Room chains migrations by start version, and each version from 1 to 20 has exactly one
        // migration starting there, so the upgrade path is fixed. A file at version 10 runs 10→11,
        // 11→13, 13→14 and so on up to 20→21. A file at 12 runs 12→13 and then continues the same
        // way. allowMainThreadQueries removes Room's check that throws when a query runs on the
        // main thread, so DAO calls from UI code succeed but block that thread while they run.
        return Room.databaseBuilder(appContext, DatabaseRoom.class, DATABASE_NAME)
                .addCallback(new Callback() {
                    // onCreate fires only when the file is first created at the current version,
                    // and both overrides here only call super. An upgraded install never reaches
                    // onCreate, so schema changes for existing users must go into a migration.
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    // onOpen fires on every open, after any migrations have finished.
                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                    }
                })
                .allowMainThreadQueries()
                .addMigrations(migration1To2,
                        migration2To3,
                        migration3To4,
                        migration4To5,
                        migration5To6,
                        migration6To7,
                        migration7To8,
                        migration8To9,
                        migration9To11,
                        migration10To11,
                        migration11To13,
                        migration12To13,
                        migration13To14,
                        migration14To15,
                        migration15To16,
                        migration16To17,
                        migration17To18,
                        migration18To19,
                        migration19To20,
                        migration20To21)
                .build();
    }

    // The cast through Object lets the check see a framework database that also implements the support interface.
    public static final Migration migration1To2 = new Migration(1, 2) {
        // In SQLite, ADD COLUMN with NOT NULL needs a non-null DEFAULT, and that default fills
        // every existing row. Each stored book therefore gets book_version 0 and book_corner 0,
        // while the nullable book_last_chapter_id starts as NULL.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Every statement in these migrations comes as a pair of branches carrying the same
            // SQL text. The first branch runs only when the object is itself an SQLiteDatabase and
            // goes through NBSSQLiteInstrumentation.execSQL; otherwise the statement goes to the
            // support interface's execSQL. An edit to one string has to be copied to its twin.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_version INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_version INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_corner INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_corner INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_last_chapter_id TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_last_chapter_id TEXT");
            }
            // The chapters table gets its two new columns in the same step. Existing chapters get
            // chapter_sort 0 and a NULL chapter_md5.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE chapters  ADD COLUMN chapter_sort INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE chapters  ADD COLUMN chapter_sort INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE chapters  ADD COLUMN chapter_md5 TEXT");
            } else {
                database.execSQL("ALTER TABLE chapters  ADD COLUMN chapter_md5 TEXT");
            }
        }
    };


    // Creates the record table from scratch, so its NOT NULL columns need no DEFAULT while the
    // table is still empty. After migrating, Room compares the schema with the matching entity and
    // refuses to open on any mismatch. Column names, types, NOT NULL flags and the autoincrement
    // key must stay exactly as the entity expects.
    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_url_id` TEXT, `book_type` TEXT, `book_name` TEXT, `book_author` TEXT, `book_chapter_id` TEXT, `book_chapter_name` TEXT, `book_image_link` TEXT, `book_timestamp` INTEGER NOT NULL, `book_path` TEXT, `is_auto_buy_next` TEXT, `book_version` INTEGER NOT NULL, `book_corner` INTEGER NOT NULL, `book_last_chapter_id` TEXT)");
            } else {
                database.execSQL("CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_url_id` TEXT, `book_type` TEXT, `book_name` TEXT, `book_author` TEXT, `book_chapter_id` TEXT, `book_chapter_name` TEXT, `book_image_link` TEXT, `book_timestamp` INTEGER NOT NULL, `book_path` TEXT, `is_auto_buy_next` TEXT, `book_version` INTEGER NOT NULL, `book_corner` INTEGER NOT NULL, `book_last_chapter_id` TEXT)");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                // The unique index rejects a second record row with the same (book_id, book_type)
                // pair, for example "1001","A" twice. SQLite treats NULLs as distinct in unique
                // indexes, so rows whose book_id is NULL never collide with each other.
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE UNIQUE INDEX `index_record_book_id_book_type` ON `record` (`book_id`, `book_type`)");
            } else {
                database.execSQL("CREATE UNIQUE INDEX `index_record_book_id_book_type` ON `record` (`book_id`, `book_type`)");
            }
        }
    };

    public static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Existing books start with book_download_state 0, the same value the DEFAULT gives
            // rows inserted without this column.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_download_state INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_download_state INTEGER DEFAULT 0 NOT NULL");
            }
        }
    };

    // Adds four columns to books in one step. If any statement fails, the upgrade does not reach
    // version 5.
    public static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_over_type INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_over_type INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_exit_type INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_exit_type INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                // The default here is 1, not 0. Every book stored before version 5 ends up with
                // book_add_type 1, while the other new integer columns in this step start at 0.
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_add_type INTEGER DEFAULT 1 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_add_type INTEGER DEFAULT 1 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_sync_date TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_sync_date TEXT");
            }
        }
    };

    public static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Alters the record table, which exists only after 2→3. The single migration chain
            // guarantees that step has already run for any file reaching this point.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN book_readed_time INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN book_readed_time INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN is_added_to_shelf TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN is_added_to_shelf TEXT");
            }
        }
    };

    // One nullable-free integer column on books; existing rows take the default 0.
    public static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_classify_model INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_classify_model INTEGER DEFAULT 0 NOT NULL");
            }
        }
    };

    // The same four nullable TEXT columns go to both books and record, so existing rows in both
    // tables hold NULL for each of them.
    public static final Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN first_category TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN first_category TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN second_category TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN second_category TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN content_label TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN content_label TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN source_id TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN source_id TEXT");
            }

            // Mirrors the four books columns above onto record. The column names must match in
            // both tables for the two entities to keep lining up.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN first_category TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN first_category TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN second_category TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN second_category TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN content_label TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN content_label TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN source_id TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN source_id TEXT");
            }
        }
    };

    // alias_title is added to books and record together, nullable, so old rows keep NULL until
    // rewritten.
    public static final Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN alias_title TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN alias_title TEXT");
            }

            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN alias_title TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN alias_title TEXT");
            }
        }
    };

    // Reached only from version 10, since a file at 9 takes 9→11 instead. These two statements
    // therefore never run on top of 9→11.
    public static final Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // voice_progress_n is nullable TEXT on both tables. Rows that existed at version 10
            // read NULL for it.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN voice_progress_n TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN voice_progress_n TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN voice_progress_n TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN voice_progress_n TEXT");
            }
        }
    };


    // Jumps from 9 straight to 11, so a file at 9 never runs 10→11. This step therefore adds
    // voice_progress_n to both tables itself, along with the other voice columns. Running both
    // migrations would fail with a duplicate column error, because SQLite's ADD COLUMN has no IF
    // NOT EXISTS form.
    public static final Migration migration9To11 = new Migration(9, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // voice_progress and voice_update_time are the only NOT NULL columns added in this
            // step. Old rows get 0 for both, and the TEXT columns start as NULL.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN voice_progress INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN voice_progress INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN voice_progress INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN voice_progress INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN voice_update_time INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN voice_update_time INTEGER DEFAULT 0 NOT NULL");
            }
            // The order of the books and record statements does not matter, since each statement
            // touches one table and one new column.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN voice_progress_n TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN voice_progress_n TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN voice_id TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN voice_id TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN book_fun_type TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN book_fun_type TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN is_voice TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN is_voice TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN voice_update_time INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN voice_update_time INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN voice_progress_n TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN voice_progress_n TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN voice_id TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN voice_id TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN book_fun_type TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN book_fun_type TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN is_voice TEXT");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN is_voice TEXT");
            }
        }
    };

    // Runs only from 11 and leaves any existing bookgroup table untouched. Every book gets
    // book_group_id 0 through the NOT NULL default.
    public static final Migration migration11To13 = new Migration(11, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Needs both NOT NULL and a DEFAULT for the reason given for 1→2: existing rows must
            // receive a value.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books ADD COLUMN book_group_id INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books ADD COLUMN book_group_id INTEGER DEFAULT 0 NOT NULL");
            }
        }
    };

    // A file at 12 drops bookgroup here. IF EXISTS makes the drop a no-op when the table is
    // missing, so the step cannot fail on that account.
    public static final Migration migration12To13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "DROP TABLE IF EXISTS `bookgroup`");
            } else {
                database.execSQL("DROP TABLE IF EXISTS `bookgroup`");
            }
        }
    };

    // Both upgrade paths meet at 13. From 12 the table was just dropped, so a new empty bookgroup
    // is created. From 11 an existing table survives with its rows, because CREATE runs only if
    // the table is missing.
    public static final Migration migration13To14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `bookgroup` (`group_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT)");
            } else {
                database.execSQL("CREATE TABLE IF NOT EXISTS `bookgroup` (`group_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT)");
            }
            // Resets book_group_id to 0 on every books row whichever path was taken. A book with
            // group id 3 ends at 0, so no book keeps an id that pointed into an older bookgroup
            // table.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "UPDATE books SET book_group_id = 0");
            } else {
                database.execSQL("UPDATE books SET book_group_id = 0");
            }
        }
    };

    public static final Migration migration14To15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Existing chapters get is_read 0 through the NOT NULL default.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE chapters  ADD COLUMN is_read INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE chapters  ADD COLUMN is_read INTEGER DEFAULT 0 NOT NULL");
            }
        }
    };

    public static final Migration migration15To16 = new Migration(15, 16) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Both new books columns are nullable TEXT, so existing rows read NULL.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN source_name TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN source_name TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN category_channel TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN category_channel TEXT");
            }
        }
    };

    public static final Migration migration16To17 = new Migration(16, 17) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // original_path and extra are nullable TEXT. No existing row is rewritten; they simply
            // read NULL.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN original_path TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN original_path TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN extra TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN extra TEXT");
            }
        }
    };

    public static final Migration migration17To18 = new Migration(17, 18) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // is_finished and total_chapter_num start at 0 for every stored book.
            // cloud_latest_chapter_id starts as NULL.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN is_finished INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN is_finished INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN total_chapter_num INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN total_chapter_num INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books  ADD COLUMN cloud_latest_chapter_id TEXT");
            } else {
                database.execSQL("ALTER TABLE books  ADD COLUMN cloud_latest_chapter_id TEXT");
            }
        }
    };

    // Adds three new tables with their indexes. None of them existed before, so each CREATE TABLE
    // runs on an empty schema for that name.
    public static final Migration migration18To19 = new Migration(18, 19) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The NOT NULL columns in this new table carry no DEFAULT. That works because the
            // table starts empty, but every later insert has to supply values for group_id,
            // update_time, version, over_type, corner_type, teenager_type, total_chapter_num and
            // is_finished.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `AudioBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `teenager_type` INTEGER NOT NULL, `total_chapter_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL, `book_id` TEXT)");
            } else {
                database.execSQL("CREATE TABLE IF NOT EXISTS `AudioBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `teenager_type` INTEGER NOT NULL, `total_chapter_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL, `book_id` TEXT)");
            }
            // The unique index on album_id allows at most one AudioBook row per non-NULL album id.
            // Rows with NULL album ids do not collide.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE UNIQUE INDEX `index_AudioBook_album_id` ON `AudioBook` (`album_id`)");
            } else {
                database.execSQL("CREATE UNIQUE INDEX `index_AudioBook_album_id` ON `AudioBook` (`album_id`)");
            }


            // Here album_id and chapter_id are NOT NULL. Combined with the unique index below,
            // every chapter row has a definite pair and no pair appears twice, e.g. only one row
            // for ("a1","c7").
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `AudioChapter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_name` TEXT, `free_type` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL, `is_listen` INTEGER NOT NULL, `duration` TEXT)");
            } else {
                database.execSQL("CREATE TABLE IF NOT EXISTS `AudioChapter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_name` TEXT, `free_type` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL, `is_listen` INTEGER NOT NULL, `duration` TEXT)");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE UNIQUE INDEX `index_AudioChapter_album_id_chapter_id` ON `AudioChapter` (`album_id`, `chapter_id`)");
            } else {
                database.execSQL("CREATE UNIQUE INDEX `index_AudioChapter_album_id_chapter_id` ON `AudioChapter` (`album_id`, `chapter_id`)");
            }

            // AudioHistory shares most AudioBook columns but has no total_chapter_num or
            // is_finished. Its chapter_index column arrives later, in 19→20.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `AudioHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `teenager_type` INTEGER NOT NULL,`book_id` TEXT)");
            } else {
                database.execSQL("CREATE TABLE IF NOT EXISTS `AudioHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `teenager_type` INTEGER NOT NULL,`book_id` TEXT)");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                // Same one-row-per-album rule as AudioBook, applied separately to the history
                // table.
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE UNIQUE INDEX `index_AudioHistory_album_id` ON `AudioHistory` (`album_id`)");
            } else {
                database.execSQL("CREATE UNIQUE INDEX `index_AudioHistory_album_id` ON `AudioHistory` (`album_id`)");
            }
        }
    };


    public static final Migration migration19To20 = new Migration(19, 20) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Alters record (created in 2→3) and AudioHistory (created in 18→19). Both tables
            // exist by this point, because the chain always runs those steps first. Existing rows
            // get chapter_index 0.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE record  ADD COLUMN chapter_index INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE record  ADD COLUMN chapter_index INTEGER DEFAULT 0 NOT NULL");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE AudioHistory  ADD COLUMN chapter_index INTEGER DEFAULT 0 NOT NULL");
            } else {
                database.execSQL("ALTER TABLE AudioHistory  ADD COLUMN chapter_index INTEGER DEFAULT 0 NOT NULL");
            }
        }
    };


    public static final Migration migration20To21 = new Migration(20, 21) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // The three position columns on books are nullable TEXT, so every existing book reads
            // NULL for each of them.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books ADD COLUMN element_index TEXT");
            } else {
                database.execSQL("ALTER TABLE books ADD COLUMN element_index TEXT");
            }
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books ADD COLUMN paragraph_index TEXT");
            } else {
                database.execSQL("ALTER TABLE books ADD COLUMN paragraph_index TEXT");
            }

            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "ALTER TABLE books ADD COLUMN char_index TEXT");
            } else {
                database.execSQL("ALTER TABLE books ADD COLUMN char_index TEXT");
            }

            // CloudBook is new and empty, so its NOT NULL columns add_type, chapter_ver,
            // latest_read_at and updated_at need no DEFAULT. Inserts must supply them.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE TABLE IF NOT EXISTS `CloudBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paragraph_index` TEXT, `alias_title` TEXT, `book_type` TEXT, `author` TEXT, `book_title` TEXT, `add_type` INTEGER NOT NULL, `is_voice` TEXT, `image_link` TEXT, `book_id` TEXT, `group_name` TEXT, `chapter_ver` INTEGER NOT NULL, `latest_read_chapter_name` TEXT, `latest_chapter_id` TEXT, `latest_read_chapter_id` TEXT, `latest_read_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `push_type` TEXT)");
            } else {
                database.execSQL("CREATE TABLE IF NOT EXISTS `CloudBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `paragraph_index` TEXT, `alias_title` TEXT, `book_type` TEXT, `author` TEXT, `book_title` TEXT, `add_type` INTEGER NOT NULL, `is_voice` TEXT, `image_link` TEXT, `book_id` TEXT, `group_name` TEXT, `chapter_ver` INTEGER NOT NULL, `latest_read_chapter_name` TEXT, `latest_chapter_id` TEXT, `latest_read_chapter_id` TEXT, `latest_read_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `push_type` TEXT)");
            }
            // The unique (book_id, is_voice) index lets one book id appear twice only when
            // is_voice differs, e.g. ("1001","0") and ("1001","1"). A second row with the exact
            // same pair is rejected, while NULLs in either column never collide.
            if ((Object) database instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) database, "CREATE UNIQUE INDEX `index_CloudBook_book_id_is_voice` ON `CloudBook` (`book_id`,`is_voice`)");
            } else {
                database.execSQL("CREATE UNIQUE INDEX `index_CloudBook_book_id_is_voice` ON `CloudBook` (`book_id`,`is_voice`)");
            }
        }
    };

    // Read by the error callback each time it fires. While it is null, errors are still logged and
    // reported but not forwarded.
    public ExceptionHandler exceptionHandler;

    // Receives each error seen by the disk-I/O callback after it has been logged and sent to
    // CrashReport.
    public interface ExceptionHandler {
        void onError(Throwable throwable);
    }

    // The callback reads the field when an error arrives, so a handler set at any time after
    // getInstance applies to the next error. Passing null stops forwarding.
    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    // Called by getInstance right after the build. It hands
    // TaskExecutorHelper.installDiskIoErrorHandler a callback that performs logging, reporting and
    // forwarding, in that order.
    public void initErrorHandler() {
        TaskExecutorHelper.installDiskIoErrorHandler(new TaskExecutorHelper.ExceptionCallback() {
            @Override
            public void onException(Throwable throwable) {
                // Reads the field once into a local. A concurrent setExceptionHandler(null)
                // between the null check and the call therefore cannot cause a
                // NullPointerException.
                ExceptionHandler localExceptionHandler = exceptionHandler;
                // Logs the name of the callback's class together with the throwable, before
                // anything is forwarded.
                LogCat.e("databaseroom 数据库 (%1s) error --> %2s", new Object[]{getClass().getSimpleName(), throwable});
                // Wraps the original throwable as the cause of a new Throwable with a fixed
                // message, so the report keeps the original stack trace under one label.
                CrashReport.postCatchedException(new Throwable("书架分组数据库error==delegate", throwable), null);
                // Forwarding comes last, so a handler that throws cannot stop the log entry or the
                // report.
                if (null != localExceptionHandler) {
                    localExceptionHandler.onError(throwable);
                }
            }
        });
    }
}
