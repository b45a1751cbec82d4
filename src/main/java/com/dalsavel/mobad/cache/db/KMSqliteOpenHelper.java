package com.dalsavel.mobad.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The own ad SDK's database: its table of ad events to report (AdEventDao), made when the database
 * is made and again, if missing, when it is upgraded.
 */
public class KMSqliteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "km_ad_sdk.db";

    private static final int DB_VERSION = 1;

    public KMSqliteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AdEventDao.createAdEventTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AdEventDao.createAdEventTable(db);
    }
}
