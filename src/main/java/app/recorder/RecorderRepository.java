/*
 * Singleton access layer for download records kept in the incomplete_record and complete_record
 * tables. Each method opens its own RecorderDbHelper in try-with-resources and closes it before
 * returning, so no connection is held between calls. setTaskState moves a record to
 * complete_record when its state becomes 15, and saveTasks inserts state-15 tasks there directly.
 * Loading the class resets incomplete states once. Only setTaskState and
 * setAllIncompleteStateFiltered are synchronized on the instance; the other methods take no lock.
 */
package app.recorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

public class RecorderRepository {
    /**
     * The instance is built when Holder is first touched. The class's static block calls
     * getInstance, so in practice that happens while RecorderRepository itself is being
     * initialized.
     */
    private static class Holder {
        private static final RecorderRepository instance = new RecorderRepository();
    }

    public static RecorderRepository getInstance() {
        return Holder.instance;
    }

    private RecorderRepository() {
    }

    /**
     * A count(*) query yields one row whose first column is the count. The early return skips the
     * timing log, which is written only when no row comes back and 0 is returned.
     */
    private int queryCount(Context context, String table) {
        long start = SystemClock.elapsedRealtime();
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try(Cursor cursor = db.query(table,
                    new String[]{"count(*)"},
                    null, null, null, null, null)) {
                if(cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }

            Log.d("CRecorderData", "queryCount: table = " + table + " ,time:" + (SystemClock.elapsedRealtime() - start));
            return 0;
        }
    }

