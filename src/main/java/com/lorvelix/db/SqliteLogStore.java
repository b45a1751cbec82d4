/*
 * Stores log events as rows of a generalLog table, then reads them back in batches and deletes
 * what was read. The batch cycle depends on call order: loadLogs records the id of the last row it
 * returned in lastId, and clearProcessed then deletes every row whose id is at or below that
 * value. resetMarker puts the marker back to -1. Each write opens its own transaction and ends it
 * in finally. Errors are printed and swallowed, so callers see an empty list, 0 or false instead
 * of an exception.
 */
package com.lorvelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.lorvelix.bean.LogEvent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 基于 SQLite generalLog 表的日志存储实现。
 */
@NBSInstrumented
public class SqliteLogStore implements EventStore {

    /**
     * Every method takes its readable or writable database from this helper instead of holding one
     * open.
     */
    private final LogDbHelper helper;
    /** 最近一次 loadLogs 读到的最后一条 id；clearProcessed 据此删除。 */
    private volatile String lastId = "-1";

    public SqliteLogStore(Context context) {
        this.helper = LogDbHelper.getInstance(context);
    }

    /**
     * If any step throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
     * the event is dropped without the caller being told.
     */
    @Override
    public synchronized void insert(LogEvent logEvent) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            JSONObject contentJson = logEvent.getContentJson();
            // The declared type is JSONObject, so a non-null value goes through the
            // instrumentation wrapper, and that text is what loadLogs later returns.
            cv.put("content", contentJson instanceof JSONObject
                    ? NBSJSONObjectInstrumentation.toString(contentJson) : contentJson.toString());
            cv.put("type", "-1");
            // A timestamp of zero or below becomes the current time, so deleteExpired measures
            // such an event's age from when it was stored.
            cv.put("timestamp",
                    logEvent.getTimestamp() <= 0 ? System.currentTimeMillis() : logEvent.getTimestamp());
            NBSSQLiteInstrumentation.insert(db, "generalLog", null, cv);
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException c) {
            c.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // db is null when getWritableDatabase threw, and there is then no transaction to
                // end.
                if (db != null && db.inTransaction()) db.endTransaction();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public synchronized List<String> loadLogs(int count) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // There is no ORDER BY, so which rows fill the count and their order is whatever
            // SQLite returns.
            String sql = "SELECT * FROM generalLog LIMIT " + count;
            cursor = db instanceof SQLiteDatabase
                    ? NBSSQLiteInstrumentation.rawQuery(db, sql, null) : db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Only the final row sets the marker: if rows with ids 3, 4 and 5 come back,
                // lastId becomes "5"; an empty table leaves the previous value in place.
                if (cursor.isLast()) {
                    lastId = cursor.getString(cursor.getColumnIndex("id"));
                }
                list.add(cursor.getString(cursor.getColumnIndex("content")));
            }
        } catch (SQLiteDatabaseCorruptException c) {
            c.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try { if (cursor != null) cursor.close(); } catch (Exception e) { e.printStackTrace(); }
        }
        // After a failure partway through, the rows collected so far are still returned.
        return list;
    }

    @Override
    public int deleteExpired() {
        // 5 天前为过期
        long expireAt = System.currentTimeMillis() - 432000000L;
        // Stays 0 when the delete fails, so callers cannot tell "nothing expired" from "delete
        // failed".
        int removed = 0;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // The comparison is strict, so a row stamped exactly at expireAt survives this pass.
            removed = NBSSQLiteInstrumentation.delete(db, "generalLog",
                    " timestamp< ?", new String[]{String.valueOf(expireAt)});
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException c) {
            c.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try { if (db != null && db.inTransaction()) db.endTransaction(); } catch (Exception e) { e.printStackTrace(); }
        }
        return removed;
    }

    @Override
    public boolean clearProcessed() {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // 删除 id 不大于最近一次加载到的最后一条 id 的条目
            NBSSQLiteInstrumentation.execSQL(db,
                    "DELETE FROM generalLog WHERE id<= " + lastId);
            // setTransactionSuccessful runs before the return, so endTransaction in finally
            // commits instead of rolling back.
            db.setTransactionSuccessful();
            return true;
        } catch (SQLiteDatabaseCorruptException c) {
            c.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try { if (db != null && db.inTransaction()) db.endTransaction(); } catch (Exception e) { e.printStackTrace(); }
        }
        // false is reached only through one of the catch blocks.
        return false;
    }

    @Override
    public synchronized void insertAll(List<LogEvent> events) {
        // An empty batch returns before any database is opened.
        if (events.size() <= 0) return;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // One transaction covers the whole batch, so a failure on any event rolls back every
            // event in the list.
            db.beginTransaction();
            for (LogEvent logEvent : events) {
                ContentValues cv = new ContentValues();
                JSONObject contentJson = logEvent.getContentJson();
                cv.put("content", contentJson instanceof JSONObject
                        ? NBSJSONObjectInstrumentation.toString(contentJson) : contentJson.toString());
                cv.put("type", "-1");
                cv.put("timestamp",
                        logEvent.getTimestamp() <= 0 ? System.currentTimeMillis() : logEvent.getTimestamp());
                NBSSQLiteInstrumentation.insert(db, "generalLog", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try { if (db != null && db.inTransaction()) db.endTransaction(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public int count() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db instanceof SQLiteDatabase) {
                // Every row is queried only to read getCount from the cursor.
                cursor = NBSSQLiteInstrumentation.rawQuery(db, "SELECT * FROM generalLog", null);
            } else {
                cursor = db.rawQuery("SELECT * FROM generalLog", null);
            }
            return cursor.getCount();
        } catch (SQLiteDatabaseCorruptException c) {
            c.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The return value is computed before finally closes the cursor.
            try { if (cursor != null) cursor.close(); } catch (Exception e) { e.printStackTrace(); }
        }
        return 0;
    }

    @Override
    public void deleteOldest(int count) {
        // A zero or negative count deletes nothing.
        if (count <= 0) return;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // 用子查询按 id 取最早的 count 条 rowid 再删除
            String sql = "DELETE FROM generalLog WHERE rowid IN (SELECT rowid FROM generalLog ORDER BY id LIMIT "
                    + count + ")";
            NBSSQLiteInstrumentation.execSQL(db, sql);
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException c) {
            c.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try { if (db != null && db.inTransaction()) db.endTransaction(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public void resetMarker() {
        // After a reset, a clearProcessed call with no loadLogs in between removes only rows with
        // id at or below -1.
        lastId = "-1";
    }
}
