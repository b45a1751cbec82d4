/*
 * Persists launch log events as JSON text rows in the launchLog table and reads them back in
 * batches. insert and insertAll each wrap their writes in a transaction, so a batch is committed
 * together or not at all, and every method prints and swallows exceptions instead of passing them
 * on. loadLogs stores the id of the last row it read in lastId, and clearProcessed then deletes
 * every row whose id is at most that marker. loadLogs must therefore run before clearProcessed for
 * the delete to reach the loaded batch, and resetMarker returns the marker to "-1".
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
 * 负责 launchLog (启动日志) 的持久化操作。
 */
@NBSInstrumented
public class LaunchLogStore implements EventStore {

    private final LogDbHelper dbHelper;
    /**
     * Marker shared by loadLogs (writer) and clearProcessed (reader); volatile because
     * clearProcessed is not synchronized and may read it from another thread.
     */
    private volatile String lastId = "-1";

    public LaunchLogStore(Context context) {
        this.dbHelper = LogDbHelper.getInstance(context);
    }

    @Override
    public synchronized void insert(LogEvent logEvent) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            JSONObject contentJson = logEvent.getContentJson();
            // The content column holds the JSON's string form; a null getContentJson result throws
            // here, is caught below, and the row is not written.
            values.put("content", contentJson instanceof JSONObject
                    ? NBSJSONObjectInstrumentation.toString(contentJson) : contentJson.toString());
            NBSSQLiteInstrumentation.insert(db, "launchLog", null, values);
            // Reached only if the insert did not throw; otherwise endTransaction in finally rolls
            // the transaction back.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // inTransaction guards the case where getWritableDatabase or beginTransaction
                // threw, so no transaction is open.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized List<String> loadLogs(int maxCount) {
        Cursor cursor = null;
        List<String> logs = new ArrayList<>();
        try {
            SQLiteDatabase Db = dbHelper.getReadableDatabase();
            // maxCount is joined into the SQL text, e.g. 50 gives "SELECT * FROM launchLog LIMIT
            // 50".
            final String select = "SELECT * FROM launchLog LIMIT " + maxCount;
            cursor = !(Db instanceof SQLiteDatabase) ? Db.rawQuery(select, null) : NBSSQLiteInstrumentation.rawQuery(Db, select, null);
            while (cursor.moveToNext()) {
                // Only the final row updates the marker, so after reading 50 rows lastId holds the
                // 50th row's id; an empty result leaves the previous marker in place.
                if (cursor.isLast()) {
                    int index = cursor.getColumnIndex("id");
                    lastId = cursor.getString(index);
                }

                int index = cursor.getColumnIndex("content");
                String log = cursor.getString(index);
                logs.add(log);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return logs;
    }

    @Override
    public synchronized void insertAll(List<LogEvent> batch) {
        // An empty batch returns without touching the database; this check sits outside the try,
        // so a null batch throws to the caller.
        if (batch.size() <= 0) {
            return;
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // One transaction covers every row, so an exception on any row rolls back the whole
            // batch.
            db.beginTransaction();
            for (int i = 0; i < batch.size(); i++) {
                LogEvent logEvent = batch.get(i);
                ContentValues values = new ContentValues();
                JSONObject contentJson = logEvent.getContentJson();
                values.put("content", contentJson instanceof JSONObject
                        ? NBSJSONObjectInstrumentation.toString(contentJson) : contentJson.toString());
                NBSSQLiteInstrumentation.insert(db, "launchLog", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean clearProcessed() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 批量删除
            NBSSQLiteInstrumentation.execSQL(db, "DELETE FROM launchLog WHERE id<= " + lastId);
            db.setTransactionSuccessful();
            // The true result is returned only after finally has run endTransaction, which commits
            // the delete.
            return true;
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int count() {
        Cursor cursor = null;
        int count = 0;
        try {
            SQLiteDatabase Db = dbHelper.getReadableDatabase();
            // Counts by loading every row into a cursor and reading getCount; returns 0 if the
            // query fails.
            String select = "SELECT * FROM launchLog";
            if (!(Db instanceof SQLiteDatabase)) {
                cursor = Db.rawQuery(select, null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(Db, select, null);
            }
            count = cursor.getCount();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    @Override
    public void deleteOldest(int count) {
        // Zero or negative counts do nothing and open no database.
        if (count <= 0) return;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 删除最老的 count 条
            NBSSQLiteInstrumentation.execSQL(db, "DELETE FROM launchLog WHERE rowid IN ("
                    + "SELECT rowid FROM launchLog"
                    + " ORDER BY id LIMIT " + count + ")");
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int deleteExpired() {
        // Always returns 0 without touching any rows.
        return 0;
    }

    @Override
    public void resetMarker() {
        lastId = "-1";
    }
}