    /**
     * Reads every row of the table in orderBy order into JaldaNoDownInfo objects. It returns an
     * empty list for an empty table.
     */
    private List queryAll(Context context, String table, String orderBy) {
        long start = SystemClock.elapsedRealtime();
        List list = new ArrayList<>();
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try(Cursor cursor = db.query(table, null, null, null, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    list.add(dbHelper.readRecord(cursor));
                }
            }
        }
        Log.d("CRecorderData", "getAllData: table = " + table + " ,time:" + (SystemClock.elapsedRealtime() - start));
        return list;
    }

    /**
     * Returns a cursor with at most one row: the lowest _id whose url and file_name both match
     * exactly. The caller must close it.
     */
    private Cursor queryIncomplete(SQLiteDatabase db, String url, String fileName) {
        return db.query("incomplete_record", null,
                String.format("%s=? AND %s=?", "url", "file_name"), new String[]{url, fileName},
                null, null, BaseColumns._ID, "1");
    }

    static {
        // Runs once, when the class is initialized, with the application context. It sets state 3
        // on every incomplete row whose state is not 4; for example, rows in states 1, 2 and 4
        // become 3, 3 and 4.
        getInstance().setAllIncompleteStateFiltered(AppContext.getApplication(),
                3, true);
    }

    public int countIncomplete(Context context) {
        return queryCount(context, "incomplete_record");
    }

    /**
     * @return List of incomplete downInfo, ordered by id ascending.
     */
    public List getAllIncomplete(Context context) {
        return queryAll(context, "incomplete_record", BaseColumns._ID + " asc");
    }

    public List getAllComplete(Context context) {
        // Ids only grow, so descending _id order lists the most recently inserted complete records
        // first.
        return queryAll(context, "complete_record", BaseColumns._ID + " desc");
    }

    /**
     * Returns the state-1 row with the lowest _id, or null if none exists. Because of the limit of
     * 1, the logged count is always 0 or 1.
     */
    public JaldaNoDownInfo getFirstWaitTask(Context context) {
        long start = SystemClock.elapsedRealtime();
        JaldaNoDownInfo downInfo = null;
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try(Cursor cursor = db.query("incomplete_record", null,
                    "state=?", new String[]{String.valueOf(1)},
                    null, null, BaseColumns._ID, "1")) {
                if (cursor.moveToFirst()) {
                    downInfo = dbHelper.readRecord(cursor);
                }
                Log.d("CRecorderData", "getFirstWaitTask: count = " + cursor.getCount());
            }
        }
        Log.d("CRecorderData", "getFirstWaitTask: time:" + (SystemClock.elapsedRealtime() - start));
        return downInfo;
    }

    /**
     * Same lookup as getFirstWaitTask but for state 2. With the limit of 1, the logged queryCount
     * is 0 or 1, not the number of state-2 rows.
     */
    public JaldaNoDownInfo getDownloading(Context context) {
        long start = SystemClock.elapsedRealtime();
        JaldaNoDownInfo downInfo = null;
        int count = 0;
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try(Cursor cursor = db.query("incomplete_record", null,
                    "state=?", new String[]{String.valueOf(2)},
                    null, null, BaseColumns._ID, "1")) {
                count = cursor.getCount();
                if (cursor.moveToFirst()) {
                    downInfo = dbHelper.readRecord(cursor);
                }
            }
        }
        Log.d("CRecorderData", String.format("getDownloading: queryCount = %s ,time = %s", count,
                (SystemClock.elapsedRealtime() - start)));
        return downInfo;
    }

    /**
     * sqlId is an _id in complete_record. An unknown id updates nothing and still commits.
     */
    public void setCompleteFileExists(Context context, int sqlId, boolean exist) {
        String whereArgs[] = {String.valueOf(sqlId)};
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("file_exists", exist ? 1 : 0);
                db.update("complete_record", values, "_id=?", whereArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void setAllIncompleteState(Context context, int state) {
        // Without the filter every incomplete row gets the state, including rows in state 4.
        setAllIncompleteStateFiltered(context, state, false);
    }

    public synchronized void setAllIncompleteStateFiltered(Context context, int fr, boolean filter) {
        long start = SystemClock.elapsedRealtime();
        String where = null;
        String[] whereArgs = null;
        // The filter leaves rows whose state is 4 untouched.
        if (filter) {
            where = String.format("%s!=?", "state");
            whereArgs = new String[]{String.valueOf(4)};
        }
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", fr);
            db.update("incomplete_record", values,
                    where, whereArgs);
        }
        Log.d("CRecorderData", String.format("setAllIncompleteState: time = %s", (SystemClock.elapsedRealtime() - start)));
    }

    /**
     * Delegates with null bytes and an empty error code. For example, setTaskStateById(ctx, 7, 2)
     * sets row 7 to state 2 with error_code "" and keeps total_bytes.
     */
    public void setTaskStateById(Context context, int sqlId, int state) {
        setTaskStateWithBytes(context, sqlId, state, null);
    }

    public void setTaskStateWithBytes(Context context, Integer sqlId, int state, Long totalBytes) {
        setTaskState(context, sqlId, state, totalBytes, "");
    }

    public synchronized void setTaskState(Context context, Integer sqlId, int state, Long totalBytes, String errorCode) {
        // Only callers passing an Integer can reach this; a null id returns without opening the
        // database.
        if (sqlId == null) {
            return;
        }
        Log.d("CRecorderData", String.format("setTaskState: sqlId = %s ,state = %s", sqlId, state));
        String[] whereArgs = {String.valueOf(sqlId)};
        long start = SystemClock.elapsedRealtime();
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // State 15 copies the row into complete_record under a new _id and deletes it from
                // incomplete_record, both in one transaction. If the id is missing, nothing is
                // inserted and the delete removes nothing.
                if (15 == state) {
                    try(Cursor cursor = db.query("incomplete_record", null, "_id=?", whereArgs, null, null, null)) {
                        if (cursor.moveToFirst()) {
                            JaldaNoDownInfo downInfo = dbHelper.readRecord(cursor);
                            downInfo.setState(state);
                            if (totalBytes != null) {
                                downInfo.setTotalBytes(totalBytes);
                            }
                            db.insert("complete_record", null, dbHelper.toContentValues(downInfo));
                        }
                    }
                    db.delete("incomplete_record", "_id=?", whereArgs);
                } else {
                    // Any other state updates the row in place. error_code is always written, so
                    // an empty or null errorCode replaces the stored one, while total_bytes
                    // changes only when given.
                    ContentValues values = new ContentValues();
                    values.put("state", state);
                    values.put("error_code", errorCode);
                    if (totalBytes != null) {
                        values.put("total_bytes", totalBytes);
                    }
                    db.update("incomplete_record", values, "_id=?", whereArgs);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        Log.d("CRecorderData", String.format("setTaskState: time = %s", (SystemClock.elapsedRealtime() - start)));
    }

    /**
     * All writes share one transaction; any exception, such as a non-JaldaNoDownInfo element,
     * rolls back every change including the deletes.
     */
    public void saveTasks(Context context, String path,
                                       List tasks) {
        long start = SystemClock.elapsedRealtime();
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // Delete tasks with the same file name.
                if (path != null) {
                    // Rows whose file_name equals path are removed from both tables before the
                    // tasks are written.
                    db.delete("incomplete_record", "file_name=?",
                            new String[]{path});
                    db.delete("complete_record", "file_name=?",
                            new String[]{path});
                }
                for (Object o : tasks) {
                    JaldaNoDownInfo downInfo = (JaldaNoDownInfo)o;
                    // State-15 tasks go straight into complete_record, with no check for an
                    // existing row.
                    if (downInfo.getState() == 15) {
                        db.insert("complete_record", null, dbHelper.toContentValues(downInfo));
                    } else {
                        L.d("CRecorderData", "queryIncomplete url= " + downInfo.getUrl() + "  fileName= " + downInfo.getFileName());
                        // Non-complete tasks are matched on url plus file name. A match only gets
                        // state 1 and keeps its other columns, so a task in state 2 leaves the
                        // existing row in state 1, not 2.
                        if (!TextUtils.isEmpty(downInfo.getUrl()) && !TextUtils.isEmpty(downInfo.getFileName())) {
                            try(Cursor cursor = queryIncomplete(db, downInfo.getUrl(), downInfo.getFileName())) {
                                if(cursor.moveToFirst()) {
                                    int id = dbHelper.getIntColumn(cursor, BaseColumns._ID);
                                    ContentValues values = new ContentValues();
                                    values.put("state", 1);
                                    L.d("CRecorderData", "更新下载状态  fileName= " + downInfo.getFileName());
                                    db.update("incomplete_record", values, BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
                                } else {
                                    L.d("CRecorderData", "增加新条目    fileName= "  + downInfo.getFileName());
                                    db.insert("incomplete_record", null, dbHelper.toContentValues(downInfo));
                                }
                            }
                        } else {
                            // Tasks with an empty url or file name are skipped and do not abort
                            // the transaction.
                            L.e("CRecorderData", "downInfo.getUrl() or getFileName() is null");
                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        Log.d("CRecorderData", "addDownloadTask: time:" + (SystemClock.elapsedRealtime() - start));
    }

    public void deleteIncomplete(Context context, int sqlId) {
        Log.d("CRecorderData", "deleteIncomplete: sqlId = " + sqlId);
        // -1 is treated as "no id" and ignored; any other id is deleted directly, without a
        // transaction.
        if (sqlId == -1) {
            return;
        }
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("incomplete_record", BaseColumns._ID + "=?", new String[]{String.valueOf(sqlId)});
        }
    }

    public void deleteComplete(Context context, int id) {
        Log.d("CRecorderData", "deleteComplete: sqlId = " + id);
        // As in deleteIncomplete, -1 is ignored.
        if (id == -1) {
            return;
        }
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("complete_record", BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    public void deleteAllComplete(Context context) {
        Log.d("CRecorderData", "deleteAllComplete: ");
        try(RecorderDbHelper dbHelper = new RecorderDbHelper(context)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause deletes every complete record.
            db.delete("complete_record", null, null);
        }
    }
}
