/*
 * Process-wide single database helper for "settings.db" at schema version 3. A fresh database gets
 * the user_settings table, which SettingsStore reads and writes. Upgrading to version 3 runs a
 * drop. The table is created with IF NOT EXISTS.
 */
package settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.carman.utils.L;

public class SettingsDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "b";
    private static SQLiteOpenHelper instance;

    private SettingsDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, version);
    }

    /**
     * Only the context from the first call is used; later contexts are ignored.
     */
    public static synchronized SQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsDbHelper(context, "settings.db", null, 3);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade whose target is 3 does anything. The name passed to dropTable is
        // "settings.db", so only a table with that exact name is dropped.
        if (newVersion > oldVersion) {
            switch (newVersion) {
                case 3:
                    dropTable(db, "settings.db");
                    L.e(SettingsDbHelper.TAG, "onUpgrade");
                    break;
                default:
                    break;
            }

        }
    }

    private void createTable(SQLiteDatabase db) {
        // _id is what SettingsStore.saveInt updates by, and setting_name is the lookup key. The
        // column names must match the constants in SettingsStore.
        String sql = "CREATE TABLE IF NOT EXISTS user_settings(_id integer primary key autoincrement, uuid text, user_id text, time long, sync_service integer DEFAULT 0, id integer, setting_name text, setting_value integer)";

        db.execSQL(sql);
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("drop table if exists " + tableName);
    }
}
