/*
 * Opens the SQLite database that stores web page history for WebPageDao. It is one process-wide
 * helper at schema version 1, and the table is created on first open.
 */
package dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebPageDbHelper extends SQLiteOpenHelper {
    private static WebPageDbHelper instance;

    public static synchronized WebPageDbHelper getInstance(Context appContext) {
        if (instance == null) {
            // The database file and its single table are both named "webpageDB", and WebPageDao
            // queries that table name directly.
            instance = new WebPageDbHelper(appContext, "webpageDB", null, 1);
        }

        return instance;
    }

    public WebPageDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // icon_res is declared text but receives PNG bytes; SQLite's dynamic typing stores them as
        // a blob, which getBlob reads back.
        String sql = "CREATE TABLE IF NOT EXISTS webpageDB(_id integer primary key autoincrement, icon_res text, title_res text, url_res text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
