// Stand-in for the com.lapism.searchview library, not the real one: the search history kept in a
// small SQLite database. Every added query is stored as a new row; getAllItems() lists each text
// once, most recently searched first.
package com.lapism.searchview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTable {
    private static final String DATABASE_NAME = "SearchHistoryDatabase.db";
    private static final String TABLE = "search_history";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TEXT = "_text";

    private final SQLiteOpenHelper helper;

    public SearchHistoryTable(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_TEXT + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void addItem(SearchItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TEXT, item.getText().toString());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public List<SearchItem> getAllItems() {
        List<SearchItem> items = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT " + COLUMN_TEXT + " FROM " + TABLE
                + " GROUP BY " + COLUMN_TEXT + " ORDER BY MAX(" + COLUMN_ID + ") DESC", null);
        try {
            while (cursor.moveToNext()) {
                items.add(new SearchItem(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
