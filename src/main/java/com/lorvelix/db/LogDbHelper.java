/*
 * Opens the SQLite database "martial_db" at schema version 2 through one shared helper. A fresh
 * install gets four tables from onCreate, and three of them also gain a timestamp column. A
 * database still at version 1 gets the same three columns from onUpgrade. Both paths leave
 * generalLog, aggregateLog and devLog with id, content and timestamp, generalLog also with type,
 * and launchLog without timestamp.
 */
package com.lorvelix.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvelix.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class LogDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion,
     * and the switch below handles only 1.
     */
    private final static int DB_VERSION = 2;
    /**
     * volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built helper.
     */
    private volatile static LogDbHelper instance = null;

    private LogDbHelper(Context context) {
        super(context, "martial_db", null, DB_VERSION);
    }

    /**
     * Double-checked locking: the first call builds the helper, and later calls return that same
     * object and ignore their context.
     */
    public static LogDbHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (LogDbHelper.class) {
                if (null == instance) {
                    instance = new LogDbHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * Runs only when the database file does not exist yet, so it must build the whole version 2
     * schema by itself.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {


        try {
            // db is typed SQLiteDatabase, so for any non-null db this test is false and the
            // instrumented branch runs; the same holds for each test below.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("CREATE TABLE generalLog(id integer primary key autoincrement,type text not null,content text not null)");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE generalLog(id integer primary key autoincrement,type text not null,content text not null)");
            }


            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("CREATE TABLE aggregateLog(id integer primary key autoincrement,content text not null)");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE aggregateLog(id integer primary key autoincrement,content text not null)");
            }


            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("CREATE TABLE launchLog(id integer primary key autoincrement,content text not null)");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE launchLog(id integer primary " +
                        "key autoincrement,content text not null)");
            }


            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("CREATE TABLE devLog(id integer primary key autoincrement,content text not null)");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "CREATE TABLE devLog(id integer primary key " +
                        "autoincrement,content text not null)");
            }


            // These ALTER statements must come after the CREATE statements because they need the
            // tables to exist; launchLog is not altered.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("alter table generalLog add column timestamp long ");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "alter table generalLog add column timestamp long" +
                        " ");
            }


            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("alter table aggregateLog add column timestamp long ");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "alter table aggregateLog add column timestamp " +
                        "long " +
                        "");
            }


            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("alter table devLog add column timestamp long ");
            } else {
                NBSSQLiteInstrumentation.execSQL(db, "alter table devLog add column timestamp long " +
                        "");
            }


        } catch (SQLException e) {
            // All statements share one try, so a failure skips every statement after it; the error
            // is only logged and not rethrown.
            LogUtil.log("DbHelper", "create db table error");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 这里只处理增加字段和时间的操作
        switch (oldVersion) {
            // A version 1 database already has the four tables but no timestamp columns, so only
            // those three columns are added.
            case 1:

                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("alter table generalLog add column timestamp long ");
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, "alter table generalLog add column timestamp " +
                            "long " +
                            "");
                }


                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("alter table aggregateLog add column timestamp long ");
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, "alter table aggregateLog add column " +
                            "timestamp " +
                            "long ");
                }


                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL("alter table devLog add column timestamp long ");
                } else {
                    NBSSQLiteInstrumentation.execSQL(db, "alter table devLog add column timestamp long" +
                            " ");
                }

            // case 1 has no break and falls through to here, which ends the switch; any other
            // oldVersion changes nothing.
            default:
                break;
        }

    }

}
