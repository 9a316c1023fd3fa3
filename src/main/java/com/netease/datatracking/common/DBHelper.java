/*
 * Stores queued tracking events in one SQLite table with an autoincrement id, a type (0 for SDK, 1
 * for CP), a millisecond timestamp, the JSON text and a state. Rows are inserted with state 0,
 * marked 1 just before an upload, and deleted by id once the server confirms. Queries by type
 * return the newest rows first and ignore state. Any change of schema version, up or down, drops
 * the table and recreates it empty.
 */
package com.netease.datatracking.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.netease.datatracking.EventItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLiteDatabase wrapper class
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    private static final String TABLE_NAME = "event";
    private static final String COLUMN_ID = "id";// 自增ID
    private static final String COLUMN_EVENT_TYPE = "type";// 类型，上报url
    private static final String COLUMN_EVENT_TIMESTAMP = "timestamp";// 时间戳毫秒
    private static final String COLUMN_EVENT_TEXT = "text";// 内容
    private static final String COLUMN_EVENT_STATE = "state";// 状态，默认是0，发送上报前置为1

    private static final int EVENT_STATE_DEFAULT = 0; // 未上报
    /**
     * Set by updateStateByIds before sending; no query here filters on it, so rows in this state
     * are still read and sent again.
     */
    private static final int EVENT_STATE_SUSPECT = 1; // 已发送，待确认

    // 创建event表
    private static final String SQL_CREATE_TABLE
            = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER)";
    private static final String SQL_QUERY_COUNT= "SELECT COUNT(*) FROM %s";

    /**
     * Placeholders take the columns, the table, the where column, the order column, the direction
     * and the limit, in that order; the type is bound as a parameter.
     */
    private static final String SQL_QUERY_EVENTS_BY_TYPE
            = "SELECT %s,%s,%s,%s FROM %s WHERE %s = ? ORDER BY %s %s LIMIT %s";
    private static final String SQL_QUERY_COUNT_BY_TYPE = "SELECT COUNT(*) FROM %s WHERE %s = ?";
    private static final String SQL_DELETE = "%s = ?";
    private static final String SQL_UPDATE = "%s = ?";

    // desc是降序 大到小，asc升序 小到大
    private static final String SEQ_TYPE_DESC = "DESC";
    private static final String SEQ_TYPE_ASC = "ASC";

    // 删除表
    private static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS %s";
    private static final String SQL_QUERY_LOG
            = "SELECT %s,%s,%s,%s FROM %s WHERE %s = ? OR %s = ? ORDER BY %s DESC LIMIT %s";

    private static final String SQL_QUERY_LAST_REPORT
            = "SELECT %s FROM %s WHERE %s = ? and %s = ? ORDER BY %s DESC LIMIT %s";

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(String.format(SQL_CREATE_TABLE, TABLE_NAME,
                COLUMN_ID, COLUMN_EVENT_TYPE, COLUMN_EVENT_TIMESTAMP, COLUMN_EVENT_TEXT, COLUMN_EVENT_STATE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade drops all queued events rather than migrating them.
        sqLiteDatabase.execSQL(String.format(SQL_DROP_TABLE, TABLE_NAME));
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(String.format(SQL_DROP_TABLE, TABLE_NAME));
        onCreate(db);
    }

    /**
     * 往DB中插入一条日志记录
     *
     * @param type      int 上报地址
     * @param timestamp long 13位毫秒
     * @param text      String 打点内容
     * @return true 存入成功
     */
    public boolean insert(int type, long timestamp, String text) {
        // Null or empty text is refused before the database is opened.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        boolean flag = false;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_TYPE, type);
        values.put(COLUMN_EVENT_TIMESTAMP, timestamp);
        values.put(COLUMN_EVENT_TEXT, text);
        values.put(COLUMN_EVENT_STATE, EVENT_STATE_DEFAULT);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that value maps to
        // false.
        if (db.insert(TABLE_NAME, null, values) != -1) {
            flag = true;
        }
        return flag;
    }

    /**
     * 查询table中的记录条数
     *
     * @return long 返回条数
     */
    public long queryCount() {
        SQLiteDatabase db = getReadableDatabase();
        // Counts rows of every type and state.
        Cursor cursor = db.rawQuery(String.format(SQL_QUERY_COUNT, TABLE_NAME), null);
        long count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 按照上报类型查询记录条数
     *
     * @return long 返回条数
     */
    public long queryCountByType(int type) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(String.format(SQL_QUERY_COUNT_BY_TYPE, TABLE_NAME, COLUMN_EVENT_TYPE),
                new String[]{"" + type});
        long count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * 按照上报类型查询记录
     *
     * @param type  打点类型: 0->sdk 1->cp
     * @param limit 最大查询量
     * @return List<EventItem> 记录列表
     */
    public List<EventItem> queryByType(int type, int limit) {
        List<EventItem> list = new ArrayList<>();
        // A limit of zero or less returns an empty list without opening the database.
        if (limit <= 0) {
            return list;
        }
        SQLiteDatabase db = getReadableDatabase();
        // Example: type 1 and limit 70 run "... WHERE type = ? ORDER BY timestamp DESC LIMIT 70"
        // with "1" bound.
        Cursor cursor = db.rawQuery(String.format(SQL_QUERY_EVENTS_BY_TYPE,
                COLUMN_ID, COLUMN_EVENT_TIMESTAMP, COLUMN_EVENT_TEXT, COLUMN_EVENT_STATE,
                TABLE_NAME, COLUMN_EVENT_TYPE, COLUMN_EVENT_TIMESTAMP, SEQ_TYPE_DESC, "" + limit),
                new String[]{"" + type});
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            long ts = cursor.getLong(1);
            String t = cursor.getString(2);
            int status = cursor.getInt(3);
            try {
                // The stored JSON gets its time replaced by the row timestamp as a string and a
                // status field added; text that is not valid JSON is logged and skipped, and its
                // row stays in the table.
                JSONObject jo = new JSONObject(t);
                jo.put("time", "" + ts);
                jo.put("status", status);
                EventItem eventItem = new EventItem(id, type, ts, jo.toString());
                list.add(eventItem);
            } catch (JSONException e) {
                LogHelper.w(TAG, e.toString());
            }
        }
        cursor.close();
        return list;
    }

    /***
     * 删除数据
     * @return 是否删除成功
     */
    public boolean deleteByIds(Set<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        // All deletes run in one transaction, so an exception removes none of them. Returning true
        // inside try still runs endTransaction, which commits because setTransactionSuccessful was
        // reached.
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            // An id with no matching row deletes nothing and still counts as success.
            for(long id : ids) {
                db.delete(TABLE_NAME, String.format(SQL_DELETE, COLUMN_ID), new String[]{"" + id});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogHelper.w(TAG, e.toString());
        } finally {
            db.endTransaction();
        }
        return false;
    }

    /**
     * 更新打点记录状态为可疑
     * @return true 更新成功
     */
    public boolean updateStateByIds(Set<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // One ContentValues is reused for every id, since each row gets the same state.
        cv.put(COLUMN_EVENT_STATE, EVENT_STATE_SUSPECT);

        db.beginTransaction();
        try {
            for (long id : ids) {
                db.update(TABLE_NAME, cv, String.format(SQL_UPDATE, COLUMN_ID), new String[]{"" + id});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogHelper.w(TAG, e.toString());
        } finally {
            db.endTransaction();
        }
        return false;
    }
}
