/*
 * Opens the app's local SQLite file through SQLiteOpenHelper; a new file gets the message table,
 * and a version above 1 runs onUpgrade.
 */
package com.galdarix.liip.user.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * 数据库名称
     */
    private static final String DATANAME = "haier_liip_user.db";

    public DBHelper(Context context) {
        super(context, DATANAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because _id is an integer primary key, SQLite fills it when an insert leaves it out;
        // date has no declared type.
        String message_sql = "create table message(_id integer primary key, title TEXT, content TEXT, date);";
        db.execSQL(message_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String cache_sql = "ALTER TABLE cache_data ADD COLUMN other STRING";
        db.execSQL(cache_sql);
    }

}
