/*
 * Gives one process-wide SQLiteOpenHelper for "appinfo.db" at schema version 8, built from the
 * application context. The constructor opens the database at once, so table creation or upgrade
 * happens inside the first getInstance call. Any version increase drops the table and recreates it
 * empty.
 */
package app.appinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

public class AppInfoDbHelper extends SQLiteOpenHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built helper.
     */
    private static volatile SQLiteOpenHelper instance;
    private static final String logTag = "b";
    private AppInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Opening here runs onCreate or onUpgrade before any caller gets the helper; write-ahead
        // logging lets reads run during a write.
        SQLiteDatabase db = getWritableDatabase();
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase, "net_fennora_carman_thirdapp_AppInfo");
    }

    public static SQLiteOpenHelper getInstance() {
        if (null == instance) {
            synchronized (AppInfoDbHelper.class) {
                if (null == instance) {
                    instance = new AppInfoDbHelper(AppContext.getApplication(), "appinfo.db", null, 8);
                }
            }
        }
        return instance;
    }

    private void createTable(SQLiteDatabase db, String tableName) {
        // The UNIQUE packageName constraint makes a second insert of the same name fail, which
        // AppInfoDao's insert-then-update fallback depends on.
        db.execSQL("CREATE TABLE IF NOT EXISTS" + " " + tableName + " ( "

                + "_id" + " integer primary key autoincrement, "
                + "packageName" + " text UNIQUE, "
                + "is_landscape_srceen" + " integer, "
                + "user_id" + " text, "
                + "sync_service" + " integer, "
                + "edit_status" + " integer"

                + " ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any upgrade, for example from 7 to 8, drops the table, so every stored row is lost.
        if (newVersion > oldVersion && newVersion != 1) {
            dropTable(sqLiteDatabase, "net_fennora_carman_thirdapp_AppInfo");
            onCreate(sqLiteDatabase);
            L.v(logTag, "onUpgrade");
        }
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("drop table if exists " + tableName);
    }
}
