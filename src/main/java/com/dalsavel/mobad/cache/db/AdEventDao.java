/*
 * Creates the "event" table that stores ad events as an autoincrement id plus a_id and url text
 * columns, and holds an open helper built from a context.
 */
package com.dalsavel.mobad.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class AdEventDao {
    private static final String TABLE_NAME = "event";
    /**
     * Each instance of this class builds its own helper from the context passed in.
     */
    private KMSqliteOpenHelper dbHelper;

    public AdEventDao(Context context) {
        dbHelper = new KMSqliteOpenHelper(context);
    }

    /**
     * 创建事件上报表
     * @param db
     */
    public static void createAdEventTable(SQLiteDatabase db) {
        //创建

        if (db instanceof SQLiteDatabase) {
            // Sends the statement through the instrumentation helper instead of calling execSQL
            // directly. "if not exists" makes the call harmless on an existing database.
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "create table if not exists " + TABLE_NAME + " (id integer primary key autoincrement,a_id varchar,url varchar)");
        } else {
            db.execSQL("create table if not exists " + TABLE_NAME + " (id integer primary key autoincrement,a_id varchar,url varchar)");
        }

    }

}
