/*
 * Exercises DatabaseRoom on Robolectric's application context: a round trip through each DAO, the
 * opening of a hand-built version-20 file, the replace and ignore rules for books, a cloud update
 * that leaves local reading state alone, and trimming of the read records. Tests take the database
 * from getInstance, and the @After hook closes DatabaseRoom.instance and sets it to null, so the
 * static field does not carry one test's open database into the next. The migration test writes
 * the old file with a plain SQLiteOpenHelper before calling getInstance, so Room meets a
 * version-20 file and has to upgrade it.
 */
package com.torlebex.qmreader.bookinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlebex.qmreader.bookinfo.entity.AudioChapter;
import com.torlebex.qmreader.bookinfo.entity.CloudBook;
import com.torlebex.qmreader.bookinfo.entity.CloudKMBookInfo;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookinfo.entity.KMChapter;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.AudioHistory;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmservice.reader.entity.KMBookRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric builds a bare android.app.Application here instead of the application class the
 * manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseRoomTest {

    /**
     * One application context serves every getInstance call and the deleteDatabase call in the
     * migration test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Guarded so the hook can also be called directly, as the migration test does, when no
        // instance is cached.
        if (DatabaseRoom.instance != null) {
            DatabaseRoom.instance.close();
            // Clearing the field after close keeps a closed database from staying in the static
            // field.
            DatabaseRoom.instance = null;
        }
    }

    @Test
    public void storesAndReadsEveryKindOfBook() {
        DatabaseRoom db = DatabaseRoom.getInstance(context);

        // The assertions below show the third argument read back as the name and the sixth as the
        // version.
        KMBook book = new KMBook("1001", "0", "Book", "Author", "cover.png", 3, "c9", "Alias");
        book.setBookTimestamp(500L);
        book.setBookGroupId(7L);
        db.bookDao().insertBook(book);
        KMBook stored = db.bookDao().queryBookById("1001");
        assertEquals("Book", stored.getBookName());
        assertEquals(3, stored.getBookVersion());
        // The group id set through the setter survives the insert and the read.
        assertEquals(7L, stored.getBookGroupId());

        db.chapterDao().insertChapters(Arrays.asList(
                new KMChapter("1001", "0", "c1", "One", 1, "md5", 0),
                new KMChapter("1001", "0", "c2", "Two", 2, "md5", 0)));
        // Both chapters share book id 1001 and type 0, so the query by that pair returns two.
        assertEquals(2, db.chapterDao().queryChapter("1001", "0").size());

        db.bookRecordDao().insertOrUpdateRecordBook(new KMBookRecord("1001", "0", "0", "Book", "Author",
                "c2", "Two", 1, "cover.png", 500L, "", "0", 3, 0, "c9", "", "", "", "", "Alias"));
        // The record is looked up by book id alone and keeps chapter c2.
        assertEquals("c2", db.bookRecordDao().queryRecordBook("1001").getBookChapterId());

        db.bookGroupDao().insertBookGroup(new KMBookGroup("Favourites"));
        List<KMBookGroup> groups = db.bookGroupDao().queryAllGroups();
        // The single group inserted is expected at index 0.
        assertEquals("Favourites", groups.get(0).getGroupName());

        AudioBook album = new AudioBook("a1", "ch1");
        album.setAlbumTitle("Album");
        db.audioBookDao().insertAudioBook(album);
        // Audio books are looked up by their album id, here a1.
        assertEquals("Album", db.audioBookDao().queryAudioBook("a1").getAlbumTitle());

        db.audioChapterDao().insertChapters(Collections.singletonList(
                new AudioChapter("a1", "ch1", "First", 0, 0, 0, "60")));
        // Chapters of album a1 come back as a list; the one inserted is first.
        assertEquals("First", db.audioChapterDao().queryAudioChapter("a1").get(0).getAlbumChapterName());

        db.audioHistoryDao().insertOrUpdateAudioHistory(new AudioHistory("a1", "Album", "ch1", "First", 0,
                "30", 0L, "img", "Company", 900L, "ch9", 1, 0, 0, "1001"));
        // Progress is stored as text, so the check compares the string 30.
        assertEquals("30", db.audioHistoryDao().queryAudioHistory("a1").getAlbumProgress());

        CloudBook change = new CloudBook();
        change.setBook_id("1001");
        change.setIs_voice("0");
        change.setBook_title("Book");
        db.cloudBookDao().insertBookshelfChange(change);
        // The shelf change is found by book id together with its is_voice value.
        assertEquals("Book", db.cloudBookDao().queryBookShelfChange("1001", "0").getBook_title());
    }

    @Test
    public void migratesVersion20DatabaseKeepingItsBooks() {
        // The application's start has opened the current database already: begin from none.
        closeDatabase();
        // Deleting the file makes the helper below create it afresh through onCreate instead of
        // opening an existing one.
        context.deleteDatabase(DatabaseRoom.DATABASE_NAME);
        // Opening with version 20 stamps that number on the file, which is what Room compares with
        // its own version when it opens it.
        SQLiteOpenHelper v20 = new SQLiteOpenHelper(context, DatabaseRoom.DATABASE_NAME, null, 20) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : VERSION_20_SCHEMA) {
                    db.execSQL(sql);
                }
                // Every NOT NULL column of the version-20 books table lacks a default, so the
                // insert has to name all thirteen; the download state of 2 is checked after the
                // upgrade.
                db.execSQL("INSERT INTO books (book_id, book_type, book_name, book_timestamp, book_version, book_corner,"
                        + " book_download_state, book_over_type, book_exit_type, book_add_type, book_classify_model,"
                        + " book_group_id, voice_update_time, voice_progress, is_finished, total_chapter_num)"
                        + " VALUES ('42', '0', 'Old', 10, 1, 0, 2, 0, 0, 1, 0, 0, 0, 0, 0, 0)");
            }

            // Required by SQLiteOpenHelper; with the file just deleted only onCreate runs.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase runs onCreate; both handles are closed so Room alone holds the file
        // when it opens it.
        v20.getWritableDatabase().close();
        v20.close();

        // Room now opens a version-20 file; the checks below fail if the upgrade loses the stored
        // row.
        DatabaseRoom db = DatabaseRoom.getInstance(context);

        KMBook old = db.bookDao().queryBookById("42");
        assertEquals("Old", old.getBookName());
        assertEquals(2, old.getBookDownloadState());
        // The version-20 table holds no paragraph column, so the upgraded row has null there.
        assertNull(old.getParagraphIndex());
        CloudBook change = new CloudBook();
        change.setBook_id("42");
        change.setIs_voice("0");
        // The CloudBook table did not exist at version 20, so this insert and lookup only work if
        // the upgrade created it.
        db.cloudBookDao().insertBookshelfChange(change);
        assertNotNull(db.cloudBookDao().queryBookShelfChange("42", "0"));
    }

    @Test
    public void addingTheSameBookAgainReplacesItsRow() {
        DatabaseRoom db = DatabaseRoom.getInstance(context);
        // Rows are told apart by book id and book type: the second add of 7/0 replaces the first,
        // and the add of 7/2 makes a new row.
        db.bookDao().insertBook(new KMBook("7", "0", "First", "A", "", 1, "", ""));
        db.bookDao().insertBook(new KMBook("7", "0", "Second", "A", "", 2, "", ""));
        db.bookDao().insertBook(new KMBook("7", "2", "Other type", "A", "", 1, "", ""));

        // Three adds leave two rows.
        assertEquals(2, db.bookDao().queryAllBooks().size());
        assertEquals("Second", db.bookDao().queryBook("7", "0").getBookName());
        // A second add that must not overwrite is refused for the existing row only.
        long[] ids = db.bookDao().insertBooksIgnore(Arrays.asList(
                new KMBook("7", "0", "Third", "A", "", 3, "", ""),
                new KMBook("8", "0", "New", "A", "", 1, "", "")));
        // Room reports -1 for a row that an ignoring insert skipped.
        assertEquals(-1L, ids[0]);
        // The refused add leaves the name from the earlier replace.
        assertEquals("Second", db.bookDao().queryBook("7", "0").getBookName());
    }

    @Test
    public void cloudShelfPullKeepsTheLocalReadingState() {
        DatabaseRoom db = DatabaseRoom.getInstance(context);
        KMBook book = new KMBook("5", "0", "Local", "A", "", 1, "c1", "");
        // Download state and paragraph index are local reading state that the cloud object below
        // does not set.
        book.setBookDownloadState(2);
        book.setParagraphIndex("17");
        db.bookDao().insertBook(book);

        CloudKMBookInfo cloud = new CloudKMBookInfo();
        // The cloud object carries the stored row's own id, and the return of 1 shows that exactly
        // one row was updated.
        cloud.setId(db.bookDao().queryBookById("5").getId());
        cloud.setBook_id("5");
        cloud.setBook_type("0");
        cloud.setBook_name("From cloud");
        cloud.setBook_version(4);
        cloud.setBook_group_id(3L);
        // The key joins type and id with a dash: type 0 and id 5 give 0-5.
        assertEquals("0-5", cloud.getKeyId());
        assertEquals(1, db.bookDao().updateCloudInfos(Collections.singletonList(cloud)));

        KMBook stored = db.bookDao().queryBookById("5");
        assertEquals("From cloud", stored.getBookName());
        assertEquals(4, stored.getBookVersion());
        assertEquals(3L, stored.getBookGroupId());
        // The fields CloudKMBookInfo was not given keep their local values, 2 and 17.
        assertEquals(2, stored.getBookDownloadState());
        assertEquals("17", stored.getParagraphIndex());
    }

    @Test
    public void fullRecordListDropsTheOldestRead() {
        DatabaseRoom db = DatabaseRoom.getInstance(context);
        for (String id : new String[]{"r1", "r2", "r3"}) {
            // r2 gets time 1 and the others 100, making it the oldest of the three.
            KMBookRecord record = new KMBookRecord(id, "0", "0", id, "", "", "", 0, "",
                    "r2".equals(id) ? 1L : 100L, "", "0", 0, 0, "", "", "", "", "", "");
            db.bookRecordDao().insertOrUpdateRecordBook(record);
        }
        // deleteLastBook is expected to remove the record with the smallest time, r2.
        db.bookRecordDao().deleteLastBook();

        assertNull(db.bookRecordDao().queryRecordBook("r2"));
        // Three records less the one dropped leave two.
        assertEquals(2, db.bookRecordDao().queryAllRecordBooks().size());
    }

    /**
     * The tables as version 20 left them: books without the three reading-position columns, and
     * no CloudBook table yet.
     */
    private static final String[] VERSION_20_SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `books` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_url_id` TEXT, `book_type` TEXT, `book_name` TEXT, `book_author` TEXT, `book_chapter_id` TEXT, `book_chapter_name` TEXT, `book_image_link` TEXT, `book_timestamp` INTEGER NOT NULL, `book_path` TEXT, `is_auto_buy_next` TEXT, `book_version` INTEGER NOT NULL, `book_corner` INTEGER NOT NULL, `book_last_chapter_id` TEXT, `book_download_state` INTEGER NOT NULL, `book_over_type` INTEGER NOT NULL, `book_exit_type` INTEGER NOT NULL, `book_add_type` INTEGER NOT NULL, `book_sync_date` TEXT, `book_classify_model` INTEGER NOT NULL, `first_category` TEXT, `second_category` TEXT, `content_label` TEXT, `source_id` TEXT, `source_name` TEXT, `category_channel` TEXT, `book_group_id` INTEGER NOT NULL, `alias_title` TEXT, `voice_update_time` INTEGER NOT NULL, `voice_progress_n` TEXT, `voice_progress` INTEGER NOT NULL, `voice_id` TEXT, `book_fun_type` TEXT, `is_voice` TEXT, `original_path` TEXT, `extra` TEXT, `is_finished` INTEGER NOT NULL, `total_chapter_num` INTEGER NOT NULL, `cloud_latest_chapter_id` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_books_book_id_book_type` ON `books` (`book_id`, `book_type`)",
            "CREATE TABLE IF NOT EXISTS `chapters` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_type` TEXT, `chapter_id` TEXT NOT NULL, `chapter_name` TEXT, `chapter_level` INTEGER NOT NULL, `is_vip` INTEGER NOT NULL, `chapter_sort` INTEGER NOT NULL, `chapter_md5` TEXT, `is_read` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_chapters_chapter_id_book_id` ON `chapters` (`chapter_id`, `book_id`)",
            "CREATE TABLE IF NOT EXISTS `record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT, `book_url_id` TEXT, `book_type` TEXT, `book_name` TEXT, `book_author` TEXT, `book_chapter_id` TEXT, `book_chapter_name` TEXT, `book_image_link` TEXT, `book_timestamp` INTEGER NOT NULL, `book_path` TEXT, `is_auto_buy_next` TEXT, `book_version` INTEGER NOT NULL, `book_corner` INTEGER NOT NULL, `book_last_chapter_id` TEXT, `book_readed_time` INTEGER NOT NULL, `is_added_to_shelf` TEXT, `first_category` TEXT, `second_category` TEXT, `content_label` TEXT, `source_id` TEXT, `alias_title` TEXT, `voice_update_time` INTEGER NOT NULL, `voice_progress_n` TEXT, `voice_progress` INTEGER NOT NULL, `voice_id` TEXT, `book_fun_type` TEXT, `is_voice` TEXT, `chapter_index` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_record_book_id_book_type` ON `record` (`book_id`, `book_type`)",
            "CREATE TABLE IF NOT EXISTS `bookgroup` (`group_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_name` TEXT)",
            "CREATE TABLE IF NOT EXISTS `AudioBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `teenager_type` INTEGER NOT NULL, `book_id` TEXT, `total_chapter_num` INTEGER NOT NULL, `is_finished` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioBook_album_id` ON `AudioBook` (`album_id`)",
            "CREATE TABLE IF NOT EXISTS `AudioChapter` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT NOT NULL, `chapter_id` TEXT NOT NULL, `chapter_name` TEXT, `free_type` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL, `is_listen` INTEGER NOT NULL, `duration` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioChapter_album_id_chapter_id` ON `AudioChapter` (`album_id`, `chapter_id`)",
            "CREATE TABLE IF NOT EXISTS `AudioHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` TEXT, `title` TEXT, `chapter_id` TEXT, `chapter_name` TEXT, `progress` TEXT, `group_id` INTEGER NOT NULL, `image_url` TEXT, `company` TEXT, `update_time` INTEGER NOT NULL, `latest_chapter_id` TEXT, `version` INTEGER NOT NULL, `over_type` INTEGER NOT NULL, `corner_type` INTEGER NOT NULL, `book_id` TEXT, `teenager_type` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_AudioHistory_album_id` ON `AudioHistory` (`album_id`)",
    };
}
