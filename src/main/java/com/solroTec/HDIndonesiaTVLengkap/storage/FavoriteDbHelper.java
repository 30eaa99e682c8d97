/*
 * Creates and versions the SQLite database "dataBaseFavorit", which holds one favorites table
 * whose name and column names come from FavoriteStore's constants. onUpgrade drops the table and
 * rebuilds it, so raising the version number erases every saved favorite.
 */
package com.solroTec.HDIndonesiaTVLengkap.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    Context context;

    public FavoriteDbHelper(Context context) {
        super(context, "dataBaseFavorit", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer createTable = new StringBuffer();
        // The id column name comes from JsonStore.columnId, while FavoriteStore queries use its
        // own columnId. Both are "_id", and they must stay equal for those queries to work.
        createTable.append("CREATE TABLE ").append(FavoriteStore.tableName).append("(")
                .append(JsonStore.columnId).append(" INTEGER PRIMARY KEY,")
                .append(FavoriteStore.columnTvId).append(" TEXT,")
                .append(FavoriteStore.columnName).append(" TEXT,")
                .append(FavoriteStore.columnImage).append(" TEXT,")
                .append(FavoriteStore.columnCategory).append(" TEXT,")
                .append(FavoriteStore.columnLink).append(" TEXT,")
                .append(FavoriteStore.columnSchedule).append(" TEXT")
                .append(")");

        db.execSQL(createTable.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old data is discarded, not migrated, and onCreate rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + FavoriteStore.tableName);
        onCreate(db);
    }
}
