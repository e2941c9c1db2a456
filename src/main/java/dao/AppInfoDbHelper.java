/*
 * Creates and opens the local SQLite database that holds the app package table used by AppInfoDao.
 * It is one process-wide helper at schema version 1, and the table is created on first open.
 */
package dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppInfoDbHelper extends SQLiteOpenHelper {
    /**
     * Shared with AppInfoDao so that queries and the schema use the same table name.
     */
    public static final String APPINFO_TABLE_NAME = "net_fennora_carman_vm2_AppInfo";

    private static AppInfoDbHelper instance;

    public static synchronized AppInfoDbHelper getInstance(Context appContext) {
        if (instance == null) {
            // The database file name and version are fixed here; a newer version would route
            // through onUpgrade, which is empty.
            instance = new AppInfoDbHelper(appContext, "vm2mirrorappDB", null, 1);
        }


        return instance;
    }


    public AppInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTable(db, APPINFO_TABLE_NAME);
    }

    private void createTable(SQLiteDatabase db, String tableName) {
        // The autoincrement _id gives a stable insertion order for reads; packageName has no
        // unique constraint.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "(_id integer primary key autoincrement, packageName text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
