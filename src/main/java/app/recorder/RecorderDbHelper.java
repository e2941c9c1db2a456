/*
 * Opens the car_recorder SQLite database and converts between its rows and JaldaNoDownInfo
 * objects. Its two tables, incomplete_record and complete_record, share one column layout. A row
 * read with readRecord from one table can therefore be written with toContentValues into the
 * other, which is how RecorderRepository moves a finished record. RecorderRepository creates a new
 * helper for each operation and closes it afterwards.
 */
package app.recorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;

class RecorderDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "car_recorder.db";

    /**
     * The _id column autoincrements, so ids of deleted rows are not handed out again and newer
     * rows always get larger ids.
     */
    private static final String CREATE_INCOMPLETE = "create table if not exists incomplete_record(" +
            BaseColumns._ID + " integer primary key autoincrement," +
            "file_name TEXT," +
            "file_type INTEGER," +
            "url TEXT," +
            "thumbnail_url TEXT," +
            "sd_file_path TEXT," +
            "state INTEGER," +
            "task_id INTEGER," +
            "total_bytes INTEGER," +
            "file_exists INTEGER," +
            "error_code TEXT" +
            ")";

    private static final String CREATE_COMPLETE = "create table if not exists complete_record(" +
            BaseColumns._ID + " integer primary key autoincrement," +
            "file_name TEXT," +
            "file_type INTEGER," +
            "url TEXT," +
            "thumbnail_url TEXT," +
            "sd_file_path TEXT," +
            "state INTEGER," +
            "task_id INTEGER," +
            "total_bytes INTEGER," +
            "file_exists INTEGER," +
            "error_code TEXT" +
            ")";


    public RecorderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created; the "if not exists" clauses keep the
     * statements harmless if the tables are already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_INCOMPLETE);
        db.execSQL(CREATE_COMPLETE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column, for
     * example a cursor from a count(*) projection.
     */
    private String getStringColumn(Cursor cursor, String column){
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Public because RecorderRepository.saveTasks reads the _id of a matched row through it.
     */
    public int getIntColumn(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Needs a cursor positioned on a row that has every named column. The arguments follow the
     * constructor's order, so state comes before sd_file_path. file_exists maps 1 to true and any
     * other value, including 0, to false.
     */
    public JaldaNoDownInfo readRecord(Cursor cursor) {
        return new JaldaNoDownInfo(
                getIntColumn(cursor, BaseColumns._ID),
                getStringColumn(cursor, "file_name"),
                getIntColumn(cursor, "file_type"),
                getStringColumn(cursor, "url"),
                getStringColumn(cursor, "thumbnail_url"),
                getIntColumn(cursor, "state"),
                getStringColumn(cursor, "sd_file_path"),
                getIntColumn(cursor, "total_bytes"),
                getIntColumn(cursor, "file_exists") == 1
                ,getStringColumn(cursor, "error_code"));
    }

    /**
     * _id is left out, so an insert gets a fresh id from the target table. file_exists is stored
     * as 1 or 0, which readRecord turns back into the same boolean.
     */
    public ContentValues toContentValues(JaldaNoDownInfo downInfo) {
        ContentValues values = new ContentValues();
        values.put("file_name", downInfo.getFileName());
        values.put("file_type", downInfo.getFileType());
        values.put("url", downInfo.getUrl());
        values.put("thumbnail_url", downInfo.getThumbnailUrl());
        values.put("state", downInfo.getState());
        values.put("sd_file_path", downInfo.getSdFilePath());
        values.put("total_bytes", downInfo.getTotalBytes());
        values.put("file_type", downInfo.getFileType());
        values.put("error_code", downInfo.getErrorCode());
        values.put("file_exists", downInfo.isFileExists() ? 1 : 0);
        return values;
    }
}
