/*
 * Stores favorite channels as rows in the favorites table. open must be called before any query
 * method, because database is assigned only there, and close releases it. toggle uses findIdByTvId
 * to add or remove a channel by its code. insert flattens a channel's link list into one string
 * with join. getAll reads rows back into Program objects through readChannels, which prefers links
 * from the cached "DataBaseListTV" channel list over the stored ones.
 */
package com.solroTec.HDIndonesiaTVLengkap.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStore {

    /**
     * These names must match the CREATE TABLE built in FavoriteDbHelper, which reads them from
     * here.
     */
    public static String columnId = "_id";
    public static String columnTvId = "_tv_id";
    public static String columnName = "_nama";
    public static String columnCategory = "_kategory";
    public static String columnImage = "_image";
    public static String columnSchedule = "_jadwal";
    public static String columnLink = "_link";

    public static String tableName = "_data_tv_fav";

    /**
     * Placed between links by join when they are stored in the single link column.
     */
    private static String separator = "###";

    ContentResolver resolver;
    Context context;
    SQLiteDatabase database;
    FavoriteDbHelper dbHelper;

    public FavoriteStore(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * When duplicate rows share a code, the highest id wins because of the DESC order. Returns -1
     * when no row matches.
     */
    public int findIdByTvId(String tvId) {
        int id = -1;
        String sql = "SELECT * FROM " + tableName + " WHERE " + columnTvId + "=? ORDER BY "
                + columnId + " DESC";
        Cursor cursor = database.rawQuery(sql, new String[]{tvId});

        if (cursor.moveToFirst() && cursor != null) {
            id = cursor.getInt(cursor.getColumnIndex(columnId));
        }
        cursor.close();
        return id;
    }

    public void open() {
        dbHelper = new FavoriteDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    // Toggles the favorite: inserts it when absent, removes it when present.
    public void toggle(Program program) {
        // For example, a code with no row gives -1 and is inserted. A second toggle finds its id
        // and deletes every row with that code.
        int id = findIdByTvId(program.getCode());
        if (id == -1) {
            insert(program);
        } else {
            deleteByTvId(program.getCode());
        }
    }

    /**
     * The logo goes in the image column. readChannels reverses exactly this, so change both
     * together.
     * Returns the row id, or -1 when the insert fails.
     */
    public Long insert(Program program) {
        ContentValues insertData = new ContentValues();
        insertData.put(columnTvId, program.getCode());
        insertData.put(columnImage, program.getLogo());
        insertData.put(columnSchedule, program.getSchedule());
        insertData.put(columnCategory, program.getCategory());
        // Links are stored as one joined string, e.g. ["a","b"] becomes "a###b".
        insertData.put(columnLink, join(program.getLinks()));
        insertData.put(columnName, program.getName());
        return database.insert(tableName, null, insertData);
    }

    // Joins the entries with the separator; an empty list gives "".
    public static String join(List<String> list) {
        // Trace for ["a","b"]: the buffer becomes "a###b###", lastIndexOf finds 5, and delete(5,
        // 9) removes the trailing separator, leaving "a###b". The end index runs one past the
        // separator, and StringBuffer.delete clamps it to the length.
        String joined = "";
        if (list.size() > 0 && list != null) {
            StringBuffer buffer = new StringBuffer();
            for (String link : list) {
                buffer.append(link).append(separator);
            }

            int index = buffer.lastIndexOf(separator);
            buffer.delete(index, index + separator.length() + 1);
            joined = buffer.toString();
        }
        return joined;
    }

    /**
     * Returns rows newest first by id. When the table is empty it returns null, not an empty list,
     * so callers must check for null.
     */
    public ArrayList<Program> getAll(){
        String sql = "SELECT * FROM " + tableName + " ORDER BY " + columnId + " DESC";
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor.moveToFirst() && cursor != null){
                // readChannels closes this cursor once it has read it.
                return readChannels(cursor);
        }
        cursor.close();
        return null;
    }

    private ArrayList<Program> readChannels(Cursor cursor) {

        // Opened here and closed at the end of readChannels, after every row has been read.
        JsonStore store = new JsonStore(context);
        store.open();
        String data = store.getData("DataBaseListTV");
        ArrayList<Program> tvProgramList = null;

        if(data!=null) {
            ApiParser parser = new ApiParser(context);
            // Parsed once per call. If nothing is cached, tvProgramList stays null and findLinks
            // falls back to the stored links.
            tvProgramList = parser.parseChannelsWithSchedule(data);
        }

        ArrayList<Program> list = new ArrayList<>();

        // Rewinds to the first row, since getAll already moved there.
        if(cursor.moveToFirst() && cursor != null) {
            do {
                Program program = new Program();
                String name = cursor.getString(cursor.getColumnIndex(FavoriteStore.columnName));
                String category = cursor.getString(cursor.getColumnIndex(FavoriteStore.columnCategory));
                String image = cursor.getString(cursor.getColumnIndex(FavoriteStore.columnImage));
                String schedule = cursor.getString(cursor.getColumnIndex(FavoriteStore.columnSchedule));
                String tvId = cursor.getString(cursor.getColumnIndex(FavoriteStore.columnTvId));
                // Prefer the links from the cached channel list, else the stored ones.
                String links = findLinks(tvProgramList, tvId);
                if(links==null){
                    links = cursor.getString(cursor.getColumnIndex(FavoriteStore.columnLink));
                }
                program.setCode(tvId);
                program.setLogo(image);
                program.setSchedule(schedule);
                program.setName(name);
                program.setCategory(category);
                // Every row read here is a favorite, so each Program is marked as one.
                program.setFavorite(true);
                program.setLinks(links);
                list.add(program);
            }
            while(cursor.moveToNext());
            cursor.close();
        }
        store.close();
        return list;
    }

    /**
     * Linear search by channel code. A match with null or empty links is skipped and the search
     * continues. Returns the first non-empty match, joined, or null when there is no list or no
     * match.
     */
    private String findLinks(ArrayList<Program> tvProgramList, String tvId) {
        if(tvProgramList==null){
            return null;
        }
        for(int i=0;i<tvProgramList.size();i++){
            if(tvId.equals(tvProgramList.get(i).getCode())){
                ArrayList<String> links = tvProgramList.get(i).getLinks();
                if(links!=null && links.size()>0){
                    return join(links);
                }
            }
        }
        return null;
    }

    public boolean deleteByTvId(String code) {
        // Removes every row with this code. Returns true when at least one was removed.
        int row = database.delete(tableName, columnTvId + "=?", new String[]{code});
        return row > 0;
    }

    public void close() {
        // Null when open was never called.
        if (database != null) {
            database.close();
        }
    }
}
