/*
 * Keeps the history of searched places in one SQLite table, where place_id is unique and the id
 * column orders rows by when they were last saved. Inserts replace rows with the same place, and
 * reads return the newest ten.
 */
package crc.oneapp.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import crc.oneapp.database.history.HistorySearchPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the places searched for, the latest first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "oneapp.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_HISTORY = "history_search_place";
    /**
     * A string because the query method takes its limit as text.
     */
    private static final String HISTORY_LIMIT = "10";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "place_id TEXT UNIQUE, destination TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change drops the table, so the search history does not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    /**
     * Saves the place as the latest searched; a place searched again moves to the top.
     */
    public void insertSearchPlace(String placeId, String description) {
        ContentValues values = new ContentValues();
        values.put("place_id", placeId);
        values.put("destination", description);
        // Because place_id is unique, CONFLICT_REPLACE deletes the old row and inserts a new one
        // with a new, higher autoincrement id; ordering by id DESC then puts a place searched
        // again at the top.
        getWritableDatabase().insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The latest places searched, at most ten.
     */
    public List<HistorySearchPlace> getLimitHistorySearchPlace() {
        List<HistorySearchPlace> places = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[]{"place_id", "destination"},
                null, null, null, null, "id DESC", HISTORY_LIMIT)) {
            while (cursor.moveToNext()) {
                places.add(new HistorySearchPlace(cursor.getString(0), cursor.getString(1)));
            }
        }
        return places;
    }
}
