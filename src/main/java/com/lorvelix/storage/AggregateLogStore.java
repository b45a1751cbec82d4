/*
 * Stores log events as JSON text rows with an insertion timestamp in the aggregateLog SQLite
 * table, and hands them out grouped by identical content with an occurrence count.
 * getAggregatedLogs records in cutoffId and pendingRowLimit which rows it covered, and
 * deleteSentLogs builds its delete from that state, so it acts on whatever the latest read or
 * resetCursor left. deleteExpiredLogs and deleteOldestLogs prune independently of that state, by
 * age and by id order. Writes run in transactions that commit only when setTransactionSuccessful
 * is reached, so any exception rolls them back.
 */
package com.lorvelix.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.lorvelix.MartialSdk;
import com.lorvelix.bean.LogEvent;
import com.lorvelix.db.LogDbHelper;
import com.lorvelix.config.IExternalStatistics;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class AggregateLogStore implements LocalStore {
    private final LogDbHelper dbHelper;
    /**
     * Set to the last row's id when a read returned every group; deleteSentLogs splices it into
     * "id<=" SQL text, so it must stay a numeric literal.
     */
    private volatile String cutoffId = "-1";
    /**
     * Nonzero only after a read truncated to this many groups; deleteSentLogs then deletes by
     * content instead of by id.
     */
    private volatile int pendingRowLimit = 0;

    public AggregateLogStore(Context context) {
        dbHelper = LogDbHelper.getInstance(context);
    }

    @Override
    public synchronized void saveLog(LogEvent event) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            JSONObject content = event.getContentJson();
            values.put("content", (!(content instanceof JSONObject) ? content.toString() : NBSJSONObjectInstrumentation.toString(content)));
            // Insertion time rather than event time; deleteExpiredLogs compares against this
            // column.
            values.put("timestamp", System.currentTimeMillis());
            NBSSQLiteInstrumentation.insert(db, "aggregateLog", null, values);
            // Without this mark, endTransaction in finally rolls the insert back, which is what
            // happens when any exception skips it.
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                // inTransaction is false if getWritableDatabase or beginTransaction threw, so
                // endTransaction is only called on a started transaction.
                if (db != null && db.inTransaction()) db.endTransaction();
            } catch (Exception th) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public synchronized List<String> getAggregatedLogs(int maxRows) {
        List<String> logs = new ArrayList<>();
        Cursor groupCursor = null;
        Cursor joinCursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // One row per distinct content string with its count; the number of groups against
            // maxRows chooses between the full and the truncated path.
            String groupSql = "SELECT COUNT(content) as adv_count, content FROM aggregateLog GROUP BY content ORDER BY id";
            groupCursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(groupSql, null) : NBSSQLiteInstrumentation.rawQuery(db, groupSql, null);
            // E.g. 30 distinct contents with maxRows 50 returns all 30, sets cutoffId to the
            // highest id and pendingRowLimit to 0; with maxRows 20 only the first 20 groups come
            // back and pendingRowLimit becomes 20.
            if (groupCursor.getCount() <= maxRows) {
                String joinSql = "SELECT * FROM aggregateLog ORDER BY id";
                joinCursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(joinSql, null) : NBSSQLiteInstrumentation.rawQuery(db, joinSql, null);
                // The last row in id order gives the highest id covered by the groups just read;
                // on an empty table moveToLast fails and cutoffId keeps its previous value.
                if (joinCursor.moveToLast()) cutoffId = joinCursor.getString(joinCursor.getColumnIndex("id"));
                pendingRowLimit = 0;
            } else {
                // The unlimited cursor is closed before the variable is reassigned, because
                // finally only closes the cursor it still references.
                groupCursor.close();
                String limitedSql = "SELECT COUNT(content) as adv_count, content FROM aggregateLog GROUP BY content ORDER BY id LIMIT " + maxRows;
                groupCursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(limitedSql, null) : NBSSQLiteInstrumentation.rawQuery(db, limitedSql, null);
                // Clearing cutoffId leaves deleteSentLogs to use the content-based branch keyed on
                // pendingRowLimit.
                cutoffId = "-1";
                pendingRowLimit = maxRows;
            }
            while (groupCursor.moveToNext()) {
                String content = groupCursor.getString(groupCursor.getColumnIndex("content"));
                String count = groupCursor.getString(groupCursor.getColumnIndex("adv_count"));
                JSONObject json = new JSONObject(content);
                // The count is read with getString, so it goes into the JSON as a string rather
                // than a number.
                json.put("count", count);
                logs.add(NBSJSONObjectInstrumentation.toString(json));
            }
        } catch (Throwable th) {
            th.printStackTrace();
            // Any failure, including unparsable stored content, ends the loop and returns the
            // groups built so far; the wrapped error is reported only when external statistics are
            // configured.
            Throwable error = new Throwable("NewMartialSDKGetError", th);
            IExternalStatistics statistics = MartialSdk.requireInstance().getExternalStatistics();
            if (statistics != null) {
                statistics.sendErrorMessage(error);
            }
        } finally {
            try {
                if (groupCursor != null) groupCursor.close();
                if (joinCursor != null) joinCursor.close();
            } catch (Exception th) {
                th.printStackTrace();
            }
        }
        return logs;
    }

    @Override
    public int deleteExpiredLogs() {
        int deletedCount = 0;
        SQLiteDatabase db = null;
        try {
            // Entries older than five days
            long cutoff = System.currentTimeMillis() - 432000000L;
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // 432000000 ms is 5 × 24 × 3600 × 1000; the bound goes in as a bind argument, and the
            // method returns the rows deleted, or 0 when anything fails.
            deletedCount = NBSSQLiteInstrumentation.delete(db, "aggregateLog", " timestamp< ?", new String[]{String.valueOf(cutoff)});
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
            Throwable error = new Throwable("NewMartialSDKDeleteError", th);
            IExternalStatistics statistics = MartialSdk.requireInstance().getExternalStatistics();
            if (statistics != null) {
                statistics.sendErrorMessage(error);
            }
        } finally {
            try {
                if (db != null && db.inTransaction()) db.endTransaction();
            } catch (Exception th) {
                th.printStackTrace();
            }
        }
        return deletedCount;
    }

    @Override
    public void resetCursor() {
        // Not synchronized; afterwards deleteSentLogs issues "id<=-1".
        cutoffId = "-1";
        pendingRowLimit = 0;
    }

    @Override
    public synchronized void saveLogs(List<LogEvent> events) {
        // An empty list returns before the database is opened.
        if (events.size() <= 0) return;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // A single transaction spans the batch, so a failure on any event rolls back every
            // insert in it.
            db.beginTransaction();
            for (LogEvent event : events) {
                ContentValues values = new ContentValues();
                JSONObject content = event.getContentJson();
                values.put("content", (!(content instanceof JSONObject) ? content.toString() : NBSJSONObjectInstrumentation.toString(content)));
                // currentTimeMillis is read per event, so timestamps within one batch can differ
                // slightly.
                values.put("timestamp", System.currentTimeMillis());
                NBSSQLiteInstrumentation.insert(db, "aggregateLog", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable th) {
            th.printStackTrace();
            Throwable error = new Throwable("NewMartialSDKSaveError", th);
            IExternalStatistics statistics = MartialSdk.requireInstance().getExternalStatistics();
            if (statistics != null) {
                statistics.sendErrorMessage(error);
            }
        } finally {
            try {
                if (db != null && db.inTransaction()) db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean deleteSentLogs() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String sql;
            // The full-read branch removes every row up to the recorded id; the truncated branch
            // reruns the read's grouping with the same LIMIT and removes all rows whose content
            // falls in those groups, relying on that query selecting the same groups the read did.
            if (pendingRowLimit <= 0) {
                sql = "DELETE FROM aggregateLog WHERE id<=" + cutoffId;
            } else {
                sql = "DELETE FROM aggregateLog WHERE content IN (SELECT  content FROM aggregateLog GROUP BY content ORDER BY id LIMIT " + pendingRowLimit + ")";
            }
            NBSSQLiteInstrumentation.execSQL(db, sql);
            db.setTransactionSuccessful();
            // The state fields are left as they are, so a second call repeats the same delete.
            return true;
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            Throwable error = new Throwable("NewMartialSDKDeleteError", th);
            IExternalStatistics statistics = MartialSdk.requireInstance().getExternalStatistics();
            if (statistics != null) {
                statistics.sendErrorMessage(error);
            }
            return false;
        } finally {
            try {
                if (db != null && db.inTransaction()) db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLogCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "SELECT * FROM aggregateLog";
            cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, null) : NBSSQLiteInstrumentation.rawQuery(db, sql, null);
            // Counts by fetching every row; any failure returns 0, which enforceLimits treats as a
            // store with nothing to trim.
            count = cursor.getCount();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception th) {
                    th.printStackTrace();
                }
            }
        }
        return count;
    }

    @Override
    public void deleteOldestLogs(int count) {
        // A zero or negative count does nothing.
        if (count <= 0) return;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The rowid subquery picks the count lowest-id rows; e.g. count 500 on 12500 rows
            // keeps the 12000 with the highest ids.
            String sql = "DELETE FROM aggregateLog WHERE rowid IN (SELECT rowid FROM aggregateLog ORDER BY id LIMIT " + count + ")";
            NBSSQLiteInstrumentation.execSQL(db, sql);
            db.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                if (db != null && db.inTransaction()) db.endTransaction();
            } catch (Exception th) {
                th.printStackTrace();
            }
        }
    }
}
