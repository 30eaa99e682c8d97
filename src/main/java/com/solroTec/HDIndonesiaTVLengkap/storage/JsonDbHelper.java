/*
 * Creates and versions the SQLite database "dataBaseJson", which holds one table of cached JSON
 * text keyed by the url column, with a text flag for update state. onUpgrade drops the table and
 * rebuilds it, so a version bump clears all cached data.
 */
package com.solroTec.HDIndonesiaTVLengkap.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDbHelper extends SQLiteOpenHelper {

    Context context;

    public JsonDbHelper(Context context) {
        super(context, "dataBaseJson", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer createTable = new StringBuffer();
        // JsonStore looks rows up by the url column as the key, and stores "YES" or "NO" in the
        // update column.
        createTable.append("CREATE TABLE ").append(JsonStore.tableName).append("(")
                .append(JsonStore.columnId).append(" INTEGER PRIMARY KEY,")
                .append(JsonStore.columnUpdate).append(" TEXT,")
                .append(JsonStore.columnUrl).append(" TEXT,")
                .append(JsonStore.columnData).append(" TEXT")
                .append(")");
        db.execSQL(createTable.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cached data is discarded, and onCreate rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + JsonStore.tableName);
        onCreate(db);
    }
}
