/*
 * Stores and lists messages in the message table that DBHelper creates. Each call opens its own
 * database handle from the helper and closes it before returning, so the two methods share no open
 * connection.
 */
package com.galdarix.liip.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdarix.liip.user.model.Msg;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    private DBHelper helper;
    private Context context;

    public MessageDao(Context context) {
        helper = new DBHelper(context);
        this.context = context;
    }

    /**
     * Writes title, content and date in one transaction; _id is left out so SQLite assigns it.
     */
    public void insertMsg(Msg msg) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", msg.getTitle());
        cv.put("content", msg.getContent());
        cv.put("date", msg.getDate());

        db.beginTransaction();

        try {
            db.insert("message", null, cv);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Reads every row, newest date first, and maps title, content and date into Msg; _id is not
     * read, and an empty table gives an empty list.
     */
    public List<Msg> queryMsg() {
        List<Msg> messages = new ArrayList<Msg>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from message order by date desc",
                new String[]{});
        while (cursor.moveToNext()) {
            Msg storeMessage = new Msg();
            storeMessage.setTitle(cursor.getString(cursor
                    .getColumnIndex("title")));
            storeMessage.setContent(cursor.getString(cursor
                    .getColumnIndex("content")));
            storeMessage.setDate(cursor.getString(cursor
                    .getColumnIndex("date")));
            messages.add(storeMessage);
        }
        cursor.close();
        db.close();
        return messages;
    }

}
