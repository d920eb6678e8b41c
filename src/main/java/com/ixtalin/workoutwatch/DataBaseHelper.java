/*
 * Keeps one row per day in the record table of record.db, keyed by a date string, with the day's
 * data as JSON text. New dates go in through insertData and known dates change through updateData.
 * A date that is already stored makes the insert fail on the primary key, and an update of an
 * absent date changes nothing. getAllData returns an open cursor, which the caller must close.
 */
package com.ixtalin.workoutwatch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One row per day: the date string as key and that day's RecordData as JSON.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    static final String TABLE = "record";

    public DataBaseHelper(Context context) {
        // Version 1 of record.db. onCreate runs only when the file does not exist yet.
        super(context, "record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (date TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows of (date, json) in insertion order.
     */
    public Cursor getAllData() {
        // Ordering by rowid makes the newest row come last, so callers can read the latest day
        // with moveToLast.
        return getReadableDatabase().rawQuery("SELECT date, data FROM " + TABLE + " ORDER BY rowid", null);
    }

    public void insertData(String date, String json) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("data", json);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateData(String date, String json) {
        ContentValues values = new ContentValues();
        values.put("data", json);
        // Matches on date alone. An absent date updates zero rows and adds none.
        getWritableDatabase().update(TABLE, values, "date = ?", new String[]{date});
    }
}
