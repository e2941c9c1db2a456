/*
 * Opens one shared SQLite database for statistics and creates its four tables: action and error
 * rows with their upload state, installed third-party apps, and server action settings. Each table
 * has an AUTOINCREMENT _id, and the other columns are TEXT except the INTEGER uploaded flag.
 */
package net.fennora.carman.common.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics database: actions and errors waiting for upload, the installed third-party
 * apps, and the server's action settings. Column order is the one DBManager's inserts use.
 */
public class DBHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "stats.db";
    private static final int VERSION = 1;

    private static DBHelper instance;

    /**
     * Synchronized so two threads cannot build two helpers; the application context is kept so the
     * singleton holds no Activity.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Runs only when stats.db does not exist yet, so changing these statements leaves installed
     * databases as they are; SQLiteOpenHelper calls onUpgrade instead when VERSION rises.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS action (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, data TEXT, time TEXT, uploadedTime TEXT, uploaded INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS error (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT, time TEXT, uploadedTime TEXT, uploaded INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS third_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, packageName TEXT, versionName TEXT, versionCode TEXT, position TEXT, uploadedTime TEXT, uploaded INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS server_action (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, name TEXT, value TEXT, lastExeTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
