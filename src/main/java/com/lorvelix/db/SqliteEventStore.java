/*
 * Stores log events as JSON text with a timestamp in the devLog table and hands them out in
 * batches. loadLogs records the id of the last row it returns in lastId, and clearProcessed
 * deletes every row up to that id, so a batch is removed only when the two are called in that
 * order. resetMarker sets lastId back to "-1", after which clearProcessed matches no row. Failures
 * are printed and swallowed, so callers get an empty list, 0 or false instead of an exception.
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

@NBSInstrumented
public class SqliteEventStore implements EventStore {

    private final LogDbHelper dbHelper;
    /**
     * loadLogs writes this under the object lock, while clearProcessed, which is not synchronized,
     * reads it into its SQL.
     */
    private volatile String lastId = "-1";

    public SqliteEventStore(Context context) {
        // Every store shares the single LogDbHelper, whatever context it is given, and so every
        // store uses the same database.
        dbHelper = LogDbHelper.getInstance(context);
    }

    @Override
    public synchronized void insert(LogEvent logEvent) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            long timestamp = logEvent.getTimestamp();


            // A zero or negative event time is replaced by the current time, so every inserted row
            // has a timestamp that deleteExpired can compare.
            if (timestamp <= 0) {
                timestamp = System.currentTimeMillis();
            }


            ContentValues contentValues = new ContentValues();
            JSONObject jsonObject = logEvent.getContentJson();

            // For a non-null JSONObject the instanceof test is true, so the instrumented toString
            // produces the stored text.
            contentValues.put("content", (jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString()));
            contentValues.put("timestamp", timestamp);
            NBSSQLiteInstrumentation.insert(database, "devLog", null, contentValues);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // Checking inTransaction keeps endTransaction from running when
                // getWritableDatabase or beginTransaction failed.
                if (null != database && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void insertAll(List<LogEvent> logs) {

    }

    @Override
    public synchronized List<String> loadLogs(int fetchSize) {
        List<String> logs = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            // fetchSize is joined into the SQL text; for example, 50 returns at most 50 rows.
            String sql = "SELECT * FROM devLog"
                    + " LIMIT " + fetchSize;
            cursor = (!(database instanceof SQLiteDatabase) ? database.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery(database, sql, null));
            while (cursor.moveToNext()) {

                // Only the final row updates lastId, so an empty result keeps the previous marker;
                // rows with ids 7, 8 and 9 leave lastId as "9".
                if (cursor.isLast()) {
                    lastId = cursor.getString(cursor.getColumnIndex("id"));
                }
                logs.add(cursor.getString(cursor.getColumnIndex("content")));
            }

        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return logs;
    }

    @Override
    public int deleteExpired() {
        //5天之前的数据
        long time = System.currentTimeMillis() - 5 * 24 * 60 * 60 * 1000;
        SQLiteDatabase database = null;
        int num = 0;

        // The cutoff is 432,000,000 ms (5 days) before now, which fits in int; a row with a null
        // timestamp does not match and is kept.
        String where = " timestamp< ?";
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // Returns the number of deleted rows; on failure num stays 0 and the transaction rolls
            // back.
            num = NBSSQLiteInstrumentation.delete(database, "devLog", where, new
                    String[]{String.valueOf(time)});
            database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != database && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return num;
    }

    @Override
    public boolean clearProcessed() {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // With lastId "9" this deletes ids 1 through 9, and with "-1" it matches no row.
            String deleteDevLogByIndex = "DELETE FROM devLog WHERE id<= " + lastId;
            NBSSQLiteInstrumentation.execSQL(database, deleteDevLogByIndex);
            database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            // Returning from the catch still runs finally, which ends the transaction without the
            // success mark, so nothing is deleted.
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != database && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        // true means no exception was thrown, not that any row was deleted.
        return true;
    }

    @Override
    public void resetMarker() {
        lastId = "-1";
    }

    @Override
    public int count() {
        int count = 0;
        Cursor cursor = null;

        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // Counts by loading every row into a cursor and taking its size; on any failure count
            // stays 0.
            cursor = (!(database instanceof SQLiteDatabase) ? database.rawQuery("SELECT * FROM devLog", null) : NBSSQLiteInstrumentation.rawQuery(database, "SELECT * FROM devLog", null));
            count = cursor.getCount();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    @Override
    public void deleteOldest(int numToDelete) {
        // A zero or negative count returns before the database is opened.
        if (numToDelete <= 0) {
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // The subquery picks the numToDelete rows with the smallest ids; with ids 4, 5, 6 and
            // 7, a count of 3 removes 4, 5 and 6.
            String deleteOfflineOldestLogs = "DELETE FROM devLog WHER" +
                    "E " +
                    "rowid IN " + "(SELECT rowid FROM devLog ORDER BY id LIMIT " + numToDelete + ")";
            NBSSQLiteInstrumentation.execSQL(database, deleteOfflineOldestLogs);
            database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != database && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }
}
