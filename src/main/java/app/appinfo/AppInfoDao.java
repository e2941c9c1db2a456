/*
 * Stores, reads and deletes third-party app records in one SQLite table reached through
 * AppInfoDbHelper's shared helper, one row per packageName. Every write path resets edit_status or
 * sync_service to 0, and getPendingApps reads back the rows whose edit_status is 0, so callers
 * mark rows done by calling updateField with another value. getUserApps does not touch the
 * database; it builds upload entities from AppInfoManager's in-memory copy. Only some methods are
 * synchronized on the instance, and most database errors are logged through L.e and swallowed
 * rather than thrown.
 */
package app.appinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.applist.AppInfoManager;
import app.launcher.AppUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.response.UserAppsEntity;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.L;

/**
 * Singleton access to the table net_fennora_carman_thirdapp_AppInfo, whose rows are keyed by a
 * unique packageName.
 */
public class AppInfoDao {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static AppInfoDao instance;
    private static final String logTag = "a";
    private AtomicInteger writeCounter = new AtomicInteger();

    private AppInfoDao() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized AppInfoDao getInstance() {
        if (null == instance) {
            instance = new AppInfoDao();
        }
        return instance;
    }

    /**
     * Writes a row only when no row has this packageName yet, so an existing row is never changed
     * here. A new row gets sync_service 0 and edit_status 0. A null appInfo or a closed database
     * writes nothing.
     */
    public synchronized void insertIfAbsent(AppInfo appInfo) {
        if (null == appInfo) {
            return;
        }
        try {
            SQLiteOpenHelper dbHelper = AppInfoDbHelper.getInstance();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                String selection = "packageName" + "=?";
                String packageName = appInfo.getPackage_name();
                // Appending "" turns a null name into the text "null", so the bound argument is
                // never a Java null.
                String [] selectionArgs = {packageName + ""};
                try (Cursor cursor = db.query("net_fennora_carman_thirdapp_AppInfo", null, selection, selectionArgs, null, null, null)) {
                    // Any matching row ends the method without writing; the cursor is closed by
                    // try-with-resources before returning.
                    if (cursor != null && cursor.moveToNext()) {
                        return;
                    }
                }
                ContentValues values = new ContentValues();
                String userId = appInfo.getUserId();
                int screenPositionLandscape = appInfo.getIs_landscape_srceen();
                // TextUtils.isEmpty is true for null or length zero, so such a name or user id is
                // left out and the column stays NULL in a new row.
                if (!TextUtils.isEmpty(packageName)) {
                    values.put("packageName", packageName);
                }

                if (!TextUtils.isEmpty(userId)) {
                    values.put("user_id", userId);
                }
                values.put("is_landscape_srceen", screenPositionLandscape);
                values.put("sync_service", 0);
                values.put("edit_status", 0);
                try {
                    db.insert("net_fennora_carman_thirdapp_AppInfo", null, values);
                } catch (Exception insertException) {
                    // A thrown insert is retried as an update of the row matching the same
                    // packageName, using the same values.
                    db.update("net_fennora_carman_thirdapp_AppInfo", values, selection, selectionArgs);
                }
            }
        } catch (Exception exception) {
            L.e(logTag, exception);
        }
    }

    /**
     * Inserts or overwrites each item inside one transaction. A new row gets the columns below
     * with sync_service left NULL; an existing row keeps its sync_service and has its other
     * columns replaced, with edit_status reset to 0. For example, if packageName "x" is already
     * stored, the UNIQUE constraint makes insert return -1, and the item is applied as an update
     * where packageName = "x". A null or empty list returns before the transaction starts.
     */
    public void upsertAll(List<AppInfo> appInfos) {
        SQLiteOpenHelper dbHelper = AppInfoDbHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (appInfos == null || appInfos.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
            for (AppInfo appInfo : appInfos) {
                if (db.isOpen()) {
                    ContentValues values = new ContentValues();
                    String packageName = appInfo.getPackage_name();
                    appInfo.getPosition();
                    int screenPositionLandscape = appInfo.getIs_landscape_srceen();
                    String userId = appInfo.getUserId();
                    if (!TextUtils.isEmpty(packageName)) {
                        values.put("packageName", packageName);
                    }
                    if (!TextUtils.isEmpty(userId)) {
                        values.put("user_id", userId);
                    }
                    values.put("is_landscape_srceen", screenPositionLandscape);
                    values.put("edit_status", 0);
                    try {
                        if (db.insert("net_fennora_carman_thirdapp_AppInfo", null, values) == -1) {
                            // Turning the -1 result into an exception sends both insert failure
                            // kinds to the same update fallback below.
                            throw new IllegalStateException("insert returned -1");
                        }
                    } catch (Exception insertException) {
                        try {
                            db.update("net_fennora_carman_thirdapp_AppInfo", values, "packageName" + "=?", new String[]{packageName + ""});
                        } catch (Exception updateException) {
                            // A failed update is only logged, so the loop moves on and the other
                            // items can still commit.
                            L.e(logTag, updateException);
                        }
                    }
                }
            }
            // Reached only when nothing escapes the loop; otherwise endTransaction in the finally
            // block rolls back every write of the batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(logTag, e);
        } finally {
            // The guard covers a beginTransaction that threw, leaving no transaction to end.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Deletes every row whose packageName matches a non-empty name in the list, in one statement
     * and one transaction, and returns the number of rows removed. For names "x", "" and "y", the
     * clause becomes "packageName = ? or packageName = ?" with arguments ["x", "y"]. It returns 0
     * for a null or empty list, when no item has a name, when the database is closed, or when the
     * delete fails and is rolled back.
     */
    public int deleteByPackages(List<AppInfo> appInfoList) {
        int deleteCount = 0;
        if (appInfoList == null || appInfoList.size() <= 0) {
            return deleteCount;
        }
        StringBuilder deleteSql = new StringBuilder();
        List<String> deleteArgs = new ArrayList<>();
        boolean changed = false;
        for (AppInfo appInfo : appInfoList) {
            String packageName = appInfo.getPackage_name();
            if (packageName != null && packageName.length() > 0) {
                // The flag records that a clause was already appended, so " or " only ever goes
                // between two clauses.
                if (changed) {
                    deleteSql.append(" or ");
                }
                deleteSql.append("packageName")
                        .append(" = ?");
                deleteArgs.add(packageName);
                changed = true;
            }
        }
        // With no usable name the clause is empty, and an empty where clause would make delete
        // clear the whole table, so nothing is deleted.
        if (deleteSql.toString().length() <= 0) {
            return deleteCount;
        }
        SQLiteOpenHelper dbHelper = AppInfoDbHelper.getInstance();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                db.beginTransaction();
                deleteCount = db.delete("net_fennora_carman_thirdapp_AppInfo", deleteSql.toString(),
                        deleteArgs.toArray(new String[0]));
                db.setTransactionSuccessful();
            } catch (Exception exception) {
                L.e(logTag, exception);
                // The finally block still runs and ends the transaction without marking it
                // successful, so the delete is rolled back.
                return deleteCount;
            } finally {
                if (db.inTransaction())
                    db.endTransaction();
            }
        }
        return deleteCount;
    }

    /**
     * Passes the bare column name; deleteWhere adds "= ?" and binds the package name.
     */
    public void removeApp(Context context, AppInfo appInfo) {
        String selection = "packageName";
        String selectionArgValue = appInfo.getPackage_name();
        deleteWhere(context, selection, selectionArgValue);
    }

    /**
     * Deletes rows where the given column equals the given value. The selection must be a single
     * column name, because it is pasted into the SQL text and only the value is bound as an
     * argument.
     */
    public void deleteWhere( Context context, String selection, String selectionArgValue) {
        try {
            SQLiteOpenHelper dbHelper = AppInfoDbHelper.getInstance();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                db.delete("net_fennora_carman_thirdapp_AppInfo", selection + "= ?", new String []{selectionArgValue});
            }
        } catch (Exception exception) {
            L.e(logTag, exception);
        }
    }

    /**
     * Reads the rows whose edit_status is 0 into AppInfo objects. A row is returned, with its name
     * set to the label from AppUtils.getAppLabel, only if AppUtils.isInstalledLauncher reports its
     * package as present; any other row is deleted from the table. On an exception, the apps
     * gathered so far are still returned, and a closed database gives an empty list.
     */
    public synchronized List getPendingApps() {
        List<AppInfo> appList = new ArrayList<>();
        try {
            SQLiteOpenHelper dbHelper = AppInfoDbHelper.getInstance();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                String tableColumn = "edit_status";
                String tableRowValue = 0 + "";
                String selection = String.format("%s = ?", tableColumn);
                try (Cursor cursor = db.query("net_fennora_carman_thirdapp_AppInfo", new String[]{"*"}, selection, new String[]{tableRowValue}, null, null, null)) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            AppInfo appInfo = new AppInfo();
                            String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                            appInfo.setPackage_name(packageName);
                            int is_landscape_srceen = cursor.getInt(cursor.getColumnIndex("is_landscape_srceen"));
                            appInfo.setIs_landscape_srceen(is_landscape_srceen);
                            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                            appInfo.setUserId(userId);
                            if (AppUtils.isInstalledLauncher(appInfo.getPackage_name(), AppContext.getApplication())) {
                                String label = AppUtils.getAppLabel(AppContext.getApplication(), appInfo.getPackage_name());
                                appInfo.setName(label);
                                appList.add(appInfo);
                            } else {
                                deleteRow(db, appInfo.getPackage_name());
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            L.e(logTag, exception);
        }
        return appList;
    }

    /**
     * Builds one UserAppsEntity per app from AppInfoManager's copy, skipping null entries and the
     * "blank" package, with action 0 for each. The list keeps the order of the copy and holds
     * UserAppsEntity objects, not AppInfo.
     */
    public synchronized List getUserApps() {
        AppInfoManager appInfoManager = AppInfoManager.getInstance();
        List<AppInfo> items = appInfoManager.copyAppInfos();
        List<UserAppsEntity> mUserAppsEntities = new ArrayList<>();
        for (AppInfo item : items) {
            if (item == null) {
                continue;
            }
            if ("blank".equals(item.getPackage_name())) {
                continue;
            }
            UserAppsEntity entity = new UserAppsEntity();
            entity.setApp_package_name(item.getPackage_name());
            entity.setApp_name(item.getName());
            entity.setIs_landscape(item.getIs_landscape_srceen());
            entity.setPosition(item.getPosition());
            entity.setAction(0);
            mUserAppsEntities.add(entity);
        }
        return mUserAppsEntities;
    }

    /**
     * Sets one integer column on the matching rows and resets sync_service to 0 in the same
     * update. For example, updateField("edit_status", 1, "packageName", pkg) gives that row
     * edit_status 1, which keeps it out of getPendingApps. Both the column name and the selection
     * are pasted into the SQL text.
     */
    public synchronized void updateField(String columnName, int columnValueNumber, String selection, String selectionArgValue) {
        try {
            SQLiteOpenHelper dbHelper = AppInfoDbHelper.getInstance();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(columnName, columnValueNumber);
            values.put("sync_service", 0);
            db.update("net_fennora_carman_thirdapp_AppInfo", values, selection + "= ?", new String[]{selectionArgValue});
        } catch (Exception exception) {
            L.e(logTag, exception);
        }
    }

    /**
     * Does nothing for a null or closed database or a null package name, and otherwise deletes the
     * rows with that packageName through the caller's open connection.
     */
    private void deleteRow(SQLiteDatabase db, String appPackage) {
        if (db != null && db.isOpen() && appPackage != null) {
            String selection = "packageName" + " = ? ";
            db.delete("net_fennora_carman_thirdapp_AppInfo", selection , new String[] {appPackage});
        }
    }

}
