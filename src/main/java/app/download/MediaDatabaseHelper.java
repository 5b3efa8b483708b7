/*
 * Opens version 1 of a local SQLite database with one table of rows holding a media url, a web
 * page url and a media name.
 */
package app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MediaDatabaseHelper extends SQLiteOpenHelper {
    public MediaDatabaseHelper(Context context) {
        super(context, "MEDIA_DATABASE", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run without error when the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_MEDIA(_id INTEGER PRIMARY KEY AUTOINCREMENT, media_url VARCHAR, web_url VARCHAR, media_name VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
