/*
 * Stores and reads bookmarks as title and url rows in the "bookmark" table, through the history
 * database helper it extends. Each call opens the database itself, and callers close the helper
 * when done.
 */
package com.dranonor.videodownloader.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.history.HistoryDbHelper;

import com.dranonor.videodownloader.models.Bookmark_modal;

import java.util.ArrayList;

/**
 * Bookmarks, kept in the bookmark table of the history database.
 */
public class DBBookmarkHelper extends HistoryDbHelper {

    public DBBookmarkHelper(Context context) {
        super(context);
    }

    public void addBookmark(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        // There is no duplicate check, so bookmarking the same page twice gives two rows.
        getWritableDatabase().insert("bookmark", null, values);
    }

    public void DeleteBookmark(String url) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row with this url, duplicates included.
        db.delete("bookmark", "url=?", new String[]{url});
    }

    /**
     * Every bookmark, newest first, for the bookmark screen.
     */
    public ArrayList<Bookmark_modal> getAllBookmarks() {
        ArrayList<Bookmark_modal> list = new ArrayList<>();
        // Rows with equal created_time fall back to id, so the later insert comes first. Column 0
        // is the title and column 1 the url.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT title, url FROM bookmark ORDER BY created_time DESC, id DESC", null);
        while (cursor.moveToNext()) {
            list.add(new Bookmark_modal(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }
}
