/*
 * Opens the Vm2DB.db SQLite database and creates the dynamic_dpi_resolution table, which holds one
 * row per package name with its DPI ratio and resolution ratio stored as text.
 */
package net.fennora.carman.mirror.vm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.carman.common.base.AppContext;

public class Vm2DbHelper extends SQLiteOpenHelper {
    public static String COLUMN_PKG_NAME = "pkg_name";
    public static String COLUMN_DPI_RATIO = "dpi_ratio";
    public static String COLUMN_RESOLUTION_RATIO = "resolution_ratio";

    /**
     * onUpgrade does nothing, so raising this version leaves the existing table as it is.
     */
    private static final Integer dbVersion = 1;

    private static abstract class InstanceHolder {
        /**
         * Created on the first getInstance call with the application context, so one helper serves
         * every caller.
         */
        private static final Vm2DbHelper instance = new Vm2DbHelper(AppContext.getApplication());
    }

    public static Vm2DbHelper getInstance() {
        return Vm2DbHelper.InstanceHolder.instance;
    }

    private Vm2DbHelper(Context context) {
        super(context, "Vm2DB.db", null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE IF NOT EXISTS dynamic_dpi_resolution ("
                + COLUMN_PKG_NAME + " TEXT PRIMARY KEY, " + COLUMN_DPI_RATIO + " varchar(8), " + COLUMN_RESOLUTION_RATIO + " varchar(8)" + ")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
