/*
 * Static store of analytics events in one SQLite table, where each row has an auto-increment id
 * and a UTF-8 JSON blob. open builds the database from the Context kept by CAAgent, so
 * CAAgent.init must have set it first; insert, count, readEvents and deleteUpTo use the static db
 * directly. Readers take all rows in id order and get back the highest id they read, so a later
 * deleteUpTo with that id removes those rows and keeps any inserted in between.
 */
package com.cocos.analytics.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.log.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件数据库: 表 userEvent, 每行一条事件的 JSON (UTF-8)
 */
public final class EventDatabase {
    private static final String DB_NAME = "cocos_analytics.db";
    private static final String TABLE = "userEvent";
    /**
     * Null until open succeeds, and set back to null when opening throws; every method that
     * touches it is synchronized on the class.
     */
    private static SQLiteDatabase db = null;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids rising and never reuses them, which deleteUpTo relies on so
            // that it deletes only rows already read.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static synchronized void open() {
        Context context = CAAgent.sharedInstance().getContext();
        if (context == null) {
            Logger.error("EventDatabase.open, CAAgent is not inited");
            return;
        }
        try {
            db = new Helper(context).getWritableDatabase();
        } catch (Exception e) {
            Logger.error(e);
            db = null;
        }
    }

    public static synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    /**
     * Stores the bytes in the data column of the table the caller names, which is not tied to
     * TABLE; the generated id is not returned.
     */
    public static synchronized void insert(String table, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        db.insert(table, null, values);
    }

    public static synchronized long count() {
        // Row count of userEvent, read with a COUNT query rather than by loading rows.
        return DatabaseUtils.queryNumEntries(db, TABLE);
    }

    /**
     * Reads every stored event into events and returns the id of the last one (0 when none).
     */
    static synchronized long readEvents(JSONArray events) {
        long lastId = 0;
        Cursor cursor = db.query(TABLE, new String[] {"id", "data"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                try {
                    // A blob that is not valid JSON is logged and skipped, but its id still
                    // advances lastId below, so the next deleteUpTo removes it as well.
                    events.put(new JSONObject(new String(cursor.getBlob(1), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    Logger.error(e);
                }
                lastId = cursor.getLong(0);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws outside the
            // inner catch.
            cursor.close();
        }
        return lastId;
    }

    static synchronized void deleteUpTo(long lastId) {
        // Deletes every row with an id up to and including lastId; with 0 nothing is deleted,
        // since ids start at 1.
        db.delete(TABLE, "id <= ?", new String[] {String.valueOf(lastId)});
    }
}
