/*
 * Stores play events in one SQLite table whose columns come from VLDBContract, and offers insert,
 * single-row lookup, count, delete and full-list reads on it. SQLiteOpenHelper opens the file on
 * the first getWritableDatabase or getReadableDatabase call. It runs onCreate when the file has no
 * schema, and onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION.
 * Every column but the id is TEXT, so counts and times are kept as strings exactly as callers pass
 * them.
 */
package com.vl.vibesmusic.Utility.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VLDBHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * VLPlayer opens this same file directly for its media cache index.
     */
    public static final String DATABASE_NAME = "vl_app.db";


    public VLDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // CREATE TABLE IF NOT EXISTS lets this run against a file that already holds the table,
        // which matters because the same file is also opened for other data.
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The upgrade policy is to discard the data and start over
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        // Dropping and then recreating means any version change wipes all recorded plays; only
        // this table is dropped, and other tables in the file are left in place.
        onCreate(sqLiteDatabase);

    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same drop-and-recreate path, so lowering DATABASE_VERSION does not
        // throw the way the default SQLiteOpenHelper downgrade does.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * The id column is INTEGER PRIMARY KEY, so SQLite fills it with a new rowid when an insert
     * leaves it out, as newPlay does.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE IF NOT EXISTS " + VLDBContract.VLPLAYSENTRY.TABLE_NAME + " (" +
                    VLDBContract.VLPLAYSENTRY._ID + " INTEGER PRIMARY KEY," +
                    VLDBContract.VLPLAYSENTRY.COLUMN_NAME_SONG_ID + " TEXT," +
                    VLDBContract.VLPLAYSENTRY.COLUMN_NAME_PLAY_COUNT + " TEXT," +
                    VLDBContract.VLPLAYSENTRY.COLUMN_NAME_ACTION + " TEXT," +
                    VLDBContract.VLPLAYSENTRY.COLUMN_NAME_DATETIME + " TEXT)";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + VLDBContract.VLPLAYSENTRY.TABLE_NAME;


    public boolean newPlay (String song_id, String play_count, String action, String add_time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(VLDBContract.VLPLAYSENTRY.COLUMN_NAME_SONG_ID, song_id);
        contentValues.put(VLDBContract.VLPLAYSENTRY.COLUMN_NAME_PLAY_COUNT, play_count);
        contentValues.put(VLDBContract.VLPLAYSENTRY.COLUMN_NAME_ACTION, action);
        contentValues.put(VLDBContract.VLPLAYSENTRY.COLUMN_NAME_DATETIME, add_time);
        // The row id returned by insert is not kept; callers get true whatever insert returns.
        db.insert(VLDBContract.VLPLAYSENTRY.TABLE_NAME, null, contentValues);
        return true;
    }

    public Cursor getPlays(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it; an id with no matching row gives
        // an empty cursor, not null.
        Cursor res =  db.rawQuery( "select * from " + VLDBContract.VLPLAYSENTRY.TABLE_NAME + " where " + VLDBContract.VLPLAYSENTRY._ID + "="+id+"", null );
        return res;
    }

    public int playsRowsCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries runs a COUNT over the whole table, and its long result is narrowed to
        // int.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, VLDBContract.VLPLAYSENTRY.TABLE_NAME);
        return numRows;
    }

    public Integer deletePlay(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a query argument; the result is the number of rows removed, 0 when no
        // row has that id.
        return db.delete(VLDBContract.VLPLAYSENTRY.TABLE_NAME,
                VLDBContract.VLPLAYSENTRY._ID + " = ? ",
                new String[] { Integer.toString(id) });
    }

    public ArrayList<Map<String, String>> getAllPlays() {
        ArrayList<Map<String, String>> array_list = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+ VLDBContract.VLPLAYSENTRY.TABLE_NAME, null );
        // On an empty table moveToFirst fails and the cursor already sits after the last row, so
        // the loop body never runs and an empty list is returned.
        res.moveToFirst();
        while(res.isAfterLast() == false) {
            // Each map uses the keys id, song_id, date and action; play_count is not copied, and
            // getString gives null for a NULL column.
            Map<String, String> playMap = new HashMap<String, String>();
            playMap.put("id",res.getString(res.
                    getColumnIndex(VLDBContract.VLPLAYSENTRY._ID)));
            playMap.put("song_id", res.getString(res.getColumnIndex(VLDBContract.VLPLAYSENTRY.COLUMN_NAME_SONG_ID)));
            playMap.put("date", res.getString(res.getColumnIndex(VLDBContract.VLPLAYSENTRY.COLUMN_NAME_DATETIME)));
            playMap.put("action", res.getString(res.getColumnIndex(VLDBContract.VLPLAYSENTRY.COLUMN_NAME_ACTION)));
            array_list.add(playMap);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }


}
