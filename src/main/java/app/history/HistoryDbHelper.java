/*
 * Manages a version 2 SQLite database holding a history table and a bookmark table. Any change of
 * version, up or down, drops both tables and recreates them empty. History rows carry a bookmark
 * flag that can be set by url. They can be read as the newest single row or as the full list,
 * newest first, each mapped to a HistoryModel.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranonor.videodownloader.models.HistoryModel;

import java.util.ArrayList;

public class HistoryDbHelper extends SQLiteOpenHelper {

    public HistoryDbHelper(Context context){
        super(context, "GissasBrowser.db", null, 2);
    }

    @Override
    public  void onCreate(SQLiteDatabase db){
        // created_time defaults to the insert time as UTC text in YYYY-MM-DD HH:MM:SS form, so
        // sorting it as text is chronological; is_bookmark has no default and stays null until
        // set.
        String CREATE_HISTORY_MODEL_TABLE = "CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,title TEXT,is_bookmark INTEGER,created_time DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(CREATE_HISTORY_MODEL_TABLE);

        String CREATE_BOOKMARK_TABLE = "CREATE TABLE bookmark(id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,title TEXT,created_time DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(CREATE_BOOKMARK_TABLE);
    }
    @Override
    public  void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // All stored history and bookmarks are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS bookmark");
        onCreate(db);
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // This override is needed to open the database with a lower version, since the default
        // onDowngrade throws.
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS bookmark");
        onCreate(db);
    }
    /**
     * Sets the flag on every history row with this url and returns how many rows changed, which is
     * 0 when the url is not in history.
     */
    public long setBookmarkByUrl(String url, int isBookmark){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_bookmark", isBookmark);

        long rowsAffected = db.update("history", values,
                "url=?", new String[]{String.valueOf(url)});
        // This closes the helper's shared connection; the next getWritableDatabase or
        // getReadableDatabase call reopens it.
        db.close();
        return rowsAffected;
    }

    public HistoryModel getLatestHistory(){
        HistoryModel model = null;
        // Rows inserted within the same second tie on created_time, and LIMIT 1 may then return
        // any of them, unlike getAllHistory, which breaks ties by id.
        String sql = "SELECT  * FROM history ORDER BY created_time DESC LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        // An empty table leaves model null, so callers get null.
        if(cursor.moveToFirst()){
            model = new HistoryModel();
            int columnIndex = 0;

            columnIndex = cursor.getColumnIndex("id");
            int id = cursor.getInt(columnIndex);
            model.setId(id);

            columnIndex = cursor.getColumnIndex("url");
            String url = cursor.getString(columnIndex);
            model.setUrl(url);

            columnIndex = cursor.getColumnIndex("title");
            String title = cursor.getString(columnIndex);
            model.setTitle(title);

            columnIndex = cursor.getColumnIndex("is_bookmark");
            int bookmark = cursor.getInt(columnIndex);
            model.setBookmark(bookmark);

            columnIndex = cursor.getColumnIndex("created_time");
            String timestamp = cursor.getString(columnIndex);
            model.setTimeStamp(timestamp);

        }
        cursor.close();
        return model;
    }

    /**
     * Every history row, newest first, for the history screen.
     */
    public ArrayList<HistoryModel> getAllHistory(){
        ArrayList<HistoryModel> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // created_time only has one-second resolution, so ties fall back to id and later inserts
        // come first.
        Cursor cursor = db.rawQuery("SELECT * FROM history ORDER BY created_time DESC, id DESC", null);
        // Starting from the before-first position, moveToNext visits every row; an empty table
        // yields an empty list.
        while (cursor.moveToNext()) {
            HistoryModel model = new HistoryModel();
            model.setId(cursor.getInt(cursor.getColumnIndex("id")));
            model.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            model.setBookmark(cursor.getInt(cursor.getColumnIndex("is_bookmark")));
            model.setTimeStamp(cursor.getString(cursor.getColumnIndex("created_time")));
            list.add(model);
        }
        cursor.close();
        return list;
    }
}
