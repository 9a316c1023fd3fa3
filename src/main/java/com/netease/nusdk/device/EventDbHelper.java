/*
 * SQLite storage for queued report events, kept in one "event" table with an auto-increment id, an
 * integer type, a timestamp, JSON text and a state flag. New rows start with state 0.
 * markEventsSent sets state to 1 and deleteEvents removes rows; each works by id inside a single
 * transaction. queryEvents reads the newest rows of a type and folds timestamp and state into each
 * row's JSON as "time" and "status" before wrapping them in EventRecord objects. Any schema
 * version change drops and recreates the table, so stored events are lost.
 */
package com.netease.nusdk.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.netease.nusdk.report.EventRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                         int version) {
        super(context, name, factory, version);
    }

    public final void onCreate(SQLiteDatabase database) {
        // Table and column names are formatted in as literals. Only row values go through bind
        // arguments or ContentValues.
        database.execSQL(String.format(
                "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER)",
                new Object[]{"event", "id", "type", "timestamp",
                        "text", "state"}));
    }

    /**
     * There is no migration: an upgrade drops every queued event, then onCreate rebuilds the empty
     * table.
     */
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", new Object[]{"event"}));
        onCreate(database);
    }

    /**
     * Downgrades are handled the same way; without this override SQLiteOpenHelper's default
     * downgrade throws.
     */
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL(String.format("DROP TABLE IF EXISTS %s", new Object[]{"event"}));
        onCreate(database);
    }

    /**
     * Returns false without opening the database for null or empty text. Otherwise it returns true
     * only when insert gives back a row id other than -1.
     */
    public final boolean insertEvent(int type, long timestamp, String text) {
        boolean bool = false;
        if (!TextUtils.isEmpty(text)) {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", Integer.valueOf(type));
            values.put("timestamp", Long.valueOf(timestamp));
            values.put("text", text);
            // State 0 marks a stored event that has not yet been handed to an upload.
            values.put("state", Integer.valueOf(0));
            if (database.insert("event", null, values) != -1L) {
                bool = true;
            }
            return bool;
        }
        return false;
    }

    public final long countEvents(int type) {
        long l = 0L;
        SQLiteDatabase database = getReadableDatabase();
        // Counts every row of the type whatever its state, so rows already marked sent still count
        // until they are deleted.
        Cursor cursor = database.rawQuery(
                String.format("SELECT COUNT(*) FROM %s WHERE %s = ?", new Object[]{"event", "type"}), new String[]{
                        new StringBuilder(String.valueOf(type)).toString()});
        if (cursor.moveToNext()) {
            l = cursor.getLong(0);
        }
        cursor.close();
        return l;
    }

    /**
     * Returns an empty list when count is zero or negative, and no query runs.
     */
    public final List queryEvents(int type, int count) {
        List list = new ArrayList();
        if (count > 0) {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = null;
            try {
                // Newest first: with 30 rows of a type and count 20, the 20 with the largest
                // timestamps come back and the 10 oldest stay for a later call.
                cursor = database.rawQuery(String.format(
                        "SELECT %s,%s,%s,%s FROM %s WHERE %s = ? ORDER BY %s %s LIMIT %s",
                        new Object[]{"id", "timestamp", "text", "state",
                                "event", "type", "timestamp", "DESC",
                                new StringBuilder(String.valueOf(count)).toString()}),
                        new String[]{new StringBuilder(String.valueOf(type)).toString()});
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long timestamp = cursor.getLong(1);
                    String text = cursor.getString(2);
                    int state = cursor.getInt(3);
                    try {
                        // Rows whose text is not a JSON object are logged and skipped, so the list
                        // can be shorter than count.
                        JSONObject jsonObject = new JSONObject(text);
                        // The stored timestamp, written as a string, overwrites any "time" key
                        // already in the text; the state column becomes "status".
                        jsonObject.put("time", new StringBuilder(String.valueOf(timestamp)).toString());
                        jsonObject.put("status", state);
                        EventRecord record = new EventRecord(id, type,
                                timestamp, jsonObject.toString());
                        list.add(record);
                    } catch (JSONException e) {
                        Logger2.warn("DBHelper", e.toString());
                    }
                }
            } catch (Exception e) {
                // A query failure is logged, and the records collected before it are still
                // returned.
                Logger2.error("DBHelper", e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Deletes each id inside one transaction and returns true only if every delete ran without
     * throwing. Ids that match no row are not an error, and a null or empty set returns false.
     */
    public final boolean deleteEvents(Set ids) {
        boolean bool = false;
        if ((ids != null) && (!ids.isEmpty())) {
            SQLiteDatabase database = getReadableDatabase();
            database.beginTransaction();
            try {
                Iterator iterator = ids.iterator();
                while (iterator.hasNext()) {
                    // Each element must be a Long; any other type throws ClassCastException, which
                    // rolls the whole transaction back.
                    Long id = (Long) iterator.next();
                    database.delete("event", String.format("%s = ?", new Object[]{"id"}),
                            new String[]{new StringBuilder(String.valueOf(id)).toString()});
                }
                // Reached only after all deletes succeed. endTransaction in finally commits when
                // this was set and rolls back otherwise.
                database.setTransactionSuccessful();
                bool = true;
            } catch (Exception e) {
                Logger2.warn("DBHelper", e.toString());
            } finally {
                database.endTransaction();
            }
        }
        return bool;
    }

    /**
     * Uses the same transactional loop as deleteEvents, but sets state to 1 for each id instead of
     * removing the row.
     */
    public final boolean markEventsSent(Set ids) {
        boolean bool = false;
        if ((ids != null) && (!ids.isEmpty())) {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", Integer.valueOf(1));
            database.beginTransaction();
            try {
                Iterator iterator = ids.iterator();
                while (iterator.hasNext()) {
                    Long id = (Long) iterator.next();
                    database.update("event", values, String.format("%s = ?",
                            new Object[]{"id"}),
                            new String[]{new StringBuilder(String.valueOf(id)).toString()});
                }
                database.setTransactionSuccessful();
                bool = true;
            } catch (Exception e) {
                Logger2.warn("DBHelper", e.toString());
            } finally {
                database.endTransaction();
            }
        }
        return bool;
    }
}
