/*
 * Keeps the book collection in an SQLite database on the device, with one table each for files,
 * books, visited links, bookmarks, highlighting styles, options and per-book reading state. Each
 * method runs its own statement on the database the helper returns and closes its cursor with
 * try-with-resources. Books point at Files rows through file_id, so fileId registers a path before
 * a book row is written. Bookmarks and reading state are keyed by text ids instead and hold no
 * link to the Books table.
 */
package org.geometerplus.android.fbreader.libraryService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.BooksDatabase;
import org.geometerplus.fbreader.book.DbBook;
import org.geometerplus.fbreader.book.HighlightingStyle;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.text.view.ZLTextPositionWithTimestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 书库存储在 SQLite 数据库 "books.db" 中
 */
public class SQLiteBooksDatabase extends BooksDatabase {
    private static final String DB_NAME = "books.db";
    /**
     * Raising this number makes the helper call onUpgrade on the next open of an existing
     * database; onCreate only runs when the file does not exist yet.
     */
    private static final int DB_VERSION = 1;

    private final SQLiteOpenHelper myHelper;

    public SQLiteBooksDatabase(Context context) {
        // The application context is held here, and the database file is only opened on the first
        // db() call.
        myHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // path is UNIQUE, so one file has one file_id; Books.file_id is UNIQUE too, so
                // each file has at most one book row.
                db.execSQL("CREATE TABLE Files(file_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE NOT NULL, size INTEGER, mtime INTEGER)");
                db.execSQL("CREATE TABLE Books(book_id INTEGER PRIMARY KEY AUTOINCREMENT, file_id INTEGER UNIQUE, encoding TEXT, language TEXT, title TEXT)");
                db.execSQL("CREATE TABLE VisitedHyperlinks(book_id INTEGER NOT NULL, hyperlink_id TEXT NOT NULL, PRIMARY KEY(book_id, hyperlink_id))");
                // book_id here is TEXT, unlike Books.book_id; saveBookmark writes the number as
                // text and readBookmarks parses it back.
                db.execSQL("CREATE TABLE Bookmarks(bookmark_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, book_title TEXT, bookmark_text TEXT,"
                        + " style_id INTEGER, chapter_index INTEGER, paragraph INTEGER, word INTEGER, char INTEGER,"
                        + " end_paragraph INTEGER, end_word INTEGER, end_character INTEGER, chapter_id TEXT, mark_type INTEGER,"
                        + " book_type TEXT, creation_time INTEGER)");
                db.execSQL("CREATE TABLE HighlightingStyle(style_id INTEGER PRIMARY KEY, name TEXT, bg_color INTEGER, fg_color INTEGER)");
                db.execSQL("CREATE TABLE Options(name TEXT PRIMARY KEY, value TEXT)");
                // book_real_id is the primary key, so one row per book id holds its last position
                // whatever book_type it has.
                db.execSQL("CREATE TABLE BookState(book_real_id TEXT PRIMARY KEY, book_type TEXT, paragraph INTEGER, word INTEGER,"
                        + " char INTEGER, read_state INTEGER, timestamp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * SQLiteOpenHelper keeps the opened database, so calling this for each statement reuses it
     * instead of reopening the file.
     */
    private SQLiteDatabase db() {
        return myHelper.getWritableDatabase();
    }

    /**
     * Turns each bind value into text with String.valueOf, so a long id 42 becomes "42"; a null
     * value becomes the text "null", not SQL NULL.
     */
    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    @Override
    public DbBook loadBook(long bookId) {
        // The join drops books whose file_id has no Files row, so such a book loads as null.
        try (Cursor cursor = db().rawQuery("SELECT b.book_id, f.path, b.title, b.encoding, b.language FROM Books b"
                + " JOIN Files f ON b.file_id = f.file_id WHERE b.book_id = ?", args(bookId))) {
            if (cursor.moveToFirst()) {
                return new DbBook(cursor.getLong(0), ZLFile.createFileByPath(cursor.getString(1)),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4));
            }
        }
        return null;
    }

    @Override
    public DbBook loadBookByFile(long fileId, ZLFile file) {
        // -1 is what fileId returns when the insert into Files fails, so no book is looked up for
        // it.
        if (fileId == -1) {
            return null;
        }
        try (Cursor cursor = db().rawQuery("SELECT book_id, title, encoding, language FROM Books WHERE file_id = ?", args(fileId))) {
            if (cursor.moveToFirst()) {
                return new DbBook(cursor.getLong(0), file, cursor.getString(1), cursor.getString(2), cursor.getString(3));
            }
        }
        return null;
    }

    @Override
    public long insertBookInfo(ZLFile file, String encoding, String language, String title) {
        ContentValues values = new ContentValues();
        // fileId registers the path first when it is new, giving the book row the file_id it
        // needs.
        values.put("file_id", fileId(file.getPath()));
        values.put("encoding", encoding);
        values.put("language", language);
        values.put("title", title);
        // Because file_id is UNIQUE, REPLACE deletes an existing book row for the same file and
        // inserts a new one, so the returned id is a fresh book_id rather than the old one; -1
        // means the insert failed.
        return db().insertWithOnConflict("Books", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public boolean updateBookInfo(long bookId, ZLFile file, String encoding, String language, String title) {
        ContentValues values = new ContentValues();
        values.put("file_id", fileId(file.getPath()));
        values.put("encoding", encoding);
        values.put("language", language);
        values.put("title", title);
        // True only when a row with this book_id existed; unknown ids update nothing and give
        // false.
        return db().update("Books", values, "book_id = ?", args(bookId)) > 0;
    }

    @Override
    public void deleteBook(long bookId) {
        // Only the book row and its visited links are removed; the Files row stays, so a later
        // fileId for the same path returns the old file_id, and Bookmarks and BookState rows keyed
        // by text ids are kept.
        db().delete("Books", "book_id = ?", args(bookId));
        db().delete("VisitedHyperlinks", "book_id = ?", args(bookId));
    }

    @Override
    public long fileId(String path) {
        // Looks the path up first and inserts only when it is absent, so repeated calls for one
        // path return the same id; an insert failure returns -1.
        try (Cursor cursor = db().rawQuery("SELECT file_id FROM Files WHERE path = ?", args(path))) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("path", path);
        // The new row has null size and mtime until saveFileInfo fills them.
        return db().insert("Files", null, values);
    }

    @Override
    public long[] loadFileInfo(long fileId) {
        // size IS NOT NULL hides rows saveFileInfo never filled, so a freshly registered file
        // returns null; otherwise the result is {size, mtime}.
        try (Cursor cursor = db().rawQuery("SELECT size, mtime FROM Files WHERE file_id = ? AND size IS NOT NULL", args(fileId))) {
            if (cursor.moveToFirst()) {
                return new long[]{cursor.getLong(0), cursor.getLong(1)};
            }
        }
        return null;
    }

    @Override
    public void saveFileInfo(long fileId, long size, long lastModified) {
        ContentValues values = new ContentValues();
        values.put("size", size);
        values.put("mtime", lastModified);
        db().update("Files", values, "file_id = ?", args(fileId));
    }

    @Override
    public Collection<String> loadVisitedHyperlinks(long bookId) {
        List<String> links = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT hyperlink_id FROM VisitedHyperlinks WHERE book_id = ?", args(bookId))) {
            while (cursor.moveToNext()) {
                links.add(cursor.getString(0));
            }
        }
        return links;
    }

    @Override
    public void addVisitedHyperlink(long bookId, String hyperlinkId) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("hyperlink_id", hyperlinkId);
        // The primary key covers (book_id, hyperlink_id), and IGNORE makes a repeat visit a no-op
        // instead of an error.
        db().insertWithOnConflict("VisitedHyperlinks", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Column order here fixes the cursor indexes readBookmarks uses, 0 for bookmark_id through 15
     * for creation_time, so both must change together.
     */
    private static final String BOOKMARK_COLUMNS = "bookmark_id, book_id, book_title, bookmark_text, style_id, chapter_index,"
            + " paragraph, word, char, end_paragraph, end_word, end_character, chapter_id, mark_type, book_type, creation_time";

    private static List<Bookmark> readBookmarks(Cursor cursor) {
        List<Bookmark> bookmarks = new ArrayList<>();
        while (cursor.moveToNext()) {
            long bookId;
            try {
                // book_id is stored as text; a value that does not parse as a long, null included,
                // gives book id 0 instead of failing the whole load.
                bookId = Long.parseLong(cursor.getString(1));
            } catch (NumberFormatException e) {
                bookId = 0;
            }
            bookmarks.add(new Bookmark(cursor.getLong(0), bookId, cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
                    cursor.getInt(9), cursor.getInt(10), cursor.getInt(11), cursor.getString(12), cursor.getInt(13),
                    cursor.getString(14), cursor.getLong(15)));
        }
        return bookmarks;
    }

    @Override
    public List<Bookmark> loadBookmarks(BookmarkQuery query) {
        // query.BookId is compared as text, matching how saveBookmark stores the id.
        String sql = "SELECT " + BOOKMARK_COLUMNS + " FROM Bookmarks WHERE book_id = ?";
        List<String> params = new ArrayList<>();
        params.add(query.BookId);
        // A null BookType leaves the type unfiltered, so bookmarks of every type for that book id
        // match.
        if (query.BookType != null) {
            sql += " AND book_type = ?";
            params.add(query.BookType);
        }
        // Rows come in reading order by chapter and then position, and LIMIT with OFFSET pages
        // them; for example, Limit 20 and Offset 40 give the third page of twenty.
        sql += " ORDER BY chapter_index, paragraph, word, char LIMIT ? OFFSET ?";
        params.add(String.valueOf(query.Limit));
        params.add(String.valueOf(query.Offset));
        try (Cursor cursor = db().rawQuery(sql, params.toArray(new String[0]))) {
            return readBookmarks(cursor);
        }
    }

    @Override
    public List<Bookmark> loadAllBookmarks() {
        // Unlike loadBookmarks there is no filter or paging; rows come in bookmark_id order,
        // oldest row first.
        try (Cursor cursor = db().rawQuery("SELECT " + BOOKMARK_COLUMNS + " FROM Bookmarks ORDER BY bookmark_id", null)) {
            return readBookmarks(cursor);
        }
    }

    @Override
    public long saveBookmark(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("book_id", String.valueOf(bookmark.getBookId()));
        values.put("book_title", bookmark.getBookTitle());
        values.put("bookmark_text", bookmark.getText());
        values.put("style_id", bookmark.getStyleId());
        values.put("chapter_index", bookmark.getChapterIndex());
        values.put("paragraph", bookmark.ParagraphIndex);
        values.put("word", bookmark.ElementIndex);
        values.put("char", bookmark.CharIndex);
        values.put("end_paragraph", bookmark.getEnd().getParagraphIndex());
        values.put("end_word", bookmark.getEnd().getElementIndex());
        values.put("end_character", bookmark.getEnd().getCharIndex());
        values.put("chapter_id", bookmark.getChapterId());
        values.put("mark_type", bookmark.getMarkType());
        values.put("book_type", bookmark.getBookType());
        values.put("creation_time", bookmark.getCreationTime());
        // Id -1 marks an unsaved bookmark: it is inserted and the new row id is returned, but the
        // bookmark object keeps -1 until the caller sets it.
        if (bookmark.getId() == -1) {
            return db().insert("Bookmarks", null, values);
        }
        // Any other id updates that row and returns the same id; if no row has that id, nothing is
        // stored.
        db().update("Bookmarks", values, "bookmark_id = ?", args(bookmark.getId()));
        return bookmark.getId();
    }

    @Override
    public void deleteBookmark(Bookmark bookmark) {
        db().delete("Bookmarks", "bookmark_id = ?", args(bookmark.getId()));
    }

    @Override
    public int getBookMarksCount(int markType) {
        // Counts across all books, since the book is not part of the condition.
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM Bookmarks WHERE mark_type = ?", args(markType))) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    @Override
    public List<HighlightingStyle> loadStyles() {
        List<HighlightingStyle> styles = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT style_id, name, bg_color, fg_color FROM HighlightingStyle", null)) {
            while (cursor.moveToNext()) {
                // A NULL color column stands for no color and becomes null, mirroring saveStyle,
                // which leaves the column out for a null color.
                styles.add(new HighlightingStyle(cursor.getInt(0), cursor.getString(1),
                        cursor.isNull(2) ? null : new ZLColor(cursor.getInt(2)),
                        cursor.isNull(3) ? null : new ZLColor(cursor.getInt(3))));
            }
        }
        return styles;
    }

    @Override
    public void saveStyle(HighlightingStyle style) {
        ContentValues values = new ContentValues();
        values.put("style_id", style.Id);
        values.put("name", style.Name);
        if (style.BackgroundColor != null) {
            values.put("bg_color", style.BackgroundColor.intValue());
        }
        if (style.ForegroundColor != null) {
            values.put("fg_color", style.ForegroundColor.intValue());
        }
        // REPLACE swaps the whole row, so saving a style whose BackgroundColor is null clears a
        // background stored earlier rather than keeping it.
        db().insertWithOnConflict("HighlightingStyle", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public String getOptionValue(String name) {
        try (Cursor cursor = db().rawQuery("SELECT value FROM Options WHERE name = ?", args(name))) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public void setOptionValue(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        db().insertWithOnConflict("Options", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public ZLTextPositionWithTimestamp getKMBookPosition(String bookRealId) {
        // Looks up the single row for this id; the stored book_type is returned with it, while the
        // caller's id is passed through unchanged.
        try (Cursor cursor = db().rawQuery("SELECT paragraph, word, char, read_state, timestamp, book_type FROM BookState"
                + " WHERE book_real_id = ?", args(bookRealId))) {
            if (cursor.moveToFirst()) {
                return new ZLTextPositionWithTimestamp(cursor.getInt(0), cursor.getInt(1), cursor.getInt(3),
                        cursor.getInt(2), cursor.getLong(4), bookRealId, cursor.getString(5));
            }
        }
        return null;
    }

    @Override
    public void storePosition(ZLTextPositionWithTimestamp position) {
        // A position without a BookRealId has no key and is not stored.
        if (position == null || position.BookRealId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("book_real_id", position.BookRealId);
        values.put("book_type", position.BookType);
        values.put("paragraph", position.Position.ParagraphIndex);
        values.put("word", position.Position.ElementIndex);
        values.put("char", position.Position.CharIndex);
        values.put("read_state", position.Position.readCompletState);
        values.put("timestamp", position.Timestamp);
        // REPLACE on the primary key keeps one row per book, so storing a newer position
        // overwrites the older one, even when its book_type differs.
        db().insertWithOnConflict("BookState", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void deletePosition(String bookRealId, String bookType) {
        // With a type, only a row whose stored type matches is removed; a null type removes the
        // book's row whatever its type.
        if (bookType != null) {
            db().delete("BookState", "book_real_id = ? AND book_type = ?", args(bookRealId, bookType));
        } else {
            db().delete("BookState", "book_real_id = ?", args(bookRealId));
        }
    }
}
