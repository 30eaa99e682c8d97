package com.solroTec.HDIndonesiaTVLengkap.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Caches JSON text under fixed keys such as "DataBaseSettingApp". Call open() before
 * any other method, since database is null until then.
 */
public class JsonStore {

    public static String columnId = "_id";
    public static String columnUpdate = "_update";
    public static String columnUrl = "_url";
    public static String columnData = "_data_json";

    public static String tableName = "_data_json";

    ContentResolver resolver;
    Context context;
    SQLiteDatabase database;
    JsonDbHelper dbHelper;

    public JsonStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Returns the newest row id for the key, or -1 when there is none. Duplicate rows resolve to
     * the highest id.
     */
    public int findIdByKey(String key) {
        int id = -1;
        String sql = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=? ORDER BY "
                + columnId + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{key});

        if (cursor.moveToFirst() && cursor != null) {
            id = cursor.getInt(cursor.getColumnIndex(columnId));
        }
        cursor.close();
        return id;
    }

    public void open() {
        dbHelper = new JsonDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Updates the row for this key, or inserts one if none exists. Either way the row is flagged
     * "NO" until markAllUpdated sets every row to "YES".
     */
    public void saveData(String key, String data) {
        int id = findIdByKey(key);
        if (id != -1) {
            ContentValues updatedData = new ContentValues();
            updatedData.put(columnUrl, key);
            updatedData.put(columnData, data);
            updatedData.put(columnUpdate, "NO");
            database.update(tableName, updatedData, columnId + "=" + id, null);
        } else {
            ContentValues insertData = new ContentValues();
            insertData.put(columnUrl, key);
            insertData.put(columnData, data);
            insertData.put(columnUpdate, "NO");
            database.insert(tableName, null, insertData);
        }
    }

    /**
     * Returns null when the key has no row.
     */
    public String getData(String key) {
        String data = null;
        String sql = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=? ORDER BY "
                + columnId + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{key});
        if (cursor.moveToFirst() && cursor != null) {
            data = cursor.getString(cursor.getColumnIndex(columnData));
        }
        cursor.close();
        return data;
    }

    public void markAllUpdated() {
        String sql = "UPDATE "+tableName+" SET "+columnUpdate+" = 'YES'";
        database.execSQL(sql);
    }

    /**
     * After close, the store needs open() again before use.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    // A key without a stored row counts as updated.
    public boolean isUpdated(String key) {
        boolean isUpdated = true;
        String sql = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=? ORDER BY "
                + columnId + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{key});
        if (cursor.moveToFirst() && cursor != null) {
            String updated = cursor.getString(cursor.getColumnIndex(columnUpdate));
            isUpdated = updated.equals("YES");
        }
        cursor.close();

        return isUpdated;
    }


}
